// Interviews: requests, invitations and their schedule slots, reviews, consent; their video rooms (Janus), mountpoints,
// RTP forwards, bookmarks and screenshots. Classes: InterviewRequest (campaign, campaignParticipant, participants,
// participantsStatus, business, businesses, customer, inviteSetting, startTime, endTime, status, interviewType ...);
// InviteSetting (campaign, invitedParticipant, interviewRequest, scheduleSlots [{from, to, endDate, interviewDuration,
// breakInterval}], nexonConsented ...); Review; JanusRoom; Mountpoint; BookMark; ScreenShot.
const crypto = require('crypto');
const { M, need, pointer, plain, requireUser, uploads } = require('./lib');
const { myParticipant } = require('./projects');
const { createRooms } = require('./janus');
const settings = require('../settings');

const REQUEST_INCLUDES = ['campaign', 'campaignParticipant', 'inviteSetting', 'business', 'customer'];

async function myParticipantOf(user, campaign) {
  if (!campaign) return null;
  return new Parse.Query('CampaignParticipant').equalTo('user', user).equalTo('campaign', campaign)
    .include(['campaign', 'user']).first(M);
}

async function getRequest(req, id) {
  const user = requireUser(req);
  if (!id) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing interview request id');
  const request = await new Parse.Query('InterviewRequest').include(REQUEST_INCLUDES).get(id, M).catch(() => null);
  if (!request) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'interview not found');
  const mine = await myParticipantOf(user, request.get('campaign'));
  const isMember = (request.get('customer') && request.get('customer').id === user.id)
    || (request.get('businesses') || []).includes(user.id)
    || (mine && (request.get('participants') || []).includes(mine.id));
  if (!isMember) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'not your interview');
  return request;
}

Parse.Cloud.define('getInterviewRequestObject', async (req) => plain(await getRequest(req, req.params.objectId)));

// {requestId} -> {participant, interviewRequest}
Parse.Cloud.define('getSingleInterviewRequest', async (req) => {
  const request = await getRequest(req, req.params.requestId);
  return { participant: plain(await myParticipantOf(req.user, request.get('campaign'))), interviewRequest: plain(request) };
});

async function getInviteSetting(id) {
  if (!id) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing invite setting id');
  const setting = await new Parse.Query('InviteSetting').include(['campaign', 'interviewRequest', 'invitedParticipant', 'creator'])
    .get(id, M).catch(() => null);
  if (!setting) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'invitation not found');
  return setting;
}

Parse.Cloud.define('getInviteSettingObject', async (req) => {
  requireUser(req);
  return plain(await getInviteSetting(req.params.objectId));
});

const iso = (d) => ({ __type: 'Date', iso: new Date(d).toISOString() });
const dateOf = (v) => new Date(v && v.iso ? v.iso : v);

// the slots of an invitation: each {from, to} window cut into interviews of interviewDuration minutes with breakInterval
// minutes between; a slot that an interview of this invitation holds is "taken" (the word the slot list reads), a past one
// "expired". Request statuses are the app's (KmmInterviewParser): a booked interview is "confirmed", and so is its
// participant's entry in participantsStatus; a cancelled one "customerCancelled" or "businessCancelled"
async function slotsOf(setting) {
  const booked = await new Parse.Query('InterviewRequest').equalTo('inviteSetting', setting).notContainedIn('status', ['customerCancelled', 'businessCancelled']).find(M);
  const taken = new Set(booked.map((r) => r.get('startTime') && r.get('startTime').getTime()));
  const now = Date.now();
  const slots = [];
  for (const window of setting.get('scheduleSlots') || []) {
    const duration = Number(window.interviewDuration) || 30;
    const pause = Number(window.breakInterval) || 0;
    for (let t = dateOf(window.from).getTime(); t + duration * 60e3 <= dateOf(window.to).getTime(); t += (duration + pause) * 60e3) {
      slots.push({
        from: iso(t), to: iso(t + duration * 60e3), endDate: iso(dateOf(window.endDate || window.to)), interviewDuration: duration,
        breakInterval: pause, status: taken.has(t) ? 'taken' : (t < now ? 'expired' : 'available'),
      });
    }
  }
  return slots;
}

