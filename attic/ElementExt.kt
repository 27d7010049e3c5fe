/*
 * Extension helpers over javax.lang.model elements and type mirrors, plus lookups on Kbp element
 * wrappers. Type mirrors resolve to TypeElements, which drive the recursive superclass and
 * interface searches, higher-order function checks and root class lookup. Kbp helpers map a javac
 * element's enclosing element to a KbpRooterElement through an ElementPool, then derive package
 * and simple names from it. Annotation helpers read Class-valued members either by catching
 * MirroredTypeException or by walking AnnotationMirror element values, including annotations
 * nested in a repeatable container.
 */
package com.norvaza.kotlin.lang.utility

import com.norvaza.kotlin.lang.element.KbpElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpHighOrderFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpType
import com.norvaza.kotlin.pool.ElementPool
import com.ktnail.x.camelToPascal
import com.ktnail.x.findFirstOrNull
import com.ktnail.x.firstOrNull
import com.sun.tools.javac.code.Type.ArrayType
import javax.lang.model.element.AnnotationMirror
import javax.lang.model.element.Element
import javax.lang.model.element.ElementKind
import javax.lang.model.element.Modifier
import javax.lang.model.element.TypeElement
import javax.lang.model.element.VariableElement
import javax.lang.model.type.DeclaredType
import javax.lang.model.type.MirroredTypeException
import javax.lang.model.type.TypeMirror

/**
 * Only declared types yield an element; primitives, arrays and type variables give null.
 */
fun TypeMirror.asTypeElement(): TypeElement? {
    return (this as? DeclaredType)?.asElement() as? TypeElement
}

fun Element.asTypeElement(): TypeElement? {
    // A TypeElement is returned as is; any other element resolves through its type, so a variable
    // maps to its declared class.
    return this as? TypeElement ?: this.asType().asTypeElement()
}

private fun TypeElement.isHigherOrderFunction(): Boolean {
    // Compares the string form of each directly listed interface, so inherited Function interfaces
    // are not seen; a null list gives false.
    return this.interfaces?.map { it.toString() }?.contains("kotlin.Function<R>") == true
}

fun TypeMirror.isHigherOrderFunction(): Boolean {
    return asTypeElement()?.isHigherOrderFunction() ?: false
}

fun VariableElement.isHigherOrderFunction(): Boolean {
    return asTypeElement()?.isHigherOrderFunction() ?: false
}

fun TypeMirror.isVarargs(): Boolean {
    // Relies on javac's ArrayType; mirrors of any other class give false.
    return (this as? ArrayType)?.isVarargs() ?: false
}

private fun Element.ifClassOrNull(): Element? {
    return if (kind != ElementKind.CLASS && kind != ElementKind.INTERFACE) null else this
}

fun Element.getRootClassElement(): Element? {
    // Recursion reaches the outermost enclosing element first, so for a method in Outer.Inner the
    // result is Outer; enums and records are not counted as classes.
    return enclosingElement?.let { it.getRootClassElement()?.ifClassOrNull() } ?: ifClassOrNull()
}

fun VariableElement.getDefaultValueCode(): String? {
    val value = constantValue ?: return null
    // String and Char constants are quoted and escaped so the result reads as a source literal.
    // Other constants use toString.
    return if (asType().toString() == "java.lang.String") value.toLiteralCode('"')
    else if (value is Char) value.toLiteralCode('\'') else value.toString()
}

fun VariableElement.isConstant(): Boolean {
    // Only modifiers are checked; a static final field without a compile-time constant still
    // counts.
    return modifiers.contains(Modifier.FINAL) && modifiers.contains(Modifier.STATIC)
}

fun TypeElement.findSuperType(qualifiedName: String): TypeElement? {
    return superclass.asTypeElement()?.let {
        // Walks the superclass chain only; it ends with null when the superclass is no longer a
        // declared type, as past Object.
        if (it.qualifiedName.toString() == qualifiedName) it else it.findSuperType(qualifiedName)
    }
}

fun TypeElement.findInterface(qualifiedName: String): TypeElement? {
    // Depth-first over declared interfaces and their superinterfaces; interfaces of superclasses
    // are not visited.
    return interfaces.firstNotNullOfOrNull {
        it.asTypeElement()?.let { interface_ ->
            if (interface_.qualifiedName.toString() == qualifiedName) interface_ else interface_.findInterface(qualifiedName)
        }
    }
}

fun Element.findEnclosingKbpElement(elementPool: ElementPool): KbpRooterElement? {
    return enclosingElement?.let { it.toKbpElement(elementPool) } as? KbpRooterElement
}

