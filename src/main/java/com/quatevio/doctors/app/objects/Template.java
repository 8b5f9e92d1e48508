/*
 * Stores one text template both as an ORMLite row in table_templates and as a Gson-mapped object
 * whose JSON keys equal the field names. The contentMeta string holds JSON that three getters
 * parse on demand, each on every call. compareTo orders templates by numeric frequency, then by
 * content.
 */
package com.quatevio.doctors.app.objects;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.NotificationHelper;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "table_templates")
public class Template implements Serializable, Comparable<Template> {

  /**
   * Constructs a NotificationHelper with the count and keeps no reference, so any effect comes
   * from that constructor.
   */
  public static void createNotification(int templateCount) {
    new NotificationHelper(templateCount);
  }
  /**
   * With allowGeneratedIdInsert, a row saved with a non-zero localId keeps that id, and zero lets
   * the database assign one.
   */
  @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
  @SerializedName("localId")
  public int localId;
  @DatabaseField
  @SerializedName("doctor")
  public String doctor;
  @DatabaseField
  @SerializedName("domain")
  public String domain;
  @DatabaseField(index = true)
  @SerializedName("tab")
  public String tab;
  @DatabaseField
  @SerializedName("topic")
  public String topic;
  @DatabaseField
  @SerializedName("subtopic")
  public String subtopic;
  @DatabaseField
  @SerializedName("type")
  public String type;
  @DatabaseField
  @SerializedName("content")
  public String content;
  /**
   * Kept as a string with column default "0", but compareTo parses it with Integer.parseInt, so it
   * must hold integer text.
   */
  @DatabaseField(defaultValue = "0")
  @SerializedName("frequency")
  public String frequency;
  /**
   * Indexed like tab and createdBy, so queries filtering on these columns can use the index.
   */
  @DatabaseField(defaultValue = "0", index = true)
  @SerializedName("archived")
  public String archived;
  @DatabaseField
  @SerializedName("id")
  public String id;
  @DatabaseField
  @SerializedName("createdAt")
  public String createdAt;
  @DatabaseField
  @SerializedName("updatedAt")
  public String updatedAt;
  @DatabaseField(index = true)
  @SerializedName("createdBy")
  public String createdBy;
  @DatabaseField
  @SerializedName("lastUsed")
  public String lastUsed;
  @DatabaseField
  @SerializedName("contentMeta")
  public String contentMeta;

  public String getArchived() {
    return archived;
  }

  public String getContent() {
    return content;
  }

  public String getContentMeta() {
    return contentMeta;
  }

  /**
   * Parses contentMeta as a JSON object and its "Labs" value, stored as JSON array text, into a
   * JSONArray. A missing key or text that isn't a JSON array raises JSONException, which is
   * printed and leaves the result null.
   */
  public JSONArray getContentMetaLabsJson() {
    JSONArray contentMetaLabs = null;
    try {
      if (getContentMeta() != null) {
        JSONObject contentMetaJSONObject = new JSONObject(getContentMeta());
        String labs = contentMetaJSONObject.optString("Labs");
        if (labs != null) {
          contentMetaLabs = new JSONArray(labs);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return contentMetaLabs;
  }

  /**
   * Same steps as the labs getter for the "Prescription" key, but parse errors are logged to
   * analytics.
   */
  public JSONArray getContentMetaPrescriptionJson() {
    JSONArray jsonArray = null;
    try {
      if (getContentMeta() != null) {
        JSONObject contentMetaJSONObject = new JSONObject(getContentMeta());
        String prescription = contentMetaJSONObject.optString("Prescription");
        jsonArray = new JSONArray(prescription);
      }
    } catch (JSONException e) {
      AppAnalyticsEvents.logException(e);
    }
    return jsonArray;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  /**
   * Three outcomes: parsable contentMeta with diagnosisText returns that value, parsable
   * contentMeta without it returns null, and null or unparsable contentMeta falls through to
   * content. For example, contentMeta {"x":1} gives null, while a null contentMeta gives content.
   */
  public String getDiagnosisText() {
    try {
      if (getContentMeta() != null) {
        JSONObject jsonObject = new JSONObject(getContentMeta());
        if (jsonObject.has("diagnosisText")) {
          return jsonObject.optString("diagnosisText");
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }

    return getContent();
  }

  public String getDoctor() {
    return doctor;
  }

  public String getDomain() {
    return domain;
  }

  public String getFrequency() {
    return frequency;
  }

  public String getId() {
    return id;
  }

  @Deprecated
  public String getLastUsed() {
    return lastUsed;
  }

  public int getLocalId() {
    return localId;
  }

  public void setLocalId(int localId) {
    this.localId = localId;
  }

  @Deprecated
  public String getSubtopic() {
    return subtopic;
  }

  public String getTab() {
    return tab;
  }

  public String getTopic() {
    return topic;
  }

  public String getType() {
    return type;
  }

  @Deprecated
  public String getUpdatedAt() {
    return updatedAt;
  }

  public void setArchived(String archived) {
    this.archived = archived;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setContentMeta(String contentMeta) {
    this.contentMeta = contentMeta;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public void setDoctor(String doctor) {
    this.doctor = doctor;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setFrequency(String frequency) {
    this.frequency = frequency;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Deprecated
  public void setLastUsed(String lastUsed) {
    this.lastUsed = lastUsed;
  }

  @Deprecated
  public void setSubtopic(String subtopic) {
    this.subtopic = subtopic;
  }

  public void setTab(String tab) {
    this.tab = tab;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Deprecated
  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }

  /**
   * Sorts ascending by frequency, returning only -1, 0 or 1, and breaks ties by the contents'
   * natural string order. For example, frequencies "5" and "2" give 1, and equal frequencies with
   * contents "abc" and "abd" give a negative result. A null or non-numeric frequency throws
   * NumberFormatException.
   */
  @Override
  public int compareTo(Template another) {
    int frequencyDiff = Integer.parseInt(getFrequency()) - Integer.parseInt(another.getFrequency());
    return frequencyDiff > 0 ? 1 : frequencyDiff < 0 ? -1 : this.getContent().compareTo(another.getContent());
  }
}
