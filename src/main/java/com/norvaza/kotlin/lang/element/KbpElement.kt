package com.norvaza.kotlin.lang.element

/**
 * Marker interface with no members; KbpAbsElement and the visitor's type bound build on it.
 */
interface KbpElement
