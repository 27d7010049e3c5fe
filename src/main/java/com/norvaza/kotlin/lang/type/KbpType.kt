/*
 * KbpType holds a type as a tree: a base name, a list of argument KbpTypes, and flags for
 * nullability, varargs and function types. toTypeName rebuilds a KotlinPoet name by parameterizing
 * the base with each argument's rebuilt name, and it caches the result in assembledName.
 * mergeOther combines two descriptions of one type node by node. toSign and toString render the
 * tree as text, and toSign can route names through a NameMapping.
 */
package com.norvaza.kotlin.lang.type

import com.norvaza.kotlin.lang.utility.getNameWithOutTypeArguments
import com.ktnail.x.NameMapping
import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.ParameterizedTypeName.Companion.parameterizedBy
import com.squareup.kotlinpoet.TypeName

import javax.lang.model.type.TypeMirror

open class KbpType constructor(val jmType: TypeMirror?,
                          var name: TypeName,
                          var nullable: Boolean = false,
                          val typeArguments: List<KbpType>,
                          val isHighOrderFunction: Boolean = false,
                          val isVarargs: Boolean = false) {

    /**
     * Each toTypeName call overwrites this value, so it is only current when read through that
     * method.
     */
    private var assembledName = name

    fun mergeOther(other: KbpType): KbpType {
        val mJmType = jmType ?: other.jmType
        val mNullable = nullable || other.nullable
        val firstArguments: List<KbpType>
        val secondArguments: List<KbpType>
        // The longer argument list leads so that no argument is dropped. For example, if this has
        // one argument and other has two, index 0 is merged recursively and index 1 is kept as it
        // is. On a tie, this list leads.
        if (typeArguments.size >= other.typeArguments.size) {
            firstArguments = this.typeArguments
            secondArguments = other.typeArguments
        } else {
            firstArguments = other.typeArguments
            secondArguments = this.typeArguments
        }
        val mTypeArguments = arrayListOf<KbpType>().apply {
            firstArguments.forEachIndexed { index, firstGenericsType ->
                val secondGenericsType = secondArguments.getOrNull(index)
                // The leading side's argument is the receiver, so its name wins at each merged
                // position.
                add(secondGenericsType?.let { firstGenericsType.mergeOther(it) } ?: firstGenericsType)
            }
        }
        val mIsHighOrderFunc = isHighOrderFunction || other.isHighOrderFunction
        val mIsVarargs = isVarargs || other.isVarargs

        // The result always takes this.name, even when other's argument list led.
        return KbpType(mJmType, name, mNullable, mTypeArguments, mIsHighOrderFunc, mIsVarargs)
    }

    /**
     * beforeAssemble lets a caller substitute the base name of every node in the tree, and passing
     * null keeps each node's own name.
     */
    private fun assemble(beforeAssemble: ((KbpType) -> TypeName)? = null) {
        assembledName = beforeAssemble?.invoke(this) ?: name
        if (typeArguments.isNotEmpty()) {
            (assembledName as? ClassName)?.run {
                this.parameterizedBy(
                        typeArguments.map { it.toTypeName(beforeAssemble) }
                )
            }?.let {
                assembledName = it
            }
        }
        // Nullability is applied last, so it marks the whole parameterized type, as in
        // List<String>?.
        if (nullable) assembledName = assembledName.copy(nullable = nullable)
    }

    fun toTypeName(beforeAssemble: ((KbpType) -> TypeName)? = null) = apply { assemble(beforeAssemble) }.assembledName

    /**
     * Registers each node's name without arguments, starting with this node and then its arguments
     * depth-first.
     */
    fun mappingTypes(nameMapping: NameMapping) {
        nameMapping.mapping(getNameWithOutTypeArguments(toTypeName()))
        typeArguments.forEach { argument ->
            argument.mappingTypes(nameMapping)
        }
    }

    fun toSign(nameMapping: NameMapping? = null): String {
        val firstPart = if (isVarargs) "*" else ""
        // A name returned by the mapping replaces the plain name; a null return keeps the plain
        // one.
        val mappingOne = nameMapping?.use(getNameWithOutTypeArguments(toTypeName()))
        val secondPart = mappingOne ?: getNameWithOutTypeArguments(toTypeName())
        val thirdPart =
                if (typeArguments.isNotEmpty()) "<" + typeArguments.joinToString(",") {
                    it.toSign(nameMapping)
                } + ">" else ""
        val last = if (nullable) "?" else ""
        // The shape is "*Name<Arg1,Arg2>?", where the star marks varargs and each argument is
        // rendered recursively.
        return "$firstPart$secondPart$thirdPart$last"
    }

    override fun toString(): String {
        val firstPart = if (isVarargs) "vararg " else ""
        val secondPart = getNameWithOutTypeArguments(toTypeName())
        // joinToString's default separator is ", ", and no mapping is applied here.
        val thirdPart = if (typeArguments.isNotEmpty()) "<" + typeArguments.joinToString() + ">" else ""
        val lastPart = if (nullable) "?" else ""
        return "$firstPart$secondPart$thirdPart$lastPart"
    }

    companion object {
        /**
         * jmType is null, so a merge with another type takes that type's mirror.
         */
        fun unit(): KbpType = KbpType(jmType = null, name = ClassName("kotlin", "Unit"), nullable = false, typeArguments = listOf())
    }
}
