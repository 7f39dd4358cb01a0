#!/usr/bin/env bash
# Stand-in key material for a local run and the tests; nothing it makes is committed.
# - config/_ks.mp: the keystore password file (the password as text on its first line)
# - stubs/keys/ca.p12: a root CA and the intermediate "Sample CA1"
# - config/EAN<13 digits>_mpg.keystore (keystore.name, in the PKCS12 format the IAIKKeyStore
#   stand-in reads): the client key for the DN mediport.dn names, under the alias of the
#   current month (MM-yyyy), with its chain client, Sample CA1, root (the root is CERT_CHAIN[2])
# - stubs/keys/server.p12: key and certificate of the stand-in MediPort server for 127.0.0.1 and
#   localhost, issued from the same root, with the root as trusted entry
# A keystore without an entry for the current month is made anew.
set -e
cd "$(dirname "$0")/.."
mkdir -p config stubs/keys
[ -s config/_ks.mp ] || head -c 18 /dev/urandom | base64 > config/_ks.mp
PW=$(head -n 1 config/_ks.mp)
DN=$(sed -n 's/^mediport\.dn=//p' config/mpcommunicator.config)
EAN=$(echo "$DN" | sed -n 's/.*EAN\([0-9]\{13\}\).*/\1/p')
KS=config/EAN${EAN}_mpg.keystore
ALIAS=$(date +%m-%Y)
K="keytool -storetype PKCS12 -storepass $PW -keypass $PW"
$K -list -keystore "$KS" -alias "$ALIAS" >/dev/null 2>&1 && [ -s stubs/keys/server.p12 ] && exit 0

T=stubs/keys
rm -f $T/*.p12 $T/*.pem "$KS"
$K -genkeypair -keystore $T/ca.p12 -alias root -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=Sample Root CA, O=Sample Trust AG, C=CH" -ext bc:c
$K -genkeypair -keystore $T/ca.p12 -alias ca1 -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "EMAILADDRESS=support@sample-trust.example, CN=Sample CA1, OU=Zertifikatsausgabe, O=Sample Trust AG, C=CH"
$K -exportcert -keystore $T/ca.p12 -alias root -rfc > $T/root.pem
$K -certreq -keystore $T/ca.p12 -alias ca1 \
  | $K -gencert -keystore $T/ca.p12 -alias root -validity 3650 -ext bc:c -ext ku:c=keyCertSign,cRLSign -rfc > $T/ca1.pem
cat $T/root.pem $T/ca1.pem | $K -importcert -keystore $T/ca.p12 -alias ca1 -noprompt

# issue <keystore> <alias> <dname> <signing alias> <extensions...>: a key whose certificate the CA signs
issue() {
  local lKs=$1 lAlias=$2 lDn=$3 lCa=$4; shift 4
  $K -importcert -keystore "$lKs" -alias ca-root -file $T/root.pem -noprompt
  $K -genkeypair -keystore "$lKs" -alias "$lAlias" -keyalg RSA -keysize 2048 -validity 800 -dname "$lDn"
  $K -certreq -keystore "$lKs" -alias "$lAlias" \
    | $K -gencert -keystore $T/ca.p12 -alias "$lCa" -validity 800 "$@" -rfc > $T/cert.pem
  if [ "$lCa" = ca1 ]; then cat $T/ca1.pem >> $T/cert.pem; fi
  $K -importcert -keystore "$lKs" -alias "$lAlias" -file $T/cert.pem -noprompt
}
issue "$KS" "$ALIAS" "$(echo "$DN" | sed 's/,/, /g; s/uid=/UID=/; s/ou=/OU=/g; s/o=/O=/')" ca1 -ext ku:c=digitalSignature,keyEncipherment -ext eku=clientAuth
$K -delete -keystore "$KS" -alias ca-root
issue $T/server.p12 server "CN=localhost" root -ext san=ip:127.0.0.1,dns:localhost -ext eku=serverAuth
rm -f $T/*.pem
