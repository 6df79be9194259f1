/*
 * Polls for an instance location: invoke takes the request id from the pair's first element and
 * returns the owner repository's (location, event) pair as is.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents

class PollInstanceLocationTask(private val owner: InstanceUseCase, private val input: Pair<*, *>) {

    suspend operator fun invoke(): Pair<String, AKEvents?> {

        // input.first must be a String, otherwise this throws ClassCastException.
        val requestId = input.first as String

        return owner.belrelioRepository.pollInstanceLocation(requestId = requestId)

    }

}
