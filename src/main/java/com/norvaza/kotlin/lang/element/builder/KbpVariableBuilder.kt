/*
 * Collects a variable's element, name, type, constant flag, default value code and annotations.
 * build produces a KbpVariableElement passed through toHighOrderFunction. The class is open so
 * that subclasses can prefill these fields.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpType
import javax.lang.model.element.VariableElement

internal open class KbpVariableBuilder : KbpBuildable<KbpVariableElement> {

    var jmElement: VariableElement? = null
    var name: String = ""
    var returnType: KbpType? = null
    var isConstant: Boolean = false
    var defaultValue: String? = null
    var annotations: List<KbpAnnotationElement> = emptyList()

    /**
     * returnType is the one required field. While it is null, build returns null; otherwise its
     * value becomes the element's type.
     */
    override fun build(): KbpVariableElement? = returnType?.let {
        KbpVariableElement(
            jmElement = jmElement,
            name = name,
            type = it,
            annotations = annotations,
            isConstant = isConstant,
            defaultValue = defaultValue
        ).toHighOrderFunction()
    }
}
