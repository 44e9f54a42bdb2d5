// The backend's plain routes (KmmNetworkManager.routeCall POSTs JSON to {server_url}/{route}, with "id" = the user's id):
// user-logout, validate-user-session, validate-nexon-login-token, api/getUploadUrls, api/apptest/getUploadUrls;
// and the part-upload URLs they hand out (PUT /upload/<uploadId>/<part>) and the joined files (GET /files/<key>).
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const express = require('express');
const { sessionFor, uploads, randomCode } = require('./cloud/lib');

const M = { useMasterKey: true };
const router = express.Router();
const json = express.json({ limit: '5mb' });

function route(name, fn) {
  router.post(`/${name}`, json, async (req, res) => {
    try {
      res.json(await fn(req.body || {}, req));
    } catch (e) {
      res.status(e.code === Parse.Error.OBJECT_NOT_FOUND ? 404 : 400).json({ code: e.code || 141, error: e.message });
    }
  });
}

async function userWithId(id) {
  if (!id) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no user id');
  const user = await new Parse.Query(Parse.User).get(id, M).catch(() => null);
  if (!user) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'user not found');
  return user;
}

// The installation's sessions end; the user's installation no longer points at them.
route('user-logout', async ({ installationId }) => {
  if (!installationId) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing installationId');
  const sessions = await new Parse.Query(Parse.Session).equalTo('installationId', installationId).find(M);
  await Parse.Object.destroyAll(sessions, M);
  const installation = await new Parse.Query(Parse.Installation).equalTo('installationId', installationId).first(M);
  if (installation) { installation.unset('user'); await installation.save(null, M); }
  return { result: 'success', sessions: sessions.length };
});

// Anonymous and BYOU users: their user id and installation give back a session token.
route('validate-user-session', async ({ id, installationId, type }) => {
  const user = await userWithId(id);
  const isAnonymous = !!(user.get('authData') && user.get('authData').anonymous) || user.get('isAnonymousUser') === true;
  if (type === 'anonymous' && !isAnonymous) throw new Parse.Error(Parse.Error.SESSION_MISSING, 'not an anonymous user');
  if (type === 'BYOU' && user.get('convertType') !== 'BYOU') throw new Parse.Error(Parse.Error.SESSION_MISSING, 'not a BYOU user');
  // only the installation the user signed in on
  const installation = installationId && await new Parse.Query(Parse.Installation).equalTo('installationId', installationId).first(M);
  const known = await new Parse.Query(Parse.Session).equalTo('user', user).equalTo('installationId', installationId || '').first(M);
  if (!known && !(installation && installation.get('user') && installation.get('user').id === user.id)) {
    throw new Parse.Error(Parse.Error.SESSION_MISSING, 'unknown installation for this user');
  }
  return { sessionToken: await sessionFor(user, installationId, type) };
});

// NEXON users: the account SDK's npSN must be the one stored for the user (its token service is not here).
route('validate-nexon-login-token', async ({ id, npSN, npToken, installationId }) => {
  const user = await userWithId(id);
  if (!npSN || !npToken) throw new Parse.Error(Parse.Error.SESSION_MISSING, 'missing NEXON token');
  const stored = user.get('npSN');
  if (stored && String(stored) !== String(npSN)) throw new Parse.Error(Parse.Error.SESSION_MISSING, 'NEXON account mismatch');
  if (!stored) { user.set('npSN', String(npSN)); await user.save(null, M); }
  return { sessionToken: await sessionFor(user, installationId, 'nexon') };
});

// filesInfo [{fileName, partCounts}], type, isSecure -> {result: [{uploadId, key, urls}]} (one URL a part, in order).
async function uploadUrls({ filesInfo, type, isSecure, id }) {
  if (!Array.isArray(filesInfo)) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'missing filesInfo');
  return { result: filesInfo.map((f) => {
    const uploadId = crypto.randomUUID();
    const base = path.basename(String(f.fileName || 'file'));
    const key = `${isSecure ? 'secure/' : ''}${type || 'misc'}/${id || 'anonymous'}/${Date.now()}-${randomCode(6)}-${base}`;
    fs.mkdirSync(path.join(uploads.dir, 'parts', uploadId), { recursive: true });
    const count = Math.max(0, Number(f.partCounts) || 0);
    const urls = Array.from({ length: count }, (_, i) => `${require('./settings').publicURL}/upload/${uploadId}/${i + 1}`);
    return { uploadId, key, urls };
  }) };
}
route('api/getUploadUrls', uploadUrls);
route('api/apptest/getUploadUrls', uploadUrls);

router.put('/upload/:uploadId/:part', express.raw({ type: () => true, limit: '6mb' }), (req, res) => {
  const dir = path.dirname(uploads.partPath(req.params.uploadId, 1));
  if (!/^[0-9a-f-]+$/.test(req.params.uploadId) || !fs.existsSync(dir)) return res.status(404).end();
  const body = Buffer.isBuffer(req.body) ? req.body : Buffer.alloc(0);
  fs.writeFileSync(uploads.partPath(req.params.uploadId, Number(req.params.part)), body);
  res.set('ETag', `"${crypto.createHash('md5').update(body).digest('hex')}"`).status(200).end();
});

router.get('/files/*', (req, res) => {
  const file = uploads.filePath(req.params[0]);
  if (!file.startsWith(uploads.filePath('')) || !fs.existsSync(file)) return res.status(404).end();
  res.sendFile(file);
});

module.exports = router;
