// Stand-in for Sourcepoint's consent library (not served): the consent state reported to the app, with its GDPR and CCPA parts.
package com.sourcepoint.cmplibrary.model.exposed;

public class SPConsents {
    private final Campaign gdpr;
    private final Campaign ccpa;

    public SPConsents(boolean gdprApplies, boolean ccpaApplies) {
        gdpr = new Campaign(gdprApplies);
        ccpa = new Campaign(ccpaApplies);
    }

    public Campaign getGdpr() {
        return gdpr;
    }

    public Campaign getCcpa() {
        return ccpa;
    }

    public static class Campaign {
        private final Consent consent;

        Campaign(boolean applies) {
            consent = new Consent(applies);
        }

        public Consent getConsent() {
            return consent;
        }
    }

    public static class Consent {
        /**
         * This is the only state here, whereas the library's consents also carry the user's
         * choices and consent strings.
         */
        private final boolean applies;

        Consent(boolean applies) {
            this.applies = applies;
        }

        /** Whether the campaign's law applies to this user. */
        public boolean getApplies() {
            return applies;
        }
    }
}
