#!/usr/bin/env bash
# Local stand-in for Amazon S3: starts S3Proxy (s3proxy.conf) in the background on
# https://127.0.0.1:443 and waits until it answers. Makes its self-signed keystore when it is
# missing; does nothing when S3Proxy answers already. Run as root (port 443).
set -euo pipefail
cd "$(dirname "$0")"

answers() { curl -ks -o /dev/null https://127.0.0.1:443/; }
if answers; then
	exit 0
fi
if [ ! -f keystore.jks ]; then
	keytool -genkeypair -alias s3proxy -keyalg RSA -validity 3650 -keystore keystore.jks \
		-storepass mellatix -keypass mellatix -dname CN=s3.amazonaws.com \
		-ext SAN=dns:s3.amazonaws.com,dns:*.s3.amazonaws.com,dns:localhost
fi
mvn -q -B dependency:build-classpath -Dmdep.outputFile=classpath.txt
nohup java -Dlogback.configurationFile=logback.xml -cp "$(cat classpath.txt)" org.gaul.s3proxy.Main --properties s3proxy.conf > s3proxy.log 2>&1 &
for _ in $(seq 60); do
	if answers; then
		exit 0
	fi
	sleep 1
done
echo "S3Proxy did not answer; see stubs/s3/s3proxy.log" >&2
exit 1
