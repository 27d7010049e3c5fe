/*
 * Describes a variable whose type is a function, adding that function's return type and parameter
 * types to the variable description it extends.
 */
package com.norvaza.kotlin.lang.element

import com.norvaza.kotlin.lang.type.KbpType
import javax.lang.model.element.VariableElement

/**
 * Parameters are stored as types only, without names. jmElement is narrowed to VariableElement and
 * is passed to the superclass constructor.
 */
class KbpHighOrderFunctionElement(
        override var jmElement: VariableElement?,
        name: String,
        type: KbpType,
        val returnType: KbpType,
        val parameters: List<KbpType>,
        annotations: List<KbpAnnotationElement> = emptyList(),
        isConstant: Boolean = false,
        defaultValue: String? = null
) : KbpVariableElement(jmElement, name, type, annotations, isConstant, defaultValue) {

    override fun toString(): String {
        return "[ ${annotations.joinToString()}\n ho-func:$name returnType:$returnType \n --- parameters:\n${parameters.joinToString("\n")}]"
    }

}
