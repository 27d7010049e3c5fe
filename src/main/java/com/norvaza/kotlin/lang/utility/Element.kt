/*
 * Extension helpers for annotation processing over javax.lang.model elements and types, plus links
 * into the Kbp element model through an ElementPool. Supertype and interface searches walk the
 * superclass and interface chains by comparing qualified-name strings. The annotation helpers read
 * Class-valued members either from annotation mirrors or by catching MirroredTypeException. The
 * property helpers look in the properties map first and then fall back to a zero-parameter getter
 * function. The helpers keep no state; the pool passed in is used only to convert enclosing javac
 * elements into Kbp elements.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.norvaza.kotlin.lang.utility

import com.norvaza.kotlin.lang.element.KbpElement
import com.norvaza.kotlin.lang.element.KbpFunctionElement
import com.norvaza.kotlin.lang.element.KbpHighOrderFunctionElement
import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.KbpVariableElement
import com.norvaza.kotlin.lang.type.KbpJmType
import com.norvaza.kotlin.lang.type.KbpType
import com.norvaza.kotlin.lang.type.isPrimitiveArray
import com.norvaza.kotlin.lang.type.unpackWildcardType
import com.norvaza.kotlin.pool.ElementPool
import com.ktnail.x.camelToPascal
import com.ktnail.x.firstOrNull
import com.sun.tools.javac.code.Type.ArrayType as JavacArrayType
import javax.lang.model.element.AnnotationMirror
import javax.lang.model.element.Element
import javax.lang.model.element.ElementKind
import javax.lang.model.element.ExecutableElement
import javax.lang.model.element.Modifier
import javax.lang.model.element.TypeElement
import javax.lang.model.element.VariableElement
import javax.lang.model.type.ArrayType
import javax.lang.model.type.DeclaredType
import javax.lang.model.type.MirroredTypeException
import javax.lang.model.type.TypeMirror

fun TypeMirror.asTypeElement(): TypeElement? {
    // Only declared types map to an element; primitives, arrays and type variables give null.
    return (this as? DeclaredType)?.asElement() as? TypeElement
}

fun Element.asTypeElement(): TypeElement? {
    // A TypeElement returns itself; any other element, such as a field, is resolved through its
    // declared type.
    return this as? TypeElement ?: this.asType().asTypeElement()
}

private fun TypeElement.isHigherOrderFunction(): Boolean {
    // Only the directly implemented interfaces are compared, by string form, so an inherited
    // kotlin.Function<R> is not seen.
    return interfaces?.map { it.toString() }?.contains("kotlin.Function<R>") == true
}

fun TypeMirror.isHigherOrderFunction(): Boolean {
    return (asTypeElement()?.isHigherOrderFunction() ?: false)
}

fun VariableElement.isHigherOrderFunction(): Boolean {
    return asTypeElement()?.isHigherOrderFunction() ?: false
}

fun TypeMirror.isVarargs(): Boolean {
    // Relies on javac's internal ArrayType; any other TypeMirror implementation reports false.
    return (this as? JavacArrayType)?.isVarargs ?: false
}


private fun Element.ifClassOrNull(): Element? {
    // Enums, records and annotation types have other kinds, so they give null here.
    return if (kind != ElementKind.CLASS && kind != ElementKind.INTERFACE) null else this
}

fun Element.getRootClassElement(): Element? {
    // Recursion reaches the outermost class first, so a method in Inner, nested in Outer, gives
    // Outer; with no enclosing class, the element itself is used if it is a class or interface.
    return enclosingElement?.getRootClassElement()?.ifClassOrNull() ?: ifClassOrNull()
}

/**
 * Only fields with a compile-time constant value produce code; all others return null.
 */
fun VariableElement.getDefaultValueCode(): String? {
    return constantValue?.let {
        // String and Char constants are quoted and escaped so the text reads as a source literal;
        // other constants use toString.
        if (asType().toString() == "java.lang.String") {
            it.toLiteralCode('"')
        } else if (it is Char) {
            it.toLiteralCode('\'')
        } else {
            it.toString()
        }
    }
}

/**
 * Wraps the text in [quote] and escapes a backslash, the quote, a dollar sign and line breaks, so
 * `a"b` with '"' gives `"a\"b"`.
 */
