package com.norvaza.example

import com.norvaza.kotlin.lang.utility.toKbpElement
import com.norvaza.kotlin.metadata.getMetadataElement
import com.norvaza.kotlin.pool.ElementPool
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.SourceVersion
import javax.lang.model.element.TypeElement

/**
 * Prints the model of every root element javac hands it and, for a type, its Kotlin metadata
 * alone. Run it with -proc:only and the type names as javac arguments.
 */
class PrintModelProcessor : AbstractProcessor() {

    private val pool = ElementPool()

    override fun getSupportedAnnotationTypes() = setOf("*")

    override fun getSupportedSourceVersion(): SourceVersion = SourceVersion.latestSupported()

    override fun process(annotations: Set<TypeElement>, roundEnv: RoundEnvironment): Boolean {
        roundEnv.rootElements.forEach { element ->
            // KotlinPoet names no local or anonymous class, so a lambda class has no Java model:
            // the reason is printed in its place.
            val model = try {
                element.toKbpElement(pool)
            } catch (e: IllegalArgumentException) {
                "no model: ${e.message}"
            }
            println(model)
            (element as? TypeElement)?.let { println("metadata: ${it.getMetadataElement(pool)}") }
        }
        return false
    }
}
