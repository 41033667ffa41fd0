/*
 * Runs stored procedures through JDBC call escape strings and turns the cursors they return into
 * Java values through CommonVO: a single Object, a Map, a List of Maps, or a Map keyed by
 * caller-given names. Every method takes an already open Connection from the caller and never
 * commits or closes it; each closes only the statement and result set it opened, in a finally
 * block. Placeholder order is fixed per method family: the single-cursor select methods put the
 * cursor at 1 and IN values after it, the multi-cursor select methods put all cursors first and IN
 * values after them, and execute puts the cursor at 1, a VARCHAR message code at 2 and IN values
 * from 3. Any exception is logged and rethrown unchanged. No state is kept between calls besides
 * the logger.
 */
package com.quavedex.framework.db;

import com.quavedex.framework.util.CommonUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 타입 이름: CommonDAO2
 * 타입 설명: 데이터베이스 실행작업 공통 함수가 정의 되어 있습니다.
 * 첫 번째 OUT 파라미터(-10)는 커서로 받아 ResultSet으로 읽습니다.
 * </pre>
 */
public class CommonDAO2 {

    /**
     * Per-instance log4j logger named after the runtime class, so a subclass logs under its own
     * name; it is the only field this class has.
     */
    private final Logger log = Logger.getLogger(this.getClass());

    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수 파라미터 기능을 사용하지 않습니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @return Object
     * @exception Exception
     */
    public Object selectObject(Connection cn, String procedure) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Object result = null;

        try {
            StringBuffer sb = new StringBuffer();
            // Builds a call with exactly one placeholder, the cursor OUT at position 1; for
            // procedure "P" the string is "{call P(?)}". The procedure name is appended as given,
            // with no quoting.
            sb.append("{call ").append(procedure).append("(?").append(")}");
            // With a null connection nothing runs and the method returns null, the same value it
            // returns when the procedure yields no cursor.
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());
                // Registering type code -10 is what lets getObject(1) below be cast to ResultSet;
                // registration must come before execute.
                sm.registerOutParameter(1, -10);
                sm.execute();