internal fun Any.toLiteralCode(quote: Char): String {
    // Escaping '$' stops Kotlin from reading a string template, so `$x` with '"' gives `"\$x"`.
    return toString().fold(StringBuilder().append(quote)) { code, char ->
        code.append(
            when (char) {
                '\\', quote, '$' -> "\\$char"
                '\n' -> "\\n"
                '\r' -> "\\r"
                else -> char
            }
        )
    }.append(quote).toString()
}

fun VariableElement.isConstant(): Boolean {
    // Both modifiers are required; a static field that is not final does not count.
    return modifiers.contains(Modifier.FINAL) && modifiers.contains(Modifier.STATIC)
}

fun TypeElement.findSuperType(qualifiedName: String): TypeElement? {
    // Only the superclass chain is searched; interfaces are never examined.
    return if (this.qualifiedName.toString() == qualifiedName) {
        this
    } else {
        superclass.asTypeElement()?.let { superType ->
            if (superType.qualifiedName.toString() == qualifiedName) {
                superType
            } else {
                // Recursion stops when the superclass gives no TypeElement, as for a type with no
                // superclass.
                superType.findSuperType(qualifiedName)
            }
        }
    }
}

fun TypeElement.hasSuperType(qualifiedName: String): Boolean {
    return findSuperType(qualifiedName) != null
}

fun TypeElement.isType(qualifiedName: String): Boolean {
    // True for the type itself or any class on its superclass chain; interfaces do not count.
    return this.qualifiedName.toString() == qualifiedName || findSuperType(qualifiedName) != null
}

fun TypeElement.findInterface(qualifiedName: String): TypeElement? {
    return if (this.qualifiedName.toString() == qualifiedName) {
        this
    } else {
        var result: TypeElement? = null
        // The search is depth-first: the first interface is searched through all its
        // superinterfaces before the next one. Once a result is set, the remaining entries are
        // skipped, although the loop still visits them.
        interfaces.forEach { type ->
            if (result == null) {
                type.asTypeElement()?.let { interfaceType ->
                    result = if (interfaceType.qualifiedName.toString() == qualifiedName) {
                        interfaceType
                    } else {
                        interfaceType.findInterface(qualifiedName)
                    }
                }
            }
        }

        result
    }
}

fun TypeElement.hasInterface(qualifiedName: String): Boolean {
    return findInterface(qualifiedName) != null
}

/**
 * The receiver's own name is not compared, so searching a type for its own name gives null unless
 * that name appears among its supertypes.
 */
fun TypeElement.findSuperTypeOrInterface(qualifiedName: String): TypeElement? {
    var result: TypeElement? = null

    // The whole superclass chain, including each superclass's interfaces, is searched before the
    // receiver's own interfaces.
    superclass.asTypeElement()?.also {
        result = if (it.qualifiedName.toString() == qualifiedName) {
            it
        } else {
            it.findSuperTypeOrInterface(qualifiedName)
        }
    }

    if (result == null) {
        interfaces.forEach { type ->
            if (result == null) {
                type.asTypeElement()?.let { interfaceType ->
                    result = if (interfaceType.qualifiedName.toString() == qualifiedName) {
                        interfaceType
                    } else {
                        interfaceType.findSuperTypeOrInterface(qualifiedName)
                    }
                }
            }
        }
    }

    return result
}

fun TypeElement.hasSuperTypeOrInterface(qualifiedName: String): Boolean {
    return findSuperTypeOrInterface(qualifiedName) != null
}

fun Element.findEnclosingKbpElement(elementPool: ElementPool): KbpRooterElement? {
    // Only the direct enclosing element is converted; if it is not a KbpRooterElement, the result
    // is null.
    return enclosingElement?.toKbpElement(elementPool) as? KbpRooterElement
}

fun KbpRooterElement.toType(): KbpType? {
    // The first constructor's return type is preferred, with the element's javac type wrapped in
    // KbpJmType as a fallback.
    return constructors.firstOrNull()?.returnType
        ?: jmElement?.asType()?.let { KbpJmType(it) }

}

fun KbpElement.findEnclosingRooter(elementPool: ElementPool): KbpRooterElement? {
    // Variables and functions resolve to their enclosing rooter, and a rooter resolves to itself.
    return when (this) {
        is KbpVariableElement -> jmElement?.findEnclosingKbpElement(elementPool)
        is KbpFunctionElement -> jmElement?.findEnclosingKbpElement(elementPool)
        is KbpRooterElement -> this
        else -> null
    }
}

