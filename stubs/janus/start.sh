#!/usr/bin/env bash
# Starts Janus on ws://127.0.0.1:8188 with this folder's configuration (rooms 1234, mountpoint 7001)
# unless one already answers there; its config and log go to target/janus. Stop it with
# `kill $(cat target/janus/janus.pid)`.
set -euo pipefail
cd "$(dirname "$0")/../.."
if (exec 3<>/dev/tcp/127.0.0.1/8188) 2>/dev/null; then exit 0; fi
out=$PWD/target/janus
mkdir -p "$out"
lib=$(ls -d /usr/lib/*/janus | head -1)
cp stubs/janus/*.jcfg "$out"/
sed -i -e "s#@CONFIGS@#$out#" -e "s#@LIB@#$lib#" "$out"/janus.jcfg
janus -b -C "$out/janus.jcfg" -F "$out" -L "$out/janus.log" -p "$out/janus.pid" -N
for _ in $(seq 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/8188) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "janus did not start; see $out/janus.log" >&2
exit 1
