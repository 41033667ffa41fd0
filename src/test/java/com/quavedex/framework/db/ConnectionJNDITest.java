/*
 * Checks that ConnectionManager does not keep a failed JNDI lookup of the data source, so a later
 * manager can still connect.
 */
package com.quavedex.framework.db;

import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import java.lang.reflect.Field;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

public class ConnectionJNDITest {

	@Test
	public void aFailedLookupIsTriedAgainByTheNextManager() throws Exception {
		// Resetting ConnectionJNDI's static instance and ds by reflection makes this test's
		// lookups start from nothing.
		for (String name : new String[] { "instance", "ds" }) {
			Field field = ConnectionJNDI.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		TestDb.bindDataSource();
		// the first manager's lookup fails while the data source is not bound
		((Context) new InitialContext().lookup("java:comp/env/jdbc")).unbind("dfsMssqlDS");
		// A lookup failure thrown from this constructor would end the test here, so it must
		// survive the missing name.
		new ConnectionManager();

		TestDb.bindDataSource();
		Connection cn = new ConnectionManager().getConnection();
		try {
			// isValid waits at most one second for the server.
			assertTrue(cn.isValid(1));
		} finally {
			cn.close();
		}
	}
}
