#!/bin/sh
# Re-sorts products or categories; args product|category code|name ContentPages|Categories [categoryID]; see commandLineRun.sh.
exec sh "$(dirname "$0")/commandLineRun.sh" CommandLineSorter "$@"
