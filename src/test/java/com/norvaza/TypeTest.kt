/*
 * Checks how a KbpType is written: as a KotlinPoet TypeName, optionally renamed node by node
 * through a hook, as its string, and as a sign, which can shorten names registered in a
 * NameMapping.
 */
package com.norvaza

import com.ktnail.x.NameMapping
import com.norvaza.kotlin.lang.utility.toKbpClassElement
import com.squareup.kotlinpoet.CHAR_SEQUENCE
import com.squareup.kotlinpoet.STRING
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TypeTest {

    @Test
    fun namesAndSigns() = processing("Shapes.java", "com.norvaza.fixture.Person") { env, _ ->
        val (_, _, map, names) = env.type("fixture.Shapes").toKbpClassElement()!!.constructors.values.single()
            .parameters.map { it.type }
        val tags = env.type("com.norvaza.fixture.Person").toKbpClassElement()!!.properties.getValue("tags").type

        assertEquals("kotlin.collections.HashMap<kotlin.String, kotlin.Int>", map.toTypeName().toString())
        // The hook renames every node, the type arguments too.
        assertEquals("kotlin.collections.HashMap<kotlin.CharSequence, kotlin.Int>",
            map.toTypeName { if (it.name == STRING) CHAR_SEQUENCE else it.name }.toString())
        assertEquals("kotlin.collections.List<kotlin.String?>", tags.toTypeName().toString())

        // A sign marks vararg with a leading * and drops the space after each comma.
        assertEquals("*kotlin.Array<kotlin.String>", names.toSign())
        assertEquals("vararg kotlin.Array<kotlin.String>", names.toString())
        assertEquals("kotlin.collections.HashMap<kotlin.String,kotlin.Int>", map.toSign())
        val mapping = NameMapping()
        // mappingTypes registers List and String, so both shorten while String keeps its ?.
        tags.mappingTypes(mapping)
        assertEquals("List<String?>", tags.toSign(mapping))
        // Another registered String keeps both from being shortened.
        mapping.mapping("fixture.String")
        assertEquals("List<kotlin.String?>", tags.toSign(mapping))
    }
}
