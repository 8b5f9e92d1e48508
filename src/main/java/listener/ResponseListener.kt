package listener

/**
 * Told of what comes back on a connected transport.
 */
interface ResponseListener
