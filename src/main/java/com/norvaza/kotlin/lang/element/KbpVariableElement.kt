/*
 * Describes a property or parameter by its name and type, with an optional constant flag and
 * default value, and merges it with another variable or with a getter function. Each merge result
 * goes through toHighOrderFunction. A merged variable whose type is a function type with type
 * arguments therefore comes back as a KbpHighOrderFunctionElement.
 */
package com.norvaza.kotlin.lang.element

import com.norvaza.kotlin.lang.type.KbpType
import com.norvaza.kotlin.lang.utility.addValueWithSuffix
import com.ktnail.x.camelToPascal

import javax.lang.model.element.VariableElement

open class KbpVariableElement(
    override var jmElement: VariableElement?,
    val name: String,
    val type: KbpType,
    annotations: List<KbpAnnotationElement> = emptyList(),
    val isConstant: Boolean = false,
    val defaultValue: String? = null
): KbpAbsElement(jmElement, annotations) {
    /**
     * This is the signature of the matching getter: "get" followed by the name after
     * camelToPascal, with an empty parameter list. KbpRooterElement looks up functions by this
     * key.
     */
    val getterSign: String get() = KbpFunctionElement.buildSign("get${camelToPascal(name)}", listOf())
    val defaultValueWithSuffix get() = defaultValue?.let { type.addValueWithSuffix(it) }

    override fun mergeOther(other: KbpAbsElement): KbpVariableElement {
        if (other is KbpVariableElement) {
            val element = jmElement?:other.jmElement
            val type = type.mergeOther(other.type)
            val (bases, refers) =
                if (annotations.size >= other.annotations.size) Pair(annotations, other.annotations)
                else Pair(other.annotations, annotations)
            val mergedAnnotations = bases.mapIndexedNotNull { index, base: KbpAnnotationElement ->
                val refer = refers.getOrNull(index)
                if (refer == null) base
                else base.mergeOther(refer)
            }
            // The result is constant if either side is. The receiver's default value wins, and the
            // other side's is used only when the receiver has none.
            val isConstant = isConstant || other.isConstant
            val defaultValue = defaultValue?:other.defaultValue
            return KbpVariableElement(element, name, type, mergedAnnotations, isConstant, defaultValue)
                .toHighOrderFunction()
        } else if (other is KbpFunctionElement) {
            // A getter contributes only its return type and annotations. The receiver's jmElement,
            // constant flag and default value are kept.
            val element = jmElement
            val type = type.mergeOther(other.returnType)
            val (bases, refers) =
                if (annotations.size >= other.annotations.size) Pair(annotations, other.annotations)
                else Pair(other.annotations, annotations)
            val mergedAnnotations = bases.mapIndexedNotNull { index, base: KbpAnnotationElement ->
                val refer = refers.getOrNull(index)
                if (refer == null) base
                else base.mergeOther(refer)
            }
            return KbpVariableElement(element, name, type, mergedAnnotations, isConstant, defaultValue)
                .toHighOrderFunction()
        }
        return this
    }

    internal fun toHighOrderFunction(): KbpVariableElement {
        // The last type argument is passed apart from the others. For type arguments [A, B, R], R
        // becomes the fifth argument and [A, B] the sixth. A type with no type arguments stays a
        // plain variable.
        if (type.isHighOrderFunction && type.typeArguments.isNotEmpty()) {
            return KbpHighOrderFunctionElement(jmElement, name, type, type.typeArguments.last(),
                type.typeArguments.dropLast(1),
                annotations, isConstant, defaultValue)
        }
        return this
    }

    override fun toString(): String {
        return "(${annotations.joinToString()}\n ${name}:${type}=${if (isConstant) "(C)" else ""}${defaultValue})"
    }
}
