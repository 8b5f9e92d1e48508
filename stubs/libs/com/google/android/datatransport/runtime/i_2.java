// Stand-in for the minified datatransport-runtime event (i_2). Only used as a type here.
package com.google.android.datatransport.runtime;

public class i_2 {
}
