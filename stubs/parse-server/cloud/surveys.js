// Surveys (the section survey screens, profile packs, interview questions and survey answer uploads).
// Classes: SurveyPack (campaign, packType, profilePackType, isLive, sequence, ...); SurveySection (surveyPack,
// sectionSequence, sectionLayout [{question, item, grids}], nextSectionId, title ...); SurveyQuestion (section,
// questionType ...); SectionAsset (section); SurveyCompletion (user, surveyPack, campaignParticipant, device, answers,
// sectionDurations, nextSectionId, isFinished); ProfilingQuestionPack(Completion); Recording; UserImageUpload.
const { M, need, pointer, plain, requireUser, uploads } = require('./lib');

async function sectionPayload(section) {
  const [questions, assets] = await Promise.all([
    new Parse.Query('SurveyQuestion').equalTo('section', section).limit(1000).find(M),
    new Parse.Query('SectionAsset').equalTo('section', section).limit(1000).find(M),
  ]);
  return { section: plain(section), questions: plain(questions), assets: plain(assets) };
}

async function getSection(sectionId) {
  const section = await new Parse.Query('SurveySection').get(sectionId, M).catch(() => null);
  if (!section) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'section not found');
  return section;
}

function completionQuery(user, packId, participantId) {
  const q = new Parse.Query('SurveyCompletion').equalTo('user', user).equalTo('surveyPack', pointer('SurveyPack', packId));
  if (participantId) q.equalTo('campaignParticipant', pointer('CampaignParticipant', participantId));
  return q.descending('updatedAt');
}

// {id, packId, participantId?, sectionId?} -> {section, questions, assets, completion}: the asked section, else the one
// my unfinished completion stopped at, else the pack's first
Parse.Cloud.define('getSurveySection', async (req) => {
  const user = requireUser(req);
  need(req.params, 'packId');
  const completion = await completionQuery(user, req.params.packId, req.params.participantId).first(M);
  let section;
  const resumeId = req.params.sectionId || (completion && !completion.get('isFinished') && completion.get('nextSectionId'));
  if (resumeId) section = await getSection(resumeId);
  else {
    section = await new Parse.Query('SurveySection').equalTo('surveyPack', pointer('SurveyPack', req.params.packId))
      .ascending('sectionSequence').first(M);
  }
  if (!section) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'this survey has no sections');
  return Object.assign(await sectionPayload(section), { completion: plain(completion) });
});

// {packId, device, sectionId, answers {questionId: [..]}, participantId?, campaignId?, nextSectionId?, sectionDuration}
// -> {completion} when the pack is done, else {completion, section, questions, assets} of the next section
Parse.Cloud.define('surveySectionCompletion', async (req) => {
  const user = requireUser(req);
  need(req.params, 'packId', 'sectionId');
  const { packId, participantId } = req.params;
  let completion = await completionQuery(user, packId, participantId).first(M);
  if (!completion || completion.get('isFinished')) {
    completion = new Parse.Object('SurveyCompletion');
    completion.set({ user, surveyPack: pointer('SurveyPack', packId), answers: {}, sectionDurations: {}, isFinished: false });
    if (participantId) completion.set('campaignParticipant', pointer('CampaignParticipant', participantId));
  }
  const section = await getSection(req.params.sectionId);
  completion.set('answers', Object.assign({}, completion.get('answers'), req.params.answers || {}));
  completion.set('sectionDurations', Object.assign({}, completion.get('sectionDurations'),
    { [section.id]: Number(req.params.sectionDuration) || 0 }));
  completion.set('device', req.params.device || null);
  const nextId = req.params.nextSectionId || section.get('nextSectionId');
  const next = nextId ? await getSection(nextId) : null;
  completion.set({ nextSectionId: next ? next.id : null, isFinished: !next });
  await completion.save(null, M);
  if (!next) {
    if (participantId) {
      const participant = await new Parse.Query('CampaignParticipant').get(participantId, M).catch(() => null);
      if (participant) { participant.addUnique('surveyCompleted', packId); await participant.save(null, M); }
    }
    return { completion: plain(completion) };
  }
  return Object.assign(await sectionPayload(next), { completion: plain(completion) });
});

Parse.Cloud.define('getSurveyPackObject', async (req) => {
  need(req.params, 'packId');
  return plain(await new Parse.Query('SurveyPack').get(req.params.packId, M).catch(() => null));
});

Parse.Cloud.define('getSurveyPackCompletionObjectWithParticipant', async (req) => {
  need(req.params, 'surveyPackId');
  return plain(await completionQuery(requireUser(req), req.params.surveyPackId, req.params.participantId).include('surveyPack').first(M));
});

