package com.mellatix.utils;

import com.mellatix.manager.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Compiles templates to .jasper files, caches them under jasperPath, and fills and exports
 * reports. The lazy singleton has no synchronisation, so two threads may briefly create separate
 * instances.
 */
public class JasperUtils {

	private static JasperUtils instance;
	
	private JasperUtils() {}
	
	public static JasperUtils getInstance() {
		if(instance == null) {
			instance = new JasperUtils();
		}
		return instance;
	}
	
	
	/**
	 * PDF generation, saving it to a file.
	 * 
	 * NOTE: The '.jrxml' files are loaded as classpath resources, and the output '.jasper' file is generated in the {@code jasperPath} folder.
	 * 
	 * @param jrxmlResource
	 * @param resourceSet - (NOT for Sub-Report) Image that needs to be supplied (can be null) as parameter
	 * @param parameters - Non-image parameters
	 * @param ds
	 * @param resourcePath
	 * @param jasperPath
	 * @param outputPath
	 * @return
	 */
	public boolean generateReportPDF(String jrxmlResource, Set<String> resourceSet, Map<String, Object> parameters, JRDataSource ds, String resourcePath, String jasperPath, String outputPath) {
		return generateReportPDFImpl(jrxmlResource, resourceSet, parameters, ds, resourcePath, jasperPath, outputPath, null);
	}
	
	/**
	 * PDF generation, using given 'outputStream'.
	 * 
	 * NOTE: The '.jrxml' files are loaded as classpath resources, and the output '.jasper' file is generated in the {@code jasperPath} folder.
	 * 
	 * @param jrxmlResource
	 * @param resourceSet - (NOT for Sub-Report) Image that needs to be supplied (can be null) as parameter
	 * @param parameters - Non-image parameters
	 * @param ds
	 * @param resourcePath
	 * @param jasperPath
	 * @param outputStream
	 * @return
	 */
	public boolean generateReportPDF(String jrxmlResource, Set<String> resourceSet, Map<String, Object> parameters, JRDataSource ds, String resourcePath, String jasperPath, OutputStream outputStream) {
		return generateReportPDFImpl(jrxmlResource, resourceSet, parameters, ds, resourcePath, jasperPath, null, outputStream);
	}
	
	/**
	 * PDF generation, saving it to a file or Using the give outputStream
	 * 
	 * NOTE: The '.jrxml' files are loaded as classpath resources, and the output '.jasper' file is generated in the {@code jasperPath} folder.
	 * 
	 * @param jrxmlResource
	 * @param resourceSet - (NOT for Sub-Report) Image that needs to be supplied (can be null) as parameter
	 * @param parameters - Non-image parameters
	 * @param ds
	 * @param resourcePath
	 * @param jasperPath
	 * @param outputPath
	 * @return
	 */
	private boolean generateReportPDFImpl(String jrxmlResource, Set<String> resourceSet, Map<String, Object> parameters, JRDataSource ds, String resourcePath, String jasperPath, String outputPath, OutputStream outputStream) {
		// Exactly one output target is expected. If both are given, the file path wins. If neither
		// is given, nothing is generated.
		if( (outputPath != null) ^ (outputStream != null) ) {
			// fine, either one of them is non-null - we need only one at a time.
		} else {
			if( outputPath == null ) {
				LogManager.infoLog("generateReportPDFImpl(): both outputPath and outputStream are null. cannot generate PDF.");
				return false;
			} else {
				LogManager.infoLog("generateReportPDFImpl(): both outputPath and outputStream are non-null. will use outputPath");
			}
		}
		
		JasperPrint jp = generateReportImpl(jrxmlResource, resourceSet, parameters, ds, resourcePath, jasperPath);
		if( jp == null ) {
			return false;
		}
		
		try {
			// A blank path falls through to the stream. With no stream present, the export then
			// fails and the JRException is turned into false.
			if( outputPath != null && !outputPath.trim().isEmpty() ) {
				JasperExportManager.exportReportToPdfFile(jp, outputPath);
			} else {
				JasperExportManager.exportReportToPdfStream(jp, outputStream);
			}
			return true;
		} catch (JRException e) {
			LogManager.infoLog("thrown exception in generateReportPDFImpl() : " + e);
			return false;
		}
	}
	
	
	