Parse.Cloud.define('getSchedulesSlotsOfInviteSetting', async (req) => {
  await myParticipant(req, req.params.participantId);
  return slotsOf(await getInviteSetting(req.params.inviteSettingId));
});

// books the slot of an invitation that starts at `from` for the participant: a new confirmed interview request
async function bookSlot(req, setting, from, participant) {
  const slot = (await slotsOf(setting)).find((s) => dateOf(s.from).getTime() === from.getTime());
  if (!slot) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no such slot in this invitation');
  if (slot.status !== 'available') throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, `this slot is ${slot.status}`);
  if (!participant) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'you are not in this project');
  const request = new Parse.Object('InterviewRequest');
  request.set({
    campaign: setting.get('campaign'), campaignParticipant: participant, participants: [participant.id], customer: req.user,
    customers: [req.user.id], businesses: setting.get('moderators') || [], business: setting.get('creator') || null,
    inviteSetting: setting, startTime: dateOf(slot.from), endTime: dateOf(slot.to), status: 'confirmed',
    interviewType: 'video', participantsStatus: { [participant.id]: 'confirmed' }, isManualSchedule: false, viaJanus: true,
  });
  await request.save(null, M);
  setting.set('interviewRequest', request);
  await setting.save(null, M);
  return getRequest(req, request.id);
}

// {inviteSettingId, participantId | invitedUserId, from, to} -> {participant, interviewRequest}: books that slot
Parse.Cloud.define('acceptSlotInvitation', async (req) => {
  const user = requireUser(req);
  const setting = await getInviteSetting(req.params.inviteSettingId || (req.params.slot && req.params.slot.inviteSettingId));
  const from = dateOf(req.params.from || (req.params.slot && req.params.slot.from));
  const participant = req.params.participantId ? await myParticipant(req, req.params.participantId)
    : await myParticipantOf(user, setting.get('campaign'));
  const request = await bookSlot(req, setting, from, participant);
  return { participant: plain(participant), interviewRequest: plain(request) };
});

const EDITABLE = ['status', 'instruction', 'interviewType', 'isManualSchedule', 'payRate'];

// {interviewRequest, status?, startTimeEpoch?, endTimeEpoch?, instruction?, interviewType?, isManualSchedule?, payRate?}
Parse.Cloud.define('updateInterviewRequest', async (req) => {
  const request = await getRequest(req, req.params.interviewRequest || req.params.interviewRequestId);
  EDITABLE.forEach((k) => { if (req.params[k] !== undefined) request.set(k, req.params[k]); });
  if (req.params.startTimeEpoch) request.set('startTime', new Date(Number(req.params.startTimeEpoch) * 1000));
  if (req.params.endTimeEpoch) request.set('endTime', new Date(Number(req.params.endTimeEpoch) * 1000));
  await request.save(null, M);
  return plain(request);
});

// {interviewRequestId, participantId, status} -> the request with my status in participantsStatus; error 1007 when the
// focus group is gone (businessCancelled)
Parse.Cloud.define('updateFocusGroupStatus', async (req) => {
  need(req.params, 'interviewRequestId', 'participantId', 'status');
  const participant = await myParticipant(req, req.params.participantId);
  const request = await new Parse.Query('InterviewRequest').include(REQUEST_INCLUDES).get(req.params.interviewRequestId, M).catch(() => null);
  if (!request || request.get('status') === 'businessCancelled' || !(request.get('participants') || []).includes(participant.id)) {
    throw new Parse.Error(1007, 'This focus group is no longer available.');
  }
  request.set('participantsStatus', Object.assign({}, request.get('participantsStatus'), { [participant.id]: req.params.status }));
  await request.save(null, M);
  return plain(request);
});

