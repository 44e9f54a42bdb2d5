/*
 * Keeps an in-memory cache of forum sections, their posts and each post's comments in forumData,
 * and runs the forum's cloud requests that load and change that cache. Each request picks its
 * transport from KmmIdentityManager.systemType: APP calls KmmNetworkManager.parseCloudKMM, and any
 * other value calls KmmRemoteAppTestNetwork.sendHttpRequest, whose string reply is decoded into a
 * wrapper whose result holds the payload. Decoded replies are written back through private helpers
 * that end in setForumData, which swaps forumData and fires listener. The synchronous getters only
 * read the cache, so sections must be loaded before posts, and posts before comments, for lookups
 * to find anything. Most helpers change the cached ForumSectionAndPosts and ForumPostAndComments
 * objects in place through their var properties before reassigning the list.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumPostAndComments
import io.lorralor.sharedmodule.model.ForumSectionAndPosts
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.KmmUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmForumManager {

    // MARK: - Functions - request
    suspend fun getForumSections(campaignId: String?, participantId: String?, userCode: String?, function: (Throwable?) -> Unit) {
        // A null campaignId returns before any request is made and without invoking function.
        if (campaignId == null) return
        try {
            // Only KmmSystemType.APP goes through parseCloudKMM; every other system type takes the
            // sendHttpRequest branch below.
            val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
                KmmNetworkManager.parseCloudKMM("getForumSections", paramsWithUserCode(userCode, mapOf(
                    "campaignId" to campaignId
                )), KmmParseResponseType.JSON_ARRAY) as? JsonArray
            } else {
                val data = KmmRemoteAppTestNetwork.sendHttpRequest("getForumSections", mapOf(
                    "campaignId" to campaignId
                ))
                // The reply must be a String holding the wrapper JSON; a reply of another type
                // throws ClassCastException, which the catch below passes to function.
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(data as String).result
            }
            // A null array from either branch reaches function as a Throwable instead of clearing
            // the cache.
            asyncResult?.let { jsonElements ->
                val participant = getKmmParticipant(participantId)
                // A missing participant, or one whose isSuspended is null, counts as not
                // suspended.
                val suspend = participant?.isSuspended ?: false
                // Rules are checked in order: a suspended participant sees only suspended
                // sections; otherwise suspended sections and those whose isAvailableNow() is false
                // are dropped; then, with a participantId, a section stays when toParticipants is
                // null or lists that id. Example: id "p1", section not suspended and available,
                // toParticipants ["p2"], so it is dropped; with toParticipants null it is kept.
                val forumSections = jsonElements.map { KmmNetworkManager.json.decodeFromJsonElement<KmmForumSection>(it) }.filter { forumSection -> object {
                    // The anonymous object only wraps the when so that the filter lambda can
                    // return a Boolean from invoke().
                    fun invoke(): Boolean = when {
                        suspend -> forumSection.isSuspended
                        forumSection.isSuspended || forumSection.isAvailableNow() == false -> false
                        participantId != null -> forumSection.toParticipants?.contains(participantId) ?: true
                        else -> true
                    }
                }.invoke() }
                // Replaces the whole cache with sections that have no posts yet, so previously
                // loaded posts and comments are discarded.
                setForumSections(forumSections)
                function(null)
            } ?: function(Throwable("getForumSections - no forum section"))
        } catch (t: Throwable) {
            // Network, cast and decoding errors all end here and are forwarded to the caller
            // instead of being thrown.
            t.printStackTrace()
            function(t)
        }
    }
    
    suspend fun getForumPosts(section: KmmForumSection?, campaignId: String?, userCode: String?, function: (Throwable?) -> Unit) {
        // A null section or campaignId returns without calling function.
        if (section == null) return
        if (campaignId == null) return
        try {
            val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
                // A section with a null objectId throws here; the catch below passes that error to
                // function.
                KmmNetworkManager.parseCloudKMM("getForumPosts", paramsWithUserCode(userCode, mapOf(
                    "campaignId" to campaignId,
                    "sectionId" to section.objectId!!
                )), KmmParseResponseType.JSON_ARRAY) as? JsonArray
            } else {
                val data = KmmRemoteAppTestNetwork.sendHttpRequest("getForumPosts", mapOf(
                    "campaignId" to campaignId,
                    "sectionId" to section.objectId!!
                ))
                // Same wrapper decoding as in getForumSections; a non-String reply throws inside
                // the try.
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(data as String).result
            }
            asyncResult?.let {
                // Each element must be a JsonObject holding its post under "post"; elements
                // without that key are skipped, and a non-object element throws
                // ClassCastException.
                setForumPosts(section, it.mapNotNull { element ->
                    (element as JsonObject)["post"]?.let { post ->
                        KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(post)
                    } 
                })
                // setForumPosts has already replaced this section's posts and cleared their cached
                // comments by the time the caller is told of success.
                function(null)   
            } ?: function(Throwable("getForumPosts - no result"))
        } catch (t: Throwable) {
            t.printStackTrace()
            function(t)
        }
    }
    
    suspend fun getForumComments(participantId: String?, section: KmmForumSection?, post: KmmForumPost?, campaignId: String?, userCode: String?, function: (Throwable?) -> Unit) {
        // All three of section, post and campaignId must be non-null, otherwise the method returns
        // without calling function.
        if (section == null) return
        if (post == null) return
        if (campaignId == null) return
        try {
            val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
                // The request sends only the post id; section is used only to place the result in
                // the cache and to decide visibility.
                KmmNetworkManager.parseCloudKMM("getForumComments", paramsWithUserCode(userCode, mapOf(
                    "campaignId" to campaignId,
                    "postId" to post.objectId!!
                )), KmmParseResponseType.JSON_ARRAY) as? JsonArray
            } else {
                // This branch calls the function named getPostComments, while the APP branch calls
                // getForumComments, with the same parameters.
                val data = KmmRemoteAppTestNetwork.sendHttpRequest("getPostComments", mapOf(
                    "campaignId" to campaignId,
                    "postId" to post.objectId!!
                ))
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(data as String).result
            }
            asyncResult?.let {
                // Comments come from each element's "comment" key, are filtered through
                // shouldDisplayComment for the given participant, and then replace this post's
                // cached comment list.
                setForumComments(section, post, it.mapNotNull { element ->
                    (element as JsonObject)["comment"]?.let { comment ->
                        KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(comment)
                    } 
                }.filter { shouldDisplayComment(participantId, section, it) })
                function(null)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            function(t)
        }
    }
    
    /**
     * Unlike the loaders above, this method throws errors to the caller and returns the updated
     * participant instead of using a callback.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun setForumProfile(nickName: String?, emoji: String?, participantId: String?, userCode: String?): KmmCampaignParticipant {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            // Keys are added only for non-null arguments, so each absent value is left out of the
            // request rather than sent as null.
            KmmNetworkManager.parseCloudKMM("setForumProfile", mutableMapOf<String, Any?>().apply {
                nickName?.let{this["forumNickName"] = it}
                emoji?.let{this["forumEmoji"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("setForumProfile", mutableMapOf<String, Any?>().apply {
                nickName?.let{this["forumNickName"] = it}
                emoji?.let{this["forumEmoji"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            // The object reply is unwrapped from the result field of the object wrapper; a
            // non-String reply throws ClassCastException to the caller.
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it)
            // The decoded participant is pushed to both KmmThinkerDataManager and
            // KmmIdentityManager before the forum cache is touched.
            KmmThinkerDataManager.updateParticipant(returnValue)
            KmmIdentityManager.updateParticipant(returnValue)
            // Every cached post and comment whose author has the same objectId gets the new
            // participant object, so loaded threads show the new nickname and emoji. This loop
            // changes the cache in place and does not call setForumData, so listener is not fired
            // here.
            forumData.forEach { sectionAndPosts ->
                sectionAndPosts.posts?.forEach { postAndComments ->
                    if (postAndComments.post?.participant?.objectId == returnValue.objectId) postAndComments.post?.participant = returnValue
                    // The map returns the same comment instances after changing their participant,
                    // and the list is then reassigned to the post.
                    postAndComments.comments = postAndComments.comments.map<KmmForumComment, KmmForumComment> {
                        if (it.participant?.objectId == returnValue.objectId) it.participant = returnValue
                        return@map it
                    }
                }
            }
            return returnValue
        } ?: throw Throwable("setForumProfile - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun likePostComment(sectionId: String?, postId: String?, commentId: String?, like: Boolean, userCode: String?): KmmForumComment {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("likePostComment", mutableMapOf<String, Any?>().apply {
                commentId?.let{this["commentId"] = it}
                // isLike is always sent, true to like and false to unlike.
                this["isLike"] = like
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("likePostComment", mutableMapOf<String, Any?>().apply {
                commentId?.let{this["commentId"] = it}
                this["isLike"] = like
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(it) 
            // The cache changes only when sectionId and postId are both non-null and that post is
            // cached with a comment of the same objectId.
            updateForumComment(sectionId, postId, returnValue)
            return returnValue
        } ?: throw Throwable("likePostComment - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deletePostComment(sectionId: String?, postId: String?, commentId: String?, participantId: String?, userCode: String?): KmmForumComment {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("deletePostComment", mutableMapOf<String, Any?>().apply {
                commentId?.let{this["commentId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("deletePostComment", mutableMapOf<String, Any?>().apply {
                commentId?.let{this["commentId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(it)
            // Any removal or deleted state shown afterwards comes from the fields of the returned
            // comment.
            updateForumComment(sectionId, postId, returnValue)
            return returnValue
        } ?: throw Throwable("deletePostComment - no result")
    }
    
    @Throws(Throwable::class)
    suspend fun deleteForumCommentAttachment(attachmentId: String?, sectionId: String?, postId: String?, commentId: String?, participantId: String?, userCode: String?): KmmForumComment {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("deleteForumCommentAttachment", mutableMapOf<String, Any?>().apply {
                attachmentId?.let{this["attachmentId"] = it}
                commentId?.let{this["commentId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumCommentAttachment", mutableMapOf<String, Any?>().apply {
                attachmentId?.let{this["attachmentId"] = it}
                commentId?.let{this["commentId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(it)
            // The returned comment, minus the removed attachment, replaces the cached one with the
            // same objectId.
            updateForumComment(sectionId, postId, returnValue)
            return returnValue
        } ?: throw Throwable("deleteForumCommentAttachment - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun likeForumPost(participantId: String?, postId: String?, campaignId: String?, liked: Boolean, userCode: String?): KmmForumPost {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("likeForumPost", mutableMapOf<String, Any?>().apply {
                postId?.let{this["postId"] = it}
                campaignId?.let{this["campaignId"] = it}
                participantId?.let{this["participantId"] = it}
                this["isLike"] = liked
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("likeForumPost", mutableMapOf<String, Any?>().apply {
                postId?.let{this["postId"] = it}
                campaignId?.let{this["campaignId"] = it}
                participantId?.let{this["participantId"] = it}
                this["isLike"] = liked
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it)
            // Passing null as section makes updateForumPost use returnValue.section; when that is
            // null too, the cache is left unchanged. Null comments keep the post's cached
            // comments.
            updateForumPost(null, returnValue, null)
            return returnValue
        } ?: throw Throwable("likeForumPost - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deleteForumPost(postId: String?, campaignId: String?, userCode: String?): KmmForumPost {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("deleteForumPost", mutableMapOf<String, Any?>().apply {
                postId?.let{this["postId"] = it}
                campaignId?.let{this["campaignId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPost", mutableMapOf<String, Any?>().apply {
                postId?.let{this["postId"] = it}
                campaignId?.let{this["campaignId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it)
            // removeForumPost filters the post out by objectId; a returned post without a section
            // leaves the cache untouched.
            removeForumPost(null, returnValue)
            return returnValue
        } ?: throw Throwable("deleteForumPost - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun deleteForumPostAttachment(attachmentId: String?, postId: String?, participantId: String?, userCode: String?): KmmForumPost {
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("deleteForumPostAttachment", mutableMapOf<String, Any?>().apply {
                attachmentId?.let{this["attachmentId"] = it}
                postId?.let{this["postId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null }, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPostAttachment", mutableMapOf<String, Any?>().apply {
                attachmentId?.let{this["attachmentId"] = it}
                postId?.let{this["postId"] = it}
                participantId?.let{this["participantId"] = it}
                userCode?.let{this["userCode"] = it}
            }.filterValues { it != null })
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data as String).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it)
            updateForumPost(null, returnValue, null)
            return returnValue
        } ?: throw Throwable("deleteForumPostAttachment - no result")
    }
    
    @Throws(Throwable::class)
    suspend fun getForumPostWithObjectId(postId: String?, commentId: String?): KmmForumPost {
        // Both ids go through KmmParseCloud.notNullParams before the call.
        val asyncResult = KmmNetworkManager.parseCloudKMM("getForumPostWithObjectId", KmmParseCloud.notNullParams(mapOf(
            "postId" to postId,
            "commentId" to commentId
        )), KmmParseResponseType.JSON_OBJECT) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(asyncResult)
    }

    // MARK: - Functions - request (With Images)
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createForumPostWithImages(assets: List<ForumAttachedFile>, campaignId: String?, participantId: String?, postId: String?, postTitle: String?, postText: String?, sectionId: String?, userCode: String?, progress: ((Long, Long) -> Unit)?): KmmForumPost {
        var params = mutableMapOf<String,Any?>().apply {
            campaignId?.let{this["campaignId"] = it}
            participantId?.let{this["participantId"] = it}
            postId?.let{this["postId"] = it}
            postText?.let{this["postText"] = it}
            postTitle?.let{this["postTitle"] = it}
            sectionId?.let{this["sectionId"] = it}
            userCode?.let{this["userCode"] = it}
        }
        // Each upload result is paired with its asset by position and gets that asset's size under
        // "size"; zip stops at the shorter list. When the uploader gives a null total, progress
        // receives sent for both values, for example (300, 300).
        KmmUploader.uploadFilesToS3(paths = assets.map { it.path }, type = "forumPost", onUploadProgress = { sent, total -> progress?.invoke(sent, total ?: sent) }).zip(assets).map { (data, asset) -> data + ("size" to asset.size) }.also { params["s3Images"] = it }
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            // params now carries the text fields plus the uploaded image list under "s3Images".
            KmmNetworkManager.parseCloudKMM("createForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            // Here the reply is cast to String before decoding, so a non-String reply throws on
            // this line.
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("createForumPostWithS3Images", params) as String
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it)
            // The post is appended to the cached section matching its own section field, and that
            // section object is replaced by the returned one; a section not in the cache gets
            // nothing.
            addForumPost(returnValue.section, returnValue)
            return returnValue
        } ?: throw Throwable("createForumPostWithImages - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun updateForumPostWithImages(assets: List<ForumAttachedFile>, campaignId: String?, participantId: String?, postId: String?, postTitle: String?, postText: String?, sectionId: String?, userCode: String?, progress: ((Long, Long) -> Unit)?): KmmForumPost {
        var params = mutableMapOf<String,Any?>().apply {
            campaignId?.let{this["campaignId"] = it}
            participantId?.let{this["participantId"] = it}
            postId?.let{this["postId"] = it}
            postText?.let{this["postText"] = it}
            postTitle?.let{this["postTitle"] = it}
            sectionId?.let{this["sectionId"] = it}
            userCode?.let{this["userCode"] = it}
        }
        // Only newly attached files are uploaded here; the request carries their upload results
        // under "s3Images".
        KmmUploader.uploadFilesToS3(paths = assets.map { it.path }, type = "forumPost", onUploadProgress = { sent, total -> progress?.invoke(sent, total ?: sent) }).zip(assets).map { (data, asset) -> data + ("size" to asset.size) }.also { params["s3Images"] = it }
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("updateForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("updateForumPostWithS3Images", params) as String
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it)
            // The cached post is found by the section inside the returned post; its comments stay
            // as they were.
            updateForumPost(null, returnValue, null)
            return returnValue
        } ?: throw Throwable("updateForumPostWithImages - no result")
    }
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createForumCommentWithImages(commentText: String?, participantId: String?, postId: String?, toCommentId: String?, sectionId: String?, assets: List<ForumAttachedFile>, userCode: String?, progress: ((Long, Long) -> Unit)?): KmmForumComment {
        var params = mutableMapOf<String,Any?>().apply {
            commentText?.let{this["commentText"] = it}
            postId?.let{this["postId"] = it}
            toCommentId?.let{this["toCommentId"] = it}
            participantId?.let{this["participantId"] = it}
            sectionId?.let{this["sectionId"] = it}
            userCode?.let{this["userCode"] = it}
        }
        // Uploads use type "forumComment", and the result list pairs each upload with its asset's
        // size in the same order.
        KmmUploader.uploadFilesToS3(paths = assets.map { it.path }, type = "forumComment", onUploadProgress = { sent, total -> progress?.invoke(sent, total ?: sent) }).zip(assets).map { (data, asset) -> data + ("size" to asset.size) }.also { params["s3Images"] = it }
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("createForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("createForumCommentWithS3Images", params) as String
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(it)
            // The reply embeds its post, whose commentCount is copied onto the cached post; a null
            // count becomes 0.
            val postCommentCount = returnValue.post?.commentCount
            // The cached section is looked up by the sectionId argument, while the post is looked
            // up by the id inside the reply.
            val forumSection = getForumSection(sectionId)
            val forumPost = getForumPost(forumSection?.objectId, returnValue.post?.objectId)
            // This sets the count on the cached post object itself, before updateForumPost runs.
            forumPost?.commentCount = postCommentCount ?: 0
            // The new comment is appended to the cached comments; the resulting list is never
            // empty, so updateForumPost always stores it. A post that is not cached makes
            // forumPost null, and the update does nothing.
            updateForumPost(forumSection, forumPost, getForumComments(forumSection, forumPost) + returnValue)
            return returnValue
        } ?: throw Throwable("createForumCommentWithImages - no result")
    }
    
    @Throws(Throwable::class)
    suspend fun updateForumCommentWithImages(commentId: String?, commentText: String?, participantId: String?, postId: String?, sectionId: String?, assets: List<ForumAttachedFile>, userCode: String?, progress: ((Long, Long) -> Unit)?): KmmForumComment {
        var params = mutableMapOf<String,Any?>().apply {
            commentText?.let{this["commentText"] = it}
            postId?.let{this["postId"] = it}
            commentId?.let{this["commentId"] = it}
            participantId?.let{this["participantId"] = it}
            sectionId?.let{this["sectionId"] = it}
            userCode?.let{this["userCode"] = it}
        }
        KmmUploader.uploadFilesToS3(paths = assets.map { it.path }, type = "forumComment", onUploadProgress = { sent, total -> progress?.invoke(sent, total ?: sent) }).zip(assets).map { (data, asset) -> data + ("size" to asset.size) }.also { params["s3Images"] = it }
        val asyncResult = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmNetworkManager.parseCloudKMM("updateForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        } else {
            val data = KmmRemoteAppTestNetwork.sendHttpRequest("updateForumCommentWithS3Images", params) as String
            KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(data).result
        }
        asyncResult?.let {
            val returnValue = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(it)
            // The comment is found through the sectionId and postId arguments, not through fields
            // of the reply.
            updateForumComment(sectionId, postId, returnValue)
            return returnValue
        } ?: throw Throwable("updateForumCommentWithImages - no result")
    }
    
    // MARK: - Functions - common
    fun setDataFromPushNotification(section: KmmForumSection?, post: KmmForumPost?) {
        // Push payloads without a section or a post are ignored.
        if (section == null || post == null) return
        // A non-empty cache only gets an existing post replaced, keeping its comments; a post not
        // yet cached is not added. An empty cache is seeded with just this section and post, with
        // no comments.
        if (forumData.isNotEmpty()) updateForumPost(section, post, null)
        else forumData = listOf(ForumSectionAndPosts(section, listOf(ForumPostAndComments(post, listOf())))) 
    }
    
    /**
     * Sections whose section field is null are skipped.
     */
    fun getForumSections(): List<KmmForumSection> = forumData.mapNotNull { it.section }
    
    /**
     * A null sectionId or a section not in the cache gives null.
     */
    fun getForumSection(sectionId: String?): KmmForumSection? = getForumSectionAndPosts(sectionId)?.section
    
    /**
     * Returns null when the section is missing or its posts were never loaded, and an empty list
     * when it has none.
     */
    fun getForumPosts(sectionId: String?): List<KmmForumPost>? = getForumPostAndCommentsList(sectionId)?.mapNotNull { it.post }
    
    fun getForumPosts(section: KmmForumSection?): List<KmmForumPost>? = getForumPosts(section?.objectId)
    
    /**
     * The post comes from the cache only; nothing is fetched.
     */
    fun getForumPost(sectionId: String?, postId: String?): KmmForumPost? = getForumPostAndComments(sectionId, postId)?.post
    
    /**
     * Returns null when the post is not cached or no comment matches commentId.
     */
    fun getForumComment(sectionId: String?, postId: String?, commentId: String?): KmmForumComment? = getForumPostAndComments(sectionId, postId)?.comments?.firstOrNull { it.objectId == commentId }
    
    /**
     * Builds a threaded display order from the cached comments: top-level comments and orphaned
     * replies in creation order, each thread root followed by all of its replies in creation
     * order. Example: A(t1), B replying to A(t2), C(t3), D replying to B(t4) gives roots [A, C],
     * group A holds [B, D], and the result is [A, B, D, C].
     */
    fun sortedCommentInOrders(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment>? {
        if (section == null || post == null) return null
        var tempComments = mutableListOf<KmmForumComment>()
        var commentsDictionary = mutableMapOf<String?, MutableList<KmmForumComment>>()
        // Sorting by createdAt first fixes the order of both the top-level list and each reply
        // group.
        val comments = getForumComments(section, post).sortedBy { it.createdAt }
        comments.forEach { comment -> object {
            fun invoke() {
                // A reply whose chain reaches a comment missing from the list gets null here and
                // falls to the else branch, so it is listed as top-level.
                val topDepthComment = topDepthCommentOf(comment, comments)
                if (topDepthComment?.objectId != comment.objectId && topDepthComment != null) {
                    // replies are grouped under their top-level comment and inserted after it below
                    (commentsDictionary[topDepthComment.objectId])?.let{ comments -> comments.apply{add(comment)}.also { commentsDictionary[topDepthComment.objectId!!] = it } } ?: run { if (comment.toComment != null) commentsDictionary[topDepthComment.objectId!!] = mutableListOf(comment) }
                } else tempComments.add(comment)
            }
        }.invoke() }
        // The map keeps insertion order, and each group is inserted right after its root; the
        // index is looked up again on each pass because earlier inserts shift positions.
        commentsDictionary.forEach { (aKey, aValue) -> object {
            fun invoke() {
                // indexOfFirst gives -1 when no root matches, and inc() turns that into 0, putting
                // the group at the front.
                val index = tempComments.indexOfFirst { it.objectId == aKey }
                tempComments.addAll(index.inc(), aValue)
            }
        }.invoke() }
        return tempComments.toList()
    }
    
    fun sortedForumPosts(section: KmmForumSection?): List<KmmForumPost>? {
        // Returns null for a null section, and also when the section or its posts are not cached.
        if (section == null) return null
        // sortedByDescending is stable, so after the second sort pinned posts come first and each
        // group keeps newest-first order.
        return getForumPostAndCommentsList(section.objectId)?.mapNotNull { it.post }?.sortedByDescending { it.createdAt }?.sortedByDescending { it.isPinned }
    }
    
    // MARK: - Functions - check
    fun excludedFromForum(campaign: KmmCampaign?, participant: KmmCampaignParticipant?): Boolean {
        // A null participant is never excluded by this overload.
        if (participant == null) return false
        // The given campaign wins; otherwise the participant's own campaign is used, and with
        // neither the result is false.
        return (campaign ?: participant.campaign)?.let {
            // A campaign without the "DiscussionBoard" feature excludes everyone; otherwise the
            // participant must list "forum". Example: the campaign has it and the features are
            // ["forum"], so the result is false.
            if (!(it.additionalFeature ?: listOf()).contains("DiscussionBoard")) return true
            return !(participant.features ?: listOf()).contains("forum")
        } ?: false
    }
    
    /**
     * This overload checks only the participant's features, so a null participant or null features
     * give true, unlike the two-argument version.
     */
    fun excludedFromForum(participant: KmmCampaignParticipant?): Boolean = !(participant?.features ?: listOf()).contains("forum")
    
    /**
     * The objectIds are compared as nullable values, so a post with no author counts as mine when
     * the identity participant is also missing.
     */
    fun isMy(post: KmmForumPost?): Boolean = post?.participant?.objectId == KmmIdentityManager.participant?.objectId
    
    fun isMy(comment: KmmForumComment?): Boolean = comment?.participant?.objectId == KmmIdentityManager.participant?.objectId
    
    /**
     * A null post or null likedUsers gives false.
     */
    fun didILike(post: KmmForumPost?): Boolean = post?.likedUsers?.contains(KmmIdentityManager.userId) ?: false
    
    // MARK: Private variables
    private var listener: (() -> Unit)? = null
    
    /**
     * Each element pairs one section with its posts, and each post with its comments; the helpers
     * below replace this list through setForumData.
     */
    private var forumData: List<ForumSectionAndPosts> = listOf()
    
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    
    // MARK: - Functions - private
    private fun setForumSections(sections: List<KmmForumSection>?) {
        // Each section starts with the default posts of ForumSectionAndPosts, so posts have to be
        // fetched separately.
        setForumData(sections?.map { forumSection -> object {
            fun invoke() = ForumSectionAndPosts(section = forumSection)
        }.invoke() })
    }
    
    private fun setForumData(data: List<ForumSectionAndPosts>?) {
        // Null input clears the cache instead of keeping the old data.
        forumData = data ?: listOf()
        listener?.invoke()
    }
    
    private fun getForumSectionAndPosts(sectionId: String?): ForumSectionAndPosts? {
        if (sectionId == null) return null
        // The first section with a matching objectId wins if duplicates exist.
        return forumData.firstOrNull { it.section?.objectId == sectionId }
    }
    
    private fun getForumPostAndCommentsList(sectionId: String?): List<ForumPostAndComments>? = getForumSectionAndPosts(sectionId)?.posts
    
    /**
     * Both lookups use firstOrNull, so a missing section or post gives null.
     */
    private fun getForumPostAndComments(sectionId: String?, postId: String?): ForumPostAndComments? = getForumPostAndCommentsList(sectionId)?.firstOrNull { it.post?.objectId == postId }
    
    private fun setForumPosts(section: KmmForumSection?, posts: List<KmmForumPost>) {
        // A null section leaves the cache unchanged.
        if (section == null) return
        var newData = forumData.toMutableList()
        val index = newData.indexOfFirst { it.section?.objectId == section.objectId }
        // A cached section gets its posts replaced by the filtered list, each with an empty
        // comment list, which drops comments loaded earlier.
        if (index > -1) {
            var sectionAndPosts = newData[index]
            sectionAndPosts.posts = posts.filter { shouldDisplayPost(section, it) }.map { forumPost -> object {
                fun invoke() = ForumPostAndComments(post = forumPost, comments = listOf())
            }.invoke() }
            newData[index] = sectionAndPosts
            setForumData(newData.toList())
        } else {
            // A section not yet cached is appended with every post given, each with no comments.
            val append = posts.map { forumPost -> object {
                fun invoke() = ForumPostAndComments(post = forumPost, comments = listOf())
            }.invoke() }
            newData.add(ForumSectionAndPosts(section = section, posts = append))
            setForumData(newData.toList())
        }
    }
    
    private fun updateForumPost(section: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>?) {
        // The post needs a section, passed in or carried by the post, to find where it lives.
        if (post == null || (section == null && post.section == null)) return
        // The argument takes precedence over the post's own section.
        val section = section ?: post.section
        setForumData(forumData.map { forumSectionAndPosts -> object {
            // also returns the same objects after changing them, so the new list holds the
            // existing, mutated entries.
            fun invoke() = forumSectionAndPosts.also{ sectionAndPosts ->
                if (sectionAndPosts.section?.objectId == section?.objectId) {
                    sectionAndPosts.posts = sectionAndPosts.posts?.map { object {
                        fun invoke() = it.also { postAndComments ->
                            if (postAndComments.post?.objectId == post.objectId) {
                                // Null or empty comments leave the cached comments in place; a
                                // non-empty list replaces them.
                                if (comments?.isNotEmpty() == true) postAndComments.comments = comments
                                // A post whose objectId is not in the section is not added.
                                postAndComments.post = post
                            }
                        }
                    }.invoke() }
                }
            }
        }.invoke() })
    }
    
    private fun removeForumPost(section: KmmForumSection?, post: KmmForumPost?) {
        // Needs a section from the argument or the post, as in updateForumPost.
        if (post == null || (section == null && post.section == null)) return
        val section = section ?: post.section
        setForumData(forumData.map { forumSectionAndPosts -> object {
            fun invoke() = forumSectionAndPosts.also{ sectionAndPosts ->
                if (sectionAndPosts.section?.objectId == section?.objectId) {
                    // Every cached entry with the post's objectId is removed; other sections are
                    // untouched.
                    sectionAndPosts.posts = sectionAndPosts.posts?.filter { forumPostAndComments -> forumPostAndComments.post?.objectId != post.objectId }
                }
            }
        }.invoke() })
    }
    
    /**
     * Appends a new post to the end of its section with no comments; a section missing from the
     * cache gets nothing.
     */
    private fun addForumPost(section: KmmForumSection?, post: KmmForumPost?) {
        if (post == null || (section == null && post.section == null)) return
        val targetSection = section ?: post.section
        setForumData(forumData.map { forumSectionAndPosts -> object {
            fun invoke() = forumSectionAndPosts.also{ sectionAndPosts ->
                if (sectionAndPosts.section?.objectId == targetSection?.objectId) {
                    // Only an explicitly passed section replaces the cached section object.
                    section?.let { sectionAndPosts.section = it }
                    // Sections whose posts were never loaded start from an empty list here.
                    sectionAndPosts.posts = (sectionAndPosts.posts ?: mutableListOf()) + ForumPostAndComments(post = post, comments = listOf())
                }
            }
        }.invoke() })
    }
    
    /**
     * Replaces, by objectId, one comment inside one cached post; any null argument leaves the
     * cache unchanged.
     */
    fun updateForumComment(sectionId: String?, postId: String?, comment: KmmForumComment?) {
        if (postId == null || sectionId == null || comment == null) return
        setForumData(forumData.map { forumSectionAndPosts -> object {
            fun invoke() = forumSectionAndPosts.also{ sectionAndPosts ->
                if (sectionAndPosts.section?.objectId == sectionId) {
                    sectionAndPosts.posts = sectionAndPosts.posts?.map { object {
                        fun invoke() = it.also { postAndComments ->
                            if (postAndComments.post?.objectId == postId) {
                                // A comment with no matching objectId is not added to the list.
                                postAndComments.comments = postAndComments.comments.map{ if (comment.objectId == it.objectId) comment else it }
                            }
                        }
                    }.invoke() }
                }
            }
        }.invoke() })
    }
    
    private fun setForumComments(section: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>) {
        // Both section and post must be non-null for anything to be stored.
        if (section == null) return
        if (post == null) return
        var newData = forumData.toMutableList()
        val index = newData.indexOfFirst { it.section?.objectId == section.objectId }
        // For a cached section, the post's comments are replaced, or the post is appended with
        // them when it is not cached yet.
        if (index > -1) {
            var sectionAndPosts = newData[index]
            var newPosts = (sectionAndPosts.posts ?: mutableListOf()).toMutableList()
            val postIndex = newPosts.indexOfFirst { it.post?.objectId == post.objectId }
            if (postIndex > -1) {
                var postAndComments = newPosts[postIndex]
                postAndComments.comments = comments
                newPosts[postIndex] = postAndComments
            } else {
                newPosts.add(ForumPostAndComments(post = post, comments = comments))
            }
            sectionAndPosts.posts = newPosts.toList()
            newData[index] = sectionAndPosts
            setForumData(newData.toList())
        } else {
            // A section missing from the cache is added holding only this post and its comments.
            val sectionAndPosts = ForumSectionAndPosts(section = section, posts = listOf(ForumPostAndComments(post = post, comments = comments)))
            newData.add(sectionAndPosts)
            setForumData(newData.toList())
        }
    }
    
    /**
     * Returns an empty list, never null, when the section, post or comments are missing.
     */
    private fun getForumComments(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment> = getForumPostAndComments(section?.objectId, post?.objectId)?.comments ?: listOf()
    
    fun paramsWithUserCode(userCode: String?, params: Map<String,Any>?): Map<String,Any> {
        // The caller's map is copied, so it is never modified.
        var tempParams = (params?.toMutableMap() ?: mutableMapOf())
        // A non-null userCode overrides any "userCode" already in params; for example {campaignId:
        // c} with userCode "u" becomes {campaignId: c, userCode: "u"}.
        userCode?.let{ tempParams["userCode"] = it }
        return tempParams.toMap()
    }
    
    /**
     * Follows toComment links up to the comment with no parent, resolving each parent through all
     * by objectId.
     */
    private fun topDepthCommentOf(comment: KmmForumComment, all: List<KmmForumComment>): KmmForumComment? {
        // A comment without toComment is its own root.
        val comment = comment.toComment ?: return comment
        // Returns null when a parent in the chain is not in all.
        all.firstOrNull { it.objectId == comment.objectId }?.let { return topDepthCommentOf(it, all) } ?:return null
    }
    
    fun getKmmParticipant(participantId: String?): KmmCampaignParticipant? {
        // A null participantId gives null; otherwise the data manager's participant is used,
        // falling back to the identity manager's current participant even when its id differs.
        participantId?.let { return KmmThinkerDataManager.getParticipant(it) ?: KmmIdentityManager.participant } ?:return null
    }
    
    private fun shouldDisplayPost(section: KmmForumSection?, post: KmmForumPost?): Boolean {
        // Public sections show every post; in a private section only posts by the current identity
        // participant, or posts with no participant, are shown.
        if (post == null) return false
        if (section?.isPrivate == true) {
            // A post with a participant is shown only when the objectIds match; if the identity
            // participant is null, the comparison is null against an id and the post is hidden.
            post.participant?.let { return KmmIdentityManager.participant?.objectId == it.objectId } ?: return true
        } else return true
    }
    
    private fun shouldDisplayComment(participantId: String?, section: KmmForumSection?, comment: KmmForumComment?): Boolean {
        // A null comment is never shown, and comments in non-private sections always are.
        if (comment == null) return false
        if (section?.isPrivate == true) {
            // In a private section a comment is shown when its author is participantId; with no
            // author, the parent comment's author decides; with neither, it is shown. Example:
            // author "p2" and participantId "p1" hide it, while no author and parent author "p1"
            // show it.
            when {
                comment.participant != null -> return comment.participant?.objectId == participantId
                comment.toComment?.participant != null -> return comment.toComment?.participant?.objectId == participantId
                else -> return true
            }
        } else return true
    }
}
