/*
 * Query for one doctor's consults of a type between from and to, paged by offset and limit.
 */
package com.quatevio.doctors.csat.models

data class ConsultsByTypeRequest(val doctorId: String, val type: String, val offset: Int, val limit: Int, val from: String, val to: String)
