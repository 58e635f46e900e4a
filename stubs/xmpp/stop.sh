#!/usr/bin/env bash
# Chat server stand-in: ends the prosody that start.sh started (same XMPP_DIR); its accounts stay in XMPP_DIR.
dir=${XMPP_DIR:-${TMPDIR:-/tmp}/hookupmeet-xmpp-$(id -u)}
[ -f "$dir/prosody.pid" ] && kill "$(cat "$dir/prosody.pid")" 2>/dev/null && rm -f "$dir/prosody.pid"
exit 0
