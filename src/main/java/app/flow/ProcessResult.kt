/*
 * Holds one nullable success flag, so it can be true, false or unset.
 */
package app.flow

data class ProcessResult(
    var success: Boolean?
)
