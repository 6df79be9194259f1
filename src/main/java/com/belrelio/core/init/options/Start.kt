package com.belrelio.core.init.options

import app.config.InputKey
import com.belrelio.core.data.model.InitFlow
import com.belrelio.core.data.model.User
import com.belrelio.core.data.types.CoreStage

class Start {

    companion object {

        /**
         * The only factory that sets authToken; user, customFields and files are explicitly
         * null.
         */
        @JvmStatic
        fun inExternalApp(
            nextToken: String,
            authToken: String,
            stage: CoreStage = CoreStage.PROD,
        ): InitFlow {
            return InitFlow(
                authToken = authToken,
                type = InputKey.IN_EXTERNAL_APP,
                path = nextToken,
                user = null,
                stage = stage,
                customFields = null,
                files = null
            )
        }

        /**
         * customFields and files default to empty maps rather than null; authToken is always
         * null here.
         */
        @JvmStatic
        fun inFlowID(
            flowId: String,
            user: User? = null,
            stage: CoreStage = CoreStage.PROD,
            customFields: Map<String, Any> = mutableMapOf(),
            files: Map<String, String> = mutableMapOf(),
            responseType: ResponseType = ResponseType.RESULT,
        ): InitFlow {
            return InitFlow(
                authToken = null,
                type = InputKey.IN_FLOW_ID,
                path = flowId,
                user = user,
                stage = stage,
                files = files,
                customFields = customFields,
                responseType = responseType
            )
        }

        /**
         * Passes no stage, so the result carries InitFlow's own default stage, not this class's
         * PROD default.
         */
        @JvmStatic
        fun inExternalLink(
            token: String,
        ): InitFlow {
            return InitFlow(
                authToken = null,
                type = InputKey.IN_EXTERNAL_LINK,
                path = token
            )
        }

        //token for next step
        @JvmStatic
        fun inNextStep(
            nextStepToken: String,
            stage: CoreStage = CoreStage.PROD,
        ): InitFlow {
            // The next-step token travels as path; user, files and customFields keep
            // InitFlow's defaults.
            return InitFlow(
                authToken = null,
                type = InputKey.IN_NEXT_STEP,
                path = nextStepToken,
                stage = stage
            )
        }

    }
}
