/*
 * Turns JSON report content into PDF files through JasperReports. Each of the three static
 * generators copies company fields from the white-label object and report fields from the content
 * object into a parameter map. It compiles the needed sub-report templates through JasperUtils and
 * adds each returned location to that map. It then wraps the serialized content in a
 * JsonDataSource rooted at a report-specific path and hands everything to generateReportPDF. The
 * sub-reports must be compiled before that final call so that their locations are already in the
 * map. Any error is logged and reported as a false return instead of being thrown.
 */
package com.mellatix.manager;

import com.mellatix.jasperreports.ResourcePath;
import com.mellatix.utils.JasperUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JsonDataSource;
import net.sf.json.JSONObject;

public class ReportManager {
	/**
	 * Eager singleton, created when the class loads; the class has no instance fields, so sharing
	 * it carries no state between callers.
	 */
	private final static ReportManager instance = new ReportManager();
	
	private ReportManager() {
	}
	
	/**
	 * Get instance of this class
	 *
	 * @return the single instance
	 */
	public static ReportManager getInstance() {
		// Returns the same object on every call; the report generators are static and do not need
		// it.
		return instance;
	}
	
	/**
	 * Generates the script-wise scenario report PDF.
	 * 
	 * @param joFinalContent report content
	 * @param joWhiteLabels company details shown in the report
	 * @param outputFilePath path of the PDF to write
	 * @param jasperResourceFilePath path of the report resources
	 * @param jasperFilePath path for the compiled jasper files
	 * @return true if the report was generated
	 */
	public static Boolean generateScenorioReport(JSONObject joFinalContent, JSONObject joWhiteLabels, String outputFilePath, String jasperResourceFilePath, String jasperFilePath) {
		// Starts as false, so any path that fails before generateReportPDF assigns a result
		// returns false.
		Boolean requestStatus = false;
		// The start time returned here is passed to logMethodEnd at the end, which runs on every
		// path.
		Date dateLog = LogManager.logMethodStart();
		InputStream is = null;
		
		try {
			try {
				//Images
				Set<String> resourceSet = new HashSet<String>();
				// Collects every value the main template and its sub-reports receive, keyed by
				// parameter name.
				Map<String, Object> params = new HashMap<String, Object>();
				
				is = new ByteArrayInputStream(joFinalContent.toString().getBytes(StandardCharsets.UTF_8));
				
				// Basic Values
				params.put("companyName", joWhiteLabels.getString("company_name"));
				// The white-label object must hold all six company keys; json-lib's getString
				// throws on a missing key, which the inner catch turns into a false return.
				params.put("companyAddress1", joWhiteLabels.getString("company_address_line_1"));
				params.put("companyAddress2", joWhiteLabels.getString("company_address_line_2"));
				params.put("companyCity", joWhiteLabels.getString("company_address_city"));
				params.put("companyPhoneNo", joWhiteLabels.getString("company_phone_number"));
				params.put("companyWebsite", joWhiteLabels.getString("company_website"));
				// Header values are passed as strings whatever their JSON type, so the template
				// receives them as text.
				params.put("reportName", joFinalContent.getString("reportName"));
				params.put("reportStatus", joFinalContent.getString("reportStatus"));
				params.put("runStartTime", joFinalContent.getString("runStartTime"));
				params.put("runEndTime", joFinalContent.getString("runEndTime"));
				params.put("runTime", joFinalContent.getString("runTime"));
				// Passed through unchanged for the template's chart axis formatting.
				params.put("d3XaixsFormatForPdf", joFinalContent.getString("d3XaixsFormatForPdf"));
				
				// Set Report Summary
				JSONObject joSummaryContent = joFinalContent.getJSONObject("summaryContent");
				// Every summary figure, counts and averages alike, is read from the nested
				// summaryContent object as a string; a missing summaryContent or key aborts the
				// whole report.
				params.put("userCount", joSummaryContent.getString("userCount"));
				params.put("totalHits", joSummaryContent.getString("totalHits"));
				params.put("totalPage", joSummaryContent.getString("totalPage"));
				params.put("responseCode200Count", joSummaryContent.getString("responseCode200Count"));
				params.put("responseCode300Count", joSummaryContent.getString("responseCode300Count"));
				params.put("responseCode400Count", joSummaryContent.getString("responseCode400Count"));
				params.put("responseCode500Count", joSummaryContent.getString("responseCode500Count"));
				params.put("totalError", joSummaryContent.getString("totalError"));
				params.put("averageReqResponse", joSummaryContent.getString("averageReqResponse"));
				params.put("averagePageResponse", joSummaryContent.getString("averagePageResponse"));
				params.put("averageHitsSec", joSummaryContent.getString("averageHitsSec"));
				params.put("avgThroughput", joSummaryContent.getString("avgThroughput"));
				params.put("totalThroughput", joSummaryContent.getString("totalThroughput"));
				
				// Error Chart
				params.put("errorChartLabel", "Error Counts");
				// Chart bounds are parsed as doubles and the flag as a boolean, so a value such as
				// "abc" throws and yields false; the label beside each chart is a fixed caption,
				// not input.
				params.put("errorChartMin", joFinalContent.getDouble("errorChartMin"));
				params.put("errorChartMax", joFinalContent.getDouble("errorChartMax"));
				params.put("errorChartStatus", joFinalContent.getBoolean("errorChartStatus"));
				
				// User Chart
				params.put("userChartLabel", "User Counts");
				params.put("userChartMin", joFinalContent.getDouble("userChartMin"));
				params.put("userChartMax", joFinalContent.getDouble("userChartMax"));
				params.put("userChartStatus", joFinalContent.getBoolean("userChartStatus"));

				// Request Response Chart
				params.put("requestResponseChartLabel", "Request Response (Avg in ms)");
				params.put("requestResponseChartMin", joFinalContent.getDouble("requestResponseChartMin"));
				params.put("requestResponseChartMax", joFinalContent.getDouble("requestResponseChartMax"));
				params.put("requestResponseChartStatus", joFinalContent.getBoolean("requestResponseChartStatus"));

				// Hit Chart
				params.put("hitChartLabel", "Hit Counts");
				params.put("hitChartMin", joFinalContent.getDouble("hitChartMin"));
				params.put("hitChartMax", joFinalContent.getDouble("hitChartMax"));
				params.put("hitChartStatus", joFinalContent.getBoolean("hitChartStatus"));
				
				// Throughput Chart
				params.put("throughputChartLabel", "Throughput(Bps)");
				params.put("throughputChartMin", joFinalContent.getDouble("throughputChartMin"));
				params.put("throughputChartMax", joFinalContent.getDouble("throughputChartMax"));
				params.put("throughputChartStatus", joFinalContent.getBoolean("throughputChartStatus"));
				
				// Page Response Chart
				params.put("pageResponseChartLabel", "Page Response (Avg in ms)");
				params.put("pageResponseChartMin", joFinalContent.getDouble("pageResponseChartMin"));
				params.put("pageResponseChartMax", joFinalContent.getDouble("pageResponseChartMax"));
				params.put("pageResponseChartStatus", joFinalContent.getBoolean("pageResponseChartStatus"));
				
				// Fixed captions with no input behind them, added after the per-chart groups.
				params.put("loadgensAvgReqResps", "Loadgens Request Response(Avg in ms)");
				params.put("loadgensAvgPageResps", "Loadgens Page Response(Avg in ms)");
				
				// Image used by the reports
				resourceSet.add("Mellatix.png");
				
				// COMPILE sub-report JASPERs --------------------------------------------------------------------------
				//Container
				String containerJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_CONTAINERWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
				// compileSubReport writes compiled output under jasperFilePath and returns a
				// location string, stored under a SUBREPORT_* key so the main report receives it
				// at fill time; all seven sub-reports are compiled before the main report is
				// generated.
				params.put("SUBREPORT_CONTAINER_DIR", containerJasperUrl);
				
				//Transaction
				String transactionJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_TRANSACTIONWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
				// Same pattern for the transaction-level sub-report; each key holds one compiled
				// location.
				params.put("SUBREPORT_TRANSACTION_DIR", transactionJasperUrl);
				
				//Request
				String requestJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REQUESTWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
				params.put("SUBREPORT_REQUEST_DIR", requestJasperUrl);
				
				// Error
				String errorJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_ERRORWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
				params.put("SUBREPORT_ERROR_DIR", errorJasperUrl);
				
				// Compile Chart Images
				String chartJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REPORT_AREA_CHART_JRXML, jasperFilePath);
				// The area-chart template compiled here is also the one used by
				// generateASDChartReports.
				params.put("SUBREPORT_CHART_DIR", chartJasperUrl);

				// Compile Monitor Chart Images
				String monitorChartJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REPORT_MONITOR_CHART_JRXML, jasperFilePath);
				params.put("SUBREPORT_MONITOR_CHART_DIR", monitorChartJasperUrl);

				//Script Settings
				String scriptSettingsUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_SCRIPT_SETTINGS_JRXML, jasperFilePath);
				params.put("SUBREPORT_SCRIPT_SETTINGS_DIR", scriptSettingsUrl);

