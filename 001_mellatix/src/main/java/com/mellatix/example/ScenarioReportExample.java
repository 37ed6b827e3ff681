package com.mellatix.example;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.mellatix.manager.MellatixConstants;
import com.mellatix.manager.ReportManager;

import net.sf.json.JSONObject;

/**
 * Example of the library: loads the white labels from the database named in the shipped config
 * file and writes the scenario report of scenario_content.json (beside this class) with them.
 * Run it in 001_mellatix, after the database is started.
 */
public class ScenarioReportExample {

	public static void main(String[] args) throws Exception {
		// Must run before the white labels are read, since they are loaded from the database this
		// config names.
		MellatixConstants.getMellatixConstants().loadMellatixConstants("db/mellatix.properties");
		JSONObject joWhiteLabels = JSONObject.fromObject(MellatixConstants.getMellatixWhiteLabels());
		
		JSONObject joContent;
		// A relative resource name resolves in this class's package; if the file is absent, is is
		// null and readAllBytes throws.
		try (InputStream is = ScenarioReportExample.class.getResourceAsStream("scenario_content.json")) {
			joContent = JSONObject.fromObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
		}
		
		File pdf = new File("target/scenario_report.pdf");
		// Failure comes back as false rather than as an exception, so the result has to be
		// checked.
		if (ReportManager.generateScenorioReport(joContent, joWhiteLabels, pdf.getPath(), "src/main/resources/com/mellatix/jasperreports/images/", "target/")) {
			System.out.println("Scenario report written to " + pdf.getAbsolutePath());
		} else {
			System.out.println("Scenario report failed: see the log above");
		}
	}
}
