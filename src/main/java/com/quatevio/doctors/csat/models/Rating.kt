/*
 * Holds one rating record with an optional patient name, an optional comment and a drop-consult
 * flag.
 */
package com.quatevio.doctors.csat.models

data class Rating(
    val doctorRating: String,
    val createdAt: String,
    val consultationId: String,
    val patientId: String,
    val patientName: String? = "",
    val comment: String? = "",
    val dropConsult: Boolean
)
