/*
 * Groups two lists of line entries, mainLine and backupLine, each mapped by Gson to the JSON key
 * of the same name. Both start null and stay null when the JSON omits the key, so callers must
 * check before iterating. Setters store the given list without copying it.
 */
package com.quatevio.doctors.chat.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunicationLines {

    @SerializedName("mainLine")
    @Expose
    private List<MainLine> mainLine = null;

    @SerializedName("backupLine")
    @Expose
    private List<BackupLine> backupLine = null;

    public List<BackupLine> getBackupLine() {
        return backupLine;
    }

    public List<MainLine> getMainLine() {
        return mainLine;
    }

    public void setBackupLine(List<BackupLine> backupLine) {
        this.backupLine = backupLine;
    }

    public void setMainLine(List<MainLine> mainLine) {
        this.mainLine = mainLine;
    }


}
