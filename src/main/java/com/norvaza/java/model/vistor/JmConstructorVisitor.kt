/*
 * Turns a Java constructor element into a KbpConstructorElement. Annotations are set first,
 * because the nullability flag of the return type is derived from them.
 */
package com.norvaza.java.model.vistor

import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.builder.KbpConstructorBuilder
import com.norvaza.kotlin.lang.element.builder.KbpJmVariableBuilder
import com.norvaza.kotlin.lang.type.KbpJmType
import com.norvaza.kotlin.lang.utility.containsNullable
import javax.lang.model.element.ExecutableElement
import javax.lang.model.element.TypeElement

internal fun ExecutableElement.acceptConstructor(): KbpConstructorElement? {
    val constructorBuilder = KbpConstructorBuilder().apply {
        annotations = acceptAnnotation()
        jmElement = this@acceptConstructor
    }
    (enclosingElement as? TypeElement)?.apply {
        constructorBuilder.returnType = KbpJmType(asType(), constructorBuilder.annotations.containsNullable())
    }
    // Parameters whose builder returns null are dropped silently.
    constructorBuilder.parameters = parameters.mapNotNull{
        KbpJmVariableBuilder(it).build()
    }.toMutableList()
    return constructorBuilder.build()
}
