/*
 * Reply to a medicine-name lookup, and because the name list is nullable, callers must check it
 * for null.
 */
package com.quatevio.doctors.data.mdm.models

data class MedicineDataResponseModel(
    val medicineNames: List<MedicineName>?,
    val success: Int
)
