package com.quavedex.framework;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The example database on MariaDB (the same as the web application's data source), for checking
 * and changing rows around a test.
 */
public class TestDb {

	public static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/test?user=root");
	}

	/** The first column of the first row, or null. */
	public static String value(String sql) throws Exception {
		Connection cn = connect();
		try {
			ResultSet rs = cn.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			cn.close();
		}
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
