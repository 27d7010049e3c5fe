package com.norvaza.kotlin.metadata

import kotlinx.metadata.jvm.KotlinClassHeader

/** Create kotlin class header from the metadata element.
 * @return result.
 */
internal fun Metadata.createKotlinClassHeader() = KotlinClassHeader(
    kind = this.kind,
    metadataVersion = this.metadataVersion,
    data1 = this.data1,
    data2 = this.data2,
    extraString = this.extraString,
    packageName = this.packageName,
    extraInt = this.extraInt,
)
