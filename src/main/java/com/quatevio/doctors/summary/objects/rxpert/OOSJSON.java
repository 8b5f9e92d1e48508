package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stock details of an out-of-stock medicine: the label for its row (tag, e.g. "out of stock"), a
 * note, the brand to swap in and the other brands the doctor may pick.
 */
public class OOSJSON {

    @SerializedName("alternatesAvailable")
    private boolean alternatesAvailable;
    @SerializedName("OOSVerbose")
    private String OOSVerbose;
    @SerializedName("tag")
    private String tag;
    @SerializedName("OOSSwapItem")
    private OOSSwapItem OOSSwapItem;
    @SerializedName("OOSAlternateBrands")
    private List<OOSAlternateBrand> OOSAlternateBrands;

    public boolean getAlternatesAvailable() {
        return alternatesAvailable;
    }

    public String getOOSVerbose() {
        return OOSVerbose;
    }

    public String getTag() {
        return tag;
    }

    public OOSSwapItem getOOSSwapItem() {
        return OOSSwapItem;
    }

    public List<OOSAlternateBrand> getOOSAlternateBrands() {
        return OOSAlternateBrands;
    }
}
