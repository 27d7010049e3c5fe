/*
 * Maps slash-separated java/util collection names to their kotlin/collections counterparts and
 * returns any other name unchanged.
 */
package com.norvaza.kotlin.lang.utility

private const val KOTLIN_COLLECTIONS_PACKAGE_NAME = "kotlin/collections/"
private const val JAVA_COLLECTIONS_PACKAGE_NAME = "java/util/"
@Suppress("unused")
internal fun String.javaToKotlinCollectionsTypealias(): String {
    // Matching is exact on the whole slash-form string, so a dotted name such as java.util.HashMap
    // falls to the else branch and comes back as given.
    return when (this) {
        "${JAVA_COLLECTIONS_PACKAGE_NAME}LinkedHashMap" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}LinkedHashMap"
        "${JAVA_COLLECTIONS_PACKAGE_NAME}LinkedHashSet" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}LinkedHashSet"
        "${JAVA_COLLECTIONS_PACKAGE_NAME}HashMap" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}HashMap"
        "${JAVA_COLLECTIONS_PACKAGE_NAME}HashSet" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}HashSet"
        "${JAVA_COLLECTIONS_PACKAGE_NAME}ArrayList" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}ArrayList"
        "${JAVA_COLLECTIONS_PACKAGE_NAME}RandomAccess" -> "${KOTLIN_COLLECTIONS_PACKAGE_NAME}RandomAccess"
        else -> this
    }
}
