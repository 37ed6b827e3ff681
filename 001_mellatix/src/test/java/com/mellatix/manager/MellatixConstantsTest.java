/*
 * Checks MellatixConstants against a live database. Before each test the database settings are
 * reread, test rows are inserted into the white label and config property tables, and the
 * constants are loaded. After each test, rows with the test prefixes are deleted again. The tests
 * cover reloading after rows change, applying labels to strings, files and mail maps, keeping
 * property values out of standard output, and keeping earlier values when a load fails.
 */
package com.mellatix.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mellatix.commons.connect.DataBaseManager;

/**
 * Runs against the database of db/mellatix.properties, started by db/start-postgres.sh.
 */
class MellatixConstantsTest {
	private static final String CONFIG = "db" + File.separator + "mellatix.properties";

	@TempDir
	Path dir;

	/**
	 * Opens a new connection per call through DataBaseManager, so doConnectionSetupIfRequired must
	 * have run first; each value is bound as a string parameter, with indexes starting at 1.
	 */
	private static void update(String sql, String... values) throws Exception {
		try (Connection con = DataBaseManager.giveConnection(); PreparedStatement pstmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				pstmt.setString(i + 1, values[i]);
			}
			pstmt.executeUpdate();
		}
	}

	@BeforeEach
	void insertTestRows() throws Exception {
		// Passing true rereads the config every time, because
		// loadThrowsWhenTheDatabaseDoesNotAnswer points the shared DataBaseManager settings at an
		// unreachable database, and later setup and cleanup would otherwise keep using them.
		DataBaseManager.doConnectionSetupIfRequired("test", CONFIG, true);
		update("INSERT INTO mellatix_whitelabel (key, value) VALUES (?, ?), (?, ?)", "test_label_product", "Mellatix", "test_label_team", "QA Team");
		update("INSERT INTO mellatix_config_properties (property, value) VALUES (?, ?)", "test_property_timeout", "30");
		MellatixConstants.getMellatixConstants().loadMellatixConstants(CONFIG);
	}

	@AfterEach
	void deleteTestRows() throws Exception {
		DataBaseManager.doConnectionSetupIfRequired("test", CONFIG, true);
		// The LIKE patterns remove the rows the tests add, including test_property_secret, which
		// only one test inserts.
		update("DELETE FROM mellatix_whitelabel WHERE key LIKE ?", "test_label_%");
		update("DELETE FROM mellatix_config_properties WHERE property LIKE ?", "test_property_%");
	}

	@Test
	void loadReadsTheRowsAsTheyAreAtEachLoad() throws Exception {
		assertEquals("Mellatix", MellatixConstants.getMellatixWhiteLabel("test_label_product"));
		assertEquals("Example Company", MellatixConstants.getMellatixWhiteLabel("company_name"));
		assertEquals(MellatixConstants.getMellatixWhiteLabels().size(), MellatixConstants.getMellatixWhiteLabelSize());
		assertEquals("30", MellatixConstants.getMellatixConfigProperty("test_property_timeout"));
		int properties = MellatixConstants.getMellatixConfigPropertiesSize();

		// The rows go from the database, but the loaded maps keep them until the next load, so
		// labels, read after this delete, still counts test_label_team.
		update("DELETE FROM mellatix_whitelabel WHERE key = ?", "test_label_team");
		update("DELETE FROM mellatix_config_properties WHERE property = ?", "test_property_timeout");
		int labels = MellatixConstants.getMellatixWhiteLabelSize();
		MellatixConstants.getMellatixConstants().loadMellatixConstants(CONFIG);

		assertNull(MellatixConstants.getMellatixWhiteLabel("test_label_team"));
		assertEquals(labels - 1, MellatixConstants.getMellatixWhiteLabelSize());
		assertNull(MellatixConstants.getMellatixConfigProperty("test_property_timeout"));
		assertEquals(properties - 1, MellatixConstants.getMellatixConfigPropertiesSize());
	}

	@Test
	void appliesTheLabelsToLinesFilesAndMailData() throws Exception {
		assertEquals("Mellatix by QA Team", MellatixConstants.replaceMellatixWhiteLabels("test_label_product by test_label_team"));

		Path source = dir.resolve("source.txt");
		Path target = dir.resolve("target.txt");
		Files.writeString(source, "test_label_product\nticket {TICKET}");
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("{TICKET}", "T-42");
		MellatixConstants.applyMellatixWhiteLabelsInFile(source.toString(), target.toString(), extra);
		// With a target path the source stays unchanged. The extra map adds the {TICKET}
		// replacement on top of the white labels, and the written file ends each line with a
		// newline.
		assertEquals("test_label_product\nticket {TICKET}", Files.readString(source));
		assertEquals("Mellatix\nticket T-42\n", Files.readString(target));

		// the extra replacement held for that file only
		MellatixConstants.applyMellatixWhiteLabelsInFile(source.toString(), null);
		// With null extra replacements the source is rewritten in place with the white labels
		// only, so {TICKET} is left as it was.
		assertEquals("Mellatix\nticket {TICKET}\n", Files.readString(source));

		HashMap<String, Object> mail = new HashMap<String, Object>();
		MellatixConstants.addMellatixWhitelabelsEmailReplacements(mail);
		assertEquals("QA Team", mail.get("test_label_team"));
		assertEquals("Example Company", mail.get("company_name"));
	}

	@Test
	void loadPrintsNoPropertyValue() throws Exception {
		update("INSERT INTO mellatix_config_properties (property, value) VALUES (?, ?)", "test_property_secret", "s3cret-Value");
		// System.out is swapped for a buffer only around the load and restored in finally, so
		// output after the load is not lost if it throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MellatixConstants.getMellatixConstants().loadMellatixConstants(CONFIG);
		} finally {
			System.setOut(out);
		}

		assertEquals("s3cret-Value", MellatixConstants.getMellatixConfigProperty("test_property_secret"));
		assertTrue(printed.toString().contains("test_property_secret"));
		assertFalse(printed.toString().contains("s3cret-Value"));
	}

	@Test
	void loadThrowsWhenTheDatabaseDoesNotAnswer() throws Exception {
		Path config = dir.resolve("unreachable.properties");
		Files.writeString(config, "DB_URL=jdbc:postgresql://localhost:1/mellatix\nDB_USER=mellatix\nDB_PASSWORD=mellatix\n");
		DataBaseManager.doConnectionSetupIfRequired("test", config.toString(), true);

		// The load fails on the unreachable port, yet the size check shows the white labels from
		// the earlier load are still held.
		assertThrows(Exception.class, () -> MellatixConstants.getMellatixConstants().loadMellatixConstants(config.toString()));
		assertTrue(MellatixConstants.getMellatixWhiteLabelSize() > 0);
	}
}
