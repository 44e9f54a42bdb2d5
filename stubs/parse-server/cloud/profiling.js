// Profiling question packs (CloudCallManager: getProfilingQuestions, finishProfilingQuestionPack).
// Classes: ProfilingQuestionPack; ProfilingQuestion (profilingQuestionPack pointer, sequence, isSkippable, questionType,
// parentQuestion ...); ProfilingQuestionPackCompletion (user, profilingQuestionPack, answers, locale).
const { M, need, pointer } = require('./lib');

function questionsOf(packId) {
  return new Parse.Query('ProfilingQuestion')
    .equalTo('profilingQuestionPack', pointer('ProfilingQuestionPack', packId))
    .ascending('sequence').include('parentQuestion').limit(1000).find(M);
}

// {id, packId} -> the pack's questions, in order (decoded by the SDK as ProfilingQuestion objects).
Parse.Cloud.define('getProfilingQuestions', async (req) => {
  need(req.params, 'packId');
  return questionsOf(req.params.packId);
});

// {id, packId, answers: {questionId: [answer ...]}, locale} -> the ProfilingQuestionPackCompletion.
// A question that may not be skipped and has no answer fails with "409 question N missing", N counting only those
// questions (the caller moves its pager there).
Parse.Cloud.define('finishProfilingQuestionPack', async (req) => {
  need(req.params, 'id', 'packId');
  const answers = req.params.answers || {};
  const questions = await questionsOf(req.params.packId);
  const required = questions.filter((q) => q.get('isSkippable') !== true);
  const missing = required.findIndex((q) => !Array.isArray(answers[q.id]) || answers[q.id].length === 0);
  if (missing >= 0) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, `409 question ${missing + 1} missing`);
  const user = pointer('_User', req.params.id);
  const pack = pointer('ProfilingQuestionPack', req.params.packId);
  let completion = await new Parse.Query('ProfilingQuestionPackCompletion')
    .equalTo('user', user).equalTo('profilingQuestionPack', pack).first(M);
  if (!completion) completion = new Parse.Object('ProfilingQuestionPackCompletion');
  completion.set({ user, profilingQuestionPack: pack, answers, locale: req.params.locale || null, completedAt: new Date() });
  return completion.save(null, M);
});
