/*
 * Runs keystore auth. Success marks the auth client ready; failure stores the returned event in
 * the caller's shared resultRef, defaulting to GeneralError.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import kotlin.jvm.internal.Ref

internal class ValidateJob(private val viewModel: MainViewModel, private val resultRef: Ref.ObjectRef<AKEvents>) {

	suspend operator fun invoke() {
		val result = viewModel.authClientKeystore.runAuth()
		if (result.first) {
			viewModel.markAuthClientReady()
		} else {
			resultRef.element = result.second ?: AKEvents.GeneralError
		}
	}
}
