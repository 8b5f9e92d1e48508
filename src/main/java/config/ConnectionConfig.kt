package config

/**
 * Settings of a transport's connection.
 */
class ConnectionConfig