	/**
	 * To prepare the JasperPrint, which can be used for export to PDF/DOC/XLS/HTML 
	 *  
	 * @param jrxmlResource
	 * @param resourceSet
	 * @param parameters
	 * @param ds
	 * @param resourcePath
	 * @param jasperPath
	 * @return
	 */
	public JasperPrint generateReport(String jrxmlResource, Set<String> resourceSet, Map<String, Object> parameters, JRDataSource ds, String resourcePath, String jasperPath) {
		return generateReportImpl(jrxmlResource, resourceSet, parameters, ds, resourcePath, jasperPath);
	}
	
	/**
	 * Compile the provided file - {@code jrxmlResource} as per the currently uploaded version, 
	 * and fill it with the {@code parameters}/{@code dataSource} - to give a JasperPrint.
	 * 
	 * NOTE: The '.jrxml' files are loaded as classpath resources, and the output '.jasper' file is generated in the {@code jasperPath} folder.
	 * 
	 * @param jrxmlResource
	 * @param resourceSet - Images that needs to be supplied as parameter
	 * @param parameters - Non-image parameters
	 * @param ds
	 * @param resourcePath
	 * @param jasperPath 
	 * @return
	 */
	private JasperPrint generateReportImpl(String jrxmlResource, Set<String> resourceSet, Map<String, Object> parameters, JRDataSource ds, String resourcePath, String jasperPath) {
		JasperPrint jp = null;
		
		try {
			JasperReport jr = getJasperReportFromJrxml(jrxmlResource, jasperPath);
			
			if( jr == null ) {
				return null;
			}
			
			// Forces the no-data section to print when the data source yields no rows, whatever
			// the template declares.
			jr.setWhenNoDataType(WhenNoDataTypeEnum.NO_DATA_SECTION);
			
			// A parameter map is created only when there are images to add, because
			// addResourceParamsAsInputStream writes into it.
			if(resourceSet != null && !resourceSet.isEmpty()) {    	
				if(parameters == null)
					parameters = new HashMap<String, Object>();
			}
			
			// Adding the Image resource as InputStream parameter
			addResourceParamsAsInputStream(resourceSet, parameters, resourcePath);
			
			// The image streams must stay open until the fill completes; they are closed
			// afterwards, also when the fill throws.
			try {
				jp = JasperFillManager.fillReport(jr, parameters, ds);
			} finally {
				// Closing the Image resource as InputStream parameter 
				closeResourceInputStreams(resourceSet, parameters);
			}
		} catch (JRException e) {
			e.printStackTrace();
			LogManager.infoLog("thrown exception in generateReportImpl(): " + e);
		}
		
		return jp;
	}
	
	/**
	 * Load the (pre-compiled) JasperReport (.jasper) file, and if missing or outdated dynamically generate &amp; load from the respective (.jrxml) file.
	 * 
	 * Can also be used for Sub-Reports, to get the Compiled Jasper file of the Sub Report.
	 * 
	 * @param jrxmlResource
	 * @param jasperPath 
	 * @return
	 */
	private JasperReport getJasperReportFromJrxml(String jrxmlResource, String jasperPath) {
		JasperReport jr = null;
		
		try {
			// Compiling also rewrites the cached .jasper file. Otherwise the cached file is
			// loaded. Either failure is logged and yields null.
			if( rebuildingNeeded(jrxmlResource, jasperPath) ) {
				jr = compile(jrxmlResource, jasperPath);
			} else {
				jr = loadCompiled(jrxmlResource, jasperPath);
			}
		} catch (JRException e) {
			LogManager.infoLog("thrown exception in getJasperReportFromJrxml(): " + e);
		}
		
		return jr;
	}
	
	/**
	 * (Internal) add the binary contents (Image) required by the (.jrxml) file as "InputStream" parameters
	 * @param resourceSet
	 * @param parameters
	 * @param resourcePath
	 */
	private void addResourceParamsAsInputStream(Set<String> resourceSet, Map<String, Object> parameters, String resourcePath) {
		if(resourceSet==null)
			return;
		
		for (String respath : resourceSet) {
			try {
				// The image path is a plain concatenation, so resourcePath needs its trailing
				// separator. A file that fails to open is logged and left out; the remaining
				// images are still added.
				InputStream is = new BufferedInputStream(new FileInputStream(resourcePath+respath));
				parameters.put(respath, is);
			} catch(Exception e) {
				LogManager.infoLog("thrown exception in addResourceParamsAsInputStream : " + e);
			}
		}
	}
	
