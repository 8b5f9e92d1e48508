/*
 * Room entity for the incoming_messages table, storing one message's bytes with its topic and a
 * timestamp.
 */
package app.mqtt.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, Room treats a messageId of 0 as unset and assigns a new id when inserting.
 */
@Entity(tableName = "incoming_messages")
data class MqttReceivePacket(

    @ColumnInfo(name = "message")
    val message: ByteArray,

    @ColumnInfo(name = "msg_id")
    @PrimaryKey(autoGenerate = true)
    val messageId: Long,

    @ColumnInfo(name = "ts")
    val nanosTimestamp: Long,

    @ColumnInfo(name = "topic")
    val topic: String
)
