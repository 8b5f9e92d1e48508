/*
 * Passes each Message it is invoked with on to the dialog's handleMessage, returning nothing.
 */
package app.medicine

import com.quatevio.doctors.summary.activities.ui.addmedicine.model.Message

internal class MessageCallback(private val dialog: MDMSearchDialogFragment) : Function1<Message, Unit> {
    override fun invoke(message: Message) {
        dialog.handleMessage(message)
    }
}
