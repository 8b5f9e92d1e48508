/*
 * Holds one medicine composition entry, and toString yields only the generic name, which is what
 * string-based displays such as dropdowns show.
 */
package com.quatevio.doctors.data.mdm.models

data class Composition(
    val brandName: String,
    val masterDrugCode: Int,
    val medicineForm: String,
    val medicineGenericName: String,
    val medicineName: String,
    val medicineStrength: String,
    val packQuantityValue: Int
){
    override fun toString(): String {
        return medicineGenericName
    }
}
