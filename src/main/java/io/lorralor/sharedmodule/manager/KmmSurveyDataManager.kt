/*
 * Holds the in-memory state of one survey session and the network calls that fill it. Server
 * payloads are decoded into `section`, `completion` and an ordered `dataObjects` list of
 * questions, grid groups and assets, which the UI reads and edits through the lookup, answer and
 * branching helpers. getSurveySection and surveySectionCompletion pick a backend from
 * KmmIdentityManager.systemType and then rebuild that state; the section must be built before the
 * data objects, because the layout comes from `section`. Recording and image uploads send the file
 * to S3 first, then register it with the server and resume on the UI thread. A device-persisted
 * record tracks which section of a pack is in progress.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmParseCloud.filterNotNullValues
import io.lorralor.sharedmodule.manager.KmmParseCloud.notNullParams
import io.lorralor.sharedmodule.manager.KmmParseCloud.printError
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmRecording
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.model.KmmUserImageUpload
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * As a singleton, every caller shares one copy of this state, so setSurveyPack or resetSurveyData
 * clears it for all of them.
 */
object KmmSurveyDataManager {
    /**
     * Decodes section, question, asset and payload-completion data; surveySectionCompletion and
     * the upload calls decode with KmmNetworkManager.json instead.
     */
    private val json = Json {
        jsonConfig(this)
    }

    /**
     * Written only through setSurveyPack, and cleared by resetSurveyData.
     */
    var currentSurveyPack: KmmSurveyPack? = null
        private set

    var section: KmmSurveySection? = null
    /**
     * Questions, grid wrappers and assets in layout order. Helpers replace the list as a whole,
     * but the elements in it are mutated in place (indices, numbers, answers).
     */
    var dataObjects: List<Any>? = null
    /**
     * Turned back to false whenever a section or its data objects are rebuilt or the survey is
     * reset.
     */
    var isInvalidQuestionCheckMode = false

    /**
     * Started when a section arrives from the server, and closed by the next
     * surveySectionCompletion to report how long the section took.
     */
    private var currentSectionTimeDuration: SurveyTimeDuration? = null
    private var completion: KmmSurveyCompletion? = null
    private var nextQuestionId: String? = null

    /**
     * Replaces any previous completion with the decoded payload.
     */
    fun buildCompletionObjectFromPayload(surveyCompletion: JsonElement) {
        completion = json.decodeFromJsonElement<KmmSurveyCompletion>(surveyCompletion)
    }

    /**
     * Each layout entry of the current section can add up to three objects, in this order: its
     * question, its grid, and its asset.
     */
    fun buildDataObjectsFromPayload(questions: JsonArray?, assets: JsonArray?) {
        isInvalidQuestionCheckMode = false
        // A null questions array leaves no questions to match, so only assets can be added.
        val questionItems = questions?.map {
            json.decodeFromJsonElement<KmmQuestion>(it)
        }
        val assetItems = assets?.map {
            json.decodeFromJsonElement<KmmSectionAsset>(it)
        }
        // If there is no section or it has no layout, dataObjects is left exactly as it was, not
        // cleared.
        section?.sectionLayout?.let {
            val dataObjects = mutableListOf<Any>()

            for (layout in it) {
                // Add question
                if (layout.question != null && questionItems != null) {
                    // Only the first question with the layout's id is used, and it is skipped when
                    // shouldShowProfileQuestionToUser says no.
                    questionItems.firstOrNull { item ->
                        item.objectId == layout.question
                    }?.let { item ->
                        if (item.shouldShowProfileQuestionToUser()) {
                            val surveyQuestion = KmmSurveyQuestion(question = item)
                            dataObjects.add(surveyQuestion)
                        }
                    }
                }

                // Add grid
                layout.grids?.let {
                    // Grid ids with no match or a hidden question are dropped. Example: a grid [a,
                    // b, c] where b is hidden yields one wrapper holding [a, c].
                    val questionsObjects = it.mapNotNull {
                        questionItems?.firstOrNull { question ->
                            question.objectId == it && question.shouldShowProfileQuestionToUser()
                        }
                    }
                    // A grid with no visible questions adds nothing, so it gets no index and no
                    // number.
                    if (questionsObjects.isNotEmpty()) {
                        val gridQuestion = KmmSurveyQuestion(gridQuestions = questionsObjects)
                        dataObjects.add(gridQuestion)
                    }
                }

                // Add asset
                layout.item?.let {
                    // An asset is matched on layout.item against the decoded assets by objectId.
                    assetItems?.firstOrNull { item ->
                        item.objectId == it
                    }?.let { item ->
                        dataObjects.add(item)
                    }
                }
            }

            this.dataObjects = dataObjects.toList()
            KmmUtility.printLog("!!!DATA OBJECTS UPDATED: " + (this.dataObjects?.size ?: 0))


            // Stores each element's position on the element itself. Objects of other types are
            // passed through without an index.
            this.dataObjects = this.dataObjects?.mapIndexed { index: Int, any: Any ->
                if (any is KmmSurveyQuestion)
                    any.indexInDataObjects = index
                else if (any is KmmSectionAsset)
                    any.indexInDataObjects = index

                any
            }?.also {
                // Numbering counts only question entries, and a grid wrapper counts as one.
                // Example: [asset, question, grid, question] gets indices 0 to 3 and question
                // numbers 1, 2, 3.
                var start = 1
                it.forEach { any ->
                    if (any is KmmSurveyQuestion) {
                        any.questionNumber = start
                        start += 1
                    }
                }
            }
        }
    }

