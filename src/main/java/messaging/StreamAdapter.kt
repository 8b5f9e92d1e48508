package messaging

/**
 * Gives a service method the messages of a topic in the stream type it returns.
 */
interface StreamAdapter<T, R>
