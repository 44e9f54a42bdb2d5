// Cloud code of the backend stand-in: each function is written from the app's callers (name, parameters sent,
// reply shape decoded). The files below group them by job.
require('./users');
require('./profiling');
require('./chat');
require('./forum');
require('./gigs');
require('./projects');
require('./surveys');
require('./interviews');
require('./byou');
require('./payouts');
require('./nexon');
