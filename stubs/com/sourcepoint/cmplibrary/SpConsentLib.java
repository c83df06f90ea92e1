// Stand-in for Sourcepoint's consent library (not served): no message server. The consent message and
// the privacy manager are a plain view of its own with accept and reject (and close, in the privacy
// manager), handed to the app through onUIReady. A campaign's law applies when the configuration gives
// it a group privacy manager id.
package com.sourcepoint.cmplibrary;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.ActionType;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

public class SpConsentLib {
    private final SpConfig config;
    private Activity activity;
    private SpClient client;

    public SpConsentLib(SpConfig config, Activity activity, SpClient client) {
        this.config = config;
        this.activity = activity;
        this.client = client;
    }

    /** The consent message for the configured campaigns. */
    public void loadMessage() {
        client.onUIReady(consentView(config.propertyName + ": your privacy choices", false));
    }

    /** The privacy manager of one campaign: pmId, or the campaign's group id when asked and given. */
    public void loadPrivacyManager(String pmId, PMTab tab, CampaignType campaignType, boolean useGroupPmIfAvailable) {
        // The tab is ignored here, whereas the library opens the privacy manager at the given tab.
        String id = pmId;
        SpCampaign campaign = campaign(campaignType);
        if (useGroupPmIfAvailable && campaign != null && !TextUtils.isEmpty(campaign.groupPmId)) {
            id = campaign.groupPmId;
        }
        if (TextUtils.isEmpty(id)) {
            client.onError(new IllegalArgumentException("No privacy manager id for " + campaignType));
            return;
        }
        client.onUIReady(consentView(campaignType + " privacy settings (" + id + ")", true));
    }

    public void showView(View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Lets go of the activity and the client: later choices report nothing. */
    public void dispose() {
        activity = null;
        client = null;
    }

    private SpCampaign campaign(CampaignType campaignType) {
        for (SpCampaign campaign : config.campaigns) {
            if (campaign.campaignType == campaignType) {
                return campaign;
            }
        }
        return null;
    }

    private boolean applies(CampaignType campaignType) {
        SpCampaign campaign = campaign(campaignType);
        return campaign != null && !TextUtils.isEmpty(campaign.groupPmId);
    }

    private View consentView(String title, boolean privacyManager) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setText(title);
        view.addView(text);
        view.addView(button(view, "Accept all", ActionType.ACCEPT_ALL));
        view.addView(button(view, "Reject all", ActionType.REJECT_ALL));
        if (privacyManager) {
            view.addView(button(view, "Close", ActionType.PM_DISMISS));
        }
        return view;
    }

    /** A choice's button, tagged with its action. */
    private Button button(View view, String label, ActionType actionType) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTag(actionType);
        button.setOnClickListener(b -> choose(view, actionType));
        return button;
    }

    private void choose(View view, ActionType actionType) {
        if (client == null) {
            return;
        }
        ConsentAction action = client.onAction(view, new ConsentAction(actionType));
        SPConsents consents = new SPConsents(applies(CampaignType.GDPR), applies(CampaignType.CCPA));
        // Accept and reject report the same consents, since they hold only whether each law
        // applies, while the library's consents reflect the choice made; a dismiss reports none.
        if (action.getActionType() != ActionType.PM_DISMISS) {
            client.onConsentReady(consents);
        }
        client.onUIFinished(view);
        client.onSpFinished(consents);
    }
}
