/*
 * Contract for reporting whether a scan session was cancelled or succeeded.
 */
package com.belrelio.facetec.core

abstract class Processor {
    abstract fun isCancelled(): Boolean
    abstract fun isSucceeded(): Boolean
}
