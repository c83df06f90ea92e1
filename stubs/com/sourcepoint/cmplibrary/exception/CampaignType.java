// Stand-in for Sourcepoint's consent library (not served): the consent laws a campaign is run for.
package com.sourcepoint.cmplibrary.exception;

public enum CampaignType {
    GDPR,
    CCPA
}
