/*
 * Top-level ratings reply; callers must handle a null rating page alongside the success code.
 */
package com.quatevio.doctors.csat.models

data class RatingsResponseModel(
    val success: Int,
    val rating: RatingPaginationResponse?
)
