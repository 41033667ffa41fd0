/*
 * Holds shared string constants: session attribute keys, result and return keys, and the accepted
 * values for page, cache and work types.
 */
package com.quavedex.framework.util;

/**
 * Except for USER_SESSION, every key here equals its own constant name (SESSION_USER_ID is
 * "SESSION_USER_ID"), while the page, cache and work type values are lower-case words.
 */
public class GLOBAL {
	// Session 정보
	public final static String USER_SESSION = "_UserSession";		// Session 사용자 정보
	public final static String SESSION_USER_ID = "SESSION_USER_ID";	//사용자ID
	public final static String SESSION_LANG_TYPE = "SESSION_LANG_TYPE";	//언어ID type
	public final static String SESSION_DEPT_CODE = "SESSION_DEPT_CODE";
	public final static String SESSION_BUSI_UNIT_TYPE = "SESSION_BUSI_UNIT_TYPE";
	public final static String SESSION_LEDGER_TYPE = "SESSION_LEDGER_TYPE";

	// Return 변수명
	public final static String RESULT_SET = "RESULT_SET";
	public final static String RETURN_CODE = "RETURN_CODE";
	public final static String RETURN_MESSAGE = "RETURN_MESSAGE";
	public final static String RETURN_DETAIL = "RETURN_DETAIL";

	// Page Type  value
	public final static String PAGE_TYPE_STATIC = "static";
	public final static String PAGE_TYPE_DYNAMIC = "dynamic";
	public final static String PAGE_TYPE_URL = "url";

	// Global 변수의 사용시 저장소 type  value
	public final static String CACHE_TYPE_GLOBAL = "global";
	public final static String CACHE_TYPE_LOCAL = "local";
	
	// Process 작업 type
	public final static String WORK_TYPE_START = "start";	// start process 수행
	public final static String WORK_TYPE_BEAN = "bean";	// bean process 수행
	public final static String WORK_TYPE_PAGE = "page";	// page process 수행
	public final static String WORK_TYPE_SWITCH = "switch";	// switch process 수행
	public final static String WORK_TYPE_TRANSACTION = "transaction";	//transaction process 수행
	
}
