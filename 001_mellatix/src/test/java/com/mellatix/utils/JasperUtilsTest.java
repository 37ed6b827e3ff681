/*
 * Checks JasperUtils on the errorwise script template with one JSON row. generateReportPDF writes
 * a PDF to a stream, and returns false when given neither a path nor a stream. The compiled report
 * kept in the temporary folder is reused while it is newer than the template and rebuilt once it
 * is older.
 */
package com.mellatix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mellatix.jasperreports.ResourcePath;

import net.sf.jasperreports.engine.data.JsonDataSource;

class JasperUtilsTest {
	private static final String TEMPLATE = ResourcePath.LT_ERRORWISE_SCRIPT_REPORT_JRXML;

	@TempDir
	Path dir;

	private static JsonDataSource rows() throws Exception {
		return new JsonDataSource(new ByteArrayInputStream("[{\"containerName\":\"Open_Cart\",\"errorCode\":\"404\",\"message\":\"Not found\",\"count\":2}]".getBytes()));
	}

	@Test
	void writesToAStreamAndNeedsAPathOrAStream() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(JasperUtils.getInstance().generateReportPDF(TEMPLATE, null, new HashMap<>(), rows(), null, dir + File.separator, out));
		// Only the PDF signature at the start of the stream is checked.
		assertEquals("%PDF-", new String(out.toByteArray(), 0, 5));

		assertFalse(JasperUtils.getInstance().generateReportPDF(TEMPLATE, null, new HashMap<>(), rows(), null, dir + File.separator, (String) null));
	}

	@Test
	void reusesTheCompiledReportUntilTheTemplateIsNewer() throws Exception {
		File built = new File(JasperUtils.getInstance().compileSubReport(TEMPLATE, dir + File.separator));
		long template = new File(getClass().getResource(TEMPLATE).toURI()).lastModified();

		// Timestamps are set a minute either side of the template's, so the result does not depend
		// on when the files were written. An unchanged time after generateReport shows the
		// compiled file was reused, and a changed time after compileSubReport shows it was
		// rebuilt.
		built.setLastModified(template + 60000);
		assertNotNull(JasperUtils.getInstance().generateReport(TEMPLATE, null, new HashMap<>(), rows(), null, dir + File.separator));
		assertEquals(template + 60000, built.lastModified());

		built.setLastModified(template - 60000);
		JasperUtils.getInstance().compileSubReport(TEMPLATE, dir + File.separator);
		assertNotEquals(template - 60000, built.lastModified());
	}
}
