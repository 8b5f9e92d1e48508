/*
 * Opens or closes the video section of a NegativeFeedbackSheet on each header click by calling
 * toggleVideoSection.
 */
package feedback;

import android.view.View;

public final class VideoTitleClickListener implements View.OnClickListener {

    public final NegativeFeedbackSheet sheet;

    public VideoTitleClickListener(NegativeFeedbackSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        NegativeFeedbackSheet.toggleVideoSection(this.sheet);
    }
}
