/*
 * Carries one user-interface event (type, screen, element, info, consultation id and topic) and
 * turns it into a JSON object with toJson. Fields start as empty strings, so an unset value
 * serializes as "" rather than being left out. contentLocalTime is stamped with the current time
 * only by the no-argument and six-argument constructors, and toJson does not include it.
 */
package com.quatevio.doctors.app.objects;

import org.json.JSONObject;

public class Event {
    private String eventType = "";
    private String screen = "";
    private String element = "";
    private String info = "";
    private String consultationId = "";
    private String topic = "";
    private long contentLocalTime = 0;

    public Event() {
        contentLocalTime = System.currentTimeMillis();
        topic = "";
        consultationId = "";
    }

    public Event(String eventType, String screen, String element, String info, String consultationId, String topic) {
        this.eventType = eventType;
        this.screen = screen;
        this.element = element;
        this.info = info;
        contentLocalTime = System.currentTimeMillis();
        this.consultationId = consultationId;
        this.topic = topic;
    }

    /**
     * Leaves element, info, consultation id and topic as "", and leaves contentLocalTime at 0.
     */
    public Event(String eventType, String screen) {
        this.eventType = eventType;
        this.screen = screen;
    }

    /**
     * The info argument comes before the screen argument here, which is the reverse of their order
     * in the six-argument constructor.
     */
    public Event(String eventType, String info, String screen) {
        this.eventType = eventType;
        this.info = info;
        this.screen = screen;
    }

    public String getConsultationId() {
        return consultationId;
    }

    @Deprecated
    public long getContentLocalTime() {
        return contentLocalTime;
    }

    public String getElement() {
        return element;
    }

    public String getEventType() {
        return eventType;
    }

    public String getInfo() {
        return info;
    }

    public String getScreen() {
        return screen;
    }

    public String getTopic() {
        return topic;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    @Deprecated
    public void setContentLocalTime(long contentLocalTime) {
        this.contentLocalTime = contentLocalTime;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * The type goes under the key "event", not "eventType". org.json's put drops the key when the
     * value is null, so a field set to null through a setter is left out rather than written as
     * "".
     */
    public JSONObject toJson() {
        JSONObject eventJSONObject = new JSONObject();
        try {
            eventJSONObject.put("event", getEventType());
            eventJSONObject.put("screen", getScreen());
            eventJSONObject.put("element", getElement());
            eventJSONObject.put("info", getInfo());
            eventJSONObject.put("consultationId", getConsultationId());
            eventJSONObject.put("topic", getTopic());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventJSONObject;
    }

    /**
     * Consultation id, topic and time are not included, so two events can print the same even when
     * they differ.
     */
    @Override
    public String toString() {
        return "Event type:" + eventType + " Screen:" + screen + " Element:" + element + " Info:" + info;
    }


}
