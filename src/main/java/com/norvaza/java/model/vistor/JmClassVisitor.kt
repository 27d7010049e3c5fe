/*
 * Builds a KbpRooterElement for a Java type element. It records the type's names and annotations,
 * then sends each enclosed field, method and constructor to its matching visitor. The results are
 * collected on the builder. Members of any other kind, and members whose visitor returns null, are
 * skipped.
 */
package com.norvaza.java.model.vistor

import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.builder.KbpRooterBuilder
import javax.lang.model.element.ElementKind
import javax.lang.model.element.ExecutableElement
import javax.lang.model.element.TypeElement
import javax.lang.model.element.VariableElement

fun TypeElement.acceptClass(): KbpRooterElement? {
    return KbpRooterBuilder().apply {
        // The qualified name is kept separately from the dot-joined nested simple names assembled
        // below.
        qualifiedName = this@acceptClass.qualifiedName.toString()
        // Nested names are joined with dots, outermost first, as the metadata visitor writes them.
        simpleNames = generateSequence(this@acceptClass) { it.enclosingElement as? TypeElement }
            .toList().asReversed().joinToString(".") { it.simpleName }
        annotations = this@acceptClass.acceptAnnotation()
        jmElement = this@acceptClass
        // Fields are stored by property name, and methods and constructors by their sign. The
        // elvis return only skips the member whose visitor produced null.
        this@acceptClass.enclosedElements?.forEach { element ->
            when (element.kind) {
                ElementKind.FIELD -> {
                    (element as? VariableElement)?.acceptProperty()?.apply {
                        properties.set(name, this)
                    } ?: return@forEach
                }
                ElementKind.METHOD -> {
                    (element as? ExecutableElement)?.acceptFunction()?.apply {
                        functions.set(sign, this)
                    } ?: return@forEach
                }
                ElementKind.CONSTRUCTOR -> {
                    (element as? ExecutableElement)?.acceptConstructor()?.apply {
                        constructors.set(sign, this)
                    } ?: return@forEach
                }
                else -> return@forEach
            }
        }
    }.build()
}
