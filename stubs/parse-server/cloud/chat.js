// Chat (the chat list and room screens, interview chats). Classes: ChatSession (business, customer, campaign, type
// single|group, customers, businesses, lastChatObject, lastChatDate, lastChatCheck {userId: epoch seconds},
// customerLastCheck, businessLastCheck, interviewRequest, focusGroup); ChatObject (chatSession, room, fromUser, text,
// media, mediaType, originalCreatedAt, token, EXIFData). LiveQuery serves ChatSession: an event carries its
// lastChatObject in full, as the chat room's subscription (include "lastChatObject") reads the message from it.
const { M, need, pointer, plain, dateParam, requireUser, uploads } = require('./lib');

const SESSION_INCLUDES = ['business', 'customer', 'campaign', 'lastChatObject', 'lastChatObject.fromUser', 'interviewRequest', 'focusGroup'];

Parse.Cloud.afterLiveQueryEvent('ChatSession', async (req) => {
  const last = req.object && req.object.get('lastChatObject');
  if (last && last.id) {
    const full = await new Parse.Query(last.className).get(last.id, M).catch(() => null);
    if (full) req.object.set('lastChatObject', full);
  }
});

function members(session) {
  return [...(session.get('customers') || []), ...(session.get('businesses') || [])];
}

async function getSession(req, id) {
  const user = requireUser(req);
  if (!id) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing chat session id');
  const q = new Parse.Query('ChatSession');
  SESSION_INCLUDES.forEach((k) => q.include(k));
  const session = await q.get(id, M).catch(() => null);
  if (!session) return null;
  if (!members(session).includes(user.id)) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'not a member of this chat');
  return session;
}

function membersAcl(ids) {
  const acl = new Parse.ACL();
  ids.forEach((id) => { acl.setReadAccess(id, true); acl.setWriteAccess(id, true); });
  return acl;
}

// the interview's (or campaign's) chat of the session user: {interviewRequestId} | {campaignId, businessId}
async function findSessionFor(req) {
  const user = requireUser(req);
  const q = new Parse.Query('ChatSession').containsAll('customers', [user.id]);
  if (req.params.interviewRequestId) q.equalTo('interviewRequest', pointer('InterviewRequest', req.params.interviewRequestId));
  else if (req.params.campaignId) q.equalTo('campaign', pointer('Campaign', req.params.campaignId));
  else throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing interviewRequestId or campaignId');
  if (req.params.businessId) q.containsAll('businesses', [req.params.businessId]);
  SESSION_INCLUDES.forEach((k) => q.include(k));
  return q.first(M);
}

Parse.Cloud.define('getSingleChatSession', async (req) => plain(await findSessionFor(req)));

// {interviewRequestId | campaignId, businessId?} -> a new (or the existing) chat between me and the business side
Parse.Cloud.define('createChatSession', async (req) => {
  const user = requireUser(req);
  const existing = await findSessionFor(req);
  if (existing) return plain(existing);
  const session = new Parse.Object('ChatSession');
  let businesses = req.params.businessId ? [req.params.businessId] : [];
  if (req.params.interviewRequestId) {
    const interview = await new Parse.Query('InterviewRequest').get(req.params.interviewRequestId, M).catch(() => null);
    if (!interview) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'interview not found');
    businesses = businesses.concat(interview.get('businesses') || (interview.get('business') ? [interview.get('business').id] : []));
    session.set({ interviewRequest: interview, campaign: interview.get('campaign') || null });
  } else {
    session.set('campaign', pointer('Campaign', req.params.campaignId));
  }
  businesses = [...new Set(businesses)];
  session.set({
    customer: user, customers: [user.id], businesses, type: 'single', lastChatCheck: {},
    business: businesses.length ? pointer('_User', businesses[0]) : null,
  });
  session.setACL(membersAcl([user.id, ...businesses]));
  await session.save(null, M);
  return plain(await getSession(req, session.id));
});

Parse.Cloud.define('getChatSessionWithId', async (req) => plain(await getSession(req, req.params.sessionId)));
Parse.Cloud.define('getChatSessionWithObjectId', async (req) => plain(await getSession(req, req.params.objectId)));
Parse.Cloud.define('getUpdatedChatSession', async (req) => plain(await getSession(req, req.params.chatSessionId)));

