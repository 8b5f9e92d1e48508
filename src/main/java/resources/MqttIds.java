/*
 * Holds two resource ids as blank finals set in a static block; cannot be instantiated.
 */
package resources;

public final class MqttIds {
    public static final int mqtt_chuck_transaction;
    public static final int mqtt_transactions_list;

    static {
        mqtt_chuck_transaction = 2131689476;
        mqtt_transactions_list = 2131689477;
    }

    private MqttIds() {
    }
}
