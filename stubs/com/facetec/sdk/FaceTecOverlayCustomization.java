// Stand-in for the FaceTec SDK (not served): the overlay's look (see FaceTecCustomization).
package com.facetec.sdk;

public class FaceTecOverlayCustomization {
    public int backgroundColor;
    public boolean showBrandingImage;
    public int brandingImage;
}