// {interviewRequestId} -> {moderators: [screen names], participants: [screen names]} of a focus group; a moderator with
// no user of this server (the host's own) is named NEXON_INTERVIEW_MODERATOR for the client to label
Parse.Cloud.define('getFocusGroupParticipants', async (req) => {
  need(req.params, 'interviewRequestId');
  const request = await getRequest(req, req.params.interviewRequestId);
  const nameOf = async (className, id) => {
    const o = await new Parse.Query(className).include('user').get(id, M).catch(() => null);
    if (!o) return null;
    const user = className === '_User' ? o : o.get('user');
    return (user && (user.get('screenName') || user.get('username'))) || null;
  };
  const moderators = await Promise.all((request.get('moderators') || request.get('businesses') || [])
    .map(async (id) => (await nameOf('_User', id)) || 'NEXON_INTERVIEW_MODERATOR'));
  const participants = (await Promise.all((request.get('participants') || []).map((id) => nameOf('CampaignParticipant', id))))
    .filter((n) => n);
  return { moderators, participants };
});

// {scheduleInviteId (the invitation's id), participantId, acceptedStartTimeISO, acceptedEndTimeISO} -> the interview
// request booked on the slot that starts then
Parse.Cloud.define('updateScheduleInvite', async (req) => {
  need(req.params, 'scheduleInviteId', 'acceptedStartTimeISO', 'acceptedEndTimeISO');
  const participant = await myParticipant(req, req.params.participantId);
  const setting = await getInviteSetting(req.params.scheduleInviteId);
  return plain(await bookSlot(req, setting, new Date(req.params.acceptedStartTimeISO), participant));
});

// {interviewRequestId, campaignId, rating, comment, goodTraits, badTraits, isParticipantRating} -> {review}
Parse.Cloud.define('review', async (req) => {
  const user = requireUser(req);
  need(req.params, 'interviewRequestId', 'rating');
  const request = await getRequest(req, req.params.interviewRequestId);
  const review = new Parse.Object('Review');
  review.set({
    user, interviewRequest: request, campaign: request.get('campaign') || null, rating: Number(req.params.rating),
    comment: req.params.comment || '', goodTraits: req.params.goodTraits || [], badTraits: req.params.badTraits || [],
    isParticipantRating: req.params.isParticipantRating === true,
  });
  await review.save(null, M);
  request.set('customerIsRated', true);
  const participant = await myParticipantOf(user, request.get('campaign'));
  if (participant) request.addUnique('participantsGivenRating', participant.id);
  await request.save(null, M);
  return { review: plain(review) };
});

// {campaignId, participantId, fullName, interviewRequestId?, inviteSettingId?} -> the interview with my consent
Parse.Cloud.define('nexonInterviewAgreement', async (req) => {
  need(req.params, 'participantId', 'fullName');
  const participant = await myParticipant(req, req.params.participantId);
  let request = req.params.interviewRequestId ? await getRequest(req, req.params.interviewRequestId) : null;
  if (req.params.inviteSettingId) {
    const setting = await getInviteSetting(req.params.inviteSettingId);
    setting.set('nexonConsented', true);
    await setting.save(null, M);
    request = request || setting.get('interviewRequest');
  }
  if (!request) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing interviewRequestId or inviteSettingId');
  request.set('consents', Object.assign({}, request.get('consents'), { [participant.id]: { fullName: req.params.fullName, date: new Date().toISOString() } }));
  await request.save(null, M);
  return plain(request);
});

// ---- video rooms

async function roomInfo(room, extra) {
  const ws = settings.janusWsUrl;
  const id = room.get('janusRoomId');
  const pin = room.get('pin');
  return Object.assign({
    id, pin, socketUrl: ws, restUrl: null, location: room.get('region') || 'US', videoType: room.get('videoType') || null,
    janusArchiveId: room.get('archive') ? room.get('archive').id : null, projectId: room.get('campaign') ? room.get('campaign').id : null,
    videoroomInfo: { socketUrl: ws, id, pin, janusRoomId: id, janusRoomPin: pin },
    textroomInfo: { socketUrl: ws, id, pin, janusRoomId: id, janusRoomPin: pin },
    isScreenshareAllowed: room.get('isScreenshareAllowed') !== false, isMicrophoneAllowed: true, otherDevicesExist: false,
  }, extra || {});
}

