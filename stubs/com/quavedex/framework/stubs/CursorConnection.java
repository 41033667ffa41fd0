/*
 * Wraps a connection in a proxy whose CallableStatements are proxied too, so cursor type codes are
 * rewritten at registerOutParameter; the driver's own exceptions are rethrown unwrapped.
 */
package com.quavedex.framework.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Stand-in for the database CommonDAO2 was written for, whose cursor OUT parameters have the type
 * code -10: a Connection that hands every call to a real PostgreSQL connection, except that an OUT
 * parameter registered as -10 is registered as a refcursor (Types.REF_CURSOR), which PostgreSQL's
 * driver reads back as a ResultSet. Refcursors can only be read inside a transaction, so the
 * connection's auto-commit is turned off.
 */
public class CursorConnection {

	public static final int CURSOR = -10;

	public static Connection wrap(Connection real) throws SQLException {
		real.setAutoCommit(false);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				new Handler(real));
	}

	private static class Handler implements InvocationHandler {

		private final Object real;

		Handler(Object real) {
			this.real = real;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if ("registerOutParameter".equals(method.getName()) && Integer.valueOf(CURSOR).equals(args[1])) {
				args[1] = Types.REF_CURSOR;
			}
			Object result;
			try {
				result = method.invoke(real, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (result instanceof CallableStatement) {
				return Proxy.newProxyInstance(CallableStatement.class.getClassLoader(), new Class<?>[] { CallableStatement.class },
						new Handler(result));
			}
			return result;
		}
	}
}
