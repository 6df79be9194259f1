// Stand-in for the FaceTec SDK (not served): an ID scan's result, built by FaceTecSessionActivity.
package com.facetec.sdk;

import java.util.ArrayList;

/**
 * Plain holder whose package-private constructor stores the given lists by reference, without
 * copying or checking them.
 */
public final class FaceTecIDScanResult {
    public final FaceTecIDScanStatus status;
    public final String sessionId;
    public final String idScanBase64;
    public final ArrayList<String> frontImagesCompressedBase64;
    public final ArrayList<String> backImagesCompressedBase64;

    FaceTecIDScanResult(FaceTecIDScanStatus status, String sessionId, String idScanBase64, ArrayList<String> frontImagesCompressedBase64, ArrayList<String> backImagesCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.idScanBase64 = idScanBase64;
        this.frontImagesCompressedBase64 = frontImagesCompressedBase64;
        this.backImagesCompressedBase64 = backImagesCompressedBase64;
    }
}