// {roomType, videoType, participantId, plugins, source, isMobileUX} -> KmmJanusRoomInfo of my room (made on first use)
Parse.Cloud.define('getJanusRoomInfo', async (req) => {
  const user = requireUser(req);
  const participant = req.params.participantId ? await myParticipant(req, req.params.participantId) : null;
  const q = new Parse.Query('JanusRoom').equalTo('user', user).equalTo('roomType', req.params.roomType || 'interview')
    .equalTo('videoType', req.params.videoType || 'camera');
  if (participant) q.equalTo('participant', participant);
  let room = await q.include('archive').first(M);
  if (!room) {
    const janusRoomId = 100000 + crypto.randomInt(900000000);
    const pin = String(crypto.randomInt(100000, 1000000));
    await createRooms(janusRoomId, pin, `${req.params.roomType || 'interview'} ${user.id}`).catch((e) => {
      throw new Parse.Error(Parse.Error.CONNECTION_FAILED, `video server unavailable: ${e.message}`);
    });
    const archive = new Parse.Object('JanusArchive');
    archive.set({ user, janusRoomId, videoType: req.params.videoType || 'camera' });
    await archive.save(null, M);
    room = new Parse.Object('JanusRoom');
    room.set({
      user, participant, campaign: participant ? participant.get('campaign') : null, janusRoomId, pin, archive,
      roomType: req.params.roomType || 'interview', videoType: req.params.videoType || 'camera', plugins: req.params.plugins || [],
      source: req.params.source || null, isMobileUX: req.params.isMobileUX === true, roomToken: crypto.randomUUID(),
    });
    await room.save(null, M);
    if (participant && req.params.isMobileUX) { participant.set('janusRoomMobileUx', room); await participant.save(null, M); }
  }
  return roomInfo(room, { isUserInRoom: false });
});

// {roomType, videoType, roomToken, plugins, source, region} -> KmmJanusRoomInfo of the room that token names
Parse.Cloud.define('getScaledJanusRoomInfo', async (req) => {
  requireUser(req);
  need(req.params, 'roomToken');
  const room = await new Parse.Query('JanusRoom').equalTo('roomToken', req.params.roomToken).include('archive').first(M);
  if (!room) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'room not found');
  if (req.params.region) { room.set('region', req.params.region); await room.save(null, M); }
  return roomInfo(room);
});

Parse.Cloud.define('getJanusRoomObject', async (req) => {
  requireUser(req);
  need(req.params, 'objectId');
  return plain(await new Parse.Query('JanusRoom').get(req.params.objectId, M).catch(() => null));
});

// {roomId, videoType, region, plugins, interviewRequestId}: this installation becomes my one device in the room
Parse.Cloud.define('disconnectOtherDevices', async (req) => {
  const user = requireUser(req);
  const room = await new Parse.Query('JanusRoom').equalTo('janusRoomId', Number(req.params.roomId)).first(M);
  if (!room) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'room not found');
  room.set('activeDevices', Object.assign({}, room.get('activeDevices'), { [user.id]: req.installationId || null }));
  await room.save(null, M);
  return 'success';
});

Parse.Cloud.define('isScreenshareAllowed', async (req) => {
  if (!req.params.interviewRequestId) return true;
  const request = await getRequest(req, req.params.interviewRequestId);
  return request.get('isScreenshareAllowed') !== false;
});

// {interviewRequestId, ...} -> {mountpointInfo}: a streaming mountpoint record with its RTP ports for the interview
Parse.Cloud.define('createMountPointMobile', async (req) => {
  const user = requireUser(req);
  need(req.params, 'interviewRequestId');
  await getRequest(req, req.params.interviewRequestId);
  const base = 20000 + 2 * crypto.randomInt(10000);
  const mountpoint = new Parse.Object('Mountpoint');
  mountpoint.set({
    user, interviewRequest: pointer('InterviewRequest', req.params.interviewRequestId), mountpointId: base,
    audio_port: base, video_port: base + 1, host: '127.0.0.1', type: 'rtp', description: req.params.description || user.id,
    options: req.params, isActive: true,
  });
  await mountpoint.save(null, M);
  return { mountpointInfo: { id: base, audio_port: base, video_port: base + 1, host: '127.0.0.1', type: 'rtp' } };
});

