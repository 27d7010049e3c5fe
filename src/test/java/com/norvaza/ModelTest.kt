/*
 * Checks the models built from javac elements, from Kotlin metadata and from both merged. A Kotlin
 * class's Java model takes its types from its metadata, and a Java class gets Kotlin type names
 * and literal default values. A single member converted alone still draws on its enclosing class's
 * metadata. Metadata alone is read for classes, file facades, multifile parts and lambdas. A
 * repeated lookup through one ElementPool gives back the same model instance.
 */
package com.norvaza

import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpHighOrderFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.utility.toKbpClassElement
import com.norvaza.kotlin.lang.utility.toKbpElement
import com.norvaza.kotlin.metadata.getMetadataElement
import com.norvaza.kotlin.pool.ElementPool
import javax.lang.model.element.ElementKind
import javax.lang.model.element.NestingKind
import javax.lang.model.element.TypeElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModelTest {

    @Test
    fun kotlinClassMergesItsMetadata() = processing("com.norvaza.fixture.Person") { env, _ ->
        val person = env.type("com.norvaza.fixture.Person").toKbpElement(ElementPool()) as KbpRooterElement
        // Only the metadata knows that the list's elements are nullable.
        assertEquals("kotlin.collections.List<kotlin.String?>", person.properties.getValue("tags").type.toString())
        assertEquals("kotlin.String", person.properties.getValue("name").type.toString())
        // A function-typed property becomes a high-order function element: Boolean is the return
        // type, String and Int are the parameters, and the ? of the whole function type stays on
        // its type.
        val onClick = person.properties.getValue("onClick") as KbpHighOrderFunctionElement
        assertEquals("kotlin.Boolean", onClick.returnType.toString())
        assertEquals(listOf("kotlin.String", "kotlin.Int"), onClick.parameters.map { it.toString() })
        assertTrue(onClick.type.nullable)
        // The getter has no function metadata of its own: it takes its property's.
        assertEquals("kotlin.collections.List<kotlin.String?>", person.functions.getValue("[getTags()]").returnType.toString())
        // Constructor keys use the fixed name C and drop type arguments, so the primary key reads
        // List while its third parameter still carries List<String?>.
        assertEquals(setOf("[C(kotlin.String,kotlin.String,kotlin.collections.List)]", "[C(kotlin.String)]"), person.constructors.keys)
        val primary = person.constructors.getValue("[C(kotlin.String,kotlin.String,kotlin.collections.List)]")
        assertEquals("kotlin.collections.List<kotlin.String?>", primary.parameters[2].type.toString())
        // A constructor's return type is its class.
        assertEquals("com.norvaza.fixture.Person", primary.returnType.toString())
    }

    @Test
    fun javaClassGetsKotlinNames() = processing("Shapes.java") { env, _ ->
        val shapes = env.type("fixture.Shapes").toKbpClassElement()!!
        val constructor = shapes.constructors.values.single()
        // The Java parameter types come back under Kotlin names, with the last one marked vararg.
        assertEquals(
            listOf("kotlin.IntArray", "kotlin.collections.List<kotlin.Number>",
                "kotlin.collections.HashMap<kotlin.String, kotlin.Int>", "vararg kotlin.Array<kotlin.String>"),
            constructor.parameters.map { it.type.toString() })
        // Default values gain their Kotlin literal form: an L or F suffix, or quotes around a
        // string.
        assertEquals("5L", shapes.properties.getValue("SIZE").defaultValueWithSuffix)
        assertEquals("1.5F", shapes.properties.getValue("RATIO").defaultValueWithSuffix)
        assertEquals("\"box\"", shapes.properties.getValue("LABEL").defaultValueWithSuffix)
        assertTrue(shapes.properties.getValue("LABEL").isConstant)
        // Quotes, backslashes, dollar signs and line breaks are escaped, so the literal reads back.
        assertEquals("\"a\\\"b\\\\\\\$\\n\"", shapes.properties.getValue("QUOTE").defaultValueWithSuffix)
        // A char value goes in single quotes, with its own quote escaped.
        assertEquals("'\\''", shapes.properties.getValue("MARK").defaultValueWithSuffix)
        val title = shapes.properties.getValue("title")
        // title is nullable but not constant and has no default value.
        assertTrue(title.type.nullable)
        assertFalse(title.isConstant)
        assertNull(title.defaultValueWithSuffix)
        // A Java class carries no Kotlin metadata, so no metadata model is built.
        assertNull(shapes.jmElement!!.getMetadataElement())
    }

    @Test
    fun membersTakeTheEnclosingMetadata() = processing("com.norvaza.fixture.Person") { env, _ ->
        val person = env.type("com.norvaza.fixture.Person")
        val pool = ElementPool()
        val field = person.member("tags").toKbpElement(pool) as KbpVariableElement
        assertEquals("kotlin.collections.List<kotlin.String?>", field.type.toString())
        val getter = person.member("getTags").toKbpElement(pool) as KbpFunctionElement
        assertEquals("kotlin.collections.List<kotlin.String?>", getter.returnType.toString())
        // The primary constructor is picked as the one whose text mentions List.
        val constructor = person.enclosedElements
            .first { it.kind == ElementKind.CONSTRUCTOR && it.toString().contains("List") }
            .toKbpElement(pool) as KbpConstructorElement
        assertEquals("kotlin.collections.List<kotlin.String?>", constructor.parameters[2].type.toString())
        val greet = person.member("greet").toKbpElement(pool) as KbpFunctionElement
        assertTrue(greet.parameters[0].type.nullable)
        assertFalse(greet.parameters[1].type.nullable)
    }

    @Test
    fun metadataAlone() = processing(
        "com.norvaza.fixture.Person", "com.norvaza.fixture.PersonKt", "com.norvaza.fixture.PersonKt\$bar\$1",
        "com.norvaza.fixture.Multi", "com.norvaza.fixture.Multi__PartsKt"
    ) { env, round ->
        val pool = ElementPool()
        val person = env.type("com.norvaza.fixture.Person").getMetadataElement(pool)!!
        assertEquals("com.norvaza.fixture.Person", person.qualifiedName)
        assertEquals("Person", person.simpleNames)
        // Function keys drop the ?, while the parameter's type keeps it.
        assertEquals("kotlin.String?", person.functions.getValue("[greet(kotlin.String,kotlin.Int)]").parameters[0].type.toString())
        // A second lookup through the same pool gives back the same instance.
        assertSame(person, env.type("com.norvaza.fixture.Person").getMetadataElement(pool))

        val facade = env.type("com.norvaza.fixture.PersonKt").getMetadataElement(pool)!!
        // The file facade PersonKt is named "(P)" and holds the file's top-level properties and
        // function bar; a multifile part is named "(P)" too, while the facade Multi gives null.
        assertEquals("(P)", facade.simpleNames)
        assertEquals(setOf("facadeValue", "LIMIT"), facade.properties.keys)
        assertEquals(setOf("[bar()]"), facade.functions.keys)
        val part = env.type("com.norvaza.fixture.Multi__PartsKt").getMetadataElement(pool)!!
        assertEquals("(P)", part.simpleNames)
        assertEquals(setOf("[part()]"), part.functions.keys)
        assertNull(env.type("com.norvaza.fixture.Multi").getMetadataElement(pool))

        // The lambda class is taken from the round's root elements as the only one whose nesting
        // kind is LOCAL.
        val lambda = round.rootElements.map { it as TypeElement }.single { it.nestingKind == NestingKind.LOCAL }
        val lambdaModel = lambda.getMetadataElement(pool)!!
        // Its model is named "(L)" and holds one function, which returns Int.
        assertEquals("(L)", lambdaModel.simpleNames)
        assertEquals("kotlin.Int", lambdaModel.functions.values.single().returnType.toString())
    }

    @Test
    fun syntheticClassThatIsNoLambdaHasNoMetadataModel() = processing("com.norvaza.fixture.WithDefault") { env, _ ->
        val defaultImpls = env.type("com.norvaza.fixture.WithDefault.DefaultImpls")
        // DefaultImpls is synthetic but no lambda, so it has no metadata model; its Java-side
        // model still lists d, whose parameter is the interface itself.
        assertNull(defaultImpls.getMetadataElement())
        assertNotNull((defaultImpls.toKbpElement() as KbpRooterElement).functions["[d(com.norvaza.fixture.WithDefault)]"])
    }
}
