package com.mellatix.commons.connect;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import com.mellatix.manager.LogManager;
import com.mellatix.utils.CommonsUtilsFactory;

/**
 * Connections to the PostgreSQL database named in a config properties file with the keys
 * DB_URL, DB_USER and DB_PASSWORD.
 */
public class DataBaseManager {
	private static Properties dbProperties = null;
	
	private DataBaseManager() {}
	
	/**
	 * Reads the database settings from the properties file at strConfigPath, once; a later call
	 * reads them again only when bForceSetup is true.
	 */
	public static synchronized void doConnectionSetupIfRequired(String strModuleName, String strConfigPath, boolean bForceSetup) throws Exception {
		// A loaded configuration is kept unless bForceSetup is set, so pointing the process at
		// another config file needs the flag.
		if(dbProperties != null && !bForceSetup)
			return;
		
		Properties properties = new Properties();
		try (Reader reader = new FileReader(strConfigPath)) {
			properties.load(reader);
		}
		// Assigned only after load succeeds, so a missing or unreadable file throws and leaves the
		// previous settings in place.
		dbProperties = properties;
		LogManager.infoLog(strModuleName + " uses the database " + dbProperties.getProperty("DB_URL"));
	}
	
	/**
	 * Opens a new connection to the database that was set up; the caller closes it.
	 */
	public static Connection giveConnection() throws Exception {
		// doConnectionSetupIfRequired must have run first; until then dbProperties is null and
		// this throws NullPointerException.
		return DriverManager.getConnection(dbProperties.getProperty("DB_URL"), dbProperties.getProperty("DB_USER"), dbProperties.getProperty("DB_PASSWORD"));
	}
	
	/**
	 * Closes a connection, statement or result set; null is accepted.
	 */
	public static void close(AutoCloseable closeable) {
		CommonsUtilsFactory.close(closeable);
	}
}
