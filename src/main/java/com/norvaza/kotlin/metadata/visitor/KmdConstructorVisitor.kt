/*
 * Collects a constructor's value parameters into a KbpConstructorBuilder and hands the built
 * element to onFinish when kotlinx-metadata ends the constructor.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.element.builder.KbpConstructorBuilder
import kotlinx.metadata.Flag
import kotlinx.metadata.Flags
import kotlinx.metadata.KmConstructorVisitor
import kotlinx.metadata.KmTypeVisitor
import kotlinx.metadata.KmValueParameterVisitor

internal class KmdConstructorVisitor(
    override val builder: KbpConstructorBuilder,
    private val onFinish: (KbpConstructorElement) -> Unit,
): KmConstructorVisitor(), KbpVisitor<KbpConstructorElement> {

    override fun visitEnd() {
        // If build returns null, the constructor is dropped and onFinish is never called.
        builder.build()?.let(onFinish)
    }

    override fun visitValueParameter(flags: Flags, name: String): KmValueParameterVisitor? {
        return object : KmValueParameterVisitor() {
            override fun visitType(flags: Flags): KmTypeVisitor? {
                // This flags is the type's and shadows the parameter's, so nullability comes from
                // the type; the parameter is appended only when KmdTypeVisitor reports the type,
                // with no javax element behind it.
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
