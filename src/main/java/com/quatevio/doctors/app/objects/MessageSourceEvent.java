/*
 * Carries one message's id, consultation id and source, and turns them into a JSON analytics
 * record with toJson. Setters can change fields after construction, so toJson uses whatever values
 * are current when it is called.
 */
package com.quatevio.doctors.app.objects;

import org.json.JSONObject;

public class MessageSourceEvent {
  private String messageId;
  private String messageSource;

  private String consultaionId;

  /**
   * The middle argument is the consultation id; the source comes last.
   */
  public MessageSourceEvent(String messageId, String consultationId, String messageSource) {
    this.messageId = messageId;
    this.messageSource = messageSource;
    this.consultaionId = consultationId;
  }

  public String getConsultaionId() {
    return consultaionId;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getMessageSource() {
    return messageSource;
  }

  public void setConsultaionId(String consultaionId) {
    this.consultaionId = consultaionId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public void setMessageSource(String messageSource) {
    this.messageSource = messageSource;
  }

  /**
   * Builds a new object on each call: fixed event "MessageSource", the source under "screen", the
   * message id under "element", and the current epoch milliseconds as a string under "info". A
   * JSON error is printed, and the keys already added are returned.
   */
  public JSONObject toJson() {
    JSONObject object = new JSONObject();

    try {
      object.put("event", "MessageSource");
      object.put("screen", getMessageSource());
      object.put("element", getMessageId());
      object.put("info", String.valueOf(System.currentTimeMillis()));
      object.put("consultationId", getConsultaionId());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return object;
  }

}
