// Stand-in for the minified datatransport-runtime transport context (p_2); b() is its backend
// name. Only what the project's callers use.
package com.google.android.datatransport.runtime;

public class p_2 {
    private String backendName = "";

    public String b() {
        return backendName;
    }
}
