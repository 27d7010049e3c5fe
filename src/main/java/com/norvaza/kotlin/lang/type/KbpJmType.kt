package com.norvaza.kotlin.lang.type

import com.norvaza.kotlin.lang.utility.typeArguments
import com.norvaza.kotlin.lang.utility.isHigherOrderFunction
import com.norvaza.kotlin.lang.utility.isVarargs
import javax.lang.model.type.TypeMirror

/**
 * Name holds only the raw Kotlin class; type arguments are kept apart and re-applied when KbpType
 * assembles the name.
 */
class KbpJmType constructor(jmType: TypeMirror, nullable: Boolean = false) : KbpType(
    jmType = jmType,
    name = jmType.asTypeNameExt().toRawKotlinTypeName(),
    nullable = nullable,
    typeArguments = jmType.typeArguments,
    isHighOrderFunction = jmType.isHigherOrderFunction(),
    isVarargs = jmType.isVarargs()
)
