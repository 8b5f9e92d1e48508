/*
 * Tells the decoration which positions start sections and their header.
 */
package calendar.decor;

public interface SectionProvider {
    Boolean isSectionStart(int position);

    SectionHeader getSectionHeader(int position);
}
