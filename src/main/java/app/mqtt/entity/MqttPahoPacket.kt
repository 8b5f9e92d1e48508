/*
 * Room entity for the paho_messages table, storing a header and a payload, each as a byte array
 * with its own offset and length.
 */
package app.mqtt.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because key is the primary key, inserting a second row with an existing key conflicts with the
 * stored row.
 */
@Entity(tableName = "paho_messages")
data class MqttPahoPacket(

    @ColumnInfo(name = "key")
    @PrimaryKey
    val key: String,

    @ColumnInfo(name = "header_bytes")
    val headerBytes: ByteArray,

    @ColumnInfo(name = "header_offset")
    val headerOffset: Int,

    @ColumnInfo(name = "header_length")
    val headerLength: Int,

    @ColumnInfo(name = "payload_bytes")
    val payloadBytes: ByteArray,

    @ColumnInfo(name = "payload_offset")
    val payloadOffset: Int,

    @ColumnInfo(name = "payload_length")
    val payloadLength: Int
)
