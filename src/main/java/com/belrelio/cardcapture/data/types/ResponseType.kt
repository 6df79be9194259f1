/*
 * Card side being captured, or the outcome that no camera exists.
 */
package com.belrelio.cardcapture.data.types

enum class ResponseType {
    FRONT,
    BACK,
    NO_CAMERA_AVAILABLE
}
