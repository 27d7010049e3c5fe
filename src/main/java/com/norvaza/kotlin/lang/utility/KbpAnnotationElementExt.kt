/*
 * Reports whether an annotation list holds a Nullable annotation from either the JetBrains or the
 * AndroidX package, compared by exact class name.
 */
package com.norvaza.kotlin.lang.utility

import com.norvaza.kotlin.lang.element.KbpAnnotationElement

private const val KOTLIN_NULLABLE = "org.jetbrains.annotations.Nullable"
private const val ANDROID_NULLABLE = "androidx.annotation.Nullable"
@Suppress("unused")
internal fun List<KbpAnnotationElement>.containsNullable() : Boolean {
    return any { it.className == KOTLIN_NULLABLE || it.className == ANDROID_NULLABLE }
}
