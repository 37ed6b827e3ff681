/*
 * Checks generateScenorioReport with the example scenario content and fixed white labels. The
 * first test turns off the page response chart and renames one script to a non-ASCII name. It then
 * expects the labels, scripts, table rows, chart titles and script settings in the PDF text, but
 * not the turned-off chart title. The second test expects false and no PDF when runTime is
 * missing, and false when the output folder does not exist.
 */
package com.mellatix.manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mellatix.ReportTestSupport;

import net.sf.json.JSONObject;

class ReportManagerTest {
	@TempDir
	Path dir;

	/**
	 * The resource folder comes from the classpath; the last argument, the temporary folder with a
	 * trailing separator, is where compiled templates go.
	 */
	private Boolean scenario(JSONObject content, File pdf) throws Exception {
		return ReportManager.generateScenorioReport(content, ReportTestSupport.whiteLabels(), pdf.getPath(), ReportTestSupport.resourcePath(), dir + File.separator);
	}

	@Test
	void scenarioReportShowsWhiteLabelsScriptsTablesAndChosenCharts() throws Exception {
		JSONObject content = ReportTestSupport.json("/com/mellatix/example/scenario_content.json");
		content.put("pageResponseChartStatus", false);
		content.getJSONObject("summaryContent").getJSONArray("scriptContent").getJSONObject(1).put("scriptName", "Search Café");
		File pdf = dir.resolve("scenario.pdf").toFile();

		assertTrue(scenario(content, pdf));

		String text = ReportTestSupport.pdfText(pdf);
		for (String expected : new String[] {"Acme Testing Ltd", "12 Harbour Road", "Dock Quarter", "Portville", "+1 555 0100", "www.acme.example",
				"Shop load test", "Checkout", "Search Café", "Pay_Order", "Place_Order", "/search?q=lamp", "Cart item not found",
				"Error Counts", "Throughput(Bps)", "Loadgens Request Response(Avg in ms) - loadgen-west (Oregon)", "loadgen-east", "Think time"}) {
			assertTrue(text.contains(expected), expected);
		}
		assertFalse(text.contains("Page Response (Avg in ms)"));
	}

	@Test
	void scenarioReportFailsWithoutARequiredKeyOrAWritableOutput() throws Exception {
		JSONObject content = ReportTestSupport.json("/com/mellatix/example/scenario_content.json");
		content.remove("runTime");
		File pdf = dir.resolve("missing.pdf").toFile();
		assertFalse(scenario(content, pdf));
		assertFalse(pdf.exists());

		assertFalse(scenario(ReportTestSupport.json("/com/mellatix/example/scenario_content.json"), dir.resolve("no/such/dir/report.pdf").toFile()));
	}
}
