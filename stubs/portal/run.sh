#!/usr/bin/env bash
# Starts the portal stand-in (Portal.java) on ports 80 and 443, runs the command given, then stops it.
# The portal's host comes from the app's own sign-in URL; a hosts file maps it to this machine, and a
# keytool-made certificate for it serves as the stand-in's key and as the tests' trust store.
set -euo pipefail
cd "$(dirname "$0")/../.."
work=stubs/portal/work
host=$(grep -o 'https://[^/"]*/gbp/mbalogin.do' src/main/java/com/telrivia/app/SearchAndConnectToGogo.java | cut -d/ -f3)
mkdir -p "$work"
echo "127.0.0.1 localhost $host" > "$work/hosts"
rm -f "$work/portal.p12"
keytool -genkeypair -alias portal -keyalg RSA -validity 365 -storetype PKCS12 -keystore "$work/portal.p12" \
    -storepass changeit -dname "CN=$host" -ext "SAN=dns:$host" 2> /dev/null
java stubs/portal/Portal.java "$work/portal.p12" changeit > "$work/portal.log" 2>&1 &
pid=$!
trap 'kill $pid 2> /dev/null || true' EXIT
for i in $(seq 100); do
    grep -q listening "$work/portal.log" && break
    kill -0 $pid 2> /dev/null || { cat "$work/portal.log"; exit 1; }
    sleep 0.2
done
"$@"
