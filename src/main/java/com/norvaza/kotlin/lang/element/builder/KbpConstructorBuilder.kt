/*
 * Collects a constructor's Java model element, return type, parameters and annotations through
 * mutable properties. build then packs the current values into a KbpConstructorElement.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpType
import javax.lang.model.element.ExecutableElement

internal class KbpConstructorBuilder : KbpBuildable<KbpConstructorElement> {

    var jmElement: ExecutableElement? = null
    var returnType: KbpType = KbpType.unit()
    var parameters: List<KbpVariableElement> = arrayListOf()
    var annotations: List<KbpAnnotationElement> = emptyList()

    /**
     * Never returns null despite the nullable signature. Unset fields keep their defaults, such as
     * KbpType.unit() for returnType.
     */
    override fun build(): KbpConstructorElement? = KbpConstructorElement(
        jmElement = jmElement,
        returnType = returnType,
        parameters = parameters,
        annotations = annotations,
    )
}