Parse.Cloud.define('getMyProfileSurveyCompletionObject', async (req) => {
  need(req.params, 'packId');
  return plain(await completionQuery(requireUser(req), req.params.packId).equalTo('isFinished', true).first(M));
});

Parse.Cloud.define('getMyProfileCompletionObject', async (req) => {
  need(req.params, 'packId');
  return plain(await new Parse.Query('ProfilingQuestionPackCompletion').equalTo('user', requireUser(req))
    .equalTo('profilingQuestionPack', pointer('ProfilingQuestionPack', req.params.packId)).first(M));
});

// -> {packs, completedPacks}: the live profile survey packs and the ids of those I finished
Parse.Cloud.define('getProfileSurveyPacks', async (req) => {
  const user = requireUser(req);
  const packs = await new Parse.Query('SurveyPack').equalTo('packType', 'profile').notEqualTo('isDeleted', true)
    .notEqualTo('isLive', false).ascending('sequence').find(M);
  const done = await new Parse.Query('SurveyCompletion').equalTo('user', user).containedIn('surveyPack', packs)
    .equalTo('isFinished', true).find(M);
  return { packs: plain(packs), completedPacks: [...new Set(done.map((c) => c.get('surveyPack').id))] };
});

Parse.Cloud.define('getProfilingQuestionPacks', async (req) => {
  const user = requireUser(req);
  const packs = await new Parse.Query('ProfilingQuestionPack').notEqualTo('isDeleted', true).ascending('sequence').find(M);
  const done = await new Parse.Query('ProfilingQuestionPackCompletion').equalTo('user', user).find(M);
  return { packs: plain(packs), completedPacks: [...new Set(done.map((c) => c.get('profilingQuestionPack').id))] };
});

// {participantId, packId} -> {participant, ...}: my answers to the pack are dropped so it can be taken again
Parse.Cloud.define('surveyCompletionReset', async (req) => {
  const user = requireUser(req);
  need(req.params, 'packId');
  const pack = await new Parse.Query('SurveyPack').get(req.params.packId, M).catch(() => null);
  if (pack && pack.get('blockRedo')) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'This survey cannot be taken again.');
  const completions = await completionQuery(user, req.params.packId, req.params.participantId).find(M);
  await Parse.Object.destroyAll(completions, M);
  let participant = null;
  if (req.params.participantId) {
    participant = await require('./projects').myParticipant(req, req.params.participantId);
    participant.remove('surveyCompleted', req.params.packId);
    await participant.save(null, M);
  }
  return { participant: plain(participant), packId: req.params.packId, removed: completions.length };
});

// {id, objectId} -> {questions: [the question], assets: [], section: a one-question layout}
Parse.Cloud.define('getSingleInterviewQuestion', async (req) => {
  need(req.params, 'objectId');
  const question = await new Parse.Query('SurveyQuestion').get(req.params.objectId, M).catch(() => null)
    || await new Parse.Query('InterviewQuestion').get(req.params.objectId, M).catch(() => null);
  if (!question) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'question not found');
  return { questions: [plain(question)], assets: [], section: { objectId: `single-${question.id}`, sectionLayout: [{ question: question.id }] } };
});

// {questionId, type, duration, deviceType, transcription, s3Info} -> the Recording (url, fileName, mediaType)
Parse.Cloud.define('makeRecordingS3Object', async (req) => {
  const user = requireUser(req);
  need(req.params, 'questionId', 's3Info');
  const url = uploads.complete(req.params.s3Info);
  const recording = new Parse.Object('Recording');
  recording.set({
    user, question: pointer('SurveyQuestion', req.params.questionId), url, fileName: req.params.s3Info.key,
    mediaType: req.params.type || null, duration: Number(req.params.duration) || 0, deviceType: req.params.deviceType || null,
    transcription: req.params.transcription || null,
  });
  return plain(await recording.save(null, M));
});

// {questionId, mediaType, s3Info, size, EXIFData, sequence} -> the UserImageUpload (url, fileName, user)
Parse.Cloud.define('makeUserUploadS3Image', async (req) => {
  const user = requireUser(req);
  need(req.params, 'questionId', 's3Info');
  const url = uploads.complete(req.params.s3Info);
  const upload = new Parse.Object('UserImageUpload');
  upload.set({
    user, question: pointer('SurveyQuestion', req.params.questionId), url, fileName: req.params.s3Info.key,
    mediaType: req.params.mediaType || 'image', size: req.params.size || null, EXIFData: req.params.EXIFData || null,
    sequence: Number(req.params.sequence) || 0,
  });
  return plain(await upload.save(null, M));
});
