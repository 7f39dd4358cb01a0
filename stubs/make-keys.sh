#!/usr/bin/env bash
# Stand-in key material for a local run and the tests; nothing it makes is committed.
# config/_ks.mp: the keystore password file (the password as text on its first line).
set -e
cd "$(dirname "$0")/.."
mkdir -p config
[ -s config/_ks.mp ] || head -c 18 /dev/urandom | base64 > config/_ks.mp
