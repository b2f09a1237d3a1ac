#!/usr/bin/env bash
# Starts the app as a new user would, hosted by Robolectric: the stand-in server comes up, the
# launcher activity starts, the privacy dialog is agreed to, the splash moves on, the guide is
# walked, and the main screen's tabs are shown. Each screen's visible texts are printed and a PNG
# of it is saved under target/tour/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=tour.AppTour -Dsurefire.failIfNoSpecifiedTests=false "$@" \
  | sed -e 's/\x1b\[[0-9;]*[A-Za-z]//g' | sed -n '/^== /,/-> target/p'
ls target/tour
