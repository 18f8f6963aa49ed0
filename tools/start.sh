#!/usr/bin/env bash
# Starts the program: the relay stand-in on 127.0.0.1, then MainActivity booted in Robolectric with the server
# setting pointed at that relay. Saves target/screens/start.png and prints the texts on the screen.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${RELAY_PORT:-3789}
relay_pid=
if [ -f stubs/relay/server.js ]; then
    [ -d stubs/relay/node_modules ] || (cd stubs/relay && npm ci --no-audit --no-fund >/dev/null)
    node stubs/relay/server.js "$port" &
    relay_pid=$!
    trap 'kill $relay_pid 2>/dev/null' EXIT
    export RELAY_URL="http://127.0.0.1:$port"
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v "^\[\|WARNING\|^$" || true
