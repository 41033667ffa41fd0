package com.quavedex.framework.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * <pre>
 * 타입 이름: ConnectionJNDI
 * 타입 설명: WAS 데이터베이스 Connection Pool을 Wrapping 하는 class 입니다.
 * </pre>
 */
public class ConnectionJNDI {
    /**
     * Shared by all callers and created lazily by getInstance under the class lock, and created
     * again while the data source lookup has failed.
     */
    private static ConnectionJNDI instance = null; // 내부 객체
    private static DataSource ds = null;      //Data Source Object

    /**
     * The constructor is public, so direct construction is possible. Each construction repeats the
     * lookup and replaces the shared ds.
     */
    public ConnectionJNDI() {
        init();
    }

    /**
     * public ConnectionJNDI getInstance
     * @brief 싱글톤 구조로 한번만 생성자를 실행한다.
     * @return ConnectionJNDI
     */
    public synchronized static ConnectionJNDI getInstance() {
        if (instance == null || ds == null) {
            instance = new ConnectionJNDI();
        }
        return instance;
    }

    /**
     * private void init
     * @brief JNDI 이름 'java:/comp/env' 아래 'jdbc/dfsMssqlDS'로 WAS 데이터베이스 커넥션 Pool을 사용할 수 있도록 기능을 지원한다.
     * @return void
     */
    private void init() {
        try {
            // The environment context is looked up first, then the data source inside it.
            Context initContext = new InitialContext();
            Context envContext  = (Context)initContext.lookup("java:/comp/env");
            ds = (DataSource)envContext.lookup("jdbc/dfsMssqlDS");
        } catch (NamingException e) {
            // 어떤 문제가 있으면 instance를 null로 처리한다.
            instance = null;
            // A failure is only printed. ds keeps its previous value, which is null on a first
            // failure.
            System.out.println("ConnectionJNDI.init(): Naming" + e.getMessage());
        }
    }

    /**
     * public Connection getConnection
     * @return Connection
     */
    public synchronized Connection getConnection() throws SQLException {
        Connection conn = null;
        try {
            // The pool's SQLException is printed and passed on to the caller.
            conn = ds.getConnection();
        } catch (SQLException sqle) {
            System.out.println("getConnection Error!!" + sqle.getMessage());
            throw sqle;
        }
        return conn;
    }

    /**
     * public void Close
     * @param conn Connection
     * @return void
     */
    public synchronized void Close(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException sqle) {
            conn = null;
            System.out.println("Connection Close Error!!" + sqle.getMessage());
        }
    }
}
