// Accounts, sessions and installations (KmmParseCloud's account functions, the login screens, App and SplashActivity).
// Users are Parse _User rows; a login answers a session token that the app hands to ParseUser.become.
const crypto = require('crypto');
const { M, need, requireUser, createSession, randomCode } = require('./lib');

const OK = 'success';

async function userWithEmail(email) {
  if (!email) return null;
  const lower = String(email).trim().toLowerCase();
  return new Parse.Query(Parse.User).equalTo('email', lower).first(M);
}

async function linkInstallation(installationId, user) {
  if (!installationId) return;
  let installation = await new Parse.Query(Parse.Installation).equalTo('installationId', installationId).first(M);
  if (!installation) {
    installation = new Parse.Installation();
    installation.set({ installationId, deviceType: 'android' });
  }
  if (user) installation.set('user', user); else installation.unset('user');
  await installation.save(null, M);
}

// {os, password, installationId} -> session token of a new anonymous user (authData.anonymous, as ParseAnonymousUtils reads)
Parse.Cloud.define('createAnonymousUser', async (req) => {
  need(req.params, 'password');
  const user = new Parse.User();
  user.set({
    username: crypto.randomUUID(),
    password: req.params.password,
    authData: { anonymous: { id: crypto.randomUUID() } },
    operatingSystems: req.params.os ? [req.params.os] : [],
    basicProfileSetup: false,
  });
  await user.save(null, M);
  await linkInstallation(req.params.installationId, user);
  return createSession(user.id, req.params.installationId, { action: 'signup', authProvider: 'anonymous' });
});

// {email} -> {byou, status}: "new" for an unknown email, else "existing"; byou when a BYOU user has no password yet
Parse.Cloud.define('checkEmailAvailability', async (req) => {
  need(req.params, 'email');
  const user = await userWithEmail(req.params.email);
  if (!user) return { byou: false, status: 'new' };
  return { byou: user.get('convertType') === 'BYOU' && user.get('hasPassword') !== true, status: 'existing' };
});

function loginError(code, error) {
  return { error: { code, error } };
}

// {action: signup|login, email, password, authData {provider: {id, ...}}, source, locale, installationId, ...}
// -> {token} or {error: {code, error}}. An anonymous session user who signs up keeps its data: it becomes the new account.
Parse.Cloud.define('loginWithCredential', async (req) => {
  const p = req.params;
  const email = p.email ? String(p.email).trim().toLowerCase() : null;
  let user;
  if (p.authData && typeof p.authData === 'object') {
    const provider = Object.keys(p.authData)[0];
    const id = p.authData[provider] && p.authData[provider].id;
    if (!provider || !id) return loginError(Parse.Error.INVALID_QUERY, 'invalid authData');
    user = await new Parse.Query(Parse.User).equalTo(`${provider}Id`, String(id)).first(M)
      || (email && await userWithEmail(email));
    if (!user) {
      user = req.user && !req.user.get('email') ? req.user : new Parse.User();
      if (!user.id) user.set({ username: crypto.randomUUID(), password: randomCode(24) });
    }
    user.set(`${provider}Id`, String(id));
    if (email && !user.get('email')) user.set('email', email);
  } else {
    if (!email || !p.password) return loginError(Parse.Error.INVALID_QUERY, 'email and password are required');
    const existing = await userWithEmail(email);
    if (p.action === 'signup') {
      if (existing) return loginError(Parse.Error.EMAIL_TAKEN, 'Account already exists for this email address.');
      user = req.user && !req.user.get('email') ? req.user : new Parse.User();
      user.set({ username: email, email, password: p.password, hasPassword: true });
    } else {
      if (!existing) return loginError(Parse.Error.OBJECT_NOT_FOUND, 'Invalid username/password.');
      try {
        await Parse.User.verifyPassword(existing.get('username'), p.password);
      } catch (e) {
        return loginError(Parse.Error.OBJECT_NOT_FOUND, 'Invalid username/password.');
      }
      user = existing;
    }
  }
  if (p.source && !user.get('initialRole')) user.set('initialRole', p.source);
  if (p.locale) user.set('deviceLocale', p.locale);
  if (user.get('authData') && user.get('authData').anonymous && user.get('email')) {
    user.set('authData', Object.assign({}, user.get('authData'), { anonymous: null }));
  }
  await user.save(null, M);
  await linkInstallation(p.installationId, user);
  return { token: await createSession(user.id, p.installationId, { action: p.action === 'signup' ? 'signup' : 'login', authProvider: 'password' }) };
});

Parse.Cloud.define('updateInstallationAfterNewLogin', async (req) => {
  need(req.params, 'installationId');
  await linkInstallation(req.params.installationId, requireUser(req));
  return OK;
});

Parse.Cloud.define('updateInstallationBeforeLogout', async (req) => {
  need(req.params, 'installationId');
  await linkInstallation(req.params.installationId, null);
  return OK;
});

