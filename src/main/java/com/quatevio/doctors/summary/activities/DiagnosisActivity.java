/*
 * Shows one diagnosis (title, description, additional comments) as one of three cards: an empty
 * "add" card, a read-only card or an editable card. showDiagnosis picks the card from the data it
 * is given and from the editMode flag. Choosing a suggestion from AutoSuggestionActivity or
 * tapping edit switches to the editable card. Tapping done checks the inputs and saves them
 * through the presenter. The next button works only outside edit mode: for a draft it opens
 * ChronicConditionDialog, and otherwise it asks the presenter to validate and then finishes. The
 * static SummaryState decides the slide direction, the toolbar subtitle and where back leads.
 */
package com.quatevio.doctors.summary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.objects.RxDiagnosis;

import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;
import app.callbacks.DiagnosisCallback;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import prescription.dialogs.ChronicConditionDialog;
import summary.DiagnosisPresenter;
import app.state.SummaryState;
import app.ui.AppToast;
import views.DiagnosisView;

import javax.inject.Inject;

public class DiagnosisActivity extends BasePresenterActivity<DiagnosisPresenter> implements View.OnClickListener, DiagnosisView, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener, DiagnosisCallback, DialogInterface.OnDismissListener {
    /**
     * Passed as the gravity argument each time a PopupMenu is built in showDiagnosis.
     */
    public static final int DEFAULT_CODE = 0;
    @Inject
    public DiagnosisPresenter presenter;
    private CardView addDiagnosisCard;
    /**
     * True while the editable card should be shown. It picks the card in showDiagnosis, greys the
     * next button and makes next refuse to continue.
     */
    private boolean editMode;
    private CardView nonEditableCard;
    private AppCompatTextView titleView;
    private AppCompatTextView descriptionView;
    private AppCompatTextView additionalCommentsHead;
    private AppCompatTextView additionalCommentsView;
    private AppCompatTextView doneButton;
    private AppCompatImageView contextMenuIcon;
    private PopupMenu popupMenu;
    /**
     * Lets one icon tap both open and close the popup. onDismiss(PopupMenu) resets it when the
     * menu closes by other means.
     */
    private boolean menuOpen = false;
    private CardView editableCard;
    private AppCompatEditText titleInput;
    private AppCompatEditText descriptionInput;
    private AppCompatEditText additionalCommentsInput;
    private AppCompatTextView editView;
    private AppCompatImageView diagnosisContextMenuIcon;
    private LinearLayout nextLayout;
    /**
     * Looked up only in the read-only branch of showDiagnosis, so it stays null until that branch
     * has run; every use checks for null.
     */
    private LinearLayout overlayLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_diagnosis;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectDiagnosis(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onBackPressed sets dirty. While it is set the screen slides in from the left, as when
        // going backwards, and otherwise it slides in from the right.
        if (SummaryState.dirty) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Any failure while setting up the toolbar is only logged, so the view lookups below still
        // run.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle(R.string.diagnosis);
                if (SummaryState.isDraft) {
                    // Only drafts get the summary text as a subtitle.
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addDiagnosisCard = findViewById(R.id.add_diagnosis_card);
        nonEditableCard = findViewById(R.id.non_editable_card);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        additionalCommentsHead = findViewById(R.id.additional_comments_head);
        additionalCommentsView = findViewById(R.id.additional_comments);
        doneButton = findViewById(R.id.done);
        contextMenuIcon = findViewById(R.id.context_menu_icon);
        diagnosisContextMenuIcon = findViewById(R.id.diagnosis_context_menu_icon);

        editableCard = findViewById(R.id.editable_card);
        titleInput = findViewById(R.id.diagnosis_title);
        descriptionInput = findViewById(R.id.diagnosis_description_input);
        additionalCommentsInput = findViewById(R.id.diagnosis_additional_comments_input);

        editView = findViewById(R.id.edit);

        nextLayout = findViewById(R.id.next_layout);


        // Recolours the next button on every change to the description; the other two callbacks do
        // nothing.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Cleared before loading, so the first showDiagnosis shows the read-only or add card and
        // not the editable one.
        editMode = false;

        presenter.loadDiagnosis();
    }

    /**
     * Hides both content cards and makes the add card clickable. next_layout also gets a listener,
     * so tapping it here goes through the same onClick path.
     */
    private void showAddDiagnosisCard() {
        addDiagnosisCard.setVisibility(View.VISIBLE);
        addDiagnosisCard.setOnClickListener(this);
        editableCard.setVisibility(View.GONE);
        nonEditableCard.setVisibility(View.GONE);
        nextLayout.setOnClickListener(this);
    }

    /**
     * Only the background changes; the layout stays clickable. For example, editMode false with
     * description "Fever" gives the coloured button, while editMode true or an empty or null
     * description gives the grey one.
     */
    private void updateNextButton(final String content) {
        if (editMode || TextUtils.isEmpty(content)) {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_gray_button_quatevio));
        } else {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        }
    }

    @Override
    public void showDiagnosis(RxDiagnosis summaryDiagnosis) {
        // An empty or null title counts as no diagnosis and shows the add card whatever editMode
        // is.
        if (TextUtils.isEmpty(summaryDiagnosis.getTitle())) {
            showAddDiagnosisCard();
        } else if (editMode) {
            addDiagnosisCard.setVisibility(View.GONE);
            nonEditableCard.setVisibility(View.GONE);
            editableCard.setVisibility(View.VISIBLE);

            titleInput.setText(summaryDiagnosis.getTitle());
            descriptionInput.setText(summaryDiagnosis.getDescription());
            // Null and empty comments both clear the input instead of leaving earlier text in it.
            if (TextUtils.isEmpty(summaryDiagnosis.getAdditionalComments())) {
                additionalCommentsInput.setText("");
            } else {
                additionalCommentsInput.setText(summaryDiagnosis.getAdditionalComments());
            }

            doneButton.setOnClickListener(this);

            updateNextButton(summaryDiagnosis.getDescription());

            nextLayout.setOnClickListener(this);

            diagnosisContextMenuIcon.setOnClickListener(this);
            // A new popup is built on every showDiagnosis, anchored to the icon of the card now
            // visible. It replaces the one the toggle in onClick uses.
            popupMenu = new PopupMenu(this, diagnosisContextMenuIcon, DEFAULT_CODE);
            popupMenu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.setOnDismissListener(this);

            // Puts the cursor in the title so the user can edit it at once.
            titleInput.requestFocus();
        } else {
            addDiagnosisCard.setVisibility(View.GONE);
            editableCard.setVisibility(View.GONE);
            nonEditableCard.setVisibility(View.VISIBLE);

            titleView.setText(summaryDiagnosis.getTitle());
            descriptionView.setText(summaryDiagnosis.getDescription());
            // Without comments the heading itself becomes the message and the comments body is
            // hidden; with comments the heading and body are both shown.
            if (TextUtils.isEmpty(summaryDiagnosis.getAdditionalComments())) {
                additionalCommentsHead.setText("No additional comments provided");
                additionalCommentsView.setText("");
                additionalCommentsView.setVisibility(View.GONE);
            } else {
                additionalCommentsHead.setText("Additional Comments");
                additionalCommentsView.setText(summaryDiagnosis.getAdditionalComments());
                additionalCommentsView.setVisibility(View.VISIBLE);
            }

            editView.setOnClickListener(this);

            updateNextButton(summaryDiagnosis.getDescription());

            nextLayout.setOnClickListener(this);

            contextMenuIcon.setOnClickListener(this);
            popupMenu = new PopupMenu(this, contextMenuIcon, DEFAULT_CODE);
            popupMenu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.setOnDismissListener(this);
            // Hidden here so a later draft "next" tap can show it again while the dialog is open.
            overlayLayout = findViewById(R.id.overlay_layout);
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        Intent intent;

        switch (view.getId()) {
            // Request code 101 with type 1; onActivityResult handles the reply.
            case R.id.add_diagnosis_card:
                intent = new Intent(this, AutoSuggestionActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 101);
                break;

            // Reads the values from the read-only views. editMode is set before saving, so any
            // later showDiagnosis call shows the editable card.
            case R.id.edit:
                final String title = titleView.getText().toString();
                final String description = descriptionView.getText().toString().trim();
                final String additionalComments = additionalCommentsView.getText().toString().trim();
                editMode = true;
                presenter.saveDiagnosis(title, description, additionalComments);
                break;

            case R.id.done:
                String diagnosis = titleInput.getText().toString();
                String clinicalObservationOrNotes = descriptionInput.getText().toString().trim();
                String additionalNotes = additionalCommentsInput.getText().toString().trim();

                // The title is required, and at least one of description and comments must be
                // non-blank after trimming. For example, an empty description with comments "see
                // notes" passes, but both blank shows the description error.
                if (TextUtils.isEmpty(diagnosis)) {
                    showDiagnosisMissing();
                    return;
                } else if (TextUtils.isEmpty(clinicalObservationOrNotes) && TextUtils.isEmpty(additionalNotes)) {
                    showDescriptionMissing();
                    return;
                }

                // Cleared before saving so the next showDiagnosis call shows the saved values
                // read-only.
                editMode = false;
                presenter.saveDiagnosis(diagnosis, clinicalObservationOrNotes, additionalNotes);
                break;

            case R.id.context_menu_icon:
            case R.id.diagnosis_context_menu_icon:
                // The same tap toggles the popup, whichever card's icon was pressed.
                if (!menuOpen) {
                    popupMenu.show();
                    menuOpen = true;
                } else {
                    popupMenu.dismiss();
                    menuOpen = false;
                }
                break;

            case R.id.next_layout:
                // Next is refused while editing; done must be tapped first.
                if (editMode) {
                    AppToast.showCenteredAsync("Please mark the diagnosis done to continue");
                    return;
                } else {

                    try {
                        // Drafts show the overlay and then the chronic-condition dialog. The
                        // activity is both the dialog's listener and its dismiss listener, and
                        // onDismiss hides the overlay again.
                        if (SummaryState.isDraft) {
                            if (overlayLayout != null) {
                                overlayLayout.setVisibility(View.VISIBLE);
                            }
                            ChronicConditionDialog dialog = new ChronicConditionDialog(this);
                            dialog.setCancelable(true);
                            dialog.setListener(this);
                            dialog.setOnDismissListener(this);
                            dialog.show();
                        } else {
                            // For a non-draft, the read-only values are checked by the presenter,
                            // and the screen closes only when that check returns true.
                            final String diagnosisTitle = titleView.getText().toString();
                            final String diagnosisDescription = descriptionView.getText().toString().trim();
                            final String diagnosisAdditionalComments = additionalCommentsView.getText().toString().trim();
                            if (presenter.validateAndContinue(this, diagnosisTitle, diagnosisDescription, diagnosisAdditionalComments)) {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The whole next path stays inside the try, so a failure there is logged and
                    // the screen stays open.
                    return;
                }
        }
    }

    @Override
    public void showDescriptionMissing() {
        // The error is shown on the description field although done also accepts filled comments
        // alone.
        descriptionInput.setError("It is mandatory to enter the description");
    }

    @Override
    public void showDiagnosisMissing() {
        AppToast.showCenteredAsync("Please enter diagnosis" + " to continue");
    }

    @Override
    public void onBackPressed() {
        // Setting dirty makes the next screen opened from this state slide in from the left.
        // Drafts return to SummaryActivity; in every case this screen finishes.
        SummaryState.dirty = true;
        final boolean isDraft = SummaryState.isDraft;
        if (isDraft) {
            SummaryActivity.launch(this, isDraft);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one in shared application state.
        ApplicationValues.mainActivityName = DiagnosisActivity.class.getName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // remove_rx asks for confirmation first and returns true before the user answers. Other
        // items return false.
        switch (menuItem.getItemId()) {
            case R.id.remove_rx:
                DialogHelper.showConfirmDialog(this, ApplicationValues.appContext.getString(R.string.delete_template_warning),
                        ApplicationValues.appContext.getString(R.string.yes), ApplicationValues.appContext.getString(R.string.no), new DialogCallback() {
                            @Override
                            public void onPositive() {
                                // On yes, the presenter's diagnosis is reset and both the input
                                // and display fields are cleared before the add card is shown.
                                presenter.resetDiagnosis();
                                titleInput.setText("");
                                descriptionInput.setText("");
                                descriptionInput.setText("");
                                additionalCommentsInput.setText("");
                                additionalCommentsInput.setText("");
                                titleView.setText("");
                                descriptionView.setText("");
                                additionalCommentsView.setText("");
                                showAddDiagnosisCard();
                                popupMenu.dismiss();
                            }

                            @Override
                            public void onNegative() {
                                popupMenu.dismiss();
                            }
                        });

                return true;
        }
        return false;
    }

    @Override
    public void onDismiss(final PopupMenu popupMenu) {
        // Keeps the toggle in step when the popup closes by an outside tap or an item choice.
        menuOpen = false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK reply to request 101 is handled. The diagnosis from the "diagnosis" extra is
        // shown in edit mode, so the user must refine it and tap done.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            RxDiagnosis summaryDiagnosis = (RxDiagnosis) data.getExtras().getSerializable("diagnosis");
            editMode = true;
            showDiagnosis(summaryDiagnosis);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Hides the overlay shown for the draft dialog; the null check covers the case where the
        // read-only card was never shown.
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen chronic-condition id in SummaryState.summaryPrefix, then checks and
     * continues with the read-only values as the non-draft next path does.
     */
    public void saveDiagnosis(String selectedChronicId) {

        SummaryState.summaryPrefix = selectedChronicId;
        final String diagnosisTitle = titleView.getText().toString();
        final String diagnosisDescription = descriptionView.getText().toString().trim();
        final String diagnosisAdditionalComments = additionalCommentsView.getText().toString().trim();
        if (presenter.validateAndContinue(this, diagnosisTitle, diagnosisDescription, diagnosisAdditionalComments)) {
            finish();
        }

    }

}
