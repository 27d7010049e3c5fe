/*
 * Resolves a metadata type into a KbpType and uses a child visitor for each type argument. Each
 * child appends its result to the parent's list when it ends, so arguments keep their visit order.
 */
package com.norvaza.kotlin.metadata.visitor

import com.norvaza.kotlin.lang.type.KbpType
import com.norvaza.kotlin.lang.utility.javaToKotlinCollectionsTypealias
import com.norvaza.kotlin.lang.utility.packageName
import com.norvaza.kotlin.lang.utility.simpleNames
import com.squareup.kotlinpoet.ClassName
import kotlinx.metadata.Flag
import kotlinx.metadata.KmTypeVisitor
import kotlinx.metadata.KmVariance

class KmdTypeVisitor(private val nullable: Boolean, private val onFinish: (KbpType) -> Unit) : KmTypeVisitor() {

    private var type: String? = null
    private var typeArguments: MutableList<KbpType> = mutableListOf()

    override fun visitEnd() {
        // Nothing is reported unless visitClass supplied a name.
        type?.let {
            onFinish(KbpType(null, ClassName(it.packageName(), it.simpleNames()), nullable, typeArguments))
        }
    }

    override fun visitClass(name: String) {
        // The name is mapped through javaToKotlinCollectionsTypealias before it is split into
        // package and simple names.
        type = name.javaToKotlinCollectionsTypealias()
    }

    override fun visitArgument(flags: Int, variance: KmVariance): KmTypeVisitor? {
        return KmdTypeVisitor(Flag.Type.IS_NULLABLE(flags)) {
            typeArguments.add(it)
        }
    }
}
