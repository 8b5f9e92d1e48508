package app.protocol

class Protocol {
    /**
     * Any two Protocol instances are equal, since there is no state to compare.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Protocol) return false
        return true
    }

    // There is no name to hash.
    override fun hashCode(): Int = 0

    override fun toString(): String = "Protocol(name=null)"
}
