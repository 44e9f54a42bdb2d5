// Projects: a user's CampaignParticipants and what their Campaign holds for them (getMyProjectsDetails and the project,
// NDA, announcement and mobile UX screens). Classes: Campaign; CampaignParticipant (user, campaign, screenName, status,
// canSeeProject, announcementChecked, surveyCompleted, removedFromCampaign, signature, completedRequiredTasks ...);
// AppTestBuildSetting, MobileUX, InviteSetting, InterviewRequest, SurveyPack, CampaignItem (campaign);
// MobileUXTask (mobileUx); MobileUXTaskComplete (participant, mobileUx); CampaignNDA; Signature; ImageAsset.
const { M, need, pointer, plain, requireUser } = require('./lib');

const PARTICIPANT_INCLUDES = ['campaign', 'user', 'signature'];

async function myParticipant(req, participantId) {
  const user = requireUser(req);
  if (!participantId) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing participantId');
  const q = new Parse.Query('CampaignParticipant');
  PARTICIPANT_INCLUDES.forEach((k) => q.include(k));
  const participant = await q.get(participantId, M).catch(() => null);
  if (!participant || (participant.get('user') && participant.get('user').id !== user.id)) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'participant not found');
  }
  return participant;
}

async function joinCampaign(user, campaign) {
  if (!campaign) return null;
  let participant = await new Parse.Query('CampaignParticipant').equalTo('user', user).equalTo('campaign', campaign).first(M);
  if (!participant) participant = new Parse.Object('CampaignParticipant');
  const fullUser = await user.fetch(M);
  participant.set({
    user, campaign, screenName: fullUser.get('screenName') || null, status: 'selected', canSeeProject: true,
    isValid: true, removedFromCampaign: false, announcementChecked: participant.get('announcementChecked') || [],
    surveyCompleted: participant.get('surveyCompleted') || [],
  });
  return participant.save(null, M);
}

function visibleTo(className, campaign, participant) {
  const forAll = new Parse.Query(className).equalTo('campaign', campaign).equalTo('availableForAll', true);
  const forMe = new Parse.Query(className).equalTo('campaign', campaign).containsAll('toParticipants', [participant.id]);
  return Parse.Query.or(forAll, forMe).notEqualTo('isDeleted', true);
}

async function projectDetail(participant) {
  const campaign = participant.get('campaign');
  const byCampaign = (className) => new Parse.Query(className).equalTo('campaign', campaign).notEqualTo('isDeleted', true);
  const [buildSetting, mobileUx, inviteSettings, interviews, surveys, announcements, completions] = await Promise.all([
    byCampaign('AppTestBuildSetting').find(M),
    byCampaign('MobileUX').include(['preSurvey', 'postSurvey']).find(M),
    new Parse.Query('InviteSetting').equalTo('invitedParticipant', participant).include('interviewRequest').find(M),
    new Parse.Query('InterviewRequest').equalTo('campaign', campaign).containsAll('participants', [participant.id])
      .include('inviteSetting').ascending('startTime').find(M),
    visibleTo('SurveyPack', campaign, participant).ascending('sequence').find(M),
    visibleTo('CampaignItem', campaign, participant).equalTo('itemType', 'announcement').notEqualTo('isVisible', false)
      .descending('startAvailable').find(M),
    new Parse.Query('SurveyCompletion').equalTo('campaignParticipant', participant).equalTo('isFinished', true).find(M),
  ]);
  const done = new Set(completions.map((c) => c.get('surveyPack') && c.get('surveyPack').id));
  const mobileUxTasks = mobileUx.length
    ? await new Parse.Query('MobileUXTask').containedIn('mobileUx', mobileUx).notEqualTo('isDeleted', true).ascending('sequence').find(M) : [];
  const mobileUxTaskComplete = await new Parse.Query('MobileUXTaskComplete').equalTo('participant', participant).find(M);
  return {
    campaign: plain(campaign), participant: plain(participant), buildSetting: plain(buildSetting), mobileUx: plain(mobileUx),
    mobileUxTasks: plain(mobileUxTasks), mobileUxTaskComplete: plain(mobileUxTaskComplete), inviteSettings: plain(inviteSettings),
    interviews: plain(interviews), surveys: surveys.map((s) => Object.assign(plain(s), { isCompleted: done.has(s.id) })),
    announcements: plain(announcements),
  };
}

