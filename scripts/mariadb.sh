#!/usr/bin/env bash
# Gets a MariaDB ready on loopback for the tests and the example: installs Debian's mariadb-server when
# mysqld is missing, starts the server when it does not answer, and creates the database pydb and its user
# pydb (password pydb). Safe to run twice. The defaults of the tests' and the example's settings match it.
set -eu
if ! command -v mysqld >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  nohup mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &
  for _ in $(seq 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS pydb;
CREATE USER IF NOT EXISTS 'pydb'@'localhost' IDENTIFIED BY 'pydb';
CREATE USER IF NOT EXISTS 'pydb'@'127.0.0.1' IDENTIFIED BY 'pydb';
GRANT ALL PRIVILEGES ON pydb.* TO 'pydb'@'localhost', 'pydb'@'127.0.0.1';
SQL
