// Stand-in for the FaceTec SDK (not served): the processor's answer to an ID scan.
package com.facetec.sdk;

public interface FaceTecIDScanResultCallback {
    void proceedToNextStep(String scanResultBlob);

    void cancel();
}
