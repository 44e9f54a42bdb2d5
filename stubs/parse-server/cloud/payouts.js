// Referrals and payouts. Classes: ReferralCode (user, customerCode); SharedReferral; ReferralCodeRedemption (user,
// codeOwner, referralCode, bonus, currency, isPaid); BankInfo (bankName, bankLogoImage, locale); NEXONCashTransaction
// (nexonId, transactionType, transactionDate, amount, usageAmount, chargeTypeName, status, serviceName, itemName);
// Payout (user, title, method: paypal|amazon|other, amount, currency, date: when it is or was paid, isPaid, error).
const { M, need, pointer, plain, requireUser, randomCode } = require('./lib');

const REFERRAL_BONUS = { amount: 5, currency: 'USD' };

async function myReferralCode(user) {
  return new Parse.Query('ReferralCode').equalTo('user', user).include('user').first(M);
}

Parse.Cloud.define('generateReferralCode', async (req) => {
  const user = requireUser(req);
  let code = await myReferralCode(user);
  if (!code) {
    let customerCode;
    do { customerCode = randomCode(8); } while (await new Parse.Query('ReferralCode').equalTo('customerCode', customerCode).first(M));
    code = new Parse.Object('ReferralCode');
    code.set({ user, customerCode });
    await code.save(null, M);
  }
  return plain(code);
});

Parse.Cloud.define('getMyReferralCode', async (req) => plain(await myReferralCode(requireUser(req))));

// {referralCodeId, shortUrl, customerCode, os} -> the SharedReferral
Parse.Cloud.define('createSharedReferral', async (req) => {
  const user = requireUser(req);
  const shared = new Parse.Object('SharedReferral');
  shared.set({
    user, referralCode: req.params.referralCodeId ? pointer('ReferralCode', req.params.referralCodeId) : null,
    shortUrl: req.params.shortUrl || null, customerCode: req.params.customerCode || null, os: req.params.os || null,
  });
  return plain(await shared.save(null, M));
});

// {id, code, role} -> the ReferralCodeRedemption: once per user, never one's own code
Parse.Cloud.define('redeemCode', async (req) => {
  const user = requireUser(req);
  need(req.params, 'code');
  const code = await new Parse.Query('ReferralCode').equalTo('customerCode', String(req.params.code).trim().toUpperCase()).include('user').first(M);
  if (!code) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'This code does not exist.');
  if (code.get('user').id === user.id) throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'You cannot redeem your own code.');
  if (await new Parse.Query('ReferralCodeRedemption').equalTo('user', user).first(M)) {
    throw new Parse.Error(Parse.Error.DUPLICATE_VALUE, 'You have already redeemed a code.');
  }
  const redemption = new Parse.Object('ReferralCodeRedemption');
  redemption.set({
    user, codeOwner: code.get('user'), referralCode: code, role: req.params.role || 'customer',
    bonus: REFERRAL_BONUS.amount, currency: REFERRAL_BONUS.currency, isPaid: false,
  });
  await redemption.save(null, M);
  return plain(await new Parse.Query('ReferralCodeRedemption').include(['user', 'codeOwner']).get(redemption.id, M));
});

// {id, role} -> the redemptions of my code
Parse.Cloud.define('getMyReferralRedemptions', async (req) => {
  const user = requireUser(req);
  return plain(await new Parse.Query('ReferralCodeRedemption').equalTo('codeOwner', user).include(['user', 'codeOwner'])
    .descending('createdAt').limit(1000).find(M));
});

// {deviceLocale} -> the banks of that locale's country
Parse.Cloud.define('getBankInfo', async (req) => {
  const locale = String(req.params.deviceLocale || '').slice(0, 2).toLowerCase();
  return plain(await new Parse.Query('BankInfo').equalTo('locale', locale).ascending('bankName').limit(1000).find(M));
});

