// Local settings of the backend stand-in. The same values are in src/main/res/values/backend_strings.xml
// (server_url, parse_server_url, live_query_url, parse_app_id, parse_client_key); the master key stays here.
const port = Number(process.env.PARSE_PORT || 1337);
module.exports = {
  port,
  appId: process.env.PARSE_APP_ID || 'lorralor-local',
  clientKey: process.env.PARSE_CLIENT_KEY || 'lorralor-local-client',
  masterKey: process.env.PARSE_MASTER_KEY || 'lorralor-local-master',
  serverURL: `http://localhost:${port}/parse`,
  publicURL: `http://localhost:${port}`,
  databaseURI: process.env.PARSE_DATABASE_URI || `postgres://postgres@localhost:${process.env.PGPORT || 54329}/lorralor`,
  // the video server (Debian's janus, stubs/janus of the video-call client) that interviews use
  janusWsUrl: process.env.JANUS_WS_URL || 'ws://127.0.0.1:8188',
  // the part uploads of api/getUploadUrls land here
  uploadDir: process.env.PARSE_UPLOAD_DIR || `${process.env.BACKEND_STATE_DIR || '/tmp/lorralor-backend'}/uploads`,
};
