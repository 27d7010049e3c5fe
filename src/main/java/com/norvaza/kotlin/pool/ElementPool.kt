/*
 * Holds rooter elements by qualified name in insertion order. Putting an existing name replaces
 * the element and returns the previous one.
 */
package com.norvaza.kotlin.pool

import com.norvaza.kotlin.lang.element.KbpRooterElement

class ElementPool {

    private val metas: MutableMap<String, KbpRooterElement> = linkedMapOf()

    fun putMetadata(qualifiedName: String, metadata: KbpRooterElement): KbpRooterElement? {
        return metas.put(qualifiedName, metadata)
    }

    fun getMetadata(qualifiedName: String): KbpRooterElement? {
        return metas[qualifiedName]
    }
}