    /**
     * Only the section is replaced; dataObjects still reflects the old layout until
     * buildDataObjectsFromPayload runs.
     */
    fun buildSectionFromPayload(rawSection: JsonElement) {
        section = json.decodeFromJsonElement<KmmSurveySection>(rawSection)
        isInvalidQuestionCheckMode = false
    }

    /**
     * Either returns the decoded recording or throws; every failure is logged and re-raised
     * through the continuation.
     */
    @Throws(Throwable::class)
    suspend fun makeRecordingObject(
        questionId: String?,
        type: String?,
        path: String?,
        duration: Double,
        deviceType: String?,
        transcription: String?,
        userCode: String?,
        progress: ((Long, Long) -> Unit)?
    ): KmmRecording? {
        return try {
            // A null path throws here, and the catch below turns that into the same rethrow path
            // as an upload failure.
            val s3Info = KmmUploader.uploadFileToS3(path!!, "surveyAnswer", true);

            // Entries whose value is null are dropped. Example: transcription "" becomes "NO
            // TRANSCRIPTION AVAILABLE", and "hi" becomes "(Transcription) hi".
            val body = mapOf(
                "questionId" to questionId,
                "type" to type,
                "duration" to duration,
                "deviceType" to deviceType,
                "transcription" to if(transcription.isNullOrEmpty()) "NO TRANSCRIPTION AVAILABLE" else "(Transcription) " + transcription,
                "s3Info" to s3Info

            ).filterNotNullValues()

            // APP calls the Parse cloud function. Every other system type expects a String from
            // sendHttpRequest and takes the `result` from the decoded wrapper.
            val serverRes: JsonObject? = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM("makeRecordingS3Object", body.notNullParams(), KmmParseResponseType.JSON_OBJECT) as? JsonObject?
                }
                else -> {
                    KmmRemoteAppTestNetwork.sendHttpRequest("makeRecordingS3Object", body)?.let {
                        it as? String
                    }?.let {
                        KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(it).result
                    }
                }
            }

            // A missing server object becomes a thrown Throwable, which the catch below rethrows
            // to the caller.
            val result = serverRes ?: throw Throwable("makeUserUploadImage - no result")

