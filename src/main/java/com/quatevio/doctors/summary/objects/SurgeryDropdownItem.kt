/*
 * Holds one surgery name with a flag for whether it is enabled.
 */
package com.quatevio.doctors.summary.objects

data class SurgeryDropdownItem(
    val surgeryName: String,
    val enabled: Boolean
)
