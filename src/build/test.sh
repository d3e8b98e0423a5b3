#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout: installs Debian's aapt, the framework
# resources it links against and unzip where they are missing, then runs Maven.
# Extra arguments go to Maven (e.g. -Dtest=StartTest).
set -euo pipefail
cd "$(dirname "$0")/../.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B test "$@"
