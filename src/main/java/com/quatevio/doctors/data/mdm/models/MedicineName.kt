/*
 * Holds one name with its doc_count, and toString returns key, so displays show only the name.
 */
package com.quatevio.doctors.data.mdm.models

data class MedicineName(
    val doc_count: Int,
    val key: String
){
    override fun toString(): String {
        return key
    }
}
