// Stand-in for the FaceTec SDK (not served): the spoken prompts (raw sound ids) and their mode.
package com.facetec.sdk;

public class FaceTecVocalGuidanceCustomization {
    public enum VocalGuidanceMode {
        /**
         * FaceTec also offers full and no vocal guidance.
         */
        MINIMAL_VOCAL_GUIDANCE
    }

    public int pleaseFrameYourFaceInTheOvalSoundFile;
    public int pleasePressTheButtonToStartSoundFile;
    public int pleaseMoveCloserSoundFile;
    public int pleaseRetrySoundFile;
    public int uploadingSoundFile;
    public VocalGuidanceMode mode;
}
