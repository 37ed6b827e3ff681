/*
 * Keeps two process-wide string maps, white labels and config properties, filled from database
 * tables and used to replace label keys in text and files. getMellatixConstants creates the single
 * instance, and its constructor makes both maps; loadMellatixConstants then opens a connection and
 * reloads both tables. The static readers and file methods work on those shared maps, so the
 * instance must exist first. The file methods can merge extra replacements for one run and put the
 * earlier labels back afterwards.
 */
package com.mellatix.manager;

import com.mellatix.commons.connect.DataBaseManager;
import com.mellatix.utils.CommonsUtilsFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that holds constants of Mellatix.
 * 
 */
public class MellatixConstants {
	private static MellatixConstants mellatixConstants = null;
	
	private static HashMap<String, String> MELLATIX_WHITE_LABELS = null;

	private static HashMap<String, String> MELLATIX_CONFIG_PROPERTIES = null;

	private MellatixConstants() {
		MELLATIX_WHITE_LABELS = new HashMap<String, String>();
		MELLATIX_CONFIG_PROPERTIES = new HashMap<String, String>();
	}

	public static MellatixConstants getMellatixConstants() throws Exception {
		// The first call builds the instance and its empty maps. Later calls return the same
		// instance and leave the maps as they are.
		if(mellatixConstants == null)
			mellatixConstants = new MellatixConstants();
		return mellatixConstants;
	}

	public void loadMellatixConstants(String strMellatixConfigPath) throws Exception {
		Connection con = null;
		try {
			// DataBaseManager is asked to set up the Mellatix-Commons connection from
			// strMellatixConfigPath before a connection is taken.
			DataBaseManager.doConnectionSetupIfRequired("Mellatix-Commons", strMellatixConfigPath, false);
			con = DataBaseManager.giveConnection();
			
			// Labels load before properties, so a failed label query leaves the properties
			// unreloaded. The finally block still closes the connection.
			loadMellatixWhiteLabels(con);
			loadMellatixConfigProperties(con);
		} finally {
			DataBaseManager.close(con);
			con = null;
		}
	}

	private void loadMellatixWhiteLabels(Connection con) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rst = null;
		String strQuery = "";
		
