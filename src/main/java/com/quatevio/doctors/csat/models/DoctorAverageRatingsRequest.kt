/*
 * Carries only the doctor id string for an average-ratings query.
 */
package com.quatevio.doctors.csat.models

data class DoctorAverageRatingsRequest(val doctorId: String)
