/*
 * Looks up an instance by token: invoke casts the pair's first element to a String and returns the
 * owner repository's (text, event) result unchanged.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents

class InstanceByTokenTask(private val owner: InstanceUseCase, private val input: Pair<*, *>) {

    suspend operator fun invoke(): Pair<String, AKEvents?> {

        // input.first must be a String, otherwise this throws ClassCastException.
        val token = input.first as String

        return owner.belrelioRepository.getInstanceByToken(token)

    }

}
