package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.util.EncodingSupport;

/**
 * Client API for the report server, passing request parameters in hashtables.
 */
public class JRClient
{

   /**
    * Read only by getSSL in this class and set only here.
    */
   private static boolean P_TASK_DISK = false;
   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param xmlName Comma delimited string (no spaces) of parameters listing the types of the XML exports
    *        to generate in the format  "xml_nameofclass,xml_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param isDhtml determine if export DHTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @param isOnlyData whether export xml only data of this report
    * @param isQuotemark whether export xml with quotemark
    * @param hasHeadFoot true,the exportable file has head and foot
    * @param gifTransparentPdf whether export transparent gif image to pdf
    * @param txtCompress whether export txt raw data with compress
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress)
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      // The delimiter char is passed on as a one-character String.
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress);
      // Failure flags are read first, then the results are downloaded, and only then is the export
      // list removed. This keeps the list available for both earlier steps.
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }
   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName not passed on by this variant
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber,
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Passes null for rtfName, so no RTF export is requested. It then fills the margin and PDF
      // options with false, udcharWidth and udcharHeight with -1, and compressImagePdf with -1.
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber,
              useTable, relativeFontSize, webBrowser, drilldown, false, -1,-1, false, false, false, false,-1);
   }

   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf)
           throws MalformedURLException, IOException, JRResponseException
   {
           // Fills printModePdf with false and compressImagePdf with -1.
           return exportVersionResult(contextURLpath, uri, rstName,
           htmlName, pdfName, textName, excelName,
           psName, rtfName, isNormText, isRepeat, delimiter,
           isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, 
           relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf,
           noMarginPs, noMarginRtf, false,-1);
   }

   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf, boolean printModePdf,
           int compressImagePdf)
           throws MalformedURLException, IOException, JRResponseException
   {
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, rtfName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber,
              useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, udcharWidth, udcharHeight, noMarginPdf,
              noMarginPs, noMarginRtf, printModePdf, compressImagePdf, false, false, true, true);
   }

   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, boolean isNormText, boolean isRepeat, char delimiter, boolean isMultiFiles,
           boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds to the defaults above: useTable false, relativeFontSize false, webBrowser 0,
      // drilldown false, and null for rtfName.
      return exportVersionResult(contextURLpath, uri, rstName, htmlName, pdfName, textName, excelName, psName, null,
              isNormText, isRepeat, delimiter, isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, false, false, 0, false
              , false, -1, -1, false, false, false, false,-1);
   }
   
   /**
    * Generates the report version identified by uri and exports its results as specified
    * by the given export names.
    * @param contextURLpath the context URL path of the Report
    * @param uri the uri of the report to generate
    * @param rstName the name of the .rst result
    * @param htmlName Comma delimited string (no spaces) of parameters listing the types of the html exports
    *        to generate in the format  "htmlname_nameofclass,htmlname_nameofclass,...".
    * @param pdfName Comma delimited string (no spaces) of parameters listing the types of the pdf exports
    *        to generate in the format  "pdfname_nameofclass,pdfname_nameofclass,...".
    * @param textName Comma delimited string (no spaces) of parameters listing the types of the text exports
    *        to generate in the format  "textname_nameofclass,textname_nameofclass,...".
    * @param excelName Comma delimited string (no spaces) of parameters listing the types of the excel exports
    *        to generate in the format  "excelname_nameofclass,excelname_nameofclass,...".
    * @param psName Comma delimited string (no spaces) of parameters listing the types of the PS exports
    *        to generate in the format  "psname_nameofclass,psname_nameofclass,...".
    * @param rtfName Comma delimited string (no spaces) of parameters listing the types of the RTF exports
    *        to generate in the format  "rtfname_nameofclass,rtfname_nameofclass,...".
    * @param isNormText determine if use Normal Text representation
    * @param isRepeat determine if repeat header
    * @param delimiter the delimiter of text
    * @param isMultiFiles determine if export to multi files
    * @param isAppletChart determine if chart is viewed in applet
    * @param hasHyperLink determine if export with hyperlink
    * @param hasPageNumber determine if paging report
    * @param useTable determine if HTML display with table
    * @param relativeFontSize determine if use relative font size to display HTML
    * @param webBrowser determine the web browser type
    * @param drilldown determine if export drillable report
    * @param noMarginHtml true: removed left margin of table in HTML
    * @param udcharWidth default width of undisplayable char transfered from unicode to Wester encoding
    * @param udcharHeight default height of undisplayable char transfered from unicode to Wester encoding
    * @param noMarginPdf true: removed left margin of table in Pdf
    * @param noMarginPs true: removed left margin of table in PostScript
    * @param noMarginRtf true: removed left margin of table in rtf
    * @param printModePdf false : use copy mode; true : use print mode
    * @param compressImagePdf Pdf image compress level
    * @param isOnlyData not passed on by this variant
    * @param isQuotemark whether export xml with quotemark
    * @param hasHeadFoot true,the exportable file has head and foot
    * @param gifTransparentPdf whether export transparent gif image to pdf
    * @param txtCompress whether export txt raw data with compress
    * @param isAsync whether export with async mode
    * @param isSingleFile whether the client code is all in one file
    * @param wordWrap word wrap mode
    * @param xsdFile xsd file name for xml schema
    * @param isExcel2000 whether export excel 2000 file
    * @return export fail ids
    * @throws MalformedURLException
    * @throws IOException
    * @throws JRResponseException
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000)
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }
   

    /**
     * Same steps as the 40-parameter overload, with the table-of-contents, PDF drill-down and HTML
     * resolution options added.
     */
    public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000, boolean hasToc,
           boolean isDrilldownPdf, int htmlResolution)
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000,hasToc, isDrilldownPdf, htmlResolution);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }            
           
   /**
    * Same steps again, with the text and shape options added. One further argument to
    * getExportList is passed as null.
    */
   public static boolean[] exportVersionResult(String contextURLpath, String uri, String rstName,
           String htmlName, String pdfName, String textName, String excelName,
           String psName, String rtfName, String xmlName, boolean isNormText, boolean isRepeat, char delimiter,
           boolean isMultiFiles, boolean isAppletChart, boolean hasHyperLink, boolean hasPageNumber, 
           boolean useTable, boolean relativeFontSize, int webBrowser, boolean drilldown,
           boolean noMarginHtml, boolean isDhtml, int udcharWidth, int udcharHeight, boolean noMarginPdf,
           boolean noMarginPs, boolean noMarginRtf,  boolean printModePdf,
           int compressImagePdf, boolean isOnlyData, boolean isQuotemark, boolean hasHeadFoot, boolean gifTransparentPdf,boolean txtCompress,
           boolean isAsync, boolean isSingleFile, int wordWrap, String xsdFile, boolean isExcel2000, boolean hasToc,
           boolean isDrilldownPdf, int htmlResolution,boolean isTxtWindows,int textOverflow,boolean hasShapes,boolean isCsv,boolean isTab)					
           throws MalformedURLException, IOException, JRResponseException
   {
      String url = makeViewVersionURL(contextURLpath, uri);
      Vector eList = JReportClientRunner.getExportList(url, rstName, htmlName, pdfName, textName, excelName,
              psName, rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter),
              isMultiFiles, isAppletChart, hasHyperLink, hasPageNumber, useTable, relativeFontSize,
              webBrowser, drilldown, noMarginHtml, isDhtml, udcharWidth, udcharHeight, noMarginPdf, noMarginPs,
              noMarginRtf, printModePdf, compressImagePdf, isQuotemark, hasHeadFoot, gifTransparentPdf,txtCompress,isAsync,isSingleFile,
              wordWrap,xsdFile,isExcel2000,hasToc, isDrilldownPdf, htmlResolution,isTxtWindows,textOverflow,hasShapes,isCsv,isTab,
              null);
      boolean[] fails = JReportClientRunner.getExportFailedIDs(eList);//check
      JReportClientRunner.download(eList);//download
      JReportClientRunner.removeExportList(eList);//remove
      return fails;
   }	

    /**
     * Reads every export option from eList as a String value under its "jrs." key. A non-String
     * value under a read key throws ClassCastException, and a missing key falls back to the
     * default given in the call that reads it.
     */
    public static boolean[] exportVersionResultEx(String url, String uri, Hashtable eList, boolean isAsync)
            throws MalformedURLException, IOException, JRResponseException {
        String viewURL = makeViewVersionURL(url, uri);
        String rstName = (String) eList.get("jrs.rst");
        String htmlName = (String) eList.get("jrs.html");
        String pdfName = (String) eList.get("jrs.pdf");
        String textName = (String) eList.get("jrs.text");
        String excelName = (String) eList.get("jrs.excel");
        String psName = (String) eList.get("jrs.ps");
        String rtfName = (String) eList.get("jrs.rtf");
        String xmlName = (String) eList.get("jrs.xml");
        // The defaults read here are not uniform. The options read at 437, 440, 442, 443, 458 and
        // 469 default to true; every other flag defaults to false.
        boolean isNormText = CSUtil.getBoolean((String) eList.get("jrs.is_norm_txt"), true);
        boolean isRepeat = CSUtil.getBoolean((String) eList.get("jrs.is_repeat"), false);
        String delimiter = (String) eList.get("jrs.delimiter");
        boolean isMultiFiles = CSUtil.getBoolean((String) eList.get("jrs.is_multi_files"), true);
        boolean isAppletChart = CSUtil.getBoolean((String) eList.get("jrs.is_applet_chart"), false);
        boolean hasHyperLink = CSUtil.getBoolean((String) eList.get("jrs.has_hyperlink"), true);
        boolean hasPageNumber = CSUtil.getBoolean((String) eList.get("jrs.has_page_number"), true);
        boolean useTable = CSUtil.getBoolean((String) eList.get("jrs.use_table"), false);
        boolean relativeFontSize = CSUtil.getBoolean((String) eList.get("jrs.relative_font_size"), false);
        int webBrowser = CSUtil.parseInt((String) eList.get("jrs.web_browser"), 0);
        boolean drilldown = CSUtil.getBoolean((String) eList.get("jrs.drilldown"), false);
        boolean noMarginHtml = CSUtil.getBoolean((String) eList.get("jrs.no_margin_html"), false);
        boolean isDhtml = CSUtil.getBoolean((String) eList.get("jrs.is_dhtml"), false);
        int udcharWidth = CSUtil.parseInt((String) eList.get("jrs.udchar_width"), -1);
        int udcharHeight = CSUtil.parseInt((String) eList.get("jrs.udchar_height"), -1);
        boolean noMarginPdf = CSUtil.getBoolean((String) eList.get("jrs.no_margin_pdf"), false);
        boolean noMarginPs = CSUtil.getBoolean((String) eList.get("jrs.no_margin_ps"), false);
        boolean noMarginRtf = CSUtil.getBoolean((String) eList.get("jrs.no_margin_rtf"), false);
        boolean printModePdf = CSUtil.getBoolean((String) eList.get("jrs.print_mode_pdf"), false);
        // An absent PDF image compression level becomes 20 here, while the positional overloads
        // pass -1.
        int compressImagePdf = CSUtil.parseInt((String) eList.get("jrs.compress_image_pdf"), 20);
        CSUtil.getBoolean((String) eList.get("jrs.is_xml_multi_files"), false);
        boolean isOnlyData = CSUtil.getBoolean((String) eList.get("jrs.is_only_data"), true);
        boolean isQuotemark = CSUtil.getBoolean((String) eList.get("jrs.is_quotemark"), false);
        boolean hasHeadFoot = CSUtil.getBoolean((String) eList.get("jrs.hasHeadFoot"), false);
        boolean gifTransparentPdf = CSUtil.getBoolean((String) eList.get("jrs.gif_transparent_pdf"), false);
        boolean txtCompress = CSUtil.getBoolean((String) eList.get("jrs.txt_compress"), false);
        int wordWrap = CSUtil.parseInt((String) eList.get("jrs.is_wordwrap"), 0);
        String xsdFile = (String) eList.get("jrs.xsdfile");
        boolean isExcel2000 = CSUtil.getBoolean((String) eList.get("jrs.excel2000"), false);
        boolean hasToc = CSUtil.getBoolean((String) eList.get("jrs.toc_pdf"), false);
        boolean isDrilldownPdf = CSUtil.getBoolean((String) eList.get("jrs.drilldown_pdf"), false);
        int htmlResolution = CSUtil.parseInt((String) eList.get("jrs.html_resolution"), -1);
        boolean isTxtWindows = CSUtil.getBoolean((String) eList.get("jrs.txt_windows"), true);
        int textOverflow = CSUtil.parseInt((String) eList.get("jrs.text_overflow"), 0);
        boolean hasShapes = CSUtil.getBoolean((String) eList.get("jrs.has_shapes"), false);
        boolean isCsv = CSUtil.getBoolean((String) eList.get("jrs.is_csv"), false);
        boolean isTab = CSUtil.getBoolean((String) eList.get("jrs.is_tab"), false);
        String pdfPassword = (String) eList.get("jrs.password_pdf");
        boolean pdfEncrypt = CSUtil.getBoolean((String) eList.get("jrs.pdf_encrypt"), false);
        boolean pdfSign = CSUtil.getBoolean((String) eList.get("jrs.pdf_sign"), false);
        // Key names must match exactly as written, including this one.
        boolean pdfCompatibility = CSUtil.getBoolean((String) eList.get("jrs.pdf_compatibitly"), false);
        String permissionPassword = (String) eList.get("jrs.pdf_permis_pasw");
        int printAllow = CSUtil.parseInt((String) eList.get("jrs.pdf_printallow"), 0);
        int modifyAllow = CSUtil.parseInt((String) eList.get("jrs.pdf_changallow"), 0);
        boolean enableCopy = CSUtil.getBoolean((String) eList.get("jrs.pdf_check_enablecopy"), false);
        boolean enableAccess = CSUtil.getBoolean((String) eList.get("jrs.pdf_check_enableaccess"), false);
        int signMethod = CSUtil.parseInt((String) eList.get("jrs.pdf_sign_method"), 0);
        String digitalPath = (String) eList.get("jrs.pdf_digital_path");
        String userPassword = (String) eList.get("jrs.pdf_user_pasw");
        String documentReason = (String) eList.get("jrs.pdf_document_reson");
        String location = (String) eList.get("jrs.pdf_location");
        String contactInfo = (String) eList.get("jrs.pdf_contact_inf");
        int chartFormat = CSUtil.parseInt((String) eList.get("jrs.format_chart"), -1);
        // Failures are collected before the download and removal, as in the positional overloads.
        Vector vector = JReportClientRunner.getExportList(viewURL, rstName, htmlName, pdfName, textName, excelName, psName,
                rtfName, xmlName, isNormText, isRepeat, String.valueOf(delimiter), isMultiFiles, isAppletChart,
                hasHyperLink, hasPageNumber, useTable, relativeFontSize, webBrowser, drilldown, noMarginHtml, isDhtml,
                udcharWidth, udcharHeight, noMarginPdf, noMarginPs, noMarginRtf, printModePdf, compressImagePdf,
                isOnlyData, isQuotemark, hasHeadFoot, gifTransparentPdf, txtCompress, isAsync, wordWrap, xsdFile,
                isExcel2000, hasToc, isDrilldownPdf, htmlResolution, isTxtWindows, textOverflow, hasShapes, isCsv, isTab,
                pdfPassword, pdfEncrypt, pdfSign, pdfCompatibility, permissionPassword, printAllow, modifyAllow,
                enableCopy, enableAccess, signMethod, digitalPath, userPassword, documentReason, location, contactInfo,
                chartFormat);
        boolean[] fails = JReportClientRunner.getExportFailedIDs(vector);
        JReportClientRunner.download(vector);
        JReportClientRunner.removeExportList(vector);
        return fails;
    }
    
    /**
     * Returns false when the server answers 202 for the temporary result. Any other status is
     * first passed to APIUtil.checkResponseOK and then reported as ready. The connection is closed
     * on both paths.
     */
    public static boolean isTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException
   {
       String s = null;
       URLConnection urlconnection = null;
       Hashtable hashtable = createRequestParams(null, "jrs.is_temp_result_ready");
       hashtable.put("jrs.file", tempResultFileName);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       int responseCode = APIUtil.getResponseCode(urlconnection);
       if (responseCode == 202)
       {
           close(urlconnection);
           return false;
       } else
       {
           APIUtil.checkResponseOK(urlconnection);
           close(urlconnection);
           return true;
       }
   }
    
    /**
     * Waits with no time limit.
     */
    public static void waitTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       waitTempResultReady(parentFrame, contextURLpath, tempResultFileName, 0);
   }

   /**
    * Polls the server until the temporary result is ready. The timeout is in milliseconds, and
    * zero or less waits with no limit.
    */
   public static void waitTempResultReady(Frame parentFrame, String contextURLpath, String tempResultFileName, int timeout)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       long now = System.currentTimeMillis();
       while (!isTempResultReady(parentFrame, contextURLpath, tempResultFileName))
       {
           try
           {
               // Polls every 500 ms. If an interruption or any other Throwable hits the sleep, it
               // is printed and polling continues.
               Thread.sleep(500L);
           } catch (Throwable throwable)
           {
               throwable.printStackTrace();
           }
           // The deadline is only checked after a not-ready poll and its sleep, so a result that
           // becomes ready is always returned even past the deadline. With timeout 2000, about
           // four polls happen before TimeoutException. Since each poll adds its own request time,
           // the actual wait can overrun by up to 500 ms plus one request.
           if (timeout <= 0 || System.currentTimeMillis() - now <= timeout)
               continue;
           throw new TimeoutException(810001);
       }

   }

   /**
    * Waits with no time limit.
    */
   public static InputStream getTempResultInputStream(Frame parentFrame, String contextURLpath, String tempResultFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       return getTempResultInputStream(parentFrame, contextURLpath, tempResultFileName, 0);
   }

   /**
    * Blocks until the result is ready or the timeout passes, then opens it. The connection is not
    * closed here; the caller owns the returned stream and must close it.
    */
   public static InputStream getTempResultInputStream(Frame parentFrame, String contextURLpath, String tempResultFileName, int timeout)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       waitTempResultReady(parentFrame, contextURLpath, tempResultFileName, timeout);
       Hashtable hashtable = createRequestParams(null, "jrs.get_temp_result");
       hashtable.put("jrs.file", tempResultFileName);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       return urlconnection.getInputStream();
   }
   
   /**
    * Returns the folder listing stream after the status check. The caller must close it.
    */
   public static InputStream getFoldersInputStream(Frame parentFrame, String contextURLpath)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       Hashtable hashtable = createRequestParams(null, "jrs.refresh_folders");
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);//check response
       return urlconnection.getInputStream();
   }
    
    /**
     * Downloads every result file of the given type. Each one is saved as newFileName + server
     * name, where newFileName is used as a path prefix. Returns the local path of the first file,
     * or null when the server lists none.
     */
    public static String downloadResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       int count = 0;
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, null);
       count = fileNames == null ? 0 : fileNames.length;
       String newReportName = newFileName;
       // Every server-supplied name is checked before its file is written. A rejected name throws
       // and stops the loop, so files already written for earlier names stay on disk.
       for (int i = 0; i < count; i++)
           downloadResultFile(parentFrame, contextURLpath, selectedReport, versionNumber, fileNames[i], resolveLocalResultName(newReportName, fileNames[i]));

       if (count < 1)
           return null;
       else
           return newReportName + fileNames[0];
   }
   
   /**
    * Same as the variant above, but limited to one report sheet when reportSheet is not null.
    */
   public static String downloadResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName, String reportSheet)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       int count = 0;
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, reportSheet);
       count = fileNames == null ? 0 : fileNames.length;
       String newReportName = newFileName;
       for (int i = 0; i < count; i++)
           downloadResultFile(parentFrame, contextURLpath, selectedReport, versionNumber, fileNames[i], resolveLocalResultName(newReportName, fileNames[i]));

       if (count < 1)
           return null;
       else
           return newReportName + fileNames[0];
   }
   
   /**
    * True whenever getResultFileNames returns an array, even an empty one. newFileName is not
    * used.
    */
   public static boolean hasResultFiles(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String newFileName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       URLConnection urlconnection = null;
       String fileNames[] = getResultFileNames(parentFrame, contextURLpath, selectedReport, versionNumber, resultType, null);
       if (fileNames != null)
           return true;
       else
           return false;
   }
   
   /**
    * Asks the server for the result file names of one report version and type. The response body
    * is a count line followed by one name per line. It returns null when no names are listed,
    * except for the types handled in the first branch below.
    */
   private static String[] getResultFileNames(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String resultType, String reportSheet)
           throws IOException, JRResponseException
   {
       URLConnection urlconnection = null;
       String fileNames[] = null;
       Hashtable hashtable = createRequestParams(null, "jrs.get_file_list_of_this_type");
       hashtable.put("jrs.report", selectedReport);
       hashtable.put("jrs.version_number", versionNumber);
       hashtable.put("jrs.result_type", resultType);
       // Hashtable rejects null values, so the optional sheet is only added when given.
       // selectedReport, versionNumber and resultType above must not be null.
       if(reportSheet !=null)
           hashtable.put("jrs.report_sheet", reportSheet);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);//check response
       boolean P_WEB_REPORT = resultType.equalsIgnoreCase("html");
       boolean P_WEB_REPORT_GIF = resultType.equalsIgnoreCase("gif");
       boolean P_WEB_REPORT_JPG = resultType.equalsIgnoreCase("jpg");
       boolean P_SFHTML = resultType.equalsIgnoreCase("jar");
       boolean P_WEB_REPORT_PNG = resultType.equalsIgnoreCase("png");
       BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
       String countLine = null;
       int i = 0;
       try
       {
           countLine = bufferedreader.readLine();
       } catch(IOException ioexception) {
            JDebug.WARNING(ioexception);
            javax.swing.JOptionPane.showMessageDialog(null, ioexception.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
       }//read count
       // If the count line is missing or not a number, for instance because the read above failed
       // or the body was empty, parseInt throws NumberFormatException.
       i = Integer.parseInt(countLine);
       // For html, gif, jpg, jar and png the count is used as is, so a zero count yields an empty
       // array rather than null. For other types, a count of 0 or less leaves fileNames null.
       if(i>1 || P_WEB_REPORT || P_WEB_REPORT_JPG || P_SFHTML || P_WEB_REPORT_GIF || P_WEB_REPORT_PNG){
            fileNames = new String[i];
            for (int j = 0; j < i; j++)
            {
                try
                {
                    // If reading a name fails, a dialog is shown and that entry stays null while
                    // the loop goes on with the next line.
                    fileNames[j] = bufferedreader.readLine();
                } catch(IOException ioexception) {
                    JDebug.WARNING(ioexception);
                    javax.swing.JOptionPane.showMessageDialog(null, ioexception.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
       }else //only 1 export
       {
            if(i==1) {//has export file
               fileNames = new String[i];
               fileNames[0] = bufferedreader.readLine();
            }
       }
       close(urlconnection);
       return fileNames;
   }
   
   /**
    * Builds the local path for one downloaded result as prefix + name and rejects any name that
    * would land outside the directory the prefix points into. For example, prefix "/tmp/out/rep_"
    * with name "a.html" gives "/tmp/out/rep_a.html", which passes. With name "/../../x" the path
    * canonicalizes to "/tmp/x" and an IOException is thrown. The returned string is the plain
    * concatenation, not the canonical form.
    */
   private static String resolveLocalResultName(String prefix, String name) throws IOException
   {
       String path = prefix + name;
       File base = new File(prefix).getAbsoluteFile();
       // A prefix that does not end in a separator is a file-name stem, so its parent is the base
       // directory. A prefix ending in a separator is itself the directory. An empty prefix
       // resolves to the absolute working directory and is kept as the base.
       if (prefix.length() > 0 && !prefix.endsWith("/") && !prefix.endsWith(File.separator) && base.getParentFile() != null)
           base = base.getParentFile();
       String basePath = base.getCanonicalPath();
       // The trailing separator stops a sibling with a longer name from passing the prefix test.
       // Without it, base "/tmp/out" would accept "/tmp/outside/x".
       if (!basePath.endsWith(File.separator))
           basePath = basePath + File.separator;
       String targetPath = new File(path).getCanonicalPath();
       // Both sides are canonical, so ".." segments and symbolic links are resolved before
       // comparing.
       if (!targetPath.startsWith(basePath))
           throw new IOException("Invalid result file name: " + name);
       return path;
   }

   /**
    * Streams one result file from the server into newReportName, replacing any existing file.
    */
   private static void downloadResultFile(Frame parentFrame, String contextURLpath, String selectedReport, String versionNumber, String result, String newReportName)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
       InputStream inputstream = null;
       URLConnection urlconnection = null;
       Hashtable hashtable = createRequestParams(null, "jrs.get_report_any_result");
       hashtable.put("jrs.report", selectedReport);
       hashtable.put("jrs.version_number", versionNumber);
       hashtable.put("jrs.result", result);
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       inputstream = urlconnection.getInputStream();
       try
       {
           FileOutputStream fileoutputstream = new FileOutputStream(newReportName);
           int i = 0;
           // The copy buffer holds 65535 bytes.
           int j = 65535;
           byte buffer[] = new byte[j];
           // read returns 0 only for a zero-length buffer, so this loop ends at end of stream
           // (-1).
           while ((i = inputstream.read(buffer)) > 0)
           {
               fileoutputstream.write(buffer, 0, i);
           }
           fileoutputstream.flush();
           fileoutputstream.close();
       }
       catch (Exception e)
       {
           // A failure while writing is shown in a dialog and not rethrown, so the caller goes on
           // to the next file.
           JDebug.WARNING(e);
           javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
       }
       // The connection is closed whether or not the copy succeeded.
       close(urlconnection);
   }
   
   /**
    * Requests jrs.get_folder_files and returns the response body after the status check. The
    * caller must close the stream.
    */
   public static InputStream getSelectedFolderComment(Frame parentFrame, String contextURLpath)
           throws IOException, JRResponseException
   {
       URLConnection urlconnection = null;
       Hashtable hashtable = createRequestParams(null, "jrs.get_folder_files");
       urlconnection = openQueryConnection(parentFrame, contextURLpath, hashtable);
       APIUtil.checkResponseOK(urlconnection);
       return urlconnection.getInputStream();
   }
   
   public static String[] getSupportedEncodingNames()
   {
      return EncodingSupport.getSupportedEncodingNames();
   }
   

   /**
    * Returns whether SSL can be used 
    * @return  a boolean status if SSL can be used
    */
   public static boolean getSSL()
   {
      // Reports P_TASK_DISK, which starts as false.
      return P_TASK_DISK;
   }
}
