package jet.client.api;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;

/**
 * Static entry points for exporting a report result from a server. Every exportTempResult chain
 * ends in an overload that builds an export list from the URL returned by makeViewTempResultURL.
 * exportVersionResult does the same with makeViewVersionURL. Each returns the array from
 * getExportFailedIDs. Shorter overloads only fill in fixed values and forward, and those fixed
 * values differ between entry points. For example, hasHeadFoot is true from the 29-parameter forms
 * but false from exportTempResultEx, so the choice of overload alone can change the output.
 */
public class JRClient {

	// export attributes
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink,
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown) throws MalformedURLException, IOException, JRResponseException {
	
		// Forwards without an xmlFile argument and appends the fixed values false, -1, -1, false,
		// false, false, false, -1 after drilldown. Overload choice here rests only on the count
		// and types of these literals, so adding, dropping or reordering one retargets the call or
		// stops it compiling.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, false, -1, -1, false, false, false, false, -1);
	}

	public static boolean[] exportTempResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, boolean isNormText, boolean isRepeat,
	                                         char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber) throws MalformedURLException, IOException, JRResponseException {
		// Eight-file form with no rtfFile. It reaches the 20-parameter overload with rtfFile null,
		// useTable false, relativeFontSize false, webBrowser 0 and drilldown false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, null, isNormText, isRepeat,
			delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, false, false, 0, false);
	}

	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter,
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth,
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark) throws MalformedURLException, IOException, JRResponseException {
	
		// Resolves to the 33-parameter overload with printModePdf false, compressImagePdf -1,
		// hasHeadFoot true and gifTransparentPdf true. Further down that chain, isDhtml,
		// txtCompress and resultFlag are each fixed to false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText,
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean isOnlyData) throws MalformedURLException, IOException, JRResponseException {
		// Resolves to the 32-parameter overload with isQuotemark true and hasHeadFoot true. Unlike
		// the 29-parameter form above, gifTransparentPdf ends up false, because the 32-parameter
		// overload fills it with false.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, true, true);
	}

	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf) throws MalformedURLException, IOException, JRResponseException {
		// printModePdf and compressImagePdf are forwarded from here, but the 34-parameter overload
		// this reaches replaces them with false and -1 before the export list is built.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, 
			printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}

	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri,
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat,
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot) throws MalformedURLException, IOException, JRResponseException {
		// Fills gifTransparentPdf with false and goes through the 33-parameter overload, so
		// printModePdf and compressImagePdf meet the same replacement there.
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, 
			printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, false);
	}

	/**
	 * Inserts isDhtml false after noMarginHtml and resultFlag false at the end, which reaches the
	 * overload that builds the export list.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportTempResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, 
			isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, 
			relativeFontSize, webBrowser, drilldown, noMarginHtml, false, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, 
			noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, false);
	}

	/**
	 * Builds and downloads the export list for the temp-result view URL. The char delimiter
	 * becomes a one-character String through String.valueOf.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile,
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf,
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag);
	
		// Failure flags are read before download runs. The three calls are not in a try/finally,
		// so an exception thrown by download propagates at once and removeExportList is never
		// called for that list.
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}

	/**
	 * Same steps as the overload above but with no resultFlag. It calls the getExportList overload
	 * that takes none, rather than passing a fixed value.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress);
	
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}

	/**
	 * Adds wordwrap, xsdFile and excel2000 after resultFlag.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile,
	                                         String htmlFile, 
	                                         String pdfFile, 
	                                         String textFile,
	                                         String excelFile, 
	                                         String psFile, 
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isExtra, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag, 
	                                         int wordwrap, 
	                                         String xsdFile, 
	                                         boolean excel2000) throws MalformedURLException, IOException, JRResponseException {

		// isExtra is not passed on
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag, 
			wordwrap, 
			xsdFile, 
			excel2000);
	
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}

	/**
	 * Adds tocPdf, drilldownPdf and htmlResolution after excel2000. isExtra is accepted here as
	 * well but is not passed on.
	 */
	public static boolean[] exportTempResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown, boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isExtra, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean resultFlag, int wordwrap, String xsdFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution) throws MalformedURLException, IOException, JRResponseException {
		Vector exportList = JReportClientRunner.getExportList(makeViewTempResultURL(serverUrl, reportUri), rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, resultFlag, wordwrap, xsdFile, excel2000, tocPdf, drilldownPdf, htmlResolution);
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
		return exportFailedIDs;
	}

	/**
	 * Adds txtWindows, textOverflow, hasShapes, isCsv and isTab. isExtra again goes unused.
	 */
	public static boolean[] exportTempResult(String serverUrl, 
	                                         String reportUri, 
	                                         String rstFile, 
	                                         String htmlFile,
	                                         String pdfFile, 
	                                         String textFile, 
	                                         String excelFile,
	                                         String psFile,
	                                         String rtfFile, 
	                                         String xmlFile, 
	                                         boolean isNormText, 
	                                         boolean isRepeat, 
	                                         char delimiter, 
	                                         boolean isMultiFiles, 
	                                         boolean isAppletChart, 
	                                         boolean hasHyperlink, 
	                                         boolean hasPageNumber, 
	                                         boolean useTable, 
	                                         boolean relativeFontSize, 
	                                         int webBrowser, 
	                                         boolean drilldown, 
	                                         boolean noMarginHtml, 
	                                         boolean isDhtml, 
	                                         int udcharWidth, 
	                                         int udcharHeight, 
	                                         boolean noMarginPdf, 
	                                         boolean noMarginPs, 
	                                         boolean noMarginRtf, 
	                                         boolean printModePdf, 
	                                         int compressImagePdf, 
	                                         boolean isExtra, 
	                                         boolean isOnlyData, 
	                                         boolean isQuotemark, 
	                                         boolean hasHeadFoot, 
	                                         boolean gifTransparentPdf, 
	                                         boolean txtCompress, 
	                                         boolean resultFlag, 
	                                         int wordwrap, 
	                                         String xsdFile, 
	                                         boolean excel2000, 
	                                         boolean tocPdf, 
	                                         boolean drilldownPdf, 
	                                         int htmlResolution, 
	                                         boolean txtWindows,
	                                         int textOverflow,
	                                         boolean hasShapes,
	                                         boolean isCsv,
	                                         boolean isTab
	                                         ) throws MalformedURLException, IOException, JRResponseException {

		// The final argument is a literal null, so this overload never supplies a value for the
		// parameter that follows isTab.
		Vector exportList = JReportClientRunner.getExportList(
			makeViewTempResultURL(serverUrl, reportUri), 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			String.valueOf(delimiter), 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf, 
			noMarginPs, 
			noMarginRtf, 
			printModePdf, 
			compressImagePdf, 
			isOnlyData, 
			isQuotemark, 
			hasHeadFoot, 
			gifTransparentPdf, 
			txtCompress, 
			resultFlag, 
			wordwrap, 
			xsdFile, 
			excel2000, 
			tocPdf, 
			drilldownPdf, 
			htmlResolution, 
			txtWindows,
			textOverflow,
			hasShapes,
			isCsv,
			isTab,
			null);

		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);

		return exportFailedIDs;
	}

	/**
	 * Option-map form of the export. Each setting is looked up in options under a "jrs." key, and
	 * the second argument to CSUtil.getBoolean or CSUtil.parseInt is the value this code pairs
	 * with that key. Hashtable keys match exactly, so callers must spell every key as it stands
	 * here, including the mixed-case jrs.hasHeadFoot. options must not be null, and any value
	 * present must be a String, or the cast throws ClassCastException. resultFlag comes from the
	 * parameter, never from the map.
	 */
	public static boolean[] exportTempResultEx(String serverUrl, 
		String reportUri, 
		Hashtable options, 
		boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {

		// The view URL is built before any option is read, so a failure in makeViewTempResultURL
		// leaves options untouched.
		String viewUrl = makeViewTempResultURL(serverUrl, reportUri);
		String rstFile = (String) options.get("jrs.rst");
		String htmlFile = (String) options.get("jrs.html");
		String pdfFile = (String) options.get("jrs.pdf");
		String textFile = (String) options.get("jrs.text");
		String excelFile = (String) options.get("jrs.excel");
		String psFile = (String) options.get("jrs.ps");
		String rtfFile = (String) options.get("jrs.rtf");
		String xmlFile = (String) options.get("jrs.xml");
		// The values paired with keys here differ from the positional overloads. is_only_data is
		// paired with true, is_quotemark with false, hasHeadFoot with false and compress_image_pdf
		// with 20. The chained positional overloads pass -1 for compressImagePdf and true for
		// hasHeadFoot.
		boolean isNormText = CSUtil.getBoolean((String) options.get("jrs.is_norm_txt"), true);
		boolean isRepeat = CSUtil.getBoolean((String) options.get("jrs.is_repeat"), false);
		// delimiter is passed through as the map's own String rather than built from a char. It
		// can therefore be absent, empty or longer than one character, while the positional
		// overloads always send exactly one character.
		String delimiter = (String) options.get("jrs.delimiter");
		boolean isMultiFiles = CSUtil.getBoolean((String) options.get("jrs.is_multi_files"), true);
		boolean isAppletChart = CSUtil.getBoolean((String) options.get("jrs.is_applet_chart"), false);
		boolean hasHyperlink = CSUtil.getBoolean((String) options.get("jrs.has_hyperlink"), true);
		boolean hasPageNumber = CSUtil.getBoolean((String) options.get("jrs.has_page_number"), true);
		boolean useTable = CSUtil.getBoolean((String) options.get("jrs.use_table"), false);
		boolean relativeFontSize = CSUtil.getBoolean((String) options.get("jrs.relative_font_size"), false);
		// webBrowser is paired with 0, the same value the eight-file positional overload passes.
		int webBrowser = CSUtil.parseInt((String) options.get("jrs.web_browser"), 0);
		boolean drilldown = CSUtil.getBoolean((String) options.get("jrs.drilldown"), false);
		boolean noMarginHtml = CSUtil.getBoolean((String) options.get("jrs.no_margin_html"), false);
		boolean isDhtml = CSUtil.getBoolean((String) options.get("jrs.is_dhtml"), false);
		// udchar_width and udchar_height are paired with -1.
		int udcharWidth = CSUtil.parseInt((String) options.get("jrs.udchar_width"), -1);
		int udcharHeight = CSUtil.parseInt((String) options.get("jrs.udchar_height"), -1);
		boolean noMarginPdf = CSUtil.getBoolean((String) options.get("jrs.no_margin_pdf"), false);
		boolean noMarginPs = CSUtil.getBoolean((String) options.get("jrs.no_margin_ps"), false);
		boolean noMarginRtf = CSUtil.getBoolean((String) options.get("jrs.no_margin_rtf"), false);
		boolean printModePdf = CSUtil.getBoolean((String) options.get("jrs.print_mode_pdf"), false);
		int compressImagePdf = CSUtil.parseInt((String) options.get("jrs.compress_image_pdf"), 20);
		CSUtil.getBoolean((String) options.get("jrs.is_xml_multi_files"), false);
		// The later options are read inline, in argument order. Many neighbouring parameters share
		// the type boolean, int or String, so shifting one argument by a position would still
		// compile and would feed a value into the wrong setting.
		Vector exportList = JReportClientRunner.getExportList(viewUrl, 
			rstFile, 
			htmlFile, 
			pdfFile, 
			textFile, 
			excelFile, 
			psFile, 
			rtfFile, 
			xmlFile, 
			isNormText, 
			isRepeat, 
			delimiter, 
			isMultiFiles, 
			isAppletChart, 
			hasHyperlink, 
			hasPageNumber, 
			useTable, 
			relativeFontSize, 
			webBrowser, 
			drilldown, 
			noMarginHtml, 
			isDhtml, 
			udcharWidth, 
			udcharHeight, 
			noMarginPdf,  
			noMarginPs,  
			noMarginRtf,  
			printModePdf, 
			compressImagePdf, 
			CSUtil.getBoolean((String) options.get("jrs.is_only_data"), true),
			CSUtil.getBoolean((String) options.get("jrs.is_quotemark"), false),
			CSUtil.getBoolean((String) options.get("jrs.hasHeadFoot"), false),
			CSUtil.getBoolean((String) options.get("jrs.gif_transparent_pdf"), false),
			CSUtil.getBoolean((String) options.get("jrs.txt_compress"), false),
			resultFlag,
			CSUtil.parseInt((String) options.get("jrs.is_wordwrap"), 0),
			(String) options.get("jrs.xsdfile"),
			CSUtil.getBoolean((String) options.get("jrs.excel2000"), false),
			CSUtil.getBoolean((String) options.get("jrs.toc_pdf"), false),
			CSUtil.getBoolean((String) options.get("jrs.drilldown_pdf"), false),
			CSUtil.parseInt((String) options.get("jrs.html_resolution"), -1),
			CSUtil.getBoolean((String) options.get("jrs.txt_windows"), true),
			CSUtil.parseInt((String) options.get("jrs.text_overflow"), 0),
			CSUtil.getBoolean((String) options.get("jrs.has_shapes"), false),
			CSUtil.getBoolean((String) options.get("jrs.is_csv"), false),
			CSUtil.getBoolean((String) options.get("jrs.is_tab"), false),
			(String) options.get("jrs.password_pdf"),
			CSUtil.getBoolean((String) options.get("jrs.pdf_encrypt"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_sign"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_compatibitly"), false),
			(String) options.get("jrs.pdf_permis_pasw"),
			CSUtil.parseInt((String) options.get("jrs.pdf_printallow"), 0),
			CSUtil.parseInt((String) options.get("jrs.pdf_changallow"), 0),
			CSUtil.getBoolean((String) options.get("jrs.pdf_check_enablecopy"), false),
			CSUtil.getBoolean((String) options.get("jrs.pdf_check_enableaccess"), false),
			CSUtil.parseInt((String) options.get("jrs.pdf_sign_method"), 0),
			(String) options.get("jrs.pdf_digital_path"),
			(String) options.get("jrs.pdf_user_pasw"),
			(String) options.get("jrs.pdf_document_reson"),
			(String) options.get("jrs.pdf_location"),
			(String) options.get("jrs.pdf_contact_inf"),
			CSUtil.parseInt((String) options.get("jrs.format_chart"), -1));
	
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);
	
		return exportFailedIDs;
	}

	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean isOnlyData, boolean isQuotemark) throws MalformedURLException, IOException, JRResponseException {
		// exportVersionResult mirrors exportTempResult, except that the URL comes from
		// makeViewVersionURL. This 29-parameter form resolves to the 33-parameter version overload
		// with printModePdf false, compressImagePdf -1, hasHeadFoot true and gifTransparentPdf
		// true.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, true, true);
	}

	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean isOnlyData) throws MalformedURLException, IOException, JRResponseException {
		// Resolves to the 32-parameter version overload with isQuotemark true and hasHeadFoot
		// true. gifTransparentPdf ends up false there.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, true, true);
	}

	/**
	 * Inserts isDhtml false after noMarginHtml and txtCompress false at the end.
	 */
	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf) throws MalformedURLException, IOException, JRResponseException {
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, false);
	}

	/**
	 * Fills gifTransparentPdf with false and goes through the 33-parameter version overload.
	 */
	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot) throws MalformedURLException, IOException, JRResponseException
	{
		// printModePdf and compressImagePdf are not passed on; defaults are used instead
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, false, -1, isOnlyData, isQuotemark, hasHeadFoot, false);
	}

	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress) throws MalformedURLException, IOException, JRResponseException {
		// Unlike the shorter exportVersionResult overloads, this one forwards printModePdf and
		// compressImagePdf unchanged. It only inserts isDhtml false after noMarginHtml and
		// resultFlag false at the end.
		return exportVersionResult(serverUrl, reportUri, rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, false,
			udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, false);
	}

	/**
	 * Same steps as the 36-parameter exportTempResult overload; only the URL builder differs.
	 */
	public static boolean[] exportVersionResult(String serverUrl, String reportUri, String rstFile, String htmlFile, String pdfFile, String textFile, String excelFile, String psFile, String rtfFile, String xmlFile, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles, boolean isAppletChart, boolean hasHyperlink, boolean hasPageNumber, boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
	                                            boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf, boolean noMarginPs, boolean noMarginRtf, boolean printModePdf, int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf, boolean txtCompress, boolean resultFlag) throws MalformedURLException, IOException, JRResponseException {

		Vector exportList = JReportClientRunner.getExportList(makeViewVersionURL(serverUrl, reportUri), rstFile, htmlFile, pdfFile, textFile, excelFile, psFile, rtfFile, xmlFile, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart, hasHyperlink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth,
			udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, resultFlag);

		// Flags are read before download, and an exception from download skips removeExportList,
		// as in exportTempResult.
		boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportList);
		JReportClientRunner.download(exportList);
		JReportClientRunner.removeExportList(exportList);

		return exportFailedIDs;
	}
}
