/*
 * Settings screen that lets the user choose the auto cleaner's purge interval from a list of radio
 * buttons and then, if wanted, run the cleaner at once. A button wired in onActivityCreated opens
 * a dialog built from the forceClear_delayOptions string array. The chosen index lives in
 * mForceClearOption: it starts from the cleaner's current interval, and pressing OK turns it into
 * a setPurgeTimeInDays call. Any choice except index 3 then leads to promptUserToClearNow, which
 * is skipped if a stored flag is set and otherwise offers clearNow to run the cleaner behind a
 * progress dialog. Every step and callback catches Throwable and passes it to
 * ReaderManager.reportError instead of letting it escape.
 */
package com.sollario.reader_sdk.fragment.automation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.BaseFragment;

public class Fragment_Setting_ForceDeleteEditions extends BaseFragment {
    private static final String TAG = Fragment_Setting_ForceDeleteEditions.class.getSimpleName();

    /**
     * Key and preferences file name that together hold the flag that suppresses the clear-now
     * prompt. setDontShow writes it and hasDontShowBeenSet reads it.
     */
    protected static final String PREFS_DONTSHOW_CLEARNOW = "dontShowClearNow";
    protected static final String FILE_DONTSHOW = "dontShowPrompts";

    protected TextView mDescription;
    protected Button mDelayButton;
    /**
     * Index of the selected delay option: 0 to 2 stand for 3, 7 and 30 days, and 3 is the
     * remaining choice. promptUserToClearNow also uses it to index forceClear_intValues, so both
     * resource arrays must list their entries in the same order.
     */
    protected int mForceClearOption;
    protected String[] delayOptions;
    /**
     * Kept in a field so the cleanUp callback can dismiss it after clearNow has already returned.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Checkbox from the most recent clear-now dialog; setDontShow reads it, so
     * promptUserToClearNow must have inflated it first.
     */
    protected CheckBox mDontShowThisAgain;

