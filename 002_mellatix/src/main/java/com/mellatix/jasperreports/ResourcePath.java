/*
 * Classpath locations of the report templates, held as constants in a class that cannot be
 * instantiated; JasperUtils loads each as a resource and names its compiled .jasper file after the
 * last path segment up to its first dot.
 */
package com.mellatix.jasperreports;

public class ResourcePath {
	private ResourcePath() {}

	/**
	 * Main report template; the other five are compiled as its sub-reports.
	 */
	public static final String LT_SCRIPTWISE_SCENARIO_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_scriptwise_scenario_report.jrxml";
	public static final String LT_CONTAINERWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_containerwise_script_report.jrxml";
	public static final String LT_TRANSACTIONWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_transactionwise_script_report.jrxml";
	public static final String LT_REQUESTWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_requestwise_script_report.jrxml";
	public static final String LT_ERRORWISE_SCRIPT_REPORT_JRXML = "/com/mellatix/jasperreports/jrxml/lt_errorwise_script_report.jrxml";
	public static final String LT_REPORT_AREA_CHART_JRXML = "/com/mellatix/jasperreports/jrxml/lt_report_area_chart.jrxml";
	
}
