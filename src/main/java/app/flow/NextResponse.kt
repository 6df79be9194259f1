/*
 * Describes a following step by id, type and name, with an optional pre-process flag and an as
 * value.
 */
package app.flow

data class NextResponse(
    var id: String,
    var type: String,
    var name: String,
    var hasPreProcess: Boolean?,
    var `as`: String
)
