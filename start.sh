#!/bin/sh
# Starts the stand-in API server from stubs/, runs the launcher under Robolectric against it, prints
# what the launcher shows and stops the server. PORT picks the server's port (8080).
cd "$(dirname "$0")"
PORT=${PORT:-8080}
python3 stubs/server.py "$PORT" 2>/dev/null &
trap "kill $!" EXIT
sleep 1
mvn -q test -Dtest=Start -Dapi.url="http://localhost:$PORT/"
