/*
 * Declares what a caller can do with an engine for a single report: run it, export its result in
 * one of several formats, send it by mail or fax, and release it with free. Each export method
 * takes an ExportInfo together with a parameter object specific to its format. Only signatures are
 * given here, so the order of calls and where output goes depend on the implementing class.
 */
package jet.bean;

import java.io.OutputStream;
import java.util.Vector;

import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.rptengine.ExportFinishListener;

public interface ReportEngineAPI 
{
    public void runReport();

    public void ignoreRunReport();

    public Communicator getCommunicator();

    public boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream out, HtmlParameter param, String charSet);

    public boolean exportToHtml(ExportInfo exportInfo, HtmlParameter param);
    
    public Filenames exportToHtmlPipe(ExportInfo exportInfo,HtmlParameter param, ExportFinishListener listener);

    public void exportToMail(ExportInfo exportInfo, MailInformation param) throws Exception;

    public void exportToMultiMail(ExportInfo exportInfo,MailInfoTool param) throws Exception;

    /**
     * The PDFParameter carries page selection, file splitting limits, encryption and signature
     * options. Its passwords survive serialization only through its own writeObject and
     * readObject.
     */
    public boolean exportToPDF(ExportInfo exportInfo, PDFParameter param);

    public boolean exportToPS(ExportInfo exportInfo, PSParameter param);

    public boolean exportToRtf(ExportInfo exportInfo, RtfParameter param);

    public boolean exportToText(ExportInfo exportInfo,TextParameter param);

    public boolean exportToXls(ExportInfo exportInfo, ExcelParameter param);
    
    public boolean exportToXML(ExportInfo exportInfo, XmlParameter param);

    /**
     * These getAll methods return a raw Vector, so the element type is not checked and callers
     * must cast.
     */
    public Vector getAllHtmlFile();

    public Vector getAllPdfFile();

    public Vector getAllRtfFile();

    public Vector getAllXlsFile();
    
    public Vector getAllXMLFile();

    public boolean exportRST() throws Exception;

    public boolean exportRSD() throws Exception;
    
    public void free();

    /**
     * Unlike the boolean export methods, a fax failure is declared as the checked
     * JRFaxServerException.
     */
    public boolean exportToFaxServer(ExportInfo exportInfo, String faxNumber,
                        JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo)
                        throws JRFaxServerException;

    public ReportInfo getReportInfo();

    /**
     * Takes an array of DataBlock and a string named optimize; nothing is returned, unlike most
     * export methods.
     */
    public void runBurstingReport(DataBlock[] ddbs,String optimize);

}
