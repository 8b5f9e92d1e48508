// Stand-in for android-pdf-viewer (not served here): the view that shows a PDF. PDF rendering is
// not rebuilt here: the view shows nothing and has no pages. z() tells whether pages scroll
// vertically (they do), l() whether the document fits the view (it does not), O() moves to a
// position (0 to 1) and L() snaps to the nearest page; neither has anything to move. R() stops
// a running fling (there is none). fromFile(...).load() reads nothing: no page is shown, the scroll
// handle is never laid out and no error (such as a missing password) is reported.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;

import solsavik.SolsaVikHandle;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPageCount() {
        return 0;
    }

    public boolean z() {
        return true;
    }

    public boolean l() {
        return false;
    }

    public void O(float progress, boolean moveHandle) {
    }

    public void L() {
    }

    public void R() {
    }

    public Configurator fromFile(File file) {
        return new Configurator();
    }

    public class Configurator {

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(SolsaVikHandle scrollHandle) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            return this;
        }

        public void load() {
        }
    }
}
