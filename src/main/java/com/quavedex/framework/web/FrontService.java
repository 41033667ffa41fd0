/*
 * Runs each request through a workflow that is read from XML files and kept in memory. The servlet
 * path picks the workflow, and the "method" parameter picks a map of named works inside it.
 * Starting at the work named "start", a loop follows each work's workNext: start works check the
 * session, bean works run a CommandServlet with optional caching and transactions, switch works
 * branch on a request parameter, transaction works begin, commit or roll back, and a page work
 * ends the loop with a forward target. One ConnectionManager per request is shared by all works,
 * committed at the end, rolled back on an exception and always closed.
 */
package com.quavedex.framework.web;

import com.quavedex.framework.bean.BeanFactory;
import com.quavedex.framework.bean.CommandServlet;
import com.quavedex.framework.db.ConnectionManager;
import com.quavedex.framework.util.CommonUtil;
import com.quavedex.framework.util.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FrontService extends HttpServlet {

	private static final long serialVersionUID = 8858574609433409355L;
	private final Logger log = Logger.getLogger(getClass());
	/**
	 * MENU and SCREEN name servlet-context attributes; SCREEN is read by dynamic pages as a list
	 * of maps carrying SCREEN_ID and SCREEN_URL.
	 */
	private static String MENU = "MENU";
	private static String SCREEN = "SCREEN";
	/**
	 * Requests read this map without locking and loadWorkflow replaces it whole; volatile makes
	 * the new map visible to request threads as soon as it is assigned.
	 */
	private volatile Map<String, Object> workflow;

	private String errorPage;
	private String errorPageXML;
	private String workflowPath;
	private String sessionPage;

	/*
	 * Reads the configured pages and loads the workflow definitions.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		log.info("init");
		// workflowPath is a servlet init parameter, while the three page paths are context-wide
		// init parameters shared with other servlets.
		workflowPath = config.getInitParameter("workflowPath");
		sessionPage = config.getServletContext().getInitParameter("sessionPage");
		errorPage = config.getServletContext().getInitParameter("errorPage");
		errorPageXML = config.getServletContext().getInitParameter("errorPageXML");
		if (log.isDebugEnabled()) {
			log.debug("workflow path: " + workflowPath);
		}
		// The workflows load before super.init stores the config, so loadWorkflow must not use
		// getServletConfig or getServletContext.
		loadWorkflow(workflowPath);
		super.init(config);
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("start servlet service ===========================================================");

		boolean isEndWork = false;
		int loopCnt = 0;
		// Every walk begins at the work keyed "start", so each works map needs an entry under that
		// name or the request ends on the E002 error page.
		String workNext = "start";
		String workType = "";
		String workPage = "";
		String pageType = "";
		String workException = "";

		String servletPath = request.getServletPath();
		String realPath = getServletContext().getRealPath(servletPath);
		// The action name is the servlet path with every slash and ".do" removed, so "/order.do"
		// gives "order", which is the key into workflow.
		String mainwork = servletPath.replace("/", "").replace(".do", "");
		String method = "";
		String call = "";
		String menuId = "";
		String screenId = "";

		String dataName = "";
		String dataCache = "";

		// conn and cn are shared by every work in this request; cn stays null until a transaction
		// work or a transactional bean opens a connection.
		ConnectionManager conn = null;
		Connection cn = null;
		CommandServlet bean = null;

		// Once a bean has reported a return code this stays true for the rest of the walk and
		// decides which later beans still run.
		boolean isError = false;

		try {
			method = request.getParameter("method");
			call = request.getParameter("call");
			screenId = request.getParameter("screenId");

			/*
			 * Without a method parameter the default method is used.
			 */
			if (CommonUtil.nullOrEmpty(method)) {
				method = "default";
			}

			/*
			 * The reload action reloads the workflow definitions.
			 */
			if ("reload".equals(mainwork)) {
				
				reloadWorkflow(getServletContext());
				// After a reload the request is forwarded to the context root instead of running a
				// workflow.
				request.getRequestDispatcher("/").forward(request, response);
				return;

			} else {

				if (log.isDebugEnabled()) {

					log.debug("remoteAddr   : " + request.getRemoteAddr());
					log.debug("action       : " + mainwork);
					log.debug("method       : " + method);
					log.debug("servletPath(): " + servletPath);
					log.debug("contextPath(): " + request.getContextPath());
					log.debug("realPath     : " + realPath);

					StringBuffer sbParamKey = new StringBuffer();
					StringBuffer sbParamValue = new StringBuffer();
					ServletRequestWrapper wrapper = new ServletRequestWrapper(request);
					Map<String, Object> map = wrapper.getParameterMap();
					// Only the first value of a multi-valued parameter is logged, and the leading
					// comma is cut off by substring(1) below.
					for (String key : map.keySet()) {
						String values[] = (String[]) map.get(key);
						sbParamKey.append(",").append(key);
						sbParamValue.append(",").append(values[0]);
					}
					if (sbParamKey != null && sbParamKey.toString().length() > 0) {
						log.debug("Request Parameter Key   : " + sbParamKey.toString().substring(1));
					}
					if (sbParamValue != null && sbParamValue.toString().length() > 0) {
						log.debug("Request Parameter Value : " + sbParamValue.toString().substring(1));
					}
					log.debug("Request Parameter [get] : " + request.getQueryString());
				}

				/*
				 * Run the works of the requested workflow
				 */
				Map<String, Object> wf = (Map<String, Object>) workflow.get(mainwork);
				// When no workflow matches the action, nothing is forwarded after the commit step
				// below.
				if (wf != null) {
					// An unknown method gives null works, which the first pass of the loop turns
					// into E002.
					Map<String, Object> works = (Map<String, Object>) wf.get(method);
					if (log.isDebugEnabled()) {
						log.debug("get works from memory : " + works);
					}

					workLoop:
					do {

						/*
						 * Stop after 100 steps to avoid an endless workflow
						 */
						loopCnt++;
						// The counter grows on every pass, including skipped beans and switches,
						// so a cycle such as a switch whose branch leads back to itself ends on
						// the 101st pass with E006.
						if (loopCnt > 100) {
							String errorMessage = CommonUtil.getMessage(request, "E006");
							request.setAttribute("RETURN_CODE", "E006");
							request.setAttribute("RETURN_MESSAGE", errorMessage);
							request.setAttribute("RETURN_DETAIL", "METHOD: " + method + "  > ACTION: " + workNext);
							workPage = "xml".equals(call) ? errorPageXML : errorPage;
							log.warn(errorMessage);
							break workLoop;
						}

						if (works == null || works.size() == 0) {
							String errorMessage = CommonUtil.getMessage(request, "E002");
							request.setAttribute("RETURN_CODE", "E002");
							request.setAttribute("RETURN_MESSAGE", errorMessage);
							request.setAttribute("RETURN_DETAIL", "METHOD: " + method + "  > ACTION: " + workNext);
							workPage = "xml".equals(call) ? errorPageXML : errorPage;
							log.warn(errorMessage);
							break workLoop;
						}

						// A workNext that names no work, including null or the empty string left
						// by a switch with no match and no workNextElse, lands here as E002.
						Map<String, Object> work = (Map<String, Object>) works.get(workNext);
						if (work == null || work.size() == 0) {
							String errorMessage = CommonUtil.getMessage(request, "E002");
							request.setAttribute("RETURN_CODE", "E002");
							request.setAttribute("RETURN_MESSAGE", errorMessage);
							request.setAttribute("RETURN_DETAIL", "METHOD: " + method + "  > ACTION: " + workNext);
							workPage = "xml".equals(call) ? errorPageXML : errorPage;
							log.warn(errorMessage);
							break workLoop;
						}

						workType = (String) work.get("workType");
						if (log.isDebugEnabled()) {
							log.debug("workType: " + workType);
						}

						/*
						 * workType = start
						 */
						if ("start".equals(workType)) {

							/*
							 * Session check
							 */
							if (log.isDebugEnabled()) {
								log.debug("securityEnabled: " + work.get("securityEnabled"));
							}
							// Only the exact string "true" turns the check on; a missing session
							// or an empty "_UserSession" attribute sends the user to the login
							// page.
							if ("true".equals(work.get("securityEnabled"))) {
								
								if ((request.getSession(false) == null || CommonUtil.nullOrEmpty(request.getSession().getAttribute("_UserSession")))) {
									if (log.isDebugEnabled()) {
										log.debug("SESSION FAIL");
									}
									workPage = (String) work.get("securityPage");
		
									/*
									 * Without a security page of its own the configured session page is used
									 */
									if (CommonUtil.nullOrEmpty(workPage)) {
										workPage = sessionPage;
									}
									// returnPage rebuilds the URL with its parameters so the login
									// page can send the user back: for "/app/order.do" with a=1
									// and b=2 it becomes "/app/order.do?a=1&b=2".
									StringBuffer sb = new StringBuffer();
									Enumeration e = request.getParameterNames();
									while (e.hasMoreElements()) {
										String element = (String) e.nextElement();
										sb.append("&").append(element).append("=").append(request.getParameter(element));
									}
									String returnPage = request.getRequestURI();
									if (returnPage.contains("?")) {
										request.setAttribute("returnPage", returnPage + sb.toString());
									} else {
										request.setAttribute("returnPage", returnPage + "?" + (sb.toString().length() == 0 ? "" : sb.substring(1)));
									}
									// Setting isEndWork as well as breaking makes sure the forward
									// below goes to the security page and no further work runs.
									isEndWork = true;
									break workLoop;
								}
							}
							workNext = (String) work.get("workNext");
							// The exception target is taken only from the start work, so one
							// workException applies to every bean in the walk.
							workException = (String) work.get("workException");
						}

						/*
						 * workType = bean
						 */
						else if ("bean".equals(workType)) {

							// workNext is read before the skip test so that a skipped bean still
							// moves the walk on to its successor.
							workNext = (String) work.get("workNext");

							/*
							 * After an error, beans only run when an exception work is set
							 */
							if (isError && CommonUtil.nullOrEmpty(workException)) {
								// In a do-while, continue jumps to the while test, and isEndWork
								// is still false, so the loop goes straight to the next pass.
								continue workLoop;
							}

							if (log.isDebugEnabled()) {
								log.debug("workEnabled: " + work.get("workEnabled"));
							}
							// A missing workEnabled counts as enabled; any value other than "true"
							// skips the bean but keeps workNext.
							if (work.get("workEnabled") == null || "true".equals(work.get("workEnabled"))) {

								/*
								 * parameter handling
								 */
								dataName = (String) work.get("dataName");
								dataCache = (String) work.get("dataCache");

								// Each "name=value" pair becomes a request attribute, and a name
								// without "=" gets the empty string: "type=A,flag" sets type to
								// "A" and flag to "".
								String parameter = (String) work.get("parameter");
								if (!CommonUtil.nullOrEmpty(parameter)) {

									if (parameter.contains(",")) {

										String[] parameters = parameter.split(",");
										for (int i = 0, l = parameters.length; i < l; i++) {
											String[] nameValue = parameters[i].split("=");
											request.setAttribute(nameValue[0], nameValue.length < 2 ? "" : nameValue[1]);
										}

									} else {
										String[] nameValue = parameter.split("=");
										request.setAttribute(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
									}
								}

								if (log.isDebugEnabled()) {
									log.debug("dataName:  " + dataName);
									log.debug("dataCache: " + dataCache);
									log.debug("parameter: " + parameter);
								}

								/*
								 * Use cached data if present, otherwise run the bean
								 */
								if ("global".equals(dataCache) && getServletContext().getAttribute(dataName.split(",")[0]) != null) {

									// A cache hit is judged by the first name of a comma list
									// only; all listed names are then copied from the servlet
									// context into the request, even if some are null.
									if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
										String[] dataNames = dataName.split(",");
										for (int i = 0, l = dataNames.length; i < l; i++) {
											request.setAttribute(dataNames[i], getServletContext().getAttribute(dataNames[i]));
										}
									} else {
										request.setAttribute(dataName, getServletContext().getAttribute(dataName));
									}

								} else if ("local".equals(dataCache)
										&& request.getSession().getAttribute(dataName.split(",")[0]) != null) {

									// The local cache works the same way but reads from the
									// session; getSession() in the test may create a session,
									// while getSession(false) here reuses it.
									if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
										String[] dataNames = dataName.split(",");
										for (int i = 0, l = dataNames.length; i < l; i++) {
											request.setAttribute(dataNames[i], request.getSession(false).getAttribute(dataNames[i]));
										}
									} else {
										request.setAttribute(dataName, request.getSession(false).getAttribute(dataName));
									}

								} else {

									String workParam = (String) work.get("workParam");
									String transaction = (String) work.get("transaction");
									// A bean with a workParam and transaction "true" gets a fresh
									// connection; any earlier one is committed and closed first,
									// so its work is kept even if this bean fails.
									if (!CommonUtil.nullOrEmpty(workParam) && "true".equals(transaction)) {
										// an open transaction is committed and closed, as at the end of the request
										if (conn != null) {
											conn.endTx();
											conn.close();
										}
										conn = new ConnectionManager();
										cn = conn.getConnection();
										if (log.isDebugEnabled()) {
											log.debug("begin transaction");
										}
										conn.beginTx();
									}

									/*
									 * Create the bean instance and set it up.
									 */
									if (log.isDebugEnabled()) {
										log.debug("workClass: " + work.get("workClass"));
										log.debug("workParam: " + work.get("workParam"));
									}
									// The bean gets whatever cn holds; before any transaction has
									// opened, that is null.
									bean = BeanFactory.getBeanInstance((String) work.get("workClass"));
									bean.setConnection(cn);
									bean.setProcedure((String) work.get("workParam"));

									// A comma list is passed as an array and a single name as a
									// string, so the bean receives the shape that matches its
									// data.
									if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
										String[] dataNames = dataName.split(",");
										bean.setDataName(dataNames);
									} else {
										bean.setDataName(dataName);
									}

									bean.setParameterRequest((String) work.get("parameterRequest"));
									bean.setParameterEssential((String) work.get("parameterEssential"));

									if (log.isDebugEnabled()) {
										log.debug("bean.execute(x)");
									}
									// each bean is judged by the code that it sets itself
									String lastReturnCode = (String) request.getAttribute("RETURN_CODE");
									// Removing the earlier code lets a bean's own code be seen: if
									// an earlier work left "E010" and this bean sets none, "E010"
									// is put back after the call.
									request.removeAttribute("RETURN_CODE");
									bean.execute(request, response);

									String returnCode = (String) request.getAttribute("RETURN_CODE");
									if (!CommonUtil.nullOrEmpty(returnCode)) {

										// The code from the bean is turned into its message text
										// through CommonUtil.getMessage before the result is
										// judged.
										String returnMessage = CommonUtil.getMessage(request, returnCode);
										if (log.isDebugEnabled()) {
											log.debug("RETURN_CODE: " + returnCode);
											log.debug("RETURN_MESSAGE: " + returnMessage);
										}
										request.setAttribute("RETURN_MESSAGE", returnMessage);
										isError = true;

										// The rollback keeps the connection open, so an exception
										// work can still use it; a rollback failure is logged and
										// stored as RETURN_DETAIL instead of being thrown.
										if (conn != null) {
											try {
												conn.cancelTx();
												if (log.isDebugEnabled()) {
													log.debug("rollback transaction");
												}
											} catch (SQLException e) {
												log.error(e);
												request.setAttribute("RETURN_DETAIL", e.getMessage());
											}
										}

										/*
										 * Without an exception work the error page is shown
										 */
										if (CommonUtil.nullOrEmpty(workException)) {
											workPage = "xml".equals(call) ? errorPageXML : errorPage;
											break workLoop;
										} else {
											// With an exception work set, the walk jumps there,
											// and isError now lets only beans run under that same
											// rule.
											workNext = workException;
										}
									} else if (lastReturnCode != null) {
										request.setAttribute("RETURN_CODE", lastReturnCode);
									}

									/*
									 * Cache the result of a bean that did not fail; no result is cached as null
									 */
									if (CommonUtil.nullOrEmpty(returnCode) && "global".equals(dataCache)) {

										// Only beans that set no return code are cached; a missing
										// result set still stores null under each name, which the
										// next request treats as a cache miss.
										Map<String, Object> resultSet = CommonUtil.getResultSet(request);
										if (resultSet == null) {
											resultSet = new HashMap<String, Object>();
										}
										if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
											String[] dataNames = dataName.split(",");
											for (int i = 0, l = dataNames.length; i < l; i++) {
												getServletContext().setAttribute(dataNames[i], resultSet.get(dataNames[i]));
											}
										} else {
											getServletContext().setAttribute(dataName, resultSet.get(dataName));
										}

									} else if (CommonUtil.nullOrEmpty(returnCode) && "local".equals(dataCache)) {

										// The local variant stores into the existing session;
										// getSession(false) relies on one already being there, for
										// example created by the local cache test above.
										Map<String, Object> resultSet = CommonUtil.getResultSet(request);
										if (resultSet == null) {
											resultSet = new HashMap<String, Object>();
										}
										if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
											String[] dataNames = dataName.split(",");
											for (int i = 0, l = dataNames.length; i < l; i++) {
												request.getSession(false).setAttribute(dataNames[i], resultSet.get(dataNames[i]));
											}
										} else {
											request.getSession(false).setAttribute(dataName, resultSet.get(dataName));
										}
									}
								}

								if (log.isDebugEnabled()) {
									// This logs the RESULT_SET attribute whether it came from the
									// bean or not, and shows nothing for names that are not in it.
									Map resultSet = (Map) request.getAttribute("RESULT_SET");
									if (!CommonUtil.nullOrEmpty(dataName) && dataName.contains(",")) {
										String[] dataNames = dataName.split(",");
										for (int i = 0, l = dataNames.length; i < l; i++) {
											log.debug("result " + dataNames[i] + " : " + (resultSet == null ? "" : resultSet.get(dataNames[i])));
										}
									} else {
										if (!CommonUtil.nullOrEmpty(dataName)) {
											log.debug("result " + dataName + " : " + (resultSet == null ? "" : resultSet.get(dataName)));
										}
									}
								}
							}
						}

						/*
						 * workType = page
						 */
						else if ("page".equals(workType)) {

							List<Map<String, Object>> screen = null;
							Map<String, Object> dataHash = null;

							pageType = (String) work.get("pageType");
							if (log.isDebugEnabled()) {
								log.debug("pageType: " + pageType);
							}

							if ("url".equals(pageType)) {
								// nvl lets a missing prefix or page count as nothing, so only the
								// parts that are set are joined.
								workPage = CommonUtil.nvl(work.get("workPagePrefix")) + CommonUtil.nvl(work.get("workPage"));
							} else if ("dynamic".equals(pageType)) {
								if (log.isDebugEnabled()) {
									log.debug("PAGE_TYPE_DYNAMIC: " + getServletContext().getAttribute(MENU));
								}

								// If no SCREEN list is in the context, workPage keeps its previous
								// value; otherwise the screen whose SCREEN_ID equals the screenId
								// parameter gives the URL.
								if (getServletContext().getAttribute(SCREEN) != null) {
									screen = (List<Map<String, Object>>) getServletContext().getAttribute(SCREEN);
									dataHash = CommonUtil.getParameter(screen, "SCREEN_ID", screenId);
									workPage = (String) dataHash.get("SCREEN_URL");
								}
							} else {
								workPage = (String) work.get("workPage");
							}
							// Every page work ends the walk, whatever page it set.
							isEndWork = true;
						}

						/*
						 * workType = switch
						 */
						else if ("switch".equals(workType)) {

							String conditionValue = (String) work.get("conditionValue");
							String workNextValue = (String) work.get("workNext");
							String workParam = (String) work.get("workParam");
							// The value to test comes from the request through
							// CommonUtil.getParameter under the name given by workParam.
							String workParamValue = (String) CommonUtil.getParameter(request, workParam);

							// workNext is cleared first so that a list with no match can be
							// detected and sent to workNextElse.
							workNext = "";
							// Conditions and targets pair up by position: conditionValue "A,B"
							// with workNext "x,y" and a parameter of "B" gives "y", and "C" gives
							// workNextElse.
							if (conditionValue.contains(",")) {
								String[] conditionValues = conditionValue.split(",");
								String[] workNextValues = workNextValue.split(",");
								for (int i = 0, l = conditionValues.length; i < l; i++) {
									if (conditionValues[i].equals(workParamValue)) {
										workNext = workNextValues[i];
										break;
									}
								}

								if (CommonUtil.nullOrEmpty(workNext)) {
									workNext = (String) work.get("workNextElse");
								}
							} else {
								if (conditionValue.equals(workParamValue)) {
									workNext = workNextValue;
								} else {
									workNext = (String) work.get("workNextElse");
								}
							}

							if (log.isDebugEnabled()) {
								log.debug("switch workParam:      " + workParam);
								log.debug("switch workParamValue: " + workParamValue);
								log.debug("switch conditionValue: " + conditionValue);
								log.debug("switch workNext:       " + workNext);
							}
						}

						/*
						 * workType = transaction
						 */
						else if ("transaction".equals(workType)) {
							workNext = (String) work.get("workNext");

							// As with beans, a missing workEnabled counts as enabled, and workNext
							// is already set, so a disabled transaction work is simply passed
							// over.
							if (work.get("workEnabled") == null || "true".equals(work.get("workEnabled"))) {
								String workParam = (String) work.get("workParam");
								// Begin commits and closes any open connection before opening a
								// new one, so each begin starts a separate transaction.
								if ("begin".equals(workParam)) {
									if (conn != null) {
										conn.endTx();
										conn.close();
									}
									conn = new ConnectionManager();
									cn = conn.getConnection();
									conn.beginTx();
									if (log.isDebugEnabled()) {
										log.debug("begin transaction");
									}
								} else if ("commit".equals(workParam)) {
									// Commit and rollback keep the connection open; the
									// end-of-request commit and the finally block still act on it.
									if (conn != null) {
										conn.endTx();
										if (log.isDebugEnabled()) {
											log.debug("commit transaction");
										}
									}
								} else if ("rollback".equals(workParam)) {
									if (conn != null) {
										conn.cancelTx();
										if (log.isDebugEnabled()) {
											log.debug("rollback transaction");
										}
									}
								}
							}
						}

					} while (!isEndWork);

				} else {
					if (log.isDebugEnabled()) {
						log.debug("not exist data of workflow");
					}
				}

				/*
				 * Commit an open transaction
				 */
				if (log.isDebugEnabled()) {
					log.debug("end transaction");
					log.debug("Return Page: " + workPage);
				}
				// Whatever the walk leaves open is committed here, including work done after a
				// rollback or an error that was routed to an exception work.
				if (conn != null) {
					conn.endTx();
					if (log.isDebugEnabled()) {
						log.debug("commit transaction");
					}
				}

				/*
				 * Forward to the result page
				 */
				if (!CommonUtil.nullOrEmpty(workPage)) {
					if (log.isDebugEnabled()) {
						log.debug("request.getRequestDispatcher(x).forward(x,x)");
					}
					// With an empty workPage, such as when the workflow is missing, nothing is
					// forwarded.
					request.getRequestDispatcher(workPage).forward(request, response);
				}

				log.info("end servlet service =========================================================");
			}

		} catch (Exception e) {
			log.error(e);
			if (request.getSession() != null) {
				// A code already set by a bean or an error step is kept; E001 is used only when
				// none was set.
				if (CommonUtil.nullOrEmpty(request.getAttribute("RETURN_CODE"))) {
					request.setAttribute("RETURN_CODE", "E001");
					request.setAttribute("RETURN_MESSAGE", CommonUtil.getMessage(request, "E001"));
				}
			}
			// RETURN_DETAIL is replaced by the exception text, and a rollback failure below
			// replaces it once more.
			request.setAttribute("RETURN_DETAIL", e.toString());

			if (conn != null) {
				try {
					conn.cancelTx();
					if (log.isDebugEnabled()) {
						log.debug("rollback transaction");
					}
				} catch (SQLException e1) {
					log.error(e1);
					request.setAttribute("RETURN_DETAIL", e1.toString());
				}
			}

			// The error page follows the same xml/html choice as the other error paths, based on
			// the "call" parameter.
			workPage = "xml".equals(call) ? errorPageXML : errorPage;
			request.getRequestDispatcher(workPage).forward(request, response);

		} finally {

			// Closing happens on every path, including returns and forwards that throw, after any
			// commit or rollback above.
			if (conn != null) {
				conn.close();
				if (log.isDebugEnabled()) {
					log.debug("database connection close");
				}
			}
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("doGet");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("doPost");
	}

	public void destroy() {
		super.destroy();
	}

	public ServletConfig getServletConfig() {
		return super.getServletConfig();
	}

	public ServletContext getServletContext() {
		return super.getServletContext();
	}

	/**
	 * Synchronized keeps two reloads from loading at once; requests keep using the old map until
	 * the new one is assigned.
	 */
	private synchronized void reloadWorkflow(ServletContext context) {
		loadWorkflow(workflowPath);
	}

	/*
	 * Loads every workflow XML file of the directory into memory, then puts the loaded map in
	 * the place of the one that requests read, in one step
	 */
	private void loadWorkflow(String filePath) {
		log.info("start workflow...");
		// The new map is built apart from the live one so that requests never see a half-loaded
		// set of workflows.
		Map<String, Object> loaded = new HashMap<String, Object>();
		try {
			XMLHelper xmlHelper = new XMLHelper();

			File dir = new File(filePath);
			File[] files = dir.listFiles();
			if (log.isDebugEnabled()) {
				if (files == null) {
					log.debug("workflow flies count: 0");
				} else {
					log.debug("workflow flies count: " + files.length);
				}
			}
			Map<String, Object> works;

			// If listFiles returns null, this loop throws, the catch logs it, and an empty map
			// still replaces the old one.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String fileName = files[i].getName();
					if (fileName.endsWith(".xml")) {

						if (log.isDebugEnabled()) {
							log.debug("file name: " + fileName);
						}
						// The path is built by plain concatenation, so workflowPath must end with
						// a separator for the file to be found.
						works = (Map<String, Object>) xmlHelper.getXmlFromFile(filePath + fileName);

						if (log.isDebugEnabled()) {
							if (works == null) {
								log.debug("works: null");
							} else {
								log.debug("works: " + works.toString());
							}
						}

						String workName = fileName.replace(".xml", "");
						// Each file supplies one workflow, the entry of its parsed map named after
						// the file: "order.xml" is stored under "order" as works.get("order").
						loaded.put(workName, works.get(workName));
					}
				}
			}
			log.info("end workflow Success!");
		} catch (Exception e) {
			log.error("workflow Fail! ", e);
		}
		// The assignment comes after the try, so when loading fails partway, the workflows read
		// before the failure replace the old set.
		workflow = loaded;
	}
}
