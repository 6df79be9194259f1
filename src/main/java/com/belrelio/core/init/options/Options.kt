/*
 * Holds global settings as companion members exposed to Java as statics, plus the Start factories.
 */
package com.belrelio.core.init.options

class Options {
    companion object {
        @JvmStatic
        var account:String = ""
        @JvmStatic
        var instanceStatusTimeout: Long = 60000
        @JvmStatic
        var instanceStatusInterval: Long = 5000
        @JvmStatic
        val start = Start
    }
}
