/*
 * Converts a Java method element into a KbpFunctionElement carrying its name, annotations, return
 * type and parameters.
 */
package com.norvaza.java.model.vistor

import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.builder.KbpFunctionBuilder
import com.norvaza.kotlin.lang.element.builder.KbpJmVariableBuilder
import com.norvaza.kotlin.lang.type.KbpJmType
import com.norvaza.kotlin.lang.utility.containsNullable
import javax.lang.model.element.ExecutableElement

internal fun ExecutableElement.acceptFunction(): KbpFunctionElement? {
    return KbpFunctionBuilder().apply {
        annotations = this@acceptFunction.acceptAnnotation()
        jmElement = this@acceptFunction
        name = this@acceptFunction.simpleName.toString()
        // This line must follow the annotations assignment, since the nullability flag reads the
        // builder's annotations.
        returnType = KbpJmType(this@acceptFunction.returnType, annotations.containsNullable())
        // Parameters that cannot be built are dropped.
        parameters = this@acceptFunction.parameters
            .mapNotNull { KbpJmVariableBuilder(it).build() }
            .toMutableList()
    }.build()
}
