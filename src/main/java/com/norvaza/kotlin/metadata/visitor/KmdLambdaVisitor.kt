/*
 * Fills a KbpRooterBuilder from a synthetic lambda class's metadata, recording each visited
 * function under its sign; no qualified name is set here.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.builder.KbpFunctionBuilder
import com.norvaza.kotlin.lang.element.builder.KbpRooterBuilder
import kotlinx.metadata.Flags
import kotlinx.metadata.KmLambdaVisitor

internal class KmdLambdaVisitor(
    override val builder: KbpRooterBuilder,
): KmLambdaVisitor(), KbpVisitor<KbpRooterElement> {

    init {
        // Set at construction, before any visit, as the fixed simple name for lambdas.
        builder.simpleNames = "(L)"
    }

    override fun visitFunction(flags: Flags, name: String): KmdFunctionVisitor? {
        return KmdFunctionVisitor(KbpFunctionBuilder().apply {
            this.name = name
        }) {
            builder.functions[it.sign] = it
        }
    }
}
