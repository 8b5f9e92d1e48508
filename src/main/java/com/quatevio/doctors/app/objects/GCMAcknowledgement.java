/*
 * Plain holder for five string fields about a received push, filled through setters and read back
 * through getters. Nothing is checked or converted: time is kept as text, any value including null
 * is accepted, and every field stays null until its setter is called.
 */
package com.quatevio.doctors.app.objects;

/**
 * What a received push says about itself, sent back to forward/ackgcm. content is the content id
 * the push carried.
 */
public class GCMAcknowledgement {

    private String content;
    private String forwardId;
    private String type;
    private String message;
    private String time;

    public GCMAcknowledgement() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForwardId() {
        return forwardId;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
