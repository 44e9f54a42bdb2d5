// Helpers shared by the cloud functions and the routes of the backend stand-in.
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const settings = require('../settings');

const M = { useMasterKey: true };

// A new session for a user (what a Parse login gives), minted through parse-server's own session writer.
async function createSession(userId, installationId, createdWith) {
  const Config = require('parse-server/lib/Config');
  const RestWrite = require('parse-server/lib/RestWrite');
  const config = Config.get(settings.appId);
  const { sessionData, createSession: write } = RestWrite.createSession(config, {
    userId,
    createdWith: createdWith || { action: 'login', authProvider: 'password' },
    installationId,
  });
  await write();
  return sessionData.sessionToken;
}

// The session of this user on this installation, or a new one.
async function sessionFor(user, installationId, provider) {
  if (installationId) {
    const existing = await new Parse.Query(Parse.Session)
      .equalTo('user', user).equalTo('installationId', installationId)
      .greaterThan('expiresAt', new Date()).first(M);
    if (existing) return existing.getSessionToken();
  }
  return createSession(user.id, installationId, { action: 'login', authProvider: provider || 'password' });
}

function pointer(className, objectId) {
  const o = new Parse.Object(className);
  o.id = objectId;
  return o;
}

// The plain JSON of an object, as the shared module's models decode it (pointers set to objects expand).
function plain(o) {
  if (o == null) return null;
  if (Array.isArray(o)) return o.map(plain);
  if (o instanceof Parse.Object) {
    const json = o.toJSON();
    for (const k of Object.keys(o.attributes)) {
      const v = o.get(k);
      if (v instanceof Parse.Object && v.isDataAvailable()) json[k] = plain(v);
      else if (Array.isArray(v) && v.some((e) => e instanceof Parse.Object && e.isDataAvailable())) json[k] = v.map(plain);
    }
    json.className = o.className;
    json.__type = 'Object';
    if (o.className === '_User') { delete json.authData; delete json.sessionToken; }
    return json;
  }
  return o;
}

// a date the clients send: {"__type":"Date","iso"}, epoch seconds or ms, or a date's text (Java's Date.toString())
function dateParam(v) {
  if (v === null || v === undefined || v === '') return null;
  if (typeof v === 'object' && v.iso) return new Date(v.iso);
  if (typeof v === 'number') return new Date(v < 1e12 ? v * 1000 : v);
  let d = new Date(v);
  if (Number.isNaN(d.getTime())) d = new Date(String(v).replace(/ [A-Z]{2,5} (\d{4})$/, ' $1'));
  return Number.isNaN(d.getTime()) ? null : d;
}

function need(params, ...names) {
  for (const n of names) {
    if (params[n] === undefined || params[n] === null || params[n] === '') {
      throw new Parse.Error(Parse.Error.INVALID_QUERY, `missing parameter ${n}`);
    }
  }
}

function requireUser(req) {
  if (!req.user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Invalid session token');
  return req.user;
}

function randomCode(len, alphabet = 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789') {
  const bytes = crypto.randomBytes(len);
  return Array.from(bytes, (b) => alphabet[b % alphabet.length]).join('');
}

// Part uploads (api/getUploadUrls): each file gets an upload id, a key and one PUT URL a part on this server;
// completeUpload joins the parts into the file that /files/<key> serves.
const uploads = {
  dir: settings.uploadDir,
  partPath(uploadId, part) { return path.join(settings.uploadDir, 'parts', uploadId, String(part)); },
  filePath(key) { return path.join(settings.uploadDir, 'files', key); },
  url(key) { return `${settings.publicURL}/files/${key}`; },
  complete(upload) {
    const { uploadId, key, parts } = upload;
    const out = uploads.filePath(key);
    fs.mkdirSync(path.dirname(out), { recursive: true });
    const sorted = [...(parts || [])].sort((a, b) => a.PartNumber - b.PartNumber);
    fs.writeFileSync(out, Buffer.alloc(0));
    for (const p of sorted) fs.appendFileSync(out, fs.readFileSync(uploads.partPath(uploadId, p.PartNumber)));
    fs.rmSync(path.join(settings.uploadDir, 'parts', uploadId), { recursive: true, force: true });
    return uploads.url(key);
  },
};

module.exports = { M, createSession, sessionFor, pointer, plain, dateParam, need, requireUser, randomCode, uploads };
