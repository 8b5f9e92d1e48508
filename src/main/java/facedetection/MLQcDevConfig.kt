/*
 * Holds two optional delays under matching Gson JSON keys; both default to null.
 */
package facedetection

import com.google.gson.annotations.SerializedName

data class MLQcDevConfig(
    @SerializedName("frameProcessingSampleDelay")
    val frameProcessingSampleDelay: Long? = null,
    @SerializedName("liveSuggestionSampleDelay")
    val liveSuggestionSampleDelay: Long? = null
)
