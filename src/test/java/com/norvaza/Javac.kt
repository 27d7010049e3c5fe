package com.norvaza

import java.io.File
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.ProcessingEnvironment
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.SourceVersion
import javax.lang.model.element.Element
import javax.lang.model.element.TypeElement
import javax.tools.ToolProvider
import org.junit.jupiter.api.Assertions.assertTrue

/**
 * Runs javac in this JVM with -proc:only over the named classes and Java sources (names ending in
 * ".java", under src/test/resources), and hands the first round to [check], as javac hands it to a
 * processor.
 */
fun processing(vararg names: String, check: (ProcessingEnvironment, RoundEnvironment) -> Unit) {
    val compiler = ToolProvider.getSystemJavaCompiler()
    val fileManager = compiler.getStandardFileManager(null, null, null)
    val (sources, classes) = names.partition { it.endsWith(".java") }
    val processor = object : AbstractProcessor() {
        override fun getSupportedAnnotationTypes() = setOf("*")
        override fun getSupportedSourceVersion(): SourceVersion = SourceVersion.latestSupported()
        override fun process(annotations: Set<TypeElement>, round: RoundEnvironment): Boolean {
            if (!round.processingOver()) check(processingEnv, round)
            return false
        }
    }
    val options = listOf("-proc:only", "-classpath", System.getProperty("java.class.path"))
    val files = fileManager.getJavaFileObjectsFromFiles(sources.map { File("src/test/resources/fixture", it) })
    val task = compiler.getTask(null, fileManager, null, options, classes, files)
    task.setProcessors(listOf(processor))
    // javac wraps what a processor throws; the test reports the assertion itself.
    val compiled = try {
        task.call()
    } catch (e: RuntimeException) {
        throw e.cause ?: e
    }
    assertTrue(compiled, "javac reported errors")
}

fun ProcessingEnvironment.type(name: String): TypeElement = elementUtils.getTypeElement(name)

fun TypeElement.member(name: String): Element = enclosedElements.first { it.simpleName.contentEquals(name) }
