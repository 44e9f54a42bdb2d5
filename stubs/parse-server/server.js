// Stand-in for the app's Parse backend: parse-server (npm) on the private PostgreSQL cluster that start.sh brings up,
// with the cloud code in cloud/ (written from the app's callers), the routes of routes.js, and LiveQuery on ChatSession.
const http = require('http');
const express = require('express');
const { ParseServer } = require('parse-server');
const settings = require('./settings');
const routes = require('./routes');
const FolderFilesAdapter = require('./filesAdapter');
const schema = require('./schema');

async function main() {
  const options = {
    appId: settings.appId,
    clientKey: settings.clientKey,
    masterKey: settings.masterKey,
    databaseURI: settings.databaseURI,
    serverURL: settings.serverURL,
    publicServerURL: settings.serverURL,
    cloud: `${__dirname}/cloud/main.js`,
    filesAdapter: new FolderFilesAdapter(`${process.env.BACKEND_STATE_DIR || '/tmp/lorralor-backend'}/files`),
    schema: { definitions: schema, strict: false, lockSchemas: false, deleteExtraFields: false, recreateModifiedFields: false },
    allowClientClassCreation: true,
    fileUpload: { enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    encodeParseObjectInCloudFunction: true,
    liveQuery: { classNames: ['ChatSession'] },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
    logsFolder: `${process.env.BACKEND_STATE_DIR || '/tmp/lorralor-backend'}/logs`,
  };
  const parse = new ParseServer(options);
  await parse.start();
  const app = express();
  app.use('/parse', parse.app);
  app.use(routes);
  const server = http.createServer(app);
  await ParseServer.createLiveQueryServer(server, {}, options);
  await new Promise((resolve) => server.listen(settings.port, resolve));
  const current = await Parse.Config.get({ useMasterKey: true });
  if (Object.keys(current.attributes).length === 0) await Parse.Config.save(require('./config'));
  console.log(`parse-server running on ${settings.serverURL}`);
}

main().catch((e) => { console.error(e); process.exit(1); });
