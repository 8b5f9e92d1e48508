/*
 * Wraps a call's outcome in one of three states, holding data only on success and a throwable only
 * on error.
 */
package com.quatevio.doctors.csat.models

class ApiResponseGeneric<T> private constructor(
    val status: Status,
    val data: T?,
    val error: Throwable?
) {
    /**
     * The constructor is private, so these factories are the only way to build instances; each
     * returns the Any? type, so callers cast data themselves.
     */
    companion object {
        fun loading(): ApiResponseGeneric<Any?> {
            return ApiResponseGeneric(Status.LOADING, null, null)
        }

        fun success(data: Any?): ApiResponseGeneric<Any?> {
            return ApiResponseGeneric(Status.SUCCESS, data, null)
        }

        fun error(error: Throwable): ApiResponseGeneric<Any?> {
            return ApiResponseGeneric(Status.ERROR, null, error)
        }
    }
}
