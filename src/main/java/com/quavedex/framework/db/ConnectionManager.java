package com.quavedex.framework.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <pre>
 * 타입 이름:   Connection 클래스
 * 타입 설명: Connection pool을 사용하는 class  입니다.
 * Connection의 관리 Transaction 처리 Connection의 자원관리 기능을 제공합니다.
 * </pre>
 */ 
public class ConnectionManager {

    private ConnectionJNDI conn = null;
    /**
     * Cached after the first successful getConnection and never cleared, so a manager should not
     * be reused after close().
     */
    private Connection cn = null;

    public ConnectionManager() {
        conn = ConnectionJNDI.getInstance();
    }

    /**
     * Connection을 얻기 위한 함수
     * @return Connection
     * @exception SQLException
     */
    public Connection getConnection() throws SQLException {
        // 한번만 접속한다.
        if (cn == null) {
            // If the pool throws, cn stays null and the next call tries again.
            cn = conn.getConnection();
        }
        return cn;
    }

    /**
     * 트랜잭션을 시작하는 함수
     * @exception SQLException
     */
    public void beginTx() throws SQLException {
        // Connection이 있을 때 트랜젝션을 시작한다.
        if (cn != null) {
            // Does nothing until getConnection has succeeded, so call that first.
            cn.setAutoCommit(false);
        }
    }

    /**
     * 트랜잭션을 커밋하고 자동 커밋으로 되돌리는 함수
     * @exception SQLException
     */
    public void endTx() throws SQLException {
        // Connection이 있을 때 트랜젝션을 종료한다.
        if (cn != null) {
            cn.commit();
            // Auto-commit is restored only after a successful commit. If commit throws, the
            // connection stays in manual-commit mode.
            cn.setAutoCommit(true);
        }
    }

    /**
     * 트랜잭션을 롤백하는 함수
     * @exception SQLException
     */
    public void cancelTx() throws SQLException {
        // Rollback errors are swallowed, and auto-commit is not switched back on here.
        try {
            // Connection이 있을 때 트랜젝션을 롤백한다.
        	if(cn != null) cn.rollback();
        } catch (SQLException ex) {
        }
    }

    /**
     * 생성된 Connection을 종료하기 위한 함수
     */
    public void close() {
        conn.Close(cn);
    }

    /**
     * 생성된 ResultSet을  종료하기 위한 함수
     * @param resultset ResultSet
     */
    public void close(ResultSet resultset) {
        try{
            if (resultset != null){
                resultset.close();
            }
        } catch(SQLException ex) {
        }
    }

    /**
     * 생성된 Statement를  종료하기 위한 함수
     * @param cs CallableStatement
     */
    public void close(CallableStatement cs) {
        try{
            if (cs != null){
                cs.close();
            }
        } catch (SQLException ex) {
        }
    }

    /** 
     * 생성된 ResultSet과 Statement, Connection을 종료하기 위한 함수
     * @param resultset ResultSet
     * @param cs CallableStatement
     */
    public void close(ResultSet resultset, CallableStatement cs) {
        // Closes in dependency order: result set, then statement, then the connection.
        this.close(resultset);
        if (cs != null) {
            this.close(cs);
        }

        conn.Close(cn);
    }
}
