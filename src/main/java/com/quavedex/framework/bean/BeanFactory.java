/*
 * Creates a CommandServlet by loading the named class and calling its no-argument constructor; an
 * unknown class name or a class of the wrong type ends in an exception.
 */
package com.quavedex.framework.bean;

import org.apache.log4j.Logger;

public class BeanFactory {
	 private final static Logger log = Logger.getLogger(BeanFactory.class);
	
	@SuppressWarnings("unchecked")
	public static CommandServlet getBeanInstance(String className) throws Exception {
		
		Class<CommandServlet> cls = null;
		CommandServlet cmd = null;
		
		cls = (Class<CommandServlet>)Class.forName(className);
		cmd = cls.newInstance();					
		
		return cmd;
	}
	

}
