/*
 * Pairs a step instance id with an access token; both non-null.
 */
package com.belrelio.core.domain.external

data class SharedRequestLink (
    var stepInstanceId: String,
    var accessToken: String
)
