/*
 * Caches a row's name label and checkbox, found once when the holder is created so each bind can
 * reuse them.
 */
package app.fileviewer

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrelio.core.R

internal class FileItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.item_name)
    val checkBox: CheckBox = itemView.findViewById(R.id.item_checkbox)
}
