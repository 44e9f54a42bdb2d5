// Forum (KmmForumManager): sections, posts and comments of a campaign, written by its CampaignParticipants.
// Classes: ForumSection (campaign, sectionName, sectionDesc, isPrivate, isSuspended, postCount, sequence,
// toParticipants, isDeleted); ForumPost (campaign, section, participant, creator, postTitle, postText, priority,
// commentCount, likedUsers, medias, isDeleted); ForumComment (post, participant, toComment, commentText, likedUsers,
// medias, isDeleted, flaggedInappropriate); medias are [{objectId, type, url, thumbUrl, width, height}] made from uploads.
const path = require('path');
const { M, need, pointer, plain, requireUser, randomCode, uploads } = require('./lib');

const VIDEO = ['.mp4', '.mov', '.m4v', '.3gp', '.webm', '.mkv'];

function mediasFrom(s3Images) {
  return (s3Images || []).map((upload) => {
    const url = uploads.complete(upload);
    const size = Array.isArray(upload.size) ? upload.size : [];
    return {
      objectId: randomCode(10),
      type: VIDEO.includes(path.extname(upload.key || '').toLowerCase()) ? 'video' : 'image',
      url,
      width: size[0] || null,
      height: size[1] || null,
    };
  });
}

async function get(className, id, includes = []) {
  if (!id) throw new Parse.Error(Parse.Error.INVALID_QUERY, `missing ${className} id`);
  const q = new Parse.Query(className);
  includes.forEach((k) => q.include(k));
  return q.get(id, M).catch(() => { throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `${className} not found`); });
}

// the participant must be the session's user's
async function ownParticipant(req, participantId) {
  const user = requireUser(req);
  const participant = await get('CampaignParticipant', participantId);
  if (participant.get('user') && participant.get('user').id !== user.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'not your participation');
  }
  return participant;
}

function mustBeWriter(object, participant, req) {
  const writer = object.get('participant');
  const user = requireUser(req);
  const creator = object.get('creator');
  if ((participant && writer && writer.id !== participant.id) || (creator && creator.id !== user.id)) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'only the writer may do this');
  }
}

function like(object, req, isLike) {
  const user = requireUser(req);
  if (isLike) object.addUnique('likedUsers', user.id);
  else object.remove('likedUsers', user.id);
  return object.save(null, M);
}

const POST_INCLUDES = ['participant', 'section'];
const COMMENT_INCLUDES = ['participant', 'post', 'toComment', 'toComment.participant'];

Parse.Cloud.define('getForumSections', async (req) => {
  need(req.params, 'campaignId');
  const sections = await new Parse.Query('ForumSection')
    .equalTo('campaign', pointer('Campaign', req.params.campaignId)).notEqualTo('isDeleted', true)
    .ascending('sequence').limit(1000).find(M);
  return plain(sections);
});

Parse.Cloud.define('getForumPosts', async (req) => {
  need(req.params, 'sectionId');
  const posts = await new Parse.Query('ForumPost')
    .equalTo('section', pointer('ForumSection', req.params.sectionId)).notEqualTo('isDeleted', true)
    .include(POST_INCLUDES).descending('createdAt').limit(1000).find(M);
  return posts.map((post) => ({ post: plain(post) }));
});

Parse.Cloud.define('getForumComments', async (req) => {
  need(req.params, 'postId');
  const comments = await new Parse.Query('ForumComment')
    .equalTo('post', pointer('ForumPost', req.params.postId))
    .include(COMMENT_INCLUDES).ascending('createdAt').limit(1000).find(M);
  return comments.map((comment) => ({ comment: plain(comment) }));
});

Parse.Cloud.define('setForumProfile', async (req) => {
  need(req.params, 'participantId', 'forumNickName');
  const participant = await ownParticipant(req, req.params.participantId);
  participant.set('forumNickName', req.params.forumNickName);
  if (req.params.forumEmoji !== undefined) participant.set('forumEmoji', req.params.forumEmoji);
  return plain(await participant.save(null, M));
});

Parse.Cloud.define('likeForumPost', async (req) => {
  const post = await get('ForumPost', req.params.postId, POST_INCLUDES);
  return plain(await like(post, req, req.params.isLike !== false));
});

Parse.Cloud.define('likePostComment', async (req) => {
  const comment = await get('ForumComment', req.params.commentId, COMMENT_INCLUDES);
  return plain(await like(comment, req, req.params.isLike !== false));
});

