package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.jetc.ReadFailureException;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.RuntimeInfo;

/**
 * Keeps one JREngine per opened report set in engineMap, keyed by report set ID. rptSetIds lists
 * the opened IDs, and an export needs the ID in both collections.
 */
public class DesignServiceImpl implements DesignService {

    private Hashtable engineMap = new Hashtable();
    private Vector rptSetIds = new Vector();//multiple report sets may be opened


    
    /**
     * Get a report sheet's information
     * @param rptSetId  the report set ID
     * @return  report informaton
     */
    @Override
    public Hashtable getReportSheetInfo(String rptSetId) {
        // Keyed by report name, each value a ReportInformation built from the report's instance
        // name.
        Hashtable reportSheetInfo = new Hashtable();
        ReportInformation ii = null;

        JetRptReportSet reportSet;
        try {
            // Loads the set from storage rather than using an opened engine, so this works for
            // sets that are not open. A read failure is logged and gives null, not an empty table.
            reportSet = ReportTools.loadReportSet(rptSetId, null, true, null);
        } catch (ReadFailureException e) {
            JRLog.error(1, "", e);
            return null;
        }

        ReportLogic rl = ObjectLogicFactory.getReportLogic();
        String[] reportNames = reportSet.getAllReportsName();
        for (int i = 0; i < reportNames.length; i++) {
            JetRptReport report = reportSet.getReport(reportNames[i]);
            ii = new ReportInformation(report.getInstName());
            ii.setRptDisplayName(report.getDisplayName());
            ii.setStatus(report.getStatus());
            ii.setBurstingReport(rl.isBurstingReport(report));
            reportSheetInfo.put(reportNames[i], ii);
        }
        // clear resources
        reportSet.free();
        
        return reportSheetInfo;
    }
    

