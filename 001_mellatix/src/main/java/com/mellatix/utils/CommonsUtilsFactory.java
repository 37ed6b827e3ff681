package com.mellatix.utils;

import java.util.HashMap;
import java.util.Map;

import com.mellatix.manager.LogManager;

/**
 * Common helpers: label replacement in a line, quiet closing and clearing of builders.
 */
public class CommonsUtilsFactory {
	
	private CommonsUtilsFactory() {}
	
	/**
	 * Replaces each label key by its value wherever it occurs in the line.
	 */
	public static String replaceMellatixLabels(String strLine, HashMap<String, String> hmLabels) {
		// HashMap order is unspecified, so if one label's value contains another label's key, the
		// result depends on iteration order.
		for(Map.Entry<String, String> pair : hmLabels.entrySet()) {
			// String.replace is literal, so keys are not treated as regular expressions.
			strLine = strLine.replace(pair.getKey(), pair.getValue());
		}
		return strLine;
	}
	
	/**
	 * Closes the given reader, writer, connection, statement or result set; null is accepted and a
	 * failure to close is only logged.
	 */
	public static void close(AutoCloseable closeable) {
		try {
			if(closeable != null)
				closeable.close();
		} catch (Exception e) {
			// A failure to close is never rethrown, so callers can use this in finally blocks.
			LogManager.errorLog(e);
		}
	}
	
	/**
	 * Empties the builder; null is accepted.
	 */
	public static void clearCollectionHieracy(StringBuilder sb) {
		// setLength(0) empties the builder but keeps its capacity for reuse.
		if(sb != null)
			sb.setLength(0);
	}
}
