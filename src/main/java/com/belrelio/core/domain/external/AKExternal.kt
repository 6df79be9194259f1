/*
 * Sends the data of an external capture step to the backend. Most methods take a step type and a
 * JSON string, build the matching request object, serialize it with AppUtils.toJson and pass it to
 * one of the injected requesters. Every request carries flowId, instance and stepId, read from the
 * shared Parameters.shareRequestDefault at the moment of the call. Every method first checks
 * Parameters.validateHeaderDefault and reports AKEvents.NoAction if that check fails. Replies come
 * back as a pair: the first element is the body and the second is an error event. The three
 * preparatory methods suspend until the reply arrives, while instanceProcess returns at once and
 * reports its result later from a background coroutine.
 */
package com.belrelio.core.domain.external

import app.components.FieldInjectorFactory
import app.database.ProvidersModule
import app.auth.flow.InstanceParamsRequester
import app.auth.flow.InstancePreProcessRequester
import app.auth.flow.InstanceProcessEndRequester
import app.auth.flow.InstanceProcessUseCase
import app.auth.flow.ResultRequester
import ui.AppUtils
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.model.activityResult.AKFaceModel
import com.belrelio.core.data.model.activityResult.card.AKCardModel
import com.belrelio.core.data.model.activityResult.ft.FTCardCapture
import com.belrelio.core.data.types.AKExternalStepType
import com.belrelio.core.domain.external.entity.AKConnectionExternalDefaultSerialized
import com.belrelio.core.domain.model.AKCommonRequest
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.card.AKCardCaptureImagesRequest
import com.belrelio.core.domain.model.card.AKCardCaptureRequest
import com.belrelio.core.domain.model.card.FTCardCaptureRequest
import com.belrelio.core.domain.model.external.InstanceParamsRequest
import com.belrelio.core.domain.model.external.InstancePreProcessRequest
import com.belrelio.core.domain.model.external.InstancePreProcessResponse
import com.belrelio.core.domain.model.face.AKFaceRequest
import com.belrelio.core.init.AKCore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Its methods take no lock and keep no per-call state, so callers interleaving calls on the same
 * instance see only the shared Parameters values, not a call sequence tracked here.
 */
class AKExternal {

    companion object {
        /**
         * The shared instance is created when the companion is first touched, and that creation
         * runs the field injection below.
         */
        val share = AKExternal()
    }

    /**
     * The lateinit requester fields are assigned here, so they are ready before any method can
     * read them. A lateinit property that is read while still unassigned throws
     * UninitializedPropertyAccessException.
     */
    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    /**
     * The method instanceParams has the same name as this property. Inside that method,
     * instanceParams.fetchInstanceParams resolves to this property, not to the method.
     */
    @Inject
    internal lateinit var instanceParams: InstanceParamsRequester

    @Inject
    internal lateinit var instancePreProcess: InstancePreProcessRequester

    /**
     * All branches of instanceProcess use this use case, each inside its own detached coroutine.
     */
    @Inject
    internal lateinit var instanceProcess: InstanceProcessUseCase

    @Inject
    internal lateinit var instanceProcessEnd: InstanceProcessEndRequester

    @Inject
    internal lateinit var instanceProcessSync: ResultRequester

