#!/bin/bash
# Stand-in for the TLS TECS host, for tests and tries: stunnel4 in front of a TecsHost's plain
# TCP port, with a self-signed certificate for localhost / 127.0.0.1. A client trusts it with
# -Djavax.net.ssl.trustStore=WORKDIR/truststore.jks (password "changeit").
#
# Usage: stubs/tls-host.sh ACCEPT_PORT CONNECT_PORT WORKDIR
#   ACCEPT_PORT   TLS port that stunnel listens on, 127.0.0.1
#   CONNECT_PORT  plain TCP port of the TecsHost, 127.0.0.1
#   WORKDIR       holds the key, certificate, truststore, stunnel config and pid file; the key,
#                 certificate and truststore are made only when they are not there yet
# Runs stunnel4 in the foreground (Debian package stunnel4); stop it with SIGTERM.
set -euo pipefail

if [ $# -ne 3 ]; then
	echo "usage: $0 ACCEPT_PORT CONNECT_PORT WORKDIR" >&2
	exit 2
fi
accept_port=$1
connect_port=$2
mkdir -p "$3"
workdir=$(cd "$3" && pwd)

key=$workdir/tls-host.key
cert=$workdir/tls-host.crt
truststore=$workdir/truststore.jks
config=$workdir/stunnel.conf

if [ ! -s "$key" ] || [ ! -s "$cert" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 \
		-subj "/CN=localhost" \
		-addext "subjectAltName=IP:127.0.0.1,DNS:localhost" \
		-keyout "$key" -out "$cert" 2>/dev/null
	chmod 600 "$key"
	rm -f "$truststore"
fi

if [ ! -s "$truststore" ]; then
	keytool -importcert -noprompt -alias tls-host -file "$cert" \
		-keystore "$truststore" -storetype JKS -storepass changeit >/dev/null
fi

cat > "$config" <<CONF
foreground = yes
pid = $workdir/stunnel.pid

[tecs]
client = no
accept = 127.0.0.1:$accept_port
connect = 127.0.0.1:$connect_port
cert = $cert
key = $key
CONF

exec stunnel4 "$config"
