/*
 * Hands the encrypted start request to the repository and returns its result unchanged: a string
 * paired with an optional event.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest

class InstanceStartTask(private val owner: InstanceUseCase, private val request: AKRequest.InstanceStart.InstanceStartEncrypt) {

    suspend operator fun invoke(): Pair<String, AKEvents?> {

        return owner.belrelioRepository.startInstance(request = request)

    }

}
