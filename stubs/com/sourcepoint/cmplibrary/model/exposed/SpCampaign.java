// Stand-in for Sourcepoint's consent library (not served): a campaign of the configuration, with its group privacy manager id
// (null or empty when it has none).
package com.sourcepoint.cmplibrary.model.exposed;

import com.sourcepoint.cmplibrary.exception.CampaignType;

public class SpCampaign {
    public final CampaignType campaignType;
    public final String groupPmId;

    public SpCampaign(CampaignType campaignType, String groupPmId) {
        this.campaignType = campaignType;
        this.groupPmId = groupPmId;
    }
}
