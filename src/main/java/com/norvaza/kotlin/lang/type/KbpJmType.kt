/*
 * Converts javax.lang.model type mirrors into KbpType values whose names are Kotlin classes.
 * KbpJmType first turns the mirror into a KotlinPoet TypeName, with primitive arrays swapped for
 * their dedicated array types. It then drops any type parameters and maps the Java class name to a
 * Kotlin one, using JavaToKotlinClassMap or a fixed table of collection classes. Wildcards can be
 * unwrapped to their bound before wrapping.
 */
package com.norvaza.kotlin.lang.type

import com.norvaza.kotlin.lang.utility.typeArguments
import com.norvaza.kotlin.lang.utility.isHigherOrderFunction
import com.norvaza.kotlin.lang.utility.isVarargs
import com.squareup.kotlinpoet.BOOLEAN_ARRAY
import com.squareup.kotlinpoet.BYTE_ARRAY
import com.squareup.kotlinpoet.CHAR_ARRAY
import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.DOUBLE_ARRAY
import com.squareup.kotlinpoet.FLOAT_ARRAY
import com.squareup.kotlinpoet.INT_ARRAY
import com.squareup.kotlinpoet.LONG_ARRAY
import com.squareup.kotlinpoet.ParameterizedTypeName
import com.squareup.kotlinpoet.SHORT_ARRAY
import com.squareup.kotlinpoet.TypeName
import com.squareup.kotlinpoet.asTypeName

import javax.lang.model.type.ArrayType
import javax.lang.model.type.TypeKind
import javax.lang.model.type.TypeMirror
import javax.lang.model.type.WildcardType
import javax.lang.model.util.SimpleTypeVisitor7

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * The name is always raw, and type arguments travel separately in typeArguments; for example,
 * java.lang.String becomes kotlin.String.
 */
class KbpJmType constructor(jmType: TypeMirror, nullable: Boolean = false) : KbpType(
    jmType = jmType,
    name = jmType.asTypeNameExt().toRawKotlinTypeName(),
    nullable = nullable,
    typeArguments = jmType.typeArguments,
    isHighOrderFunction = jmType.isHigherOrderFunction(),
    isVarargs = jmType.isVarargs()
)

/**
 * The super bound is checked before the extends bound, so both `? super T` and `? extends T`
 * become T, while an unbounded `?` is wrapped as the wildcard itself.
 */
fun TypeMirror.unpackWildcardType() = when (this) {
    is WildcardType -> if (superBound != null) {
        KbpJmType(superBound)
    } else if (extendsBound != null) {
        KbpJmType(extendsBound)
    } else {
        KbpJmType(this)
    }
    else -> KbpJmType(this)
}

/**
 *  To avoid '?' for convert to Kotlin Class
 */
fun TypeName.cleanName() = this.toString()
    .removeSuffix("?")
    .removePrefix("in ")
    .removePrefix("out ")

/**
 * Yields null when the class map has no Kotlin counterpart for the cleaned name.
 */
private fun TypeName.toKotlinClassName() = JavaToKotlinClassMap.INSTANCE.mapJavaToKotlin(FqName(cleanName()))?.asSingleFqName()?.asString()

//HashMap HashSet ArrayList LinkedHashMap LinkedHashSet
private fun TypeName.toKotlinClassNameExt() = when(this.cleanName()) {
    "java.util.HashMap" -> "kotlin.collections.HashMap"
    "java.util.HashSet" -> "kotlin.collections.HashSet"
    "java.util.ArrayList" -> "kotlin.collections.ArrayList"
    "java.util.LinkedHashMap" -> "kotlin.collections.LinkedHashMap"
    "java.util.LinkedHashSet" -> "kotlin.collections.LinkedHashSet"
    "java.util.RandomAccess" -> "kotlin.collections.RandomAccess"
    else -> null
}

fun TypeName.toKotlinTypeName(): TypeName {
    // The class map is tried first, then the fixed table, and the original TypeName is returned
    // unchanged when both miss. A mapped result is a fresh ClassName, so a '?' removed by
    // cleanName is not carried over.
    return (toKotlinClassName() ?: toKotlinClassNameExt())
            ?.let { ClassName.bestGuess(it) } ?: this
}

/**
 * Only parameterized names lose their arguments; every other name passes through as is.
 */
fun TypeName.toRawTypeName() = if (this is ParameterizedTypeName) {
    rawType
} else {
    this
}

fun TypeName.toRawKotlinTypeName() = toRawTypeName().toKotlinTypeName()

/**
 * True only when the component itself is primitive, so int[] qualifies but int[][] and String[] do
 * not.
 */
fun TypeMirror.isPrimitiveArray() = this.kind == TypeKind.ARRAY && (this as? ArrayType)?.componentType?.kind?.isPrimitive ?: false

/**
 * The visitor's default is KotlinPoet's own asTypeName() result, and only primitive arrays replace
 * it; for example, int[] becomes IntArray rather than the generic array form.
 */
fun TypeMirror.asTypeNameExt() = accept(object : SimpleTypeVisitor7<TypeName, TypeName>() {

    override fun visitArray(typeMirror: ArrayType, origin: TypeName): TypeName {
        return if (typeMirror.isPrimitiveArray()) {
            typeMirror.componentType.kind.toPrimitiveArrayType()
        } else {
            defaultAction(typeMirror, origin)
        }
    }

    // Every kind other than a primitive array falls back to the precomputed name.
    override fun defaultAction(typeMirror: TypeMirror?, origin: TypeName) = origin

}, this.asTypeName())

/**
 * Any kind that is not one of the eight primitives reaches the throwing branch.
 */
private fun TypeKind.toPrimitiveArrayType(): TypeName {
    return when (this) {
        TypeKind.BOOLEAN -> BOOLEAN_ARRAY
        TypeKind.BYTE -> BYTE_ARRAY
        TypeKind.SHORT -> SHORT_ARRAY
        TypeKind.INT -> INT_ARRAY
        TypeKind.LONG -> LONG_ARRAY
        TypeKind.CHAR -> CHAR_ARRAY
        TypeKind.FLOAT -> FLOAT_ARRAY
        TypeKind.DOUBLE -> DOUBLE_ARRAY
        else -> throw IllegalStateException(" not a primitive type! ")
    }
}
