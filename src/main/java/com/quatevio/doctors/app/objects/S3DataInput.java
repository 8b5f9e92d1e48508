/*
 * Request body for the presigned-link call, turned into JSON through the @SerializedName keys,
 * each of which matches its field name exactly, appversion included in lower case. Every field is
 * a string set one at a time, and an unset field stays null.
 */
package com.quatevio.doctors.app.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the s3util/getUploadLink/ request, which asks for a presigned link to upload or
 * download one file.
 */
public class S3DataInput {

    /**
     * "upload" or "download".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private String id;

    /**
     * CreateSignature sets this to image/png after the rest of the input is built, so that value
     * replaces anything set earlier.
     */
    @SerializedName("contentType")
    private String contentType;

    @SerializedName("uploadType")
    private String uploadType;

    @SerializedName("domain")
    private String domain;

    @SerializedName("user")
    private String user;

    @SerializedName("appversion")
    private String appversion;

    /**
     * The empty constructor leaves all eight fields null, so callers must set the ones the
     * endpoint needs before the body is sent.
     */
    public S3DataInput() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
