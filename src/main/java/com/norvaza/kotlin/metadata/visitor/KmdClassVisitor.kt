/*
 * Fills a KbpRooterBuilder from a Kotlin class's metadata as kotlinx-metadata walks it. The class
 * header sets the names, and each constructor, property and function gets a fresh sub-builder and
 * visitor whose callback stores the finished element in a map on the shared builder.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.KbpVisitor
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.builder.KbpConstructorBuilder
import com.norvaza.kotlin.lang.element.builder.KbpFunctionBuilder
import com.norvaza.kotlin.lang.element.builder.KbpRooterBuilder
import com.norvaza.kotlin.lang.element.builder.KbpVariableBuilder
import com.norvaza.kotlin.lang.utility.qualifiedName
import com.norvaza.kotlin.lang.utility.simpleNames
import kotlinx.metadata.ClassName
import kotlinx.metadata.Flags
import kotlinx.metadata.KmClassVisitor
import kotlinx.metadata.KmConstructorVisitor
import kotlinx.metadata.KmPropertyVisitor

internal class KmdClassVisitor(
    override val builder: KbpRooterBuilder,
): KmClassVisitor(), KbpVisitor<KbpRooterElement> {

    override fun visit(flags: Flags, name: ClassName) {
        builder.qualifiedName = name.qualifiedName()
        // Joins the list from simpleNames() with dots, so the list Outer, Inner gives Outer.Inner.
        builder.simpleNames = name.simpleNames().joinToString(".")
    }

    override fun visitConstructor(flags: Flags): KmConstructorVisitor? {
        return KmdConstructorVisitor(KbpConstructorBuilder()) {
            // Keyed by sign, so a later constructor with an equal sign replaces an earlier one.
            builder.constructors[it.sign] = it
        }
    }

    override fun visitProperty(flags: Flags, name: String, getterFlags: Flags, setterFlags: Flags): KmPropertyVisitor? {
        return KmdPropertyVisitor(KbpVariableBuilder().apply {
            this.name = name
        }) {
            // Properties are keyed by name alone.
            builder.properties[it.name] = it
        }
    }

    override fun visitFunction(flags: Flags, name: String): KmdFunctionVisitor? {
        return KmdFunctionVisitor(KbpFunctionBuilder().apply {
            this.name = name
        }) {
            // Keyed by sign, so overloads stay separate only where their signs differ.
            builder.functions[it.sign] = it
        }
    }
}
