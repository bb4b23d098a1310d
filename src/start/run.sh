#!/usr/bin/env bash
# The start: builds, then runs the app under Robolectric, reading the game's calls from stdin.
set -e
cd "$(dirname "$0")/../.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" \
    com.lansaren.beat.saber.start.Start "$@"
