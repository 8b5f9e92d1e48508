package callback

/**
 * Told how the sending of one published message goes.
 */
interface SendCallback
