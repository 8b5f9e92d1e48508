package comms

/**
 * The channel a transport connects over.
 */
interface Comms
