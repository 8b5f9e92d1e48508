/*
 * Shows the terms screen reached from the walkthrough. onCreate sets up a toolbar with a back
 * arrow, a terms line with a clickable link, and a checkbox whose listener shows the agree button
 * while checked. Clicks on the button and on the text go to ActionClickListener and
 * NavClickListener. Back, from the system button or the toolbar arrow, starts a new SlideShow with
 * a slide animation and finishes this screen.
 */
package com.quatevio.doctors.onboarding.acitivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.calldialog.ActionClickListener;
import app.calldialog.NavClickListener;

@Instrumented
public class TermsAndCondition extends AppCompatActivity implements TraceFieldInterface {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Package-private so AgreeCheckedChangeListener and toggleCheckBox can reach it. Like
     * agreeButton, it is null until onCreate runs.
     */
    AppCompatCheckBox agreeCheckBox;
    public Trace _nr_trace;
    AppCompatTextView agreeButton;
    private AppCompatTextView termsText;

    // Flips the state of the agreement checkbox.
    public static void toggleCheckBox(TermsAndCondition condition) {
        // setChecked fires the listener registered in onCreate, so toggling also shows or hides
        // the agree button.
        if (condition.agreeCheckBox.isChecked()) {
            condition.agreeCheckBox.setChecked(false);
        } else {
            condition.agreeCheckBox.setChecked(true);
        }
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        TraceMachine.startTracing("TermsAndCondition");
        TraceMachine.enterMethod(null, "TermsAndCondition#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If setting up the action bar fails, the error is logged and the rest of onCreate still
        // runs.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle("");
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        this.agreeCheckBox = findViewById(R.id.checkbox_read);
        this.termsText = findViewById(R.id.terms_tv);
        this.agreeButton = findViewById(R.id.terms_agree_button);
        // Without LinkMovementMethod, the link built by Html.fromHtml would be drawn but would not
        // respond to taps.
        this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        this.termsText.setText(Html.fromHtml(" I have read the <a href='https://legal.example/privacypolicy.html'>Terms and Conditions</a>"));
        this.termsText.setLinkTextColor(Color.parseColor("#ffffff"));
        this.agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckedChangeListener(this));
        this.agreeButton.setOnClickListener(new ActionClickListener(this, 3));
        this.termsText.setOnClickListener(new NavClickListener(this, 1));
        TraceMachine.exitMethod();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow, enabled above, is handled here. It behaves like the back
        // button, and returning true consumes the click.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        // SlideShow finished itself when it opened this screen, so back starts a fresh SlideShow
        // instead of returning to one. The transition is set right after startActivity so it
        // applies to this switch.
        startActivity(new Intent(this, SlideShow.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    protected final void onStart() {
        // onStart and onStop report visibility changes to the monitoring agent.
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
