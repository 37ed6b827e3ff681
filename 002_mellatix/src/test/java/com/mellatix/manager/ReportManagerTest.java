/*
 * Checks the four-argument generateScenorioReport, which takes no white labels. The report shows
 * fixed company details, the scripts, the tables and the page response chart even with
 * pageResponseChartStatus false, and it leaves out loadgen charts and script settings. The failure
 * cases either remove summaryContent.totalHits or pass a folder for compiled templates that does
 * not exist, and each expects false and no PDF.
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

	@Test
	void scenarioReportHasFixedCompanyDetailsAndEveryChart() throws Exception {
		JSONObject content = ReportTestSupport.json("/com/mellatix/example/scenario_content.json");
		content.put("pageResponseChartStatus", false);
		content.getJSONObject("summaryContent").getJSONArray("scriptContent").getJSONObject(1).put("scriptName", "Search Café");
		File pdf = dir.resolve("scenario.pdf").toFile();

		assertTrue(ReportManager.generateScenorioReport(content, pdf.getPath(), dir + File.separator, dir + File.separator));

		String text = ReportTestSupport.pdfText(pdf);
		for (String expected : new String[] {"Example Corp.", "Shop load test", "Checkout", "Search Café", "/cart/view", "Cart item not found", "Error Counts", "Page Response (Avg in ms)"}) {
			assertTrue(text.contains(expected), expected);
		}
		// no loadgen charts nor script settings: this part passes no directory for them
		assertFalse(text.contains("loadgen-east"));
		assertFalse(text.contains("Think time"));
	}

	@Test
	void scenarioReportFailsWithoutARequiredKeyOrAFolderForTheCompiledTemplates() throws Exception {
		JSONObject content = ReportTestSupport.json("/com/mellatix/example/scenario_content.json");
		content.getJSONObject("summaryContent").remove("totalHits");
		File pdf = dir.resolve("missing.pdf").toFile();

		assertFalse(ReportManager.generateScenorioReport(content, pdf.getPath(), dir + File.separator, dir + File.separator));
		assertFalse(pdf.exists());

		// Only the last argument differs from the success case, so the false result comes from the
		// missing folder for compiled templates.
		assertFalse(ReportManager.generateScenorioReport(ReportTestSupport.json("/com/mellatix/example/scenario_content.json"), pdf.getPath(), dir + File.separator, dir.resolve("no/such/dir") + File.separator));
		assertFalse(pdf.exists());
	}
}
