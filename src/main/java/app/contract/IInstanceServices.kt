/*
 * Lists the remote calls an instance flow makes, from start and pre-process through processing,
 * status, polling and text fetch to end. Every call suspends, so callers need a coroutine. Callers
 * test the returned text for emptiness before using it, while endInstance yields only an event.
 * Extending Observer lets an implementation fill Observer-typed injected fields.
 */
package app.contract

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.external.InstancePreProcessRequest

/**
 * The backend's instance services. Each returns the response text (or location), empty on
 * failure, with the failure's event.
 */
interface IInstanceServices : Observer {
    suspend fun startInstance(request: AKRequest.InstanceStart.InstanceStartEncrypt): Pair<String, AKEvents?>
    suspend fun preProcessInstance(encrypted: InstancePreProcessRequest.InstancePreProcessEncrypt): Pair<String, AKEvents?>
    suspend fun getInstanceByToken(token: String): Pair<String, AKEvents?>
    suspend fun processInstance(body: AKRequest.InstanceProcess.InstanceProcessEncrypt): Pair<String, AKEvents?>
    suspend fun requestInstanceParams(encrypted: AKRequest.InstanceParams.InstanceParamsEncrypt): Pair<String, AKEvents?>
    suspend fun getInstanceStatus(location: String): Pair<String, AKEvents?>
    suspend fun fetchText(url: String): Pair<String, AKEvents?>
    suspend fun pollInstanceLocation(requestId: String): Pair<String, AKEvents?>
    suspend fun endInstance(body: AKRequest.InstanceEnd.Encrypt): AKEvents?
}
