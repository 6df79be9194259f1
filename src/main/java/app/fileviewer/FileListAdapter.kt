/*
 * Shows documents as checkable rows and reports changes to the file viewer activity. Row views are
 * styled once, at creation, with colours and typeface from AKCore.custom. Binding then sets each
 * row's name and check state and attaches its listeners. A checkbox change writes into the shared
 * item, refreshes the activity's confirm state and passes the item on. Tapping a name opens that
 * document's viewer.
 */
package app.fileviewer

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrelio.core.R
import com.belrelio.core.init.AKCore
import com.belrelio.core.module.fileViewer.FileViewerActivity

internal class FileListAdapter(
    private val items: List<DocumentListItem>,
    private val listener: FileViewerActivity,
    private val selectAll: Boolean
) : RecyclerView.Adapter<FileItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ak_file_viewer_list_item, parent, false)

        val itemNameTv = view.findViewById<TextView>(R.id.item_name)
        val itemCheckbox = view.findViewById<CheckBox>(R.id.item_checkbox)
        // The negated attribute matches the unchecked state. The two arrays are paired by
        // position, so the first colour is for unchecked and the second for checked.
        itemCheckbox.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),  // Unchecked state
                intArrayOf(android.R.attr.state_checked)    // Checked state
            ),
            intArrayOf(
                AKCore.custom.fileViewerCustomization.checkBoxColorWhenNotChecked,     // Unchecked color
                AKCore.custom.fileViewerCustomization.checkBoxColorWhenChecked // Checked color
            )
        )

        itemNameTv.setTextColor(AKCore.custom.textColor)
        AKCore.custom.textFontTypeface?.run { itemNameTv.typeface = this }
        return FileItemViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FileItemViewHolder, position: Int) {
        val item = items[position]

        holder.nameView.text = item.name
        // A recycled row still holds its previous item's listener, which must not see this state.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = item.isChecked

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            // With selectAll, confirm is enabled only when every item is checked, so 2 of 3
            // checked gives false. Without it, any change enables confirm.
            listener.setConfirmEnabled(if (selectAll) items.none { item -> !item.isChecked } else true)
            listener.updateDocument(item)
        }

        holder.nameView.setOnClickListener {
            // The item's id selects which document the viewer opens.
            listener.loadViewer(item.id)
        }
    }
}
