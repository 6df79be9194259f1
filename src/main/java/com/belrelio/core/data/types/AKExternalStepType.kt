/*
 * Enumerates fourteen step kinds; declaration order fixes each constant's ordinal, so reordering
 * changes ordinals.
 */
package com.belrelio.core.data.types

enum class AKExternalStepType {
    FACE_CAPTURE, CARD_CAPTURE_FT, FT_ENROLL_PROCESS, FT_ENROLL, FT_FRONT_CARD_CAPTURE, FT_BACK_CARD_CAPTURE,
    FT_REVIEW, FT_PROCESS_END, CARD_MB_CAPTURE, CARD_CAPTURE_AK, SIMPLE_CARD_CAPTURE, DOCUMENT_VERIFIER, FACETEC_CARD_ID, FACE_VERIFIER
}
