/*
 * Converts each annotation on a javax.lang.model element into a KbpAnnotationElement with the
 * annotation type's name and its member values.
 */
package com.norvaza.java.model.vistor

import com.norvaza.kotlin.lang.element.KbpAnnotationElement
import javax.lang.model.element.Element

fun Element.acceptAnnotation(): List<KbpAnnotationElement> = annotationMirrors.map { annotationMirror ->
    val name = annotationMirror.annotationType.toString()
    // Insertion order is kept, and only members written explicitly are included, because
    // elementValues leaves out defaults.
    val values = LinkedHashMap<String, String>().apply {
        annotationMirror.elementValues.forEach {
            this[it.key.simpleName.toString()] = it.value.toString()
        }
    }
    return@map KbpAnnotationElement(name, values)
}
