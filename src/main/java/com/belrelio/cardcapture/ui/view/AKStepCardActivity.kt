/*
 * Empty deprecated activity; its annotation redirects callers to AKCardCapture.getProtocol with a
 * step type.
 */
package com.belrelio.cardcapture.ui.view

import androidx.appcompat.app.AppCompatActivity

@Deprecated("This class is deprecated, please use getProtocol function from AKCardCapture", ReplaceWith("AKCardCapture.getProtocol(AKStepType.yourStepProvidedBySupport)"))
class AKStepCardActivity : AppCompatActivity() {}