fun KbpElement.findEnclosingPackageAndClassName(elementPool: ElementPool): Pair<String, String>? {
    return findEnclosingRooter(elementPool)?.let { (it.packageName() to it.simpleNames) }
}

/**
 * For example, qualifiedName "a.b.Outer.Inner" with simpleNames "Outer.Inner" gives "a.b.",
 * keeping the trailing dot.
 */
fun KbpRooterElement.packageName(): String = qualifiedName.removeSuffix(simpleNames)

// Reading a Class value from an annotation during processing throws MirroredTypeException carrying its TypeMirror.
fun acceptAnnotationTypeMirror(action: () -> Unit): TypeMirror? {
    // action is expected to read a Class member; if it finishes without throwing, the mirror is
    // null.
    val mirror = try {
        action()
        null
    } catch (e: MirroredTypeException) {
        e.typeMirror
    }

    // A member left as java.lang.Object (Any in Kotlin) is treated as unset and gives null.
    return if (mirror.toString() == Any::class.java.name) {
        null
    } else {
        mirror
    }
}

fun Element.getClassTypeFromAnnotation(
    key: String,
    annotationClass: Class<*>,
    repeatableAnnotationClass: Class<*>? = null,
    action: (TypeElement) -> Unit
) {
    // Repeated annotations sit inside the container's "value" array, and each entry of
    // annotationClass is read in turn.
    if (repeatableAnnotationClass != null) {
        annotationMirrors.firstOrNull {
            repeatableAnnotationClass.name == it.annotationType.toString()
        }
            ?.let { ams ->
                ams.elementValues[ams.elementValues?.keys?.firstOrNull { it.simpleName.toString() == "value" }]?.value
                    ?.let { it as? List<*> }
                    ?.mapNotNull { it as? AnnotationMirror }
                    ?.filter { annotationClass.name == it.annotationType.toString() }
                    ?.forEach {
                        it.getClassTypeFromAnnotation(key)?.let(action)
                    }
            }
    }

    // A directly placed annotation is read afterwards, so action can run for both container
    // entries and a direct annotation.
    annotationMirrors.firstOrNull { annotationClass.name == it.annotationType.toString() }
        ?.getClassTypeFromAnnotation(key = key)?.also(action)
}

private fun AnnotationMirror.getClassTypeFromAnnotation(key: String): TypeElement? {
    // elementValues holds only members written explicitly, so a key left at its default gives
    // null.
    return elementValues[elementValues?.keys?.firstOrNull { it.simpleName.toString() == key }]?.value
        ?.let { it as? DeclaredType }?.asTypeElement()
}

fun KbpRooterElement.propertyHighOrderFunctionType(name: String): KbpType? {
    // If the property is not a high-order function element, a zero-parameter getter is used
    // instead, and the last type argument of its return type is taken.
    return (properties[name] as? KbpHighOrderFunctionElement)?.returnType
        ?: functions.values
            .firstOrNull { it.name == "get${camelToPascal(name)}" && it.parameters.isEmpty() }?.returnType?.typeArguments?.lastOrNull()
}

fun KbpRooterElement.propertyType(name: String): KbpType? {
    // This uses the same getter fallback as above, but the getter's whole return type is returned.
    return properties[name]?.type
        ?: functions.values
            .firstOrNull { it.name == "get${camelToPascal(name)}" && it.parameters.isEmpty() }?.returnType
}

fun TypeElement.findConstructors(): List<Element> {
    // Only constructors are kept, and they are returned as plain Elements.
    return enclosedElements?.filter {
        (it as? ExecutableElement)?.kind == ElementKind.CONSTRUCTOR
    } ?: emptyList()
}

val TypeMirror.typeArguments: List<KbpJmType>
    get() = (when {
        // Primitive arrays have no type arguments, while object arrays report their component type
        // as the single argument.
        isPrimitiveArray() -> emptyList()
        this is ArrayType -> listOf(componentType.unpackWildcardType())
        // DeclaredType's own typeArguments member takes precedence over this extension, so this is
        // not a recursive call; wildcards are unpacked.
        this is DeclaredType -> typeArguments.map { it.unpackWildcardType() }
        else -> emptyList()
    })
