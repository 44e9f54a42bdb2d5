// BYOU ("bring your own user") invitations: an InvitedUser (campaign, campaignGig, surveyPack, interviewRequest,
// inviteSetting, creator, invitationType, inviteCode, allowCodeLogin, email, status, completedUser, campaignParticipant)
// leads a user, often anonymous, to a gig, project or interview. Email codes: EmailVerificationCode (email, code,
// expiresAt); no mail service runs here, so the code is written to the server log.
const { M, need, pointer, plain, requireUser, randomCode, createSession } = require('./lib');
const { joinCampaign } = require('./projects');

const INVITED_INCLUDES = ['campaign', 'campaignGig', 'campaignGig.campaign', 'surveyPack', 'interviewRequest', 'inviteSetting',
  'creator', 'campaignParticipant', 'completedUser'];

function fail(code, message) {
  return new Parse.Error(code, message);
}

async function getInvitedUser(id) {
  if (!id) return null;
  return new Parse.Query('InvitedUser').include(INVITED_INCLUDES).get(id, M).catch(() => null);
}

// {invitedUserId? , email?, inviteCode?} -> {invitedUser, sessionToken?}: a code login gives the session of the user who
// already took the invitation; invitedUser.participant is the session user's participant of the invited project, if any
Parse.Cloud.define('validateAndGetInvitedUser', async (req) => {
  let invited = await getInvitedUser(req.params.invitedUserId);
  if (!invited && req.params.inviteCode) {
    invited = await new Parse.Query('InvitedUser').equalTo('inviteCode', String(req.params.inviteCode)).include(INVITED_INCLUDES).first(M);
  }
  if (!invited) throw fail(Parse.Error.OBJECT_NOT_FOUND, 'invitation not found');
  if (invited.get('status') === 'canceled') throw fail(Parse.Error.OBJECT_NOT_FOUND, 'this invitation was canceled');
  let sessionToken = null;
  const owner = invited.get('completedUser');
  if (req.params.inviteCode && invited.get('allowCodeLogin') && owner && String(req.params.inviteCode) === invited.get('inviteCode')) {
    sessionToken = await createSession(owner.id, req.installationId, { action: 'login', authProvider: 'inviteCode' });
  }
  const invitedUser = plain(invited);
  if (req.user && invited.get('campaign')) {
    const mine = await new Parse.Query('CampaignParticipant').equalTo('user', req.user).equalTo('campaign', invited.get('campaign'))
      .notEqualTo('removedFromCampaign', true).first(M);
    if (mine) invitedUser.participant = plain(mine);
  }
  return sessionToken ? { invitedUser, sessionToken } : { invitedUser }; // the client decodes a present sessionToken as a string
});

// {code, invitedUserId} -> "match" | "not matched"
Parse.Cloud.define('validateNEXONBYOUInviteCode', async (req) => {
  need(req.params, 'code', 'invitedUserId');
  const invited = await getInvitedUser(req.params.invitedUserId);
  if (!invited) throw fail(Parse.Error.OBJECT_NOT_FOUND, 'invitation not found');
  return invited.get('inviteCode') === String(req.params.code) ? 'match' : 'not matched';
});

// {invitedUserId?, email?, screenName?, deviceLocale, timeZoneStr}: the session user may take the invitation.
// Errors (code): 1 no invitation, 2 screen name taken, 3 the email has an account (verify it by code), 5 the
// invitation was taken by another account, 9 the email is a business account's (another email is asked for)
Parse.Cloud.define('validateBYOUUser', async (req) => {
  const user = requireUser(req);
  const invited = await getInvitedUser(req.params.invitedUserId);
  if (req.params.invitedUserId && !invited) throw fail(1, 'invitation not found');
  const owner = invited && invited.get('completedUser');
  if (owner && owner.id !== user.id) throw fail(5, 'This invitation was already used by another account.');
  const me = await user.fetch(M);
  const email = req.params.email ? String(req.params.email).trim().toLowerCase() : null;
  if (email && email !== me.get('email')) {
    const other = await new Parse.Query(Parse.User).equalTo('email', email).first(M);
    if (other && other.id !== user.id && other.get('initialRole') === 'business') throw fail(9, 'This email belongs to a business account.');
    if (other && other.id !== user.id) throw fail(3, 'An account with this email exists; verify it with the code sent.');
    me.set('email', email);
  }
  if (req.params.screenName && req.params.screenName !== me.get('screenName')) {
    const taken = await new Parse.Query(Parse.User).equalTo('screenName', req.params.screenName).first(M);
    if (taken && taken.id !== user.id) throw fail(2, 'This screen name is already taken.');
    me.set('screenName', req.params.screenName);
  }
  if (me.get('authData') && me.get('authData').anonymous) me.set('convertType', 'BYOU');
  me.set({ deviceLocale: req.params.deviceLocale || me.get('deviceLocale') || null, timeZone: req.params.timeZoneStr || null });
  await me.save(null, M);
  if (invited && !owner) {
    invited.set({ completedUser: me, status: 'accepted' });
    await invited.save(null, M);
  }
  return 'success';
});

Parse.Cloud.define('requestBYOUAccountVerificationCode', async (req) => {
  need(req.params, 'email');
  const email = String(req.params.email).trim().toLowerCase();
  const code = new Parse.Object('EmailVerificationCode');
  code.set({ email, code: randomCode(6, '0123456789'), expiresAt: new Date(Date.now() + 10 * 60e3), used: false });
  await code.save(null, M);
  console.log(`verification code for ${email}: ${code.get('code')}`);
  return 'success';
});

