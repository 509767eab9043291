#!/usr/bin/env bash
# Stand-in for the cloud uploader (an interpreter running an upload script) that backup runs.
# It copies the --dump-dir file into <--cloud-endpoint>/<--cloud-bucket>/, the endpoint taken as a
# local folder; the other arguments are taken and not used.
set -u
dump='' endpoint='' bucket=''
while [ $# -gt 0 ]; do
  case "$1" in
    --dump-dir) dump=${2-}; shift ;;
    --cloud-endpoint) endpoint=${2-}; shift ;;
    --cloud-bucket) bucket=${2-}; shift ;;
  esac
  shift
done
for arg in dump-dir:"$dump" cloud-endpoint:"$endpoint" cloud-bucket:"$bucket"; do
  if [ -z "${arg#*:}" ]; then
    echo "missing argument --${arg%%:*}" >&2
    exit 2
  fi
done
mkdir -p "$endpoint/$bucket" && cp "$dump" "$endpoint/$bucket/"