    /**
     * Return the information of the reports in one opened Report Set.
     * @param rptSetId  the report set ID
     * @return the information of all the reports 
     */
    @Override
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        // Works only on an opened set; null when no engine or no set engine exists for the ID.
        JREngine jrEngine = (JREngine) engineMap.get(rptSetId);
        if (jrEngine == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            return null;
        }

        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        if (rptSetEngine == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " rptSetEngine is null.");
            return null;
        }        
        
        JetRptReportSet reportSet = rptSetEngine.getReportSet();        
        JetUUniverse universe = rptSetEngine.getUniverse();           
        
        String[] reportNames = reportSet.getAllReportsName();
        // Entries follow the order of getAllReportsName.
        ReportInfo[] reportSheetInfo = new ReportInfo[reportNames.length];        

        
        for (int i = 0; i < reportNames.length; i++) {            
            reportSheetInfo[i] = JREngine.getReportInfo(reportSet.getReport(reportNames[i]), universe);
        }

        return reportSheetInfo;
    }


    /**
     * Get the data container object in the report set; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @return null
     */
    @Override
    public Vector getDataContainers(String rptSetId, String rptName) {
        return null;
    }


    /**
     * Get available mapping names in a data container; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getAvailableMappingNames(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }


    /**
     * Get column names in a data container object; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getColNameOnDataContainer(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }


    /**
     * Get the field values of a data container; not supported, always returns null.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param dataContainerName the data container name
     * @return null
     */
    @Override
    public Vector getFieldValues(String rptSetId, String rptName, String dataContainerName) {
        return null;
    }

    
    /**
     * Export a report set to some format files.
     * @param params the parameters
     */
    @Override
    public ReportRst exportTo(Hashtable params) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.exportTo()..., params: " + params);
        
        String rptSetId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        String viewName = (String) params.get("view_name");
        
        // Validation failures come back as a ReportRst with status -1 rather than as an exception.
        // The IDs are read before validation so that such a result still carries them.
        try {
            validateExportParams(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }
        
        // Non-null here because validateExportParams has already required rpt_set_id to be a key
        // of engineMap.
        JREngine jrEngine = (JREngine) this.engineMap.get(rptSetId);
        JetRptReportSet reportSet = jrEngine.getReportSet();
        // The report name is resolved before the view name because the default view is taken from
        // the resolved report.
        if (rptName == null)
            rptName = reportSet.getCurReportId();
        if (viewName == null)
            viewName = reportSet.getReport(rptName).getCurViewName();
        
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setReportName(rptName);
        exportInfo.setViewName(viewName);
        exportInfo.setFileName((String) params.get("export_file_name"));
        exportInfo.setStream((OutputStream) params.get("export_stream"));           
        
        //check if the runtime information is same with the original, if so, don't need to change anything.
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
        JetRptReport report = reportViewEngine.getReport();        
        
        RuntimeInfo exportRuntimeInfo = (RuntimeInfo) params.get("runtime_info");
        RuntimeInfo oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
        boolean sameRuntimeInfo = ReportTools.equals(exportRuntimeInfo, oriRuntimeInfo, report);
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfo + "\noriRuntimeInfo: " + oriRuntimeInfo + "\nsameRuntimeInfo: " + sameRuntimeInfo);
        
        //if the runtime information is different, fix to the export runtime information
        String ooriStyleName =  null;
        boolean ooriIgnoreExportStyle = jrEngine.isIgnoreExportStyle();                
        // A non-numeric export_type throws NumberFormatException out of validateExportParams, and
        // so out of this method. Only JRScheduleException is caught above.
        int exportType = Integer.parseInt((String) params.get("export_type"));

        // When the requested runtime info differs, the on-screen view is cached and the engine is
        // switched to the export runtime info. The steps after the switch put the cached view,
        // style flag and layout back.
        if (!sameRuntimeInfo) {        
            // cache the last generated report view
            ReportViewCenter reportViewCenter = reportViewEngine.getReportViewCenter();
            // Must run before setRuntimeInfo, so the view resumed at the end is the one generated
            // with the original runtime info.
            reportViewCenter.cacheReportView(true);
            
            // The engine's previous flag was saved in ooriIgnoreExportStyle and is restored after
            // the export.
            jrEngine.isIgnoreExportStyle(true);
            jrEngine.setRuntimeInfo(rptName, exportRuntimeInfo);
            
            this.getBrowseFilter(reportViewEngine);
        }
             
        boolean success = false;
        // These codes must match the ones accepted in validateExportParams. Code 1 is rejected
        // there, so no other code reaches this switch after validation.
        switch (exportType) {
            case 0: // html
                success = jrEngine.exportToHtml(exportInfo, buildHtmlParameter(params));
                break;
            case 2: // pdf
                success = jrEngine.exportToPDF(exportInfo, buildPDFParameter(params));                          
                break;
            case 6: // excel
                success = jrEngine.exportToXls(exportInfo, buildExcelParameter(params));
                break;
            case 7: // xml
                XmlParameter xmlParam = buildXmlParameter(params);
                try {
                    success = jrEngine.exportToXML(exportInfo, xmlParam);
                } catch (ClassNotFoundException e) {
                    // The exception is only logged. success stays false, so the result below is a
                    // failure carrying the engine's thread error.
                    JRLog.error(2, e);
                }
                break;
            case 3: // ps
                success = jrEngine.exportToPS(exportInfo, buildPSParameter(params));                                                    
                break;
            case 4: // rtf
                success = jrEngine.exportToRtf(exportInfo, buildRtfParameter(params));
                break;
            case 5: // text
                success = jrEngine.exportToText(exportInfo, buildTextParameter(params));                        
                break;
            default:
                JRSInvalidParameterException exception = new JRSInvalidParameterException(250013, new String[] { String.valueOf(exportType) }, null);
                ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, exception, null);
                return rst;
        }
        
        //resume the runtime information if necessary
        if (!sameRuntimeInfo) {
            reportViewEngine.getReportViewCenter().resumeCacheReportView(true);
            jrEngine.getThreadError();
            
            //resume the style to the last style on screen
            jrEngine.setStyleGroup(ooriStyleName);
            rptSetEngine.setStyleGroup(rptName, viewName, ooriStyleName);
            // resume the style information
            jrEngine.isIgnoreExportStyle(ooriIgnoreExportStyle);
            //relayout to the on-screen page
            jrEngine.relayout(rptName, oriRuntimeInfo, false);
        }
        
        ReportRst rst = null;
        if (success)  {
            // Only a successful result carries this service; a failed one carries the thread error
            // instead.
            rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
        } else {
            rst = new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);                
        } 

        return rst;        
    }
    
    
    /**
     * Validates the export parameters.
     * @param params
     */
    private void validateExportParams(Hashtable params) throws JRScheduleException {
        String rptSetId = (String) params.get("rpt_set_id");
        // A null ID, an ID not opened, and an ID without an engine all raise the same code 250001.
        if (rptSetId == null || !this.rptSetIds.contains(rptSetId))
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        
        if (!this.engineMap.containsKey(rptSetId))
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        
        if (!params.containsKey("export_type"))
            throw new JRSInvalidParameterException(250013, new String[]{null}, null);
        
        int exportType = Integer.parseInt((String) params.get("export_type"));
        switch (exportType) {
            case 0:              //for html
            case 2:              //for pdf
            case 3:              //for ps
            case 4:              //for rtf
            case 5:              //for text
            case 6:              //for excel
            case 7:              //for xml
                // Either a file name or a stream is enough; when both are present, both are passed
                // on to ExportInfo.
                if (!params.containsKey("export_file_name") && !params.containsKey("export_stream"))
                    throw new JRSInvalidParameterException(250014);
                break;
            
            default:
                throw new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);        
        }        
    }
    
        
    /**
     * Boolean keys fall back to the default given to Tools.parseBoolean when absent. Multi-file
     * output, hyperlinks, page numbers and absolute font size default to true; the other flags
     * default to false.
     */
    private HtmlParameter buildHtmlParameter(Hashtable params) {        
        HtmlParameter htmlParam = new HtmlParameter();

        //default dhtml(old)
        htmlParam.setDhtml(false);
        
        htmlParam.setIsNoMargin(Tools.parseBoolean((String) params.get("b_no_margin"), false));
        htmlParam.setIsExportAppletChart(Tools.parseBoolean((String) params.get("b_chart_applet"), false));
        htmlParam.setIsExportToMultiFiles(Tools.parseBoolean((String) params.get("b_multi_file"), true));        
        htmlParam.setIsTableFormatHtml(Tools.parseBoolean((String) params.get("b_using_table"), false));
        htmlParam.setHasHyperlink(Tools.parseBoolean((String) params.get("b_hyperlink"), true));
        htmlParam.setHasPageNumber(Tools.parseBoolean((String) params.get("b_pageno"), true));
        htmlParam.setIsAbsoluteFontSize(Tools.parseBoolean((String) params.get("b_absolute"), true));
        htmlParam.setIsIncludeDrillDownFile(Tools.parseBoolean((String) params.get("b_inc_drill_down_file"), false));
        
        // Integer keys are parsed only when present, so a present but non-numeric value throws
        // NumberFormatException. Defaults: browser 0, resolution -1, overflow type 1, image type
        // 0.
        int browser = params.containsKey("browser") ? Integer.parseInt((String) params.get("browser")) : 0;
        htmlParam.setBrowserType(browser);
        
        String title = (String) params.get("title");
        htmlParam.setTitle(title);

        int resolution = params.containsKey("resolution") ? Integer.parseInt((String) params.get("resolution")) : -1;
        htmlParam.setResolution(resolution);
        
        int overFlowType = params.containsKey("over_flow_type") ? Integer.parseInt((String) params.get("over_flow_type")) : 1;
        htmlParam.setOverflowType(overFlowType);
        
        boolean embedCSS = Tools.parseBoolean((String) params.get("embeded_css"), false);
        htmlParam.setEmbededCSS(embedCSS);
        
        int exportImageType = params.containsKey("image_type") ? Integer.parseInt((String) params.get("image_type")) : 0;
        htmlParam.setExportImageType(exportImageType);
        
        String useHtmlTable = (String)params.get("use_html_table");
        // Only set for a valid boolean string; otherwise the HtmlParameter keeps its own setting.
        if (Tools.isValidBooleanStr(useHtmlTable)) {
            htmlParam.setUseHtmlTable(Tools.parseBoolean(useHtmlTable, false));
        }
        
        String useScope = (String)params.get("use_scope");
        if (Tools.isValidBooleanStr(useScope)) {
            htmlParam.setUseScope(Tools.parseBoolean(useScope, false));
        }
        
        Properties nlsProps = (Properties)params.get("nls_properties");
        if (nlsProps != null) {
            htmlParam.setNLSProperties(nlsProps);
        }
        
        //set page number range
        int[][] rangePageNumbers = (int[][])params.get("page_number_range");
        // The page range and page list are each applied only when supplied.
        if (rangePageNumbers != null) {
            htmlParam.setExportPageNumberRange(rangePageNumbers);
        }
        
        int[] listPageNumbers = (int[])params.get("page_number_list");
        if (listPageNumbers != null) {
            htmlParam.setExportPageNumberList(listPageNumbers);
        }
        
        return htmlParam;
    }


    /**
     * Builds the PDF options; compress_image defaults to 20 when absent.
     */
    private PDFParameter buildPDFParameter(Hashtable params) {
        PDFParameter pdfParam = new PDFParameter();
        
        int imageCompressRatio = 20;
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        pdfParam.setNoMargin(noMargin);

        boolean isSimPrintMode = Tools.parseBoolean((String) params.get("b_print_mode"), false);
        pdfParam.setIsSimPrintMode(isSimPrintMode);        

        String s = (String) params.get("compress_image");
        if (s == null)
            imageCompressRatio = 20;
        else
            imageCompressRatio = Integer.parseInt(s);
        pdfParam.setImageCompressRatio(imageCompressRatio);
        
        boolean transparent = Tools.parseBoolean((String) params.get("b_transparent"), false);
        pdfParam.setTransparent(transparent);
        
        boolean toc = Tools.parseBoolean((String) params.get("b_toc"), false);
        pdfParam.setToc(toc);
        
        boolean drill = Tools.parseBoolean((String) params.get("b_drill"), false);
        pdfParam.setDrill(drill);
        
        String pssword = (String) params.get("parssword");
        pdfParam.setPassword(pssword);
        
        //set page number
        pdfParam.setExportPages((int[]) params.get("page_number_list"));
        pdfParam.setExportPageRange((int[][]) params.get("page_number_range"));
        
        
        boolean sign = Tools.parseBoolean((String) params.get("b_sign"), false);
        // With b_sign true, signature_method must be present and numeric, since a missing value
        // makes Integer.parseInt throw NumberFormatException.
        if (sign) {            
            String signatureMethod = (String) params.get("signature_method");
            InputStream digitalInputStream = (InputStream) params.get("diginal_id_stream");
            String digitalPassword = (String) params.get("diginal_password");            
            
            pdfParam.setDigitalSignature(Integer.parseInt(signatureMethod), digitalInputStream, digitalPassword);
            
            pdfParam.setSigningReason((String) params.get("signature_reason"));
            pdfParam.setSigningLocation((String) params.get("location"));
            pdfParam.setSigningContact((String) params.get("contact_information"));         
        }
        
        boolean encrypt = Tools.parseBoolean((String) params.get("b_encrypt"), false);
        if (encrypt) {
            // 128-bit strength defaults to true when b_strength128bits is absent.
            boolean s128Bits = Tools.parseBoolean((String) params.get("b_strength128bits"), true);
            
            String userPassword = (String) params.get("encrypt_user_password");
            String ownerPassword = (String) params.get("encrypt_owner_password");
            
            // Permission bits are collected only when an owner password is given; without one, the
            // permission passed on is 0.
            int permission = 0;
            if (ownerPassword != null) {
                String printMethod = (String) params.get("encrypt_print_allow");
                if (printMethod != null)
                    permission |= Integer.parseInt(printMethod);               
               
                
                String changingMethod = (String) params.get("encrypt_change_allow");
                if (changingMethod != null)
                    permission |= Integer.parseInt(changingMethod);

                boolean allowCopy = Tools.parseBoolean((String) params.get("encrypt_allow_copy"), false);
                if (allowCopy)
                    permission |= 0x10;

                boolean allowReader = Tools.parseBoolean((String) params.get("encrypt_allow_screen_reader"), false);
                if (allowReader)
                    permission |= 0x200; 
            }
                       
            pdfParam.setEncryption(s128Bits, userPassword, ownerPassword, permission);
        }
        
        return pdfParam;
    }


    private ExcelParameter buildExcelParameter(Hashtable params) {
        ExcelParameter excelParam = new ExcelParameter();
        
        int wordWrapType = 0;
        // Despite its b_ prefix, this key is parsed as an integer, defaulting to 0; a value such
        // as "true" throws NumberFormatException.
        String s = (String) params.get("b_word_wrap");
        if (s != null)
            wordWrapType = Integer.parseInt(s);
        excelParam.setWordWrapType(wordWrapType);
        
        boolean biff8Format = Tools.parseBoolean((String) params.get("b_biff8"), false);
        excelParam.setBiff8(biff8Format);
        
        // With b_biff8 true, the header, footer, layout, shared-label, param and gridline keys are
        // all ignored.
        if (!biff8Format) {
            String pageHeader = (String) params.get("page_header");
            String pageFooter = (String) params.get("page_footer");
            excelParam.setPrintPageHeaderAndFooter(pageHeader, pageFooter);  
            boolean isNewExcelLayout = Tools.parseBoolean((String) params.get("b_new_excel_layout"), false);
            excelParam.setNewExcelLayout(isNewExcelLayout);
            
            boolean asShareLabel = Tools.parseBoolean((String) params.get("b_share_label"), false);
            excelParam.setShareLable(asShareLabel);
            
            int partitionParameter = 0;
            if (params.containsKey("param"))
                partitionParameter = Integer.parseInt((String) params.get("param"));            
            excelParam.setParam(partitionParameter);

            boolean printGridlines = Tools.parseBoolean((String) params.get("b_print_grid_lines"), false);
            excelParam.setPrintGridlinesAble(printGridlines);
        }
        
        return excelParam;
    }
    
    
    /**
     * The schema file is passed on as given, including null when exist_schema_file is absent.
     */
    private XmlParameter buildXmlParameter(Hashtable params) {
        XmlParameter param = new XmlParameter();
        
        boolean onlyData = Tools.parseBoolean((String) params.get("b_only_data"), false);
        param.setOnlyData(onlyData);
        
        String schema = (String) params.get("exist_schema_file");
        param.setSchemaFile(schema);
        
        return param;
    }
    

    private PSParameter buildPSParameter(Hashtable params) {
        PSParameter param = new PSParameter();
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        param.setNoMargin(noMargin);

        return param;
    }


    private RtfParameter buildRtfParameter(Hashtable params) {
        RtfParameter param = new RtfParameter();
        
        boolean noMargin = Tools.parseBoolean((String) params.get("b_no_margin"), false);
        param.setNoMargin(noMargin);

        return param; 
    }


    private TextParameter buildTextParameter(Hashtable params) {
        TextParameter param = new TextParameter();
        
        // Normal text, head/foot, Windows export and quote marks default to true; compress and
        // b_report default to false.
        boolean normalTextFile = Tools.parseBoolean((String) params.get("b_normal_text"), true);
        param.setNormalTextFile(normalTextFile);
        
        boolean hasHeadFoot = Tools.parseBoolean((String) params.get("b_has_head_foot"), true);
        param.setHasHeadFoot(hasHeadFoot);
        

        boolean compress = Tools.parseBoolean((String) params.get("b_compress"), false);
        param.setCompress(compress);

        boolean forWinExport = Tools.parseBoolean((String) params.get("b_for_win"), true);
        param.setForWinExport(forWinExport);

        boolean asRepeater = Tools.parseBoolean((String) params.get("b_report"), false);
        param.setRepeat(asRepeater);
               
        boolean quoteMark = Tools.parseBoolean((String) params.get("quote_mark"), true);
        param.setUseQuoteMark(quoteMark);
        
        // Only the first character of delimiter is used, and the default is a space. An empty
        // string throws StringIndexOutOfBoundsException.
        char delimiter = params.containsKey("delimiter") ? ((String) params.get("delimiter")).charAt(0) : ' ';
        param.setDelimiter(delimiter);
        
        // Resolution, udch_width and udch_height default to -1 when absent.
        int resolution = params.containsKey("resolution") ? Integer.parseInt((String) params.get("resolution")) : -1;
        param.setResolution(resolution);        
        
        int UDCHWidth = params.containsKey("udch_width") ? Integer.parseInt((String) params.get("udch_width")) : -1;
        param.setUDCHWidth(UDCHWidth);       
        
        int UDCHHeight = params.containsKey("udch_height") ? Integer.parseInt((String) params.get("udch_height")) : -1;
        param.setUDCHHeight(UDCHHeight);

        return param;
    }
    
    
    /**
     * Get available mapping names on the target.There may be some target in a report object,
     * for example, hyper-link object may have two targets:one is the mapping name of JetRptCTHdDBField
     * another is the target report object reference.So we must know which mapping name of the target 
     * object should be chosen, and also the target report object reference should be set.
     * @param rptSetId  the report set ID
     * @param rptName  the report name in the report set
     * @param source the object
     * @return available map names of a drill attribute
     */
    @Override
    public String[] getAvailableDrillMappingName(String rptSetId, String rptName, JetRptObject source) {
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + rptSetId + " o: " + source);
        
        // Null when the report set is not opened; otherwise the engine resolves the names.
        JREngine jrEngine = (JREngine) engineMap.get(rptSetId);
        if (jrEngine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }              

        return jrEngine.getAvailableDrillMappingName(rptName, source);
    }


    @Override
    public boolean checkInsertDbfield(String rptSetId, String rptName, String viewName, String dbField, String instName) {
        // Accepts every field without checking it.
        return true;
    }

    

    /**
     * Get the BL node referenced by the data set of the named object.
     */
    @Override
    public BLNode getRefDataElement(String rptSetId, String rptName, String objectName, String blQualifyName, String viewName) throws JRScheduleException {
        // An unopened report set is logged and raised as 250001, unlike most methods here, which
        // return null.
        JREngine jrEngine = (JREngine) engineMap.get(rptSetId);     
        if (jrEngine == null) {
            JRSInvalidParameterException exception = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 86017, new String[]{rptSetId}, exception);
            throw exception;
        }
        
        // clearReport runs before clearStack because clearStack works on the view center returned
        // by clearReport.
        ReportViewCenter reportViewCenter = this.clearReport(rptSetId, rptName);
        reportViewCenter = this.clearStack(reportViewCenter, viewName);
        JetRptReport report = reportViewCenter.getReportView();
        
        JetRptObject object = (JetRptObject) report.nameToObject(objectName);
        DataSet dataSet = ReportTools.getDataSet(object);

        // Null when the named object has no data set.
        BLNode source = this.addDataContainer(report, dataSet, blQualifyName);
        return source;
    }


    /**
     * Looks up a BL node by its qualified name within the scope of the data set.
     */
    private BLNode addDataContainer(JetRptReport report, DataSet usedDataContainer, String blistQualifyDisplayname) {
        // The scope is built from the data set's universe, data source, query and BL name; without
        // a data set there is no scope, hence null.
        if (usedDataContainer == null)
            return null;
        
        Scope scope = new Scope(report, usedDataContainer.getCurrentUniverse(),
                usedDataContainer.getDataSourceName(), usedDataContainer
                        .getQueryName(), usedDataContainer.getBlName());        
        
        BLNode source = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, blistQualifyDisplayname);
        
        return source;
    }
    
   /**
    * Looks up a BL node by its qualified display name within the scope of the data set.
    */
    private BLNode addDetailInfo(JetRptReport rootReport, DataSet usedDataContainer, String fullqualifyDisplayname) {
        if (usedDataContainer == null)
            return null;
        
        Scope scope = new Scope(rootReport, usedDataContainer.getCurrentUniverse(),
                usedDataContainer.getDataSourceName(), usedDataContainer
                        .getQueryName(), usedDataContainer.getBlName());                    
        
        BLNode result = scope.getBLNodeByQualifiedDisplayName(fullqualifyDisplayname);
        
        return result;
    }



    /**
     * Returns the object itself or its nearest ancestor that is a group panel, or null if there is none.
     */
    private JetRptGroupPanel addDimensions(JetRptObject o) {
        if (o instanceof JetRptGroupPanel) {
            return (JetRptGroupPanel)o;
        }
        JetRptObject ancestor = (JetRptObject) o.getParent();
        while (ancestor != null) {
            if (ancestor instanceof JetRptGroupPanel) {
                return (JetRptGroupPanel)ancestor;
            }
            ancestor = (JetRptObject) ancestor.getParent();
        }
        return null;
    }
    

    /**
     * Returns the BL names available for drilling on the given object, or null if there are none.
     */
    @Override
    public Hashtable getAvailableDrillBLName(String rptSetId, String reportId, JetRptObject o) {
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + rptSetId + " rptName: " + reportId + " o: " + o);               

        // The data set is resolved from the object first, so objects without one return null
        // before any report view work is done.
        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet usedDataContainer = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic.getDataContainer(o, true));
        
        if (usedDataContainer == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
            return null;
        }

        JetRptReport report =null;
        try {
            // A null viewName is passed here, unlike getRefDataElement, which passes the caller's
            // view.
            ReportViewCenter reportViewCenter = this.clearReport(rptSetId, reportId);
            reportViewCenter = this.clearStack(reportViewCenter, null);
            report = reportViewCenter.getReportView();
        } catch (JRSInvalidParameterException e) {
            //the interface method declares no exception, return null here
            return null;
        }
        
        Hashtable result = null;
        // Only mapping sources 1 and 4 (on the fly formula/measure) are searched; any other source
        // gives null.
        if (usedDataContainer.getMappingListSrc() == 1 || 
                usedDataContainer.getMappingListSrc() == 4) {
            //on the fly formula/measure
            Hashtable eventSources = addOnTheFlyMeasure(rptSetId, usedDataContainer);
            if (eventSources == null || eventSources.isEmpty())  {
                Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
            }
            
            // Crosstab header fields are handled directly. Other objects are resolved through
            // their nearest enclosing group, detail or table-detail panel.
            if (o instanceof JetRptCTHdDBField) {
                result = addOnTheFlyFormula(report, usedDataContainer, (JetRptCTHdDBField) o, eventSources);
            } else {
                
                //detail object
                JetRptObject detailObject = o;
                while (detailObject != null && !(detailObject instanceof JetRptGroupPanel)
                        && !(detailObject instanceof JetRptDetailPanel)
                        && !(detailObject instanceof JetRptTableDetail))
                    detailObject = (JetRptObject) detailObject.getParent();
                
                //For detail panel and table detail, don't need to know its context
                if (detailObject instanceof JetRptDetailPanel || detailObject instanceof JetRptTableDetail) {                    
                    // An empty table, not null, tells the caller that a detail object needs no
                    // context, which is different from finding no names.
                    return new Hashtable();
                }

                // Only a group panel found above the object yields names; finding no panel leaves
                // result null.
                if (detailObject != null && !(detailObject instanceof JetRptReport) && detailObject instanceof JetRptGroupPanel) {                    
                        result = addDisplayName(report, usedDataContainer, (JetRptGroupPanel) detailObject, eventSources);
                    }                
            }
            // A null or empty result from the helpers falls through to the null return below.
            if (result != null) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + result);
                return result;
            }
        }
        
        Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }
}