Parse.Cloud.define('destroyMountpointMobile', async (req) => {
  const user = requireUser(req);
  need(req.params, 'interviewRequestId');
  const mountpoints = await new Parse.Query('Mountpoint').equalTo('user', user)
    .equalTo('interviewRequest', pointer('InterviewRequest', req.params.interviewRequestId)).equalTo('isActive', true).find(M);
  mountpoints.forEach((m) => m.set('isActive', false));
  await Parse.Object.saveAll(mountpoints, M);
  return { destroyed: mountpoints.length };
});

// {interviewRequestId, ...forward settings} -> {updated}: the RTP forward settings of my active mountpoints
Parse.Cloud.define('updateRTPForward', async (req) => {
  const user = requireUser(req);
  const q = new Parse.Query('Mountpoint').equalTo('user', user).equalTo('isActive', true);
  if (req.params.interviewRequestId) q.equalTo('interviewRequest', pointer('InterviewRequest', req.params.interviewRequestId));
  const mountpoints = await q.find(M);
  mountpoints.forEach((m) => m.set('rtpForward', req.params));
  await Parse.Object.saveAll(mountpoints, M);
  return { updated: mountpoints.length };
});

// ---- bookmarks and screenshots

// {archiveId, interviewRequestId, screenShotId?, screenShotSharedBy?, type} -> the BookMark; an in-interview question's
// answer comes as type "answer" with surveyQuestionId and answers
Parse.Cloud.define('createBookmarkJanus', async (req) => {
  const user = requireUser(req);
  const bookmark = new Parse.Object('BookMark');
  bookmark.set({
    user, type: req.params.type || 'bookmark', archive: req.params.archiveId ? pointer('JanusArchive', req.params.archiveId) : null,
    interviewRequest: req.params.interviewRequestId ? pointer('InterviewRequest', req.params.interviewRequestId) : null,
    screenShot: req.params.screenShotId ? pointer('ScreenShot', req.params.screenShotId) : null,
    screenShotSharedBy: req.params.screenShotSharedBy || null, bookMarkString: req.params.bookMarkString || null,
    surveyQuestion: req.params.surveyQuestionId ? pointer('SurveyQuestion', req.params.surveyQuestionId) : null,
    answers: req.params.answers || null,
  });
  return plain(await bookmark.save(null, M));
});

Parse.Cloud.define('getBookmarkWithObjectId', async (req) => {
  requireUser(req);
  need(req.params, 'objectId');
  return plain(await new Parse.Query('BookMark').include(['surveyQuestion', 'user']).get(req.params.objectId, M).catch(() => null));
});

// {mediaType, source, fileName, interviewRequestId, archiveId, campaignId, s3Info} -> the ScreenShot (url, imageFile {name, url}
// that the shared-file viewer shows, mediaType, interviewRequest)
Parse.Cloud.define('createScreenShot', async (req) => {
  const user = requireUser(req);
  need(req.params, 's3Info');
  const shot = new Parse.Object('ScreenShot');
  const url = uploads.complete(req.params.s3Info);
  const fileName = req.params.fileName || req.params.s3Info.key;
  shot.set({
    user, url, imageFile: { name: fileName, url }, mediaType: req.params.mediaType || 'image', source: req.params.source || null,
    fileName, interviewRequest: req.params.interviewRequestId || null,
    archiveId: req.params.archiveId || null, campaignId: req.params.campaignId || null, isShared: true,
  });
  return plain(await shot.save(null, M));
});

Parse.Cloud.define('getSingleScreenShot', async (req) => {
  requireUser(req);
  need(req.params, 'objectId');
  return plain(await new Parse.Query('ScreenShot').get(req.params.objectId, M).catch(() => null));
});

Parse.Cloud.define('getSharedScreenShotForInterview', async (req) => {
  need(req.params, 'interviewRequestId');
  await getRequest(req, req.params.interviewRequestId);
  return plain(await new Parse.Query('ScreenShot').equalTo('interviewRequest', req.params.interviewRequestId)
    .equalTo('isShared', true).ascending('createdAt').limit(1000).find(M));
});
