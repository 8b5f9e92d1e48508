/*
 * Carries an integer id and optional text through CourierService topics.
 */
package com.quatevio.doctors.websocket.mqtt

data class CourierMessage(

        val id: Int,
        val text: String?

)
