#!/usr/bin/env bash
# Installs Debian's PostgreSQL where it is missing, starts it, and creates the role, the database
# and the schema of mellatix.properties. Safe to run again. Run as root.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v pg_ctlcluster >/dev/null; then
	apt-get update -qq
	apt-get install -y -qq postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
	pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -n 1)" main
fi
service postgresql start
until pg_isready -q -h localhost; do sleep 1; done

as_postgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'mellatix'")" = 1 ] \
	|| as_postgres "CREATE ROLE mellatix LOGIN PASSWORD 'mellatix'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'mellatix'")" = 1 ] \
	|| as_postgres "CREATE DATABASE mellatix OWNER mellatix"
PGPASSWORD=mellatix PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -U mellatix -d mellatix -f mellatix_schema.sql
