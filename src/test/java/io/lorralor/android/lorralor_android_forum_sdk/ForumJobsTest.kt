/*
 * Robolectric tests that run the forum's activities and KmmForumManager over the network against a
 * Parse server, and check the outcome both in the views and in the stored rows. setUp creates a
 * fresh user, campaign and participant through the REST helpers, then points KmmIdentityManager at
 * that server with the new session. Each test seeds sections, posts or comments with create() and
 * fills KmmForumManager through loadSections and loadPosts before opening screens that receive
 * only ids. It then launches an activity and pumps the main looper with waitFor until results
 * appear, and reads the saved state back with rest or query. MediaProvider answers content-uri
 * lookups for the image attached in the comment test.
 */
package io.lorralor.android.lorralor_android_forum_sdk

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumCommentCreateActivity
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumPostCreateActivity
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumPostDetailActivity
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumPostListActivity
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumProfileCreateActivity
import io.lorralor.android.lorralor_android_forum_sdk.activity.ForumSectionListActivity
import io.lorralor.android.lorralor_android_forum_sdk.adapter.CommentAdapter
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter
import io.lorralor.android.lorralor_android_forum_sdk.adapter.PostAdapter
import io.lorralor.android.lorralor_android_forum_sdk.adapter.SectionAdapter
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model._AttachedMedia
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The forum's jobs, each through its screens and KmmForumManager against the backend stand-in
 * (stubs/parse-server/start.sh; .ci/run starts it). Each test seeds its own campaign through Parse REST.
 */
@RunWith(RobolectricTestRunner::class)
class ForumJobsTest {

