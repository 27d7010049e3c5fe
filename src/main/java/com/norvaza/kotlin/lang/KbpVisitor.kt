/*
 * Exposes the builder that produces elements of type T.
 */
package com.norvaza.kotlin.lang

import com.norvaza.kotlin.lang.element.KbpElement
import com.norvaza.kotlin.lang.element.builder.KbpBuildable

internal interface KbpVisitor<T : KbpElement> {
    val builder: KbpBuildable<T>
}
