#!/usr/bin/env bash
# Chat server stand-in: starts Debian's prosody with prosody.cfg.lua (beside this script) on 127.0.0.1 in the
# background, unless the port already answers; waits until it answers and prints the port.
# XMPP_PORT: the client port, default 15222 (not 5222, where the system prosody that the Debian package may
# start listens). XMPP_DIR: data, log and pid, default a folder under /tmp (kept across runs; stop.sh ends it).
# As root, prosody runs as the 'prosody' user that the package creates.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${XMPP_PORT:-15222}
dir=${XMPP_DIR:-${TMPDIR:-/tmp}/hookupmeet-xmpp-$(id -u)}
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! answers; then
  mkdir -p "$dir"
  cp "$here/prosody.cfg.lua" "$dir/"
  run=()
  if [ "$(id -u)" = 0 ] && id prosody >/dev/null 2>&1; then
    chown -R prosody: "$dir"
    run=(setpriv --reuid=prosody --regid=prosody --init-groups)
  fi
  XMPP_DIR=$dir XMPP_PORT=$port setsid "${run[@]}" prosody --config "$dir/prosody.cfg.lua" </dev/null >"$dir/prosody.out" 2>&1 &
  echo $! >"$dir/prosody.pid"
  for _ in $(seq 100); do
    answers && break
    kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null || break
    sleep 0.1
  done
  answers || { echo "prosody did not start on port $port:" >&2; cat "$dir/prosody.out" "$dir/prosody.log" >&2; exit 1; }
fi
echo "$port"
