/*
 * Builds the FaceTecCustomization that styles the FaceTec screens for this app. It parses the four
 * palette colors from Colors once, then assigns them, along with the josefin_sans fonts, drawables
 * and raw sound files, to the guidance, feedback, overlay, result screen, frame, oval, cancel
 * button, vocal guidance and ID scan sections. ui needs a Context only to load font resources.
 * Each call builds and returns a new object, so the caller decides when to hand it to the SDK. The
 * ID scan and overlay objects are built as separate instances near the end and attached through
 * setters after the in-place edits.
 */
package com.belrelio.facetec.ui.customization

import android.content.Context
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.belrelio.facetec.R
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecIDScanCustomization
import com.facetec.sdk.FaceTecOverlayCustomization
import com.facetec.sdk.FaceTecVocalGuidanceCustomization
import java.util.Locale

object AKFaceTecCustomization {
    fun ui(context: Context): FaceTecCustomization {

        val customization = FaceTecCustomization()
        val vocalGuidanceCustomization = FaceTecVocalGuidanceCustomization()

        // Color.parseColor turns the "#RRGGBB" strings into ARGB ints with full alpha; for
        // example, WHITE "#FFFFFF" becomes 0xFFFFFFFF. It throws IllegalArgumentException on a
        // malformed string, so a bad edit to Colors fails here at runtime.
        val white = Color.parseColor(Colors.WHITE.rawValue)
        val black = Color.parseColor(Colors.BLACK.rawValue)
        val orange = Color.parseColor(Colors.ORANGE.rawValue)
        val gray = Color.parseColor(Colors.GRAY.rawValue)

        // Only the language code is compared, so "en_US" and "en_GB" both count as English.
        var locale = Locale.getDefault()
        if(locale.language != "en"){
            vocalGuidanceCustomization.pleaseFrameYourFaceInTheOvalSoundFile = R.raw.please_frame_your_face_sound_file
            vocalGuidanceCustomization.pleasePressTheButtonToStartSoundFile = R.raw.please_press_button_sound_file
            vocalGuidanceCustomization.pleaseMoveCloserSoundFile = R.raw.please_move_closer_sound_file
            vocalGuidanceCustomization.pleaseRetrySoundFile = R.raw.please_retry_sound_file
            vocalGuidanceCustomization.uploadingSoundFile = R.raw.uploading_sound_file
            vocalGuidanceCustomization.mode = FaceTecVocalGuidanceCustomization.VocalGuidanceMode.MINIMAL_VOCAL_GUIDANCE
            customization.vocalGuidanceCustomization = vocalGuidanceCustomization;
        }

        // Vocal guidance applied for every language
        vocalGuidanceCustomization.pleaseFrameYourFaceInTheOvalSoundFile = R.raw.please_frame_your_face_sound_file
        vocalGuidanceCustomization.pleasePressTheButtonToStartSoundFile = R.raw.please_press_button_sound_file
        vocalGuidanceCustomization.pleaseMoveCloserSoundFile = R.raw.please_move_closer_sound_file
        vocalGuidanceCustomization.pleaseRetrySoundFile = R.raw.please_retry_sound_file
        vocalGuidanceCustomization.uploadingSoundFile = R.raw.uploading_sound_file
        vocalGuidanceCustomization.mode = FaceTecVocalGuidanceCustomization.VocalGuidanceMode.MINIMAL_VOCAL_GUIDANCE
        // The object is assigned after all five sound files and the minimal mode are set on it, so
        // those settings hold whatever the locale.
        customization.vocalGuidanceCustomization = vocalGuidanceCustomization;

        // colors and images

        customization.getGuidanceCustomization().cameraPermissionsScreenImage = R.drawable.ic_ak_facetec_camera
        customization.getCancelButtonCustomization().customImage = R.drawable.ic_ak_facetec_close

        // header and subtext in ready screen
        customization.getGuidanceCustomization().readyScreenHeaderTextColor = black
        customization.getGuidanceCustomization().readyScreenSubtextTextColor = black

        // header and subtext in retry screen
        customization.getGuidanceCustomization().retryScreenHeaderTextColor = black
        customization.getGuidanceCustomization().retryScreenSubtextTextColor = black

        // The feedback bar uses orange with white text, the same pair used by the guidance and ID
        // scan buttons below, so change them together to keep one look.
        customization.getFeedbackCustomization().backgroundColors = orange
        customization.getFeedbackCustomization().textColor = white

        // font
        customization.getFeedbackCustomization().textFont = ResourcesCompat.getFont(context, R.font.josefin_sans_semibold)
        customization.getGuidanceCustomization().headerFont = ResourcesCompat.getFont(context, R.font.josefin_sans_semibold)
        customization.getGuidanceCustomization().retryScreenHeaderFont = ResourcesCompat.getFont(context, R.font.josefin_sans_semibold)
        customization.getGuidanceCustomization().buttonFont = ResourcesCompat.getFont(context, R.font.josefin_sans_semibold)
        customization.getGuidanceCustomization().readyScreenHeaderFont = ResourcesCompat.getFont(context, R.font.josefin_sans_semibold)

        customization.getGuidanceCustomization().retryScreenSubtextFont = ResourcesCompat.getFont(context, R.font.josefin_sans)
        customization.getGuidanceCustomization().readyScreenSubtextFont = ResourcesCompat.getFont(context, R.font.josefin_sans)
        customization.getGuidanceCustomization().subtextFont = ResourcesCompat.getFont(context, R.font.josefin_sans)
        // Guidance screens are white with a black foreground. The highlighted and disabled button
        // states both use gray, so they look the same.
        customization.getGuidanceCustomization().backgroundColors = white
        customization.getGuidanceCustomization().foregroundColor = black
        customization.getGuidanceCustomization().buttonTextNormalColor = white
        customization.getGuidanceCustomization().buttonBackgroundNormalColor = orange
        customization.getGuidanceCustomization().buttonBackgroundHighlightColor = gray
        customization.getGuidanceCustomization().buttonBackgroundDisabledColor = gray

        // The overlay shows the light logo drawable on a white background.
        customization.getOverlayCustomization().backgroundColor = white;
        customization.getOverlayCustomization().showBrandingImage = true
        customization.getOverlayCustomization().brandingImage = R.drawable.ak_facetec_logo_light_img

        customization.getResultScreenCustomization().messageFont = ResourcesCompat.getFont(context, R.font.josefin_sans)
        customization.getResultScreenCustomization().backgroundColors = white;
        customization.getResultScreenCustomization().foregroundColor = black;

        // borderWidth takes a raw integer, and its unit is defined by the SDK.
        customization.getFrameCustomization().borderColor = orange
        customization.getFrameCustomization().borderWidth = 2
        customization.getOvalCustomization().strokeColor = orange
        // Both oval progress colors are orange, so the progress ring shows one solid color.
        customization.getOvalCustomization().progressColor1 = orange
        customization.getOvalCustomization().progressColor2 = orange
        customization.getResultScreenCustomization().activityIndicatorColor = orange
        customization.getResultScreenCustomization().uploadProgressFillColor = orange
        customization.getResultScreenCustomization().resultAnimationBackgroundColor = orange
        customization.getResultScreenCustomization().resultAnimationForegroundColor = white

        // These are standalone objects, filled in first and then handed to customization through
        // the setters at the end of this method.
        val idScanCustomization = FaceTecIDScanCustomization()
        val overlayCustomization = FaceTecOverlayCustomization()

        idScanCustomization.captureScreenTextBackgroundColor = orange
        idScanCustomization.reviewScreenTextBackgroundColor = orange

        idScanCustomization.captureFrameStrokeColor = orange

        idScanCustomization.buttonTextNormalColor = white
        idScanCustomization.buttonBackgroundNormalColor = orange
        idScanCustomization.buttonBackgroundDisabledColor = gray

        // Two drawables distinguish the torch button's off and on states.
        idScanCustomization.inactiveTorchButtonImage = R.drawable.ak_facetec_slash_off
        idScanCustomization.activeTorchButtonImage = R.drawable.ak_facetec_slash_on

        overlayCustomization.brandingImage = R.drawable.ak_facetec_logo_light_img
        overlayCustomization.backgroundColor = white
        customization.setIdScanCustomization(idScanCustomization)
        customization.setOverlayCustomization(overlayCustomization)

        return customization
    }
}
