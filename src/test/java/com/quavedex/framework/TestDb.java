/*
 * Test helpers around the local MariaDB example database. connect hands out a fresh connection,
 * while value and run open and close their own. watched records the statements prepared through a
 * connection, and bindDataSource makes the same database reachable through JNDI.
 */
package com.quavedex.framework;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The example database on MariaDB (the same as the web application's data source), for checking
 * and changing rows around a test.
 */
public class TestDb {

	public static Connection connect() throws Exception {
		// Every call opens a new connection, which the caller must close.
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/test?user=root");
	}

	/** The first column of the first row, or null. */
	public static String value(String sql) throws Exception {
		Connection cn = connect();
		try {
			ResultSet rs = cn.createStatement().executeQuery(sql);
			// Only the first row is read; closing the connection in finally also releases its
			// statement and result set.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			cn.close();
		}
	}

	/** cn, keeping each statement that it prepares in calls. */
	public static Connection watched(final Connection cn, final List<Statement> calls) throws Exception {
		// Every call goes on to cn, but prepareCall(String) is answered separately, so each
		// statement it returns also lands in calls, where tests later check it was closed.
		Connection watched = mock(Connection.class, delegatesTo(cn));
		doAnswer(i -> {
			Statement sm = cn.prepareCall((String) i.getArgument(0));
			calls.add(sm);
			return sm;
		}).when(watched).prepareCall(anyString());
		return watched;
	}

	/** Binds this database as java:comp/env/jdbc/dfsMssqlDS in Jetty's JNDI, as the container does. */
	public static void bindDataSource() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.eclipse.jetty.jndi");
		Context comp = (Context) new InitialContext().lookup("java:comp");
		Context jdbc;
		try {
			// The env/jdbc subcontext is created only when this lookup fails, as on the first call
			// in a JVM. rebind then replaces any earlier binding, so repeated calls do not fail.
			jdbc = (Context) comp.lookup("env/jdbc");
		} catch (NamingException e) {
			jdbc = comp.createSubcontext("env").createSubcontext("jdbc");
		}
		jdbc.rebind("dfsMssqlDS", new MariaDbDataSource("jdbc:mariadb://localhost:3306/test?user=root"));
	}

	public static void run(String sql) throws Exception {
		Connection cn = connect();
		try {
			Statement sm = cn.createStatement();
			sm.execute(sql);
		} finally {
			cn.close();
		}
	}
}
