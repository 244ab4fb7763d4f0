#!/bin/sh
# Rebuilds the search index; arg [indexDir]; see commandLineRun.sh.
exec sh "$(dirname "$0")/commandLineRun.sh" CommandLineReindexLucene "$@"
