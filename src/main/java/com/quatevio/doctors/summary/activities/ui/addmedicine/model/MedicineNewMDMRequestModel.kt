/*
 * Immutable value that groups a key string with from and size integers into one request.
 */
package com.quatevio.doctors.summary.activities.ui.addmedicine.model

data class MedicineNewMDMRequestModel(
    val key: String,
    val from: Int,
    val size : Int
)
