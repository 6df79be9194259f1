// Stand-in for the FaceTec SDK (not served): the look of its screens, as the modules set it.
// The stand-in's session draws no screen; the values are kept for whoever reads them.
package com.facetec.sdk;

import android.graphics.Typeface;

/**
 * Holds the screen settings as plain public fields inside nested holder objects. Each getter
 * returns the same held object, so values written through it stay in this instance. The set
 * methods and the static message setters only store what they are given, and nothing in this stub
 * reads the stored values back.
 */
public class FaceTecCustomization {
    public static String overrideResultScreenSuccessMessage;
    static String[] idScanUploadMessages;
    static String[] idScanResultScreenMessages;

    public FaceTecVocalGuidanceCustomization vocalGuidanceCustomization = new FaceTecVocalGuidanceCustomization();
    private final Guidance guidance = new Guidance();
    private final CancelButton cancelButton = new CancelButton();
    private final Feedback feedback = new Feedback();
    private FaceTecOverlayCustomization overlay = new FaceTecOverlayCustomization();
    private final ResultScreen resultScreen = new ResultScreen();
    private final Frame frame = new Frame();
    private final Oval oval = new Oval();
    private FaceTecIDScanCustomization idScan = new FaceTecIDScanCustomization();

    public static class Guidance {
        public int cameraPermissionsScreenImage;
        public int readyScreenHeaderTextColor;
        public int readyScreenSubtextTextColor;
        public int retryScreenHeaderTextColor;
        public int retryScreenSubtextTextColor;
        public int backgroundColors;
        public int foregroundColor;
        public int buttonTextNormalColor;
        public int buttonBackgroundNormalColor;
        public int buttonBackgroundHighlightColor;
        public int buttonBackgroundDisabledColor;
        public Typeface headerFont;
        public Typeface subtextFont;
        public Typeface buttonFont;
        public Typeface readyScreenHeaderFont;
        public Typeface readyScreenSubtextFont;
        public Typeface retryScreenHeaderFont;
        public Typeface retryScreenSubtextFont;
    }

    public static class CancelButton {
        public int customImage;
    }

    public static class Feedback {
        public int backgroundColors;
        public int textColor;
        public Typeface textFont;
    }

    public static class ResultScreen {
        public int backgroundColors;
        public int foregroundColor;
        public int activityIndicatorColor;
        public int uploadProgressFillColor;
        public int resultAnimationBackgroundColor;
        public int resultAnimationForegroundColor;
        public Typeface messageFont;
    }

    public static class Frame {
        public int borderColor;
        public int borderWidth;
    }

    public static class Oval {
        public int strokeColor;
        public int progressColor1;
        public int progressColor2;
    }

    public Guidance getGuidanceCustomization() {
        return guidance;
    }

    public CancelButton getCancelButtonCustomization() {
        return cancelButton;
    }

    public Feedback getFeedbackCustomization() {
        return feedback;
    }

    public FaceTecOverlayCustomization getOverlayCustomization() {
        return overlay;
    }

    public void setOverlayCustomization(FaceTecOverlayCustomization overlay) {
        this.overlay = overlay;
    }

    public ResultScreen getResultScreenCustomization() {
        return resultScreen;
    }

    public Frame getFrameCustomization() {
        return frame;
    }

    public Oval getOvalCustomization() {
        return oval;
    }

    public void setIdScanCustomization(FaceTecIDScanCustomization idScan) {
        this.idScan = idScan;
    }

    public static void setIDScanUploadMessageOverrides(String... messages) {
        idScanUploadMessages = messages;
    }

    public static void setIDScanResultScreenMessageOverrides(String... messages) {
        idScanResultScreenMessages = messages;
    }
}
