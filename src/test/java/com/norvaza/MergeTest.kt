/*
 * Pins how each element's mergeOther joins two models of one declaration, with both sides built by
 * hand. Across the tests the receiver keeps its own names, nullability and other flags are or-ed,
 * the longer of two lists leads and is merged by position, and an element of an unsupported kind
 * gives back the receiver itself. Only the last test runs javac, to check which fields count as
 * constants.
 */
package com.norvaza

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpHighOrderFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpType
import com.norvaza.kotlin.lang.utility.getDefaultValueCode
import com.norvaza.kotlin.lang.utility.isConstant
import com.squareup.kotlinpoet.BOOLEAN
import com.squareup.kotlinpoet.CHAR_SEQUENCE
import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.INT
import com.squareup.kotlinpoet.LIST
import com.squareup.kotlinpoet.LONG
import com.squareup.kotlinpoet.STRING
import javax.lang.model.element.VariableElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MergeTest {

    /**
     * Builds a type with null as its first argument and the given type arguments, non-null unless
     * asked.
     */
    private fun type(name: ClassName, nullable: Boolean = false, vararg arguments: KbpType) =
        KbpType(null, name, nullable, arguments.toList())

    /**
     * Annotations with no members, so only their names take part in a merge.
     */
    private fun annotations(vararg names: String) = names.map { KbpAnnotationElement(it, emptyMap()) }

    private fun variable(name: String, type: KbpType, annotations: List<KbpAnnotationElement> = emptyList()) =
        KbpVariableElement(null, name, type, annotations)

    private fun List<KbpAnnotationElement>.names() = map { it.className }

    @Test
    fun typeOrsFlagsAndLetsTheLongerArgumentsLead() {
        // String<Int> meets CharSequence?<Long?, Boolean>, flagged vararg and high-order: the name
        // String stays, nullable and both flags come from the other side, and its two arguments
        // outrank the single Int.
        val merged = type(STRING, false, type(INT)).mergeOther(
            KbpType(null, CHAR_SEQUENCE, true, listOf(type(LONG, true), type(BOOLEAN)), isHighOrderFunction = true, isVarargs = true))
        assertEquals("vararg kotlin.String<kotlin.Long?, kotlin.Boolean>?", merged.toString())
        assertTrue(merged.isHighOrderFunction)
    }

    @Test
    fun annotationKeepsItsNameAndTheLargerMembers() {
        // Both maps hold x: the larger map, the other's, is the base, so x is 2 and y is added;
        // the longer annotation list wins too, while the name stays A.
        val merged = KbpAnnotationElement("A", mapOf("x" to "1"), annotations("N"))
            .mergeOther(KbpAnnotationElement("B", mapOf("x" to "2", "y" to "3"), annotations("M", "O")))
        assertEquals("A", merged.className)
        assertEquals(mapOf("x" to "2", "y" to "3"), merged.members)
        assertEquals(listOf("M", "O"), merged.annotations.names())
        // On equal sizes this side's values win.
        assertEquals(mapOf("x" to "1"), KbpAnnotationElement("A", mapOf("x" to "1")).mergeOther(KbpAnnotationElement("A", mapOf("x" to "2"))).members)
        val annotation = KbpAnnotationElement("A", emptyMap())
        // An element of another kind leaves the annotation as it is, the very same instance.
        assertSame(annotation, annotation.mergeOther(variable("v", type(INT))))
    }

    @Test
    fun variableMergesWithAVariableOrAGetter() {
        val a = variable("a", type(STRING), annotations("A1"))
        // The name a stays, nullability is or-ed in, the longer annotation list wins, and the
        // constant flag and default value come from the other side, which alone sets them.
        val merged = a.mergeOther(KbpVariableElement(null, "b", type(STRING, true), annotations("B1", "B2"), true, "1"))
        assertEquals("a", merged.name)
        assertTrue(merged.type.nullable)
        assertEquals(listOf("B1", "B2"), merged.annotations.names())
        assertTrue(merged.isConstant)
        assertEquals("1", merged.defaultValue)
        // A getter of a function type turns the variable into a high-order function.
        val function = KbpType(null, ClassName("kotlin", "Function1"), false, listOf(type(INT), type(BOOLEAN)), isHighOrderFunction = true)
        // Function1<Int, Boolean> splits into its last argument as the return type and the rest as
        // parameters.
        val highOrder = a.mergeOther(KbpFunctionElement(null, "getA", function, emptyList())) as KbpHighOrderFunctionElement
        assertEquals("kotlin.Boolean", highOrder.returnType.toString())
        assertEquals(listOf("kotlin.Int"), highOrder.parameters.map { it.toString() })
        assertSame(a, a.mergeOther(KbpAnnotationElement("X", emptyMap())))
    }

    @Test
    fun functionMergesWithAFunctionOrAVariable() {
        val f = KbpFunctionElement(null, "f", type(STRING), listOf(variable("p", type(INT))))
        // Parameters merge by position: p's Int meets q's Int? and becomes nullable, and the
        // longer list adds r; the sign lists only the parameter types, without names or ?.
        val merged = f.mergeOther(KbpFunctionElement(null, "g", type(STRING, true), listOf(variable("q", type(INT, true)), variable("r", type(LONG)))))
        assertEquals("[f(kotlin.Int,kotlin.Long)]", merged.sign)
        assertTrue(merged.returnType.nullable)
        assertTrue(merged.parameters[0].type.nullable)
        // Against a same-named variable, the function takes the variable's nullability and
        // annotations but keeps its own parameter list object.
        val withVariable = f.mergeOther(variable("f", type(STRING, true), annotations("V")))
        assertTrue(withVariable.returnType.nullable)
        assertSame(f.parameters, withVariable.parameters)
        assertEquals(listOf("V"), withVariable.annotations.names())
        assertSame(f, f.mergeOther(KbpAnnotationElement("X", emptyMap())))
    }

    @Test
    fun constructorMergesParametersByPosition() {
        val c = KbpConstructorElement(null, type(ClassName("a", "C")), listOf(variable("p", type(INT))), annotations("A"))
        // The declared return type a.C wins over the other's Unit; the sign uses the fixed name C,
        // as Person's constructor keys in ModelTest do, and A survives against an empty list.
        val merged = c.mergeOther(KbpConstructorElement(null, KbpType.unit(), listOf(variable("q", type(INT, true)), variable("r", type(STRING)))))
        assertEquals("a.C", merged.returnType.toString())
        assertEquals("[C(kotlin.Int,kotlin.String)]", merged.sign)
        assertTrue(merged.parameters[0].type.nullable)
        assertEquals(listOf("A"), merged.annotations.names())
        assertSame(c, c.mergeOther(variable("v", type(INT))))
    }

    @Test
    fun rooterMergesMembersAndCrossesGettersWithProperties() {
        val tags = type(LIST, false, type(STRING))
        // One view of a.C holds a field and its getter; the other holds a constructor, a property
        // with String? elements and a function f.
        val java = KbpRooterElement(null, "a.C", "C", emptyMap(), mapOf("tags" to variable("tags", tags)),
            mapOf("[getTags()]" to KbpFunctionElement(null, "getTags", tags, emptyList())), annotations("J"))
        val metadata = KbpRooterElement(null, "a.C.Other", "(P)",
            mapOf("[C()]" to KbpConstructorElement(null, KbpType.unit(), emptyList())),
            mapOf("tags" to variable("tags", type(LIST, false, type(STRING, true)))),
            mapOf("[f()]" to KbpFunctionElement(null, "f", type(INT), emptyList())))
        // The receiver's names win over "(P)"; tags takes the String? argument, the getter getTags
        // takes the same type from that property, and functions and constructors are unions by
        // key.
        val merged = java.mergeOther(metadata)
        assertEquals("a.C" to "C", merged.qualifiedName to merged.simpleNames)
        assertEquals("kotlin.collections.List<kotlin.String?>", merged.properties.getValue("tags").type.toString())
        assertEquals("kotlin.collections.List<kotlin.String?>", merged.functions.getValue("[getTags()]").returnType.toString())
        assertEquals(setOf("[getTags()]", "[f()]"), merged.functions.keys)
        assertEquals(setOf("[C()]"), merged.constructors.keys)
        assertEquals(listOf("J"), merged.annotations.names())
        assertSame(java, java.mergeOther(variable("v", type(INT))))
    }

    @Test
    fun constantsNeedStaticFinalAndAValue() = processing("com.norvaza.fixture.PersonKt", "com.norvaza.fixture.Person") { env, _ ->
        val file = env.type("com.norvaza.fixture.PersonKt")
        // The static final LIMIT counts as constant, and its compile-time value reads back as the
        // code text 3.
        val limit = file.member("LIMIT") as VariableElement
        assertTrue(limit.isConstant())
        assertEquals("3", limit.getDefaultValueCode())
        // Set when the class loads: static and final, but with no compile-time value.
        val facadeValue = file.member("facadeValue") as VariableElement
        assertTrue(facadeValue.isConstant())
        // facadeValue passes isConstant with no value code, so the constant flag does not promise
        // a default value.
        assertNull(facadeValue.getDefaultValueCode())
        // An instance field of Person is not constant.
        assertFalse((env.type("com.norvaza.fixture.Person").member("name") as VariableElement).isConstant())
    }
}
