/*
 * Describes a type as maps of constructors, properties and functions plus annotations, and merges
 * two descriptions of the same type into a new one. Entries of each map are paired through
 * mergeOnLarger. Then each property is merged with the function stored under its getter signature,
 * and each function with the property it is a getter for, so field and accessor carry each other's
 * information. The receiver's name fields are always kept, and the other side's jmElement is used
 * only when the receiver has none.
 */
package com.norvaza.kotlin.lang.element

import com.ktnail.x.mergeOnLarger

import javax.lang.model.element.TypeElement

class KbpRooterElement(
    override var jmElement: TypeElement?,
    /**
     * Qualified name of the type
     */
    var qualifiedName: String,
    var simpleNames: String,
    /**
     * All constructors
     */
    val constructors: Map<String, KbpConstructorElement>,
    /**
     * All properties
     */
    val properties: Map<String, KbpVariableElement>,
    /**
     * All functions
     */
    val functions: Map<String, KbpFunctionElement>,
    annotations: List<KbpAnnotationElement> = listOf()
): KbpAbsElement(jmElement, annotations) {

    override fun mergeOther(other: KbpAbsElement): KbpRooterElement {
        // Any other element kind is ignored, and the receiver is returned unchanged.
        if (other !is KbpRooterElement) {
            return this
        }
        val mergedProperties = properties.mergeOnLarger(other.properties) { base, refer ->
            base.mergeOther(refer)
        }.toMutableMap()
        val mergedFunctions = functions.mergeOnLarger(other.functions) {
            base, refer -> base.mergeOther(refer)
        }.toMutableMap()

        // These loops only replace values and never add or remove keys, so both maps keep the key
        // sets produced by mergeOnLarger. The function loop runs second, so it sees properties
        // that were already merged with their getters.
        mergedProperties.forEach { (key, property) ->
            mergedFunctions[property.getterSign]?.also {
                getter -> mergedProperties[key] = property.mergeOther(getter) }
        }
        mergedFunctions.forEach { (key, function) ->
            mergedProperties[function.propertyNameIfAsGetter]?.also {
                field -> mergedFunctions[key] = function.mergeOther(field) }
        }

        val element = this.jmElement?:other.jmElement
        val mergedConstructors = constructors.mergeOnLarger(other.constructors) {
            base, refer -> base.mergeOther(refer)
        }
        // Annotations are paired by index. The longer list is the base, so its extra entries are
        // kept.
        val (bases, refers) =
            if (annotations.size >= other.annotations.size) Pair(annotations, other.annotations)
            else Pair(other.annotations, annotations)
        val mergedAnnotations = bases.mapIndexedNotNull { index, base: KbpAnnotationElement ->
            val refer = refers.getOrNull(index)
            if (refer == null) base
            else base.mergeOther(refer)
        }
        return KbpRooterElement(element, qualifiedName, simpleNames, mergedConstructors,  mergedProperties, mergedFunctions, mergedAnnotations)
    }

    override fun toString(): String {
        return "{+++ ${annotations.joinToString()}\n" +
                " class:$qualifiedName " +
                "\n+ constructors:\n${constructors.entries.joinToString("\n")} \n+ properties:\n${properties.entries.joinToString("\n")} \n+ functions:\n${functions.entries.joinToString("\n")}" +
                "\n}"
    }
}
