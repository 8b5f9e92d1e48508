package com.quatevio.doctors.chat.screens

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.ui.dialogs.DialogCallback
import com.quatevio.doctors.R
import com.quatevio.doctors.app.objects.Message
import com.quatevio.doctors.app.messages.MessageFactory
import com.quatevio.doctors.app.objects.Template
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.SearchTextUtils
import com.quatevio.doctors.network.RestAPIUtils
import org.apache.lucene.util.BytesRef

class ChatMessagesActivity : BaseActivity() {

    /**
     * No-op callback for dialogs where neither button needs an action.
     */
    private class DialogCallbackListener : DialogCallback {
        override fun onPositive() {
            //Do nothing
        }

        override fun onNegative() {
            //Do nothing
        }
    }

    /**
     * Closes the given dialog on any click of the view it is attached to.
     */
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    private class SuggestionWatcher(private val activity: ChatMessagesActivity) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * onInputTextChanged also runs from afterTextChanged, so each edit triggers it twice.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            activity.onInputTextChanged()
        }

        override fun afterTextChanged(e: Editable) {
            activity.onInputTextChanged()

            // Whitespace-only input hides the suggestion list instead of searching.
            if (!e.toString().trim().isEmpty()) {
                val searcher = activity.suggester

                // Suggestions are looked up across these three template contexts together.
                var contexts = HashSet<BytesRef>()
                try {
                    contexts.add(BytesRef("QuestionAdvice".toByteArray(charset("UTF-8"))))
                    contexts.add(BytesRef("Question".toByteArray(charset("UTF-8"))))
                    contexts.add(BytesRef("Advice".toByteArray(charset("UTF-8"))))
                } catch (e: Exception) {
                    AppAnalyticsEvents.logException(e)
                    // If building any context fails, the lookup runs with an empty context set
                    // rather than a partial one.
                    contexts = HashSet()
                }

                val list = SearchTextUtils.lookupTemplates(searcher, contexts, e.toString())

                // An empty result leaves the list as it was. The list is only hidden for blank
                // input.
                if (!list.isEmpty()) {

                    val adapter = object : ArrayAdapter<String>(activity, R.layout.auto_suggest_text,
                            list) {
                        override fun getView(position: Int, convertView: View?,
                                             parent: ViewGroup): View {
                            val view: View = super.getView(position, convertView, parent)
                            val textView = view as TextView
                            textView.text = list[position]
                            return textView
                        }
                    }

                    activity.suggestionList.adapter = adapter
                    activity.suggestionList.visibility = View.VISIBLE
                    activity.suggestionList.onItemClickListener = object : AdapterView.OnItemClickListener {

                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val suggestion = parent?.getItemAtPosition(position) as String

                            // If no stored template matches the tapped text ignoring case, a
                            // default Template() is sent instead.
                            var t = Template()

                            if (activity.templates != null) {
                                for (template in activity.templates) {
                                    if (template.content.equals(suggestion, true)) {
                                        t = template
                                        break
                                    }
                                }
                            }
                            val message = MessageFactory.createMessage(activity.consultId, Message.Type.TEXT, t.content, t.id, activity.doctorId, activity.patientId, activity.chatGroupId)
                            message.tryingWithRetrofit = "true"
                            try {
                                // The message is saved locally before sending. A save failure is
                                // only logged, and the send still goes ahead.
                                MessageDatabaseManager.getInstance().addMessage(message)
                            } catch (ee: Exception) {
                                AppAnalyticsEvents.logException(ee)
                            }
                            AppAnalyticsEvents.reportTemplateItemClicked(t.id, ChatMessagesActivity::class.java.name)

                            try {
                                // A send failure is only logged, and the message is still cleared
                                // from the input and shown in the list.
                                RestAPIUtils.sendMessage(message)
                            } catch (ee: Exception) {
                                AppAnalyticsEvents.logException(ee)
                            }

                            val messages = ArrayList<Message>()
                            messages.add(message)

                            activity.messageInput.setText("")
                            // Waits, ignoring interrupts, until a send permit is free before the
                            // message is added to the UI.
                            activity.sendLock.acquireUninterruptibly()
                            activity.addMessagesToUi(messages, false, true)

                            if (activity.messages.size > 0) {
                                activity.messagesRecyclerView.scrollToPosition(activity.messages.size)
                            } else {
                                activity.messagesRecyclerView.scrollToPosition(1)
                            }
                        }
                    }
                }
            } else {
                activity.suggestionList.visibility = View.GONE
            }
        }
    }

}
