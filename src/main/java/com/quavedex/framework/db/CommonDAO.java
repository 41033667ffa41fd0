/*
 * Runs stored procedures over a JDBC Connection supplied by the caller, using JDBC call escape
 * syntax, and converts the results into the shapes callers want by passing each ResultSet to the
 * CommonVO converters. Each public method follows one path: build the call string with one of the
 * two getSQL overloads, prepare a CallableStatement, bind any list values by position, execute,
 * read one or more results, then close the ResultSet and statement in finally. The connection is
 * never opened, committed or closed here, so its lifecycle stays with the caller. When debug is
 * enabled, each execute is bracketed by ExecutionTime start and end calls.
 */
package com.quavedex.framework.db;

import com.quavedex.framework.util.CommonUtil;
import com.quavedex.framework.util.ExecutionTime;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stored Procedure 를 호출하고 결과 Set 을 Object, Map, List 형태로 변환하는 DAO
 */
public class CommonDAO {

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name. Every
     * debug block below, including the timer calls, runs only when this logger has debug enabled.
     */
    private final Logger log = Logger.getLogger(getClass());

    /**
     * Procedure 실행후 결과를 Object 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @return
     * @throws Exception
     */
    public Object selectObject(Connection cn, String procedure) throws Exception {

        // Both handles start as null so that the finally block can tell which ones were actually
        // opened before an exception.
        CallableStatement sm = null;
        ResultSet rs = null;
        Object result = null;

        try {

            // Without parameters the call string has no parentheses; for example, procedure
            // "GET_USER" becomes "{call GET_USER}".
            String sql = getSQL(procedure);

            // With a null connection nothing is executed and the method returns null, the same
            // value it returns when the call produces no result set.
            if (cn != null) {

                sm = cn.prepareCall(sql);

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    // The timer is started only under debug, and the matching endTimer call after
                    // execute sits under the same check.
                    ExecutionTime.startTimer();
                }

                // execute() is used rather than executeQuery(), so a procedure whose first result
                // is an update count does not throw; in that case getResultSet returns null and no
                // conversion happens.
                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                // Only the first result is read. Any further result sets the procedure returns are
                // ignored and released when the statement closes.
                rs = sm.getResultSet();

                if (rs != null) {

                    // Conversion happens while the ResultSet is still open; the finally block
                    // closes it only after CommonVO has consumed it.
                    result = CommonVO.ResultToObject(rs);

                } // if

            } // if

        } catch (Exception e) {
            // Exceptions are rethrown unchanged, so the only effect of this try is the cleanup in
            // finally.
            throw e;
        } finally {

            // The ResultSet is closed before its statement, and both closes run whether execute
            // succeeded or threw.
            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 Object 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @param parameter
     * @return
     * @throws Exception
     */
    public Object selectObject(Connection cn, String procedure,
                               List<Object> parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Object result = null;

        try {

            // The placeholder count comes from the list size; for example, three values give
            // "{call NAME(?,?,?)}". A null list fails here with a NullPointerException before any
            // database work.
            String sql = getSQL(procedure, parameter.size());

            if (log.isDebugEnabled()) {
                log.debug("PARAMETER COUNT : " + parameter.size());
                // Every value in the list is written to the debug log through its toString.
                log.debug("PARAEMTER       : " + parameter);
            }

            if (cn != null) {

                sm = cn.prepareCall(sql);

                for (int i = 0; i < parameter.size(); i++) {

                    // JDBC parameter indexes start at 1, so list element i goes to placeholder
                    // i+1. setObject lets the driver map each Java value to an SQL type.
                    sm.setObject(i + 1, parameter.get(i));

                } // for

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                rs = sm.getResultSet();

                if (rs != null) {

                    // Uses the same Object conversion as the parameterless overload; the two
                    // differ only in how placeholders are built and values are bound.
                    result =  CommonVO.ResultToObject(rs);

                } // if

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 Map 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @return
     * @throws Exception
     */
    public Map<String, Object> selectHash(Connection cn, String procedure) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {

            String sql = getSQL(procedure);

            if (cn != null) {

                sm = cn.prepareCall(sql);

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                rs = sm.getResultSet();

                if (rs != null) {

                    // With a null connection, or no result set, this returns null rather than an
                    // empty map, so callers must check for null before reading keys.
                    result =  CommonVO.ResultToHash(rs);

                } // if

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 Map 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @param parameter
     * @return
     * @throws Exception
     */
    public Map<String, Object> selectHash(Connection cn, String procedure,
                                          List<Object> parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {

            String sql = getSQL(procedure, parameter.size());

            if (log.isDebugEnabled()) {
                log.debug("PARAMETER COUNT : " + parameter.size());
                log.debug("PARAEMTER       : " + parameter);
            }

            if (cn != null) {

                sm = cn.prepareCall(sql);

                for (int i = 0; i < parameter.size(); i++) {

                    // Binding follows list order, so the list must match the procedure's parameter
                    // order; positions are used, not names.
                    sm.setObject(i + 1, parameter.get(i));

                } // for

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                rs = sm.getResultSet();

                if (rs != null) {

                    result =  CommonVO.ResultToHash(rs);

                } // if

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 List 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> selectList(Connection cn, String procedure) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        List<Map<String, Object>> result = null;

        try {

            String sql = getSQL(procedure);

            if (cn != null) {

                sm = cn.prepareCall(sql);

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                rs = sm.getResultSet();

                if (rs != null) {

                    // The result set is converted to a List of Maps by CommonVO. A null return
                    // means no connection or no result set; it is not an empty list.
                    result = CommonVO.ResultToList(rs);

                } // if

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 List 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @param parameter
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> selectList(Connection cn, String procedure,
                                                List<Object> parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        List<Map<String, Object>> result = null;

        try {

            String sql = getSQL(procedure, parameter.size());

            if (log.isDebugEnabled()) {
                log.debug("PARAMETER COUNT : " + parameter.size());
                log.debug("PARAEMTER       : " + parameter);
            }

            if (cn != null) {

                sm = cn.prepareCall(sql);

                for (int i = 0; i < parameter.size(); i++) {

                    sm.setObject(i + 1, parameter.get(i));

                } // for

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                rs = sm.getResultSet();

                if (rs != null) {

                    // Same List conversion as the parameterless overload, applied to the first
                    // result of the call with bound values.
                    result = CommonVO.ResultToList(rs);

                } // if

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            // Closing here also covers the case where conversion threw partway through reading
            // rows.
            if (rs != null) {
                rs.close();
            } // if

            if (sm != null) {
                sm.close();
            } // if

        } // finally

        return result;
    }

    /**
     * 여러 결과 Set 을 반환하는 Procedure 를 Parameter 없이 호출한다.
     * 각 결과 Set 은 tables 에 지정된 이름으로 Map 에 담긴다.
     * 이름이 "LIST" 로 끝나면 List, "CNT" 로 끝나면 Long, "OBJ" 로 끝나면 Object, 그 외에는 Map 으로 변환한다.
     * 결과 Set 이 부족하면 해당 이름에는 null 이 담긴다.
     *
     * @param cn
     * @param procedure
     * @param tables
     * @return
     * @throws Exception
     */
    public Map<String, Object> select(Connection cn, String procedure, String[] tables)
            throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {

            // This overload always calls the procedure without arguments, so tables only labels
            // the results and never affects the call string.
            String sql = getSQL(procedure);

            if (log.isDebugEnabled()) {
                log.debug("TABLE COUNT     : " + tables.length);
                StringBuffer sbTables = new StringBuffer();
                for (int i = 0; i < tables.length; i++)
                    sbTables.append(",").append(tables[i]);
                // The loop puts a comma before every name and substring(1) drops the first one;
                // for example, {"userList","totalCnt"} logs "userList,totalCnt". Here and below,
                // tables must hold at least one name.
                log.debug("TABLE NAME      : " + sbTables.substring(1));
            }

            if (log.isDebugEnabled())
                log.debug("db connect: " + (cn != null));

            if (cn != null) {

                sm = cn.prepareCall(sql);

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                // 변수 셋팅
                result = new HashMap<String, Object>();
                // The result map is created only after execute succeeds, so on failure the
                // exception propagates and no partial map is returned.
                rs = sm.getResultSet();

                // Because toUpperCase is applied first, "orderList" and "ORDERLIST" both match.
                // LIST is tested before CNT and OBJ, so each name takes exactly one branch, and a
                // name matching none becomes a Map.
                if (tables[0].toUpperCase().endsWith("LIST")) {
                    result.put(tables[0], CommonVO.ResultToList(rs));
                } else if (tables[0].toUpperCase().endsWith("CNT")) {
                    // A count result is first read through ResultToObject, and CommonUtil.getLong
                    // then turns that value into the stored number.
                    result.put(tables[0], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                } else if (tables[0].toUpperCase().endsWith("OBJ")) {
                    result.put(tables[0], CommonVO.ResultToObject(rs));
                } else {

                    result.put(tables[0], CommonVO.ResultToHash(rs));
                }

                // Later names are matched to later results in order: tables[k] receives the k-th
                // result after the first. The array must therefore list names in the order the
                // procedure emits its result sets.
                for (int k = 1; k < tables.length; k++) {

                    // getMoreResults closes the current ResultSet by default and returns false
                    // when the next result is an update count or there are none. As a result, only
                    // the most recently opened ResultSet is left for finally to close.
                    if (sm.getMoreResults()) {
                        rs = sm.getResultSet();
                        if (tables[k].toUpperCase().endsWith("LIST")) {
                            result.put(tables[k], CommonVO.ResultToList(rs));
                        } else if (tables[k].toUpperCase().endsWith("CNT")) {
                            result.put(tables[k], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                        } else if (tables[k].toUpperCase().endsWith("OBJ")) {
                            result.put(tables[k], CommonVO.ResultToObject(rs));
                        } else {

                            result.put(tables[k], CommonVO.ResultToHash(rs));
                        }
                    } else {
                        // A missing result still gets its key, mapped to null, so containsKey is
                        // true for every name in tables; for example, three names and two result
                        // sets give the third name null.
                        result.put(tables[k], null);
                    } // if

                } // for

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * 여러 결과 Set 을 반환하는 Procedure 를 Parameter 와 함께 호출한다.
     * 각 결과 Set 은 tables 에 지정된 이름으로 Map 에 담긴다.
     * 이름이 "LIST" 로 끝나면 List, "CNT" 로 끝나면 Long, "OBJ" 로 끝나면 Object, 그 외에는 Map 으로 변환한다.
     * 결과 Set 이 부족하면 해당 이름에는 null 이 담긴다.
     *
     * @param cn
     * @param procedure
     * @param tables
     * @param parameter
     * @return
     * @throws Exception
     */
    public Map<String, Object> select(Connection cn, String procedure, String[] tables,
                                      List<Object> parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> result = null;

        try {

            // Placeholders come from parameter.size(), as in the single-result overloads; tables
            // plays no part in the call string.
            String sql = getSQL(procedure, parameter.size());

            if (log.isDebugEnabled()) {
                log.debug("PARAMETER COUNT : " + parameter.size());
                log.debug("PARAMETER       : " + parameter);

                log.debug("TABLE COUNT     : " + tables.length);
                StringBuffer sbTables = new StringBuffer();
                for (int i = 0; i < tables.length; i++)
                    sbTables.append(",").append(tables[i]);
                log.debug("TABLE NAME      : " + sbTables.substring(1));
            }

            if (cn != null) {

                sm = cn.prepareCall(sql);

                for (int i = 0; i < parameter.size(); i++) {

                    // Values are bound before execute; the tables array is read only after
                    // execution, to label the results.
                    sm.setObject(i + 1, parameter.get(i));

                } // for

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.MilliSecondMode) + "]");

                // 변수 셋팅
                result = new HashMap<String, Object>();
                rs = sm.getResultSet();

                // Same suffix dispatch as the parameterless overload; both copies must be changed
                // together to keep the naming rules identical.
                if (tables[0].toUpperCase().endsWith("LIST")) {
                    result.put(tables[0], CommonVO.ResultToList(rs));
                } else if (tables[0].toUpperCase().endsWith("CNT")) {
                    result.put(tables[0], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                } else if (tables[0].toUpperCase().endsWith("OBJ")) {
                    result.put(tables[0], CommonVO.ResultToObject(rs));
                } else {

                    result.put(tables[0], CommonVO.ResultToHash(rs));
                }

                // If a name appears twice in tables, both results go to one key, so the later
                // result replaces the earlier one in the map.
                for (int k = 1; k < tables.length; k++) {

                    if (sm.getMoreResults()) {
                        rs = sm.getResultSet();
                        if (tables[k].toUpperCase().endsWith("LIST")) {
                            result.put(tables[k], CommonVO.ResultToList(rs));
                        } else if (tables[k].toUpperCase().endsWith("CNT")) {
                            result.put(tables[k], CommonUtil.getLong(CommonVO.ResultToObject(rs)));
                        } else if (tables[k].toUpperCase().endsWith("OBJ")) {
                            result.put(tables[k], CommonVO.ResultToObject(rs));
                        } else {

                            result.put(tables[k], CommonVO.ResultToHash(rs));
                        }
                    } else {
                        // A short run of results gives null for the remaining names instead of an
                        // exception.
                        result.put(tables[k], null);
                    } // if
                } // for

            } // if

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return result;
    }

    /**
     * Procedure 실행후 결과를 Map 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @return
     * @throws Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;

        try {

            String sql = getSQL(procedure);

            // Unlike the select methods, there is no null check on cn here, so a null connection
            // fails at prepareCall with a NullPointerException.
            sm = cn.prepareCall(sql);

            if (log.isDebugEnabled()) {
                log.debug("execute()");
                ExecutionTime.startTimer();
            }

            sm.execute();

            if (log.isDebugEnabled())
                log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.SecondMode) + "]");

            rs = sm.getResultSet();

            hm = new HashMap<String, Object>();
            // The first result set is stored under "returnData" as a Map.
            hm.put("returnData", CommonVO.ResultToHash(rs));

            // A second result set, if the procedure returns one, is stored under "returnCode".
            // Without it the key is absent rather than null, unlike the select methods, which
            // store null for missing results.
            if (sm.getMoreResults()) {

                rs = sm.getResultSet();

                hm.put("returnCode", CommonVO.ResultToHash(rs));

            } // if

            // Closing inside try as well as in finally is allowed because JDBC makes close on an
            // already closed ResultSet or Statement a no-op.
            rs.close();
            sm.close();

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return hm;
    }

    /**
     * Procedure 실행후 결과를 Map 형태로 예상하는 경우
     *
     * @param cn
     * @param procedure
     * @param parameter
     * @return
     * @throws Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure,
                                       List<Object> parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;

        try {

            // The placeholder count follows the list size, so the list must have exactly as many
            // values as the procedure takes.
            String sql = getSQL(procedure, parameter.size());

            if (log.isDebugEnabled()) {
                log.debug("PARAMETER COUNT : " + parameter.size());
                log.debug("PARAMETER       : " + parameter);
            }

            sm = cn.prepareCall(sql);

            for (int i = 0; i < parameter.size(); i++) {

                // Binding is positional, as in the select methods: element i fills placeholder
                // i+1.
                sm.setObject(i + 1, parameter.get(i));

            } // for

            if (log.isDebugEnabled()) {
                log.debug("before execute()");
                ExecutionTime.startTimer();
            }

            sm.execute();

            if (log.isDebugEnabled())
                log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.SecondMode) + "]");

            rs = sm.getResultSet();

            hm = new HashMap<String, Object>();
            // The map layout matches the parameterless execute: "returnData" always present,
            // "returnCode" only when a second result set exists.
            hm.put("returnData", CommonVO.ResultToHash(rs));

            if (sm.getMoreResults()) {

                rs = sm.getResultSet();

                hm.put("returnCode", CommonVO.ResultToHash(rs));

            } // if

            rs.close();
            sm.close();

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return hm;
    }

    /**
     * 다중 Record 의 Procedure 실행
     *
     * @param cn
     * @param procedure
     * @param parameter
     * @return
     * @throws Exception
     */
    public Map<String, Object> execute(Connection cn, String procedure,
                                       List<Object>[] parameter) throws Exception {

        CallableStatement sm = null;
        ResultSet rs = null;
        Map<String, Object> hm = null;

        try {

            // One call string is built from the first row's size and reused for every row, so each
            // row must hold the same number of values as parameter[0]; for example, three rows of
            // two values each run "{call NAME(?,?)}" three times. An empty array fails here on
            // parameter[0].
            String sql = getSQL(procedure, parameter[0].size());

            if (log.isDebugEnabled()) {
                for (int j = 0; j < parameter.length; j++) {
                    log.debug("PARAEMTER " + j + " : " + parameter[j]);
                } // for
            } // if

            // Rows run one after another on the same connection. Whether they commit together
            // depends on the connection's auto-commit setting, which this method leaves untouched.
            for (int i = 0; i < parameter.length; i++) {

                // The result set and statement of the row before are closed before the next call.
                if (rs != null) {
                    // The previous row's result set and statement are closed first, so at most one
                    // statement is open at a time.
                    rs.close();
                }

                if (sm != null) {
                    sm.close();
                }

                // A new CallableStatement is prepared for each row, and clearParameters runs
                // before this row's values are set.
                sm = cn.prepareCall(sql);
                sm.clearParameters();

                for (int j = 0; j < parameter[i].size(); j++) {

                    sm.setObject(j + 1, parameter[i].get(j));

                } // for

                if (log.isDebugEnabled()) {
                    log.debug("before execute()");
                    ExecutionTime.startTimer();
                }

                sm.execute();

                if (log.isDebugEnabled())
                    log.debug("after execute() [time: " + ExecutionTime.endTimer(ExecutionTime.SecondMode) + "]");

                // Only the current row's result set is kept; it is closed at the top of the next
                // iteration or after the loop.
                rs = sm.getResultSet();
            } // for

            // The returned map describes only the last row's call: its first result set as
            // "returnData" and its second, if any, as "returnCode". Results from earlier rows are
            // discarded.
            hm = new HashMap<String, Object>();
            hm.put("returnData", CommonVO.ResultToHash(rs));

            // getMoreResults advances the last row's statement, closing the result set just
            // converted under "returnData".
            if (sm.getMoreResults()) {

                rs = sm.getResultSet();

                hm.put("returnCode", CommonVO.ResultToHash(rs));

            } // if

            rs.close();
            sm.close();

        } catch (Exception e) {
            throw e;
        } finally {

            if (rs != null) {
                rs.close();
            }

            if (sm != null) {
                sm.close();
            }

        } // finally

        return hm;
    }

    /**
     * Builds the JDBC call escape for a procedure with no arguments; for example, "SP_X" gives
     * "{call SP_X}". The name is concatenated exactly as passed.
     */
    private String getSQL(String procedure) {

        StringBuffer sbParam = new StringBuffer();

        sbParam.append("{call ").append(procedure).append("}");

        if (log.isDebugEnabled()) {
            log.debug("SQL : " + sbParam.toString());
            log.debug("PARAEMTER : NONE");
        }

        return sbParam.toString();

    }

    /**
     * Appends one "?" per parameter, with a comma before every one except the first: size 2 gives
     * "{call SP_X(?,?)}", and size 0 gives "{call SP_X()}".
     */
    private String getSQL(String procedure, int paramSize) {

        StringBuffer sbParam = new StringBuffer();

        sbParam.append("{call ").append(procedure).append("(");

        for (int i = 0; i < paramSize; i++) {

            if (i == 0)
                sbParam.append("?");
            else
                sbParam.append(",?");
        }

        sbParam.append(")}");

        if (log.isDebugEnabled())
            log.debug("SQL : " + sbParam.toString());

        return sbParam.toString();

    }

}
