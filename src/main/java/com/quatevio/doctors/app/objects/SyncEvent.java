package com.quatevio.doctors.app.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A request waiting in quatevio_syncevents.db to be sent again. type picks the endpoint
 * ("event", "read", "delivered", "notificationShown", ...), data is the JSON body, and
 * attemptNumber counts the tries: the queries resend rows at 0 to 3 and treat 3 and above as
 * expired.
 */
@DatabaseTable(tableName = "table_sync_events")
public class SyncEvent {

    @DatabaseField(generatedId = true)
    Integer id;

    @DatabaseField(index = true)
    String type;

    @DatabaseField
    String data;

    @DatabaseField(index = true)
    int attemptNumber;

    @DatabaseField
    String status;

    public SyncEvent() {
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getAttemptNumber() {
        return attemptNumber;
    }

    public void setAttemptNumber(int attemptNumber) {
        this.attemptNumber = attemptNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SyncEvent{id=" + id + ", type=" + type + ", attemptNumber=" + attemptNumber
                + ", status=" + status + ", data=" + data + "}";
    }
}
