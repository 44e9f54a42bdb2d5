// NEXON account functions. NEXON's own services (message subscriptions, SMS) are not on this machine: the stand-in keeps
// their state in Parse classes (NEXONMSSubscription, PhoneVerification, PushPolicyTransaction) and writes the SMS code
// to the server log.
const crypto = require('crypto');
const { M, need, plain, requireUser, randomCode } = require('./lib');

Parse.Cloud.define('getNEXONUser', async (req) => plain(await requireUser(req).fetch(M)));

// {nexonId, requestType: search|subscribe|unsubscribe, phoneNumber} -> {errorCode: 0, result: {isSubscription}}
Parse.Cloud.define('handleNEXONMSRequest', async (req) => {
  need(req.params, 'nexonId', 'requestType');
  let sub = await new Parse.Query('NEXONMSSubscription').equalTo('nexonId', String(req.params.nexonId)).first(M);
  if (!sub) { sub = new Parse.Object('NEXONMSSubscription'); sub.set({ nexonId: String(req.params.nexonId), isSubscription: 0 }); }
  switch (req.params.requestType) {
    case 'search': break;
    case 'subscribe': sub.set({ isSubscription: 1, phoneNumber: req.params.phoneNumber || sub.get('phoneNumber') || null }); break;
    case 'unsubscribe': sub.set('isSubscription', 0); break;
    default: return { errorCode: 1, result: null };
  }
  await sub.save(null, M);
  return { errorCode: 0, result: { isSubscription: sub.get('isSubscription') } };
});

// {type, enable}: the user's push policy for that type, with a dated record of the change
Parse.Cloud.define('makeNEXONPushPolicyTransaction', async (req) => {
  need(req.params, 'type');
  const user = await requireUser(req).fetch(M);
  const record = new Parse.Object('PushPolicyTransaction');
  record.set({ user, type: req.params.type, enable: req.params.enable === true });
  await record.save(null, M);
  user.set('pushPolicy', Object.assign({}, user.get('pushPolicy'), { [req.params.type]: req.params.enable === true }));
  await user.save(null, M);
  return 'success';
});

Parse.Cloud.define('nexonPhoneAuthAgreement', async (req) => {
  const user = await requireUser(req).fetch(M);
  user.set('nexonPhoneAuth', Object.assign({}, user.get('nexonPhoneAuth'), { getADSMS: req.params.getADSMS === true, agreedAt: new Date().toISOString() }));
  await user.save(null, M);
  return 'success';
});

// The app sends the number as AesAsset encrypts it (AES-128-CBC, base64) from "<number>**<epoch seconds>".
function phoneNumberOf(sent) {
  try {
    const cipher = crypto.createDecipheriv('aes-128-cbc', Buffer.from('RELEASE_AESKEY16'), Buffer.from('RELEASE_AES_IV16'));
    const text = Buffer.concat([cipher.update(Buffer.from(String(sent), 'base64')), cipher.final()]).toString('utf8');
    return text.split('**')[0];
  } catch (e) {
    return String(sent);
  }
}

// {phoneNumber} -> the request id of a new SMS code
Parse.Cloud.define('requestNEXONPhoneVerification', async (req) => {
  const user = requireUser(req);
  need(req.params, 'phoneNumber');
  const verification = new Parse.Object('PhoneVerification');
  verification.set({ user, phoneNumber: phoneNumberOf(req.params.phoneNumber), code: randomCode(6, '0123456789'), expiresAt: new Date(Date.now() + 3 * 60e3), verified: false });
  await verification.save(null, M);
  console.log(`SMS code for request ${verification.id}: ${verification.get('code')}`);
  return verification.id;
});

// {requestId, code, phoneNumber} -> {message, phoneNumber}; the user's phone number is set. message: the notice shown
// when other accounts have the number, else none
Parse.Cloud.define('validateNEXONSMSCode', async (req) => {
  const user = await requireUser(req).fetch(M);
  need(req.params, 'requestId', 'code');
  const verification = await new Parse.Query('PhoneVerification').get(req.params.requestId, M).catch(() => null);
  if (!verification || verification.get('user').id !== user.id) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'request not found');
  if (verification.get('expiresAt') < new Date()) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'expired');
  if (verification.get('code') !== String(req.params.code)) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'invalid code');
  verification.set('verified', true);
  await verification.save(null, M);
  const phoneNumber = verification.get('phoneNumber');
  const duplicates = await new Parse.Query(Parse.User).equalTo('phoneNumber', phoneNumber).notEqualTo('objectId', user.id).count(M);
  user.set({ phoneNumber, duplicatedPhoneNumberCount: duplicates,
    nexonPhoneAuth: Object.assign({}, user.get('nexonPhoneAuth'), { verified: true, phoneHash: crypto.createHash('sha256').update(phoneNumber).digest('hex') }) });
  await user.save(null, M);
  return { message: duplicates ? 'This phone number is already used by another account.' : null, phoneNumber };
});
