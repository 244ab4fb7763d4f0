#!/bin/sh
# Runs the command-line tool $1 (a class of businessobjects.core) with the installed store's settings
# in classes/, then exits: the Hibernate connection pool's thread would keep the JVM alive otherwise.
cd "$(dirname "$0")" || exit 1
run=$(mktemp -d)/Run.java
cat > "$run" <<'EOF'
class Run { public static void main(String[] a) throws Throwable {
	Class.forName("com.dalsara.commerce.businessobjects.core." + a[0]).getMethod("main", String[].class)
			.invoke(null, (Object) java.util.Arrays.copyOfRange(a, 1, a.length));
	System.exit(0); } }
EOF
exec java -cp "classes:lib/*" "$run" "$@"
