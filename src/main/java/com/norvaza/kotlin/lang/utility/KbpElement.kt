/*
 * Converts javax.lang.model elements into Kbp elements. Each converter first builds a Java-model
 * element through an accept visitor, then merges in Kotlin metadata that getMetadataElement reads
 * from the enclosing class, passing the optional ElementPool along. toKbpElement picks the
 * converter by element kind. A property with no metadata of its own falls back to the function
 * metadata of its getter, and a function with no metadata of its own falls back to the metadata of
 * the property it is a getter for.
 */
package com.norvaza.kotlin.lang.utility

import com.norvaza.java.model.vistor.acceptClass
import com.norvaza.java.model.vistor.acceptConstructor
import com.norvaza.java.model.vistor.acceptFunction
import com.norvaza.java.model.vistor.acceptProperty
import com.norvaza.kotlin.lang.element.KbpConstructorElement
import com.norvaza.kotlin.lang.element.KbpElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.metadata.getMetadataElement
import com.norvaza.kotlin.pool.ElementPool

import javax.lang.model.element.Element
import javax.lang.model.element.ElementKind
import javax.lang.model.element.ExecutableElement
import javax.lang.model.element.TypeElement
import javax.lang.model.element.VariableElement

@Suppress("unused")
fun Element.toKbpElement(pool: ElementPool? = null): KbpElement? {
    // Executable elements that are neither methods nor constructors, such as initializers, yield
    // null, as does any element that is not a type, executable or variable.
    return when(this) {
        is TypeElement -> toKbpClassElement(pool)
        is ExecutableElement -> if (kind == ElementKind.METHOD) {
            toKbpFunctionElement(pool)
        } else if (kind == ElementKind.CONSTRUCTOR) {
            toKbpConstructorElement(pool)
        } else {
            null
        }
        is VariableElement -> toKbpPropertyElement(pool)
        else -> null
    }
}

@Suppress("unused")
fun TypeElement.toKbpClassElement(pool: ElementPool? = null): KbpRooterElement? {
    // A null from the visitor ends conversion, and when there is no metadata the Java-model
    // element is returned unmerged.
    val javaModelElement = acceptClass() ?: return null
    val metadataElement = getMetadataElement(pool)

    return if (metadataElement == null) {
        javaModelElement
    } else {
        javaModelElement.mergeOther(metadataElement)
    }
}

@Suppress("unused")
fun VariableElement.toKbpPropertyElement(pool: ElementPool? = null): KbpVariableElement? {
    val javaModelElement = acceptProperty() ?: return null

    val classMetadataElement = (enclosingElement as? TypeElement)?.let {
        it.getMetadataElement(pool)
    }
    // Property metadata is looked up by the Java field name, and an enclosing element that is not
    // a type leaves both lookups null.
    val metadataElement = classMetadataElement?.properties?.get(javaModelElement.name)

    val variableElement = if (metadataElement == null) {
        javaModelElement
    } else {
        javaModelElement.mergeOther(metadataElement)
    }

    // 在 enclosingElement 中查找一下 getter 是否是 kotlin function, 如果存在则优先使用 kotlin function metadataElement 中的数据并替换
    return if (metadataElement != null) {
        variableElement
    } else {
        classMetadataElement?.functions?.get(
            variableElement.getterSign
        )?.let {
            return variableElement.mergeOther(it)
        } ?: variableElement
    }
}

@Suppress("unused")
fun ExecutableElement.toKbpConstructorElement(pool: ElementPool? = null): KbpConstructorElement? {
    val javaModelElement = acceptConstructor() ?: return null

    val classMetadataElement = (enclosingElement as? TypeElement)?.let {
        it.getMetadataElement(pool)
    }
    // Constructors are matched to metadata by their sign.
    val metadataElement = classMetadataElement?.constructors?.get(javaModelElement.sign)

    return if (metadataElement == null) {
        javaModelElement
    } else {
        javaModelElement.mergeOther(metadataElement)
    }
}

@Suppress("unused")
fun ExecutableElement.toKbpFunctionElement(pool: ElementPool? = null): KbpFunctionElement? {
    val javaModelElement = acceptFunction() ?: return null

    val classMetadataElement = (enclosingElement as? TypeElement)?.let {
        it.getMetadataElement(pool)
    }
    val metadataElement = classMetadataElement?.let { element ->
        element.functions.get(javaModelElement.sign)
    }

    val functionElement = if (metadataElement == null) {
        javaModelElement
    } else {
        javaModelElement.mergeOther(metadataElement)
    }

    // A method with no function metadata that has a propertyNameIfAsGetter takes that property's
    // metadata. If either the name or the metadata is missing, the unmerged element is returned.
    return if (metadataElement != null) {
        functionElement
    } else {
        functionElement.propertyNameIfAsGetter?.let {
            classMetadataElement?.properties?.get(it)
        }?.let {
            return functionElement.mergeOther(it)
        } ?: functionElement
    }
}
