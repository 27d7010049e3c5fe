/*
 * Base element holding an optional javax.lang.model element and annotations; subclasses define how
 * two elements merge.
 */
package com.norvaza.kotlin.lang.element

import javax.lang.model.element.Element

abstract class KbpAbsElement(
    open val jmElement: Element?,
    val annotations: List<KbpAnnotationElement>
) : KbpElement {

    abstract fun mergeOther(other: KbpAbsElement): KbpAbsElement
}
