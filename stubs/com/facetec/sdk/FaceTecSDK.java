// Stand-in for the FaceTec SDK (not served): the members the face and ID-scan modules call.
// initializeInProductionMode is FaceTec's licence check; a stand-in has no licence to check a key
// against, so it always refuses: no key, setting or date passes it.
package com.facetec.sdk;

import android.content.Context;

public final class FaceTecSDK {
    static FaceTecCustomization customization;
    static FaceTecCustomization lowLightCustomization;

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private FaceTecSDK() {
    }

    /**
     * This stub gives a fixed string, unlike FaceTec, whose version() reports the version of the
     * SDK in use.
     */
    public static String version() {
        return "0.0.0-standin";
    }

    public static void initializeInProductionMode(Context context, String key, String deviceKey, String publicKey, InitializeCallback callback) {
        callback.onCompletion(false);
    }

    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "FaceTecSDK/" + version() + " (Android) session/" + sessionId;
    }

    public static void setCustomization(FaceTecCustomization customization) {
        FaceTecSDK.customization = customization;
    }

    public static void setLowLightCustomization(FaceTecCustomization customization) {
        lowLightCustomization = customization;
    }
}
