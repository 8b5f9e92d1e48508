/*
 * Wraps one page of ratings together with the number of the next page.
 */
package com.quatevio.doctors.csat.models

import java.util.ArrayList

data class RatingPaginationResponse(
    val filteredRating: ArrayList<Rating>,
    val nextPage: Int
)
