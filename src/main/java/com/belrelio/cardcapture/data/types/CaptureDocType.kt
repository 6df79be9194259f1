/*
 * Lists the two capture document kinds, CARD_ID and PASSPORT.
 */
package com.belrelio.cardcapture.data.types

enum class CaptureDocType {
    CARD_ID,
    PASSPORT
}
