/*
 * Collects a function's return type and value parameters into a KbpFunctionBuilder, then passes
 * the built element to onFinish at the end of the visit; each function visited gets its own
 * instance.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.element.builder.KbpFunctionBuilder
import kotlinx.metadata.Flag
import kotlinx.metadata.Flags
import kotlinx.metadata.KmFunctionVisitor
import kotlinx.metadata.KmTypeVisitor
import kotlinx.metadata.KmValueParameterVisitor

internal class KmdFunctionVisitor(
    override val builder: KbpFunctionBuilder,
    private val onFinish: (KbpFunctionElement) -> Unit,
): KmFunctionVisitor(), KbpVisitor<KbpFunctionElement> {

    override fun visitEnd() {
        // A null build drops the function without notifying the owner.
        builder.build()?.let(onFinish)
    }

    override fun visitReturnType(flags: Flags): KmTypeVisitor? {
        // Nullability is read from the return type's own flags.
        return KmdTypeVisitor(Flag.Type.IS_NULLABLE(flags)) {
            builder.returnType = it
        }
    }

    override fun visitValueParameter(flags: Flags, name: String): KmValueParameterVisitor? {
        return object : KmValueParameterVisitor() {
            override fun visitType(flags: Flags): KmTypeVisitor? {
                // Parameters are appended in the order their types are reported; the name comes
                // from the enclosing visitValueParameter call.
                return KmdTypeVisitor(Flag.Type.IS_NULLABLE(flags)) {
                    builder.parameters += KbpVariableElement(
                        jmElement = null,
                        type = it,
                        name = name,
                    )
                }
            }
        }
    }
}
