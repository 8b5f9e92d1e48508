/*
 * One consult entry; name defaults to empty and may be null.
 */
package com.quatevio.doctors.csat.models

data class ConsultsByType(var id: Int,
                          var name: String?="",
                          var createdAt: String,
                          )
