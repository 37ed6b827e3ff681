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
 * Lazy singleton without synchronization, so concurrent first calls may each create an instance.
 * It holds no state.
 */
public class JasperUtils {
	private static JasperUtils instance = null;

	private JasperUtils() {
	}
	
	public static JasperUtils getInstance() {
		if(instance == null) {
			instance = new JasperUtils();
		}
		return instance;
	}
	
	/*
	 * parameters
	 * 1) jrxmlResource (xml path inside a jar resource)
	 * 2) resourceSet (contains jar locations of resources used by report template file)
	 * 3) parameters (report parameters)
	 * 4) ds (JRDataSource object - data used for the report)
	 * 5) resourcePath (the full path of resourceRootDir (whose resources in the set are rooted at))
	 * 6) jasperPath (the FULL path (in a filesystem) where generated *.jasper files are deposited
	 * 7) outputPath (the FULL path of the output pdf)
	 */
	public boolean generateReportPDF(String jrxmlResource, Set<String> resourceSet , Map<String,Object> parameters,JRDataSource ds, String resourcePath, String jasperPath, String outputPath ) {
		return generateReportPDFImpl(jrxmlResource,resourceSet, parameters, ds,  resourcePath,  jasperPath, outputPath,null);
	}
	
	public boolean generateReportPDF(String jrxmlResource, Set<String> resourceSet , Map<String,Object> parameters,JRDataSource ds, String resourcePath, String jasperPath, OutputStream outputStream ) {
		return generateReportPDFImpl(jrxmlResource,resourceSet, parameters, ds,  resourcePath,  jasperPath, null,outputStream);
	}
	
	@SuppressWarnings("deprecation")   
	private boolean generateReportPDFImpl(String jrxmlResource, Set<String> resourceSet , 
		  					Map<String,Object> parameters,
		                    JRDataSource ds, 
		                    String resourcePath, 
		                    String jasperPath,
		                    String outputPath , OutputStream outputStream  ) {
		
		// Exactly one output target is expected. If both are given the file path wins, and if
		// neither is given nothing is generated.
		if( (outputPath != null) ^ (outputStream != null) ) {
			// only one of outputPath or outputStream is non-null. Do the right thing
		}
		else {
			if( outputPath == null ) {
				LogManager.infoLog("generateReportPDFImpl(): both outputPath and outputStream are null. cannot generate PDF.");
				return false;
			}
			else {
				LogManager.infoLog("generateReportPDFImpl(): both outputPath and outputStream are non-null. will use outputPath");
			}
		}
		
		JasperPrint jp = generateReportImpl(jrxmlResource,resourceSet,parameters,
			                                  ds,resourcePath,jasperPath);
		if (jp==null) {
			return false;
		}
		
		try {
			// A blank outputPath falls through to the stream, which may be null when both were
			// passed.
			if( outputPath != null && !outputPath.trim().isEmpty() )
				JasperExportManager.exportReportToPdfFile(jp, outputPath);
			else
				JasperExportManager.exportReportToPdfStream(jp, outputStream);
		}
		catch(Throwable th) {
			LogManager.errorLog("Exception in generateReportPDFImpl() : " + th);
			LogManager.errorLog(th);
			
			return false;
		}
		return true;
	}
	
	/*
	 * returns the filled JasperPrint object, or null on failure.
	 */
	public JasperPrint generateReport(String jrxmlResource, Set<String> resourceSet , Map<String,Object> parameters, JRDataSource ds, String resourcePath, String jasperPath) {
		return generateReportImpl(jrxmlResource,resourceSet,parameters,ds,resourcePath,jasperPath);
	}
	
	private JasperPrint generateReportImpl(String jrxmlResource, 
										   Set<String> resourceSet , 
										   Map<String,Object> parameters,
						                   JRDataSource ds, 
						                   String resourcePath, 
						                   String jasperPath) {
		JasperPrint jp = null;

		try {
			JasperReport jr = getJasperReportFromJrxml(jrxmlResource, jasperPath);
			if (jr == null) {
				return null;
			}
			
			// Empty data gives the report's no-data section instead of an empty document.
			jr.setWhenNoDataType(WhenNoDataTypeEnum.NO_DATA_SECTION);
			if( resourceSet != null && !resourceSet.isEmpty()) {
				if( parameters == null ) {
					parameters = new HashMap<String,Object>();
				}
			}
			// Each resource path becomes a parameter holding an open stream, keyed by the same
			// relative path the template uses.
			addResourceParamsAsInputStream(resourceSet,parameters,resourcePath);
			try {
				jp = JasperFillManager.fillReport(jr,parameters,ds);
			} finally {
				// Closed whether the fill succeeds or throws.
				closeResourceInputStreams(resourceSet,parameters);
			}
		} catch (JRException e) {
			LogManager.infoLog("thrown exception in generateReportImpl(): " + e);
		}
		return jp;
	}
	
