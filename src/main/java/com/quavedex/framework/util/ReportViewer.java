/*
 * Opens a Swing window that shows a JasperReports report filled through the database connection
 * from ConnectionManager.
 */
package com.quavedex.framework.util;

import com.quavedex.framework.db.ConnectionManager;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Fills a compiled report and shows it in a JRViewer.
 */
public class ReportViewer extends JFrame {
	private static final long serialVersionUID = -344991903638735403L;

	public void showReport(String report){
		try {
			//JDBC 
			ConnectionManager conn = new ConnectionManager();
	        // The string is treated as a compiled report file path and filled with no parameters;
	        // on any failure the stack trace is printed and no window appears.
	        JasperPrint jasperPrint = JasperFillManager.fillReport(report, null, conn.getConnection());
			JRViewer jv = new JRViewer(jasperPrint);
			jv.setOpaque(true);
			jv.setVisible(true);
			getContentPane().add(jv);
			pack();
			setVisible(true);
		}catch (Exception ex) { 
   		 ex.printStackTrace(); 
		}		
	}
}
