package app.messages.db;

import app.mqtt.entity.MqttPahoPacket;

import java.util.ArrayList;

/**
 * The paho_messages table (Paho's persisted packets, one row per key); PahoMessageDaoImpl runs it
 * on Room.
 */
public interface PahoMessageDao {

  int deleteAll();

  int countByKey(String key);

  int deleteByKey(String key);

  ArrayList<String> getAllKeys();

  MqttPahoPacket getByKey(String key);

  void insert(MqttPahoPacket packet);
}