	private JasperReport getJasperReportFromJrxml (String jrxmlResource,String jasperPath) {
		JasperReport jr = null;
		
		try {
			// check if rebuilding is needed
			if (rebuildingNeeded(jrxmlResource,jasperPath) ) {
				jr = compile(jrxmlResource,jasperPath);
			}
			else {
				jr = loadCompiled(jrxmlResource,jasperPath);
			}
		}
		catch (JRException e) {
			LogManager.infoLog("thrown exception in getJasperReportFromJrxml(): " + e);
		}
		return jr;
	}
	
	private void addResourceParamsAsInputStream(Set<String> resourceSet, 
			                 					Map<String,Object> parameters,
			                 					String resourcePath) {
		if( resourceSet == null ) 
			return;
		
		// A file that fails to open is logged and left out; the other resources are still added.
		for (String respath: resourceSet) {
			try {
				InputStream is = new BufferedInputStream(new FileInputStream(resourcePath + respath));
				parameters.put(respath,is);
			}  
			catch(Exception e){
				LogManager.infoLog("thrown exception in addResourceParamsAsInputStream : " + e);
			}
		}
	}
	
	private void closeResourceInputStreams(Set<String> resourceSet, 
			                 		       Map<String,Object> parameters) {
		if( resourceSet == null ) {
			return;
		}
		for (String respath: resourceSet) {
			// Assumes every key holds an InputStream; a non-stream value under that key throws
			// ClassCastException.
			InputStream is = (InputStream) parameters.get(respath);
			try {
				if( is != null ) 
					is.close();
			} catch (IOException e) {
				LogManager.infoLog( MessageFormat.format("thrown exception in closeResourceInputStreams()/{0}", respath) );
			}
		}
	}
	
	/*
	 * compile 
	 *  parameters
	 * 1) jrxmlResource (xml path inside a jar resource)
	 */
	private JasperReport compile(String sourceFileLocation,String jasperPath) throws JRException {
 
		// The jrxml is read from the classpath, but the compiled report is written to the
		// filesystem.
		InputStream is = getClass().getResourceAsStream(sourceFileLocation);
		JasperDesign jasperDesign = JRXmlLoader.load(is);
		JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
			
		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation,jasperPath);
		JRSaver.saveObject(jasperReport, builtFileLocation);
		
		return jasperReport;
				
	}
	
	private JasperReport loadCompiled(String sourceFileLocation,String jasperPath) throws JRException {

		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation,jasperPath);
		return (JasperReport) JRLoader.loadObject(new File(builtFileLocation));
		
	}
	
	private String identifyBuiltFileFullpath(String sourceFileLocation,String jasperPath) {
		// Only the file name before its first dot is kept, so "/r/sales.v2.jrxml" with jasperPath
		// "/tmp/" gives "/tmp/sales.jasper". jasperPath needs its own trailing separator.
		String[] tokens = sourceFileLocation.split("\\/");
		return jasperPath + tokens[tokens.length - 1].split("\\.")[0] + ".jasper";
	}
	
	
	/*
	 * @param sourceFileLocation location of jrxml.
	 * @param jasperPath directory of the built jasper file.
	 * 
	 * check jrxml and jasper details - rebuild if necessary
	 */
	private boolean rebuildingNeeded(String sourceFileLocation,String jasperPath) {
		
		String builtFileLocation = identifyBuiltFileFullpath(sourceFileLocation,jasperPath);
		File builtFile = new File(builtFileLocation);
		if( !builtFile.exists()) {
			return true;
		}
		long sourceFileLastModified = getLastModified(sourceFileLocation);
		// 0 means the time is unknown, including when reading it failed, so the report is
		// recompiled.
		if (sourceFileLastModified == 0) {
			// Does not know when the source file was last modified.
			return true;
		}
		
		// source file was modified after the builtFile file was built (i.e.
		// when the builtFile file was saved)
		if (sourceFileLastModified > builtFile.lastModified())
			return true;

		// builtFile file seems to be the latest.
		return false;

	}
	
	private long getLastModified(String resourceLocation) {
		
		long lastModified = 0;
		try {
			// A missing resource gives a null URL and a NullPointerException, which is not caught
			// here.
			URL url = getClass().getResource(resourceLocation);
			URLConnection conn = url.openConnection();
			lastModified = conn.getLastModified();
			// The connection's stream is opened and closed so the connection is released after the
			// timestamp is read.
			conn.getInputStream().close();
		} catch (IOException e) {
			LogManager.infoLog("thrown exception in getLastModified(): " + e);
		}
		return lastModified;
		
	}
	
	/**
	 * Compiles the subreport only if it is stale and returns the .jasper path even when compiling
	 * failed.
	 */
	public String compileSubReport(String jrxmlResource,String jasperPath){
		  getJasperReportFromJrxml(jrxmlResource,jasperPath);
		  return identifyBuiltFileFullpath(jrxmlResource,jasperPath);
		}
}