		try {
			// Clearing first makes a reload replace the map rather than merge into it, so rows
			// deleted from the table disappear. If a key appears in several rows, the last row
			// read wins.
			if(getMellatixWhiteLabelSize() > 0)
				clearMellatixWhiteLabels();
			
			strQuery = "SELECT key, value FROM mellatix_whitelabel";
			pstmt = con.prepareStatement(strQuery);
			rst = pstmt.executeQuery();
			while(rst.next()) {
				addMellatixWhiteLabel(rst.getString("key"), rst.getString("value"));
			}
		} finally {
			DataBaseManager.close(rst);
			rst = null;
			DataBaseManager.close(pstmt);
			pstmt = null;
			strQuery = null;
		}
	}
	
	/**
	 * Throws NullPointerException if called before getMellatixConstants has created the maps.
	 */
	public static String replaceMellatixWhiteLabels(String strLine) throws Exception {
		return CommonsUtilsFactory.replaceMellatixLabels(strLine, MELLATIX_WHITE_LABELS);
	}

	/**
	 * Copies every label into the email map and overwrites entries that share a key; other entries
	 * in hmEmailMapData stay.
	 */
	public static void addMellatixWhitelabelsEmailReplacements(HashMap<String, Object> hmEmailMapData)  {
		String strWhiteLabelKey = "";
		String strWhiteLabelValue = "";
		
		for(Map.Entry<String, String> pair : MELLATIX_WHITE_LABELS.entrySet()) {
			strWhiteLabelKey = pair.getKey();
			strWhiteLabelValue = pair.getValue();
			
			hmEmailMapData.put(strWhiteLabelKey, strWhiteLabelValue);
		}
	}

	public static void applyMellatixWhiteLabelsInFile(String strPath, HashMap<String, String> hmAdditionalReplacements) throws Exception {
		FileWriter fileWriter = null;
		BufferedReader bufferedReader = null;
		StringBuilder sbLine = null;
		HashMap<String, String> hmWhiteLabels = null;
		
		try {
			// Extra replacements apply to this file only: the shared labels are put back afterwards.
			if(hmAdditionalReplacements != null && hmAdditionalReplacements.size() > 0) {
				// Snapshot taken before the extras merge in, and extras override existing keys.
				// For example, labels {A=x} and extras {A=y, B=z} give {A=y, B=z} while the file
				// is read, and {A=x} again after the finally block.
				hmWhiteLabels = new HashMap<String, String>(MELLATIX_WHITE_LABELS);
				addMellatixWhiteLabels(hmAdditionalReplacements);
			}
			
			// The whole file is read and replaced in memory before the FileWriter opens, because
			// opening it with append false empties that same file.
			sbLine = getReplacedWhiteLabelsInFile(strPath);
			
			fileWriter = new FileWriter(strPath, false);
			fileWriter.write(sbLine.toString());
			fileWriter.flush();
		} finally {
			if(hmWhiteLabels != null) {
				// Restores the map in place rather than swapping it, so a map handed out by
				// getMellatixWhiteLabels keeps seeing the labels. This runs even when reading or
				// writing fails.
				clearMellatixWhiteLabels();
				addMellatixWhiteLabels(hmWhiteLabels);
			}
			
			CommonsUtilsFactory.close(bufferedReader);
			bufferedReader = null;

			CommonsUtilsFactory.close(fileWriter);
			fileWriter = null;

			CommonsUtilsFactory.clearCollectionHieracy(sbLine);
			sbLine = null;
		}
	}

	/**
	 * Same steps as the one-path version, but reads strSourcePath and overwrites strTargetPath, so
	 * the source stays unchanged unless both paths are equal.
	 */
	public static void applyMellatixWhiteLabelsInFile(String strSourcePath, String strTargetPath, HashMap<String, String> hmAdditionalReplacements) throws Exception {
		FileWriter fileWriter = null;
		BufferedReader bufferedReader = null;
		StringBuilder sbLine = null;
		HashMap<String, String> hmWhiteLabels = null;
		
		try {
			if(hmAdditionalReplacements != null && hmAdditionalReplacements.size() > 0) {
				hmWhiteLabels = new HashMap<String, String>(MELLATIX_WHITE_LABELS);
				addMellatixWhiteLabels(hmAdditionalReplacements);
			}
			
			sbLine = getReplacedWhiteLabelsInFile(strSourcePath);
			
			fileWriter = new FileWriter(strTargetPath, false);
			fileWriter.write(sbLine.toString());
			fileWriter.flush();
		} finally {
			if(hmWhiteLabels != null) {
				clearMellatixWhiteLabels();
				addMellatixWhiteLabels(hmWhiteLabels);
			}
			
			CommonsUtilsFactory.close(bufferedReader);
			bufferedReader = null;

			CommonsUtilsFactory.close(fileWriter);
			fileWriter = null;

			CommonsUtilsFactory.clearCollectionHieracy(sbLine);
			sbLine = null;
		}
	}

	/**
	 * FileReader uses the platform default charset. readLine drops line terminators and a \n is
	 * added after each line, so \r\n endings become \n and the result ends with \n. An empty file
	 * gives an empty builder.
	 */
	public static StringBuilder getReplacedWhiteLabelsInFile(String strPath) throws Exception {
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		StringBuilder sbLine = new StringBuilder();
		String strLine = null;
		
		try {
			fileReader = new FileReader(strPath);
			bufferedReader = new BufferedReader(fileReader);
			while((strLine = bufferedReader.readLine()) != null) {
				strLine = replaceMellatixWhiteLabels(strLine);
				sbLine.append(strLine).append("\n");
			}
		} finally {
			CommonsUtilsFactory.close(bufferedReader);
			bufferedReader = null;

			CommonsUtilsFactory.close(fileReader);
			fileReader = null;
		}
		
		return sbLine;
	}

	private static void clearMellatixWhiteLabels() {
		MELLATIX_WHITE_LABELS.clear();
	}
	
	private static void addMellatixWhiteLabel(String strWhiteLabelKey, String strWhiteLabelValue) {
		MELLATIX_WHITE_LABELS.put(strWhiteLabelKey, strWhiteLabelValue);
	}
	
	private static void addMellatixWhiteLabels(HashMap<String, String> hmAdditionalReplacements)  {
		String strWhiteLabelKey = "";
		String strWhiteLabelValue = "";
		
		for(Map.Entry<String, String> pair : hmAdditionalReplacements.entrySet()) {
			strWhiteLabelKey = pair.getKey();
			strWhiteLabelValue = pair.getValue();
			
			addMellatixWhiteLabel(strWhiteLabelKey, strWhiteLabelValue);
		}
	}
	
	/**
	 * Returns the live shared map, not a copy, so changes made through it affect every later
	 * replacement.
	 */
	public static HashMap<String, String> getMellatixWhiteLabels() throws Exception {
		return MELLATIX_WHITE_LABELS;
	}
	
	/**
	 * Null both for an absent key and for a key loaded with a null value.
	 */
	public static String getMellatixWhiteLabel(String strWhiteLabelKey) {
		return MELLATIX_WHITE_LABELS.get(strWhiteLabelKey);
	}
	
	public static int getMellatixWhiteLabelSize() throws Exception {
		return MELLATIX_WHITE_LABELS.size();
	}
	
	private void loadMellatixConfigProperties(Connection con) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rst = null;
		String strQuery = "";
		
		try {
			// Same reload rule as the labels: clear, then add each row, and a repeated property
			// keeps the last value read.
			if(getMellatixConfigPropertiesSize() > 0)
				clearMellatixConfigProperties();
			
			strQuery = "SELECT property, value FROM mellatix_config_properties";
			pstmt = con.prepareStatement(strQuery);
			rst = pstmt.executeQuery();
			while(rst.next()) {
				addMellatixConfigProperty(rst.getString("property"), rst.getString("value"));
			}
			// Prints the names of the properties, not their values, to standard output on each load.
			System.out.println("ConfigProperties: "+MELLATIX_CONFIG_PROPERTIES.keySet());
		} finally {
			DataBaseManager.close(rst);
			rst = null;
			DataBaseManager.close(pstmt);
			pstmt = null;
			strQuery = null;
		}
	}
	
	public static int getMellatixConfigPropertiesSize() throws Exception {
		return MELLATIX_CONFIG_PROPERTIES.size();
	}
	
	private static void clearMellatixConfigProperties() {
		MELLATIX_CONFIG_PROPERTIES.clear();
	}
	
	private static void addMellatixConfigProperty(String strConfigPropertyKey, String strConfigPropertyValue) {
		MELLATIX_CONFIG_PROPERTIES.put(strConfigPropertyKey, strConfigPropertyValue);
	}
	
	public static String getMellatixConfigProperty(String strConfigPropertyKey) {
		return MELLATIX_CONFIG_PROPERTIES.get(strConfigPropertyKey);
	}
	
	public static void main(String[] args) {
		
	}
}
