/*
 * Describes a function by name, return type, parameters and annotations, and can wrap an optional
 * javax.lang.model ExecutableElement. mergeOther combines it with another element description into
 * a new element and leaves both inputs unchanged. Merging with another function merges the return
 * types and pairs parameters and annotations by position. Merging with a variable merges that
 * variable's type into the return type. sign and propertyNameIfAsGetter are recomputed from the
 * name and parameters on every read.
 */
package com.norvaza.kotlin.lang.element

import com.norvaza.kotlin.lang.type.KbpType
import com.ktnail.x.pascalToCamel
import javax.lang.model.element.ExecutableElement

open class KbpFunctionElement(
        override var jmElement: ExecutableElement?,
        val name: String,
        val returnType: KbpType,
        val parameters: List<KbpVariableElement>,
        annotations: List<KbpAnnotationElement> = emptyList()
) : KbpAbsElement(jmElement, annotations){

    /**
     * Built by buildSign from the name and parameter type names, so for a function foo whose
     * parameter types are named A and B it reads "[foo(A,B)]".
     */
    val sign get() = buildSign(name, parameters)

    /**
     * if a function is define as `getXxx()`, then give `xxx` ,
     * otherwise give null
     */
    val propertyNameIfAsGetter: String? get() {
        // Only functions with no parameters qualify, so getFoo(x) gives null even though its name
        // starts with get.
        return if(name.startsWith("get") && parameters.isEmpty()){
            name.removePrefix("get").pascalToCamel()
        }else{
            null
        }
    }

    /**
     * The name always comes from this element, and jmElement prefers this element's own value. Any
     * other kind of element returns this unchanged.
     */
    override fun mergeOther(other: KbpAbsElement): KbpFunctionElement {
        return when(other){
            is KbpFunctionElement -> {
                KbpFunctionElement(
                        jmElement = jmElement ?: other.jmElement,
                        name = name,
                        returnType = returnType.mergeOther(other.returnType),
                        parameters = if(parameters.size >= other.parameters.size){
                            // parameters merge by position; the longer list sets the length and its
                            // extra entries stay unmerged.
                            parameters.mapIndexed { index, it -> it.mergeOther(other.parameters.getOrNull(index) ?: return@mapIndexed it) }
                        }else{
                            // This branch mirrors the one above when other has more parameters.
                            // For sizes 1 and 3, the result has 3 parameters, and the first is
                            // other[0].mergeOther(this[0]), so the receiver order flips.
                            other.parameters.mapIndexed { index, it -> it.mergeOther(parameters.getOrNull(index) ?: return@mapIndexed it) }
                        },
                        annotations = if(annotations.size >= other.annotations.size){
                            // Annotations are paired by list position, not by annotation type, in
                            // the same way as parameters.
                            annotations.mapIndexed { index, it -> it.mergeOther(other.annotations.getOrNull(index) ?: return@mapIndexed it) }
                        }else{
                            other.annotations.mapIndexed { index, it -> it.mergeOther(annotations.getOrNull(index) ?: return@mapIndexed it) }
                        }
                )
            }
            is KbpVariableElement -> {
                // Here jmElement is taken only from this element and does not fall back to
                // other's. The parameters are kept as they are.
                KbpFunctionElement(
                        jmElement = jmElement,
                        name = name,
                        returnType = returnType.mergeOther(other.type),
                        parameters = parameters,
                        annotations = if(annotations.size >= other.annotations.size){
                            annotations.mapIndexed { index, it -> it.mergeOther(other.annotations.getOrNull(index) ?: return@mapIndexed it) }
                        }else{
                            other.annotations.mapIndexed { index, it -> it.mergeOther(annotations.getOrNull(index) ?: return@mapIndexed it) }
                        }
                )
            }
            else -> this
        }
    }

    override fun toString(): String {
        // Gives multi-line text: the annotations, then the name and return type, then one
        // parameter per line.
        return "[ ${annotations.joinToString()}\n func: $name returnType:$returnType \n --- parameters:\n${parameters.joinToString("\n")}]"
    }

    companion object {

        /**
         * Uses only the name and parameter type names, so functions that differ only in return
         * type, parameter names or annotations share a sign.
         */
        fun buildSign(name: String, parameters: List<KbpVariableElement>): String {
            return "[$name(${parameters.map { it.type.name }.joinToString(",")})]"
        }

    }
}