            // The coroutine stays suspended until Platform.runOnUiThread runs the block, and the
            // decoding happens inside that block.
            suspendCoroutine<KmmRecording?> { continuation ->
                io.lorralor.sharedmodule.Platform.runOnUiThread {
                    continuation.resume(KmmNetworkManager.json.decodeFromJsonElement<KmmRecording>(result))
                }
            }
        } catch (e: Throwable) {
            // Upload errors, network errors and an empty result all leave through this path.
            printError(e)
            suspendCoroutine<KmmRecording?> { continuation ->
                io.lorralor.sharedmodule.Platform.runOnUiThread {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Returns null without uploading when questionId is null. Unlike makeRecordingObject it has no
     * catch, so exceptions reach the caller directly.
     */
    @Throws(Throwable::class)
    suspend fun makeUserUploadImage(
        questionId: String?,
        mediaType: String?,
        path: String?,
        size: List<Int>?,
        exifMap: Map<String, String>?,
        sequence: Int,
        userCode: String?,
        progress: ((Long, Long) -> Unit)?
    ): KmmUserImageUpload? {
        if (questionId == null) {
            return null
        }

        // When the uploader reports no total, sent is passed as the total. Example: (500, null)
        // reaches the callback as (500, 500).
        val s3Info = KmmUploader.uploadFileToS3(path!!, "surveyAnswer", onUploadProgress = { sent, total -> progress?.invoke(sent, total ?: sent) })

        val body = mapOf(
            "questionId" to questionId,
            "mediaType" to mediaType,
            "s3Info" to s3Info,
            "size" to size,
            "EXIFData" to exifMap,
            "sequence" to sequence
        ).filterNotNullValues()

        // APP uses Parse; TOY_SDK parses the raw HTTP string as the object itself; other types
        // unwrap `result` from the wrapper. Both HTTP branches cast the reply to String.
        val serverRes: JsonObject? = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("makeUserUploadS3Image", body, KmmParseResponseType.JSON_OBJECT) as? JsonObject?
            KmmSystemType.TOY_SDK -> {
                KmmNetworkManager.json.parseToJsonElement(KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", body) as String).jsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", body) as String).result
            }
        }

        if (serverRes != null) {
            return suspendCoroutine<KmmUserImageUpload?> { continuation ->
                io.lorralor.sharedmodule.Platform.runOnUiThread {
                    continuation.resume(KmmNetworkManager.json.decodeFromJsonElement<KmmUserImageUpload>(serverRes))
                }
            }
        }

        // A missing server object is reported as a null result, not as an error.
        return suspendCoroutine<KmmUserImageUpload?> { continuation ->
            io.lorralor.sharedmodule.Platform.runOnUiThread {
                continuation.resume(null)
            }
        }
    }

    /**
     * Outcomes are reported only through `function`: a completion with a null error, or a null
     * completion with the error. It does not throw.
     */
    suspend fun surveySectionCompletion(
        params: Map<String, Any?>?,
        userCode: String?,
        function: (KmmSurveyCompletion?, Throwable?) -> Unit?
    ) {
        try {
            // Copies the caller's params and closes the section timer to add sectionDuration. Only
            // the APP branch sends this copy; the other branches build their body from the
            // original params.
            val newParams = ((if (params != null) params.toMutableMap() else mutableMapOf<String, Any?>()) as MutableMap<String, Any?>).apply {
                currentSectionTimeDuration?.let {
                    it.setEnd()
                    this["sectionDuration"] = it.duration
                }
            }

            // Read from the caller's params, so the participant refresh below happens only when
            // the caller supplied it.
            val participantId = params?.get("participantId") as? String

            val result = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("surveySectionCompletion", newParams.notNullParams(), KmmParseResponseType.JSON_OBJECT)
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {

                    // Because `+` lets the right-hand map win, this locale replaces any locale the
                    // caller passed.
                    val mutParams = (params ?: emptyMap<String, Any?>()) + mapOf(
                        "locale" to KmmIdentityManager.nexon_toy_locale
                    )

                    val requestBody = KmmNetworkManager.convertMapToJson(mutParams.notNullParams())
                    // These backends wrap the object in ParseCloudCallObjectResponse, so only its
                    // result is kept.
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>("/surveySectionCompletion", requestBody).result
                }
                else -> {
                    val mutParams = (params ?: emptyMap<String, Any?>()) + mapOf(
                        "locale" to KmmIdentityManager.nexon_toy_locale
                    )

                    val requestBody = KmmNetworkManager.convertMapToJson(mutParams.notNullParams())
                    // This backend returns the object itself, with no wrapper.
                    KmmNetworkManager.sdkCall<JsonObject>("/surveySectionCompletion", requestBody)
                }
            }

            // Any non-object result, including null, is treated as no result and reported as an
            // error.
            val serverRes = result as? JsonObject

            if (serverRes != null) {

                // A new section replaces the current one and restarts the timer at the current
                // time.
                serverRes["section"]?.let {
                    buildSectionFromPayload(it)

                    currentSectionTimeDuration = SurveyTimeDuration(
                        sectionId = section?.objectId,
                        startTime = Clock.System.now().epochSeconds
                    )
                }
                // Runs even without a "section" key, so the data objects are rebuilt against
                // whichever section is current. A missing questions array yields no questions.
                buildDataObjectsFromPayload(
                    questions = serverRes["questions"] as? JsonArray,
                    assets = serverRes["assets"] as? JsonArray

                )

                // For a finished survey on APP with a known participant, the participant object is
                // refetched. Its callback is ignored and its errors are swallowed.
                serverRes["completion"]?.let {
                    val res = KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(it)
                    completion = res

                    if (res.isFinished == true && KmmIdentityManager.systemType == KmmSystemType.APP && participantId != null) {
                        try {
                            KmmParseCloud.getCampaignParticipantObject(participantId) { _, _ -> }
                        } catch (_: Throwable) {}
                    }
                }

                // A response carrying className is itself a completion object, and it overrides
                // any nested "completion" decoded above.
                if (serverRes.containsKey("className")) {
                    val res = KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(serverRes)
                    completion = res
                    if (res.isFinished && participantId != null) {
                        try {
                            KmmParseCloud.getCampaignParticipantObject(participantId) { _, _ -> }
                        } catch (_: Throwable) {}
                    }
                }

                // When the response carries neither form, completion still holds whatever an
                // earlier call left.
                function(completion, null)
            } else {
                function(null, Throwable("surveySectionCompletion - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            function(null, e)
        }
    }

    /**
     * One record per user under a fixed key. A null packId writes nothing. The sequence is stored
     * as a string because the stored map holds only strings.
     */
    fun setSectionInProgress(context: Any?, packId: String?, sectionId: String, sequence: Int) {
        packId?.let {
            // Clears this pack's existing record before writing the new one.
            removeSectionInProgress(context, it)

            io.lorralor.sharedmodule.Platform.setPersistentStringObjectOnDevice(
                context,
                "MTK_SURVEY_SECTION_IN_PROGRESS",
                KmmIdentityManager.getMyUserId(),
                mapOf(
                    "packId" to it,
                    "sectionId" to sectionId,
                    "sequence" to sequence.toString()
                )
            )
        }
    }

    /**
     * A null packId, or no stored record, leaves the device storage untouched.
     */
    fun removeSectionInProgress(context: Any?, packId: String?) {
        packId?.let {
            io.lorralor.sharedmodule.Platform.getPersistentStringObjectOnDevice(
                context,
                "MTK_SURVEY_SECTION_IN_PROGRESS",
                KmmIdentityManager.getMyUserId()
            )?.let {
                // The stored map holds one pack's record, cleared only when its packId matches.
                // When it is cleared, the whole stored object is deleted instead of saving an empty map.
                val newDict = it.toMutableMap()
                if (newDict["packId"] == packId) newDict.clear()

                if (newDict.isNotEmpty()) {
                    io.lorralor.sharedmodule.Platform.setPersistentStringObjectOnDevice(
                        context,
                        "MTK_SURVEY_SECTION_IN_PROGRESS",
                        KmmIdentityManager.getMyUserId(),
                        newDict
                    )
                } else {
                    io.lorralor.sharedmodule.Platform.removePersistentDataOnDevice(
                        context,
                        "MTK_SURVEY_SECTION_IN_PROGRESS",
                        KmmIdentityManager.getMyUserId()
                    )
                }
            }
        }
    }

    /**
     * The section timer is not cleared, so a later surveySectionCompletion can still close it and
     * send its duration.
     */
    fun resetSurveyData() {
        dataObjects = null
        isInvalidQuestionCheckMode = false
        currentSurveyPack = null
        section = null
        completion = null
        nextQuestionId = null
    }

    /**
     * The reset runs first, so the new pack survives it.
     */
    fun setSurveyPack(pack: KmmSurveyPack?) {
        resetSurveyData()
        currentSurveyPack = pack
    }

    /**
     * A question is returned as is. Otherwise the search goes backwards from the object, then
     * forwards. Example: in [asset, q1, asset2, q3], asset2 yields q1 and the first asset yields
     * q1. If the object is not found, indexOf gives -1, so the first question in the list is
     * returned.
     */
    fun getClosestQuestion(obj: Any): KmmSurveyQuestion? {
        if (obj is KmmSurveyQuestion)
            return obj

        dataObjects?.let {
            val objectIndex = it.indexOf(obj)

            for (i in objectIndex -1  downTo 0) {
                if (it[i] is KmmSurveyQuestion)
                    return it[i] as KmmSurveyQuestion
            }

            for (i in objectIndex + 1 until it.size) {
                if (it[i] is KmmSurveyQuestion)
                    return it[i] as KmmSurveyQuestion
            }
        }
        return null
    }

    /**
     * A grid wrapper counts as one question, matching the numbering in
     * buildDataObjectsFromPayload.
     */
    fun getAllQuestionCount(): Int {
        return dataObjects?.count { it is KmmSurveyQuestion } ?: 0
    }

    /**
     * Grid answers are merged key by key from gridAnswers. Other questions are keyed by objectId
     * with blank strings removed; example: ["a", " ", 3] becomes ["a", 3]. A later entry with the
     * same key overwrites an earlier one.
     */
    fun getFinalAnswersFromQuestionObjects(): Map<String, List<Any>> {
        val processedItems = mutableMapOf<String, List<Any>>()
        dataObjects?.forEach {
            if (it is KmmSurveyQuestion) {
                if (it.answers != null || it.gridAnswers != null) {
                    if (it.questionType == "grid") {
                        it.gridAnswers?.forEach {
                            processedItems[it.key] = it.value
                        }
                    } else {
                        it.answers?.let { answers ->
                            processedItems[it.objectId!!] = answers.filter {

                                !(it is String && it.isBlank())
                            }
                        }
                    }
                }
            }
        }
        return processedItems.toMap()
    }

    fun resetCompletionClass() {
        completion = null
    }

    /**
     * Builds a new list in which the entry with the same objectId is replaced by the given object,
     * so later lookups see that instance.
     */
    fun updateSurveyQuestionWith(question: KmmSurveyQuestion?) {
        question?.let { q ->
            this.dataObjects = this.dataObjects?.map {
                if (it is KmmSurveyQuestion && it.objectId == q.objectId) q else it
            }
        }
    }

    /**
     * Errors go only through `function`. The section must be a JSON object, and the data objects
     * are rebuilt only when a questions array is present.
     */
    suspend fun getSurveySection(
        params: Map<String, Any?>?,
        userCode: String?,
        function: (Throwable?) -> Unit?
    ) {
        try {
            val result = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP -> KmmNetworkManager.parseCloudKMM("getSurveySection", params.notNullParams(), KmmParseResponseType.JSON_OBJECT)
                KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {
                    val mutParams = (params ?: emptyMap<String, Any?>()) + mapOf(
                        "locale" to KmmIdentityManager.nexon_toy_locale
                    )

                    // Unlike surveySectionCompletion, the map is passed to sdkCall as is, without
                    // notNullParams or convertMapToJson.
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>("/getSurveySection", mutParams).result
                }
                else -> {
                    val mutParams = (params ?: emptyMap<String, Any?>()) + mapOf(
                        "locale" to KmmIdentityManager.nexon_toy_locale
                    )
                    KmmNetworkManager.sdkCall<JsonObject>("/getSurveySection", mutParams)
                }
            }

            val serverRes = result as? JsonObject

            if (serverRes != null) {

                serverRes["section"]?.let {
                    it as? JsonObject
                }?.let {
                    buildSectionFromPayload(it)

                    currentSectionTimeDuration = SurveyTimeDuration(
                        sectionId = section?.objectId,
                        startTime = Clock.System.now().epochSeconds
                    )
                }

                serverRes["questions"]?.let {
                    it as? JsonArray
                }?.let {
                    buildDataObjectsFromPayload(
                        questions = it,
                        assets = serverRes["assets"] as? JsonArray
                    )
                }

                serverRes["completion"]?.let {
                    it as? JsonObject
                }?.let {
                    // The completion is replaced only when the response includes one.
                    buildCompletionObjectFromPayload(it)
                }

                function(null)
            } else {
                function(Throwable("getSurveySection - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            function(e)
        }
    }

    /**
     * Top-level questions are matched first. Then grid members are searched, and a hit returns the
     * grid wrapper that holds the member, not the member itself.
     */
    fun getSurveyQuestionWithId(objectId: String?): KmmSurveyQuestion? {
        objectId?.let {
            dataObjects?.firstOrNull { it is KmmSurveyQuestion && it.objectId == objectId }?.let {
                return it as? KmmSurveyQuestion
            }

            dataObjects?.forEach { surveyQuestion ->
                if (surveyQuestion is KmmSurveyQuestion) {
                    surveyQuestion.gridQuestions?.forEach {
                        if (it.objectId == objectId)
                            return surveyQuestion
                    }
                }
            }
        }
        return null
    }

    /**
     * Every question is checked, and each non-null result overwrites the one before.
     * So the last question that yields a branch decides. The section's own nextSectionId is used when
     * no question yields one.
     */
    fun getNextSectionId(): String? {
        var nextSectionId: String? = null

        dataObjects?.forEach {
            if (it is KmmSurveyQuestion) {
                nextSectionIdOn(it)?.let { id -> nextSectionId = id }
            }
        }

        // Falls back to the section's default when no answered question picks a branch.
        if (nextSectionId == null) {
            nextSectionId = section?.nextSectionId
        }

        return nextSectionId
    }

    /**
     * Returns null unless the question has branch rules and an answer. Only multipleChoice, range
     * and smiley questions are evaluated.
     */
    fun nextSectionIdOn(surveyQuestion: KmmSurveyQuestion?): String? {
        surveyQuestion ?: return null

        val questionType = surveyQuestion.questionType
        val answers = getFinalAnswersFromQuestionObjects()[surveyQuestion.objectId]
        surveyQuestion.question?.sectionBranchLogic?.let {

            val rules = surveyQuestion.question?.sectionBranchLogic
            if (answers != null && answers.isNotEmpty()) {
                // Multi-select uses only the first rule. With "and" every rule item must be
                // selected; with "or" one is enough. Example: items [A, B] and answer [A] give
                // elseSectionId under "and" and sectionId under "or". Any other condition falls
                // through to null.
                if (questionType == "multipleChoice" && surveyQuestion.question?.multipleChoiceRule?.allowMultipleSelection == true) {
                    rules?.getOrNull(0)?.let {
                        val filteredItems = mutableListOf<String>()

                        it.items?.forEach {
                            if (answers.contains(it))
                                filteredItems.add(it)
                        }

                        if (it.condition == "and") {
                            return if ((it.items?.size ?: 0) == filteredItems.size)
                                it.sectionId
                            else
                                it.elseSectionId
                        } else if (it.condition == "or") {
                            return if (filteredItems.size > 0)
                                it.sectionId

                            else
                                it.elseSectionId
                        }
                    }
                } else if (questionType == "multipleChoice" && surveyQuestion.question?.multipleChoiceRule?.allowMultipleSelection == false) {
                    // Single select uses the first rule whose items contain the first answer. No
                    // match gives null, so getNextSectionId keeps an earlier result or falls back
                    // to the section default.
                    return rules?.firstOrNull {
                        it.items?.contains(answers[0]) == true
                    }?.sectionId
                } else if (questionType == "range" || questionType == "smiley") {
                    return rules?.firstOrNull {
                        it.items?.contains(answers[0]) == true
                    }?.sectionId
                }
            }
        }
        return null
    }

    /**
     * Finds the last required question that is not of type "info". If there is none, the button
     * can show. Otherwise it needs non-empty answers or non-empty gridAnswers.
     */
    fun canShowConfirmButtonOnScrollSurvey(): Boolean {
        val lastQuestion = dataObjects?.reversed()?.firstOrNull {
            it is KmmSurveyQuestion && it.questionType != "info" && it.isRequired
        } as? KmmSurveyQuestion

        return if (lastQuestion?.isRequired == true) {
            (!(lastQuestion?.answers == null || lastQuestion?.answers?.isNullOrEmpty() == true)) ||
                    (!(lastQuestion?.gridAnswers == null || lastQuestion?.gridAnswers?.isNullOrEmpty() == true))
        } else
            true
    }

    /**
     * Clears every kind of answer on the passed object, then swaps that object into dataObjects.
     */
    fun removeAnswer(question: KmmSurveyQuestion?) {
        question?.answers = null
        question?.gridAnswers = null
        question?.localRecording = null
        question?.localImages = null

        updateSurveyQuestionWith(question)
    }

    /**
     * Removes entries that are not among the question's choice texts and returns the same list.
     * Example: ["A", "typed"] with choices [A, B] leaves ["A"]. It iterates over a copy so
     * removing items does not disturb the loop.
     */
    fun removeCustomAnswerFromTempAnswers(temp: MutableList<String>?, question: KmmSurveyQuestion?): MutableList<String> {
        question ?: return mutableListOf()
        temp ?: return mutableListOf()

        temp.toList().forEach {
            if (question.question?.choiceTextArray?.contains(it) != true) {
                temp.remove(it)
            }
        }

        return temp
    }

    /**
     * customQuestionNumber takes precedence over the number assigned in
     * buildDataObjectsFromPayload.
     */
    fun getCurrentQuestionNumber(question: KmmSurveyQuestion?): String? {
        return question?.customQuestionNumber ?: question?.questionNumber.toString()
    }

    /**
     * Uses equality (==) with the final data object. Null and section objects are never last.
     */
    fun isLastSurveyItem(obj: Any?): Boolean {
        obj ?: return false

        if (obj is KmmSurveySection)
            return false

        return dataObjects?.lastOrNull() == obj
    }

    /**
     * Expired only when now, in epoch seconds, is strictly past endDate. A pack with no endDate
     * never expires.
     */
    fun checkSurveyExpired(survey: KmmSurveyPack?): Boolean {
        if (survey == null)
            return false

        survey.endDate?.let {
            if (Clock.System.now().epochSeconds > it.epoch) {
                return true
            }
        }
        return false
    }

    /**
     * Maps a stored ordinal back to a scroll type. A null or unknown ordinal falls back to
     * HORIZONTAL_PAGING.
     */
    fun surveyScrollTypeForIntent(ordinal: Int?): KmmSurveyScrollType {

        if (KmmSurveyScrollType.HORIZONTAL_PAGING.ordinal == ordinal) {
            return KmmSurveyScrollType.HORIZONTAL_PAGING
        } else if (KmmSurveyScrollType.VERTICAL_SCROLL.ordinal == ordinal) {
            return KmmSurveyScrollType.VERTICAL_SCROLL
        } else if (KmmSurveyScrollType.SINGLE.ordinal == ordinal) {
            return KmmSurveyScrollType.SINGLE
        }
        return KmmSurveyScrollType.HORIZONTAL_PAGING
    }

    /**
     * Only `answers` counts, so a question with just gridAnswers set does not count as engaged.
     */
    fun didEngageAnyQuestions(): Boolean {
        return dataObjects?.any { it is KmmSurveyQuestion && it.answers != null } ?: false
    }

    /**
     * Measures a section's duration in whole seconds. endTime stays 0 until setEnd is called.
     */
    @Serializable
    data class SurveyTimeDuration(private val sectionId: String? = null, private val startTime: Long = -1) {
        private var endTime: Long = 0

        fun setEnd() {
            endTime = Clock.System.now().epochSeconds
        }

        /**
         * Gives 0 unless both times are set and end is after start. Example: start 1000 and end
         * 1045 give 45; before setEnd, or with the default start of -1, it gives 0.
         */
        val duration: Int
            get() {
                return if (endTime > 0 && (endTime - startTime) > 0 && startTime > 0)
                    (endTime - startTime).toInt()
                else 0
            }
    }
}
