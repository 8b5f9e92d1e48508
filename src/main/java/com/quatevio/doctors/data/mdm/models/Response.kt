/*
 * Holds a key and doc_count pair with the same fields as MedicineName but the default data-class
 * toString.
 */
package com.quatevio.doctors.data.mdm.models

data class Response(
    val doc_count: Int,
    val key: String
)
