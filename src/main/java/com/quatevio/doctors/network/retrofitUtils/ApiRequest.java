/*
 * Holds a request's URL with either a parameter map or a SyncEvent, and records which one it
 * carries in mode: the map constructor sets NORMAL and the SyncEvent constructor sets SYNCEVENT.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.app.objects.SyncEvent;

import java.util.HashMap;

public final class ApiRequest {
    public enum SyncMode {NORMAL, SYNCEVENT, NOW}

    /**
     * Neither constructor sets NOW; since mode is package-private, only code in this package can
     * assign it.
     */
    SyncMode mode;
    private HashMap<String, String> params;
    private SyncEvent syncEvent;
    public String url;

    public ApiRequest(String url, HashMap<String, String> params) {
        this.url = url;
        mode = SyncMode.NORMAL;
        this.params = params;
    }

    public ApiRequest(String url, SyncEvent syncEvent) {
        this.url = url;
        mode = SyncMode.SYNCEVENT;
        this.syncEvent = syncEvent;
    }

    public final HashMap<String, String> getParams() {
        return params;
    }

    public final void setParams(HashMap<String, String> v) {
        this.params = v;
    }

    public final SyncEvent getSyncEvent() {
        return syncEvent;
    }

}
