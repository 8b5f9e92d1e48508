/*
 * Holds one chat message, which is both a Gson JSON payload and an ORMLite row in table_messages.
 * The JSON key set by @SerializedName can differ from the stored column, and several fields exist
 * only in JSON. The string domain and the enum messageFrom record the sender. setDomain keeps the
 * two in step, and the role checks read domain. Three things compare messages, each by a different
 * time field: equals matches on contentLocalTime text, compareTo parses createdAt, and MessageSort
 * parses contentLocalTime as a number and breaks ties by server id and then topicbyuser.
 * createNotification and downloadFile hand the whole object to helper classes, while
 * getLocalConsultationId may query MessageDatabaseManager and cache the answer in the field.
 */
package com.quatevio.doctors.app.objects;

import android.text.TextUtils;

import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.NotificationHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.filetransfer.FileDownloader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_messages")
public class Message implements Serializable, Comparable<Message> {
    /**
     * These are the local_database status of a message, based on how it was sent/received.
     */
    public enum Status {
        /**
         * getStatus and setStatus(Status) use these values through the statusS field. The separate
         * string field status is written only by the deprecated setStatus(String).
         */
        @SerializedName(value = "SENT")
        SENT,
        @SerializedName(value = "NOT_SENT")
        NOT_SENT,
        @SerializedName(value = "FAIL")
        FAIL,
        @SerializedName(value = "RECEIVED")
        RECEIVED,
        @SerializedName(value = "RESENT")
        RESENT,
        @SerializedName(value = "UNKNOWN")
        UNKNOWN,
        @SerializedName(value = "UPLOAD")
        UPLOAD,


    }

    /**
     * different types of Messages.
     */
    public enum Type {
        @SerializedName(value = "TEXT")
        TEXT,
        @SerializedName(value = "ECG")
        ECG,
        @SerializedName(value = "IMAGE")
        IMAGE,
        @SerializedName(value = "FILE")
        FILE,
        @SerializedName(value = "WEBVIEW")
        WEBVIEW,
        @SerializedName(value = "BUTTON")
        BUTTON,
        @SerializedName(value = "FORM")
        FORM,
        @SerializedName(value = "DYNAMICMESSAGE")
        DYNAMICMESSAGE,
        @SerializedName(value = "PRESCRIPTION")
        PRESCRIPTION,
        @SerializedName(value = "DIAGNOSIS")
        DIAGNOSIS,
        @SerializedName(value = "LABS")
        LABS,
        SEPARATOR,
        @SerializedName(value = "REPORTANALYSIS")
        REPORTANALYSIS,
        @SerializedName(value = "PRESCRIPTION_TEMPLATE")
        PRESCRIPTION_TEMPLATE,
        @SerializedName(value = "INVISIBLE")
        INVISIBLE,
        @SerializedName(value = "FOLLOWUP_ADVICE")
        FOLLOWUP_ADVICE,
        @SerializedName(value = "SUMMARY")
        SUMMARY,
        @SerializedName(value = "MEDSCART")
        MEDSCART,
        @SerializedName(value = "DOCTOR_SUMMARY_TEMPLATE")
        DOCTOR_SUMMARY_TEMPLATE,
        @SerializedName(value = "ADVICE")
        ADVICE;

    }

    /**
     * Value signifying who sent the current message i.e. Doctor, Patient or Admin.
     */
    public enum MessageFrom {
        /**
         * setDomain normally derives this from the domain text. setMessageFrom sets it directly
         * without touching domain, so the two can disagree and the is* checks would follow domain.
         */
        @SerializedName(value = "DOCTOR")
        DOCTOR,
        @SerializedName(value = "PATIENT")
        PATIENT,
        @SerializedName(value = "ADMIN")
        ADMIN,

    }

    @SerializedName("patientId")
    @DatabaseField(index = true)
    String patientId;

    /**
     * isAdmin, isDoctor, isPatient, getSender and setDomain all call equalsIgnoreCase on this
     * value, so each throws NullPointerException while it is null.
     */
    @SerializedName("domain")
    @DatabaseField(index = true)
    String domain;

    @SerializedName("messageFrom")
    @DatabaseField(index = true)
    MessageFrom messageFrom;

    @SerializedName("type")
    @DatabaseField(index = true)
    Type type;

    @SerializedName("topic")
    @DatabaseField()
    String topic;

    @SerializedName("topicbyuser")
    @DatabaseField
    String topicbyuser;

    @SerializedName("name")
    @DatabaseField
    String name;

