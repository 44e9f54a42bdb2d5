#!/usr/bin/env bash
# Stops what start.sh started: parse-server, then the private PostgreSQL cluster.
cd "$(dirname "$0")"
STATE="${BACKEND_STATE_DIR:-/tmp/lorralor-backend}"
PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
if [ -f "$STATE/parse-server.pid" ]; then kill "$(cat "$STATE/parse-server.pid")" 2>/dev/null; rm -f "$STATE/parse-server.pid"; fi
if [ -f "$STATE/pg/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$PGBIN/pg_ctl" -D "$STATE/pg" -m fast stop >/dev/null
  else "$PGBIN/pg_ctl" -D "$STATE/pg" -m fast stop >/dev/null; fi
fi
exit 0
