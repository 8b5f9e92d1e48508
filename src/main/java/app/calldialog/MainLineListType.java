/*
 * Gives Gson the full List<MainLine> type for deserializing JSON arrays.
 */
package app.calldialog;

import com.quatevio.doctors.chat.model.request.MainLine;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class MainLineListType extends TypeToken<List<MainLine>> {
}
