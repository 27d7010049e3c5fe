/*
 * Gathers a function's Java model element, name, return type, parameters and annotations through
 * mutable properties. build then wraps the current values in a KbpFunctionElement.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpType
import javax.lang.model.element.ExecutableElement

internal class KbpFunctionBuilder : KbpBuildable<KbpFunctionElement> {

    var jmElement: ExecutableElement? = null
    var name: String = ""
    var returnType: KbpType = KbpType.unit()
    var parameters: List<KbpVariableElement> = arrayListOf()
    var annotations: List<KbpAnnotationElement> = emptyList()

    /**
     * Always yields an element: an unset name stays empty and an unset returnType stays
     * KbpType.unit().
     */
    override fun build(): KbpFunctionElement? = KbpFunctionElement(
        jmElement = jmElement,
        name = name,
        returnType = returnType,
        parameters = parameters,
        annotations = annotations
    )
}
