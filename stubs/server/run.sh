#!/usr/bin/env bash
# Starts the stand-in backend (stubs/server) in the foreground: HTTP on port 80, HTTPS on 443,
# truststore written to target/standin-trust.jks (password "changeit"). Does nothing (exit 0) when
# something already listens on port 80. Compiles the sources into target/standin-server/classes
# first when they changed. Needs only a JDK. Extra arguments go to the server (see the top of
# stubs/server/src/StandInServer.java), e.g. --http 8080 --https 8443.
set -euo pipefail
root="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
port=80
args=("$@")
for ((i = 0; i < ${#args[@]}; i++)); do
  if [ "${args[$i]}" = "--http" ] && [ $((i + 1)) -lt ${#args[@]} ]; then port="${args[$((i + 1))]}"; fi
done
if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
  echo "StandInServer: something already listens on port $port; not starting another" >&2
  exit 0
fi
classes="$root/target/standin-server/classes"
mkdir -p "$classes"
if [ ! -f "$classes/StandInServer.class" ] \
   || [ -n "$(find "$root/stubs/server/src" -name '*.java' -newer "$classes/StandInServer.class")" ]; then
  javac -encoding UTF-8 -nowarn -d "$classes" "$root"/stubs/server/src/*.java
fi
exec java -Djava.awt.headless=true -cp "$classes" StandInServer --root "$root" "$@"
