/*
 * Wraps a Java field element through KbpJmVariableBuilder. A null result makes the class visitor
 * skip the field.
 */
package com.norvaza.java.model.vistor

import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.element.builder.KbpJmVariableBuilder
import javax.lang.model.element.VariableElement

fun VariableElement.acceptProperty(): KbpVariableElement? {
    return KbpJmVariableBuilder(this).build()
}