// {email, code} -> {message, token}: the session of the account with that email. Errors: "code not matched",
// "expired", "user not found"
Parse.Cloud.define('validateBYOUAccountVerificationCode', async (req) => {
  need(req.params, 'email', 'code');
  const email = String(req.params.email).trim().toLowerCase();
  const latest = await new Parse.Query('EmailVerificationCode').equalTo('email', email).equalTo('used', false)
    .descending('createdAt').first(M);
  if (!latest || latest.get('code') !== String(req.params.code)) throw fail(Parse.Error.VALIDATION_ERROR, 'code not matched');
  if (latest.get('expiresAt') < new Date()) throw fail(Parse.Error.VALIDATION_ERROR, 'expired');
  const user = await new Parse.Query(Parse.User).equalTo('email', email).first(M);
  if (!user) throw fail(Parse.Error.OBJECT_NOT_FOUND, 'user not found');
  latest.set('used', true);
  await latest.save(null, M);
  return { message: 'verified', token: await createSession(user.id, req.installationId, { action: 'login', authProvider: 'emailCode' }) };
});

// {password}: a BYOU account gets a password and becomes a regular account
Parse.Cloud.define('convertBYOUUserToThinker', async (req) => {
  need(req.params, 'password');
  const user = await requireUser(req).fetch(M);
  if (user.get('convertType') !== 'BYOU') throw fail(Parse.Error.OPERATION_FORBIDDEN, 'not a BYOU account');
  if (!user.get('email')) throw fail(Parse.Error.EMAIL_MISSING, 'an email is needed first');
  user.set({ password: req.params.password, hasPassword: true, username: user.get('email') });
  user.unset('convertType');
  if (user.get('authData') && user.get('authData').anonymous) user.set('authData', Object.assign({}, user.get('authData'), { anonymous: null }));
  await user.save(null, M);
  return 'success';
});

// {campaignGigId, surveyPackId, completionId, participantType, campaignId?, invitedUserId?}
// -> {screenerResult: accepted|rejected, applicationId, application}: the finished screener qualifies unless an answer
// is one of the pack's disqualifyingAnswers {questionId: [answers]}
Parse.Cloud.define('validateBYOUScreener', async (req) => {
  const user = requireUser(req);
  need(req.params, 'campaignGigId', 'surveyPackId', 'completionId');
  const completion = await new Parse.Query('SurveyCompletion').get(req.params.completionId, M).catch(() => null);
  if (!completion || completion.get('user').id !== user.id) throw fail(Parse.Error.OBJECT_NOT_FOUND, 'screener answers not found');
  if (!completion.get('isFinished')) throw fail(Parse.Error.VALIDATION_ERROR, 'the screener is not finished');
  const pack = await new Parse.Query('SurveyPack').get(req.params.surveyPackId, M);
  const rules = pack.get('disqualifyingAnswers') || {};
  const answers = completion.get('answers') || {};
  const rejected = Object.entries(rules).some(([questionId, bad]) => (answers[questionId] || []).some((a) => bad.includes(a)));
  const gig = await new Parse.Query('CampaignGig').include('campaign').get(req.params.campaignGigId, M);
  let application = await new Parse.Query('TaskApplication').equalTo('user', user).equalTo('campaignGig', gig).first(M);
  if (!application) application = new Parse.Object('TaskApplication');
  application.set({
    user, campaignGig: gig, campaign: gig.get('campaign'), isQualified: !rejected, deviceType: 'android',
    surveyCompletionId: completion.id, completedScreenerId: completion.id, participantType: req.params.participantType || 'manual',
    invitedUser: req.params.invitedUserId ? pointer('InvitedUser', req.params.invitedUserId) : null,
  });
  await application.save(null, M);
  return { screenerResult: rejected ? 'rejected' : 'accepted', applicationId: application.id, application: plain(application) };
});

// {invitedUserId?, applicationId?, campaignGigId?, campaignId?} -> my CampaignParticipant of the invitation's project
async function byouParticipant(req) {
  const user = requireUser(req);
  const invited = await getInvitedUser(req.params.invitedUserId);
  let campaign = req.params.campaignId ? pointer('Campaign', req.params.campaignId) : null;
  const gigId = req.params.campaignGigId || (invited && invited.get('campaignGig') && invited.get('campaignGig').id);
  if (!campaign && invited) campaign = invited.get('campaign');
  if (!campaign && gigId) campaign = (await new Parse.Query('CampaignGig').get(gigId, M)).get('campaign');
  if (!campaign) throw fail(Parse.Error.INVALID_QUERY, 'no project to join');
  if (req.params.applicationId) {
    const application = await new Parse.Query('TaskApplication').get(req.params.applicationId, M).catch(() => null);
    if (!application || !application.get('isQualified')) throw fail(Parse.Error.OPERATION_FORBIDDEN, 'the application is not qualified');
  }
  const participant = await joinCampaign(user, campaign);
  participant.addUnique('tags', 'BYOU');
  await participant.save(null, M);
  if (invited) {
    invited.set({ campaignParticipant: participant, completedUser: user, status: 'accepted' });
    await invited.save(null, M);
  }
  if (req.params.applicationId) {
    const application = await new Parse.Query('TaskApplication').get(req.params.applicationId, M);
    application.set('campaignParticipant', participant);
    await application.save(null, M);
  }
  return plain(await new Parse.Query('CampaignParticipant').include(['campaign', 'user']).get(participant.id, M));
}

Parse.Cloud.define('createBYOUParticipant', byouParticipant);
Parse.Cloud.define('handleNEXONBYOUParticipant', byouParticipant);
