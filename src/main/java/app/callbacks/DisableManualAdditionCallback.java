package app.callbacks;

/**
 * Told by each page of the MDM medicine search whether the doctor may still add a medicine by
 * hand (the back end's disableManualAddition).
 */
public interface DisableManualAdditionCallback {

    void setDisableManualAddition(boolean disableManualAddition);
}
