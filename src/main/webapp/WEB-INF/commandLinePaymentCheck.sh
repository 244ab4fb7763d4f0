#!/bin/sh
# Marks incomplete orders that have payments complete and e-mails the administrator; args [olderThanDays [olderThanHours]]; see commandLineRun.sh.
exec sh "$(dirname "$0")/commandLineRun.sh" CommandLineFailedPaymentCheck "$@"
