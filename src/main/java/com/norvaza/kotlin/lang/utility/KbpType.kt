/*
 * Classifies a KbpType by comparing the string form of its name with KotlinPoet's built-in type
 * constants, and adds the suffix Kotlin needs to numeric literal text.
 */
package com.norvaza.kotlin.lang.utility

import com.norvaza.kotlin.lang.type.KbpType
import com.squareup.kotlinpoet.BOOLEAN
import com.squareup.kotlinpoet.BYTE
import com.squareup.kotlinpoet.CHAR
import com.squareup.kotlinpoet.CHAR_SEQUENCE
import com.squareup.kotlinpoet.DOUBLE
import com.squareup.kotlinpoet.FLOAT
import com.squareup.kotlinpoet.INT
import com.squareup.kotlinpoet.LONG
import com.squareup.kotlinpoet.SHORT
import com.squareup.kotlinpoet.STRING

@Suppress("unused")
internal fun KbpType.isUnit(): Boolean {
    // Compares the full type name from toTypeName against the Java class name of Unit, which is
    // kotlin.Unit.
    return toTypeName().toString() == Unit::class.java.name
}

@Suppress("unused")
internal fun KbpType.isPrimitive(): Boolean {
    val typeName = name.toString()
    // Only the eight primitive types count here, and String and CharSequence are checked
    // separately by isCharSequence.
    return typeName == BOOLEAN.toString() || typeName == BYTE.toString()
            || typeName == SHORT.toString() || typeName == INT.toString()
            || typeName == LONG.toString() || typeName == CHAR.toString()
            || typeName == FLOAT.toString() || typeName == DOUBLE.toString()
}

@Suppress("unused")
internal fun KbpType.isCharSequence(): Boolean {
    val typeName = name.toString()
    return typeName == STRING.toString() || typeName == CHAR_SEQUENCE.toString()
}

internal fun KbpType.addValueWithSuffix(value: String): String {
    // For example "3" becomes "3L" for Long and "3F" for Float, while Int, Double and other types
    // keep the text as given.
    return when(name.toString()) {
        LONG.toString() -> "${value}L"
        FLOAT.toString() -> "${value}F"
        else -> value
    }
}
