-- Chat server stand-in: configuration of Debian's prosody for the app's XMPP chat, on 127.0.0.1 only.
-- start.sh runs prosody with this file and sets XMPP_DIR (data and log) and XMPP_PORT (c2s port).
-- Plain (non-TLS) client connections and authentication; no server-to-server, no HTTP.

data_path = ENV_XMPP_DIR
log = { info = ENV_XMPP_DIR .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) }

-- roster, presence, message routing and offline storage are loaded by prosody itself; smacks acks each
-- message the app sends (the app marks a message sent on that ack);
-- mod_register (in-band registration, password change, account removal) takes sign-ups from loopback only;
-- admin_adhoc lets the backend's system account reset or delete accounts
modules_enabled = { "roster", "saslauth", "disco", "ping", "smacks", "register", "admin_adhoc" }
-- posix (its pid file, its refusal to run as root) is left out: start.sh keeps the pid; s2s is not wanted
modules_disabled = { "posix", "s2s", "s2s_auth_certs" }

authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
allowlist_registration_only = true
registration_allowlist = { "127.0.0.1" }
registration_watchers = { } -- no sign-up notices to the admin

-- the backend stand-in's account for server-side messages and account upkeep
admins = { "system@localhost" }

VirtualHost "localhost"