    @SerializedName("forwhom")
    @DatabaseField()
    String forwhom;

    @SerializedName("age")
    @DatabaseField
    String age;

    @SerializedName("gender")
    @DatabaseField()
    String gender;

    @SerializedName("relation")
    @DatabaseField()
    String relation;

    @SerializedName("prevDiagnosis")
    @DatabaseField()
    String prevDiagnosis;

    @SerializedName("archive")
    @DatabaseField()
    String archive;

    @SerializedName("allergies")
    @DatabaseField()
    String allergies;

    @SerializedName("fromUserId")
    @DatabaseField()
    String fromUserId;

    @SerializedName("email")
    @DatabaseField()
    String email;

    @SerializedName("phonenumber")
    @DatabaseField()
    String phonenumber;

    @SerializedName("doctorId")
    @DatabaseField()
    String doctorId;

    @SerializedName("status")
    @DatabaseField(index = true)
    String status;

    /**
     * Stored under its own column and JSON key "statusS", distinct from the "status" string above.
     * Only this field is returned by getStatus.
     */
    @SerializedName("statusS")
    @DatabaseField(index = true)
    Status statusS;

    @SerializedName("contentFwdTime")
    @DatabaseField()
    String contentFwdTime;

    @SerializedName("session")
    String session;

    @SerializedName("user")
    @DatabaseField()
    String user;

    @SerializedName("memberId")
    @DatabaseField()
    String memberId;

    @SerializedName("isForwarded")
    @DatabaseField()
    String isForwarded;

    @SerializedName("meta")
    @DatabaseField()
    String meta;

    @SerializedName("imei")
    @DatabaseField()
    String imei;

    @SerializedName("valid")
    @DatabaseField()
    String valid;

    @SerializedName("distance")
    @DatabaseField()
    String distance;

    @SerializedName("appversion")
    String appversion;

    @SerializedName("content")
    @DatabaseField()
    String content;

    @SerializedName("contentMeta")
    @DatabaseField()
    String contentMeta;


    /**
     * These read, delivery and notification flags are text, not booleans. The column default
     * "false" applies when a row is inserted without a value.
     */
    @SerializedName("read")
    @DatabaseField(defaultValue = "false",index = true)
    String read;

    @Deprecated
    String replied;

    @DatabaseField(defaultValue = "false",index = true)
    String localReadStatus;

    @SerializedName("platform")
    @DatabaseField(defaultValue = "Android")
    String platform;