function myParticipants(user) {
  const q = new Parse.Query('CampaignParticipant').equalTo('user', user).notEqualTo('removedFromCampaign', true);
  PARTICIPANT_INCLUDES.forEach((k) => q.include(k));
  return q.descending('createdAt').limit(1000);
}

// {participantId?} -> {participantId: {campaign, participant, buildSetting, mobileUx, ..., announcements}}
Parse.Cloud.define('getMyProjectsDetails', async (req) => {
  const user = requireUser(req);
  const participants = req.params.participantId
    ? [await myParticipant(req, req.params.participantId)]
    : (await myParticipants(user).find(M)).filter((p) => p.get('campaign') && p.get('campaign').get('isDeleted') !== true);
  const details = {};
  for (const participant of participants) details[participant.id] = await projectDetail(participant);
  return details;
});

Parse.Cloud.define('getMyCampaignParticipants', async (req) => {
  const participants = await myParticipants(requireUser(req)).find(M);
  return plain(participants.filter((p) => p.get('campaign') && p.get('campaign').get('isActive') !== false));
});

// the participations of ended or inactive projects
Parse.Cloud.define('getMyHistoricalCampaignParticipants', async (req) => {
  const user = requireUser(req);
  const q = new Parse.Query('CampaignParticipant').equalTo('user', user).include(PARTICIPANT_INCLUDES);
  const now = new Date();
  return plain((await q.limit(1000).find(M)).filter((p) => {
    const campaign = p.get('campaign');
    return p.get('removedFromCampaign') || !campaign || campaign.get('isActive') === false
      || (campaign.get('endDate') && campaign.get('endDate') < now);
  }));
});

Parse.Cloud.define('getCampaignParticipantObject', async (req) => plain(await myParticipant(req, req.params.participantId)));

Parse.Cloud.define('getSingleProject', async (req) => {
  need(req.params, 'campaignId');
  const campaign = await new Parse.Query('Campaign').include('creator').get(req.params.campaignId, M).catch(() => null);
  return plain(campaign);
});

// {participantId, campaignId} -> ProjectStatusObject: the participant's progress on the campaign's required tasks
Parse.Cloud.define('getMyCurrentProjectStatus', async (req) => {
  const participant = await myParticipant(req, req.params.participantId);
  const campaign = participant.get('campaign');
  const tasks = (campaign && campaign.get('tasks')) || {};
  const requiredCount = Number(tasks.requiredCount || (tasks.required || []).length || 0);
  const completed = participant.get('completedRequiredTasks') || [];
  const startOfDay = new Date(); startOfDay.setHours(0, 0, 0, 0);
  const today = completed.filter((t) => t && t.date && new Date(t.date.iso || t.date) >= startOfDay).length;
  const duration = completed.reduce((sum, t) => sum + (Number(t && t.duration) || 0), 0);
  const kind = completed.length === 0 ? 'notStarted' : (tasks.daily ? 'daily' : (requiredCount ? 'total' : 'nonAppTest'));
  const surveys = await visibleTo('SurveyPack', campaign, participant).find(M);
  return {
    accumulatedDuration: duration,
    colorCode: completed.length >= requiredCount && requiredCount > 0 ? 2 : (completed.length ? 1 : 0),
    statusStringObject: { status: kind, required: String(requiredCount), completed: String(completed.length) },
    unlockedSurvey: surveys.filter((s) => !s.get('unlockBySessionTime') || duration >= (s.get('unlockDuration') || 0)).map((s) => s.id),
    progress: { text: `${completed.length}/${requiredCount}`, kind, completedToday: String(today), completedTotal: String(completed.length), required: String(requiredCount) },
  };
});

Parse.Cloud.define('getAppTestBuildSetting', async (req) => {
  need(req.params, 'campaignId');
  return plain(await new Parse.Query('AppTestBuildSetting').equalTo('campaign', pointer('Campaign', req.params.campaignId)).first(M));
});

