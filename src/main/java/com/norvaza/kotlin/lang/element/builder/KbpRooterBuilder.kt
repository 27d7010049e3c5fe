/*
 * Accumulates a type element's names and its string-keyed constructors, properties and functions,
 * then turns them into a KbpRooterElement. Fields and maps can be filled in any order before
 * build, which requires only simpleNames.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import javax.lang.model.element.TypeElement

internal class KbpRooterBuilder : KbpBuildable<KbpRooterElement> {

    var jmElement: TypeElement? = null
    var qualifiedName: String? = null
    var simpleNames: String? = null
    /**
     * linkedMapOf keeps insertion order in each of these maps, and putting an existing key
     * replaces the earlier member.
     */
    val constructors: MutableMap<String, KbpConstructorElement> = linkedMapOf()
    val properties: MutableMap<String, KbpVariableElement> = linkedMapOf()
    val functions: MutableMap<String, KbpFunctionElement> = linkedMapOf()
    var annotations: List<KbpAnnotationElement> = emptyList()

    override fun build(): KbpRooterElement? {
        // With no simpleNames there is nothing to build, so build returns null. A missing
        // qualifiedName falls back to it: for example, simpleNames "Foo" with a null qualifiedName
        // gives qualifiedName "Foo".
        val names = simpleNames ?: return null
        return KbpRooterElement(
            jmElement = jmElement,
            qualifiedName = qualifiedName ?: names,
            simpleNames = names,
            constructors = constructors,
            properties = properties,
            functions = functions,
            annotations = annotations
        )
    }
}
