/*
 * Turns Kotlin package metadata into a KbpRooterElement. Each top-level property and function gets
 * a child visitor with a builder named after that member. When the child finishes, its callback
 * stores the built element in this builder's maps.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.builder.KbpFunctionBuilder
import com.norvaza.kotlin.lang.element.builder.KbpRooterBuilder
import com.norvaza.kotlin.lang.element.builder.KbpVariableBuilder
import kotlinx.metadata.KmPackageVisitor
import kotlinx.metadata.KmPropertyVisitor

internal class KmdPackageVisitor(override val builder: KbpRooterBuilder) : KmPackageVisitor(),
    KbpVisitor<KbpRooterElement> {

    init {
        // This fixed simple name is set before any member is visited.
        builder.simpleNames = "(P)"
    }

    override fun visitProperty(flags: Int, name: String, getterFlags: Int, setterFlags: Int): KmPropertyVisitor? {
        val variableBuilder = KbpVariableBuilder()
        variableBuilder.name = name
        return KmdPropertyVisitor(variableBuilder) {
            // Properties are keyed by name, so a later property with the same name replaces the
            // earlier one.
            builder.properties[it.name] = it
        }
    }

    override fun visitFunction(flags: Int, name: String): KmdFunctionVisitor? {
        val functionBuilder = KbpFunctionBuilder()
        functionBuilder.name = name
        return KmdFunctionVisitor(functionBuilder) {
            // Functions are keyed by sign rather than name, so functions sharing a name stay
            // separate when their signs differ.
            builder.functions[it.sign] = it
        }
    }
}
