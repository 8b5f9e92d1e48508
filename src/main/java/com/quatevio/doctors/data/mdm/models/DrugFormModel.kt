/*
 * Pairs a success code with a list of doc_count and key entries.
 */
package com.quatevio.doctors.data.mdm.models

data class DrugFormModel(
    val response: List<Response>,
    val success: Int
)
