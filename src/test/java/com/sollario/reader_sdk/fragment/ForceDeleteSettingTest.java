/*
 * Places Fragment_Setting_ForceDeleteEditions in an AppCompatActivity and drives it the way a user
 * would through its dialogs: pick a keep interval in the options dialog, confirm the clear-now
 * prompt with don't-show-again ticked, then wait for the progress dialog of the clean-up to close.
 * It checks the auto cleaner's selected interval, the prompt text with {DAYS} filled in and the
 * stored don't-show flag. The main looper is idled after each step, because the next dialog is
 * only shown by work posted to it.
 */
package com.sollario.reader_sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.fragment.automation.Fragment_Setting_ForceDeleteEditions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The force-delete setting as an app's screen holds it: days chosen, clear-now prompt, clean-up run. */
@RunWith(RobolectricTestRunner.class)
public class ForceDeleteSettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null when none exists; the RadioGroup in the options dialog is reached this way
     * rather than by id.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sevenDaysChosenThenClearNowRunsTheAutoCleaner() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Fragment_Setting_ForceDeleteEditions()).commitNow();
        // Runs the fragment's posted UI work so its button is ready before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.forceClear_delayButton).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = find(options.getWindow().getDecorView(), RadioGroup.class);
        // Four options with the last one checked at first; checking index 1 picks the seven-day
        // interval, as the auto cleaner then reports.
        assertEquals(4, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(3)).isChecked());
        group.check(group.getChildAt(1).getId());
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear-now prompt is shown by work posted after OK, so the looper must be idled
        // before reading the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, host.readerManager.getAutoCleaner().getSelectedInterval());

        AlertDialog clearNow = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.forceClear_clearNow_message).replace("{DAYS}", "7"),
                ((TextView) clearNow.findViewById(android.R.id.message)).getText().toString());
        ((CheckBox) clearNow.findViewById(R.id.dontShowThisAgain)).setChecked(true);
        clearNow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // waitFor returns whether the condition came true in time; the progress dialog closing
        // marks the end of the clean-up run.
        assertTrue(ReaderHost.waitFor(() -> !progress.isShowing()));
        assertTrue(activity.getSharedPreferences("dontShowPrompts", Context.MODE_PRIVATE).getBoolean("dontShowClearNow", false));
    }
}