Parse.Cloud.define('deletePostComment', async (req) => {
  const comment = await get('ForumComment', req.params.commentId, COMMENT_INCLUDES);
  mustBeWriter(comment, req.params.participantId && pointer('CampaignParticipant', req.params.participantId), req);
  comment.set('isDeleted', true);
  await comment.save(null, M);
  const post = comment.get('post');
  if (post) { post.increment('commentCount', -1); await post.save(null, M); }
  return plain(comment);
});

Parse.Cloud.define('deleteForumPost', async (req) => {
  const post = await get('ForumPost', req.params.postId, POST_INCLUDES);
  mustBeWriter(post, null, req);
  post.set('isDeleted', true);
  await post.save(null, M);
  const section = post.get('section');
  if (section) { section.increment('postCount', -1); await section.save(null, M); }
  return plain(post);
});

async function dropMedia(className, id, attachmentId, includes, req) {
  const object = await get(className, id, includes);
  mustBeWriter(object, req.params.participantId && pointer('CampaignParticipant', req.params.participantId), req);
  object.set('medias', (object.get('medias') || []).filter((m) => m.objectId !== attachmentId));
  return plain(await object.save(null, M));
}
Parse.Cloud.define('deleteForumPostAttachment', (req) =>
  dropMedia('ForumPost', req.params.postId, req.params.attachmentId, POST_INCLUDES, req));
Parse.Cloud.define('deleteForumCommentAttachment', (req) =>
  dropMedia('ForumComment', req.params.commentId, req.params.attachmentId, COMMENT_INCLUDES, req));

Parse.Cloud.define('getForumPostWithObjectId', async (req) => {
  let postId = req.params.postId;
  if (!postId && req.params.commentId) postId = (await get('ForumComment', req.params.commentId)).get('post').id;
  return plain(await get('ForumPost', postId, POST_INCLUDES));
});

Parse.Cloud.define('createForumPostWithS3Images', async (req) => {
  need(req.params, 'campaignId', 'participantId', 'sectionId');
  const participant = await ownParticipant(req, req.params.participantId);
  const section = await get('ForumSection', req.params.sectionId);
  if (section.get('isSuspended')) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'section is suspended');
  const post = new Parse.Object('ForumPost');
  post.set({
    campaign: pointer('Campaign', req.params.campaignId), section, participant, creator: req.user,
    postTitle: req.params.postTitle || '', postText: req.params.postText || '', priority: 0, commentCount: 0,
    likedUsers: [], isDeleted: false, medias: mediasFrom(req.params.s3Images),
  });
  await post.save(null, M);
  section.increment('postCount', 1);
  await section.save(null, M);
  return plain(await get('ForumPost', post.id, POST_INCLUDES));
});

Parse.Cloud.define('updateForumPostWithS3Images', async (req) => {
  const post = await get('ForumPost', req.params.postId, POST_INCLUDES);
  mustBeWriter(post, await ownParticipant(req, req.params.participantId), req);
  if (req.params.postTitle !== undefined) post.set('postTitle', req.params.postTitle);
  if (req.params.postText !== undefined) post.set('postText', req.params.postText);
  post.set('medias', (post.get('medias') || []).concat(mediasFrom(req.params.s3Images)));
  return plain(await post.save(null, M));
});

Parse.Cloud.define('createForumCommentWithS3Images', async (req) => {
  need(req.params, 'postId', 'participantId');
  const participant = await ownParticipant(req, req.params.participantId);
  const post = await get('ForumPost', req.params.postId);
  const comment = new Parse.Object('ForumComment');
  comment.set({
    post, participant, creator: req.user, commentText: req.params.commentText || '', likedUsers: [],
    isDeleted: false, flaggedInappropriate: false, medias: mediasFrom(req.params.s3Images),
  });
  if (req.params.toCommentId) comment.set('toComment', pointer('ForumComment', req.params.toCommentId));
  await comment.save(null, M);
  post.increment('commentCount', 1);
  await post.save(null, M);
  return plain(await get('ForumComment', comment.id, COMMENT_INCLUDES));
});

Parse.Cloud.define('updateForumCommentWithS3Images', async (req) => {
  const comment = await get('ForumComment', req.params.commentId, COMMENT_INCLUDES);
  mustBeWriter(comment, await ownParticipant(req, req.params.participantId), req);
  if (req.params.commentText !== undefined) comment.set('commentText', req.params.commentText);
  comment.set('medias', (comment.get('medias') || []).concat(mediasFrom(req.params.s3Images)));
  return plain(await comment.save(null, M));
});
