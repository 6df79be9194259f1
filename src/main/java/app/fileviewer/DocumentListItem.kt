/*
 * A document row whose isChecked the list adapter changes in place.
 */
package app.fileviewer

data class DocumentListItem(
    val id: String,
    val name: String,
    var isChecked: Boolean,
)
