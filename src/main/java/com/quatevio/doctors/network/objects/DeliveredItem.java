/*
 * Holds one delivery record as three strings: which content was delivered, when it was delivered
 * locally, and from what source. Values are stored exactly as given, with no parsing or null
 * checks.
 */
package com.quatevio.doctors.network.objects;

public class DeliveredItem {
    private String contentId;
    /**
     * Kept as text in whatever format the caller supplies; nothing here parses or validates it.
     */
    private String localDeliveredAt;
    private String deliverySource;

    public DeliveredItem(String contentId, String localDeliveredAt, String deliverySource) {
        this.contentId = contentId;
        this.localDeliveredAt = localDeliveredAt;
        this.deliverySource = deliverySource;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDeliverySource() {
        return deliverySource;
    }

    public void setDeliverySource(String deliverySource) {
        this.deliverySource = deliverySource;
    }

    public String getLocalDeliveredAt() {
        return localDeliveredAt;
    }

    public void setLocalDeliveredAt(String localDeliveredAt) {
        this.localDeliveredAt = localDeliveredAt;
    }
}
