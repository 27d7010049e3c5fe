/*
 * Builds one property element. The return-type callback stores the resolved type on the builder,
 * and at the end the finished element goes to the owner's callback.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.element.builder.KbpVariableBuilder
import com.norvaza.kotlin.lang.type.KbpType
import kotlinx.metadata.Flag
import kotlinx.metadata.KmPropertyVisitor
import kotlinx.metadata.KmTypeVisitor

internal class KmdPropertyVisitor(override val builder: KbpVariableBuilder, private val onFinish: (KbpVariableElement) -> Unit) :
    KmPropertyVisitor(), KbpVisitor<KbpVariableElement> {

    override fun visitEnd() {
        // If build() returns null, onFinish is skipped and the owner records nothing for this
        // property.
        builder.build()?.let { onFinish(it) }
    }

    override fun visitReturnType(flags: Int): KmTypeVisitor? {
        return KmdTypeVisitor(Flag.Type.IS_NULLABLE(flags)) {
            builder.returnType = it
        }
    }
}
