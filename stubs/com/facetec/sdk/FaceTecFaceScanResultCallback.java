// Stand-in for the FaceTec SDK (not served): the processor's answer to a face session.
package com.facetec.sdk;

public interface FaceTecFaceScanResultCallback {
    void proceedToNextStep(String scanResultBlob);

    void cancel();
}
