/*
 * Three states a load can report: in progress, finished successfully, or failed.
 */
package com.quatevio.doctors.csat.models

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
