/*
 * Carries the List<CallLineNumber> type so Gson can parse the call-line numbers array.
 */
package app.calldialog;

import com.quatevio.doctors.chat.model.CallLineNumber;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class CallLineNumberListType extends TypeToken<List<CallLineNumber>> {
    CallLineNumberListType() {
    }
}
