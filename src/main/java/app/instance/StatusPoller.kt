package app.instance

import app.http.ApiClient
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.init.options.Options
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import okhttp3.Response

internal class StatusPoller(
    private val responseHolder: Ref.ObjectRef<Response>,
    private val url: String,
    private val unavailable: Ref.BooleanRef
) {

    // Polls until the instance answers 200 or 999; a missing response ends with NoValidURL.
    suspend operator fun invoke(): Any {

        while (true) {

            // The interval elapses before every request, including the first, so no answer arrives
            // sooner than one interval.
            delay(Options.instanceStatusInterval)

            val response = ApiClient
                .getService(url) as Response?
                ?: return "" to AKEvents.NoValidURL

            // The latest response and unavailable flag stay visible to the caller on every pass,
            // not only the last. The response it replaces is closed.
            responseHolder.element?.close()
            responseHolder.element = response

            unavailable.element = responseHolder.element?.code == 999

            if (responseHolder.element?.code == 200 || unavailable.element) {
                return Unit
            }
        }
    }
}
