/*
 * Runs the onboarding walkthrough: a ViewPager of image pages, each with a heading, description
 * and background colour, followed by the terms screen. The parallel arrays imageIds, headings,
 * descriptions and backgroundColors are all indexed by page position, and imageIds.length sets the
 * page count. The next button advances one page or, on the last page, opens TermsAndCondition and
 * finishes this activity. While the user swipes, the card colour is blended between neighbouring
 * pages. When a page is selected, its texts, background and text colours are applied.
 */
package com.quatevio.doctors.onboarding.acitivities;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.CirclePageIndicator;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

@Instrumented
public class SlideShow extends AppCompatActivity implements TraceFieldInterface {
    private AppCompatTextView descriptionView;
    public Trace _nr_trace;
    private AppCompatTextView headingView;
    private CirclePageIndicator indicator;
    /**
     * Sets the page count. headings, descriptions and backgroundColors need at least as many
     * entries, because they are read with the same page index.
     */
    protected int[] imageIds = new int[]{R.drawable.img_walkthrough_1, R.drawable.img_walkthrough_2, R.drawable.img_walkthrough_3};
    protected String[] descriptions = new String[]{"A simple solution to use your free time to make extra money. You use your smart phone to consult patients.", "Every patient deserves a well trained doctor. They all deserve good and easy access to amazing healthcare.", "You can consult your patients from anywhere in the world, at your convenience."};
    /**
     * Entry i is page i's card colour. While scrolling away from page i, the colour moves from
     * entry i toward entry i + 1.
     */
    protected int[] backgroundColors = new int[]{Color.parseColor("#48c196"), Color.parseColor("#fafbfc"), Color.parseColor("#00a2ae")};
    protected String[] headings = new String[]{"We convert your free time into extra income", "No one should suffer because they live too far from a doctor", "Anytime, Anywhere"};
    private RelativeLayout cardView;
    private AppCompatTextView nextButton;
    private ViewPager pager;

    /**
     * Each page is its own key object: instantiateItem returns the inflated view, so
     * isViewFromObject compares by identity.
     */
    private final class SlideAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public SlideAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated without attaching so it is added exactly once below, since the pager
            // expects instantiateItem to add the view to the container itself.
            View view = this.inflater.inflate(R.layout.on_board_adapter_item, viewGroup, false);
            ((AppCompatImageView) view.findViewById(R.id.imageView)).setImageResource(SlideShow.this.imageIds[i]);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public final int getCount() {
            return SlideShow.this.imageIds.length;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // The cast requires the item layout's root to be a LinearLayout; any other root type
            // throws ClassCastException here.
            viewGroup.removeView((LinearLayout) obj);
        }
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        SlideShow slideShow = this;
        // Opens a performance trace for this screen; TraceMachine.exitMethod at the end of
        // onCreate closes the method entry.
        TraceMachine.startTracing("SlideShow");
        TraceMachine.enterMethod(null, "SlideShow#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        final SlideAdapter adapter = new SlideAdapter(slideShow);
        this.headingView = findViewById(R.id.slideTextHeading);
        this.descriptionView = findViewById(R.id.slideText);
        this.cardView = findViewById(R.id.cardView);
        this.pager = findViewById(R.id.pager);
        this.pager.setAdapter(adapter);
        this.pager.setHorizontalScrollBarEnabled(true);
        this.indicator = findViewById(R.id.indicator);
        this.indicator.setViewPager(this.pager);
        this.nextButton = findViewById(R.id.next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With three images the last index is 2. From there the terms screen opens and
                // finish removes the walkthrough; TermsAndCondition handles back by starting a new
                // SlideShow.
                if (SlideShow.this.pager.getCurrentItem() == SlideShow.this.imageIds.length - 1) {
                    SlideShow.this.startActivity(new Intent(SlideShow.this, TermsAndCondition.class));
                    SlideShow.this.finish();
                    return;
                }
                // Smooth-scrolls one page ahead, after which onPageSelected updates the texts and
                // colours.
                SlideShow.this.pager.setCurrentItem(SlideShow.this.pager.getCurrentItem() + 1, true);
            }
        });
        // Called before the page listener is registered, so it fires no onPageSelected. This code
        // sets no texts for page 0 until a page change occurs.
        this.pager.setCurrentItem(0);
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        slideShow.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            @Override
            public final void onPageScrolled(int i, float f, int i2) {
                // i is the page at the left edge and f the fraction scrolled toward i + 1, from 0
                // to 1. Example: i = 0 and f = 0.5 gives the colour halfway between entries 0 and
                // 1. On the last page there is no next colour, so the last entry is used.
                if (i < SlideShow.this.imageIds.length - 1 && i < SlideShow.this.backgroundColors.length - 1) {
                    SlideShow.this.cardView.setBackgroundColor(((Integer) argbEvaluator.evaluate(f, Integer.valueOf(SlideShow.this.backgroundColors[i]), Integer.valueOf(SlideShow.this.backgroundColors[i + 1]))).intValue());
                } else {
                    SlideShow.this.cardView.setBackgroundColor(SlideShow.this.backgroundColors[SlideShow.this.backgroundColors.length - 1]);
                }
            }

            @Override
            public final void onPageSelected(int i) {
                SlideShow.this.indicator.setCurrentItem(i);
                SlideShow.this.headingView.setText(SlideShow.this.headings[i]);
                SlideShow.this.descriptionView.setText(SlideShow.this.descriptions[i]);
                SlideShow.this.cardView.setBackgroundColor(SlideShow.this.backgroundColors[i]);
                if (i == 1) {
                    SlideShow.this.headingView.setTextColor(Color.parseColor("#1d2539"));
                    SlideShow.this.descriptionView.setTextColor(Color.parseColor("#1d2539"));
                    SlideShow.this.nextButton.setTextColor(Color.parseColor("#1d2539"));
                } else {
                    SlideShow.this.headingView.setTextColor(Color.parseColor("#ffffff"));
                    SlideShow.this.descriptionView.setTextColor(Color.parseColor("#ffffff"));
                    SlideShow.this.nextButton.setTextColor(Color.parseColor("#ffffff"));
                }
                SlideShow.this.pager.setCurrentItem(i);
            }
        });
        TraceMachine.exitMethod();
    }

    @Override
    protected final void onStart() {
        // onStart and onStop tell the monitoring agent's ApplicationStateMonitor when this screen
        // becomes visible or hidden.
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