fun TypeElement.findSuperTypeOrInterface(qualifiedName: String): TypeElement? {
    // The superclass branch recurses through both superclasses and their interfaces, so a match
    // found there wins over the direct interfaces.
    var result: TypeElement? = superclass.asTypeElement()?.let {
        if (it.qualifiedName.toString() == qualifiedName) it else it.findSuperTypeOrInterface(qualifiedName)
    }
    if (result == null) {
        result = interfaces.firstNotNullOfOrNull {
            it.asTypeElement()?.let { interface_ ->
                if (interface_.qualifiedName.toString() == qualifiedName) interface_ else interface_.findSuperTypeOrInterface(qualifiedName)
            }
        }
    }
    return result
}

fun KbpRooterElement.toType(): KbpType? {
    // Null when the rooter has no constructors.
    return constructors.firstOrNull()?.returnType
}

fun KbpElement.findEnclosingRooter(elementPool: ElementPool): KbpRooterElement? {
    // Variables and functions resolve via their javac element's enclosing element; other elements
    // count only if they are rooters themselves.
    return when (this) {
        is KbpVariableElement -> jmElement?.findEnclosingKbpElement(elementPool)
        is KbpFunctionElement -> jmElement?.findEnclosingKbpElement(elementPool)
        else -> this as? KbpRooterElement
    }
}

fun KbpElement.findEnclosingPackageAndClassName(elementPool: ElementPool): Pair<String, String>? {
    return findEnclosingRooter(elementPool)?.let { it.packageName() to it.simpleNames }
}

fun KbpRooterElement.packageName(): String {
    // If qualifiedName does not end with simpleNames it comes back whole; any separator before the
    // suffix is kept.
    return qualifiedName.removeSuffix(simpleNames)
}

fun acceptAnnotationTypeMirror(action: () -> Unit): TypeMirror? {
    // Reading a Class-typed annotation member throws MirroredTypeException, whose mirror is
    // captured; a normal return gives null, whose string "null" passes the next check.
    val mirror = try {
        action()
        null
    } catch (e: MirroredTypeException) {
        e.typeMirror
    }
    // java.lang.Object is treated as an unset member.
    return if (mirror.toString() == Any::class.java.name) null else mirror
}

fun Element.getClassTypeFromAnnotation(
    key: String,
    annotationClass: Class<*>,
    repeatableAnnotationClass: Class<*>? = null,
    action: (type: TypeElement) -> Unit
) {
    // Annotations inside the repeatable container are handled first, then a direct annotation, so
    // action may run several times.
    if (repeatableAnnotationClass != null) {
        annotationMirrors.firstOrNull {
            repeatableAnnotationClass.name == it.annotationType.toString()
        }?.let { annotationMirror ->
            annotationMirror.elementValues.let {
                // The container's "value" member holds the list of repeated annotations; only
                // entries of the requested class are kept.
                it.keys.firstOrNull { it.simpleName.toString() == "value" }?.let { executableElement ->
                    it[executableElement]?.value as? List<*>
                }
            }?.mapNotNull { it as? AnnotationMirror }
                ?.filter { annotationClass.name == it.annotationType.toString() }
                ?.forEach {
                    it.getClassTypeFromAnnotation(key)?.let(action)
                }
        }
    }
    annotationMirrors.firstOrNull {
        annotationClass.name == it.annotationType.toString()
    }?.let { annotationMirror ->
        annotationMirror.getClassTypeFromAnnotation(key)?.let(action)
    }
}

private fun AnnotationMirror.getClassTypeFromAnnotation(
    key: String
): TypeElement? {
    // elementValues holds only explicitly written members, so defaults are not seen.
    return elementValues.let {
        it.keys.firstOrNull { it.simpleName.toString() == key }?.let { executableElement ->
            it[executableElement]
        }
    }?.value?.let {
        (it as? DeclaredType)?.asTypeElement()
    }
}

fun KbpRooterElement.propertyHighOrderFunctionType(name: String): KbpType? {
    // Falls back to a no-argument getter named "get" plus the Pascal-cased name and takes its last
    // type argument, the result type of a function type.
    return (properties[name] as? KbpHighOrderFunctionElement)?.returnType ?: functions.findFirstOrNull {
        it.name == "get" + camelToPascal(name) && it.parameters.isEmpty()
    }?.returnType?.typeArguments?.lastOrNull()
}

fun KbpRooterElement.propertyType(name: String): KbpType? {
    // The same getter fallback, returning the getter's whole return type.
    return properties[name]?.type ?: functions.findFirstOrNull {
        it.name == "get" + camelToPascal(name) && it.parameters.isEmpty()
    }?.returnType
}
