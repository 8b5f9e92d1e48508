package listeners;

/**
 * Marks the prescription page that the prescription rows report to; each row casts it to
 * PrescriptionFragment to call the action it needs.
 */
public interface ActionListener {
}
