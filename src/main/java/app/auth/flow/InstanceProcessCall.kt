/*
 * Binds one encrypted InstanceProcess request to an InstanceProcessUseCase. Invoking it sends the
 * request through the use case's repository as an InstanceClient and returns the reply unchanged,
 * without catching errors.
 */
package app.auth.flow

import app.instance.InstanceClient
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest

class InstanceProcessCall(
    private val requester: InstanceProcessUseCase,
    private val request: AKRequest.InstanceProcess.InstanceProcessEncrypt
) {
    suspend operator fun invoke(): Pair<String, AKEvents?> =
        (requester.repository as InstanceClient).processInstance(request)
}
