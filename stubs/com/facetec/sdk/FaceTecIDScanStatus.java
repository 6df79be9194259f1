// Stand-in for the FaceTec SDK (not served): how an ID scan ended.
package com.facetec.sdk;

public enum FaceTecIDScanStatus {
    SUCCESS,
    CANCELLED
}
