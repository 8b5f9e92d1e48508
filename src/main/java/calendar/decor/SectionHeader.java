/*
 * Holds the label text for one section header.
 */
package calendar.decor;

public final class SectionHeader {
    private String label;

    public SectionHeader(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
