#!/bin/bash
# Head-unit stand-in: runs a command against a private session bus, the head-unit stand-in
# (headunit.HeadUnit: the head unit's D-Bus services and PPS simulator server) and tinyproxy on
# 127.0.0.1:3128 as the head unit's local HTTP proxy. Lines typed on standard input go to the
# stand-in as commands (signal, pps, call). Build first with `mvn -B -DskipTests package`.
# Usage: stubs/headunit/run.sh <command...>   (the classpath is in $CLASSPATH for the command)
cd "$(dirname "$0")/../.."
if [ -z "$DBUS_SESSION_BUS_ADDRESS" ] || [ -z "$HEADUNIT_PRIVATE_BUS" ]; then
	HEADUNIT_PRIVATE_BUS=1 exec dbus-run-session -- "$0" "$@"
fi
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
export CLASSPATH="target/classes:$(cat target/classpath.txt)"
export JAVA_TOOL_OPTIONS="-Djava.library.path=/usr/lib/jni -Dos.arch=amd64"
log=$(mktemp)
pids=""
if command -v tinyproxy >/dev/null; then
	conf=$(mktemp)
	printf 'Port 3128\nListen 127.0.0.1\nTimeout 60\nMaxClients 20\n' > "$conf"
	tinyproxy -d -c "$conf" >/dev/null 2>&1 &
	pids="$pids $!"
fi
java headunit.HeadUnit <&0 > >(tee "$log") 2>&1 &
pids="$pids $!"
for i in $(seq 1 100); do
	grep -q '^ready' "$log" && break
	sleep 0.2
done
"$@" </dev/null
rc=$?
kill $pids 2>/dev/null
wait 2>/dev/null
rm -f "$log"
exit $rc
