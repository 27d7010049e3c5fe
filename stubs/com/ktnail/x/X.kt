/*
 * Stand-in for the com.ktnail.x helpers, which no registry serves: a small working replacement
 * holding only the members this library calls, written from its callers.
 */
package com.ktnail.x

/**
 * The larger map is the base (this one on equal sizes); a key in both goes through
 * merge(base, refer), a key in only one is kept. The base's order comes first.
 */
fun <K, V> Map<K, V>.mergeOnLarger(other: Map<K, V>, merge: (base: V, refer: V) -> V): Map<K, V> {
    val (base, refer) = if (size >= other.size) this to other else other to this
    val result = LinkedHashMap(base)
    refer.forEach { (key, value) ->
        result[key] = base[key]?.let { merge(it, value) } ?: value
    }
    return result
}

/**
 * The first value in iteration order, or null for an empty map.
 */
fun <K, V> Map<K, V>.firstOrNull(): V? = values.firstOrNull()

/**
 * "fooBar" gives "FooBar".
 */
fun camelToPascal(name: String): String = name.replaceFirstChar { it.uppercaseChar() }

/**
 * "FooBar" gives "fooBar".
 */
fun String.pascalToCamel(): String = replaceFirstChar { it.lowercaseChar() }

/**
 * Registers qualified type names so that each can be written by its simple name where no other
 * registered name shares that simple name.
 */
class NameMapping {

    private val names: MutableSet<String> = linkedSetOf()

    fun mapping(name: String) {
        names += name
    }

    /**
     * The simple name to write for a registered name, or null when it is not registered or its
     * simple name is shared by another registered name.
     */
    fun use(name: String): String? {
        if (name !in names) return null
        val simpleName = name.substringAfterLast('.')
        return simpleName.takeIf { names.none { other -> other != name && other.substringAfterLast('.') == simpleName } }
    }
}
