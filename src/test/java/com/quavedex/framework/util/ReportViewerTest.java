/*
 * Compiles the example report, shows it through ReportViewer and reads the filled text back from
 * the viewer component inside the frame. The text elements of the first page, in order, must match
 * the users of the test database. A screenshot is then saved under target for a person to look at.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.Test;

/**
 * ReportViewer fills the example report with a connection from the JNDI data source (bound here
 * in Jetty's JNDI, as the container does) and shows it in its window. Needs a display (Xvfb).
 */
public class ReportViewerTest {

	@Test
	public void showReportShowsTheFilledReportInTheFrame() throws Exception {
		// The data source is bound before the report is shown, because the fill takes its
		// connection from it.
		TestDb.bindDataSource();
		JasperCompileManager.compileReportToFile("src/main/reports/users.jrxml", "target/users.jasper");

		ReportViewer frame = new ReportViewer();
		frame.showReport("target/users.jasper");

		assertTrue(frame.isVisible());
		Component viewer = frame.getContentPane().getComponent(0);
		// JRViewer keeps its controller in a private field, so reflection is the route to the
		// JasperPrint it shows; the viewer must be the first component of the content pane.
		Field context = JRViewer.class.getDeclaredField("viewerContext");
		context.setAccessible(true);
		JasperPrint print = ((JRViewerController) context.get(viewer)).getJasperPrint();
		List<String> texts = new ArrayList<String>();
		for (JRPrintElement element : print.getPages().get(0).getElements()) {
			// Every element on the first page is cast to JRPrintText, so the page is expected to
			// hold text elements only.
			texts.add(((JRPrintText) element).getFullText());
		}
		assertEquals("[Users, U01, Alice, D01, U02, Bob, D01, U03, Carol, D02]", texts.toString());

		// The pause gives the window time to paint before Robot captures the screen area of the
		// frame.
		Thread.sleep(1000);
		Rectangle bounds = frame.getBounds();
		ImageIO.write(new Robot().createScreenCapture(bounds), "png", new File("target/reportviewer.png"));
		frame.dispose();
	}
}
