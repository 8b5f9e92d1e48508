package solsavik;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * The scroll handle a PDFView drives: it is laid out on the view, follows the scroll position and the
 * page number, and hides itself.
 */
public interface SolsaVikHandle {

    void setupLayout(PDFView pdfView);

    void setScroll(float position);

    void setPageNum(int pageNum);

    void hide();

    void scheduleHide();
}
