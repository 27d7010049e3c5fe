/*
 * Fills the inherited variable-builder fields from a javax VariableElement when the builder is
 * constructed. Because returnType is always set, build on this builder returns the
 * toHighOrderFunction result rather than null.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.java.model.vistor.acceptAnnotation
import com.norvaza.kotlin.lang.type.KbpJmType
import com.norvaza.kotlin.lang.utility.containsNullable
import com.norvaza.kotlin.lang.utility.getDefaultValueCode
import com.norvaza.kotlin.lang.utility.isConstant
import javax.lang.model.element.VariableElement

internal class KbpJmVariableBuilder(
    variableElement: VariableElement
) : KbpVariableBuilder() {

    init {
        annotations = variableElement.acceptAnnotation()
        jmElement = variableElement
        name = variableElement.simpleName.toString()
        // Annotations must be assigned first, because the nullable flag comes from
        // annotations.containsNullable(). Reversing the order would read the empty default list
        // instead.
        returnType = KbpJmType(variableElement.asType(), annotations.containsNullable())
        isConstant = variableElement.isConstant()
        defaultValue = variableElement.getDefaultValueCode()
    }
}
