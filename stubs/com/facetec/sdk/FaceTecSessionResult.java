// Stand-in for the FaceTec SDK (not served): a face session's result, built by FaceTecSessionActivity.
package com.facetec.sdk;

/**
 * Public fields here; FaceTec gives these values through getters such as getStatus().
 */
public final class FaceTecSessionResult {
    public final FaceTecSessionStatus status;
    public final String sessionId;
    public final String faceScanBase64;
    public final String[] auditTrailCompressedBase64;
    public final String[] lowQualityAuditTrailCompressedBase64;

    FaceTecSessionResult(FaceTecSessionStatus status, String sessionId, String faceScanBase64, String[] auditTrailCompressedBase64, String[] lowQualityAuditTrailCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.faceScanBase64 = faceScanBase64;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.lowQualityAuditTrailCompressedBase64 = lowQualityAuditTrailCompressedBase64;
    }
}
