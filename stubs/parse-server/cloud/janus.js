// Rooms on the video server (Janus, over its WebSocket API): a video room and a text room of the same id and pin.
const crypto = require('crypto');
const WebSocket = require('ws');
const settings = require('../settings');

function janusRequest(ws, pending, body) {
  const transaction = crypto.randomUUID();
  return new Promise((resolve, reject) => {
    pending.set(transaction, { resolve, reject });
    ws.send(JSON.stringify(Object.assign({ transaction }, body)));
  });
}

// creates video room and text room `room` with `pin`; resolves when both exist
async function createRooms(room, pin, description) {
  const ws = new WebSocket(settings.janusWsUrl, 'janus-protocol');
  const pending = new Map();
  ws.on('message', (data) => {
    const msg = JSON.parse(data.toString());
    if (msg.janus === 'ack' && !msg.plugindata) return;
    const p = pending.get(msg.transaction);
    if (!p) return;
    pending.delete(msg.transaction);
    if (msg.janus === 'error') p.reject(new Error(msg.error && msg.error.reason));
    else p.resolve(msg);
  });
  await new Promise((resolve, reject) => { ws.once('open', resolve); ws.once('error', reject); });
  try {
    const session = (await janusRequest(ws, pending, { janus: 'create' })).data.id;
    for (const plugin of ['janus.plugin.videoroom', 'janus.plugin.textroom']) {
      const handle = (await janusRequest(ws, pending, { janus: 'attach', session_id: session, plugin })).data.id;
      const reply = await janusRequest(ws, pending, {
        janus: 'message', session_id: session, handle_id: handle,
        body: { request: 'create', room, pin, description, is_private: true, permanent: false },
      });
      const data = reply.plugindata && reply.plugindata.data;
      if (data && data.error_code && data.error_code !== 427 /* already exists */) throw new Error(data.error);
    }
    await janusRequest(ws, pending, { janus: 'destroy', session_id: session });
  } finally {
    ws.close();
  }
}

module.exports = { createRooms };
