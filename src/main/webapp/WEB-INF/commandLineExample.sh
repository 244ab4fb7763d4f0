#!/bin/sh
# Prints the installed store's dashboard figures; see commandLineRun.sh.
exec sh "$(dirname "$0")/commandLineRun.sh" CommandLineExample "$@"
