// Stand-in for the FaceTec SDK (not served): what the app implements to process an ID scan.
package com.facetec.sdk;

public interface FaceTecIDScanProcessor {
    void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback callback);
}