                // The cursor arrives through the OUT parameter rather than from executeQuery, so
                // it can only be read with getObject after execute.
                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    result = CommonVO.ResultToObject(rs);
                }
            } 
        } catch (Exception e) {
            log.error(e);
            // The exception is rethrown unchanged so the caller decides about rollback; the
            // finally block closes the statement before it propagates.
            throw e;
        } finally {
            // The result set is closed before its statement, on success and on failure; the
            // connection stays open for the caller.
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }    
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수로 In 파라미터를 사용합니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param parameter In Parameter
     * @return Object
     * @exception Exception
     */
    public Object selectObject(Connection cn, String procedure, List<Object> parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Object result = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(?");
            // One extra placeholder per IN value after the cursor slot; a list of two values gives
            // "{call P(?,?,?)}". A null list throws NullPointerException here, which the catch
            // logs and rethrows.
            for(int i = 0; i < parameter.size(); i++) {
                sb.append(",?");
            }
            sb.append(")}");
            // The isDebugEnabled guard keeps the SQL and parameter strings from being built when
            // debug logging is off.
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString()); log.debug("Parameger: " + parameter);}
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());

                sm.registerOutParameter(1, -10);
                for(int i = 0; i < parameter.size(); i++) {
                    // IN values start at index 2 because index 1 is the cursor; each element is
                    // cast to String, so a non-String element raises ClassCastException while a
                    // null element is bound as a null string.
                    sm.setString(i + 2, (String)parameter.get(i));
                }

                sm.execute();

                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    result = CommonVO.ResultToObject(rs);
                }
            } 
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수 파라미터 기능을 사용하지 않습니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> selectHash(Connection cn, String procedure) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(?").append(")}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString());}
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());
                sm.registerOutParameter(1, -10);
                sm.execute();

                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    // CommonVO decides how the cursor's rows are folded into the returned Map.
                    result = CommonVO.ResultToHash(rs);
                }
            } 
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }    
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수로 In 파라미터를 사용합니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param parameter In Parameter
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> selectHash(Connection cn, String procedure, List<Object> parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(?");
            for(int i = 0; i < parameter.size(); i++) {
                sb.append(",?");
            }
            sb.append(")}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString()); log.debug("Parameger: " + parameter);}
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());

                sm.registerOutParameter(1, -10);
                for(int i = 0; i < parameter.size(); i++) {
                    // Same binding rule as the other single-cursor overloads: value i goes to
                    // index i + 2 and must be a String or null.
                    sm.setString(i + 2, (String)parameter.get(i));
                }

                sm.execute();

                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    result = CommonVO.ResultToHash(rs);
                }
            } 
            else {
                // Only this overload reports a missing connection, and only at debug level; it
                // still returns null.
                if(log.isDebugEnabled()){log.debug("database connection fail");}				    	
            }
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }   
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수 파라미터 기능을 사용하지 않습니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @return List<Map<String, Object>>
     * @exception Exception
     */
    public List<Map<String, Object>> selectList(Connection cn, String procedure) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        List<Map<String, Object>> result = null;

        try {
            StringBuffer sb = new StringBuffer();
            // The same single-cursor call as the other no-argument overloads, written as one
            // literal.
            sb.append("{call ").append(procedure).append("(?)}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString());}
            if(cn != null) {
                if(log.isDebugEnabled()){log.debug("prepareCall(x)");}
                sm = cn.prepareCall(sb.toString());
                sm.registerOutParameter(1, -10);

                if(log.isDebugEnabled()){log.debug("execute()");}
                sm.execute();

                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    // CommonVO.ResultToList builds the list from the cursor; a null cursor leaves
                    // the result null rather than an empty list.
                    result = CommonVO.ResultToList(rs);
                }
            } 
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수로 In 파라미터를 사용합니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param parameter In Parameter
     * @return List<Map<String, Object>>
     * @exception Exception
     */
    public List<Map<String, Object>> selectList(Connection cn, String procedure, List<Object> parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        List<Map<String, Object>> result = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(?");
            for(int i = 0; i < parameter.size(); i++) {
                sb.append(",?");
            }
            sb.append(")}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString()); log.debug("Parameger: " + parameter);}
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());

                sm.registerOutParameter(1, -10);
                for(int i = 0; i < parameter.size(); i++) {
                    sm.setString(i + 2, (String)parameter.get(i));
                }

                sm.execute();

                rs = (ResultSet)sm.getObject(1);
                if(rs != null) {
                    result = CommonVO.ResultToList(rs);
                }
            } 
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        // Null when the connection was null or the procedure returned no cursor.
        return result;
    }

    /**
     * SQL 실행 function으로 여러 개의 커서 OUT 파라미터를 읽는 공통함수 In 파라미터 기능을 사용하지 않습니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param tables table 파라미터
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> select(Connection cn, String procedure, String[] tables) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {
            StringBuffer sbParam = new StringBuffer();

            // One placeholder per table name, and every placeholder is a cursor OUT; this overload
            // binds no IN values.
            for (int i = 0; i < tables.length; i++) {
                sbParam.append(",?");
            }

            StringBuffer sb = new StringBuffer();
            // substring(1) drops the leading comma, so tables must hold at least one name; with
            // {"A_LIST","B_CNT"} the string is "{call P(?,?)}".
            sb.append("{call ").append(procedure).append("(").append(sbParam.toString().substring(1)).append(")}");
            if(log.isDebugEnabled()){
                log.debug("SQL: " + sb.toString());
                log.debug("Table Count: " + tables.length);
                if(tables.length > 0) {
                    StringBuffer sbTables = new StringBuffer();
                    for (int i = 0; i < tables.length; i++) {
                        sbTables.append(",").append(tables[i]);
                    }
                    log.debug("Table: " + sbTables.substring(1));
                }
            }
            if(log.isDebugEnabled()){log.debug("db connect: " + (cn != null));}
            if(cn != null) {
                if(log.isDebugEnabled()){log.debug("cn.prepareCall(x)");}
                sm = cn.prepareCall(sb.toString());
                for(int j = 0; j < tables.length; j++) {
                    // Cursor positions follow the order of tables, so tables[k] names the cursor
                    // at index k + 1.
                    sm.registerOutParameter(j + 1, -10);
                }

                if(log.isDebugEnabled()){log.debug("sm.execute() start");}
                sm.execute();
                if(log.isDebugEnabled()){log.debug("sm.execute() end");}

                // All cursors are read back in the same order after a single execute, and each
                // non-null one is closed right after it is converted.
                for (int k = 0; k < tables.length; k++) {
                    rs = (ResultSet)sm.getObject(k + 1);

                    if(rs != null) {
                        // The map is created only when a cursor is found, so if every cursor is
                        // null the method returns null rather than an empty map.
                        if (result == null) {
                            result = new HashMap<String, Object>();
                        }

                        // 테이블 이름의 접미사(LIST, CNT, OBJ)에 따라 결과 형태를 정한다.
                        if (tables[k].toUpperCase().endsWith("LIST")) {
                            // The suffix test is case-insensitive but the map key keeps the
                            // caller's spelling; LIST is tested first, so a name ending in LIST
                            // never reaches the CNT and OBJ tests.
                            result.put(tables[k], CommonVO.ResultToList(rs));
                        } else {
                            if (tables[k].toUpperCase().endsWith("CNT") || tables[k].toUpperCase().endsWith("OBJ")) {
                                if (tables[k].toUpperCase().endsWith("CNT")) {
                                    // A CNT cursor is first reduced to one value by ResultToObject
                                    // and then stored as CommonUtil.getLong converts it, so
                                    // "TOTAL_CNT" maps to a numeric count rather than a row.
                                    result.put(tables[k], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                                } else {
                                    result.put(tables[k], CommonVO.ResultToObject(rs));
                                }
                            } else {
                                // Any other ending, such as "DETAIL", falls back to ResultToHash.
                                result.put(tables[k], CommonVO.ResultToHash(rs));
                            }
                        }
                        rs.close();
                    }
                }
            } 
            else {
                // With a null connection only a debug line is written and null is returned.
                if(log.isDebugEnabled()){log.debug("cn.prepareCall(x)");}
            }
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }
    /**
     * SQL 실행 function으로 여러 개의 커서 OUT 파라미터를 읽는 공통함수로 In 파라미터를 사용합니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param tables Table Parameter
     * @param parameter In Parameter
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> select(Connection cn, String procedure, String[] tables, List<Object> parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {
            StringBuffer sbParam = new StringBuffer();

            for (int i = 0; i < tables.length; i++) {
                sbParam.append(",?");
            }
            // IN placeholders come after all cursor placeholders; tables {"A_LIST","B_CNT"} with
            // one value gives "{call P(?,?,?)}". Since either loop supplies the leading comma, at
            // least one table or one value is needed before substring(1).
            for (int i = 0; i < parameter.size(); i++) {
                sbParam.append(",?");
            }

            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(").append(sbParam.toString().substring(1)).append(")}");
            if(log.isDebugEnabled()){
                log.debug("SQL: " + sb.toString());
                log.debug("Parameger: " + parameter);
                log.debug("Table Count: " + tables.length);
                if(tables.length > 0) {
                    StringBuffer sbTables = new StringBuffer();
                    for (int i = 0; i < tables.length; i++) {
                        sbTables.append(",").append(tables[i]);
                    }
                    log.debug("Table: " + sbTables.substring(1));
                }
                log.debug("Parameter Count: " + parameter.size());
                log.debug("Parameter: " + parameter.toString());
            }
            if(cn != null) {
                sm = cn.prepareCall(sb.toString());

                for(int j = 0; j < tables.length; j++) {
                    sm.registerOutParameter(j + 1, -10);
                }

                for(int j = 0; j < parameter.size(); j++) {
                    // The IN index is offset by tables.length: with two tables the first value
                    // goes to index 3. Values are cast to String as in the single-cursor
                    // overloads.
                    sm.setString(j + tables.length + 1, (String)parameter.get(j));
                }

                sm.execute();

                for (int k = 0; k < tables.length; k++) {
                    rs = (ResultSet)sm.getObject(k + 1);

                    if(rs != null) {
                        if (result == null) {
                            result = new HashMap<String, Object>();
                        }

                        // 테이블 이름의 접미사(LIST, CNT, OBJ)에 따라 결과 형태를 정한다.
                        if (tables[k].toUpperCase().endsWith("LIST")) {
                            // The same suffix rules as the overload without IN values decide
                            // whether each cursor becomes a list, a count, an object or a map.
                            result.put(tables[k], CommonVO.ResultToList(rs));
                        } else {
                            if (tables[k].toUpperCase().endsWith("CNT") || tables[k].toUpperCase().endsWith("OBJ")) {
                                if (tables[k].toUpperCase().endsWith("CNT")) {
                                    result.put(tables[k], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                                } else {
                                    result.put(tables[k], CommonVO.ResultToObject(rs));
                                }
                            } else {
                                result.put(tables[k], CommonVO.ResultToHash(rs));
                            }
                        }
                        rs.close();
                    }
                }
            } 
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return result;
    }

    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수 파라미터 기능을 사용하지 않습니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;
        String msgCode = null;

        try {
            StringBuffer sb = new StringBuffer();
            // Two placeholders: the cursor at 1 and a VARCHAR message code at 2.
            sb.append("{call ").append(procedure).append("(?,?)}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString());}

            // Unlike the select methods, the connection is not checked; a null cn throws
            // NullPointerException, which is logged and rethrown.
            sm = cn.prepareCall(sb.toString());
            sm.registerOutParameter(1, -10);
            sm.registerOutParameter(2, Types.VARCHAR);

            if(log.isDebugEnabled()){log.debug("execute()");}
            sm.execute();

            rs = (ResultSet)sm.getObject(1);
            // The cast relies on the driver returning a String for the VARCHAR OUT registered
            // above.
            msgCode = (String)sm.getObject(2);

            // Whenever the call and both reads succeed the map is built with two keys: RESULT_SET
            // with ResultToHash of the cursor, and MSG_CODE with the message string.
            hm = new HashMap<String, Object>();
            hm.put("RESULT_SET", CommonVO.ResultToHash(rs));
            hm.put("MSG_CODE", msgCode);
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }
        return hm;
    }
    /**
     * SQL 실행 function으로 실제 데이터를 처리 하는 공통함수로 In 파라미터를 사용합니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param parameter In Parameter
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure, List<Object> parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;
        String msgCode = null;

        try {
            StringBuffer sb = new StringBuffer();
            // The fixed prefix reserves positions 1 and 2 for the two OUT values; two IN values
            // give "{call P(?,?,?,?)}".
            sb.append("{call ").append(procedure).append("(?,?");
            for(int i = 0; i < parameter.size(); i++) {
                sb.append(",?");
            }
            sb.append(")}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString()); log.debug("Parameger: " + parameter);}

            sm = cn.prepareCall(sb.toString());

            sm.registerOutParameter(1, -10);
            sm.registerOutParameter(2, Types.VARCHAR);
            for(int i = 0; i < parameter.size(); i++) {
                // IN values start at 3 and are bound with setObject, so unlike the select methods
                // they need not be Strings; any type the driver accepts works.
                sm.setObject(i + 3, parameter.get(i));
            }

            if(log.isDebugEnabled()){log.debug("execute()");}
            sm.execute();

            rs = (ResultSet)sm.getObject(1);
            msgCode = (String)sm.getObject(2);

            hm = new HashMap<String, Object>();
            hm.put("RESULT_SET", CommonVO.ResultToHash(rs));
            hm.put("MSG_CODE", msgCode);
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }

        return hm;
    }
    /**
     * 파라미터 목록마다 procedure를 한번씩 실행하고 마지막 실행 결과를 돌려주는 공통함수입니다.
     *
     * @param cn database connection
     * @param procedure procedure 이름
     * @param parameter In Parameter 목록
     * @return Map<String, Object>
     * @exception Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure, List<Object>[] parameter) throws Exception {
        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;
        String msgCode = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("{call ").append(procedure).append("(?,?");
            // The placeholder count comes from the first list only, so every list must have that
            // same size and the array must not be empty; an empty array throws
            // ArrayIndexOutOfBoundsException here.
            for(int i = 0; i < parameter[0].size(); i++) {
                sb.append(",?");
            }
            sb.append(")}");
            if(log.isDebugEnabled()){log.debug("SQL: " + sb.toString()); log.debug("Parameger: " + parameter);}
            for (int i = 0; i < parameter.length; i++) {
                // The cursor and statement of the list before are closed before the next call.
                if(rs != null) {
                    rs.close();
                }
                if(sm != null) {
                    sm.close();
                }
                // A fresh statement is prepared for each list, all on the caller's connection, so
                // whether the calls commit together depends on the connection's auto-commit
                // setting.
                sm = cn.prepareCall(sb.toString());
                sm.registerOutParameter(1, -10);
                sm.registerOutParameter(2, Types.VARCHAR);
                for(int j = 0; j < parameter[i].size(); j++) {
                    sm.setObject(j + 3, parameter[i].get(j));
                }
                if(log.isDebugEnabled()){log.debug("execute()");}
                sm.execute();
                // Each pass overwrites rs and msgCode, so earlier cursors are never converted and
                // only the last call's cursor and message survive the loop.
                rs = (ResultSet)sm.getObject(1);
                msgCode = (String)sm.getObject(2);
            }
            hm = new HashMap<String, Object>();
            // With three lists, the returned RESULT_SET and MSG_CODE come from the third call
            // only.
            hm.put("RESULT_SET", CommonVO.ResultToHash(rs));
            hm.put("MSG_CODE", msgCode);           
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            if(rs != null) {
                rs.close();
            }
            if(sm != null) {
                sm.close();
            }
        }
        return hm;
    }
}
