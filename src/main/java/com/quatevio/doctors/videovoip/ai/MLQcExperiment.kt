/*
 * Gson maps the JSON keys enabled, doctors_list and config onto these fields, and @Keep protects
 * them from shrinking; doctorsList is nullable.
 */
package com.quatevio.doctors.videovoip.ai

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import facedetection.MLQcDevConfig

@Keep
data class MLQcExperiment(

    @SerializedName("enabled")
    val enabled: Boolean,

    @SerializedName("doctors_list")
    val doctorsList: List<String>?,

    @SerializedName("config")
    val config: MLQcDevConfig
)
