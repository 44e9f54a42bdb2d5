/*
 * Drives the shared module's server-backed managers end to end against the local backend. Each
 * test signs in an anonymous user, seeds the rows it needs with master-key REST writes, then
 * awaits a manager call. It then checks either the manager's cached state or the model the call
 * returned. Pointer JSON links the seeded rows to each other, and myParticipant adds a campaign
 * plus a joined participant row for the signed-in user. Survey sections are chained through
 * nextSectionId and sectionLayout, so rows must be created before they are referenced.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.SharedTestSupport.await
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.signIn
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmMobileUXManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmUploader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs that go through the local backend (stubs/parse-server must be running). */
@RunWith(RobolectricTestRunner::class)
class KmmServerJobsTest {
    /**
     * Parse pointer value, so that a created row can reference another row by class and objectId.
     */
    private fun pointer(className: String, id: String) = """{"__type":"Pointer","className":"$className","objectId":"$id"}"""

    /**
     * Returns the campaign id first and the participant id second; the participant row points at
     * the given user and the new campaign, with status joined.
     */
    private fun myParticipant(userId: String): Pair<String, String> {
        val campaign = create("Campaign", """{"campaignName":"Test","isActive":true}""")
        return campaign to create("CampaignParticipant", """{"user":${pointer("_User", userId)},"campaign":${pointer("Campaign", campaign)},"status":"joined"}""")
    }

    @Test
    fun fileUploadGoesInFiveMebibyteParts() {
        signIn()
        // 6 MiB of bytes that count up and wrap at 255; split into 5 MiB parts this gives one full
        // part plus a 1 MiB part, hence the two parts asserted below.
        val file = File.createTempFile("upload", ".bin").apply { writeBytes(ByteArray(6 * 1024 * 1024) { it.toByte() }); deleteOnExit() }
        var last: Pair<Long, Long?>? = null
        // The progress callback keeps only the latest pair, and that pair must report the file
        // length both as sent and as total.
        val info = await { KmmUploader.uploadFileToS3(file.path, "test") { sent, total -> last = sent to total } }!!
        val parts = info["parts"] as List<*>
        assertEquals(2, parts.size)
        assertTrue(parts.all { (it as Map<*, *>)["ETag"] != null })
        assertNotNull(info["key"])
        assertEquals(file.length() to file.length(), last)
    }

    @Test
    fun surveySectionsLoadSubmitAndResume() {
        signIn()
        val pack = create("SurveyPack", """{"name":"Pack","packType":"survey"}""")
        // s2 is created first so that s1 can name it as its next section.
        val s2 = create("SurveySection", """{"surveyPack":${pointer("SurveyPack", pack)},"sectionSequence":2}""")
        val s1 = create("SurveySection", """{"surveyPack":${pointer("SurveyPack", pack)},"sectionSequence":1,"nextSectionId":"$s2"}""")
        val q1 = create("SurveyQuestion", """{"section":${pointer("SurveySection", s1)},"questionType":"openEnd","text":"Why?"}""")
        // The layout is written only after the question exists, because it refers to the
        // question's id.
        SharedTestSupport.rest("PUT", "/parse/classes/SurveySection/$s1", """{"sectionLayout":[{"question":"$q1"}]}""")
        // Starts non-null so that the null check below proves the callback ran and reported no
        // error.
        var error: Throwable? = Throwable("no answer")
        await { KmmSurveyDataManager.getSurveySection(mapOf("packId" to pack), null) { error = it } }
        assertNull(error)
        assertEquals(s1, KmmSurveyDataManager.section?.objectId)
        assertEquals(q1, (KmmSurveyDataManager.dataObjects!!.single() as KmmSurveyQuestion).objectId)
        var completion: KmmSurveyCompletion? = null
        await { KmmSurveyDataManager.surveySectionCompletion(mapOf("packId" to pack, "sectionId" to s1, "answers" to mapOf(q1 to listOf("fine"))), null) { c, e -> completion = c; error = e } }
        assertNull(error)
        assertEquals(s2, completion?.nextSectionId)
        assertEquals(s2, KmmSurveyDataManager.section?.objectId)
        // a new start resumes at the unfinished section
        await { KmmSurveyDataManager.getSurveySection(mapOf("packId" to pack), null) { error = it } }
        assertEquals(s2, KmmSurveyDataManager.section?.objectId)
        // s2 names no next section, and completing it without answers must report the pack as
        // finished.
        await { KmmSurveyDataManager.surveySectionCompletion(mapOf("packId" to pack, "sectionId" to s2), null) { c, e -> completion = c; error = e } }
        assertTrue(completion!!.isFinished)
    }

    @Test
    fun forumSectionsOfACampaign() {
        signIn()
        val campaign = create("Campaign", """{"campaignName":"Forum","isActive":true}""")
        create("ForumSection", """{"campaign":${pointer("Campaign", campaign)},"sectionName":"Open","sequence":1,"isSuspended":false}""")
        // The suspended section must be left out of the list the manager keeps, which the
        // no-argument getForumSections reads back.
        create("ForumSection", """{"campaign":${pointer("Campaign", campaign)},"sectionName":"Closed","sequence":2,"isSuspended":true}""")
        var error: Throwable? = Throwable("no answer")
        await { KmmForumManager.getForumSections(campaign, null, null) { error = it } }
        assertNull(error)
        assertEquals(listOf("Open"), KmmForumManager.getForumSections().map { it.sectionName })
    }

    @Test
    fun mobileUxTaskReportsThenCompletion() {
        // signIn's user id feeds myParticipant; only the participant id is needed here.
        val (_, participant) = myParticipant(signIn())
        val mobileUx = create("MobileUX", """{"title":"UX"}""")
        // Task t1 must come back as true in taskStatus and as the only completed task id.
        val task = await { KmmMobileUXManager.mobileUXTaskCompletion(mobileUx, "t1", participant, "s1", 10L, 20L, true, "") }
        assertEquals(true, task.taskStatus?.get("t1"))
        assertEquals(listOf("t1"), task.completedTaskIds)
        assertTrue(await { KmmMobileUXManager.mobileUxCompletion(mobileUx, participant, listOf("s1"), "") }.isMobileUxEnd)
    }

    @Test
    fun byouGigApplicationHistoryAndGigPreCheck() {
        signIn()
        val gig = create("CampaignGig", """{"title":"Gig","isVisible":false}""")
        // The gig was just created, so this user has no application for it; a null gig must also
        // answer false.
        assertFalse(await { KmmBYOUManager.didIAppliedBYOUGig(gig) })
        assertFalse(await { KmmBYOUManager.didIAppliedBYOUGig(null) })
        // a gig of no open campaign fails the pre-check; a BYOU gig skips it
        var recommended: Boolean? = null
        await { KmmThinkerDataManager.checkIfGigIsRecommended(null, gig, false) { recommended = it } }
        assertEquals(false, recommended)
        await { KmmThinkerDataManager.checkIfGigIsRecommended(null, gig, true) { recommended = it } }
        assertEquals(true, recommended)
    }
}
