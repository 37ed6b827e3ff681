/*
 * Holds fixed resource locations of JasperReports templates as string constants; nothing in the
 * class computes or loads them, and the private constructor keeps it from being instantiated.
 */
package com.mellatix.jasperreports;

/**
 * Class to hold the Resource Paths.
 */
public class ResourcePath {
	/*
	 * ===============================================================================
	 * 
	 * Refer file path with the below format
	 * 
	 * 1: "/com/mellatix/jasperreports/images/chart.jpeg"
	 * 
	 * 2: "/com/mellatix/jasperreports/jrxml/common.jrtx"
	 * ===============================================================================
	 */
	
	public static final String LT_SCRIPTWISE_SCENARIO_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_scriptwise_scenario_report.jrxml";
	/**
	 * Each template path is absolute and sits under /com/mellatix/jasperreports/jrxml, the second
	 * format in the block above. A renamed or moved .jrxml file needs its string changed here.
	 */
	public static final String LT_CONTAINERWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_containerwise_script_report.jrxml";
	public static final String LT_TRANSACTIONWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_transactionwise_script_report.jrxml";
	public static final String LT_REQUESTWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_requestwise_script_report.jrxml";
	public static final String LT_ERRORWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_errorwise_script_report.jrxml";
	public static final String LT_REPORT_AREA_CHART_JRXML = "/com/mellatix/jasperreports/jrxml/lt_report_area_chart.jrxml";
	public static final String LT_REPORT_MY_AREA_CHART_JRXML = "/com/mellatix/jasperreports/jrxml/lt_report_area_my_chart.jrxml";
	public static final String LT_REPORT_MONITOR_CHART_JRXML = "/com/mellatix/jasperreports/jrxml/lt_monitorwise_chart.jrxml";
	public static final String LT_SCRIPT_SETTINGS_JRXML = "/com/mellatix/jasperreports/jrxml/script_settings.jrxml";
	
	/**
	 * These chart report templates are kept apart from the LT group above but sit in the same
	 * jrxml folder.
	 */
	public static final String ASD_CHART_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/asd_chart_report.jrxml";
	public static final String MY_CHART_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/my_chart_report.jrxml";

	
	/**
	 * Private, so the class serves only as a holder of static constants and no instance can be
	 * made from outside.
	 */
	private ResourcePath() {}
}
