/*
 * Connection settings. Omitted fields default to zero, false or no headers.
 */
package app.task

data class HttpUrlConnectionParams(
    val connectTimeout: Int = 0,
    val readTimeout: Int = 0,
    val useCaches: Boolean = false,
    val doInput: Boolean = false,
    val requestMap: Map<String, String> = emptyMap()
)
