/*
 * Models an annotation as a class name with string member values, and merges two annotations into
 * a new one that keeps this instance's class name.
 */
package com.norvaza.kotlin.lang.element

import com.ktnail.x.mergeOnLarger

class KbpAnnotationElement(
    val className: String,
    val members: Map<String,String>,
    annotations: List<KbpAnnotationElement> = emptyList()
) : KbpAbsElement(null,annotations) {

    override fun mergeOther(other: KbpAbsElement): KbpAnnotationElement {
        if (other !is KbpAnnotationElement) {
            return this
        }
        // The resolver lambda returns its first argument and ignores the second.
        val members = members.mergeOnLarger(other.members) { base, _ -> base }
        val thisAnnotations = annotations
        val otherAnnotations = other.annotations
        // Orders the pair so that first is the longer list; on equal sizes this instance's
        // annotations come first.
        val bothAnnotations = (if (thisAnnotations.size >= otherAnnotations.size) {
            thisAnnotations to otherAnnotations
        } else {
            otherAnnotations to thisAnnotations
        })
        val newAnnotations = ArrayList<KbpAnnotationElement>()
        // Pairs entries by index: for example, 3 and 1 annotations give a merged entry at index 0,
        // and the longer list's entries at 1 and 2 are kept unchanged.
        bothAnnotations.first.forEachIndexed { index, left ->
            bothAnnotations.second.getOrNull(index)?.let { right ->
                newAnnotations.add(left.mergeOther(right))
            } ?: run {
                newAnnotations.add(left)
            }
        }
        return KbpAnnotationElement(className,members,newAnnotations)
    }

    override fun toString(): String {
        return "@${className}:${members.entries.joinToString()}"
    }
}
