// Chat (ChatSession, ChatObject). LiveQuery serves ChatSession: an event carries its lastChatObject in full, as the
// chat screen's subscription (include "lastChatObject") reads the message from it.
const { M } = require('./lib');

Parse.Cloud.afterLiveQueryEvent('ChatSession', async (req) => {
  const last = req.object && req.object.get('lastChatObject');
  if (last && last.id) {
    const full = await new Parse.Query(last.className).get(last.id, M).catch(() => null);
    if (full) req.object.set('lastChatObject', full);
  }
});
