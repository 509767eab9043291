#!/usr/bin/env bash
# Sets up, on this machine, what backup and restore reach outside the program (run as root):
# rsync and an sshd on loopback that accepts root's own key, with its host key recorded for
# "localhost", so that "localhost" serves as the remote host, and the cloud uploader stand-in at
# the path that backup runs.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)

if ! command -v rsync >/dev/null || [ ! -x /usr/sbin/sshd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rsync openssh-server openssh-client >/dev/null
fi

mkdir -p -m 700 /root/.ssh /run/sshd
[ -f /root/.ssh/id_ed25519 ] || ssh-keygen -q -t ed25519 -N '' -f /root/.ssh/id_ed25519
grep -qF "$(cat /root/.ssh/id_ed25519.pub)" /root/.ssh/authorized_keys 2>/dev/null \
  || cat /root/.ssh/id_ed25519.pub >> /root/.ssh/authorized_keys
chmod 600 /root/.ssh/authorized_keys
ssh-keygen -A >/dev/null
if ! ssh -o BatchMode=yes -o StrictHostKeyChecking=accept-new -o ConnectTimeout=5 root@localhost true 2>/dev/null; then
  /usr/sbin/sshd -o ListenAddress=127.0.0.1 -o PermitRootLogin=prohibit-password
  ssh -o BatchMode=yes -o StrictHostKeyChecking=accept-new -o ConnectTimeout=5 root@localhost true
fi

install -D -m 755 "$here/cloud-uploader.sh" /opt/ECX/tools/scripts/cloudvenv/bin/python3
