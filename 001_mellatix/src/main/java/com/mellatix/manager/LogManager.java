package com.mellatix.manager;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging used by the report builders: method start and end with the time taken, info and error
 * messages, and errors with their stack trace.
 */
public class LogManager {
	/**
	 * Every message goes to the java.util.logging logger "com.mellatix", so its level and handlers
	 * decide what is shown.
	 */
	private static final Logger logger = Logger.getLogger("com.mellatix");
	
	private LogManager() {}
	
	/**
	 * Logs the calling method and returns its start time, to be handed to logMethodEnd.
	 */
	public static Date logMethodStart() {
		logger.info("Start of " + getCaller());
		return new Date();
	}
	
	/**
	 * Logs the calling method and the time taken since dateStart.
	 */
	public static void logMethodEnd(Date dateStart) {
		// dateStart must be the non-null value returned by logMethodStart in the same method.
		logger.info("End of " + getCaller() + " in " + (System.currentTimeMillis() - dateStart.getTime()) + " ms");
	}
	
	public static void infoLog(String strMessage) {
		logger.info(strMessage);
	}
	
	public static void errorLog(String strMessage) {
		logger.severe(strMessage);
	}
	
	public static void errorLog(Throwable th) {
		// The message is the throwable's toString, which is its class name and message.
		logger.log(Level.SEVERE, String.valueOf(th), th);
	}
	
	// [0] is getCaller, [1] the LogManager method, [2] the method that called it
	private static String getCaller() {
		// This holds only when getCaller is called directly from a public LogManager method; one
		// more level of nesting would name the wrong method.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName();
	}
}