    /**
     * Keeps the server's JSON "id" apart from the local generated key. getId and getMessageId
     * return the local key, not this one.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "serverMessageId", index = true)
    String serverMessageId;

    /**
     * ORMLite assigns this on insert when it is null. allowGeneratedIdInsert lets a message that
     * already carries a value be inserted with it. getId and setId expose it as text.
     */
    @SerializedName("localMessageId")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, index = true)
    Integer localMessageId;

    @SerializedName("localConsultationId")
    @DatabaseField(index = true)
    String localConsultationId;

    @SerializedName("contentId")
    @DatabaseField
    String contentId;

    /**
     * Expected to be a number written as text. MessageSort parses it with Long.parseLong, and
     * equals compares it as text ignoring case.
     */
    @SerializedName("contentLocalTime")
    @DatabaseField(index = true)
    String contentLocalTime;

    /**
     * Filled from JSON "createdAt". getDateTime and compareTo parse it as UTC with the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z', so other layouts give a null date.
     */
    @SerializedName("createdAt")
    @DatabaseField(index = true)
    String contentCreationTime;

    @SerializedName("consultationId")
    @DatabaseField(index = true)
    String consultationId;


    @SerializedName("delivered")
    @DatabaseField(defaultValue = "false",index = true)
    String delivered;

    @SerializedName("notificationShown")
    @DatabaseField(defaultValue = "false",index = true)
    String notificationShown;

    @SerializedName("localNotificationShown")
    @DatabaseField(defaultValue = "false",index = true)
    String localNotificationShown;

    @SerializedName("deliveredAt")
    @DatabaseField()
    String deliveredAt;

    @SerializedName("localDeliveredAt")
    @DatabaseField(index = true)
    String localDeliveredAt;

    @SerializedName("readAt")
    @DatabaseField()
    String readAt;

    @SerializedName("deliverySource")
    @DatabaseField()
    String deliverySource;

    @SerializedName("tryingWithRetrofit")
    @DatabaseField(defaultValue = "false")
    String tryingWithRetrofit;


    @SerializedName("errorMsg")
    String errorMsg;
    /**
     * Starts at 0. incrementUploadAttemptNumber raises it one step at a time, and
     * setUploadAttemptNumber replaces it.
     */
    @SerializedName("uploadAttemptNumber")
    @DatabaseField
    int uploadAttemptNumber = 0;
    @SerializedName("downloadAttemptNumber")
    @DatabaseField(index = true)
    int downloadAttemptNumber = 0;

    /**
     * Holds JSON text. getFileData parses it again on every call rather than keeping the parsed
     * object.
     */
    @SerializedName("fileData")
    @DatabaseField()
    String fileData;



    /**
     * hasDiff compares downloadStatus and downloadPercentage to decide whether a newer copy of the
     * message changed.
     */
    @SerializedName("downloadStatus")
    @DatabaseField(index = true)
    int downloadStatus;


    @SerializedName("downloadPercentage")
    @DatabaseField(defaultValue = "0",index = true)
    String downloadPercentage;




    @SerializedName("success")
    String success;

    public void incrementUploadAttemptNumber() {
        uploadAttemptNumber++;
    }


    @SerializedName("adminMessageType")
    @DatabaseField
    String adminMessageType;


    @SerializedName("appointmentType")
    @DatabaseField()
    String appointmentType;


    @SerializedName("botResponse")
    @DatabaseField(defaultValue = "")
    String botResponse;

    public void createNotification() {
        // Constructing the helper is enough; the instance is not kept.
        new NotificationHelper(this);
    }

    /**
     * Passes this message to FileDownloader and starts it with the flag true. Any exception while
     * building or starting the downloader is logged through AppAnalyticsEvents and does not reach
     * the caller.
     */
    public void downloadFile() {
        try {
            new FileDownloader(this).startDownload(true);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Two messages are equal when their local content times match, ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        // Equality rests only on contentLocalTime; a message without one equals no other.
        if (o == null)
            return false;
        // isAssignableFrom admits Message and any subclass of it. Any other class is unequal.
        if (!Message.class.isAssignableFrom(o.getClass()))
            return false;
        // For example, "1700" against "1700" is equal. If this message's time is null, the result
        // is false even when the other's is null too.
        return contentLocalTime != null && contentLocalTime.equalsIgnoreCase(((Message) o).contentLocalTime);
    }

    public String getAdminMessageType() {
        return adminMessageType;
    }

    public String getAge() {
        return age;
    }

    @Deprecated
    public String getAllergies() {
        return allergies;
    }

    @Deprecated
    public String getAppointmentType() {
        return appointmentType;
    }



    public String getAppversion() {
        return appversion;
    }

    @Deprecated
    public String getArchive() {
        return archive;
    }

    public String getBotResponse() {
        return botResponse;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getContent() {
        return content;
    }

    public String getContentCreationTime() {
        return contentCreationTime;
    }

    @Deprecated
    public String getContentFwdTime() {
        return contentFwdTime;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentLocalTime() {
        return contentLocalTime;
    }

    public String getContentMeta() {
        return contentMeta;
    }

    public String getDelivered() {
        return delivered;
    }

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public String getDeliverySource() {
        return deliverySource;
    }

    @Deprecated
    public String getDistance() {
        return distance;
    }

    @Deprecated
    public String getDoctorId() {
        return doctorId;
    }

    @Deprecated
    public Date getDateTime() {
        String creationTime = getContentCreationTime();
        String[] parsePatterns = DoctorAppUtils.dosageLabels;
        // A new formatter is built on each call, so no instance is shared between threads, which
        // SimpleDateFormat does not support. Its time zone is fixed to UTC, so the trailing Z in
        // the text is matched literally and not read as a zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            // A null creation time makes parse throw NullPointerException, which the multi-catch
            // logs the same way as a pattern mismatch.
            d = simpleDateFormat.parse(creationTime);
        } catch (ParseException | NullPointerException e) {
            AppAnalyticsEvents.logException(e);
        }

        // Null when the time is missing or does not match the pattern; the exception is logged
        // rather than thrown.
        return d;
    }



    public String getDomain() {
        return domain;
    }

    public int getDownloadAttemptNumber() {
        return downloadAttemptNumber;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Deprecated
    public String getEmail() {
        return email;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public JSONObject getFileData() {
        // TextUtils.isEmpty covers both null and "". Text that is not a JSON object prints its
        // stack trace and falls through to return null, so callers must handle null either way.
        if(!TextUtils.isEmpty(fileData)){

            try
            {
               return new JSONObject(fileData);
            }  catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return null;

    }



    @Deprecated
    public String getForwhom() {
        return forwhom;
    }

    @Deprecated
    public String getFromUserId() {
        return fromUserId;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        // Concatenation turns a null id into the text "null". setId would then throw if that text
        // were passed back.
        return localMessageId + "";
    }

    public String getImei() {
        return imei;
    }

    @Deprecated
    public String getIsForwarded() {
        return isForwarded;
    }

    public String getLocalConsultationId() {
        // Resolves the local consultation id from the server consultationId and writes it into the
        // field, but does not save the row. If the lookup returns null, the next call queries
        // again. If consultationId is also null, it returns null without a lookup.
        if (localConsultationId == null && consultationId!=null)
            localConsultationId = MessageDatabaseManager.getInstance().getLocalConsultationId(consultationId);
        return localConsultationId;
    }

    public String getLocalDeliveredAt() {
        return localDeliveredAt;
    }

    public Integer getLocalMessageId() {
        return localMessageId;
    }

    public String getLocalNotificationShown() {
        return localNotificationShown;
    }

    public String getLocalReadStatus() {
        return localReadStatus;
    }

    @Deprecated
    public String getMemberId() {
        return memberId;
    }

    /**
     * You can use it to know if the message was sent by Patient/Doctor.
     *
     * @return Enum value
     */
    public MessageFrom getMessageFrom() {
        return messageFrom;
    }

    @Deprecated
    public String getMessageId() {
        // Returns the local generated id, not serverMessageId.
        return getId();
    }

    @Deprecated
    public String getMeta() {
        return meta;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public String getNotificationShown() {
        return notificationShown;
    }

    public String getPatientId() {
        return patientId;
    }

    @Deprecated
    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPlatform() {
        return platform;
    }

    @Deprecated
    public String getPrevDiagnosis() {
        return prevDiagnosis;
    }

    public String getRead() {
        return read;
    }

    public String getReadAt() {
        return readAt;
    }

    @Deprecated
    public String getRelation() {
        return relation;
    }

    @Deprecated
    public String getReplied() {
        return replied;
    }

    @Deprecated
    public boolean getSender() {

        // True only when domain is "PATIENT" in any letter case. Any other value, including
        // "ADMIN", gives false.
        return domain.equalsIgnoreCase("PATIENT");

    }

    public String getServerMessageId() {
        return serverMessageId;
    }

    public String getSession() {
        return session;
    }

    public Status getStatus() {
        // Reads the enum field statusS. The string status written by setStatus(String) plays no
        // part here.
        return statusS;
    }

    public String getSuccess() {
        return success;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicbyuser() {
        return topicbyuser;
    }

    @Deprecated
    public String getTryingWithRetrofit() {
        return tryingWithRetrofit;
    }

    /**
     * You can use it to get the type and hence display the content in the correct format i.e.
     * ECG, Image, File, etc.
     *
     * @return Enum value
     */
    public Type getType() {
        return type;
    }

    public int getUploadAttemptNumber() {
        return uploadAttemptNumber;
    }

    public String getUser() {
        return user;
    }

    @Deprecated
    public String getValid() {
        return valid;
    }


    public boolean hasDiff(Message currentMessage) {
        // Compares this message, as currently held, with currentMessage and reports whether
        // currentMessage has news. That means a deliveredAt or readAt this one lacks, a different
        // download status, or a different download percentage. currentMessage must be non-null,
        // because these first checks sit outside the try.
        if (getDeliveredAt() == null && currentMessage.getDeliveredAt() != null) {
            return true;
        }
        if (getReadAt() == null && currentMessage.getReadAt() != null) {
            return true;
        }
        try {
            // Example: this message with download status 1 against one with 2 returns true without
            // looking at percentages.
            if (getDownloadStatus() != currentMessage.getDownloadStatus()) {
                return true;
            } else if (!TextUtils.isEmpty(getDownloadPercentage()) && !TextUtils.isEmpty(getDownloadPercentage()) && !getDownloadPercentage().equalsIgnoreCase(currentMessage.getDownloadPercentage()))
                return true;
        }catch (Exception  e)
        {
            // Any exception in the download comparison counts as a difference, so the caller
            // treats the message as changed rather than missing an update.
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public boolean isAdmin() {
        // Matches in any case, so "admin" and "Admin" both count. This also holds for isDoctor and
        // isPatient below.
        return domain.equalsIgnoreCase("ADMIN");
    }

    public boolean isDoctor() {
        if (domain.equalsIgnoreCase("DOCTOR"))
            return true;
        return false;
    }

    public boolean isPatient() {
        if (domain.equalsIgnoreCase("PATIENT"))
            return true;
        return false;
    }

    public void setAdminMessageType(String adminMessageType) {
        this.adminMessageType = adminMessageType;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Deprecated
    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    @Deprecated
    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    @Deprecated
    public void setArchive(String archive) {
        this.archive = archive;
    }

    public void setBotResponse(String botResponse) {
        this.botResponse = botResponse;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentCreationTime(String contentCreationTime) {
        this.contentCreationTime = contentCreationTime;
    }

    @Deprecated
    public void setContentFwdTime(String contentFwdTime) {
        this.contentFwdTime = contentFwdTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentLocalTime(String contentLocalTime) {
        this.contentLocalTime = contentLocalTime;
    }

    public void setContentMeta(String contentMeta) {
        this.contentMeta = contentMeta;
    }

    public void setDelivered(String delivered) {
        this.delivered = delivered;
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setDeliverySource(String deliverySource) {
        this.deliverySource = deliverySource;
    }

    @Deprecated
    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Deprecated
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }


    public void setDomain(String domain) {
        this.domain = domain;
        // The domain is stored first, so a null argument is kept and then throws
        // NullPointerException here. "patient", "Doctor" or "ADMIN" in any case picks the matching
        // MessageFrom. Any other text is stored while messageFrom keeps its previous value.
        if (domain.equalsIgnoreCase("PATIENT")) {
            this.messageFrom = MessageFrom.PATIENT;
        } else if (domain.equalsIgnoreCase("DOCTOR")) {
            this.messageFrom = MessageFrom.DOCTOR;
        } else if (domain.equalsIgnoreCase("ADMIN")) {
            this.messageFrom = MessageFrom.ADMIN;
        }
    }

    public void setDownloadAttemptNumber(int downloadAttemptNumber) {
        this.downloadAttemptNumber = downloadAttemptNumber;
    }


    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Deprecated
    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    @Deprecated
    public void setForwhom(String forwhom) {
        this.forwhom = forwhom;
    }

    @Deprecated
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String mid) {
        // Parses with Integer.parseInt, so "42" sets localMessageId to 42. Null or non-numeric
        // text such as "null" throws NumberFormatException and leaves the id unchanged.
        this.localMessageId = Integer.parseInt(mid);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Deprecated
    public void setIsForwarded(String isForwarded) {
        this.isForwarded = isForwarded;
    }

    public void setLocalConsultationId(String localConsultationId) {
        this.localConsultationId = localConsultationId;
    }

    public void setLocalDeliveredAt(String localDeliveredAt) {
        this.localDeliveredAt = localDeliveredAt;
    }

    public void setLocalMessageId(Integer localMessageId) {
        this.localMessageId = localMessageId;
    }

    public void setLocalNotificationShown(String localNotificationShown) {
        this.localNotificationShown = localNotificationShown;
    }

    public void setLocalReadStatus(String localReadStatus) {
        this.localReadStatus = localReadStatus;
    }

    @Deprecated
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMessageFrom(MessageFrom messageFrom) {
        // Writes only messageFrom; domain, which the is* checks read, stays as it was.
        this.messageFrom = messageFrom;
    }

    @Deprecated
    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationShown(String notificationShown) {
        this.notificationShown = notificationShown;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Deprecated
    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Deprecated
    public void setPrevDiagnosis(String prevDiagnosis) {
        this.prevDiagnosis = prevDiagnosis;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setReadAt(String readAt) {
        this.readAt = readAt;
    }

    @Deprecated
    public void setRelation(String relation) {
        this.relation = relation;
    }

    @Deprecated
    public void setReplied(String replied) {
        this.replied = replied;
    }

    public void setServerMessageId(String serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setStatus(Status statusS) {
        this.statusS = statusS;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicbyuser(String topicbyuser) {
        this.topicbyuser = topicbyuser;
    }

    @Deprecated
    public void setTryingWithRetrofit(String tryingWithRetrofit) {
        this.tryingWithRetrofit = tryingWithRetrofit;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUploadAttemptNumber(int uploadAttemptNumber) {
        this.uploadAttemptNumber = uploadAttemptNumber;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Deprecated
    public void setValid(String valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Builds one "key:value" line per field for a subset of fields, with null values printed
        // as "null". Fields such as status, statusS, delivered and fileData are left out.
        String mesg = "";
        mesg += "patientId:" + patientId + "\n";
        mesg += "domain:" + domain + "\n";
        mesg += "topic:" + topic + "\n";
        mesg += "type:" + type + "\n";
        mesg += "read:" + read + "\n";
        mesg += "topicbyuser:" + topicbyuser + "\n";
        mesg += "Age:" + age + "\n";
        mesg += "Gender:" + gender + "\n";
        mesg += "Content:" + content + "\n";
        mesg += "Allergies:" + allergies + "\n";
        mesg += "Distance:" + distance + "\n";
        mesg += "prevDiag:" + prevDiagnosis + "\n";
        mesg += "localMessageId:" + localMessageId + "\n";
        mesg += "contentId:" + contentId + "\n";
        mesg += "serverMessageId:" + serverMessageId + "\n";
        mesg += "creationTime:" + contentCreationTime + "\n";
        mesg += "localConsultationId:" + localConsultationId + "\n";
        mesg += "consultationId:" + consultationId + "\n";
        mesg += "fromuserId:" + fromUserId + "\n";
        mesg += "meta:" + meta + "\n";
        mesg += "user:" + user + "\n";
        mesg += "MessageFrom:" + messageFrom + "\n";
        mesg += "contentMeta:" + contentMeta + "\n";
        mesg += "localReatStatus:" + localReadStatus + "\n";

        return mesg;
    }

    @Override
    @Deprecated
    public int compareTo(Message another) {
        // A message whose createdAt is missing or unparseable compares equal to every other
        // message, so it does not take a fixed place in a sort.
        if (getDateTime() == null || another.getDateTime() == null)
            return 0;
        // Each getDateTime call parses the text again, so one comparison runs up to four parses.
        int c = getDateTime().compareTo(another.getDateTime());
        // Equal times are broken by local ids compared as text, not as numbers. 10 sorts before 9
        // because '1' precedes '9', and a null id becomes "null".
        if (c != 0)
            return c;
        else
            return (localMessageId + "").compareTo(another.localMessageId + "");
    }

    @Deprecated
    public void setStatus(String status) {
        // Writes only the stored string column status. statusS, and so getStatus, stay unchanged.
        this.status = status;
    }

    /**
     * These are the Custom Comparators for the "Class Messages" implementing "Comparator" interface.
     */
    public static class MessageSort implements Comparator<Message> {


        @Override
        public int compare(Message l, Message r) {
            // Times start at 0, so a null or unparseable contentLocalTime sorts as 0, before any
            // positive time. For example, a message with no time sorts ahead of one at 1700.
            long lcol = 0, rcol = 0;
            if (l.getContentLocalTime() != null) {
                try {
                    lcol = Long.parseLong(l.getContentLocalTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (r.getContentLocalTime() != null) {
                try {
                    rcol = Long.parseLong(r.getContentLocalTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The server-id tie-break runs only when the times are equal and both messages already
            // have a server id. If either lacks one, the topicbyuser step below decides.
            if (lcol == rcol && l.getServerMessageId() != null && r.getServerMessageId() != null) {
                try {
                    int id1 = Integer.parseInt(l.getServerMessageId());
                    int id2 = Integer.parseInt(r.getServerMessageId());
                    // Server ids only break a tie of local times, so a message keeps its place
                    // once it gets one. Nudges the lower server id one unit earlier. For example,
                    // both at 1700 with ids 5 and 8 gives 1699 against 1700.
                    if (id1 < id2) {
                        lcol = lcol - 1;
                    } else if (id1 > id2) {
                        rcol = rcol - 1;
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric server id leaves the times tied.
                    e.printStackTrace();
                }
            }
            // Reached still tied: each side with a non-null topicbyuser has 1 subtracted, so it
            // sorts first. For example, both at 1700 with only l having topicbyuser gives 1699
            // against 1700 and returns -1. If both or neither have one, they stay tied and 0 is
            // returned.
            if (lcol == rcol) {
                if (l.getTopicbyuser() != null) {
                    lcol = lcol - 1;
                }
                if (r.getTopicbyuser() != null) {
                    rcol = rcol - 1;
                }
            }
            // Only the sign is returned, 1, -1 or 0, so the gap between two long times never has
            // to fit in an int.
            if (lcol > rcol)
                return 1;
            else if (lcol < rcol)
                return -1;

            return 0;
        }


    }
}
