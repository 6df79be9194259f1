package app.auth.flow

import com.belrelio.core.domain.model.AKRequest

class InstanceStartTask(private val owner: InstanceUseCase, private val request: AKRequest.InstanceStart.InstanceStartEncrypt) {

    suspend operator fun invoke(): Any? {

        // The untyped result passes through unchanged, so callers check its type.
        return owner.belrelioRepository.startInstance(request = request)

    }

}
