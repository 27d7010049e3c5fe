/*
 * Models a constructor by its return type, parameters and annotations, and merges two constructor
 * models into a new one. Merging picks the non-null source element and merges the return types. It
 * then merges parameters and annotations index by index, with the longer list's entry as receiver.
 * The sign property gives a compact signature string built from parameter type names.
 */
package com.norvaza.kotlin.lang.element

import com.norvaza.kotlin.lang.type.KbpType
import javax.lang.model.element.ExecutableElement

open class KbpConstructorElement(
    jmElement: ExecutableElement?,
    val returnType: KbpType,
    val parameters: List<KbpVariableElement>,
    annotations: List<KbpAnnotationElement> = emptyList()
) : KbpAbsElement(jmElement, annotations) {

    /**
     * Redeclares the inherited property, narrowed to ExecutableElement and made mutable.
     */
    override var jmElement: ExecutableElement? = jmElement

    /**
     * For parameters typed Int and String this yields [C(Int,String)]; with no parameters it
     * yields [C()].
     */
    val sign: String
        get() = "[C(${parameters.joinToString(separator = ",") { it.type.name.toString() }})]"

    override fun mergeOther(other: KbpAbsElement): KbpConstructorElement {
        if (other !is KbpConstructorElement) {
            return this
        }
        // Prefers this instance's element; the other's is used only when this one is null.
        val element = jmElement ?: other.jmElement
        val type = returnType.mergeOther(other.returnType)
        // Merge element-wise; entries beyond the shorter list are kept as they are.
        val params: List<KbpVariableElement> = ArrayList<KbpVariableElement>().apply {
            val bigSize: Int
            val small: List<KbpVariableElement>
            val big: List<KbpVariableElement>
            // On equal sizes this instance's list is big, so its entries call mergeOther on the
            // other's.
            if (parameters.size >= other.parameters.size) {
                bigSize = parameters.size
                big = parameters
                small = other.parameters
            } else {
                bigSize = other.parameters.size
                small = parameters
                big = other.parameters
            }
            for (i in 0 until bigSize) {
                add(small.getOrNull(i)?.let { big[i].mergeOther(it) } ?: big[i])
            }
        }
        // Applies the same index-wise merge used for parameters to annotations.
        val annotationList = ArrayList<KbpAnnotationElement>().apply {
            val bigSize: Int
            val small: List<KbpAnnotationElement>
            val big: List<KbpAnnotationElement>
            if (annotations.size >= other.annotations.size) {
                bigSize = annotations.size
                big = annotations
                small = other.annotations
            } else {
                bigSize = other.annotations.size
                small = annotations
                big = other.annotations
            }
            for (i in 0 until bigSize) {
                add(small.getOrNull(i)?.let { big[i].mergeOther(it) } ?: big[i])
            }
        }
        return KbpConstructorElement(element, type, params, annotationList)
    }

    override fun toString(): String {
        return """[ ${annotations.joinToString()}
 constructor returnType:$returnType parameters:
${parameters.joinToString(separator = "\n")}]"""
    }
}
