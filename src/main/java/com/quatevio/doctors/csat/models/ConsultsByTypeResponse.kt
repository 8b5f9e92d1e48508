/*
 * One page of consult results with a success code and a nextPage number; the consults list itself
 * may be null.
 */
package com.quatevio.doctors.csat.models

import java.util.ArrayList

data class ConsultsByTypeResponse(
                                   var consults: ArrayList<ConsultsByType>?,
                                   var success: Int,
                                   var nextPage: Int,
                                   )
