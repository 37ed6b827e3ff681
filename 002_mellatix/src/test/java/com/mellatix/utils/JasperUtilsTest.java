package com.mellatix.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mellatix.ReportTestSupport;

import net.sf.jasperreports.engine.data.JsonDataSource;

class JasperUtilsTest {
	@TempDir
	Path dir;

	@Test
	void closesTheResourceStreamsWhenTheFillFails() throws Exception {
		Map<String, Object> params = new HashMap<>();
		JsonDataSource rows = new JsonDataSource(new ByteArrayInputStream("[{\"chartLabel\":\"CPU\",\"chartMin\":\"low\",\"chartMax\":6}]".getBytes()));

		assertNull(JasperUtils.getInstance().generateReport("/com/mellatix/jasperreports/jrxml/asd_chart_report.jrxml", Set.of("Mellatix.png"), params, rows, ReportTestSupport.resourcePath(), dir + File.separator));
		assertThrows(IOException.class, ((InputStream) params.get("Mellatix.png"))::read);
	}
}
