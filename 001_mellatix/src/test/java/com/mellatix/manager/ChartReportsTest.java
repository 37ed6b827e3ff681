/*
 * Checks the two chart report builders of ReportManager. content builds one JSON document with the
 * header keys both reports print and puts the chart rows under the key the chosen report reads,
 * asdChartData or myChartData. assertReport then requires a true status and each expected header
 * value and chart label in the PDF text. The last test removes one key that each builder reads and
 * expects false and no PDF.
 */
package com.mellatix.manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mellatix.ReportTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class ChartReportsTest {
	@TempDir
	Path dir;

	/**
	 * Builds two rows, one with a non-ASCII label so the text check also covers accented
	 * characters. Each row holds eight points 60000 ms apart, with values from i * 7 % 5 + 1: for
	 * i = 0..7 these are 1, 3, 5, 2, 4, 1, 3, 5, all inside chartMin 0 and chartMax 6.
	 */
	private static JSONArray rows() {
		JSONArray rows = new JSONArray();
		for (String label : new String[] {"CPU Usage (%)", "Mémoire (MB)"}) {
			JSONArray data = new JSONArray();
			for (int i = 0; i < 8; i++) {
				data.add(JSONObject.fromObject("{\"T\":" + (1764583200000L + i * 60000) + ",\"V\":" + (i * 7 % 5 + 1) + "}"));
			}
			rows.add(JSONObject.fromObject("{\"chartLabel\":\"" + label + "\",\"chartMin\":0,\"chartMax\":6}").element("chartData", data));
		}
		return rows;
	}

	private static JSONObject content(String rowsKey) {
		return JSONObject.fromObject("{\"guid\":\"a1b2-c3d4\",\"moduleName\":\"Tomcat\",\"selectedDetailsModule\":\"node-7\",\"duration\":\"Last 1 hour\","
				+ "\"type\":\"SERVER\",\"version\":\"9.0\",\"d3XaixsFormatForPdf\":\"HH:mm\",\"generatedAt\":\"01-Dec-2026 11:00\"}").element(rowsKey, rows());
	}

	private void assertReport(Boolean status, File pdf, String... expected) throws Exception {
		assertTrue(status);
		String text = ReportTestSupport.pdfText(pdf);
		for (String value : expected) {
			assertTrue(text.contains(value), value);
		}
	}

	@Test
	void asdChartReportShowsHeaderAndOneChartPerRow() throws Exception {
		File pdf = dir.resolve("asd.pdf").toFile();
		assertReport(ReportManager.generateASDChartReports(content("asdChartData"), ReportTestSupport.whiteLabels(), pdf.getPath(), ReportTestSupport.resourcePath(), dir + File.separator), pdf,
				"Acme Testing Ltd", "Portville", "a1b2-c3d4", "Tomcat", "node-7", "Last 1 hour", "SERVER", "9.0", "01-Dec-2026 11:00", "CPU Usage (%)", "Mémoire (MB)");
	}

	@Test
	void myChartReportShowsHeaderAndOneChartPerRow() throws Exception {
		File pdf = dir.resolve("my.pdf").toFile();
		assertReport(ReportManager.generateMyChartReports(content("myChartData"), ReportTestSupport.whiteLabels(), pdf.getPath(), ReportTestSupport.resourcePath(), dir + File.separator), pdf,
				"Acme Testing Ltd", "www.acme.example", "Last 1 hour", "01-Dec-2026 11:00", "CPU Usage (%)", "Mémoire (MB)");
	}

	@Test
	void chartReportsFailWithoutAKeyTheyRead() throws Exception {
		JSONObject asd = content("asdChartData");
		asd.remove("version");
		File pdf = dir.resolve("failed.pdf").toFile();
		assertFalse(ReportManager.generateASDChartReports(asd, ReportTestSupport.whiteLabels(), pdf.getPath(), ReportTestSupport.resourcePath(), dir + File.separator));

		JSONObject my = content("myChartData");
		my.remove("generatedAt");
		assertFalse(ReportManager.generateMyChartReports(my, ReportTestSupport.whiteLabels(), pdf.getPath(), ReportTestSupport.resourcePath(), dir + File.separator));
		// Both failing calls were given the same path, so this one check shows that neither left a
		// file behind.
		assertFalse(pdf.exists());
	}
}
