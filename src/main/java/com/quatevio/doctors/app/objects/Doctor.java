/*
 * Holds a doctor's profile as Gson fills it from the SerializedName keys, and mirrors most fields
 * into SecurePrefs so the values outlive the instance. Each mirrored setter writes the field and
 * then the preference under the same key. Each mirrored getter loads the preference into a null
 * field and caches it there, with a default that is usually "NA". Deprecated members only read and
 * write their field and never touch preferences. setProfile also parses the profile as JSON and
 * fills the experience, address and qualification preferences from it.
 */
package com.quatevio.doctors.app.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.preferences.SecurePrefs;

@SuppressWarnings({"CanBeFinal", "unused", "WeakerAccess"})
public class Doctor implements Serializable {

    @SerializedName("active")
    private boolean active;

    @SerializedName("address")
    private String address;

    @SerializedName("awards")
    private String awards;

    @SerializedName("consultationCount")
    private int consultationCount;

    @SerializedName("docsMateTopic")
    private String docsMateTopic;

    @SerializedName("education")
    private String education;

    @SerializedName("email")
    private String email;

    @SerializedName("experience")
    private String experience;

    @SerializedName("fee")
    private String fee;

    @SerializedName("hospital")
    private String hospital;

    @SerializedName("id")
    private String id;

    @SerializedName("imageLocation")
    private String imageLocation;

    @SerializedName("images")
    private String images;

    @SerializedName("imageurl")
    private String imageurl;

    @SerializedName("languages")
    private String languages;

    // This field has no SerializedName, so Gson matches it by the field name itself; the same
    // holds for meta and sex.
    private String location;

    @SerializedName("membership")
    private String membership;

    private String meta;

    @SerializedName("name")
    private String name;

    @SerializedName("onoff")
    private int onoff;

    @SerializedName("phonenumber")
    private String phonenumber;

    @SerializedName("profile")
    private String profile;
    @SerializedName("qualification")
    private String qualification;

    @SerializedName("recommendation")
    private int recommendation;

    @SerializedName("registrationId")
    private String registrationId;

    @SerializedName("services")
    private String services;

    private String sex;

    @SerializedName("signature")
    private String signature;
    @SerializedName("speciality")
    private String speciality;

    @SerializedName("specialization")
    private String specialization;

    @SerializedName("thumbnails")
    private String thumbnails;

    @SerializedName("topic")
    private String topic;

    @SerializedName("username")
    private String username;

    @SerializedName("verified")
    private String verified;

    // A null field means the value has not been loaded yet. The stored preference, or "NA" if
    // there is none, is cached in the field so later calls skip the lookup. An empty string counts
    // as loaded.
    public String getAddress() {
        if (address == null) {
            address = SecurePrefs.getStringPref("address", "NA");
        }
        return address;
    }

    // Like every deprecated accessor here, this works only on the Gson-filled field, so the value
    // is lost with the instance.
    @Deprecated
    public String getAwards() {
        return awards;
    }

    @Deprecated
    public int getConsultationCount() {
        return consultationCount;
    }

    public String getDocsMateTopic() {
        return docsMateTopic;
    }

    @Deprecated
    public String getEducation() {
        return education;
    }

    public String getEmail() {
        if (email == null) {
            email = SecurePrefs.getStringPref("email", "NA");
        }
        return email;
    }

    public String getExperience() {
        if (experience == null) {
            experience = SecurePrefs.getStringPref("experience", "NA");
        }
        return experience;
    }

    @Deprecated
    public String getFee() {
        return fee;
    }

    @Deprecated
    public String getHospital() {
        return hospital;
    }

