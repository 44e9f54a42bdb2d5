#!/usr/bin/env bash
# Starts the backend stand-in: a private PostgreSQL cluster (PostGIS) under $BACKEND_STATE_DIR, then parse-server on
# localhost:$PARSE_PORT. Stop it with stop.sh. Needs `npm ci` in this folder first.
set -euo pipefail
cd "$(dirname "$0")"
STATE="${BACKEND_STATE_DIR:-/tmp/lorralor-backend}"
export PGPORT="${PGPORT:-54329}" PARSE_PORT="${PARSE_PORT:-1337}" BACKEND_STATE_DIR="$STATE"
PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
mkdir -p "$STATE"
if [ "$(id -u)" = 0 ]; then chown postgres "$STATE"; fi
if [ ! -f "$STATE/pg/PG_VERSION" ]; then
  as_pg "$PGBIN/initdb" -D "$STATE/pg" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$STATE/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$STATE/pg" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$STATE/pg" -l "$STATE/postgres.log" -w \
    -o "-p $PGPORT -k $STATE -c listen_addresses=localhost" start >/dev/null
fi
if [ "$(as_pg "$PGBIN/psql" -h localhost -p "$PGPORT" -U postgres -tAc "select 1 from pg_database where datname='lorralor'")" != 1 ]; then
  as_pg "$PGBIN/createdb" -h localhost -p "$PGPORT" -U postgres lorralor
fi
as_pg "$PGBIN/psql" -h localhost -p "$PGPORT" -U postgres -d lorralor -qc "set client_min_messages=warning; create extension if not exists postgis" >/dev/null
if [ -f "$STATE/parse-server.pid" ] && kill -0 "$(cat "$STATE/parse-server.pid")" 2>/dev/null; then
  echo "backend already running on http://localhost:$PARSE_PORT"; exit 0
fi
PARSE_SERVER_LOGS_FOLDER="$STATE/logs" nohup node server.js >"$STATE/parse-server.log" 2>&1 &
echo $! >"$STATE/parse-server.pid"
for _ in $(seq 1 60); do
  if grep -q "parse-server running" "$STATE/parse-server.log" && curl -sf "http://localhost:$PARSE_PORT/parse/health" >/dev/null; then echo "backend up on http://localhost:$PARSE_PORT"; exit 0; fi
  if ! kill -0 "$(cat "$STATE/parse-server.pid")" 2>/dev/null; then break; fi
  sleep 1
done
echo "parse-server did not start; log:" >&2; tail -30 "$STATE/parse-server.log" >&2; exit 1
