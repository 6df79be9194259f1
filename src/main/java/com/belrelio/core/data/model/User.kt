/*
 * Mutable identity of a user: country, document type and id number.
 */
package com.belrelio.core.data.model

data class User(
    var country: String,
    var docType: String,
    var idNum: String)
