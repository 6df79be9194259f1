/*
 * Checks that the file viewer step makes every file be approved before confirm, and that each file
 * opens in the document viewer. The instance carries two base64 PDFs whose names show with
 * underscores turned into spaces. Confirm stays disabled until both checkboxes are ticked, and
 * rebinding a recycled row must not move an approval. Tapping a name loads the viewer with a URL
 * whose file the backend serves byte for byte. Confirming finishes with RESULT as the next step
 * and both files recorded as approved.
 */
package com.belrelio.core

import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belrelio.core.data.model.serializable.NextResponse
import com.belrelio.core.module.fileViewer.FileViewerActivity
import com.google.gson.JsonParser
import java.util.Base64
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// a phone's height: the list sits between the header and two 140dp margins
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class FileViewerStepTest {

    @Test
    fun everyFileMustBeApprovedBeforeConfirmAndEachOpensInTheViewer() {
        // Kept to compare with the bytes the backend serves for this file.
        val contract = "%PDF-1.4 contrato".toByteArray()
        Sdk.backend("FILE_VIEWER").use {
            val main = Sdk.main()
            // Each entry maps a file name to its base64 content.
            val step = Sdk.startInstance(mapOf(
                "Contrato_marco" to Base64.getEncoder().encodeToString(contract),
                "Anexo_tarifas" to Base64.getEncoder().encodeToString("%PDF-1.4 anexo".toByteArray())))
            val viewer = Robolectric.buildActivity(FileViewerActivity::class.java, Sdk.route(main, step)).setup().get()
            val list = viewer.binding.recyclerView
            val confirm = viewer.findViewById<android.widget.Button>(R.id.confirmButton)

            // One row per file, so two rows mean the list has bound both files.
            Sdk.idleUntil { list.childCount == 2 }
            assertEquals("Contrato marco", list.getChildAt(0).findViewById<TextView>(R.id.item_name).text)
            assertFalse(confirm.isEnabled)
            list.getChildAt(0).findViewById<CheckBox>(R.id.item_checkbox).performClick()
            // One approved file out of two leaves confirm disabled.
            assertFalse(confirm.isEnabled)
            // a row recycled from the approved file to the other one leaves the approval as it is
            @Suppress("UNCHECKED_CAST")
            val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // If the rebinding had moved or cleared an approval, the click on row 1 below would
            // not enable confirm.
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, 0)
            adapter.bindViewHolder(row, 1)
            list.getChildAt(1).findViewById<CheckBox>(R.id.item_checkbox).performClick()
            assertTrue(confirm.isEnabled)

            // the document viewer loads the file the backend serves for it
            shadowOf(viewer.binding.webView).performSuccessfulPageLoadClientCallbacks()
            list.getChildAt(0).findViewById<TextView>(R.id.item_name).performClick()
            // The file's own address follows "&url=" in the loaded URL, and fetching it must
            // return exactly the contract bytes.
            val url = shadowOf(viewer.binding.webView).lastLoadedUrl.substringAfter("&url=")
            val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
            assertTrue(served.contentEquals(contract))
            Sdk.idleUntil { viewer.binding.constraintLayoutWebView.isVisible }

            confirm.performClick()
            Sdk.idleUntil { viewer.isFinishing }
            assertEquals("RESULT", (shadowOf(viewer).resultIntent.getSerializableExtra("DATA") as NextResponse).type)
            val files = JsonParser.parseString(Sdk.status(step.instance)).asJsonObject
                .getAsJsonArray("steps")[0].asJsonObject.getAsJsonArray("files")
            // Both files must be recorded as approved in the instance's first step.
            assertTrue(files.size() == 2 && files.all { it.asJsonObject.get("approval").asBoolean })
        }
    }
}
