/*
 * Reply carrying the compositions returned for a form and medicine-name query.
 */
package com.quatevio.doctors.data.mdm.models

data class MedicineCompositionResponseModel(
    val compositions: List<Composition>,
    val success: Int
)