// {interviewRequestId} -> the group chat of the interview (focus group), with me in it
Parse.Cloud.define('getInterviewChatSession', async (req) => {
  const user = requireUser(req);
  need(req.params, 'interviewRequestId');
  const interview = pointer('InterviewRequest', req.params.interviewRequestId);
  const q = Parse.Query.or(new Parse.Query('ChatSession').equalTo('interviewRequest', interview),
    new Parse.Query('ChatSession').equalTo('focusGroup', interview));
  const session = await q.first(M);
  if (!session) return null;
  if (!members(session).includes(user.id)) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'not a member of this chat');
  return plain(await getSession(req, session.id));
});

// {interviewRequestId} -> the interview's group chat with its members set to the interview's participants' users
Parse.Cloud.define('syncGroupChatSessionParticipants', async (req) => {
  requireUser(req);
  need(req.params, 'interviewRequestId');
  const interview = await new Parse.Query('InterviewRequest').get(req.params.interviewRequestId, M).catch(() => null);
  if (!interview) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'interview not found');
  const participants = await new Parse.Query('CampaignParticipant').containedIn('objectId', interview.get('participants') || []).find(M);
  const customers = [...new Set(participants.map((p) => p.get('user') && p.get('user').id).filter(Boolean))];
  let session = await new Parse.Query('ChatSession').equalTo('focusGroup', interview).first(M);
  if (!session) {
    session = new Parse.Object('ChatSession');
    session.set({ focusGroup: interview, interviewRequest: interview, campaign: interview.get('campaign') || null, type: 'group', lastChatCheck: {} });
  }
  const businesses = interview.get('businesses') || [];
  session.set({ customers, businesses });
  session.setACL(membersAcl([...customers, ...businesses]));
  await session.save(null, M);
  return plain(await new Parse.Query('ChatSession').include(SESSION_INCLUDES).get(session.id, M));
});

// {chatSession} -> the session with my last check set to now
Parse.Cloud.define('updateLastChatCheck', async (req) => {
  const user = requireUser(req);
  const session = await getSession(req, req.params.chatSession);
  if (!session) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'chat session not found');
  const now = new Date();
  session.set('lastChatCheck', Object.assign({}, session.get('lastChatCheck'), { [user.id]: Math.floor(now.getTime() / 1000) }));
  session.set((session.get('businesses') || []).includes(user.id) ? 'businessLastCheck' : 'customerLastCheck', now);
  await session.save(null, M);
  return plain(session);
});

// {id, chatSession, lastChatDate?} -> the session's messages (after lastChatDate when given), oldest first
Parse.Cloud.define('refreshChatObjects', async (req) => {
  const session = await getSession(req, req.params.chatSession);
  if (!session) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'chat session not found');
  const q = new Parse.Query('ChatObject').equalTo('chatSession', session).include('fromUser').ascending('createdAt').limit(1000);
  const since = dateParam(req.params.lastChatDate);
  if (since) q.greaterThan('createdAt', since);
  return plain(await q.find(M));
});

// {id, token, text, chatSession, originalCreatedAt, mediaType?, s3Info?, EXIFData?} -> the ChatObject; the session's
// lastChatObject moves to it (a LiveQuery update for the room). A repeated token answers the message it made.
Parse.Cloud.define('createChatObject', async (req) => {
  const user = requireUser(req);
  const session = await getSession(req, req.params.chatSession);
  if (!session) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'chat session not found');
  if (req.params.token) {
    const same = await new Parse.Query('ChatObject').equalTo('chatSession', session).equalTo('token', req.params.token).first(M);
    if (same) return plain(same);
  }
  const chat = new Parse.Object('ChatObject');
  chat.set({
    chatSession: session, room: session.id, fromUser: user, text: req.params.text || '', token: req.params.token || null,
    originalCreatedAt: dateParam(req.params.originalCreatedAt) || new Date(),
    mediaType: req.params.mediaType || null, EXIFData: req.params.EXIFData || null,
  });
  if (req.params.s3Info) chat.set('mediaURL', uploads.complete(req.params.s3Info));
  chat.setACL(session.getACL());
  await chat.save(null, M);
  session.set({ lastChatObject: chat, lastChatDate: chat.createdAt });
  await session.save(null, M);
  return plain(await new Parse.Query('ChatObject').include('fromUser').get(chat.id, M));
});

// the session user's chats, newest message first
Parse.Cloud.define('getMyChatSessions', async (req) => {
  const user = requireUser(req);
  const q = Parse.Query.or(new Parse.Query('ChatSession').containsAll('customers', [user.id]),
    new Parse.Query('ChatSession').containsAll('businesses', [user.id]));
  SESSION_INCLUDES.forEach((k) => q.include(k));
  return plain(await q.descending('lastChatDate').limit(1000).find(M));
});
