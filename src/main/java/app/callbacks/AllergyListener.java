package app.callbacks;

/**
 * The medicine screen as the allergy dialog's listener; the dialog calls the screen's
 * markAllergic and showAllergies on it.
 */
public interface AllergyListener {
}
