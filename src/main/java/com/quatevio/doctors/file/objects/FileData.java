/*
 * Holds one file record as it moves between Gson-mapped JSON and the app, with plain getters and
 * setters. toJson builds an org.json object by hand. The int constants are the download states
 * that TaskRunner polls for; no field in this class stores them.
 */
package com.quatevio.doctors.file.objects;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FileData {

    @SerializedName("fileType")
    private String fileType;

    @SerializedName("fileLocation")
    private String fileLocation;

    @SerializedName("mimeType")
    private String mimeType;

    @SerializedName("userFilename")
    private String userFilename;

    @SerializedName("patientId")
    private String patientId;

    @SerializedName("user")
    private String user;

    @SerializedName("domain")
    private String domain;

    /**
     * Read from the key file_size, and kept as a string; nothing here parses it as a number.
     */
    @SerializedName("file_size")
    private String fileSize;

    @SerializedName("fileName")
    private String fileName;

    /**
     * Gson leaves this false when the key is absent from the JSON.
     */
    @SerializedName("uploadStatus")
    private boolean uploadStatus;

    @SerializedName("source")
    private String source;

    @SerializedName("downloadURL")
    private String downloadURL;

    /**
     * A long that stays 0 when the key is absent; its unit is not set in this class.
     */
    @SerializedName("downloadURLExpiry")
    private long downloadURLExpiry;

    /**
     * In TaskRunner, QUEUED and DOWNLOADING keep the polling loop running, while FAILED,
     * DOWNLOADED and NOT_DOWNLOADED end it.
     */
    public static final int FAILED = -1;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int NOT_DOWNLOADED = 0;
    public static final int QUEUED = 3;

    public String getDomain() {
        return domain;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public long getDownloadURLExpiry() {
        return downloadURLExpiry;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getSource() {
        return source;
    }

    public String getUser() {
        return user;
    }

    public String getUserFilename() {
        return userFilename;
    }

    public boolean isUploadStatus() {
        return uploadStatus;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setDownloadURLExpiry(long downloadURLExpiry) {
        this.downloadURLExpiry = downloadURLExpiry;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserFilename(String userFilename) {
        this.userFilename = userFilename;
    }

    /**
     * Builds the object from the getters. JSONObject.put with a null value removes the key, so
     * null fields are simply absent from the output.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // If a put throws, the stack trace is printed and the keys added so far are still
        // returned.
        try {
            object.put("fileType",getFileType());
            object.put("fileLocation",getFileLocation());
            object.put("mimeType",getMimeType());
            object.put("userFilename",getUserFilename());
            object.put("patientId",getPatientId());
            object.put("user",getUser());
            object.put("domain",getDomain());
            object.put("source",getSource());
            object.put("file_size",getFileSize());
            object.put("fileName",getFileName());
            // The boolean goes in as a JSON true or false, not as a string.
            object.put("uploadStatus",isUploadStatus());
            object.put("downloadURL",getDownloadURL());
            object.put("downloadURLExpriy",getDownloadURLExpiry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
