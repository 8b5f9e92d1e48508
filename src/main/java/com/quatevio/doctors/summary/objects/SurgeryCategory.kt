/*
 * Pairs a surgery category name with its list of subcategory names.
 */
package com.quatevio.doctors.summary.objects

import java.util.ArrayList

data class SurgeryCategory(
    val surgeryCategory: String,

    val surgerySubCategory: ArrayList<String>
)
