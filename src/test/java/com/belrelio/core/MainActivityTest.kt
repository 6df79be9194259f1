package com.belrelio.core

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.options.Start
import com.belrelio.core.module.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun withoutNetworkMainActivityShowsItsAlert() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        AKCore.start(app, "signature")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        AKCore.init(host, Start.inFlowID("flow", stage = CoreStage.DEV))
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(10003, started.requestCode)
        assertEquals(MainActivity::class.java.name, started.intent.component?.className)

        Robolectric.buildActivity(MainActivity::class.java, started.intent).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(
            app.getString(R.string.ak_core_network_event_no_internet_connection),
            dialog.findViewById<TextView>(android.R.id.message).text.toString()
        )
    }
}
