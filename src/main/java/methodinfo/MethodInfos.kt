package methodinfo

/**
 * What MethodConfigParser reads from a service method's annotation: the topic it publishes on.
 */
data class MessageQosInfo(val topic: String)

/**
 * The topic a service method subscribes to.
 */
data class QosInfo(val topic: String)

/**
 * The topic whose stream a service method returns without subscribing.
 */
data class StreamingInfo(val topic: String)

/**
 * The topics a service method unsubscribes from.
 */
data class ResponseInfo(val topics: List<String>)
