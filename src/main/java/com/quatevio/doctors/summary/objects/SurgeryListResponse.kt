/*
 * Holds a numeric success field and the list of surgery categories.
 */
package com.quatevio.doctors.summary.objects

import java.util.ArrayList

data class SurgeryListResponse(
    val success: Int,

    val surgeryCategories: ArrayList<SurgeryCategory>,
)
