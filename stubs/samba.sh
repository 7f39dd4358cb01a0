#!/usr/bin/env bash
# Starts a real Samba server (Debian's samba package, installed when missing) on 127.0.0.1:445
# for the SMB mode (jcifs): the share "mpcommunicator" is the directory target/samba/share, the
# user mpcommunicator has the password mpcommunicator, and the SMB1 dialect (NT1) that jcifs 1.3
# speaks is enabled. Configuration, state and log stay in target/samba. Needs root.
set -e
cd "$(dirname "$0")/.."
if ! command -v smbd >/dev/null; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q samba
fi
DIR=$(pwd)/target/samba
mkdir -p "$DIR"/share "$DIR"/run "$DIR"/lock "$DIR"/state "$DIR"/cache "$DIR"/private
cat > "$DIR"/smb.conf <<EOF
[global]
  server role = standalone server
  interfaces = 127.0.0.1
  bind interfaces only = yes
  smb ports = 445
  disable netbios = yes
  server min protocol = NT1
  ntlm auth = yes
  passdb backend = tdbsam:$DIR/private/passdb.tdb
  pid directory = $DIR/run
  lock directory = $DIR/lock
  state directory = $DIR/state
  cache directory = $DIR/cache
  private dir = $DIR/private
  log file = $DIR/log.smbd
  load printers = no
  printcap name = /dev/null
  disable spoolss = yes
[mpcommunicator]
  path = $DIR/share
  read only = no
  valid users = mpcommunicator
  force user = root
EOF
id mpcommunicator >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin mpcommunicator
printf 'mpcommunicator\nmpcommunicator\n' | smbpasswd -c "$DIR"/smb.conf -s -a mpcommunicator >/dev/null
[ -f "$DIR"/run/smbd.pid ] && kill "$(cat "$DIR"/run/smbd.pid)" 2>/dev/null && sleep 1
smbd -D -s "$DIR"/smb.conf
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null && exit 0
  sleep 0.2
done
echo "smbd did not start, see $DIR/log.smbd" >&2
exit 1
