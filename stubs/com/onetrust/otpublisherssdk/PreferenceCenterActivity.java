// Stand-in for OneTrust's publishers SDK (not served): its preference centre as a plain screen. One
// check box per consent group, set from the saved choices; "Save" keeps them and broadcasts each group's
// status (action: the group id, int extra EVENT_STATUS: 1 given, 0 refused), then closes.
package com.onetrust.otpublisherssdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class PreferenceCenterActivity extends Activity {
    static final String[] GROUPS = {"C0001", "C0002", "C0003", "C0004", "C0005"};
    private final CheckBox[] boxes = new CheckBox[GROUPS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = OTPublishersSDK.preferences(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < GROUPS.length; i++) {
            boxes[i] = new CheckBox(this);
            boxes[i].setText(GROUPS[i]);
            boxes[i].setTag(GROUPS[i]);
            boxes[i].setChecked(preferences.getInt(GROUPS[i], 0) == 1);
            layout.addView(boxes[i]);
        }
        Button save = new Button(this);
        save.setText("Save");
        save.setTag("save");
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        SharedPreferences.Editor editor = OTPublishersSDK.preferences(this).edit();
        for (int i = 0; i < GROUPS.length; i++) {
            int status = boxes[i].isChecked() ? 1 : 0;
            editor.putInt(GROUPS[i], status);
            sendBroadcast(new Intent(GROUPS[i]).setPackage(getPackageName()).putExtra("EVENT_STATUS", status));
        }
        editor.apply();
        setResult(RESULT_OK);
        finish();
    }
}
