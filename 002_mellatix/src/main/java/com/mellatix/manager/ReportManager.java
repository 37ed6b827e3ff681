/*
 * Turns a JSON run summary into a scenario PDF. The JSON is used twice: named fields are copied
 * into the fill parameters, and a UTF-8 stream of the whole object backs a JsonDataSource over
 * summaryContent.scriptContent for the detail rows. The five sub-reports are compiled first
 * because their .jasper paths must be in the parameters before JasperUtils fills the main template
 * and exports it to outputFilePath. Any exception becomes a false result.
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
	
	private static final ReportManager instance = new ReportManager();
	
	private ReportManager() {}

	public static ReportManager getInstance() {
		return instance;
	}
	
	/**
	 * jasperFilePath and jasperResourceFilePath are joined to file names by plain concatenation,
	 * so each needs its trailing separator; for example "/tmp/jasper/" yields
	 * "/tmp/jasper/lt_errorwise_script_report.jasper". Every key read below must exist in the
	 * JSON, otherwise the lookup throws and false is returned.
	 */
	public static Boolean generateScenorioReport(JSONObject joFinalContent, String outputFilePath, String jasperResourceFilePath, String jasperFilePath){
		Boolean requestStatus = false;
		Date dateLog = LogManager.logMethodStart();
		
		InputStream is = null;
		
		try {
			Set<String> resourceSet = new HashSet<String>();
			
			Map<String, Object> params = new HashMap<>();
			
			
			is = new ByteArrayInputStream(joFinalContent.toString().getBytes(StandardCharsets.UTF_8));
			
			// Fixed header values for the template; they do not come from the JSON.
			params.put("companyName", "Example Corp.");
			params.put("companyAddress1", "1 Sample Street, Suite 100");
			params.put("companyAddress2", "Business Park");
			params.put("companyCity", "Sampletown - 000000, Country");
			params.put("companyPhoneNo", "-");
			params.put("companyWebsite", "www.company.example");
			
			// Header fields are read as strings from the top level of the JSON.
			params.put("reportName", joFinalContent.getString("reportName"));
			params.put("reportStatus", joFinalContent.getString("reportStatus"));
			params.put("runStartTime", joFinalContent.getString("runStartTime"));
			params.put("runEndTime", joFinalContent.getString("runEndTime"));
			params.put("runTime", joFinalContent.getString("runTime"));
			params.put("d3XaixsFormatForPdf", joFinalContent.getString("d3XaixsFormatForPdf"));
			
			// The same summaryContent object also holds scriptContent, the array the data source
			// iterates below.
			JSONObject joSummaryContent = joFinalContent.getJSONObject("summaryContent");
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
			
			params.put("errorChartLabel", "Error Counts");
			// Each chart pairs a fixed label with a min and a max read as doubles from the
			// top-level JSON.
			params.put("errorChartMin", joFinalContent.getDouble("errorChartMin"));
			params.put("errorChartMax", joFinalContent.getDouble("errorChartMax"));
			
			params.put("userChartLabel", "User Counts");
			params.put("userChartMin", joFinalContent.getDouble("userChartMin"));
			params.put("userChartMax", joFinalContent.getDouble("userChartMax"));

			params.put("requestResponseChartLabel", "Request Response (Avg in ms)");
			params.put("requestResponseChartMin", joFinalContent.getDouble("requestResponseChartMin"));
			params.put("requestResponseChartMax", joFinalContent.getDouble("requestResponseChartMax"));

			params.put("hitChartLabel", "Hit Counts");
			params.put("hitChartMin", joFinalContent.getDouble("hitChartMin"));
			params.put("hitChartMax", joFinalContent.getDouble("hitChartMax"));

			params.put("throughputChartLabel", "Throughput(Bps)");
			params.put("throughputChartMin", joFinalContent.getDouble("throughputChartMin"));
			params.put("throughputChartMax", joFinalContent.getDouble("throughputChartMax"));

			params.put("pageResponseChartLabel", "Page Response (Avg in ms)");
			params.put("pageResponseChartMin", joFinalContent.getDouble("pageResponseChartMin"));
			params.put("pageResponseChartMax", joFinalContent.getDouble("pageResponseChartMax"));
			
			// The image name is both the parameter key and the file name under
			// jasperResourceFilePath; JasperUtils opens it as an InputStream for the fill and
			// closes it afterwards.
			resourceSet.add("Mellatix.png");
			
			// compileSubReport recompiles only when the .jasper file is missing or older than the
			// .jrxml resource, and it returns the expected .jasper path even when compilation
			// failed, so such a failure is not reported here.
			String containerJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_CONTAINERWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
			params.put("SUBREPORT_CONTAINER_DIR", containerJasperUrl);

			String transactionJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_TRANSACTIONWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
			params.put("SUBREPORT_TRANSACTION_DIR", transactionJasperUrl);

			String requestJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REQUESTWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
			params.put("SUBREPORT_REQUEST_DIR", requestJasperUrl);

			String errorJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_ERRORWISE_SCRIPT_REPORT_JRXML, jasperFilePath);
			params.put("SUBREPORT_ERROR_DIR", errorJasperUrl);
			
			String chartJasperUrl = JasperUtils.getInstance().compileSubReport(ResourcePath.LT_REPORT_AREA_CHART_JRXML, jasperFilePath);
			params.put("SUBREPORT_CHART_DIR", chartJasperUrl);

			// Rows come from the summaryContent.scriptContent array in the stream built from the
			// full JSON.
			JRDataSource ds = new JsonDataSource(is, "summaryContent.scriptContent");
			// False here means the main template could not be loaded, filled or exported;
			// JasperUtils logs the cause.
			requestStatus = JasperUtils.getInstance().generateReportPDF(ResourcePath.LT_SCRIPTWISE_SCENARIO_REPORT_JRXML, resourceSet, params,
					ds, jasperResourceFilePath, jasperFilePath, outputFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.errorLog("Error Occured in generateScenorioReport :: "+e);
			requestStatus = false;
		}finally {
			// Runs on success and on failure, so every logged start has a matching end.
			LogManager.logMethodEnd(dateLog);
		}
		
		return requestStatus;
	}
}
