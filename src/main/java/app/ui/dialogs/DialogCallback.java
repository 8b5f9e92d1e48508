/*
 * Receives which of a confirm dialog's two buttons was pressed, as wired by DialogHelper.
 */
package app.ui.dialogs;

public interface DialogCallback
{
    void onPositive();

    void onNegative();
}
