/*
 * Shows a Sourcepoint consent message or privacy manager and reports the resulting consent region
 * back to Flutter. onCreate passes the launching Intent's extras to initCmp, which builds an
 * SpConfig with a GDPR and a CCPA campaign and creates spConsentLib with a LocalClient for
 * callbacks. onResume then loads either the consent message or, when FLAG_LOAD_SETTINGS is set,
 * the privacy manager for the campaign in consentType. LocalClient shows and removes the SDK's
 * views, and onConsentReady picks CCPA, GDPR or ROW, sends it to Flutter and closes the activity.
 * Errors are printed and swallowed, and each finish goes through finishConsent.
 */
package com.sollario.feedapp.cmpConsentBanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sollario.feedapp.R;
import com.sourcepoint.cmplibrary.NativeMessageController;
import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure;
import com.sourcepoint.cmplibrary.creation.FactoryKt;
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.ActionType;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CMPConsentActivity extends AppCompatActivity {

    /**
     * The toString values of these constants are stored in consentType, sent to Flutter and
     * matched case-insensitively in onResume.
     */
    enum ConsentBannerType {
        CCPA,
        GDPR,
        ROW
    }

    private static final String TAG = CMPConsentActivity.class.getSimpleName();

    /**
     * Intent extra keys; the account and property ids arrive as strings and are parsed into ints
     * in initCmp.
     */
    public static final String ACCOUNT_ID = "accountId";
    public static final String PROPERTY_ID = "propertyId";
    public static final String PROPERTY_NAME = "propertyName";


    public static final String GDPR_PM_ID = "gdprGroupPMId";
    public static final String CCPA_PM_ID = "ccpaGroupPMId";
    public static final String PM_ID = "pmId";

    /**
     * Extra holding a CCPA, GDPR or ROW value that tells onResume which privacy manager to open in
     * settings mode.
     */
    public static final String CONSENT_BANNER_TYPE = "consentBannerType";

    /**
     * Allows the app to programmatically load the consent message (Settings)
     **/
    public static final String FLAG_LOAD_SETTINGS = "loadSettings";

    /**
     * Values used throughout the class
     **/
    protected int accountId = 0;
    protected int propertyId = 0;
    protected String propertyName = "";
    protected String pmId = "";

    /**
     * Privacy manager ID for GDPR
     */
    protected String gdprPmId = "";

    /**
     * Privacy manager ID for CCPA
     */
    protected String ccpaPmId = "";

    /**
     * GDPR
     * CCPA
     * ROW
     */
    protected String consentType = "";


    /**
     * Main CMP SDK Instance
     */
    protected SpConsentLib spConsentLib = null;

    /**
     * Set when launched using FLAG_LOAD_SETTINGS, so that the privacy manager is loaded instead of the consent message.
     */
    protected boolean loadSettingsOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // If layout inflation or initCmp throws, the error is only printed, so the activity
            // stays open with spConsentLib possibly null.
            setContentView(R.layout.activity_cmp_consent);
            initCmp();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Use the Intent passed to initialise the required parts of the SDK
     */
    protected void initCmp() {
        try {

            if (getIntent() != null) {

                String accountIdText = getIntent().getStringExtra(ACCOUNT_ID);
                String propertyIdText = getIntent().getStringExtra(PROPERTY_ID);
                getIntent().getStringExtra(PM_ID);
                String propertyName = getIntent().getStringExtra(PROPERTY_NAME);
                String gdprPmId = getIntent().getStringExtra(GDPR_PM_ID);
                String ccpaPmId = getIntent().getStringExtra(CCPA_PM_ID);

                String consentBannerType = getIntent().getStringExtra(CONSENT_BANNER_TYPE);
                loadSettingsOnly = getIntent().getBooleanExtra(FLAG_LOAD_SETTINGS, false);

                // Without this extra consentType stays empty until onConsentReady sets it, so in
                // settings mode onResume opens no privacy manager.
                if (!TextUtils.isEmpty(consentBannerType))
                    this.consentType = consentBannerType;

                // Account id, property id and property name are all required; missing any of them
                // closes the activity before any SDK object is made.
                if (accountIdText == null || propertyIdText == null || propertyName == null) {
                    finishConsent();
                    return;
                } else {
                    // A non-numeric accountIdText or propertyIdText throws here. The catch below
                    // does not finish the activity, and spConsentLib stays null.
                    this.accountId = Integer.parseInt(accountIdText);
                    this.propertyId = Integer.parseInt(propertyIdText);
                    this.propertyName = propertyName;
                }

                SpConfig spConfig = null;
                // Both campaigns are always added, and each one gets its id string only when that
                // id is non-empty. For example, gdprPmId "g1" with an empty ccpaPmId takes the
                // next branch: GDPR with "g1", plain CCPA. A field for an id that is left empty
                // keeps its default empty string.
                if (!TextUtils.isEmpty(gdprPmId) && !TextUtils.isEmpty(ccpaPmId)) {
                    this.gdprPmId = gdprPmId;
                    this.ccpaPmId = ccpaPmId;
                    spConfig = new SpConfigDataBuilder()
                            .addAccountId(Integer.parseInt(accountIdText))
                            .addPropertyName(propertyName)
                            .addCampaign(new SpCampaign(CampaignType.GDPR, gdprPmId))
                            .addCampaign(new SpCampaign(CampaignType.CCPA, ccpaPmId))
                            .build();
                } else if (!TextUtils.isEmpty(gdprPmId)) {
                    this.gdprPmId = gdprPmId;
                    spConfig = new SpConfigDataBuilder()
                            .addAccountId(Integer.parseInt(accountIdText))
                            .addPropertyName(propertyName)
                            .addCampaign(new SpCampaign(CampaignType.GDPR, gdprPmId))
                            .addCampaign(CampaignType.CCPA)
                            .build();
                } else if (!TextUtils.isEmpty(ccpaPmId)) {
                    this.ccpaPmId = ccpaPmId;
                    spConfig = new SpConfigDataBuilder()
                            .addAccountId(Integer.parseInt(accountIdText))
                            .addPropertyName(propertyName)
                            .addCampaign(CampaignType.GDPR)
                            .addCampaign(new SpCampaign(CampaignType.CCPA, ccpaPmId))
                            .build();
                } else {
                    spConfig = new SpConfigDataBuilder()
                            .addAccountId(Integer.parseInt(accountIdText))
                            .addPropertyName(propertyName)
                            .addCampaign(CampaignType.CCPA)
                            .addCampaign(CampaignType.GDPR)
                            .build();
                }

                // LocalClient is an inner class, so its callbacks read and write this activity's
                // spConsentLib, consentType and loadSettingsOnly. spConsentLib is assigned only
                // after makeConsentLib returns.
                LocalClient client = new LocalClient();
                spConsentLib = FactoryKt.makeConsentLib(spConfig, this, client);
            } else {
                finishConsent();
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * SDK callback sink: forwards view events to spConsentLib, turns consent into a region for
     * Flutter and closes the activity when the flow ends.
     */
    class LocalClient implements SpClient {

        @Override
        public void onError(@NonNull Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void onConsentReady(@NonNull SPConsents consent) {
            try {

                // CCPA is checked first, so when both campaigns apply the result is CCPA; when
                // neither applies it is ROW.
                if (consent.getCcpa().getConsent().getApplies()) {
                    consentType = ConsentBannerType.CCPA.toString();
                } else if (consent.getGdpr().getConsent().getApplies()) {
                    consentType = ConsentBannerType.GDPR.toString();
                } else {
                    consentType = ConsentBannerType.ROW.toString();
                }

                // A single-entry map keyed "consentType" with the enum name as value, for example
                // "GDPR".
                HashMap userInfoMap = new HashMap<>();
                userInfoMap.put("consentType", consentType);
                CMPConsentPlugin.invokeFlutterMethod("consentBannerType", userInfoMap);
                // If any step above throws, nothing is sent and the activity stays open.
                finishConsent();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onMessageReady(@NonNull JSONObject jsonObject) {
        }

        @Override
        public void onSpFinished(@NonNull SPConsents consent) {
        }

        /**
         * The action is returned unchanged, so the SDK goes on to handle it after this logging.
         */
        @Override
        public ConsentAction onAction(@NonNull View view, @NonNull ConsentAction consentAction){
            try {
                // here you can track every action that the user does on the consent layer
                Log.w(TAG, "ConsentAction: " + consentAction.getActionType());

                ActionType actionType = consentAction.getActionType();

                if (actionType == ActionType.ACCEPT_ALL) {
                    Log.w(TAG, "User has given consent");
                } else {
                    // Dismissing the privacy manager closes the activity only in settings mode; in
                    // message mode closing waits for onConsentReady.
                    if (actionType == ActionType.PM_DISMISS) {
                        if (loadSettingsOnly)
                            finishConsent();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return consentAction;
        }

        @Override
        public void onNoIntentActivitiesFound(@NonNull String s) {
        }

        @Override
        public void onUIFinished(@NonNull View view) {
            try {
                // here you receive the event when the view is removed

                spConsentLib.removeView(view);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onUIReady(@NonNull View view) {
            try {
                // here you receive the event when the view is ready to be displayed
                spConsentLib.showView(view);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onNativeMessageReady(@NonNull MessageStructure messageStructure, @NonNull NativeMessageController controller) {
        }
    }

    /**
     * Runs on every resume, so the message or privacy manager load repeats each time the activity
     * comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (spConsentLib != null) {
                if (!loadSettingsOnly)
                    spConsentLib.loadMessage();
                else {
                    // Only one of these two checks can match; a ROW or empty consentType loads
                    // nothing.
                    if (consentType.equalsIgnoreCase(ConsentBannerType.CCPA.toString()))
                        spConsentLib.loadPrivacyManager(ccpaPmId, PMTab.PURPOSES, CampaignType.CCPA, true);
                    if (consentType.equalsIgnoreCase(ConsentBannerType.GDPR.toString()))
                        spConsentLib.loadPrivacyManager(gdprPmId, PMTab.PURPOSES, CampaignType.GDPR, true);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The null check covers launches where initCmp closed early or threw before the library was
     * made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (spConsentLib != null)
                spConsentLib.dispose();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets RESULT_CANCELED with an empty Intent whatever the outcome; the consent region reaches
     * Flutter only through the method call in onConsentReady.
     */
    protected void finishConsent() {
        try {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