    /**
     * The Robolectric application. Its string resources supply the server url, app id and client
     * key.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Views built outside an activity, in the ImagesAdapter tests, need a MaterialComponents theme
     * for the Material widgets they may inflate.
     */
    private val themed = ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light)
    /**
     * These ids are set anew in setUp, so every test works on its own campaign.
     */
    private lateinit var userId: String
    private lateinit var campaignId: String
    private lateinit var participantId: String

    @Before
    fun setUp() {
        // A random username keeps signups unique across runs, since Parse rejects a taken
        // username. The reply carries objectId and sessionToken.
        val user = rest("POST", "users", JSONObject().put("username", "forum-" + UUID.randomUUID()).put("password", "pw"))
        userId = user.getString("objectId")
        campaignId = create("Campaign", JSONObject().put("campaignName", "forum test"))
        // The participant holds pointers to the user and the campaign, turns on the "forum"
        // feature, and starts with emoji forum_emoji_1, which setsTheForumProfile expects to
        // change.
        participantId = create("CampaignParticipant", JSONObject().put("user", ptr("_User", userId))
            .put("campaign", ptr("Campaign", campaignId)).put("features", JSONArray(listOf("forum")))
            .put("forumNickName", "tester").put("forumEmoji", "forum_emoji_1"))
        // The POST reply holds only the objectId, so the full participant is fetched again and
        // decoded with the shared JSON configuration.
        val participant = KmmNetworkManager.json.decodeFromString(KmmCampaignParticipant.serializer(),
            rest("GET", "classes/CampaignParticipant/$participantId", null).toString())
        KmmIdentityManager.initServerWith(app.getString(R.string.parse_app_id), null, app.getString(R.string.parse_client_key),
            campaignId, app.getString(R.string.server_url), false, true, {}, {})
        // The signup session token makes the manager's requests act as this user.
        KmmIdentityManager.sessionToken = user.getString("sessionToken")
        // The participant decoded above becomes the forum identity, so posts and comments written
        // by the screens point to participantId.
        KmmIdentityManager.initForumIdentities(KmmPlatformType.MTK, KmmSystemType.APP, KmmEnvironmentType.DEBUG, userId, participant, campaignId)
    }

    @Test
    fun browsesTheCampaignSectionsAndOpensOne() {
        // The sections are created out of order; the sequence field, not creation order, is
        // expected to decide the listing.
        create("ForumSection", section("Second", 2))
        val first = create("ForumSection", section("First", 1))
        val activity = Robolectric.buildActivity(ForumSectionListActivity::class.java,
            Intent(app, ForumSectionListActivity::class.java).putExtra("campaignId", campaignId)).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.section_recycler_view)
        // The list fills asynchronously, so the test waits for both rows before reading their
        // order.
        waitFor { (list.adapter as SectionAdapter).currentList.size == 2 }
        assertEquals(listOf("First", "Second"), (list.adapter as SectionAdapter).currentList.map { it.section.sectionName })

        // Tapping the first row, "First", should start the post list with that section's id.
        rowOf(list, 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ForumPostListActivity::class.java.name, started.component?.className)
        assertEquals(first, started.getStringExtra("sectionId"))
    }

    /**
     * Three posts are created in the order old, middle, new. The screen is expected to reverse
     * that order.
     */
    @Test
    fun listsASectionsPostsNewestFirst() {
        val sectionId = create("ForumSection", section("News", 1))
        listOf("old", "middle", "new").forEach { create("ForumPost", post(sectionId, it)) }
        // The post list receives only a section id, so the sections are loaded into
        // KmmForumManager first.
        loadSections()
        val activity = Robolectric.buildActivity(ForumPostListActivity::class.java,
            Intent(app, ForumPostListActivity::class.java).putExtra("sectionId", sectionId)).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.post_recycler_view)
        waitFor { (list.adapter as? PostAdapter)?.currentList?.size == 3 }
        assertEquals(listOf("new", "middle", "old"), (list.adapter as PostAdapter).currentList.map { it.post.postTitle })
    }

    /**
     * A reply to A is created last but is expected right under A, ahead of B, because toComment
     * links it to its parent.
     */
    @Test
    fun opensAPostWithItsCommentsInThreadOrder() {
        val sectionId = create("ForumSection", section("Talk", 1))
        val postId = create("ForumPost", post(sectionId, "topic"))
        val a = create("ForumComment", comment(postId, "A"))
        create("ForumComment", comment(postId, "B"))
        create("ForumComment", comment(postId, "reply to A").put("toComment", ptr("ForumComment", a)))
        val activity = openPost(sectionId, postId)
        assertEquals("topic", activity.requireViewById<TextView>(R.id.post_detail_title).text.toString())
        assertEquals(listOf("A", "reply to A", "B"), comments(activity).map { it.comment.commentText })
    }

    @Test
    fun writesAPost() {
        val sectionId = create("ForumSection", section("Ideas", 1))
        loadSections()
        val controller = Robolectric.buildActivity(ForumPostCreateActivity::class.java,
            Intent(app, ForumPostCreateActivity::class.java).putExtra("sectionId", sectionId)).setup()
        val activity = controller.get()
        // The title is typed into the boxed field's inner text field, and the description into the
        // EditText inside the description editor.
        activity.requireViewById<MTKBoxedTextField>(R.id.title_editor).getTextField().setText("My idea")
        activity.requireViewById<View>(R.id.desc_editor).requireViewById<EditText>(io.lorralor.sdk.common.R.id.edit_text).setText("line one")
        activity.savePost()
        // Saving runs over the network, and the screen finishes only after it succeeds.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // Reads the stored post back through its section pointer. Exactly one post means a single
        // save produced a single row.
        val saved = query("ForumPost", JSONObject().put("section", ptr("ForumSection", sectionId)))
        assertEquals(1, saved.length())
        assertEquals("My idea", saved.getJSONObject(0).getString("postTitle"))
        // Checked by containment, because the stored text need not equal the typed text exactly.
        assertTrue(saved.getJSONObject(0).getString("postText").contains("line one"))
        // The query expands participant, and the expanded object still carries the objectId of the
        // identity set in setUp.
        assertEquals(participantId, saved.getJSONObject(0).getJSONObject("participant").getString("objectId"))
    }

    @Test
    fun writesEditsAndDeletesACommentWithAnImage() {
        val sectionId = create("ForumSection", section("Photos", 1))
        val postId = create("ForumPost", post(sectionId, "show us"))
        // The comment screen receives ids only, so sections and posts are loaded first.
        loadSections()
        loadPosts(sectionId)

        // write, with an image picked from the media store
        val image = File.createTempFile("forum", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Registers the provider under AUTHORITY and gives it the temp file, so any lookup of a
        // uri under that authority resolves to this file.
        Robolectric.buildContentProvider(MediaProvider::class.java).create(MediaProvider.AUTHORITY).get().path = image.path
        val write = Robolectric.buildActivity(ForumCommentCreateActivity::class.java, Intent(app, ForumCommentCreateActivity::class.java)
            .putExtra("sectionId", sectionId).putExtra("postId", postId)).setup().get()
        write.requireViewById<View>(R.id.comment_desc_editor).requireViewById<EditText>(io.lorralor.sdk.common.R.id.edit_text).setText("look")
        // The trailing id is not used, because MediaProvider answers every uri alike.
        val picked = "content://${MediaProvider.AUTHORITY}/1"
        // The picked image is set directly, as a picker result would fill it, with the content uri
        // as both the raw url and the media url.
        write.attachedMedias = listOf(ImagesAdapter.Companion.RawImageDic(url = picked, attachedMedia = _AttachedMedia(type = "image", url = picked)))
        write.saveComment()
        waitFor { write.isFinishing }
        // The post has only this one comment, so the first result is the one just written.
        val written = query("ForumComment", JSONObject().put("post", ptr("ForumPost", postId))).getJSONObject(0)
        assertEquals(1, written.getJSONArray("medias").length())

        // edit: new text, and the image removed
        val commentId = written.getString("objectId")
        // The post detail is opened now, and openPost waits for its single comment, so its list
        // can be used for the delete step later.
        val detail = openPost(sectionId, postId)
        // The selfCommentId extra opens the same screen on the existing comment, which is expected
        // to load its text and image.
        val edit = Robolectric.buildActivity(ForumCommentCreateActivity::class.java, Intent(app, ForumCommentCreateActivity::class.java)
            .putExtra("sectionId", sectionId).putExtra("postId", postId).putExtra("selfCommentId", commentId)).setup().get()
        val images = edit.requireViewById<RecyclerView>(R.id.image_attaching_panel)
        // The attached image row appears only after the comment has loaded.
        waitFor { images.adapter!!.itemCount == 1 }
        rowOf(images, 0).requireViewById<View>(R.id.image_remove).performClick()
        // Removing the row must also drop the media from the comment being edited, or the save
        // would keep it.
        waitFor { edit.selfComment?.medias?.isEmpty() == true }
        edit.requireViewById<View>(R.id.comment_desc_editor).requireViewById<EditText>(io.lorralor.sdk.common.R.id.edit_text).setText("look again")
        edit.saveComment()
        waitFor { edit.isFinishing }
        val edited = rest("GET", "classes/ForumComment/$commentId", null)
        assertTrue(edited.getString("commentText").contains("look again"))
        // The stored medias array is empty once the edit is saved.
        assertEquals(0, edited.getJSONArray("medias").length())

        // delete, from the comment's menu on the post
        val list = detail.requireViewById<RecyclerView>(R.id.comments_panel)
        waitFor { (list.adapter as CommentAdapter).currentList.size == 1 }
        // The row's edit control opens a popup menu, and Robolectric records it as the latest one.
        rowOf(list, 0).requireViewById<View>(R.id.comment_edit).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's listener with the delete item, as a tap on that item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.comment_delete))
        // Deletion is expected to set isDeleted rather than remove the row. optBoolean reads false
        // until the flag exists.
        waitFor { rest("GET", "classes/ForumComment/$commentId", null).optBoolean("isDeleted") }
    }

    @Test
    fun likesAPostAndAComment() {
        val sectionId = create("ForumSection", section("Likes", 1))
        val postId = create("ForumPost", post(sectionId, "like me"))
        val commentId = create("ForumComment", comment(postId, "me too"))
        val activity = openPost(sectionId, postId)

        activity.requireViewById<View>(R.id.post_like).performClick()
        // The count text changes only after the like has been handled, so the test waits for "1"
        // before checking the server.
        waitFor { activity.requireViewById<TextView>(R.id.like_count).text.toString() == "1" }
        // The stored likedUsers list starts with the liking user's id.
        assertEquals(userId, rest("GET", "classes/ForumPost/$postId", null).getJSONArray("likedUsers").getString(0))

        rowOf(activity.requireViewById<RecyclerView>(R.id.comments_panel), 0).requireViewById<View>(R.id.comment_like).performClick()
        // optJSONArray tolerates a missing field while the like is still on its way.
        waitFor { rest("GET", "classes/ForumComment/$commentId", null).optJSONArray("likedUsers")?.length() == 1 }
    }

    @Test
    fun setsTheForumProfile() {
        val activity = Robolectric.buildActivity(ForumProfileCreateActivity::class.java).setup().get()
        activity.requireViewById<MTKBoxedTextField>(R.id.new_nickname).getTextField().setText("new name")
        // The grid's second child is expected to stand for forum_emoji_2, the choice checked
        // below.
        activity.requireViewById<GridLayout>(R.id.profile_grid).getChildAt(1).performClick()
        activity.saveProfile()
        waitFor { activity.isFinishing }
        // The saved profile must reach both the in-memory participant and the stored row.
        assertEquals("forum_emoji_2", KmmIdentityManager.participant?.forumEmoji)
        val saved = rest("GET", "classes/CampaignParticipant/$participantId", null)
        assertEquals("new name", saved.getString("forumNickName"))
        assertEquals("forum_emoji_2", saved.getString("forumEmoji"))
    }

    @Test
    fun aPostWithoutTitleIsNotSent() {
        val sectionId = create("ForumSection", section("Rules", 1))
        loadSections()
        val activity = Robolectric.buildActivity(ForumPostCreateActivity::class.java,
            Intent(app, ForumPostCreateActivity::class.java).putExtra("sectionId", sectionId)).setup().get()
        // With no title typed, saving must neither finish the screen nor write anything.
        activity.savePost()
        // Runs any queued main-looper work once, so a save that would finish the screen has had
        // its chance before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!activity.isFinishing)
        assertEquals(0, query("ForumPost", JSONObject().put("section", ptr("ForumSection", sectionId))).length())
    }

    @Test
    fun anAttachedImageRowShowsItsOwnImage() {
        // Builds a holder under a plain parent, using the themed context so that its layout can
        // inflate.
        val row = ImagesAdapter.ImagesViewHolder.from(FrameLayout(themed))
        val image = row.itemView.requireViewById<ImageView>(R.id.post_image)
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        row.onBind(app, ImagesAdapter.Companion.RawImageDic(bitmap = bitmap), null)
        // A bitmap item is shown as that exact bitmap.
        assertSame(bitmap, (image.drawable as? BitmapDrawable)?.bitmap)
        row.onBind(app, ImagesAdapter.Companion.RawImageDic(url = "content://${MediaProvider.AUTHORITY}/1"), null) // the row recycled
        // Rebinding the same holder with a uri item must replace the earlier bitmap rather than
        // leave it on show.
        assertNotSame(bitmap, (image.drawable as? BitmapDrawable)?.bitmap)
    }

    @Test
    fun aReplacedRemoteImageRowRemovesTheNewImage() {
        var removed: ImagesAdapter.Companion.RawImageDic? = null
        // The remove callback records the item it was given, so the test can see which item the
        // row believed it held.
        val adapter = ImagesAdapter(themed) { removed = it }
        val list = RecyclerView(themed).apply { layoutManager = LinearLayoutManager(themed); this.adapter = adapter }
        val (a, b, c) = listOf("a", "b", "c").map { ImagesAdapter.Companion.RawImageDic(remoteUrl = "http://localhost:1/$it.png", attachedMedia = _AttachedMedia(type = "image")) }
        // Submits [a, b], removes row 1, then submits [a, c] and removes row 1 again. The second
        // removal must report c, not the b the row showed before.
        for (images in listOf(listOf(a, b), listOf(a, c))) {
            adapter.addDataAndSubmit(images)
            // ListAdapter applies submitted lists asynchronously, so the test waits until the
            // current list equals the submitted one.
            waitFor { adapter.currentList == images }
            rowOf(list, 1).requireViewById<View>(R.id.image_remove).performClick()
        }
        assertSame(c, removed)
    }

    // -- the screens ------------------------------------------------------------------------------

    private fun loadSections() = await { KmmForumManager.getForumSections(campaignId, participantId, null) {} }

    /**
     * getForumSection looks up the section by id, so loadSections must have run before this.
     */
    private fun loadPosts(sectionId: String) =
        await { KmmForumManager.getForumPosts(KmmForumManager.getForumSection(sectionId), campaignId, null) {} }

    /** Runs [block] off the main thread (its replies may post to the main looper) and waits for it. */
    private fun await(block: suspend () -> Unit) {
        var done = false
        // launch returns at once. If block throws, done stays false and waitFor fails after its
        // 20-second limit.
        CoroutineScope(Dispatchers.IO).launch { block(); done = true }
        // The test thread keeps pumping the main looper while the IO thread works, because replies
        // may be posted there.
        waitFor { done }
    }

    private fun openPost(sectionId: String, postId: String): ForumPostDetailActivity {
        loadSections()
        loadPosts(sectionId)
        val activity = Robolectric.buildActivity(ForumPostDetailActivity::class.java, Intent(app, ForumPostDetailActivity::class.java)
            .putExtra("sectionId", sectionId).putExtra("postId", postId)).setup().get()
        // The expected count comes from the server, including replies, so the wait covers every
        // seeded comment.
        val expected = query("ForumComment", JSONObject().put("post", ptr("ForumPost", postId))).length()
        waitFor { comments(activity).size == expected }
        return activity
    }

    private fun comments(activity: ForumPostDetailActivity) =
        (activity.requireViewById<RecyclerView>(R.id.comments_panel).adapter as CommentAdapter).currentList

    /** The row at [position], laid out first so that it exists. */
    private fun rowOf(list: RecyclerView, position: Int): View {
        // Measures and lays out the list at a fixed 1080 by 1920, so holders exist for the visible
        // rows. The !! below fails if the position is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper (where the screens' results land) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Unlike a silent timeout, this throws "timed out" after 20 seconds. The condition is
        // checked before each idle, so a true condition returns without running the looper.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The pause between polls gives network and IO threads time to progress.
            Thread.sleep(50)
        }
    }

    // -- backend data (Parse REST) ----------------------------------------------------------------

    private fun section(name: String, sequence: Int) = JSONObject().put("campaign", ptr("Campaign", campaignId))
        .put("sectionName", name).put("sectionDesc", "about $name").put("sequence", sequence).put("postCount", 0)

    /**
     * The post points to the campaign, section, participant and user created in setUp. Its text is
     * the title wrapped in a paragraph tag, with no likes, no media and a comment count of 0.
     */
    private fun post(sectionId: String, title: String) = JSONObject().put("campaign", ptr("Campaign", campaignId))
        .put("section", ptr("ForumSection", sectionId)).put("participant", ptr("CampaignParticipant", participantId))
        .put("creator", ptr("_User", userId)).put("postTitle", title).put("postText", "<p>$title</p>")
        .put("likedUsers", JSONArray()).put("medias", JSONArray()).put("commentCount", 0)

    /**
     * Comments carry no toComment; callers add it for replies.
     */
    private fun comment(postId: String, text: String) = JSONObject().put("post", ptr("ForumPost", postId))
        .put("participant", ptr("CampaignParticipant", participantId)).put("creator", ptr("_User", userId))
        .put("commentText", text).put("likedUsers", JSONArray()).put("medias", JSONArray())

    /**
     * The JSON shape Parse uses for a reference to another object.
     */
    private fun ptr(className: String, id: String) = JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)

    /**
     * Returns only the new row's objectId.
     */
    private fun create(className: String, fields: JSONObject) = rest("POST", "classes/$className", fields).getString("objectId")

    /**
     * where is URL-encoded JSON, and include=participant expands that pointer in the results.
     */
    private fun query(className: String, where: JSONObject): JSONArray =
        rest("GET", "classes/$className?include=participant&where=" + URLEncoder.encode(where.toString(), "UTF-8"), null).getJSONArray("results")

    /**
     * Sends one REST call with the app id and master key headers, and returns the reply parsed as
     * a JSON object. Paths are relative to the parse_server_url resource.
     */
    private fun rest(method: String, path: String, body: JSONObject?): JSONObject {
        val connection = URL(app.getString(R.string.parse_server_url) + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id))
        // the projects' content is added with the stand-in's master key (stubs/parse-server/settings.js)
        connection.setRequestProperty("X-Parse-Master-Key", System.getenv("PARSE_MASTER_KEY") ?: "lorralor-local-master")
        // A body is sent only when one is given, which the GET calls leave out.
        body?.let {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { out -> out.write(it.toString().toByteArray()) }
        }
        // HttpURLConnection throws from getInputStream on error codes, so the error stream is read
        // instead, and its text can go into the failure below.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        val reply = stream.bufferedReader().use { it.readText() }
        // Any status of 400 or above fails with the method, the path and the server's reply.
        check(connection.responseCode < 400) { "$method $path: $reply" }
        return JSONObject(reply)
    }

    /** The media store as a picker's content uri resolves it: the file's path in the DATA column. */
    class MediaProvider : ContentProvider() {
        /**
         * Set by the test before any lookup. Until then, a query returns a row holding null.
         */
        var path: String? = null
        override fun onCreate() = true
        /**
         * Ignores the uri, projection and filters, and always answers with one row whose DATA
         * column holds path.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(path)) }
        /**
         * Every uri reports the PNG type.
         */
        override fun getType(uri: Uri): String = "image/png"
        /**
         * The provider is read-only: inserts return null, and deletes and updates touch 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            /**
             * The authority MediaProvider is registered under. The tests build content uris on it.
             */
            const val AUTHORITY = "forum-test-media"
        }
    }
}
