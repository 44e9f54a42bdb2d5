// Gigs and applications (findGigs, the gig detail screen, history). Classes: CampaignGig (campaign, user, title, gigDesc,
// isVisible, isDeleted, isInternal, internalGigTargetUsers, recruitType, targetDevice, mobileDeviceType, surveyPack,
// startAvailable, endDate, locales, inventory); TaskApplication (user, campaign, campaignGig, campaignParticipant,
// isQualified, deviceType, essay, fraudData, completedScreenerId, surveyCompletionId, isCanceled); SharedTask.
const { M, need, pointer, plain, requireUser } = require('./lib');

const GIG_INCLUDES = ['campaign', 'user', 'surveyPack'];

function openGigs() {
  const now = new Date();
  const started = Parse.Query.or(new Parse.Query('CampaignGig').doesNotExist('startAvailable'),
    new Parse.Query('CampaignGig').lessThanOrEqualTo('startAvailable', now));
  const notEnded = Parse.Query.or(new Parse.Query('CampaignGig').doesNotExist('endDate'),
    new Parse.Query('CampaignGig').greaterThan('endDate', now));
  return Parse.Query.and(started, notEnded).notEqualTo('isVisible', false).notEqualTo('isDeleted', true);
}

async function getGig(gigId) {
  if (!gigId) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing gigId');
  const q = new Parse.Query('CampaignGig');
  GIG_INCLUDES.forEach((k) => q.include(k));
  return q.get(gigId, M).catch(() => { throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'gig not found'); });
}

function myApplications(user) {
  return new Parse.Query('TaskApplication').equalTo('user', user).notEqualTo('isCanceled', true);
}

// {mobileOS, locale} -> {available, applied, recommended, otherRegion, internalGigs}: the open gigs by category
Parse.Cloud.define('findGigs', async (req) => {
  const user = requireUser(req);
  const q = openGigs();
  GIG_INCLUDES.forEach((k) => q.include(k));
  const gigs = await q.descending('createdAt').limit(1000).find(M);
  const applied = new Set((await myApplications(user).select('campaignGig').limit(1000).find(M))
    .map((a) => a.get('campaignGig') && a.get('campaignGig').id));
  const os = req.params.mobileOS;
  const locale = req.params.locale;
  const result = { available: [], applied: [], recommended: [], otherRegion: [], internalGigs: [] };
  for (const gig of gigs) {
    const device = gig.get('targetDevice') || gig.get('mobileDeviceType');
    if (gig.get('isInternal')) {
      if ((gig.get('internalGigTargetUsers') || []).includes(user.id)) result.internalGigs.push(gig);
    } else if (applied.has(gig.id)) result.applied.push(gig);
    else if (device && os && device !== os && device !== 'all') continue;
    else if (locale && Array.isArray(gig.get('locales')) && !gig.get('locales').includes(locale)) result.otherRegion.push(gig);
    else if (device && device === os) result.recommended.push(gig);
    else result.available.push(gig);
  }
  for (const k of Object.keys(result)) result[k] = plain(result[k]);
  return result;
});

Parse.Cloud.define('getCampaignGigObject', async (req) => plain(await getGig(req.params.gigId)));

// {gigId} -> {validApplication, message}
Parse.Cloud.define('applicationPreCheck', async (req) => {
  const user = requireUser(req);
  const gig = await getGig(req.params.gigId);
  const open = await openGigs().equalTo('objectId', gig.id).first(M);
  if (!open) return { validApplication: false, message: 'This gig is no longer available.' };
  if (await myApplications(user).equalTo('campaignGig', gig).first(M)) {
    return { validApplication: false, message: 'You have already applied to this gig.' };
  }
  if (gig.get('campaign') && await new Parse.Query('CampaignParticipant').equalTo('user', user)
    .equalTo('campaign', gig.get('campaign')).notEqualTo('removedFromCampaign', true).first(M)) {
    return { validApplication: false, message: 'You are already a participant of this project.' };
  }
  return { validApplication: true, message: null };
});

// {campaignGigId} -> {result: existing | new, application?}
Parse.Cloud.define('checkGigApplicationHistory', async (req) => {
  const user = requireUser(req);
  const application = await myApplications(user).equalTo('campaignGig', pointer('CampaignGig', req.params.campaignGigId))
    .include('campaignGig').first(M);
  return { result: application ? 'existing' : 'new', application: plain(application) };
});

// {gigId, enableAutoInvite, fraudData?, completedScreenerId?, surveyCompletionId?, essay?} -> {application, hasInvalidInventory}
Parse.Cloud.define('createTaskApplication', async (req) => {
  const user = requireUser(req);
  const gig = await getGig(req.params.gigId);
  if (await myApplications(user).equalTo('campaignGig', gig).first(M)) {
    throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'You have already applied to this gig.');
  }
  const inventory = gig.get('inventory');
  const count = await new Parse.Query('TaskApplication').equalTo('campaignGig', gig).notEqualTo('isCanceled', true).count(M);
  const hasInvalidInventory = typeof inventory === 'number' && count >= inventory;
  const application = new Parse.Object('TaskApplication');
  application.set({
    user, campaign: gig.get('campaign'), campaignGig: gig, deviceType: 'android',
    isQualified: !gig.get('surveyPack') || !!(req.params.completedScreenerId || req.params.surveyCompletionId),
    essay: req.params.essay || null, fraudData: req.params.fraudData || null,
    completedScreenerId: req.params.completedScreenerId || null, surveyCompletionId: req.params.surveyCompletionId || null,
  });
  if (!hasInvalidInventory && req.params.enableAutoInvite && gig.get('recruitType') === 'auto' && application.get('isQualified')) {
    application.set('campaignParticipant', await require('./projects').joinCampaign(user, gig.get('campaign')));
  }
  await application.save(null, M);
  return { application: plain(application), hasInvalidInventory };
});

Parse.Cloud.define('addEssayToApplication', async (req) => {
  const user = requireUser(req);
  let application = req.params.applicationId
    ? await new Parse.Query('TaskApplication').get(req.params.applicationId, M).catch(() => null)
    : await myApplications(user).equalTo('campaignGig', pointer('CampaignGig', req.params.gigId)).first(M);
  if (!application || application.get('user').id !== user.id) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'application not found');
  application.set('essay', req.params.essay || '');
  await application.save(null, M);
  return 'success';
});

// {gigId}: a canceled or unqualified application of mine to that gig starts again
Parse.Cloud.define('reapplyGig', async (req) => {
  const user = requireUser(req);
  const application = await new Parse.Query('TaskApplication').equalTo('user', user)
    .equalTo('campaignGig', pointer('CampaignGig', req.params.gigId)).first(M);
  if (!application) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no application to this gig');
  application.set({ isCanceled: false, isQualified: false, reappliedAt: new Date() });
  await application.save(null, M);
  return 'success';
});

Parse.Cloud.define('getMyTaskApplications', async (req) => {
  const user = requireUser(req);
  const applications = await myApplications(user)
    .include(['campaignGig', 'campaignGig.campaign', 'campaign', 'campaignParticipant']).descending('createdAt').limit(1000).find(M);
  return plain(applications);
});

// {gigId, shortUrl} -> the SharedTask (invitationURL, gig, user)
Parse.Cloud.define('createSharedTask', async (req) => {
  const user = requireUser(req);
  const gig = await getGig(req.params.gigId);
  const shared = new Parse.Object('SharedTask');
  shared.set({ gig, user, invitationURL: req.params.shortUrl || null });
  await shared.save(null, M);
  return plain(shared);
});

module.exports = { getGig };
