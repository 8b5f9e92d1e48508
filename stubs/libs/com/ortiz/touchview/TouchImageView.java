// Stand-in for TouchImageView (not served here): an image view that could be zoomed with the
// fingers. Zooming is not rebuilt here: it shows its image as a plain ImageView does.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
