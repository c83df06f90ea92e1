// Stand-in for Sourcepoint's consent library (not served): the account, property and campaigns the library runs for.
package com.sourcepoint.cmplibrary.model.exposed;

import java.util.List;

public class SpConfig {
    public final int accountId;
    public final String propertyName;
    public final List<SpCampaign> campaigns;

    public SpConfig(int accountId, String propertyName, List<SpCampaign> campaigns) {
        this.accountId = accountId;
        this.propertyName = propertyName;
        this.campaigns = campaigns;
    }
}
