/*
 * Turns the Kotlin @Metadata annotation on an annotation-processing TypeElement into a
 * KbpRooterElement, with optional caching in an ElementPool keyed by qualified name. The header is
 * read with kotlinx-metadata and walked by a class, package or lambda visitor, chosen by its kind,
 * that fills one shared KbpRooterBuilder.
 */
package com.norvaza.kotlin.metadata

import com.norvaza.kotlin.lang.element.KbpRooterElement
import com.norvaza.kotlin.lang.element.builder.KbpRooterBuilder
import com.norvaza.kotlin.metadata.visitor.KmdClassVisitor
import com.norvaza.kotlin.metadata.visitor.KmdLambdaVisitor
import com.norvaza.kotlin.metadata.visitor.KmdPackageVisitor
import com.norvaza.kotlin.pool.ElementPool
import javax.lang.model.element.TypeElement
import kotlinx.metadata.jvm.KotlinClassMetadata

/** Parse, and get the [element][KbpRooterElement].
 * @param pool element pool.
 * @return result.
 */
public fun TypeElement.getMetadataElement(
    pool: ElementPool? = null,
): KbpRooterElement? {
    // A cached element skips parsing entirely.
    pool?.getMetadata(this.qualifiedName.toString())?.let { return it }
    val builder = KbpRooterBuilder()
    // Without @Metadata, as for a Java class, the builder stays empty and whatever it builds is
    // returned.
    getAnnotation(Metadata::class.java)?.let { metadata ->
        val model = KotlinClassMetadata.read(metadata.createKotlinClassHeader())
        when (model) {
            is KotlinClassMetadata.Class -> model.accept(KmdClassVisitor(builder))
            is KotlinClassMetadata.FileFacade -> model.accept(KmdPackageVisitor(builder))
            is KotlinClassMetadata.MultiFileClassPart -> model.accept(KmdPackageVisitor(builder))
            is KotlinClassMetadata.SyntheticClass -> if (model.isLambda) model.accept(KmdLambdaVisitor(builder)) else null
            else -> null
        }
    }
    // Only non-null results are cached, so a null outcome is recomputed on every call.
    return builder.build()?.also { element ->
        pool?.putMetadata(this.qualifiedName.toString(), element)
    }
}
