package stats

/**
 * What the MQTT engine reports of its current connection.
 */
class ConnectionStats