Parse.Cloud.define('getCampaignNDA', async (req) => {
  need(req.params, 'campaignId');
  const nda = await new Parse.Query('CampaignNDA').equalTo('campaign', pointer('Campaign', req.params.campaignId)).first(M);
  return { NDA: plain(nda) };
});

// {campaignId, participantId, fullName, base64, interviewRequestId?, inviteSettingId?} -> the participant with its signature
Parse.Cloud.define('makeSignatureObject', async (req) => {
  need(req.params, 'participantId', 'fullName', 'base64');
  const participant = await myParticipant(req, req.params.participantId);
  const file = new Parse.File('signature.png', { base64: req.params.base64 }, 'image/png');
  await file.save(M);
  const signature = new Parse.Object('Signature');
  signature.set({
    user: req.user, campaign: participant.get('campaign'), fullName: req.params.fullName, image: file,
    interviewRequest: req.params.interviewRequestId ? pointer('InterviewRequest', req.params.interviewRequestId) : null,
    inviteSetting: req.params.inviteSettingId ? pointer('InviteSetting', req.params.inviteSettingId) : null,
  });
  await signature.save(null, M);
  participant.set('signature', signature);
  await participant.save(null, M);
  if (req.params.inviteSettingId) {
    const setting = await new Parse.Query('InviteSetting').get(req.params.inviteSettingId, M).catch(() => null);
    if (setting) { setting.set('nexonConsented', true); await setting.save(null, M); }
  }
  return plain(await myParticipant(req, participant.id));
});

// {participantId, objectIds} -> the participant with those announcements checked
Parse.Cloud.define('makeAnnouncementsChecked', async (req) => {
  const participant = await myParticipant(req, req.params.participantId);
  (req.params.objectIds || []).forEach((id) => participant.addUnique('announcementChecked', id));
  await participant.save(null, M);
  return plain(participant);
});

// {participantId, announcementIds} -> {announcementId: [ImageAsset]}
Parse.Cloud.define('getAnnouncementImageAssets', async (req) => {
  await myParticipant(req, req.params.participantId);
  const items = await new Parse.Query('CampaignItem').containedIn('objectId', req.params.announcementIds || []).find(M);
  const result = {};
  for (const item of items) {
    const assets = await new Parse.Query('ImageAsset').containedIn('objectId', item.get('imageAssetIds') || []).ascending('sequence').find(M);
    result[item.id] = plain(assets);
  }
  return result;
});

async function taskComplete(req) {
  const participant = await myParticipant(req, req.params.participantId);
  const mobileUx = pointer('MobileUX', req.params.mobileUxId);
  let complete = await new Parse.Query('MobileUXTaskComplete').equalTo('participant', participant).equalTo('mobileUx', mobileUx).first(M);
  if (!complete) {
    complete = new Parse.Object('MobileUXTaskComplete');
    complete.set({ participant, mobileUx, completedTaskIds: [], taskStatus: {}, sessions: [], isMobileUxEnd: false });
  }
  return complete;
}

// {mobileUxId, mobileUxTaskId, participantId, sId, startTime, endTime, isTaskCompletion} -> MobileUXTaskComplete
Parse.Cloud.define('MobileUxTaskCompletion', async (req) => {
  need(req.params, 'mobileUxId', 'mobileUxTaskId', 'participantId');
  const complete = await taskComplete(req);
  const status = Object.assign({}, complete.get('taskStatus'));
  status[req.params.mobileUxTaskId] = req.params.isTaskCompletion === true;
  complete.set('taskStatus', status);
  if (req.params.isTaskCompletion) complete.addUnique('completedTaskIds', req.params.mobileUxTaskId);
  complete.add('sessions', { sId: req.params.sId, taskId: req.params.mobileUxTaskId, startTime: req.params.startTime, endTime: req.params.endTime });
  return plain(await complete.save(null, M));
});

// {mobileUxId, participantId, sIdArr} -> MobileUXTaskComplete, ended
Parse.Cloud.define('MobileUxCompletion', async (req) => {
  need(req.params, 'mobileUxId', 'participantId');
  const complete = await taskComplete(req);
  complete.set({ isMobileUxEnd: true, sIdArr: req.params.sIdArr || [] });
  return plain(await complete.save(null, M));
});

module.exports = { joinCampaign, myParticipant };
