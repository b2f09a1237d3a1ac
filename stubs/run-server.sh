#!/usr/bin/env bash
# Starts the stand-in API server (stubs/java/stubserver) on 127.0.0.1:18080, the address the
# string resources point to. Run from the project root.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java -cp "target/classes:$(cat target/cp.txt)" stubserver.StubServer "${1:-18080}" stubs/data