// {locale, email}: a reset token for the account (this machine has no mail service to send it)
Parse.Cloud.define('requestPasswordReset', async (req) => {
  need(req.params, 'email');
  const user = await userWithEmail(req.params.email);
  if (!user) throw new Parse.Error(Parse.Error.EMAIL_NOT_FOUND, `No user found with email ${req.params.email}.`);
  const reset = new Parse.Object('PasswordReset');
  reset.set({ user, token: randomCode(32), locale: req.params.locale || null, expiresAt: new Date(Date.now() + 3600e3) });
  await reset.save(null, M);
  return OK;
});

async function assertScreenNameFree(screenName, me) {
  const taken = await new Parse.Query(Parse.User).equalTo('screenName', screenName).first(M);
  if (taken && (!me || taken.id !== me.id)) throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'This screen name is already taken.');
}

Parse.Cloud.define('checkScreenNameAvailability', async (req) => {
  need(req.params, 'screenName');
  await assertScreenNameFree(req.params.screenName, req.user);
  return OK;
});

Parse.Cloud.define('getMyEmailAddress', async (req) => {
  const user = await requireUser(req).fetch(M);
  return user.get('email') || null;
});

Parse.Cloud.define('updateMyEmail', async (req) => {
  need(req.params, 'email');
  const user = requireUser(req);
  const email = String(req.params.email).trim().toLowerCase();
  const other = await userWithEmail(email);
  if (other && other.id !== user.id) throw new Parse.Error(Parse.Error.EMAIL_TAKEN, 'Account already exists for this email address.');
  user.set('email', email);
  await user.save(null, M);
  return OK;
});

// {image: base64 JPEG} -> the picture's URL (kept as the user's profileImage file and imageURL)
Parse.Cloud.define('updateProfilePicture', async (req) => {
  need(req.params, 'image');
  const user = requireUser(req);
  const file = new Parse.File('profile.jpg', { base64: req.params.image }, 'image/jpeg');
  await file.save(M);
  user.set({ profileImage: file, imageURL: file.url() });
  await user.save(null, M);
  return file.url();
});

const PROTECTED = ['objectId', 'username', 'password', 'email', 'authData', 'sessionToken', 'emailVerified', 'ACL', 'createdAt', 'updatedAt'];

// {keys, values}: sets keys[i] = values[i] on the user (a location comes as [latitude, longitude])
Parse.Cloud.define('updateUserInfoWithKeysAndValues', async (req) => {
  const user = requireUser(req);
  const { keys, values } = req.params;
  if (!Array.isArray(keys) || !Array.isArray(values) || keys.length !== values.length) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'keys and values must be lists of the same length');
  }
  keys.forEach((key, i) => {
    if (PROTECTED.includes(key)) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, `${key} cannot be set here`);
    user.set(key, key === 'location' && Array.isArray(values[i]) ? new Parse.GeoPoint(values[i][0], values[i][1]) : values[i]);
  });
  await user.save(null, M);
  return OK;
});

// {key, value, locale}: NEXON accounts keep personal fields hashed; the screen name must be free
Parse.Cloud.define('setNEXONUserHash', async (req) => {
  need(req.params, 'key', 'value');
  const user = requireUser(req);
  if (req.params.key === 'screenName') await assertScreenNameFree(req.params.value, user);
  user.set(req.params.key, crypto.createHash('sha256').update(String(req.params.value)).digest('hex'));
  if (req.params.locale) user.set('deviceLocale', req.params.locale);
  await user.save(null, M);
  return OK;
});

// records the welcome mail for the user (no mail service runs on this machine)
Parse.Cloud.define('sendWelcomeEmail', async (req) => {
  const user = requireUser(req);
  const mail = new Parse.Object('EmailLog');
  mail.set({ user, type: 'welcome', to: (await user.fetch(M)).get('email') || null });
  await mail.save(null, M);
  return OK;
});

// {payoutType: paypalEmail|amazonEmail (the user field), email}: a new verification code for that payout email
Parse.Cloud.define('verificationEmailResend', async (req) => {
  need(req.params, 'payoutType', 'email');
  const user = requireUser(req);
  const type = String(req.params.payoutType).toLowerCase().replace(/email$/, '');
  user.set({ [`${type}Email`]: req.params.email, [`is${type[0].toUpperCase()}${type.slice(1)}EmailVerified`]: false });
  await user.save(null, M);
  const verification = new Parse.Object('PayoutEmailVerification');
  verification.set({ user, payoutType: type, email: req.params.email, code: randomCode(6, '0123456789') });
  await verification.save(null, M);
  return OK;
});

// {objectIds} -> the users (public fields only)
Parse.Cloud.define('getUsersWithObjectIds', async (req) => {
  const ids = req.params.objectIds || req.params.userIds || [];
  const users = await new Parse.Query(Parse.User).containedIn('objectId', ids)
    .select('screenName', 'imageURL', 'profileImage', 'initialRole', 'convertType').limit(1000).find(M);
  return require('./lib').plain(users);
});
