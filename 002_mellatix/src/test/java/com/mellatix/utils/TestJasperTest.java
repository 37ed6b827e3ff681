/*
 * Runs TestJasper.main and reads back the PDF it writes to a fixed absolute path, deleting any
 * earlier file first so that the text checks only pass on fresh output.
 */
package com.mellatix.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.mellatix.ReportTestSupport;

class TestJasperTest {

	@Test
	void writesThePdfOfItsSampleIntoTheWorkingDirectory() throws Exception {
		File pdf = new File("C:\\Mellatix\\resource\\summaryreport\\751\\lt_scenario_summary_pdf_751_5.pdf");
		pdf.delete();

		TestJasper.main(new String[0]);

		String text = ReportTestSupport.pdfText(pdf);
		assertTrue(text.contains("rccreden"));
		assertTrue(text.contains("LearnPortal"));
		assertTrue(text.contains("DemoTV"));
	}
}