    suspend fun instanceParams(
        step: AKExternalStepType,
        data: String,
        onSuccess: (String) -> Unit,
        onFailure: (AKEvents) -> Unit
    ) {

        // No request is built or sent when the header check fails, and the caller gets NoAction.
        if(!Parameters.validateHeaderDefault())
            return onFailure(AKEvents.NoAction)

        // Only the listed steps are supported here. Any other step type falls to the else branch
        // and fails with NoAction without a network call.
        when (step) {
            // These three steps share one payload shape. Only version and type are taken from the
            // caller's JSON, and any other fields in it are dropped.
            AKExternalStepType.FACE_CAPTURE,
            AKExternalStepType.FACE_VERIFIER,
            AKExternalStepType.FACETEC_CARD_ID -> {
                // Gson throws on malformed JSON, and nothing here catches it, so the exception
                // propagates to the caller of this suspend function instead of reaching onFailure.
                val instance = Gson().fromJson(data, InstanceParamsRequest.Face::class.java)
                val request = AppUtils.toJson(
                    item = AKRequest.InstanceParams.FaceDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        faceData = AKRequest.InstanceParams.FaceData(
                            version = instance.version,
                            type = instance.type
                        )
                    )
                )
                // The caller suspends until the fetch returns. The callbacks then run back in the
                // caller's coroutine context, not on the Default dispatcher.
                val response = withContext(Dispatchers.Default) {
                    instanceParams.fetchInstanceParams(request)
                }
                // The body decides success. For example, ("", null) and (null, null) both end in
                // onFailure(ServerError), (null, e) ends in onFailure(e), and a non-empty body
                // always wins, even when an event is also present.
                if (response.first.isNullOrEmpty().not())
                    return onSuccess(response.first ?: "")

                return onFailure(response.second ?: AKEvents.ServerError)
            }
            AKExternalStepType.CARD_CAPTURE_FT -> {
                // Reads version and type into the card payload; the request type differs from the
                // face branch, but the reply handling is identical.
                val instance = Gson().fromJson(data, InstanceParamsRequest.CardFT::class.java)
                val request = AppUtils.toJson(
                    item = AKRequest.InstanceParams.CardFT(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        data = AKRequest.InstanceParams.CardDataFT(
                            version = instance.version,
                            type = instance.type
                        )
                    )
                )
                val response = withContext(Dispatchers.Default) {
                    instanceParams.fetchInstanceParams(request)
                }

                if (response.first.isNullOrEmpty().not())
                    return onSuccess(response.first ?: "")

                return onFailure(response.second ?: AKEvents.ServerError)
            }
            AKExternalStepType.CARD_MB_CAPTURE -> {
                val instance = Gson().fromJson(data, InstanceParamsRequest.CardMB::class.java)
                // Unlike the other branches, this payload adds two values the caller does not
                // supply: akv fixed to 1 and bundleId set to the running app's package name.
                val request = AppUtils.toJson(
                    item = AKRequest.InstanceParams.CardMB(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        data = AKRequest.InstanceParams.MBData(
                            akv = 1,
                            bundleId = AKCore.applicationContext.packageName,
                            version = instance.version,
                            platform = instance.platform
                        )
                    )
                )
                val response = withContext(Dispatchers.Default) {
                    instanceParams.fetchInstanceParams(request)
                }

                if (response.first.isNullOrEmpty().not())
                    return onSuccess(response.first ?: "")

                return onFailure(response.second ?: AKEvents.ServerError)
            }
            // The data argument is ignored for this step. Only the three shared identifiers are
            // sent.
            AKExternalStepType.DOCUMENT_VERIFIER -> {
                val request = AppUtils.toJson(
                    item = AKRequest.InstanceParams.GeneralDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId
                    )
                )
                val response = withContext(Dispatchers.Default) {
                    instanceParams.fetchInstanceParams(request)
                }

                if (response.first.isNullOrEmpty().not())
                    return onSuccess(response.first ?: "")

                return onFailure(response.second ?: AKEvents.ServerError)
            }
            else -> return onFailure(AKEvents.NoAction)
        }

    }

    /**
     * Only face-type steps are supported here, and the request always has data set to null. Every
     * other step fails with NoAction.
     */
    suspend fun instancePreProcess(
        step: AKExternalStepType,
        onSuccess: (String) -> Unit,
        onFailure: (AKEvents) -> Unit
    ) {

        if(!Parameters.validateHeaderDefault())
            return onFailure(AKEvents.NoAction)

        when (step) {
            AKExternalStepType.FACE_CAPTURE,
            AKExternalStepType.FACE_VERIFIER,
            AKExternalStepType.FACETEC_CARD_ID -> {
                val json = AppUtils.toJson(
                    item = InstancePreProcessRequest.DataDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        data = null
                    )
                )
                // The raw reply body is not returned. It is parsed as InstancePreProcessResponse,
                // and only its session token goes on to onSuccess.
                val response = withContext(Dispatchers.Default) {
                    instancePreProcess.preProcessInstance(json)
                }

                // On success only the sessionToken field of the response is passed on. If that
                // field is absent, onSuccess receives an empty string rather than onFailure being
                // called; a body that can't be parsed fails with ServerError.
                if (response.first.isNullOrEmpty().not())
                    runCatching {
                        Gson().fromJson(
                            response.first,
                            InstancePreProcessResponse::class.java
                        )
                    }.getOrNull()?.let { return onSuccess(it.sessionToken ?: "") }

                return onFailure(response.second ?: AKEvents.ServerError)
            }
            else -> return onFailure(AKEvents.NoAction)
        }
    }

    /**
     * Takes a JSON request instead of a step type. Unlike instancePreProcess, it hands the whole
     * reply body to onSuccess without parsing it.
     */
    suspend fun instancePreProcessCardID(
        request: String,
        onSuccess: (String) -> Unit,
        onFailure: (AKEvents) -> Unit
    ) {

        if(!Parameters.validateHeaderDefault())
            return onFailure(AKEvents.NoAction)

        // The nested parameters object is copied field by field into the outgoing request, with
        // type and performNFC carried at the top level. If the parsed JSON has no parameters
        // object, reading its fields fails before any request is sent.
        val cardID = Gson().fromJson(request, AKConnectionExternalDefaultSerialized.Instance.PreProcess.FaceTecCardID::class.java)
        val json = AppUtils.toJson(
            item = AKRequest.PreProcess.CardID(
                flowId = Parameters.shareRequestDefault.flowId,
                instance = Parameters.shareRequestDefault.instance,
                stepId = Parameters.shareRequestDefault.stepId,
                parameters = AKRequest.PreProcess.CardID.Parameters(
                    idScan = cardID.parameters.idScan,
                    session = cardID.parameters.session,
                    idScanFrontImage = cardID.parameters.idScanFrontImage,
                    idScanBackImage = cardID.parameters.idScanBackImage,
                    version = cardID.parameters.version,
                    userAgent = cardID.parameters.userAgent
                ),
                type = cardID.type,
                performNFC = cardID.performNFC
            )
        )
        val response = withContext(Dispatchers.Default) {
            instancePreProcess.preProcessInstance(json)
        }

        if (response.first.isNullOrEmpty().not())
            return onSuccess(
                response.first ?: ""
            )

        return onFailure(response.second ?: AKEvents.ServerError)
    }

    /**
     * This method is not a suspend function. Apart from the header and null-data checks, which
     * call onFailure synchronously, it returns before the backend answers. The callbacks then run
     * later on a Default-dispatcher thread, so a caller that updates UI must switch threads
     * itself.
     */
    fun instanceProcess(
        step: AKExternalStepType,
        data: String,
        onSuccess: (String) -> Unit,
        onFailure: (AKEvents) -> Unit
    ) {

        if(!Parameters.validateHeaderDefault())
            return onFailure(AKEvents.NoAction)

        // FACETEC_CARD_ID shares this branch with the face steps but takes its own path first and
        // returns before the face parsing below.
        when (step) {
            AKExternalStepType.FACE_CAPTURE,
            AKExternalStepType.FACETEC_CARD_ID,
            AKExternalStepType.FACE_VERIFIER -> {

                if(step==AKExternalStepType.FACETEC_CARD_ID){
                    if(!Parameters.validateHeaderDefault()){
                        onFailure(AKEvents.NoAction)
                        return
                    }
                    // The data field is itself a JSON string. It is parsed a second time into a
                    // generic map and sent as an object rather than as a string.
                    val result = Gson().fromJson(data, AKConnectionExternalDefaultSerialized.Instance.Process.FaceTecCardID::class.java)
                    // A missing data field is reported as FailedMappingData synchronously, before
                    // any coroutine is launched.
                    if (result.data == null)
                        return onFailure(AKEvents.FailedMappingData)
                    val json = AppUtils.toJson(
                        item = AKRequest.InstanceProcess.FaceTecCardID(
                            flowId = Parameters.shareRequestDefault.flowId,
                            instance = Parameters.shareRequestDefault.instance,
                            stepId = Parameters.shareRequestDefault.stepId,
                            data = Gson().fromJson<Map<String, Any>>(result.data, object : TypeToken<Map<String, Any>>() {}.type)
                        )
                    )
                    // The scope is created per call and is not kept or cancelled anywhere, so the
                    // request runs to completion even after the caller has moved on.
                    CoroutineScope(Dispatchers.Default).launch {
                        val response = withContext(Dispatchers.Default) {
                            instanceProcess.processInstance(json)
                        }
                        if (response.first.isNullOrEmpty().not())
                            return@launch onSuccess(response.first ?: "")
                        return@launch onFailure(response.second ?: AKEvents.ServerError)
                    }
                    // Without this return, the card-ID payload would also be parsed as a face
                    // model and sent a second time.
                    return
                }

                // The face fields are copied as given, parent is sent as null, and the SDK block
                // pairs the caller's version with the fixed os value "Android".
                val request = Gson().fromJson(data, AKFaceModel::class.java)
                val json = AppUtils.toJson(
                    item = AKRequest.InstanceProcess.FaceCaptureDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        parent = null,
                        face = AKFaceRequest(
                            audit = request.audit,
                            map = request.map,
                            sessionId = request.sessionId,
                            lowAudit = request.lowAudit,
                            userAgent = request.userAgent
                        ),
                        facetec = AKCommonRequest.FaceTec(
                            sdk = AKCommonRequest.SDK(
                                version = request.version,
                                os = "Android"
                            )
                        )
                    )
                )
                // The nested withContext targets the dispatcher the coroutine is already on, so it
                // adds no thread switch. The outcome rule is the same as in the other branches.
                CoroutineScope(Dispatchers.Default).launch {
                    val response = withContext(Dispatchers.Default) {
                        instanceProcess.processInstance(json)
                    }
                    if (response.first.isNullOrEmpty().not())
                        return@launch onSuccess(response.first ?: "")
                    return@launch onFailure(response.second ?: AKEvents.ServerError)
                }
            }

            AKExternalStepType.CARD_MB_CAPTURE -> {
                // The parsed card model is first converted by AppUtils.toCardInfo. All the fields
                // sent, including the three images and the data field, are read from the card
                // object that the conversion returns.
                val request = AppUtils.toCardInfo(
                    Gson().fromJson(data, AKCardModel::class.java)
                )
                val json = AppUtils.toJson(
                    item = AKRequest.InstanceProcess.CardCaptureDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        cardCapture = AKCardCaptureRequest(
                            country = request.card.country,
                            docType = request.card.docType,
                            docVersion = request.card.docVersion,
                            docNum = request.card.docNum,
                            idNum = request.card.idNum,
                            birthDt = request.card.birthDt,
                            expDt = request.card.expDt,
                            images = AKCardCaptureImagesRequest(
                                front = request.card.image.front,
                                back = request.card.image.back,
                                face = request.card.image.face
                            ),
                            data = request.card.data
                        )
                    )
                )
                CoroutineScope(Dispatchers.Default).launch {
                    val response = withContext(Dispatchers.Default) {
                        instanceProcess.processInstance(json)
                    }
                    if (response.first.isNullOrEmpty().not())
                        return@launch onSuccess(response.first ?: "")
                    return@launch onFailure(response.second ?: AKEvents.ServerError)
                }
            }
            // Here the name response holds the caller's parsed input, not a server reply; the
            // reply is named result below.
            AKExternalStepType.CARD_CAPTURE_FT -> {
                val response = Gson().fromJson(data, FTCardCapture::class.java)
                // The version and user agent go into the SDK block with os fixed to "Android",
                // while idScan and the front and back images form the card capture part.
                val json = AppUtils.toJson(
                    item = AKRequest.InstanceProcess.FTCardCaptureDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        facetec = AKCommonRequest.FaceTec(
                            sdk = AKCommonRequest.SDK(
                                version = response.version,
                                os = "Android"
                            ),
                            userAgent = response.userAgent
                        ),
                        cardCapture = FTCardCaptureRequest.Request(
                            idScan = response.idScan,
                            images = FTCardCaptureRequest.FTCardImages(
                                front = response.front,
                                back = response.back
                            )
                        )
                    )
                )
                CoroutineScope(Dispatchers.Default).launch {
                    val result = withContext(Dispatchers.Default) {
                        instanceProcess.processInstance(json)
                    }

                    if (result.first.isNullOrEmpty().not())
                        return@launch onSuccess(result.first ?: "")
                    return@launch onFailure(result.second ?: AKEvents.ServerError)
                }
            }
            // These three steps send the caller's JSON through unchanged in structure, as a
            // generic map under the card key.
            AKExternalStepType.DOCUMENT_VERIFIER, AKExternalStepType.CARD_CAPTURE_AK, AKExternalStepType.SIMPLE_CARD_CAPTURE -> {
                // Gson reads untyped numbers into a Map<String, Any> as Double, so an input of
                // {"page": 2} is re-serialized as 2.0 in the outgoing request.
                val request = Gson().fromJson(data, object : TypeToken<Map<String, Any>>() {}.type) as Map<String, Any>
                val json = AppUtils.toJson(
                    item = AKRequest.InstanceProcess.CardCaptureNativeDecrypt(
                        flowId = Parameters.shareRequestDefault.flowId,
                        instance = Parameters.shareRequestDefault.instance,
                        stepId = Parameters.shareRequestDefault.stepId,
                        card = request
                    )
                )

                // As in the other branches, the result is delivered from a new Default-dispatcher
                // coroutine after this method has already returned.
                CoroutineScope(Dispatchers.Default).launch {
                    val response = withContext(Dispatchers.Default) {
                        instanceProcess.processInstance(json)
                    }

                    if (response.first.isNullOrEmpty().not())
                        return@launch onSuccess(response.first ?: "")
                    return@launch onFailure(response.second ?: AKEvents.ServerError)
                }
            }
            else -> onFailure(AKEvents.NoAction)
        }
    }
}
