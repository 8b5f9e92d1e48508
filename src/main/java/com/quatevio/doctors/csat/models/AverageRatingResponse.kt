/*
 * Pairs an integer success code with a rating summary that cannot be null.
 */
package com.quatevio.doctors.csat.models

data class AverageRatingResponse(val success: Int,
                                 val rating: AverageRating,
                                 )
