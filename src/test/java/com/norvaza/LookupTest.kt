/*
 * Checks the lookup helpers against javac's model of the Shapes Java fixture and of the compiled
 * Kotlin class Person. Each test runs its assertions inside the first round that processing hands
 * over. The tests pin which helpers follow only the superclass chain and which also follow
 * interfaces, how Class values are read out of annotations, and how roots, packages, constructors
 * and property types resolve, with one ElementPool passed to each conversion in a test.
 */
package com.norvaza

import com.norvaza.fixture.Link
import com.norvaza.fixture.Links
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.utility.acceptAnnotationTypeMirror
import com.norvaza.kotlin.lang.utility.findConstructors
import com.norvaza.kotlin.lang.utility.findEnclosingPackageAndClassName
import com.norvaza.kotlin.lang.utility.findEnclosingRooter
import com.norvaza.kotlin.lang.utility.findInterface
import com.norvaza.kotlin.lang.utility.findSuperType
import com.norvaza.kotlin.lang.utility.findSuperTypeOrInterface
import com.norvaza.kotlin.lang.utility.getClassTypeFromAnnotation
import com.norvaza.kotlin.lang.utility.getRootClassElement
import com.norvaza.kotlin.lang.utility.hasInterface
import com.norvaza.kotlin.lang.utility.hasSuperType
import com.norvaza.kotlin.lang.utility.hasSuperTypeOrInterface
import com.norvaza.kotlin.lang.utility.isType
import com.norvaza.kotlin.lang.utility.packageName
import com.norvaza.kotlin.lang.utility.propertyHighOrderFunctionType
import com.norvaza.kotlin.lang.utility.propertyType
import com.norvaza.kotlin.lang.utility.toKbpClassElement
import com.norvaza.kotlin.lang.utility.toKbpElement
import com.norvaza.kotlin.lang.utility.toType
import com.norvaza.kotlin.pool.ElementPool
import javax.lang.model.element.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LookupTest {

    @Test
    fun typeHierarchy() = processing("Shapes.java") { env, _ ->
        val shapes = env.type("fixture.Shapes")
        // Shapes extends Base implements Named; Base implements Sized; Named extends Sized.
        assertSame(env.type("fixture.Base"), shapes.findSuperType("fixture.Base"))
        // Shapes implements Named, yet the superclass lookup gives null: interfaces are not on
        // that chain.
        assertNull(shapes.findSuperType("fixture.Named"))
        // Sized is reached only as an interface of Base and of Named, so it is no supertype
        // either.
        assertFalse(shapes.hasSuperType("fixture.Sized"))
        // isType holds for the type itself and its superclass Base, but not for the interface
        // Named.
        assertTrue(shapes.isType("fixture.Shapes"))
        assertTrue(shapes.isType("fixture.Base"))
        assertFalse(shapes.isType("fixture.Named"))
        // Shapes reaches Sized only through Base or Named, so the interface lookup is expected to
        // look beyond the directly implemented interfaces.
        assertSame(env.type("fixture.Sized"), shapes.findInterface("fixture.Sized"))
        assertFalse(shapes.hasInterface("fixture.Base"))
        assertTrue(shapes.hasInterface("fixture.Named"))
        assertSame(env.type("fixture.Base"), shapes.findSuperTypeOrInterface("fixture.Base"))
        assertTrue(shapes.hasSuperTypeOrInterface("fixture.Named"))
        assertFalse(shapes.hasSuperTypeOrInterface("java.lang.Runnable"))
    }

    @Test
    fun classValuesFromAnnotations() = processing("Shapes.java") { env, _ ->
        val shapes = env.type("fixture.Shapes")
        // Collects the qualified names of the classes in each Link's value member; repeatable
        // names the container class through which repeated Link annotations are also read.
        fun Element.linked(repeatable: Class<*>? = null) = mutableListOf<String>().apply {
            getClassTypeFromAnnotation("value", Link::class.java, repeatable) { add(it.qualifiedName.toString()) }
        }
        // The two class-level values come back in written order only with the Links container
        // given; without it none are found.
        assertEquals(listOf("java.lang.String", "java.lang.Integer"), shapes.linked(Links::class.java))
        assertEquals(emptyList<String>(), shapes.linked())
        assertEquals(listOf("java.lang.Number"), shapes.member("getName").linked(Links::class.java))
        // A member left at its default is not among the written values.
        assertEquals(emptyList<String>(), shapes.member("draw").linked())

        val name = shapes.member("getName")
        // The block reads a Class member; the helper is expected to give the named type, or null
        // when the member is left at its default or the block reads nothing.
        assertEquals("java.lang.Number", acceptAnnotationTypeMirror { name.getAnnotation(Link::class.java).value }.toString())
        assertNull(acceptAnnotationTypeMirror { shapes.member("draw").getAnnotation(Link::class.java).value })
        assertNull(acceptAnnotationTypeMirror { })
    }

    @Test
    fun enclosingElementsAndLookups() = processing("Shapes.java", "com.norvaza.fixture.Person") { env, _ ->
        val pool = ElementPool()
        val person = env.type("com.norvaza.fixture.Person")
        assertSame(person, person.member("getTags").getRootClassElement())
        val field = person.member("tags").toKbpElement(pool) as KbpVariableElement
        assertEquals("com.norvaza.fixture.Person", field.findEnclosingRooter(pool)!!.qualifiedName)
        // The package part keeps its trailing dot, here and from packageName, so
        // "com.norvaza.fixture." + "Person" is the qualified name.
        assertEquals("com.norvaza.fixture." to "Person", field.findEnclosingPackageAndClassName(pool))
        val model = person.toKbpClassElement(pool)!!
        assertEquals("com.norvaza.fixture.", model.packageName())
        assertEquals("com.norvaza.fixture.Person", model.toType().toString())
        assertEquals(2, person.findConstructors().size)
        // The element type carries the ? that the metadata supplies; for the function-typed
        // onClick the lookup gives the return type, Boolean, and for a name that is no property,
        // age, it gives null.
        assertEquals("kotlin.collections.List<kotlin.String?>", model.propertyType("tags").toString())
        assertEquals("kotlin.Boolean", model.propertyHighOrderFunctionType("onClick").toString())
        assertNull(model.propertyType("age"))

        // Shapes has getters with no field: the lookups fall back to them.
        val shapes = env.type("fixture.Shapes").toKbpClassElement(pool)!!
        assertEquals("kotlin.String", shapes.propertyType("name").toString())
        assertEquals("kotlin.Int", shapes.propertyHighOrderFunctionType("onTap").toString())
        // For a nested class the class part keeps the outer name: "Shapes.Tray" beside "fixture.".
        val depth = env.type("fixture.Shapes.Tray").member("depth").toKbpElement(pool)!!
        assertEquals("fixture." to "Shapes.Tray", depth.findEnclosingPackageAndClassName(pool))
    }
}
