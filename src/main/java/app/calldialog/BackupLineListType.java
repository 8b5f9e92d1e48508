/*
 * Gives Gson the full List<BackupLine> type for deserializing JSON arrays.
 */
package app.calldialog;

import com.quatevio.doctors.chat.model.request.BackupLine;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class BackupLineListType extends TypeToken<List<BackupLine>> {
}
