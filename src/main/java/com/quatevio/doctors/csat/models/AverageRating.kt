/*
 * Holds a rating summary as strings: the average, count and sum of ratings, plus counts of free
 * follow-ups, paid consults and paid follow-ups; only the average may be null.
 */
package com.quatevio.doctors.csat.models

data class AverageRating(val avgRating: String?,
                         val countRating: String,
                         val sumRating: String,
                         val freeFollowupCount: String,
                         val paidConsultCount: String,
                         val paidFollowupCount: String,
                         )