	/**
	 * Closing the Image resource-InputStream parameters loaded using {@code addResourceParamsAsInputStream()}
	 * 
	 * @param resourceSet
	 * @param parameters
	 */
	private void closeResourceInputStreams(Set<String> resourceSet, Map<String, Object> parameters) {
		if( resourceSet == null )
			return;
		
		for (String respath : resourceSet) {
			// The cast assumes the value under each resource key is the stream put there earlier;
			// a caller parameter with the same name would clash.
			InputStream is = (InputStream) parameters.get(respath);
			try {
				if( is != null )
					is.close();
			} catch (IOException e) {
				LogManager.infoLog(MessageFormat.format("thrown exception in closeResourceInputStreams()/{0}", respath));
			}
		}
	}
	
	/**
	 * Parse the given (.jrxml) file and create a compiled ".jasper" file into the location {@code jasperPath}
	 * 
	 * @param sourceFileLocation
	 * @param jasperPath 
	 * @return
	 * @throws JRException
	 */
	private JasperReport compile(String sourceFileLocation, String jasperPath) throws JRException {
		// A missing resource gives a null stream, which fails inside JRXmlLoader.load.
		InputStream is = getClass().getResourceAsStream( sourceFileLocation );

		JasperDesign jasperDesign = JRXmlLoader.load( is );
		JasperReport jasperReport = JasperCompileManager.compileReport( jasperDesign );

		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation, jasperPath);

		// Writes the compiled report so later calls can skip compilation.
		JRSaver.saveObject( jasperReport, builtFileLocation );

		return jasperReport;
	}
	
	/**
	 * Load the (pre-)compiled ".jasper" file.
	 * 
	 * @param sourceFileLocation (.jrxml) file path
	 * @param jasperPath ".jasper" file path
	 * @return
	 * @throws JRException
	 */
	private JasperReport loadCompiled(String sourceFileLocation, String jasperPath) throws JRException {
		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation, jasperPath);
		return (JasperReport) JRLoader.loadObject(new File(builtFileLocation));
	}
	
	/**
	 * Going with "<b>(.jrxml) file name without extension /withoutPath)</b>.jasper" as the name for the build output (.jasper) file.
	 * @param sourceFileLocation
	 * @param jasperPath 
	 * @return
	 */
	private String identifyBuiltFileFullpath(String sourceFileLocation, String jasperPath) {
		// Keeps the last path segment up to its first dot. For example,
		// /a/jrxml/lt_report_area_chart.jrxml with jasperPath /tmp/ gives
		// /tmp/lt_report_area_chart.jasper. The value of jasperPath is prefixed as is, so it needs
		// a trailing separator, and a null value becomes the text "null".
		String[] tokens = sourceFileLocation.split("\\/");
		return jasperPath + tokens[ tokens.length-1 ].split("\\.")[0] + ".jasper";
	}
	
	/**
	 * Rebuilds when the .jasper file is missing, when the template's timestamp cannot be read
	 * (reported as 0), or when the template is newer than the compiled file.
	 */
	private boolean rebuildingNeeded(String sourceFileLocation, String jasperPath) {
		// dealing with File
		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation, jasperPath);

		File builtFile = new File(builtFileLocation);
		if(!builtFile.exists()) {
			return true;
		}

		// dealing with URL
		long sourceFileLastModified = getLastModified(sourceFileLocation);

		if(sourceFileLastModified == 0) {
			// something wrong in detecting the (resource) file's timestamp! better play safe and recompile
			return true;
		}

		if(sourceFileLastModified > builtFile.lastModified()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Get the (resource) file's timestamp.
	 * @param resourceLocation path to the (resource) file  starting with the project folder
	 * @return 0 if the timestamp cannot be found
	 */
	private long getLastModified(String resourceLocation) {
		long lastModified = 0L;

		try {
			// A missing resource yields a null URL. The resulting NullPointerException is not an
			// IOException, so it is not caught here.
			URL url = getClass().getResource(resourceLocation);
			URLConnection conn = url.openConnection();

			lastModified = conn.getLastModified();
			// The stream is opened and closed so that the connection is released, which jar URLs
			// in particular need.
			conn.getInputStream().close();
		} catch (IOException e) {
			LogManager.infoLog("thrown exception in getLastModified(): " + e);
		}

		return lastModified;
	}
	
	// sub-report related methods
	
	/**
	 * Method used to create the jasper file for sub jrxml reports used in the report.
	 * @param jrxmlResource
	 * @return
	 */
	public String compileSubReport(String jrxmlResource, String jasperPath) {
		// Build sub report
		getJasperReportFromJrxml(jrxmlResource, jasperPath);
		
		// The path is returned even if compiling failed; the caller only learns about the failure
		// when the main report loads this file.
		return identifyBuiltFileFullpath(jrxmlResource, jasperPath);
	}
}
