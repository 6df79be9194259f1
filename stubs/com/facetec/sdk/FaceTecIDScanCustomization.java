// Stand-in for the FaceTec SDK (not served): the ID-scan screens' look (see FaceTecCustomization).
package com.facetec.sdk;

public class FaceTecIDScanCustomization {
    public int captureScreenTextBackgroundColor;
    public int reviewScreenTextBackgroundColor;
    public int captureFrameStrokeColor;
    public int buttonTextNormalColor;
    public int buttonBackgroundNormalColor;
    public int buttonBackgroundDisabledColor;
    public int inactiveTorchButtonImage;
    public int activeTorchButtonImage;
}
