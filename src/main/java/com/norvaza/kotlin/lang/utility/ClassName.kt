/*
 * Converts slash-separated class names into dotted qualified, package and simple-name forms, and
 * strips type arguments from KotlinPoet type names.
 */
package com.norvaza.kotlin.lang.utility

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.TypeName

@Suppress("unused")
internal fun String.qualifiedName(): String = this.replace('/', '.')

internal fun String.packageName(): String =  substringBeforeLast('/').replace('/', '.')

/**
 * For example "a/b/Outer.Inner" yields ["Outer", "Inner"].
 */
internal fun String.simpleNames(): List<String> = substringAfterLast('/').split(".")

internal fun getNameWithOutTypeArguments(typeName: TypeName): String =
    (if (typeName is ClassName) typeName.canonicalName else typeName.toString()).substringBefore("<")