// {accNumber, recName, bankInfoObjectId} -> the user with the account set
Parse.Cloud.define('updateBankInfo', async (req) => {
  need(req.params, 'accNumber', 'recName', 'bankInfoObjectId');
  const user = await requireUser(req).fetch(M);
  const bank = await new Parse.Query('BankInfo').get(req.params.bankInfoObjectId, M).catch(() => null);
  if (!bank) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'bank not found');
  user.set({ bankInfo: { accNumber: req.params.accNumber, recName: req.params.recName, bankName: bank.get('bankName') }, connectedBank: bank });
  await user.save(null, M);
  return plain(user);
});

Parse.Cloud.define('removeBankInfo', async (req) => {
  const user = requireUser(req);
  user.unset('bankInfo');
  user.unset('connectedBank');
  await user.save(null, M);
  return 'success';
});

// {payoutType: paypal|amazon}: that payout email is removed
Parse.Cloud.define('removePaymentInfo', async (req) => {
  need(req.params, 'payoutType');
  const user = requireUser(req);
  const type = String(req.params.payoutType).toLowerCase();
  if (!['paypal', 'amazon'].includes(type)) throw new Parse.Error(Parse.Error.INVALID_QUERY, `unknown payout type ${type}`);
  user.unset(`${type}Email`);
  user.set(`is${type[0].toUpperCase()}${type.slice(1)}EmailVerified`, false);
  await user.save(null, M);
  return 'success';
});

// -> {nexts, nextPaymentDate, currents}: my payouts still to be paid (soonest first) with the soonest one's date, and
// those paid (newest first); each as {title, method, amount, currency, date (epoch seconds), error}
Parse.Cloud.define('getMyPayoutDetails', async (req) => {
  const user = requireUser(req);
  const payouts = await new Parse.Query('Payout').equalTo('user', user).ascending('date').limit(1000).find(M);
  const seconds = (p) => Math.floor(new Date(p.get('date')).getTime() / 1000);
  const detail = (p) => ({
    title: p.get('title') || null, method: p.get('method') || null, amount: String(p.get('amount') || 0),
    currency: String(p.get('currency') || 'usd').toLowerCase(), date: seconds(p), error: p.get('error') || null,
  });
  const nexts = payouts.filter((p) => !p.get('isPaid'));
  return {
    nexts: nexts.map(detail), nextPaymentDate: nexts.length ? seconds(nexts[0]) : null,
    currents: payouts.filter((p) => p.get('isPaid')).reverse().map(detail),
  };
});

function cashTransactions(nexonId) {
  return new Parse.Query('NEXONCashTransaction').equalTo('nexonId', String(nexonId)).descending('transactionDate').limit(1000).find(M);
}

// {nexonId} -> {totalBalance}: charges less usages
Parse.Cloud.define('getNEXONCashBalance', async (req) => {
  requireUser(req);
  need(req.params, 'nexonId');
  const total = (await cashTransactions(req.params.nexonId))
    .reduce((sum, t) => sum + (Number(t.get('amount')) || 0) - (Number(t.get('usageAmount')) || 0), 0);
  return { totalBalance: total };
});

// {nexonId} -> {startDate, endDate, transactions: [{transactionType, transactionDate, transactionData}]}, epoch ms
Parse.Cloud.define('getNEXONCashTransactions', async (req) => {
  requireUser(req);
  need(req.params, 'nexonId');
  const list = await cashTransactions(req.params.nexonId);
  const ms = (d) => new Date(d).getTime();
  const dates = list.map((t) => ms(t.get('transactionDate')));
  return {
    startDate: dates.length ? Math.min(...dates) : null, endDate: dates.length ? Math.max(...dates) : null,
    transactions: list.map((t) => ({
      transactionType: t.get('transactionType'), transactionDate: ms(t.get('transactionDate')),
      transactionData: {
        amount: t.get('amount') || 0, usageAmount: t.get('usageAmount') || 0, chargeTypeName: t.get('chargeTypeName') || null,
        status: t.get('status') || null, serviceName: t.get('serviceName') || null, itemName: t.get('itemName') || null,
      },
    })),
  };
});