    // Unlike the other getters, an empty id also triggers the lookup, and the default is "" rather
    // than "NA". A missing id therefore comes back as "", and while the stored id stays empty,
    // every call reads the preference again.
    public String getId() {
        if (id == null || id.isEmpty()) {
            id = SecurePrefs.getStringPref("id", "");
        }
        return id;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    @Deprecated
    public String getImages() {
        return images;
    }

    @Deprecated
    public String getImageurl() {
        return imageurl;
    }

    @Deprecated
    public String getLanguages() {
        return languages;
    }

    public String getLocation() {
        if (location == null) {
            location = SecurePrefs.getStringPref("location", "NA");
        }
        return location;
    }

    @Deprecated
    public String getMembership() {
        return membership;
    }

    public String getMeta() {
        if (meta == null) {
            meta = SecurePrefs.getStringPref("meta", "NA");
        }
        return meta;
    }

    public String getName() {
        if (name == null) {
            name = SecurePrefs.getStringPref("name", "NA");
        }
        return name;
    }

    @Deprecated
    public int getOnoff() {
        return onoff;
    }

    // The default here is "" rather than "NA", so callers test for an empty number rather than the
    // "NA" marker.
    public String getPhonenumber() {
        if (phonenumber == null) {
            phonenumber = SecurePrefs.getStringPref("phonenumber", "");
        }
        return phonenumber;
    }

    public String getProfile() {
        if (profile == null) {
            profile = SecurePrefs.getStringPref("profile", "NA");
        }
        return profile;
    }

    public String getQualification() {
        if (qualification == null) {
            qualification = SecurePrefs.getStringPref("qualification", "NA");
        }
        return qualification;
    }

    @Deprecated
    public int getRecommendation() {
        return recommendation;
    }

    public String getRegistrationId() {
        if (registrationId == null) {
            registrationId = SecurePrefs.getStringPref("registrationId", "NA");
        }
        return registrationId;
    }

    @Deprecated
    public String getServices() {
        return services;
    }

    public String getSex() {
        if (sex == null) {
            sex = SecurePrefs.getStringPref("sex", "NA");
        }
        return sex;
    }

    // The fallback is the raw name field, not getName(), so it is null unless name was set or
    // loaded on this instance earlier.
    public String getSignature() {
        if (signature == null) {
            signature = SecurePrefs.getStringPref("signature", name);
        }
        return signature;
    }

    public String getSpeciality() {
        if (speciality == null) {
            speciality = SecurePrefs.getStringPref("speciality", "NA");
        }
        return speciality;
    }

    @Deprecated
    public String getSpecialization() {
        return specialization;
    }

    @Deprecated
    public String getThumbnails() {
        return thumbnails;
    }

    // The default is an empty string, matching getDocsMateTopic's unset value rather than the "NA"
    // marker.
    public String getTopic() {
        if (topic == null) {
            topic = SecurePrefs.getStringPref("topic", "");
        }
        return topic;
    }

    @Deprecated
    public String getUsername() {
        return username;
    }

    // The verified state is a string, and it defaults to "false" when nothing is stored.
    public String getVerified() {
        if (verified == null) {
            verified = SecurePrefs.getStringPref("verified", "false");
        }
        return verified;
    }

    @Deprecated
    public boolean isActive() {
        return active;
    }

    @Deprecated
    public void setActive(boolean active) {
        this.active = active;
    }

    // The value is written through to the preference so a later instance's getAddress can restore
    // it. Passing null leaves the field null, so the next getAddress reads the preference again.
    public void setAddress(String address) {
        this.address = address;
        SecurePrefs.putStringPref("address", address);
    }

    @Deprecated
    public void setAwards(String awards) {
        this.awards = awards;
    }

    @Deprecated
    public void setConsultationCount(int consultationCount) {
        this.consultationCount = consultationCount;
    }

    // Not persisted, unlike setTopic, so this value exists only on this instance.
    public void setDocsMateTopic(String docsMateTopic) {
        this.docsMateTopic = docsMateTopic;
    }

    @Deprecated
    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
        SecurePrefs.putStringPref("email", email);
    }

    public void setExperience(String experience) {
        this.experience = experience;
        SecurePrefs.putStringPref("experience", experience);
    }

    @Deprecated
    public void setFee(String fee) {
        this.fee = fee;
    }

    @Deprecated
    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    // The stored id is what getId falls back to when the field is null or empty.
    public void setId(String id) {
        this.id = id;
        SecurePrefs.putStringPref("id", id);
    }

    // Not persisted, so getImageLocation returns null on any instance where this was never set and
    // Gson did not fill it.
    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    @Deprecated
    public void setImages(String images) {
        this.images = images;
    }

    @Deprecated
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    @Deprecated
    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLocation(String location) {
        this.location = location;
        SecurePrefs.putStringPref("location", location);
    }

    @Deprecated
    public void setMembership(String membership) {
        this.membership = membership;
    }

    public void setMeta(String meta) {
        this.meta = meta;
        SecurePrefs.putStringPref("meta", meta);
    }

    public void setName(String name) {
        this.name = name;
        SecurePrefs.putStringPref("name", name);
    }

    @Deprecated
    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;

        SecurePrefs.putStringPref("phonenumber", phonenumber);

    }

    // Stores the raw profile string, then reads it as a JSON object and copies its experience,
    // address and qualification entries into their preferences. optString yields "" for an absent
    // key, so those preferences become empty. Only the preferences change, not the cached fields,
    // so an instance that already loaded those fields keeps the old values. A string that is not a
    // JSON object is printed as a JSONException, and only the raw profile is saved.
    public void setProfile(String profile) {
        this.profile = profile;
        SecurePrefs.putStringPref("profile", profile);

        try {
            JSONObject jsonObject = new JSONObject(profile);
            SecurePrefs.putStringPref("experience", jsonObject.optString("experience"));
            SecurePrefs.putStringPref("address", jsonObject.optString("address"));
            SecurePrefs.putStringPref("qualification", jsonObject.optString("qualification"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
        SecurePrefs.putStringPref("qualification", qualification);
    }

    @Deprecated
    public void setRecommendation(int recommendation) {
        this.recommendation = recommendation;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        SecurePrefs.putStringPref("registrationId", registrationId);
    }

    @Deprecated
    public void setServices(String services) {
        this.services = services;
    }

    // A null sex is not written, so the stored value survives, and the next getSex reloads it into
    // the now-null field.
    public void setSex(String sex) {
        this.sex = sex;
        if (sex != null) {
            SecurePrefs.putStringPref("sex", sex);
        }
    }

    public void setSignature(String signature) {
        this.signature = signature;
        SecurePrefs.putStringPref("signature", signature);
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
        SecurePrefs.putStringPref("speciality", speciality);
    }

    @Deprecated
    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    @Deprecated
    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTopic(String topic) {
        this.topic = topic;
        SecurePrefs.putStringPref("topic", topic);
    }

    @Deprecated
    public void setUsername(String username) {
        this.username = username;
    }

    // The preference is written before the field; getVerified only consults the preference when
    // the field is null.
    public void setVerified(String verified) {
        SecurePrefs.putStringPref("verified", verified);
        this.verified = verified;
    }
}