    @Override
    public int getLayout() {
        return R.layout.fragment_setting_forcecleareditions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the base views
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Create any additional custom components
        if (root != null) {

            // A view of the wrong type throws ClassCastException here, which is reported and
            // leaves the field null; onActivityCreated checks mDelayButton for null before wiring
            // it.
            try {
                mDescription = (TextView)root.findViewById(R.id.settings_description);
                mDelayButton = (Button)root.findViewById(R.id.forceClear_delayButton);
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup component listeners
        try {
            if(mDelayButton != null) {
                // Each tap rebuilds the whole dialog, so the cleaner's current interval is read
                // fresh every time it opens.
                mDelayButton.setOnClickListener((l) -> {
                    try {
                        showForceClearOptions();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected void showForceClearOptions() {
        try {
            // Get the option array
            delayOptions = getResources().getStringArray(R.array.forceClear_delayOptions);
            int numOptions = delayOptions.length;
            // An empty options array shows no dialog at all.
            if (numOptions > 0) {
                // Retrieve the appropriate resources
                int optionHeight = getResources().getDimensionPixelSize(R.dimen.options_height);

                // Setup list layout
                LinearLayout forceClearLayout = new LinearLayout(getActivity());
                forceClearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                RadioGroup delayOptionsGroup = new RadioGroup(getActivity());
                delayOptionsGroup.setOrientation(RadioGroup.VERTICAL);
                forceClearLayout.addView(delayOptionsGroup);

                // Set group margins
                int margin = getResources().getDimensionPixelSize(R.dimen.options_margin);
                int halfMargin = getResources().getDimensionPixelSize(R.dimen.options_halfMargin);
                LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                groupParams.rightMargin = margin * 2;
                // Both side margins of the group are twice options_margin, e.g. a margin of 8 px
                // gives 16 px on each side.
                groupParams.leftMargin = groupParams.rightMargin;
                delayOptionsGroup.setLayoutParams(groupParams);

                // Build the dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(forceClearLayout);
                builder.setMessage(R.string.forceClear_dialog_message);
                builder.setNegativeButton(android.R.string.cancel, (d, v) -> {
                    try {
                        d.dismiss();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });
                // Maps the stored index to a cleaner call: index 1 passes true and 7, and any
                // index outside 0 to 2 passes false and -1. The clear-now prompt is skipped only
                // for index 3, so with four options the default branch never prompts.
                builder.setPositiveButton(android.R.string.ok, (d, v) -> {
                    try {
                        switch(mForceClearOption) {
                            case 0:
                                ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 3, false, null);
                                break;
                            case 1:
                                ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 7, false, null);
                                break;
                            case 2:
                                ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(true, 30, false, null);
                                break;
                            default:
                                  ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(false, -1, false, null);
                        }

                        if (mForceClearOption != 3) {
                            promptUserToClearNow();
                        }
                        d.dismiss();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });

                // Setup button params
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, optionHeight);
                buttonParams.leftMargin = margin;
                buttonParams.rightMargin = margin;
                // Registered before the buttons are added and before the initial check call, so
                // that check also runs this listener and stores the same index; the index comes
                // from the button's tag, not its view id.
                delayOptionsGroup.setOnCheckedChangeListener((g, c) -> {
                    // Store the selected option
                    try {
                        Button option = g.findViewById(c);
                        mForceClearOption = (int) option.getTag();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });

                // Populate the radio buttons
                RadioButton delayOption;
                for (int ii = 0; ii < numOptions; ii++) {
                    delayOption = new RadioButton(getActivity());
                    delayOption.setTransformationMethod(null);
                    delayOption.setLayoutParams(buttonParams);
                    delayOption.setGravity(Gravity.CENTER_VERTICAL);
                    delayOption.setPadding(margin, halfMargin, margin, halfMargin);

                    // The tag is the position in the string array, which is what the OK handler
                    // and the initial-selection switch both expect.
                    delayOption.setTag(ii);

                    delayOption.setText(delayOptions[ii]);
                    delayOptionsGroup.addView(delayOption);
                }

                // Set the initial selection
                int autoClearDays = ReaderManagerInstance.getInstance().getAutoCleaner().getSelectedInterval();
                // Converts the cleaner's interval back into an index, e.g. 7 selects option 1; any
                // value other than 3, 7 or 30 selects option 3.
                switch(autoClearDays) {
                    case 3:
                        mForceClearOption = 0;
                        break;
                    case 7:
                        mForceClearOption = 1;
                        break;
                    case 30:
                        mForceClearOption = 2;
                        break;
                    default:
                        mForceClearOption = 3;
                }
                // RadioGroup assigns a generated id to each added child that has none, which is
                // why the freshly built buttons can be checked by id; at least mForceClearOption +
                // 1 options must exist.
                delayOptionsGroup.check(delayOptionsGroup.getChildAt(mForceClearOption).getId());

                // Display the dialog
                builder.show();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Asks whether to purge now using the interval just chosen; both buttons store the don't-show
     * choice, and only OK runs clearNow.
     */
    protected void promptUserToClearNow() {
        try {
            // Only prompt the user about this if they haven't indicated that they don't want to be shown a prompt
            if (!hasDontShowBeenSet()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View layout = inflater.inflate(R.layout.dialog_donotshowagain, null, false);
                mDontShowThisAgain = layout.findViewById(R.id.dontShowThisAgain);
                builder.setView(layout);
                builder.setTitle(R.string.forceClear_clearNow_title);
                // Reads the day count from a parallel int array at the same index as the chosen
                // option and puts it in place of the {DAYS} placeholder in the message.
                int numDays = getResources().getIntArray(R.array.forceClear_intValues)[mForceClearOption];
                builder.setMessage(getString(R.string.forceClear_clearNow_message).replace("{DAYS}", Integer.toString(numDays)));
                builder.setNegativeButton(android.R.string.cancel, (d, v) -> {
                    try {
                        // Cancel also saves the checkbox, so ticking it and then cancelling
                        // suppresses future prompts as well.
                        setDontShow();
                        d.dismiss();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });
                builder.setPositiveButton(android.R.string.ok, (d, v) -> {
                    try {
                        setDontShow();
                        clearNow();
                        d.dismiss();
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                });

                // Display the dialog
                builder.show();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Starts the cleaner and shows an indeterminate spinner until the cleaner's callback arrives;
     * the callback ignores its argument, so the dialog closes whatever the outcome.
     */
    protected void clearNow() {
        try {
            // Show a progress dialog because this may take some time
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.forceClear_deletingEditions));
            // Touches outside the dialog don't close it, but the dialog stays cancelable with the
            // back key, which leaves the cleaner running.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();

            ReaderManagerInstance.getInstance().getAutoCleaner().cleanUp((b) -> {
                try {
                    // Remove progress dialog
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }
            });
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns false when the flag was never written or when reading it fails, so an error results
     * in the prompt being shown.
     */
    protected boolean hasDontShowBeenSet() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE);
            return prefs.getBoolean(PREFS_DONTSHOW_CLEARNOW, false);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    /**
     * Only ever writes true, so once set the prompt stays off for good. commit writes
     * synchronously, before the OK handler moves on to clearNow.
     */
    protected void setDontShow() {
        try {
            if (mDontShowThisAgain.isChecked()) {
                getActivity().getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE).edit().putBoolean(PREFS_DONTSHOW_CLEARNOW, true).commit();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
