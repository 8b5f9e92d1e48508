/*
 * Holds one payout transaction as Gson maps it from JSON, and each @SerializedName key matches its
 * field name. PayoutTransactionListType supplies the generic list type for parsing many at once,
 * and the getters and setters read and write the fields with no checks.
 */
package com.quatevio.doctors.payout.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Class implementation for representing a payout transaction
 */
public class PayoutTransaction {

    @SerializedName("txnType")
    private String txnType;

    /**
     * Boxed Double, so it stays null when the JSON has no credit key, and callers that unbox it
     * must check for null first.
     */
    @SerializedName("credit")
    private Double credit;

    @SerializedName("txnNotes")
    private String txnNotes;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("txnRefId")
    private Integer txnRefId;


    public String getCreatedAt() {
        return createdAt;
    }

    public Double getCredit() {
        return credit;
    }

    public String getTxnNotes() {
        return txnNotes;
    }

    public Integer getTxnRefId() {
        return txnRefId;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public void setTxnNotes(String txnNotes) {
        this.txnNotes = txnNotes;
    }

    public void setTxnRefId(Integer txnRefId) {
        this.txnRefId = txnRefId;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

}
