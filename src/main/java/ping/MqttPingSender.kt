package ping

import app.transport.Transport

/**
 * Sends the MQTT keep-alive pings; the configuration keeps it as the connection's ping transport.
 */
interface MqttPingSender : Transport
