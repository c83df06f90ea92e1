// Stand-in for the video player SDK's configs: what the page's render script receives as JSON
// (kotlinx-serialization), with the app settings that the player view fills in.
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable

@Serializable
class ElementsConfig(val playerId: String?, val customerId: String?) {
    val _appSettings = AppSettings()
}

@Serializable
class PlayspaceConfig(val playerId: String?, val customerId: String?) {
    val _appSettings = AppSettings()
}

@Serializable
class AppSettings {
    var bundleID: String? = null
    var deviceID: String? = null
    var appVersion: String? = null
    var sdkVersion: String? = null
    var connectionType: Int = 0
    var usPrivacyString: String? = null
    val cmp = CmpSettings()
    val tcf = TcfSettings()
}

@Serializable
class CmpSettings {
    var cmpPresent: Boolean = false
    var subjectToGDPR: String? = null
    var consentString: String? = null
    var parsedPurposeConsents: String? = null
    var parsedVendorConsents: String? = null
}

@Serializable
class TcfSettings {
    var tcString: String? = null
    var vendorConsents: String? = null
    var vendorLegitimateInterests: String? = null
    var purposeConsents: String? = null
    var purposeLegitimateInterests: String? = null
    var specialFeaturesOptIns: String? = null
}
