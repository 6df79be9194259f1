// Stand-in for the FaceTec SDK (not served): how a face session ended.
package com.facetec.sdk;

public enum FaceTecSessionStatus {
    /**
     * FaceTec defines more statuses than these two.
     */
    SESSION_COMPLETED_SUCCESSFULLY,
    CANCELLED
}
