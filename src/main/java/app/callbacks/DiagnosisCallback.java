package app.callbacks;

/**
 * The diagnosis screen as the chronic condition dialog's listener.
 */
public interface DiagnosisCallback {
}
