/*
 * Contract for builders that assemble a KbpElement subtype, possibly returning null.
 */
package com.norvaza.kotlin.lang.element.builder

import com.norvaza.kotlin.lang.element.KbpElement

internal interface KbpBuildable<T : KbpElement> {

    fun build(): T?
}
