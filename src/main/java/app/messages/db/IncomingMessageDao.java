package app.messages.db;

import app.mqtt.entity.MqttReceivePacket;

import java.util.ArrayList;
import java.util.Set;

/**
 * The incoming_messages table (MQTT messages received and not yet handed on); IncomingMessageDaoImpl
 * runs it on Room.
 */
public interface IncomingMessageDao {

  void insert(MqttReceivePacket message);

  void clear();

  ArrayList<MqttReceivePacket> getByTopic(String topic);

  ArrayList<MqttReceivePacket> getByTopics(Set<String> topics);

  int deleteByIds(ArrayList<Long> ids);

  int deleteOlderThan(long tsSec);
}
