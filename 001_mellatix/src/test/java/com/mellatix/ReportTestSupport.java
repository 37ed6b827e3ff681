/*
 * Shared helpers for the report tests. pdfText turns a written PDF into plain text so tests can
 * search it for expected values. resourcePath finds the image folder on the test classpath, which
 * the report builders take as their resource directory. json parses a UTF-8 JSON resource, and
 * whiteLabels builds a fixed set of company labels that the report tests look for in the output.
 */
package com.mellatix;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.json.JSONObject;

/**
 * Test helpers: the text of a PDF, the report resource folder and test contents.
 */
public class ReportTestSupport {

	public static String pdfText(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder sb = new StringBuilder();
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		// Pages are numbered from 1, so the loop runs to getNumberOfPages inclusive; a newline
		// after each page keeps the last word of one page apart from the first word of the next.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			sb.append(extractor.getTextFromPage(i)).append('\n');
		}
		reader.close();
		return sb.toString();
	}

	/** The folder that holds Mellatix.png, with its trailing separator. */
	public static String resourcePath() throws Exception {
		return new File(ReportTestSupport.class.getResource("/com/mellatix/jasperreports/images/Mellatix.png").toURI()).getParent() + File.separator;
	}

	public static JSONObject json(String resource) throws Exception {
		try (InputStream in = ReportTestSupport.class.getResourceAsStream(resource)) {
			return JSONObject.fromObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static JSONObject whiteLabels() {
		JSONObject jo = new JSONObject();
		jo.put("company_name", "Acme Testing Ltd");
		jo.put("company_address_line_1", "12 Harbour Road");
		jo.put("company_address_line_2", "Dock Quarter");
		jo.put("company_address_city", "Portville");
		jo.put("company_phone_number", "+1 555 0100");
		jo.put("company_website", "www.acme.example");
		return jo;
	}
}