				// Rows come from the array at summaryContent.scriptContent inside the serialized
				// content, one record per element; the other values reach the template only
				// through params. The stream must be built from the same object the params were
				// read from.
				JRDataSource ds = new JsonDataSource(is, "summaryContent.scriptContent");
				
				// Compile Report with JsonDataSource ----------------------------------------------------------------------
				requestStatus = JasperUtils.getInstance().generateReportPDF(ResourcePath.LT_SCRIPTWISE_SCENARIO_REPORT_JRXML, resourceSet, params, ds, jasperResourceFilePath, jasperFilePath, outputFilePath);
			} catch(Throwable e) {
				// Catching Throwable also covers Errors raised during compilation or filling; the
				// message and the full stack trace are logged separately before the result is
				// forced to false.
				LogManager.errorLog("Error Occured in generateScenorioReport :: "+e);
				LogManager.errorLog(e);
				requestStatus = false;
			}
		} catch(Throwable e) {
			// failures while logging are ignored
		}
		
		// Reached on success and on failure, because both catch blocks swallow what they receive;
		// if logging itself throws, requestStatus keeps its false value since generateReportPDF
		// never assigned it.
		LogManager.logMethodEnd(dateLog);
		return requestStatus;
	}
	
	/*ASDChart*/
	/**
	 * Generates the ASD chart report PDF.
	 * 
	 * @param joFinalContent report content
	 * @param joWhiteLabels company details shown in the report
	 * @param outputFilePath path of the PDF to write
	 * @param jasperResourceFilePath path of the report resources
	 * @param jasperFilePath path for the compiled jasper files
	 * @return true if the report was generated
	 */
	public static Boolean generateASDChartReports(JSONObject joFinalContent, JSONObject joWhiteLabels, String outputFilePath, String jasperResourceFilePath, String jasperFilePath) {
		// Same flow as generateScenorioReport, with a smaller parameter set and only one
		// sub-report.
		Boolean requestStatus = false;
		// Paired with logMethodEnd at the end of this method.
		Date dateLog = LogManager.logMethodStart();
		InputStream is = null;

		try {
			try {
				//Images
				Set<String> resourceSet = new HashSet<String>();
				// Holds the company fields, the module details and the single chart sub-report
				// location.
				Map<String, Object> params = new HashMap<String, Object>();

				is = new ByteArrayInputStream(joFinalContent.toString().getBytes(StandardCharsets.UTF_8));

				// Basic Values
				params.put("companyName", joWhiteLabels.getString("company_name"));
				// Company fields come from the white-label object under the same keys the other
				// two generators read.
				params.put("companyAddress1", joWhiteLabels.getString("company_address_line_1"));
				params.put("companyAddress2", joWhiteLabels.getString("company_address_line_2"));
				params.put("companyCity", joWhiteLabels.getString("company_address_city"));
				params.put("companyPhoneNo", joWhiteLabels.getString("company_phone_number"));
				params.put("companyWebsite", joWhiteLabels.getString("company_website"));

				// Module identification fields; each must exist in the content object, or
				// getString throws and the method returns false.
				params.put("guid", joFinalContent.getString("guid"));
				params.put("moduleName", joFinalContent.getString("moduleName"));
				params.put("selectedDetailsModule",joFinalContent.getString("selectedDetailsModule"));
				params.put("duration", joFinalContent.getString("duration"));
				params.put("type", joFinalContent.getString("type"));
				params.put("version", joFinalContent.getString("version"));
				params.put("d3XaixsFormatForPdf", joFinalContent.getString("d3XaixsFormatForPdf"));
				// generatedAt is passed as a string, the same as the other header values.
				params.put("generatedAt", joFinalContent.getString("generatedAt"));

				resourceSet.add("Mellatix.png");
				// Compiles only the shared area-chart template, reusing the SUBREPORT_CHART_DIR
				// key from the scenario report.
				String chartJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REPORT_AREA_CHART_JRXML, jasperFilePath);
				params.put("SUBREPORT_CHART_DIR", chartJasperUrl);

				// Each element of the top-level asdChartData array becomes one row of the ASD
				// chart report.
				JRDataSource ds = new JsonDataSource(is, "asdChartData");

				//compile report with json dataSource
				requestStatus = JasperUtils.getInstance().generateReportPDF(ResourcePath.ASD_CHART_REPORT_JRXML, resourceSet, params, ds, jasperResourceFilePath, jasperFilePath, outputFilePath);
			}catch(Throwable e) {
				// The method name in the message identifies which generator failed.
				LogManager.errorLog("Error Occured in generateASDChartReports :: "+e);
				LogManager.errorLog(e);
				requestStatus = false;
			}
		}catch(Throwable e) {
			// failures while logging are ignored
		}
		// Runs whether or not generation succeeded.
		LogManager.logMethodEnd(dateLog);
		return requestStatus;
	}


	/**
	   * Generates the "my chart" report PDF.
	   * 
	   * @param joFinalContent report content
	   * @param joWhiteLabels company details shown in the report
	   * @param outputFilePath path of the PDF to write
	   * @param jasperResourceFilePath path of the report resources
	   * @param jasperFilePath path for the compiled jasper files
	   * @return true if the report was generated
	   */
	  public static Boolean generateMyChartReports(JSONObject joFinalContent, JSONObject joWhiteLabels, String outputFilePath, String jasperResourceFilePath, String jasperFilePath) {
			// Same flow again with the fewest content fields: duration, axis format and generation
			// time.
			Boolean requestStatus = false;
			// Paired with logMethodEnd before the return.
			Date dateLog = LogManager.logMethodStart();
			InputStream is = null;

			try {
				try {
					//Images
					Set<String> resourceSet = new HashSet<String>();
					// Holds only company fields, three content values and one sub-report location.
					Map<String, Object> params = new HashMap<String, Object>();

					is = new ByteArrayInputStream(joFinalContent.toString().getBytes(StandardCharsets.UTF_8));

					// Basic Values
					params.put("companyName", joWhiteLabels.getString("company_name"));
					// The white-label keys match the other generators, so one white-label object
					// can serve all three.
					params.put("companyAddress1", joWhiteLabels.getString("company_address_line_1"));
					params.put("companyAddress2", joWhiteLabels.getString("company_address_line_2"));
					params.put("companyCity", joWhiteLabels.getString("company_address_city"));
					params.put("companyPhoneNo", joWhiteLabels.getString("company_phone_number"));
					params.put("companyWebsite", joWhiteLabels.getString("company_website"));

					// These three keys must exist in the content object; no module or guid values
					// are read here.
					params.put("duration", joFinalContent.getString("duration"));
					params.put("d3XaixsFormatForPdf", joFinalContent.getString("d3XaixsFormatForPdf"));
					params.put("generatedAt", joFinalContent.getString("generatedAt"));

					resourceSet.add("Mellatix.png");
					// Uses its own area-chart template, distinct from the one the other two
					// methods compile, but stores it under the same SUBREPORT_CHART_DIR key.
					String chartJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REPORT_MY_AREA_CHART_JRXML, jasperFilePath);
					params.put("SUBREPORT_CHART_DIR", chartJasperUrl);

					// Rows come from the top-level myChartData array.
					JRDataSource ds = new JsonDataSource(is, "myChartData");

					//compile report with json dataSource
					requestStatus = JasperUtils.getInstance().generateReportPDF(ResourcePath.MY_CHART_REPORT_JRXML, resourceSet, params, ds, jasperResourceFilePath, jasperFilePath, outputFilePath);
				}catch(Throwable e) {
					// Logged the same way as in the other generators, then the result is forced to
					// false.
					LogManager.errorLog("Error Occured in generateMyChartReports :: "+e);
					LogManager.errorLog(e);
					requestStatus = false;
				}
			}catch(Throwable e) {
				// failures while logging are ignored
			}
			// Executed after either catch, so the method always reports its end time and returns
			// the status.
			LogManager.logMethodEnd(dateLog);
			return requestStatus;
		}

}
