/*
 * Ratings query for one doctor id between from and to, paged by offset and limit.
 */
package com.quatevio.doctors.csat.models

data class DoctorRatingsRequest(val doctorId: String, val from: String, val to: String, val offset: Int, val limit: Int)
