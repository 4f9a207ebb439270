package jet.api;

import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;

import jet.Env;
import jet.ReportEnv;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptReportPanel;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import java.util.Vector;
import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.jetc.LoaderNoCache;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import com.mirevo.util.loader.DynamicClassManager;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTable;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.udo.UDOManager;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import java.util.ArrayList;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartPlatform;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptSectionObject;
import jet.util.GroupOption;
import chart.data.ChartTypeInfo;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import guitools.GuiUtil;
import java.io.IOException;
import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.jetc.ReportLoader;
import jet.report.JetRptGeometryObject;
import jet.reportset.JetRptReport;
import jet.universe.JetUFileQuery;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.upgrade.UpgradeUtil;
import guitools.tree.SimpleTreeNode;
import javax.swing.tree.DefaultMutableTreeNode;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.util.ReportFormat;
import guitools.toolkit.Unit;
import java.util.Hashtable;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.controls.JetNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertTableClmBuilder;
import jet.reportLogic.builder.MergeTableCellsBuilder;
import jet.reportLogic.builder.MoveTableColumnsBuilder;
import jet.reportLogic.builder.RemoveReportActionBuilder;
import jet.reportLogic.builder.RemoveTableColumnsBuilder;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.Measure;
import jet.report.JetRptCTAggSpecialField;
import jet.report.table.JetRptTableGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddTableGroupBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.HideTableColumnBuilder;
import jet.reportLogic.builder.InsertCTAggregationsBuilder;
import jet.reportLogic.builder.InsertCTColumnsBuilder;
import jet.reportLogic.builder.InsertCTRowsBuilder;
import jet.reportLogic.builder.MoveCTAggregationsBuilder;
import jet.reportLogic.builder.MoveCTColumnsBuilder;
import jet.reportLogic.builder.MoveCTRowsBuilder;
import jet.reportLogic.builder.PivotTableActionBuilder;
import jet.reportLogic.builder.RemoveCTAggregationsBuilder;
import jet.reportLogic.builder.RemoveCTColumnsBuilder;
import jet.reportLogic.builder.RemoveCTRowsBuilder;
import jet.reportLogic.builder.RemoveTableGroupBuilder;
import jet.reportLogic.builder.ResizeTableBuilder;
import jet.reportLogic.builder.ResizeTableClmWidthBuilder;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.util.IntVector;
import jet.report.tabular.JetRptColumnGroup;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.AppendTabulaColumnBuilder;
import jet.reportLogic.builder.AppendTabulaRowBuilder;
import jet.reportLogic.builder.ChangeTabulaCellHeightBuilder;
import jet.reportLogic.builder.ChangeTabulaCellWidthBuilder;
import jet.reportLogic.builder.ChangeTabulaTotalHeightBuider;
import jet.reportLogic.builder.ChangeTabulaTotalWidthBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnBuilder;
import jet.reportLogic.builder.DeleteTabulaRowBuilder;
import jet.reportLogic.builder.MergeTabulaCellsBuilder;
import jet.reportLogic.builder.PivotCrossTabActionBuilder;
import jet.reportLogic.builder.RemovePagePanelActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.SetCTAggFieldHeightBuilder;
import jet.reportLogic.builder.SetCTAggFieldWidthBuilder;
import jet.reportLogic.builder.SetCTAggTitleHeightBuilder;
import jet.reportLogic.builder.SetCTAggTitleWidthBuilder;
import jet.reportLogic.builder.SetCTClmheaderDBFieldHeightBuilder;
import jet.reportLogic.builder.SetCTRowHeaderDBFieldWidthBuilder;
import jet.reportLogic.builder.SplitTabulaBuilder;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionPagePanel;
import jet.reportLogic.builder.AddHeaderOrFooterActionBuilder;
import jet.reportLogic.builder.CreateDetailPanelActionBuilder;
import jet.reportLogic.builder.CreateGroupPanelActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertSectionObjActionBuilder;
import jet.reportLogic.builder.InsertShapeActionBuilder;
import jet.reportLogic.builder.RemoveDetailPanelActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveHeadersOrFootersActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemoveSectionObjActionBuilder;
import jet.css.JCSSException;
import jet.report.JetRptColAttr;
import jet.report.JetRptColGrpOption;
import jet.report.JetRptColGrpOptionList;
import jet.report.JetRptColumns;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartLegend;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.SetCSSORStyleGroupBuilder;
import java.util.List;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.reportLogic.builder.ChangeZOrderBuilder;

public class Designer extends API
{
    protected static int rptnum = 0; //记录总共打开的报表数
    protected static int pw = 0;

    String BUILTINTYPES;
    String openReportHandle;
    String BuildDefaultUniverse = ".cls";

    /**
     * the type of a report
     *REPORT
     */
    public static final int REPORT = 0;
     /**
     * the type of a page object for report
     *PAGE
     */
    public static final int PAGE = 1;
     /**
     * the type of a group object for report
     *GROUP
     */
    public static final int GROUP = 2;
     /**
     * the type of a report header object for report
     *REPORTHEADER
     */
    public static final int REPORTHEADER = 3;
     /**
     * the type of a report footer object for report
     *REPORTFOOTER
     */
    public static final int REPORTFOOTER = 4;
     /**
     * the type of a page header object for report
     *PAGEHEADER
     */
    public static final int PAGEHEADER = 5;
     /**
     * the type of a page footer object for report
     *PAGEFOOTER
     */
    public static final int PAGEFOOTER = 6;
     /**
     * the type of a group header object for report
     *GROUPHEADER
     */
    public static final int GROUPHEADER = 7;
     /**
     * the type of a group footer object for report
     *GROUPFOOTER
     */
    public static final int GROUPFOOTER = 8;
     /**
     * the type of a detail object for report
     *DETAIL
     */
    public static final int DETAIL = 9;
     /**
     * the type of a label object for report
     *LABEL
     */
    public static final int LABEL = 10;
     /**
     * the type of a dbfield object for report
     *DBFIELD
     */
    public static final int DBFIELD = 11;
     /**
     * the type of a computedcolumn object for report
     *COMPUTEDCOLUMN
     */
    public static final int COMPUTEDCOLUMN = 12;
     /**
     * the type of a formula object for report
     *FORMULA
     */
    public static final int FORMULA = 13;
     /**
     * the type of a summary object for report
     *SUMMARY
     */
    public static final int SUMMARY = 14;
     /**
     * the type of a parameter object for report
     *PARAMETER
     */
    public static final int PARAMETER = 15;
     /**
     * the type of a image object for report
     *IMAGE
     */
    public static final int IMAGE = 16;
     /**
     * the type of a username object for report
     *USERNAME
     */
    public static final int USERNAME = 17;
     /**
     * the type of a printdate object for report
     *PRINTDATE
     */
    public static final int PRINTDATE = 18;
     /**
     * the type of a printtime object for report
     *PRINTTIME
     */
    public static final int PRINTTIME = 19;
     /**
     * the type of a fetchdate object for report
     *FETCHDATE
     */
    public static final int FETCHDATE = 20;
     /**
     * the type of a fetchtime object for report
     *FETCHTIME
     */
    public static final int FETCHTIME = 21;
     /**
     * the type of a modifieddate object for report
     *MODIFIEDDATE
     */
    public static final int MODIFIEDDATE = 22;
     /**
     * the type of a modifiedtime object for report
     *MODIFIEDTIME
     */
    public static final int MODIFIEDTIME = 23;
     /**
     * the type of a recordnumber object for report
     *RECORDNUMBER
     */
    public static final int RECORDNUMBER = 24;
     /**
     * the type of a groupname object for report
     *GROUPNAME
     */
    public static final int GROUPNAME = 25;
     /**
     * the type of a groupnumber object for report
     *GROUPNUMBER
     */
    public static final int GROUPNUMBER = 26;
     /**
     * the type of a groupnumbers object for report
     *GROUPNUMBERS
     */
    public static final int GROUPNUMBERS = 27;
     /**
     * the type of a pagenumber object for report
     *PAGENUMBER
     */
    public static final int PAGENUMBER = 28;
     /**
     * the type of a pagenumbers object for report
     *PAGENUMBERS
     */
    public static final int PAGENUMBERS = 29;
     /**
     * the type of a sqlstatment object for report
     *SQLSTATMENT
     */
    public static final int SQLSTATMENT = 30;
     /**
     * the type of a text object for report
     *TEXT
     */
    public static final int TEXT = 31;
     /**
     * the type of a label object for chart
     *CHARTLABEL
     */
    public static final int CHARTLABEL =32;
     /**
     * the type of a legend object for chart
     *CHARTLEGEND
     */
    public static final int CHARTLEGEND=33;
     /**
     * the type of a platform object for chart
     *CHARTPLATFORM
     */
    public static final int CHARTPLATFORM=34;
     /**
     * the type of a coordinate paper object for chart
     *CHARTCOORDINATEPAPER
     */
    public static final int CHARTCOORDINATEPAPER=35;
     /**
     * the type of a crosstab object for report
     *CROSSTAB
     */
    public static final int CROSSTAB = 36;
     /**
     * the type of a ctaggfield object for report
     *CTAGGFIELD
     */
    public static final int CTAGGFIELD = 37;
     /**
     * the type of a ctagginfo object for report
     *CTAGGINFO
     */
    public static final int CTAGGINFO = 38;
     /**
     * the type of a ctdbfield object for report
     *CTDBFIELD
     */
    public static final int CTDBFIELD = 39;
     /**
     * the type of a cthddbfield object for report
     *CTHDDBFIELD
     */
    public static final int CTHDDBFIELD = 40;
     /**
     * the type of a cthdtextfield object for report
     *CTHDTEXTFIELD
     */
    public static final int CTHDTEXTFIELD = 41;
     /**
     * the type of a subreport object for report
     *SUBREPORT
     */
    public static final int SUBREPORT = 42;
     /**
     * the type of a sublink object for report
     *SUBLINK
     */
    public static final int SUBLINK = 43;
     /**
     * the type of a subparamlink object for report
     *SUBPARAMLINK
     */
    public static final int SUBPARAMLINK = 44;
     /**
     * the type of a subretvalue object for report
     *SUBRETVALUE
     */
    public static final int SUBRETVALUE = 45;
     /**
     * the type of a line object for report
     *LINE
     */
    public static final int LINE = 46;
     /**
     * the type of a box object for report
     *BOX
     */
    public static final int BOX = 47;
     /**
     * the type of a roundbox object for report
     *ROUNDBOX
     */
    public static final int ROUNDBOX = 48;
     /**
     * the type of a oval object for report
     *OVAL
     */
    public static final int OVAL = 49;
     /**
     * the type of a arc object for report
     *ARC
     */
    public static final int ARC = 50;
     /**
     * the type of a rptdatasource object for report
     *RPTDATASOURCE
     */
    public static final int RPTDATASOURCE = 51;
     /**
     * the type of a jhyperlink object for report
     *JHYPERLINK
     */
    public static final int JHYPERLINK = 52;
     /**
     * the type of a jbrowser object for report
     *JBROWSER
     */
    public static final int JBROWSER = 53;
     /**
     * the type of a dataobject object for report
     *DATAOBJECT
     */
    public static final int DATAOBJECT = 54;
     /**
     * the type of a table  for report
     *TABLE
     */
    public static final int TABLE = 55;
     /**
     * the type of a column  for report
     *COLUMN
     */
    public static final int COLUMN = 56;
     /**
     * the type of a mediafield  for report
     *MEDIAFIELD
     */
    public static final int MEDIAFIELD = 57;
     /**
     * the type of a udo  for report
     *UDO
     */
    public static final int UDO = 58;
     /**
     * the type of a 2d chartcoordinatepaper for report
     *CHART2DCOORDINATEPAPER
     */
    public static final int CHART2DCOORDINATEPAPER = 59;
     /**
     * the type of a barcode object for report
     *BARCODEFIELD
     */
    public static final int BARCODEFIELD = 60;
    /**
     * the type of a page N OF M object for report
     *PAGENOFM
     */
    public static final int PAGENOFM = 61;
     /**
     * the type of a newstyletable  for report
     *NEWSTYLETABLE
     */
    public static final int NEWSTYLETABLE = 62;
    public static final int TABLECELL = 63;
    public static final int REPORTSET = 64;
    public static final int DATASET = 65;
    //Office report object's types
    /**
     * the type of a REPORTBODY  for OFFICE report
     *
     */
    public static final int REPORTBODY = 66;
    /**
     * the type of a PARAGRAPH  for OFFICE report
     *
     */
    public static final int PARAGRAPH = 67;
    /**
     * the type of a TEXTBOX  for OFFICE report
     *
     */
    public static final int TEXTBOX = 68;
    //multi-value-box type for OFFICE report
    public static final int MULTI_VALUE_BOX=69;
    /**
     * the type of a  parallel-detail for OFFICE report
     *
     */
    public static final int PARALLELDETAIL = 70;
    public static final int PAGEBREAK = 71;
    public static final int PAGESTART = 72;
    public static final int PAGEEND = 73;
    public static final int REPORTSHEET = 74;
    public static final int TABULARCELL = 75;
    public static final int BANDEDOBJECT = 76;
    public static final int BANDEDOBJECT_PAGEHEADER = 77;
    public static final int BANDEDOBJECT_PAGEFOOTER = 78;
    public static final int BANDEDOBJECT_HEADER = 79;
    public static final int BANDEDOBJECT_FOOTER = 80; 
    public static final int SHAPE = 81;
    /**
     * Entries 0 through 58 line up with the object-type constants REPORT through UDO. For example,
     * OBJECT_TYPE_NAMES[9] is "DETAIL" and OBJECT_TYPE_NAMES[15] is "PARAMETER".
     */
    static final String[] OBJECT_TYPE_NAMES =
    {"REPORT", "PAGE", "GROUP", "REPORT HEADER", "REPORT FOOTER", "PAGE HEADER",
     "PAGE FOOTER", "GROUP HEADER", "GROUP FOOTER", "DETAIL", "LABEL", "DBFIELD",
     "COMPUTED COLUMN", "FORMULA", "SUMMARY", "PARAMETER",
     "IMAGE", "USER NAME", "PRINT DATE", "PRINT TIME", "FETCH DATE", "FETCH TIME",
     "MODIFIED DATE", "MODIFIED TIME", "RECORD NUMBER", "GROUP NAME", "GROUP NUMBER",
     "TOTAL GROUP NUMBER", "PAGE NUMBER", "TOTAL PAGE NUMBER",
     "SQLSTATMENT", "TEXT","CHART LABEL", "CHART LEGEND", "CHART PLATFORM",
	 "CHART COORDINATE PAPER", "CROSSTAB",
     "CT_AGG FIELD", "CT_AGG INFO", "CT_DB FIELD", "CT_HD DBFIELD", "CT_HD TEXT FIELD",
     "SUB-REPORT", "SUB-LINK", "SUB-PARAM LINK", "SUB-RET VALUE",
     "LINE", "BOX", "ROUND BOX", "OVAL", "ARC", "RPTDATASOURCE", "JHYPERLINK" , "JBROWSER", "DATAOBJECT",
     "TABLE","COLUMN","MEDIAFIELD","UDO","BARCODEFIELD", "NEW STYLE TABLE", "NEW STYLE COLUMN","TABLE CELL",
     "REPORTSET","DATASET","REPORTBODY","PARAGRAPH","TEXTBOX","MULTI_VALUE_BOX"
     ,"PARALLELDETAIL"
     };

    /**
     * the chart types
     */
    public static final int BARCHART = 0;
    public static final int SIDEBYSIDEBARCHART = 1;
    public static final int STACKEDBARCHART = 2;
    public static final int BENCHARRAYCHART = 3;
    public static final int BENCHCHART = 4;
    public static final int STACKEDBENCH =5;
    public static final int PIECHART = 6;
    public static final int LINECHART = 7;
    public static final int AREACHART = 8;

    public static final int BAR_SIDEBYSIDE_2D = 9;
    public static final int BAR_STACK_2D = 10;
    public static final int BAR_PERCENT_2D = 11;

    /**
     * The 3D constants reuse the chart-type numbers 0 to 8. For example, BAR_ARRAY_3D equals
     * BARCHART, and PIE_SIDEBYSIDE_3D equals PIECHART.
     */
    public static final int BAR_SIDEBYSIDE_3D = 1;
    public static final int BAR_STACK_3D = 2;
    public static final int BAR_PERCENT_3D = 12;
    public static final int BAR_ARRAY_3D = 0;

    public static final int BENCH_SIDEBYSIDE_2D = 13;
    public static final int BENCH_STACK_2D = 14;
    public static final int BENCH_PERCENT_2D = 15;

    public static final int BENCH_SIDEBYSIDE_3D = 4;
    public static final int BENCH_STACK_3D = 5;
    public static final int BENCH_PERCENT_3D = 16;
    public static final int BENCH_ARRAY_3D = 3;

    public static final int LINE_ARRAY_2D = 17;
    public static final int LINE_STACK_2D = 18;
    public static final int LINE_PERCENT_2D = 19;

    public static final int LINE_ARRAY_3D = 7;

    public static final int AREA_STACK_2D = 20;
    public static final int AREA_PERCENT_2D = 21;
    public static final int AREA_STACK_3D = 8;
    public static final int AREA_PERCENT_3D = 22;

    public static final int PIE_SIDEBYSIDE_2D = 23;
    public static final int PIE_SIDEBYSIDE_3D = 6;

    public static final int BAR_SIDEBYSIDE_LINE_ARRAY_2D = 24;
    public static final int BAR_STACK_LINE_ARRAY_2D = 25;
    public static final int BAR_PERCENT_LINE_ARRAY_2D = 26;
    public static final int LINE_ARRAY_LINE_ARRAY_2D = 27;
    public static final int AREA_ARRAY_2D = 28;
    public static final int AREA_ARRAY_3D = 29;
    public static final int BAR_SIDEBYSIDE_LINE_STACK_2D = 30;
    public static final int BAR_STACK_LINE_STACK_2D = 31;
    public static final int BAR_PERCENT_LINE_STACK_2D = 32;
    public static final int BAR_SIDEBYSIDE_AREA_STACK_2D = 33;
    public static final int BAR_STACK_AREA_STACK_2D = 34;
    public static final int BAR_PERCENT_AREA_STACK_2D = 35;
     public static final int STOCK_HIGH_LOW_CLOSE_2D = 36;
    public static final int STOCK_OPEN_HIGH_LOW_CLOSE_2D = 37;
    public static final int RADAR_2D = 38;
    public static final int SCATTER_POINTS_2D = 39;
    public static final int SCATTER_SMOOTH_LINES_2D = 40;
    public static final int SCATTER_STRAIGHT_LINES_2D = 41;
    public static final int BUBBLE_2D = 42;
    public static final int GAUGE_DIALS_2D = 43;
    public static final int GAUGE_BARS_2D = 44;
    public static final int GAUGE_BALLS_2D = 45;
    public static final int SURFACE_3D = 46;
    public static final int STOCK_HIGH_LOW_2D = 47;
    /**
     * Entries are indexed by chart-type constant. For example, CHART_TYPE_NAMES[0] is "3DBarArray" for
     * BAR_ARRAY_3D, and CHART_TYPE_NAMES[9] is "2DBarSideBySide" for BAR_SIDEBYSIDE_2D.
     */
    static final String[] CHART_TYPE_NAMES =
    {"3DBarArray", "3DBarSideBySide", "3DBarStack", "3DBenchArray","3DBenchSideBySide",
     "3DBenchStack", "3DPieSideBySide", "3DLineArray", "3DAreaStack",  "2DBarSideBySide",
     "2DBarStack", "2DBarPercent", "3DBarPercent", "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent", "3DBenchPercent",
     "2DLineArray", "2DLineStack", "2DLinePercent", "", "2DAreaStack", "2DAreaPercent", "3DAreaPercent", "2DPieSideBySide",
     "2DBarSideBySide-LineArray2Y","2DBarStack-LineArray2Y","2DBarPercent-LineArray2Y","2DLineArray-LineArray2Y",
     "2DAreaArray","3DAreaArray",
     "2DBarSideBySide-LineStack2Y","2DBarStack-LineStack2Y","2DBarPercent-LineStack2Y",
     "2DBarSideBySide-AreaStack2Y","2DBarStack-AreaStack2Y","2DBarPercent-AreaStack2Y",
     "2DHigh_Low_CloseStock","2DOpen_High_Low_CloseStock",
     "2DRadar","2DScatterArray","2DScatterStack","2DScatterSideBySide","2DBubble",
     "2DGaugeDial","2DGaugeBar","2DGaugeBall","3DSurface","2DHigh_LowStock"
     };
	/**
	 * These are the 2D chart names only, as a subset of the names in CHART_TYPE_NAMES.
	 */
	static final String[] COMBO_CHART_TYPE_NAMES =
     {"2DBarSideBySide",
     "2DBarStack", "2DBarPercent", "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent", "2DLineArray",
     "2DLineStack", "2DLinePercent",  "2DAreaStack", "2DAreaPercent","2DAreaArray"
     };
    /**
     * the barcode types
     */
    public static final int UPC_A = 0;
    public static final int UPC_E = 1;
    public static final int EAN_13 = 2;
    public static final int EAN_8 = 3;
    public static final int CODE_39 = 4;
    public static final int CODE_128 = 5;
    public static final int CODABAR = 6;
    /**
     * Entries are indexed by the barcode constants. For example, UPC_A is 0 for "UPC-A" and
     * CODABAR is 6 for "Codabar".
     */
    static final String[] BARCODE_TYPE_NAMES =
    {"UPC-A","UPC-E", "EAN-13", "EAN-8", "Code39", "Code128", "Codabar"};

    /**
     * constants for justify property.
     */
    public static final int LEFTTOP = 1;
    public static final int CENTERTOP = 2;
    public static final int RIGHTTOP = 3;
    public static final int LEFTCENTER = 4;
    public static final int CENTERCENTER = 5;
    public static final int RIGHTCENTER = 6;
    public static final int LEFTBOTTOM = 7;
    public static final int CENTERBOTTOM = 8;
    public static final int RIGHTBOTTOM = 9;
    public static final int JUSTIFYTOP = 10;
    public static final int JUSTIFYCENTER = 11;
    public static final int JUSTIFYBOTTOM = 12;

    /**
     * constants for round box.
     */
    public static final int LEFT_UPSIDE_POINT = 1;
    public static final int LEFT_UNDERSIDE_POINT = 4;
    public static final int RIGHT_UPSIDE_POINT = 2;
    public static final int RIGHT_UNDERSIDE_POINT = 3;

    /**
     * constants for subParameter setting.
     */
    public static final int LEFT = 99;
    public static final int RIGHT = 98;

    /**
     * constants for multi-condition-box's render.
     */
    public static final int RENDER_TEXT = 0;
    public static final int RENDER_RANK = 1;
    public static final int RENDER_BARCODE = 2;
    public static final int RENDER_IMAGE = 3;
    //Form Field
    public static final int RENDER_TEXTFIELD = 4;
    public static final int RENDER_TEXTAREA = 5;
    public static final int RENDER_CHECKBOX = 6;
    public static final int RENDER_RADIOBTN = 7;   
    public static final int RENDER_LIST = 8;
    public static final int RENDER_DROPDOWNLIST = 9;
    public static final int RENDER_IMAGEBUTTON = 10;
    public static final int RENDER_BUTTON = 11;
    public static final int RENDER_SUBMITBUTTON = 12;
    public static final int RENDER_RESETBUTTON = 13;
    /**
     * constants for dataset.
     */
    public static final int DATASET_TYPE_QUERY = 1;
    public static final int DATASET_TYPE_HDS = 3;
    public static final int DATASET_TYPE_ONDEMAND = 4;

    public static final int ZORDER_TOP = 95;
    public static final int ZORDER_BOTTOM = 94;
    public static final int ZORDER_BACKWARD = 97;
    public static final int ZORDER_FORWARD = 96;
    
    /**
     * The mask selects bits 12 to 15. EFFECT_2D and EFFECT_3D are the two values defined within
     * it.
     */
    public static final int EFFECT_MASK   = 0xF000;
    public static final int EFFECT_2D     = 0x0;
    public static final int EFFECT_3D     = 0x1000;
    CrosstabHandler crosstabHandler;

    protected CatalogAPI catapi;
    protected int iType = 2;
    protected String uid;
    protected String key;
    //是否已校验
    private boolean SELECTTYPE_STR_NAMES;
    //校验结果
    boolean S = true;
    String A;
    //调用者标识
    String E;
    private ActionManager actionManager;
    String catalogName;
    //保存时不解析公式的设置
    private String SaveNoParseFml;
    
    private DesignerFactory add;
    //用户名
    private String userId;

    Designer() {}

    //为CatalogAPI提供的构造器
    Designer(CatalogAPI c){catapi = c;}

    /**
     * 以catalog信息建立API对象
     * @param fd String 指定的目录
     * @param fn String 指定的catalog的名称
     * @exception ReadFailureException 读取文件出错时抛出
     */
    public Designer(String fd, String fn)throws ReadFailureException, UniverseFileException
    {
        this(fd, fn,(DesignerUserInfo)null);
    }

    //设置用户编号密钥
    public Designer(String fd, String fn,DesignerUserInfo u)throws ReadFailureException, UniverseFileException
    {
     	// f uses fn exactly as passed, before any ".cat" suffix is removed below.
     	java.io.File f = new java.io.File(fd,fn);
     	
     	Env.checkEnv(null);

        if(u!=null){
        //设置调用标识
            if(u.key==null&&u.uid!=null&&(u.uid.equals("Pasdf56q890weB2s5fC43fDE")||u.uid.equals("89Sfdswer470eGs190dfew324C"))){
                this.E = u.uid;
            }else{
                this.uid = u.uid;
                this.key = u.key;
            }
        }


        // The check runs here only with both uid and key, or with a caller id. Otherwise it is
        // left to getCatalogAPI.
        if(uid!=null&&key!=null||E!=null)
            checkUser();

        //报表模板目录未设置时报告错误
        if(this.getReporthome()==null||this.getReporthome().length()==0){
        	// A missing report home is reported, but construction still goes on.
        	this.setError("Please set valid report home.");
        }
     	if(f.exists()){
     		catapi = new CatalogAPI(fd, fn);
     	}else{
            // The fallback order is the exact name first, then the name with ".cat", and last a
            // newly built default universe.
            java.io.File f1 = new java.io.File(fd,fn+".cat");
     		if(f1.exists()){
     			catapi = new CatalogAPI(fd, fn+".cat");
     		}else if(fn.endsWith(".cat")||fn.endsWith(".cat.xml")){
    		    jet.universe.JetUUniverse universe = null;
        		universe=JetUUniverse.BuildDefaultUniverse(fd+File.separatorChar+fn);
        		String ext = ".cat";
        		// The extension is removed before the CatalogAPI is built and catalogName is set. For
        		// example, "sales.cat" gives "sales" with ".cat", and "sales.cat.xml" gives
        		// "sales" with ".cat.xml".
        		if(fn.endsWith(".cat")){
        		  fn=fn.substring(0,fn.indexOf(".cat"));
        		 }else if(fn.indexOf(".cat.xml")!=-1){
        		 	fn=fn.substring(0,fn.indexOf(".cat.xml"));
        		 	ext = ".cat.xml";
        		 }
     		  catapi = new CatalogAPI(universe, fd, fn,ext);
     		}else{
	    		// Names without a catalog extension get ".cat" appended for the new universe file.
	    		jet.universe.JetUUniverse universe=JetUUniverse.BuildDefaultUniverse(fd+File.separatorChar+fn+".cat");
	    		catapi = new CatalogAPI(universe, fd, fn);
     		}
    	}
    	actionManager=new ActionManager(20,20);
    	// catalogName gets the name with the extension removed only when the branch above removed it.
    	// Otherwise catalogName keeps fn as passed.
    	catalogName = fn;
    }
    
    public Designer(String fd, String fn, String ext)throws ReadFailureException, UniverseFileException
    {
    	this(fd,fn,ext,null);
    }
    //为区分cat.xml引入Ext参数。
    public Designer(String fd, String fn,String ext, DesignerUserInfo u)throws ReadFailureException, UniverseFileException
    {
    	java.io.File f = null;
    	// With no ext given, ".cat.xml" is looked for before ".cat", because ".cat" also matches
    	// inside ".cat.xml". When neither is found, ext stays ".cat". For example, "sales" opens
    	// sales.cat.
    	if(ext==null){
    		int pos = fn.indexOf(".cat.xml");
    		ext = ".cat.xml";
    		if(pos == -1){
    			pos = fn.indexOf(".cat");
    			ext = ".cat";
    		}
    		if(pos != -1){
    			fn = fn.substring(0,pos);
    		}
    		f = new java.io.File(fd,fn+ext);
    	}else{
    		// Only the two catalog extensions cause fn to be trimmed. Any other ext leaves fn as
    		// the exact file name.
    		if(".cat.xml".equals(ext)||".cat".equals(ext)){
	    		int pos = fn.indexOf(".cat.xml");
	    		if(pos==-1)
	    			pos = fn.indexOf(".cat");
	    		if(pos != -1){
	    			fn = fn.substring(0,pos);
	    		}
	    		f = new java.io.File(fd,fn+ext);
    		}else{
    			f = new java.io.File(fd,fn);
    		}
    	}
     	
     	Env.checkEnv(null);

        if(u!=null){
        //设置调用标识
            if(u.key==null&&u.uid!=null&&(u.uid.equals("Pasdf56q890weB2s5fC43fDE")||u.uid.equals("89Sfdswer470eGs190dfew324C"))){
                this.E = u.uid;
            }else{
                this.uid = u.uid;
                this.key = u.key;
            }
        }


        if(uid!=null&&key!=null||E!=null)
            checkUser();

     	// If the file is missing, a default universe is built at fd/fn+ext instead of failing.
     	if(f.exists()){
     		catapi = new CatalogAPI(fd, fn,ext);
    	}else{
	    	jet.universe.JetUUniverse universe=JetUUniverse.BuildDefaultUniverse(fd+File.separatorChar+fn+ext);
	    	catapi = new CatalogAPI(universe,fd, fn,ext);
    	}
    	actionManager=new ActionManager(20,20);
    	catalogName = fn;
    }
    
    /**
     * 根据用户编号和密码设置用户信息
     * @param uid String 使用用户的标识值
     * @param key String 秘钥
     */
    public void setUserInfo(String uid,String key){
        this.uid = uid;
        this.key = key;
        // checkUser does nothing once its flag is set, so new credentials given after the first
        // check are not validated again.
        checkUser();
    }

    /**
     * 取得用户标识符
     * @return String uid 用户标识符
     */
    public String getUID(){return uid;}
     
    /**
     * 取得用户密钥
     * @return String key 密钥 
     */
    public String getKey(){return key;}

    /**
     * 指定constructor的参数，验证方式。
     * @param fd String 指定的目录
     * @param fn String 指定的catalog的名称
     * @param reportAPI boolean 选择使用的调用标识
     * @exception ReadFailureException 读取文件出错时抛出
     */
    public Designer(String fd, String fn,boolean reportAPI)throws ReadFailureException, UniverseFileException
    {
        // The flag picks one of the two fixed caller identifiers. The key is null, so the
        // three-argument constructor stores it as the caller id.
        this(fd, fn,new DesignerUserInfo(reportAPI?"Pasdf56q890weB2s5fC43fDE":"89Sfdswer470eGs190dfew324C"));
    }

    /**
     * @private
     */
    public void setCallerID(String i){
        E = i;
        // As with setUserInfo, this has an effect only if no earlier check has set the flag.
        checkUser();
    }
    
    /**
     * @private 
     */
    protected void setUserID(String userId) {
		this.userId = userId;
	}
    
    /**
     * @private 
     */
    public String getUserID() {
		return userId;
	}
    
    /**
     * @private 
     */
    protected void setFactory(DesignerFactory factory) {
		this.add = factory;
	}

    /**
     * 校验用户注册信息 
     */
    final synchronized void checkUser(){
    	//存在调用者编号则进行验证标识，否则进行密码校验
	    Object[] ret;
        // The two fixed caller identifiers take this branch. Every other case is checked against
        // uid, key and iType in the else branch.
        if(this.E!=null&&(this.E.equals("Pasdf56q890weB2s5fC43fDE")||this.E.equals("89Sfdswer470eGs190dfew324C"))){
            if(!SELECTTYPE_STR_NAMES){
                ret = ReportEnv.checkEnv(this,null,1);
				// The expected value is tied to this object's hash code, so a result produced for
				// another instance fails. Java's % keeps the sign of the hash code. For example, a
				// hash code of 126342218 leaves 1, so 126344670 is expected, and a hash code of -1
				// expects 126344668.
				if(((Integer)(ret[0])).intValue()!=(this.hashCode()%126342217+126344669)){
                	if(!ReportEnv.isHeadless()&&ReportEnv.frame==null){
						new Frame().show();
                	}
                	S=false;
				}else{
                    // Here the flag is set only on success, so a failed check is run again on each
                    // later call. It also shows a Frame again while headless mode is off and
                    // ReportEnv.frame is null.
                    SELECTTYPE_STR_NAMES = true;
                }
            }
        }else{
            if(!SELECTTYPE_STR_NAMES){
                Env.checkEnv(null);
		        ret = ReportEnv.check(this,uid,key,iType);
				// On failure, ret[1] is kept in A and later passed to setError by getCatalogAPI.
				// The caller-identifier branch never sets A.
				if(((Integer)(ret[0])).intValue()!=(this.hashCode()%126342217+126344669)){
                	S=false;
                    A = (String)ret[1];
				}
                // In this branch the flag is set even when the check fails, so the check never
                // repeats and S stays false for the life of this object.
                SELECTTYPE_STR_NAMES = true;
            }
        }
    }

    /**
     * 取得catalog的api对象
     * @return CatalogAPI jet.api.CatalogAPI
     */
    public CatalogAPI getCatalogAPI(){
    	// When a factory has been set, the catalog API is returned with the factory and user id
    	// copied onto it, and checkUser is not run.
    	if(add != null){
    		catapi.setFactory(add);
    		catapi.setUserID(userId);
    		return catapi;
    	}
        checkUser();
        if(S){
            return catapi;
        }else{
            setError(A);
            // Callers must handle null here whenever the registration check has failed.
            return null;
        }
    }
     
    /**
     * 退出设计器，并保存到数据源文件中
     */
    public void exitAndSave(){
    	//关闭报表集和所有打开的报表
    	 Enumeration e=handles.keys();
    	 clearMsg();
    	 // With a report set open (openReportHandle set), only the set is closed and single panels are left
    	 // alone. openReportHandle is cleared only when closeReportSet returns true.
    	 if (openReportHandle!=null) {
             if (this.closeReportSet()) openReportHandle=null;
         } else {
	         while (e.hasMoreElements()){
	             String handle =(String)e.nextElement();
	  			 Object o = handles.get(handle);
	  			 if(o instanceof JetRptReportPanel){
	    		 	this.close(handle);
	  			 }
	         }
         }
        try{
            jet.universe.JetUUniverse universe=catapi.apiUniverse;
            JetUUniverse U=JetUUniverse.GetCurrentUniverse();
            U.Save();
        	catapi.quit();
        }catch(FMLFileException fe){//公式出错时改为不解析公式保存
			try {
				jet.universe.JetUUniverse universe=catapi.apiUniverse;
				JetUUniverse U=JetUUniverse.GetCurrentUniverse();
				U.SaveNoParseFml();
			} catch (WriteFailureException e1) {
				this.setError(e1);
			}
        }catch(Exception e1){
			this.setError(e1);
        }
    }

    /**
     * 退出设计器，不保存到数据源文件中
     */
    public void exit(){
    	//关闭报表集和所有打开的报表
    	Enumeration e=handles.keys();
    	clearMsg();
    	 if (openReportHandle!=null) {
             // This follows the same closing rule as exitAndSave: the report set if there is one,
             // otherwise each open report panel.
             if (this.closeReportSet()) openReportHandle=null;
         } else {
	         while (e.hasMoreElements()){
       			 String handle =(String)e.nextElement();
	  			 Object o = handles.get(handle);
	  			 if(o instanceof JetRptReportPanel){
	    		 	this.close(handle);
	  			 }
	         }
         }
        try{
            jet.universe.JetUUniverse universe=catapi.apiUniverse;
            JetUUniverse U=JetUUniverse.GetCurrentUniverse();
            U.Save();
        	catapi.quit();
        }catch(Exception e1){
			this.setError(e1);
        }
    }

    /**
     * 退出设计器和释放资源，不保存
     */
    public boolean quit(){
	    /**
	     * 关闭所有的报表和报表集对象
	     */
	    boolean ret=true;
	    Enumeration e=handles.keys();
	    clearMsg();
	    while (e.hasMoreElements()){
	        String handle =(String)e.nextElement();
	        Object o = handles.get(handle);
	        // Both report panels and report sets are quit, each through its handle.
	        if(o instanceof JetRptReportPanel||o instanceof JetRptReportSet){
	            this.quit(handle);
				// The result becomes false once any handle's quit leaves both the error and the warning set. Later
				// handles are still quit.
				if(this.error!=null&&this.warning!=null){
					ret = false;
				}
	        }
	    }
	    // The catalog is quit after all handles, whatever ret ends up as.
	    catapi.quit();
	    return ret;
    }

    /**
     * 创建一个具有minimum属性、具有新建时默认属性值的objectType的构件
     * @param parenthandle String 父构件对象句柄
     * @param objectType java.lang.String 需要创建的构件名称
     * @return String objecthandle 新建构件句柄
     */
    public String create(String parenthandle, String objectType)
    {
         // An empty string is passed as the middle argument of the three-argument create.
         return create(parenthandle,"",objectType);
    }


  /**
   *  Create a new report
   *  @param 	repName the name of the report
   *  @param 	catName the name of the catalog
   *  @param 	queryName the name of the SQL Query
   */

  public String create(String repName, String catName, String queryName) {
    checkUser();
    if (S) {
      // openReportHandle is set by open for both panels and sets and cleared by close, closeReportSet and quit.
      // While it is non-null, no other create or open is allowed.
      if (openReportHandle != null) {
        setError("Only user can open one report set at same time. please close current report then try again.");
        return null;
      }
      String repHandle = getReportHandle(repName);
      File reportFile = new File(getReportFileName(repHandle));
      clearMsg();
      // Both checks must pass: no live handle with this name and no file on disk.
      if (handles.get(repHandle) == null && !reportFile.exists()) {
        repHandle = create(reportFile, repHandle, catName, queryName);
        if (add != null) {
          if (add.isHeld(repHandle)) {
            setError("The report with same name is edited by another user. This report can not be opened.");
            return null;
          }
          // Registers the new handle as owned by this user, as open does.
          holdReport(repHandle, userId);
        }
        if (repHandle != null) {
          // The assignment also makes the new handle the current one.
          return BUILTINTYPES = repHandle;
        }
      } else {
        setError("create(\"" + repName + "\",\"" + queryName + "\"): " + "Report " + repName + " has existed in current catalog.");
      }
    } else {
      // A holds the message stored when the report limit was reached.
      setError(A);
    }
    return null;
  }


  /**
   * Create a new report with given report name, catalog name and query name.<p>
   */

  String create(File reportFile, String repHandle, String catName, String queryName) {
    return create(reportFile, repHandle, queryName, getQueries(catName), catName, catapi.apiUniverse);
  }


  String create(File reportFile, String repHandle, String queryName, String[] queries, String catName, JetUUniverse universe) {
    // The universe is set globally before the panel is built, because the data source below reads
    // from it.
    JetUUniverse.setUniverse(universe);
    Object sourceInfo = null;
    if (BuildDefaultUniverse()) {
      if (isCatalogQuery(queryName, queries, catName)) {
        JetRptReportPanel reportPanel;
        if (isHierQuery(catName, queryName)) {
          reportPanel = createHierReport(catName, queryName);
        } else {
          reportPanel = createBlankReport();
        }
        JetRptDataSource ds = reportPanel.getDataSource();
        ds.setEditable();
        reportPanel.getTOC().setEditable();
        ds.uQueryName.set(queryName);
        ds.sourceName.set(catName);
        reportPanel.setInstName(repHandle);
        // The map entry must exist before createHandles registers the children under this handle.
        handles.put(repHandle, reportPanel);
        createHandles(reportPanel, repHandle);
        JetRptPagePanel pagePanel = reportPanel.getPage();
        pagePanel.afterInit();
        // pw is static, so this page width is seen by every instance and is overwritten by the
        // next create or open.
        this.pw = pagePanel.getPageWidth();
        BUILTINTYPES = repHandle;
        // The key is derived from the final instance name, so it must come after setInstName.
        int[] repKey = BUILTINTYPES(reportPanel.getInstName(), ReportEnv.ie());
        reportPanel.setEditable();
        reportPanel.key.set(repKey[0]);
        return repHandle;
      } else {
        // Gives back the slot taken above, since no report was built for an unknown query name.
        C();
        setError("create(\"" + repHandle + "\",\"" + queryName + "\"): Illegal query name " + queryName + '.');
      }
    }
    return null;
  }


  /**
   * Builds three int sums from str, the uid and a fixed product word. Overflow wraps silently, and
   * only slot 0 is stored by the caller. An empty str gives {0,0,0}, and a null uid leaves slot 1
   * at 0. Example: str "a" (97) with check false gives tmpKey[0] = 97 × 987654321, which wraps to
   * 1313188625.
   */
  private final int[] BUILTINTYPES(String str, boolean check) {
    int[] tmpKey = new int[3];
    tmpKey[0] = 0;
    tmpKey[1] = 0;
    int checksum = 0;
    int keymaker = 0;
    String uid = ReportEnv.getuid();
    String prod = "reportkit";
    int ch1 = 0, ch2;
    // The flag only switches the multiplier for slot 0. Slots 1 and 2 are the same either way.
    if (check) checksum = 1234567890;
    else checksum = 987654321;
    keymaker = 237523281;
    for (int i = 0; i < str.length(); i++) {
      tmpKey[0] += (str.charAt(i) * checksum);
      ch2 = str.charAt(i);
      if (uid != null) {
        for (int j = 0; j < uid.length(); j++) {
          ch1 = uid.charAt(j);
          tmpKey[1] += (tmpKey[1] + ch2 + ch1) * ch2 * ch1 * keymaker;
        }
      }
      for (int j = 0; j < prod.length(); j++) {
        ch1 = prod.charAt(j);
        tmpKey[2] += (tmpKey[2] + ch2 + ch1) * ch2 * ch1 * keymaker;
      }
    }
    return tmpKey;
  }


  /**
   * Take one slot of the licensed report count; false when the limit is reached.<p>
   */

  synchronized boolean BuildDefaultUniverse() {
    // A limit of 0 means no limit, so every request succeeds and rptnum is not touched.
    int rptcnt = ReportEnv.getR();
    if (rptcnt != 0) {
      if (rptnum < rptcnt) {
        rptnum++;
        return true;
      } else {
        A = "The license you have acquired for " + ReportEnv.getProdNameFromKey() + " supports up to " + rptcnt + " Report(s).  You cannot run the product in your computer which more than " + rptcnt + " Report(s).";
        setError(A);
        return false;
      }
    }
    return true;
  }


  /**
   * Release the slot. Decrease the count.<p>
   */

  synchronized boolean C() {
    // With no limit nothing was counted, so releasing always succeeds.
    if (ReportEnv.getR() == 0) return true;
    if (rptnum > 0) {
      rptnum--;
      return true;
    } else {
      return false;
    }
  }


  /**
   *  Check whether the name is one of the catalog's queries, UDS, SQLs or procedures.
   */

  private boolean isCatalogQuery(String queryName, String queries[], String cat) {
    String[] universe = getUDS(cat);
    String[] pros = getSQLs(cat);
    String[] procs = getProcedures(cat);
    // Matching ignores case and stops at the first hit. The order of the four lists does not
    // change the result.
    for (int i = queries.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(queries[i])) return true;
    }
    for (int i = universe.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(universe[i])) return true;
    }
    for (int i = pros.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(pros[i])) return true;
    }
    for (int i = procs.length; --i >= 0;) {
      if (queryName.equalsIgnoreCase(procs[i])) return true;
    }
    return false;
  }


  /**
   *  Delete a report from current directory.
   *  @param 	repName the name of the report which will be deleted.
   */

  public boolean deleteReport(String repName) {
    checkUser();
    if (S) {
      String repHandle = getReportHandle(repName);
      // Deletion is refused under the same condition open uses to refuse opening.
      if (add != null && add.isHeld(repHandle) && !add.isHeldBy(repHandle, userId)) {
        setError("The report with same name is edited by another user. This report can not be deleted.");
        return false;
      }
      File reportFile = new File(getReportFileName(repHandle));
      JetObject report = getObj(repHandle);
      // The file is removed even if the report is open, and the open copy is dropped with it.
      if (reportFile.exists()) {
        reportFile.delete();
        if (report != null) {
          handles.remove(repHandle);
          destroyHandles((JetContainable) report, repHandle);
        }
        return true;
      } else {
        // With no file but a live report, only the in-memory copy is dropped and false is still
        // returned.
        if (report != null) {
          handles.remove(repHandle);
          destroyHandles((JetContainable) report, repHandle);
        } else
          setError("deleteReport(\"" + repName + "\"): Report " + repName + " does not exist.");
      }
    } else {
      setError(A);
    }
    return false;
  }


  /**
   *  Open a report from current directory and return the report's handle.
   *  @param 	repName the name of the report
   */

  public String open(String repName) {
    clearMsg();
    checkUser();
    if (S) {
      if (openReportHandle != null) {
        setError("Only user can open one report set at same time. please close current report then try again.");
        return null;
      }
      String repHandle = getReportHandle(repName);
      if (add != null) {
        if (add.isHeld(repHandle) && !add.isHeldBy(repHandle, userId)) {
          setError("The report with same name is edited by another user. This report can not be opened.");
          return null;
        } else if (handles.get(repHandle) != null) {
          setError("open(\"" + repName + "\"): Report " + repName + " has been opened.");
          return repHandle;
        }
      } else if (handles.get(repHandle) != null) {
        setError("open(\"" + repName + "\"): Report " + repName + " has been opened.");
        return repHandle;
      }
      File reportFile = new File(getReportFileName(repHandle));
      if (BuildDefaultUniverse() == true && reportFile.exists()) {
        JetRptReportPanel jrpReportPanel = null;
        JetRptReportSet jrsReportSet = null;
        LoaderNoCache loadernocache = new LoaderNoCache(reportFile.getPath());
        try {
          JetObject report = loadernocache.load();
          // Only report panels and report sets are accepted. Any other loaded object is rejected.
          if (report instanceof JetRptReportPanel || report instanceof JetRptReportSet) {
            if (catapi.apiUniverse != null) {
              JetUUniverse.setUniverse(catapi.apiUniverse);
              if (report instanceof JetRptReportPanel) {
                jrpReportPanel = (JetRptReportPanel) report;
                JetRptDataSource dataSource = jrpReportPanel.getDataSource();
                String queryName = dataSource.uQueryName.get();
                String catName = dataSource.sourceName.get();
                // The saved query must still resolve in the current catalog. Otherwise the panel
                // is discarded.
                if (catapi.apiUniverse.getQueriableByResourceName(catName, queryName) != null) {
                  dataSource.setUniverse(catapi.apiUniverse);
                  dataSource.addMappngFldsToDS();
                } else {
                  C();
                  jrpReportPanel = null;
                  setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_24", queryName));
                }
              } else if (report instanceof JetRptReportSet) {
                jrsReportSet = (JetRptReportSet) report;
                openReportHandle = jrsReportSet.getQualifyName();
              }
            } else {
              C();
              setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_25"));
            }
          } else {
            C();
            setError("open(\"" + repName + "\"): " + JResource.getMessage("RPT_23", repName));
          }
        } catch (UserException usException) {
          C();
          setError(usException);
        } catch (ReadFailureException rfException) {
          C();
          setWarning(rfException);
        }
        if (jrsReportSet != null) {
          // The caller gets the set's instance name, while the map key and openReportHandle are its qualified
          // name.
          repHandle = jrsReportSet.getInstName();
          handles.put(openReportHandle, jrsReportSet);
          createHandles(jrsReportSet, openReportHandle);
          if (add != null) {
            holdReport(openReportHandle, userId);
          }
          return repHandle;
        } else if (jrpReportPanel != null) {
          // A panel loaded from file is marked stand-alone before it is registered.
          jrpReportPanel.setStandAlone(true);
          repHandle = jrpReportPanel.getInstName();
          handles.put(repHandle, jrpReportPanel);
          createHandles(jrpReportPanel, repHandle);
          this.pw = jrpReportPanel.getPage().getPageWidth();
          BUILTINTYPES = repHandle;
          openReportHandle = repHandle;
          if (add != null) {
            holdReport(repHandle, userId);
          }
          return repHandle;
        } else {
          C();
          setError("open(\"" + repName + "\"): Fail to open " + repName + '.');
        }
      } else if (!reportFile.exists()) {
        C();
        setError("open(\"" + repName + "\"): Report " + repName + " does not exist in current catalog.");
      }
    } else {
      setError(A);
    }
    return null;
  }


  /**
   * The first user to register a handle owns it. Later calls return true only for that same user
   * id, and false when the handle is unknown.
   */
  boolean holdReport(String repHandle, String userId) {
    JetObject report = getObj(repHandle);
    if (report != null) {
      UserData ud = (UserData) add.reportOwners.get(repHandle);
      if (ud == null) {
        addReportOwner(repHandle, userId, report);
        return true;
      } else return ud.modifier.equals(userId);
    }
    return false;
  }


  private void addReportOwner(String repHandle, String userId, JetObject report) {
    add.reportOwners.put(repHandle, new UserData(userId, report));
    Vector vector = (Vector) add.userReports.get(userId);
    if (vector == null) {
      vector = new Vector();
      add.userReports.put(userId, vector);
    }
    // Keeps each handle at most once in the user's list.
    if (!vector.contains(repHandle)) vector.addElement(repHandle);
  }


  /**
   * @if chinese
   * Access report's selective security. If security has been given on page panel return true, otherwise return false.<p>
   * @param repHandle the report's handle which is to make references to the report page.
   * @endif
   * @if english
   * Access report's selective security. If security has been given on page panel return true, otherwise return false.
   * @param repHandle the report's handle which is to make references to the report page.
   * @endif
   */

  public boolean hasPageSecurity(String repHandle) {
    clearMsg();
    boolean security = false;
    JetObject rep = getObj(repHandle);
    if (rep != null && rep instanceof JetRptReportPanel) security = ((JetRptReportPanel) rep).isSecurity();
    else setError("hasPageSecurity(\"" + repHandle + "\"):void handle[" + repHandle + "].");
    return security;
  }


  /**
   *  Close a report and retrieve all the resources that have been allocated for it.
   *  @param repHandle the report's handle
   */

  public boolean close(String repHandle) {
    // Only panels are closed here. A set handle returns false with no message and must go through
    // closeReportSet.
    JetObject report = (JetObject) handles.get(repHandle);
    clearMsg();
    boolean rt = false;
    if (report != null) {
      if (report instanceof JetRptReportPanel) {
        rt = save(repHandle);
        // Even when saving fails, the report is removed and its slot is released. The false result
        // and the message are all that remain.
        if (!rt) setError("close(\"" + repHandle + "\"): " + repHandle + " cannot be closed.");
        handles.remove(repHandle);
        destroyHandles((JetRptReportPanel) report, ((JetRptReportPanel) report).getInstName());
        if (add != null) {
          releaseReport(repHandle, userId);
        }
        openReportHandle = null;
        C();
      }
    } else {
      setError("close(\"" + repHandle + "\"): Illegal handle " + repHandle + '.');
    }
    return rt;
  }


  /**
   * Removes the handle from the user's list and drops the user's entry once it is empty, so no
   * empty lists are kept. Nothing changes when the check fails.
   */
  boolean releaseReport(String repHandle, String userId) {
    if (add.isHeldBy(repHandle, userId)) {
      Vector vector = (Vector) add.userReports.get(userId);
      vector.removeElement(repHandle);
      if (vector.isEmpty()) add.userReports.remove(userId);
      add.reportOwners.remove(repHandle);
      return true;
    }
    return false;
  }


  /**
   *  Close current report set which has been opened by user.
   */

  public boolean closeReportSet() {
    JetObject report = (JetObject) handles.get(openReportHandle);
    clearMsg();
    boolean rt = false;
    if (report != null) {
      if (report instanceof JetRptReportSet) {
        rt = save(openReportHandle);
        if (!rt) setError("close(): fail to close current report set " + openReportHandle + '.');
        handles.remove(openReportHandle);
        destroyHandles((JetRptReportSet) report, ((JetRptReportSet) report).getInstName());
        if (add != null) {
          releaseReport(openReportHandle, userId);
        }
        C();
        openReportHandle = null;
      }
    } else {
      setError("close(): fail to close current report set " + openReportHandle + '.');
    }
    return rt;
  }


  /**
   *  Retrieve all the resources that have been allocated for the report and discard the changes.
   *  @param repHandle the report's handle
   */

  public synchronized boolean quit(String repHandle) {
    JetObject report = (JetObject) handles.get(repHandle);
    clearMsg();
    if (report != null) {
      // C() runs only for panels and sets, because of the short-circuit. If it returns false while
      // a limit is set, the report stays registered and quit fails.
      if ((report instanceof JetRptReportPanel || report instanceof JetRptReportSet) && C()) {
        handles.remove(repHandle);
        destroyHandles((JetContainable) report, report.getInstName());
        if (add != null) {
          releaseReport(repHandle, userId);
        }
        if (report instanceof JetRptReportSet) openReportHandle = null;
        return true;
      } else setError("quit(\"" + repHandle + "\"): " + repHandle + " cannot be quited.");
    } else {
      setError("quit(\"" + repHandle + "\"): Illegal handle " + repHandle + '.');
    }
    return false;
  }


  /**
   * Insert an object under the given parent and return its qualified name, or null when the parent handle is unknown.
   * @param parentHandle the object's parentName
   * @param instName the internal object's name
   * @param reportObj the inserted object
   */

  protected String insert(String parentHandle, String instName, JRObjectTemplate reportObj) {
    JetObject parent = (JetObject) handles.get(parentHandle);
    if (parent != null) {
      // A null or empty name keeps the name the object already has.
      if (instName != null && instName.length() > 0) {
        reportObj.setInstName(instName);
      }
      // Sections take the new object at index 0. Other containers append it.
      if (parent instanceof JetRptSection) ((JetRptSection) parent).add(reportObj, 0);
      else ((JetContainable) parent).add(reportObj);
      String ac;
      // The qualified name is read after the add, and it becomes both the map key and the returned
      // handle.
      handles.put(ac = reportObj.getQualifyName(), reportObj);
      if (reportObj instanceof JetContainable) createHandles((JetContainable) reportObj, ac);
      return ac;
    } else return null;
  }


	/*
	 * Inserts a new object of the given type into the container identified by the handle
	 * and returns the qualified name of the new object, or null on failure.
	 */
	public String insert(String handle, int type, String name) {
		
		clearMsg();
		// Types 0 and 1 are refused before the handle is looked up, so an unknown handle with
		// these types still reports the parent error.
		if (type == 0 || type == 1) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + OBJECT_TYPE_NAMES[type] + " can not insert any parent.");
			return null;
		}
		JetObject jo = (JetObject) handles.get(handle);
		if (jo == null) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Illegal handle " + handle + '.');
			return null;
		}
		if (!(jo instanceof JetContainable)) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + handle + " is not a container.");
			return null;
		}
		// np stays null in every refused case. The single null check after the switch means a case
		// only has to call setError and break, and the method then returns null.
		JetObject np = null;
		switch (type) {
		case 2:
			if (jo instanceof JetRptPagePanel || jo instanceof JetRptGroupPanel) {
				// When isHierarchical(jo) is true, no group is built even though jo is a page or
				// group.
				if (isHierarchical(jo)) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group into a report with HDS datasource.");
				} else {
					np = new JetRptGroupPanel();
					((JetRptGroupPanel) np).setEditable();
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group into " + handle + ", because of the [" + handle + "] is not a page or group instance.");
			}
			break;

		case 3:
			if (jo instanceof JetRptReportPanel) {
				// isInQueryFloat(jo) picks the Comp variant. Only the plain variant gets its width set
				// from pw; the Comp variant is left with whatever width it starts with.
				if (isInQueryFloat(jo)) {
					np = new JetRptCompHeaderPanel();
					((JetRptCompHeaderPanel) np).setEditable();
				} else {
					np = new JetRptReportHeaderPanel();
					((JetRptReportHeaderPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert report header into " + handle + ", because of the [" + handle + "] is not a report instance.");
			}
			break;

		case 4:
			if (jo instanceof JetRptReportPanel) {
				if (isInQueryFloat(jo)) {
					np = new JetRptCompFooterPanel();
					((JetRptCompFooterPanel) np).setEditable();
				} else {
					np = new JetRptReportFooterPanel();
					((JetRptReportFooterPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert report footer into " + handle + ", because of the [" + handle + "] is not a report instance.");
			}
			break;

		case 5:
			if (jo instanceof JetRptPagePanel) {
				np = new JetRptPageHeaderPanel();
				((JetRptPageHeaderPanel) np).setEditable();
				((JetRptSection) np).width.set(pw);
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert page header into " + handle + ", because of the [" + handle + "] is not a page instance.");
			}
			break;

		case 6:
			if (jo instanceof JetRptPagePanel) {
				np = new JetRptPageFooterPanel();
				((JetRptPageFooterPanel) np).setEditable();
				((JetRptSection) np).width.set(pw);
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert page footer into " + handle + ", because of the [" + handle + "] is not a page instance.");
			}
			break;

		case 7:
			if (jo instanceof JetRptGroupPanel) {
				if (isInQueryFloat(jo)) {
					np = new JetRptCompGroupHeaderPanel();
					((JetRptCompGroupHeaderPanel) np).setEditable();
				} else {
					np = new JetRptGroupHeaderPanel();
					((JetRptGroupHeaderPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group header into " + handle + ", because of the [" + handle + "] is not a group instance.");
			}
			break;

		case 8:
			if (jo instanceof JetRptGroupPanel) {
				if (isInQueryFloat(jo)) {
					np = new JetRptCompGroupFooterPanel();
					((JetRptCompGroupFooterPanel) np).setEditable();
				} else {
					np = new JetRptGroupFooterPanel();
					((JetRptGroupFooterPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group footer into " + handle + ", because of the [" + handle + "] is not a group instance.");
			}
			break;

		case 9:
			if (jo instanceof JetRptPagePanel) {
				// The cast relies on this branch and the group branch below being reached only for
				// page and group panels. When the check is false, no detail is built and the error
				// is set.
				if (hasNoGroupPanel((JetRptBreakContainer) jo)) {
					if (isInQueryFloat(jo)) {
						np = new JetRptCompDetailPanel();
						((JetRptCompDetailPanel) np).setEditable();
					} else {
						np = new JetRptDetailPanel();
						((JetRptDetailPanel) np).setEditable();
						((JetRptSection) np).width.set(pw);
					}
				} else {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert detail into " + handle + ", because of in the page [" + handle + "] has group.");
				}
			} else if (jo instanceof JetRptGroupPanel) {
				if (hasNoGroupPanel((JetRptBreakContainer) jo)) {
					// A group never gets the Comp detail variant; isInQueryFloat is not consulted
					// here.
					np = new JetRptDetailPanel();
					((JetRptDetailPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				} else {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert detail into " + handle + ", because of the group [" + handle + "] is not most inner.");
				}
			}
			break;

		case 10:
			// Labels, pictures, system fields and barcodes accept a section or a text object as
			// parent. Text objects, sub-reports and data objects accept only a section.
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptTextField();
				((JetRptTextField) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert label into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		// These types are always refused here. Types 12, 51 and 57 to 59 have no case and fall
		// through to the default error.
		case 11:
		case 13:
		case 14:
		case 15:
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Insert " + OBJECT_TYPE_NAMES[type] + " need parameter mapping name.");
			break;

		case 16:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptPicture();
				((JetRptPicture) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert image into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		// For example, insert type 30 becomes field type 14. The format comes from
		// getSystemFieldFormat with the insert type, not the field type.
		case 61:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptSystemField();
				((JetRptSystemField) np).setEditable();
				// system field types start at 1 for insert type 17; type 61 maps to field type 16
				if (type == 61)
					((JetRptSystemField) np).fieldType.set(new Integer(16));
				else
					((JetRptSystemField) np).fieldType.set(new Integer(type - 17 + 1));
				((JetRptSystemField) np).format.set(getSystemFieldFormat(type));
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert special field into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		case 31:
			if (jo instanceof JetRptSection) {
				np = new JetRptTextObject();
				((JetRptTextObject) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert text object into " + handle + ", because of the [" + handle + "] is not a section instance.");
			}
			break;

		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
			// Types 32 to 41 can never be created through this method.
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot use this method to insert " + OBJECT_TYPE_NAMES[type] + '.');
			break;

		case 42:
			if (jo instanceof JetRptSection) {
				np = new JetRptSubReport();
				((JetRptSubReport) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-report into " + handle + ", because of the [" + handle + "] is not a section instance.");
			}
			break;

		case 43:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptSubLink();
				((JetRptSubLink) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-link into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;

		case 44:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptParamLink();
				((JetRptParamLink) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-parameter-link into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;

		case 45:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptSubReturnValue();
				((JetRptSubReturnValue) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-return-value into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;
		// Shapes (types 46 to 50) need a report panel as parent, not a section.
		case 46:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptLine();
				((JetRptLine) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert line into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 47:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptGTBox();
				((JetRptGTBox) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert box into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 48:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptRoundBoxShape();
				((JetRptRoundBoxShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert round box into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 49:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptOvalShape();
				((JetRptOvalShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert oval into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 50:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptArcShape();
				((JetRptArcShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert arc into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 52:
			if (jo instanceof JetRptSection)
				try {
					// The UDO registry is read from udo.ini under ReportEnv.libPath on every such
					// insert. An exception while loading or instantiating the template class is
					// reported with its text instead of being thrown.
					UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
					String classname = UDOManager.getUDO("JHyperLink").getTemplate();
					Class udoclass = DynamicClassManager.getInstance().getClass(classname);
					np = (JRObjectTemplate) udoclass.newInstance();
					((JRObjectTemplate) np).setEditable();
					((JRObjectTemplate) np).setUDOName("JHyperLink");
				} catch (Exception e2) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JHyperlink into " + handle + ":\n" + e2);
				}
			else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JHyperlink into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;
		case 53:
			if (jo instanceof JetRptSection)
				try {
					UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
					String classname = UDOManager.getUDO("JBrowser").getTemplate();
					Class udoclass = DynamicClassManager.getInstance().getClass(classname);
					np = (JRObjectTemplate) udoclass.newInstance();
					((JRObjectTemplate) np).setEditable();
					((JRObjectTemplate) np).setUDOName("JBrowser");
				} catch (Exception e2) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JBrowser into " + handle + ":\n" + e2);
				}
			else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JBrowser into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;

		case 54:
			if (jo instanceof JetRptSection) {
				np = new JetRptQueryFloat();
				((JetRptQueryFloat) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert data object into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;
		case 55:
			if (jo instanceof JetRptReportPanel || jo instanceof JetRptQueryFloat) {
				// At most one table may sit directly in a report or data object. A second insert
				// is refused while getHandles finds one of type 55.
				if (getHandles(jo.getQualifyName(), 55).length > 0) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert table into " + handle + ", because of a table existed yet.");
				} else {
					np = new JetRptTable();
					((JetRptTable) np).setEditable();
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert table into " + handle + ", because of the [" + handle + "] is not a report or data object instance.");
			}
			break;
		case 56:
			if (jo instanceof JetRptTable) {
				np = new JetRptColumn();
				((JetRptColumn) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert column into " + handle + ", because of the [" + handle + "] is not a table object instance.");
			}
			break;
                
		case 60:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptBarcode();
				((JetRptBarcode) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert barcode into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;
		default:
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Illegal class type.");
			break;
		}
		if (np != null) {
			// When hasChild(jo, name) returns true, the requested name is dropped and the object keeps
			// its default instance name. Insertion still goes ahead and its qualified name is
			// still returned.
			if (hasChild((JetContainable) jo, name)) {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + name + " has existed in [" + handle + "].");
				name = null;
			}
			// A null or empty name also leaves the default instance name.
			if (name != null && name.length() > 0)
				np.setInstName(name);
			// Sections receive the new child at index 0. Other containers use their plain add.
			if (jo instanceof JetRptSection) {
				((JetRptSection) jo).add(np, 0);
			} else {
				((JetContainable) jo).add(np);
			}
			// The key is taken only after the object is named and added. Later calls find the
			// object by exactly this string.
			String qn = np.getQualifyName();
			handles.put(qn, np);
			
			// attach a new table to the first sections of types 5 and 6
			if (np instanceof JetRptTable) {
				// The table is put into handles first, because setReference is given its qualified
				// name as the handle.
				String[] s = getSections(qn, true, 5);
				String top = s[0];
				s = getSections(qn, true, 6);
				String bottom = s[0];
				setReference(qn, "TopAttach", top);
				setReference(qn, "BottomAttach", bottom);
			}
			return qn;
		}
		return null;
	}

		
	/*
	 * Inserts a user-defined object of the given UDO name into a report section.
	 */
	public String insert(String handle, String name, String udoName) {
		clearMsg();
		JetObject jo = (JetObject) handles.get(handle);
		if (jo == null) {
			setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Illegal handle " + handle + '.');
			return null;
		}

		JetObject np = null;

		// np becomes non-null only inside this branch, so the casts to JetContainable and
		// JetRptSection below always apply to a section.
		if (jo instanceof JetRptSection)
			try {
				// The class to build is taken from the registry entry for udoName. An unknown
				// udoName ends in the catch below with np left null.
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				String classname = UDOManager.getUDO(udoName).getTemplate();
				Class udoclass = DynamicClassManager.getInstance().getClass(classname);
				np = (JRObjectTemplate) udoclass.newInstance();

				((JRObjectTemplate) np).setUDOName(udoName);
			} catch (Exception e2) {
				setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Cannot insert UDO " + udoName + "into " + handle + ":\n" + e2);
			}
		else
			setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Cannot insert UDO " + udoName + "into " + handle + ", because the [" + handle + "] is not a report section instance.");

		if (np != null) {
			if (hasChild((JetContainable) jo, name)) {
				setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): The " + name + " has existed in [" + handle + "].");
				name = null;
			}

			if (name != null && name.length() > 0)
				np.setInstName(name);
			((JetRptSection) jo).add(np, 0);

			String qn = np.getQualifyName();
			handles.put(qn, np);
			return qn;
		}
		return null;
	}
 
	
	
	
	/**
	 * inserts a object with the specified type into the target container with one parameter.
	 */
	public String insert( 
		String container,	    // a container
		int type,				// type of objects, which will be put into the container in target API.
		String name,			// name for new object
		String mappingName)		// table's or column's TBC name, or other object's exp
	{
		String msg;
		clearMsg( );

		// report and page bodies cannot be inserted
		if( type == 0 ||
			type == 1 ) {
			setError("insert(\"" + container +"\"," + type + ",\"" + name+"\"," + mappingName + 
				"\"): The " + OBJECT_TYPE_NAMES[type] + " can not be inserted into " + container + ".");
			return null;
		}
		
		JetObject obj = (JetObject)handles.get( container );
		if( obj != null ) {
			if(obj instanceof JetContainable){								
				JetObject child = null;
				Vector vec;
				switch( type ) {
				case 2:
					// Insert group header and footer automatically
					if( (obj instanceof JetRptPagePanel) || (obj instanceof JetRptGroupPanel) ) {
						child =	new JetRptGroupPanel();
						((JetRptGroupPanel)child).setEditable();
						((JetRptGroupPanel)child).groupBy.set( mappingName);
					} else {
						setError("insert(\"" + container +"\"," + type + ",\"" + name+
							"\"): Cannot insert group into " + container
							+ ", because of the " + container + " is not a page or group instance.");
						return null;
					}						
					// catchs the old groups and details, moves them to the new group
					vec = ((JetContainable)obj).getChildren();
					// The matching panels move under the new group, and their old handles are
					// dropped first. They get new handles from createHandles further down, after
					// the group itself has been added and registered.
					for( int ii = 0; ii < vec.size(); ii++ ){
						JetObject item = (JetObject)vec.elementAt( ii );
						if( (item instanceof JetRptDetailPanel) || (item instanceof JetRptGroupPanel) ) {
							String childName = item.getQualifyName();
							handles.remove( childName );
							destroyHandles( (JetContainable)item, childName );
							((JetContainable)obj).remove(item  );
							((JetContainable)child).add( item  );
						}
					}
					
					//insert sections
					JetRptSection sec;
					// Every new group gets exactly one header and one footer section, both pw wide
					// and named GroupHeader and GroupFooter, the header before the moved panels.
					sec = new JetRptGroupHeaderPanel();					
					sec.setEditable();
					sec.width.set(pw);
					sec.setInstName("GroupHeader");
					((JetRptGroupPanel)child).add( sec, 0 );
					
					sec = new JetRptGroupFooterPanel();
					sec.setEditable();
					sec.width.set(pw);
					sec.setInstName("GroupFooter");
					((JetContainable)child).add( sec  );
					break;
				// This overload refuses these types, because they take no mapping name.
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					setError("insert(\"" + container + "\"," + type + ",\"" + name+
						"\",\"" + mappingName + "\"): Insert " + OBJECT_TYPE_NAMES[type] 
					+ " unnecessary mapping name.");
					return null;
				// A second range of types taking no mapping name, refused the same way.
				case 10:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 61:
					setError("insert(\"" + container + "\"," + type + ",\"" + name + 
						"\",\"" + mappingName + "\"): Insert " + OBJECT_TYPE_NAMES[type] 
					+ " unnecessary mapping name.");
					return null;
				case 11:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert database field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( !includesIgnoreCase( getDBFields(container), mappingName  ) &&
						!includesIgnoreCase( getFormulae(container), mappingName  ) )
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of DBField cannot be used in current query." );
						return null;
					}						
					
					// Get data object from universe resource tree.
					JetUResourceEntity ure;					
					// A report panel outside a report set gives its data source's universe; in a report
					// of a set the current universe, under the data set that ReportTools returns.
					if( !(getReport(obj.getQualifyName()) instanceof JetRptReport) && getReportPanel(obj.getQualifyName()) instanceof JetRptReportPanel ) {
						JetRptDataSource dataSource = getReportPanel(obj.getQualifyName()).getDataSource();
						ure = dataSource.getUniverse()
							.getResourceByName( dataSource.sourceName.get(),
								dataSource.uQueryName.get(), mappingName );
					} else {
						DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
						ure = JetUUniverse.GetCurrentUniverse().
							getResourceByName( dataSet.getDataSourceName(), dataSet.getQueryName(), mappingName );
					}
					
					if( ure.isMediaField() ) {
						child = new JetRptMediaField();
						((JetRptMediaField)child).setEditable();					
						((JetRptMediaField)child).columnName.set( mappingName );
					} else {
						child = new JetRptDBField();
						((JetRptDBField)child).setEditable();					
						((JetRptDBField)child).columnName.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptDBField)child).format.set( format );
						
						// warns if the heigh of section will be expanded larger.
						if( isHierarchical(obj) && obj instanceof JetRptSection) {
							// The message from checkBranchPath is only reported. The database
							// field is still inserted and its handle returned.
							msg = checkBranchPath(child, (JetRptSection)obj);
							if( msg != null && msg.length() > 0 ) {
								setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
											 "\",\"" + mappingName + "\"): " + msg);
							}
						}
					}
						
					break;
				case 12:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert parameter into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Cannot catch the table list which are defined in universe, these can be used here.
					if( includesIgnoreCase( getDBFields( container ), mappingName  ) ) {
						child = new JetRptDBField( );
						((JetRptDBField)child).setEditable();					
						((JetRptDBField)child).columnName.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptDBField)child).format.set( format );
					} else {
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
						return null;
					}
					break;
				case 14:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert summary into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Cannot catch the table list which are defined in universe, these can be used here.
					if( includesIgnoreCase( getSummaries( container ), mappingName  ) ) {
						// A summary name that passes includesIgnoreCase is still refused in page header and footer
						// panels. Outside detail panels it also needs isGroupedAtLevel(obj, mappingName) to
						// hold.
						if( (obj instanceof JetRptPageHeaderPanel) ||   // cannot be inserted into the page header and footer.
							(obj instanceof JetRptPageFooterPanel )) {
							setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): " + JResource.getMessage( "RPT_CANNOT_INS_AGG") + " " + container + '.');
							return null;	
						} else if(obj instanceof JetRptDetailPanel)	{
							// the summary is inserted as a DBField
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );
							
							// warns if the heigh of section will be expanded larger.
							if( isHierarchical(obj)) {
								msg = checkBranchPath(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
												 "\",\"" + mappingName + "\"): " + msg);
								}
								// With isHierarchical true, clearing child makes insert return null
								// at the child == null check. The summary is then never named,
								// added or registered by this method, and only the message from
								// checkBranchPath, if any, is reported.
								child = null;
							}
						} else if( isGroupedAtLevel( obj, mappingName ) ) {
							// the summary is inserted as a DBField
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );
							
							// warns if the heigh of section will be expanded larger.
							if( isHierarchical(obj)) {
								msg = checkBranchPath(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
												 "\",\"" + mappingName + "\"): " + msg);
								}
								// As in the detail branch, when isHierarchical holds the child is
								// discarded and insert returns null.
								child = null;
							}

						} else {
							setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): " + JResource.getMessage( "RPT_CANNOT_INS_AGG") + " " + container + '.');
							return null;
						}						
					} else {
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of summary cannot be used in current query." );
						return null;
					}
					break;
				case 13:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert formula into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( includesIgnoreCase( getFormulae(container), mappingName) )
					{
						// Get data object from universe resource tree.
						if( !(getReport(obj.getQualifyName()) instanceof JetRptReport) && getReportPanel(obj.getQualifyName()) instanceof JetRptReportPanel ) {
							JetRptDataSource dataSource = getReportPanel(obj.getQualifyName()).getDataSource();
							ure = dataSource.getUniverse()
								.getResourceByName( dataSource.sourceName.get(),
									dataSource.uQueryName.get(), mappingName );
						} else {
							DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
							ure = JetUUniverse.GetCurrentUniverse().
								getResourceByName( dataSet.getDataSourceName(), dataSet.getQueryName(), mappingName );
						}
						if( ure.isMediaField() ) {
							child = new JetRptMediaField();
							((JetRptMediaField)child).setEditable();					
							((JetRptMediaField)child).columnName.set( mappingName );
						} else {					
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );						
							
							// warns if the heigh of section will be expanded larger.
							if( isHierarchical(obj) && obj instanceof JetRptSection) {
								msg = checkBranchPath(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name + 
											"\",\"" + mappingName + "\"): " + msg);
								}
								// When isHierarchical holds, the formula field is dropped and
								// insert returns null. In the type 11 branch the field is still
								// inserted after the message.
								child = null;
							}
						}
							
					}
					else
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name 
								+"\",\"" + mappingName +"\"): Mapping name " + mappingName 
								+ " of formula cannot be used in current query." );
						return null;
					}
					break;
				case 57:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert database field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( includesIgnoreCase( getDBFields(container), mappingName  ) ||
						includesIgnoreCase( getFormulae(container), mappingName  ))
					{
						child = new JetRptMediaField();
						((JetRptMediaField)child).setEditable();					
						((JetRptMediaField)child).columnName.set( mappingName );
					}
					else
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of MediaField cannot be used in current query." );
						return null;
					}						
						
					break;
				case 15:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert parameter into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// A parameter field needs a name that passes includesIgnoreCase against getParameter(). Its
					// format comes from getFormat, as for database fields.
					if( includesIgnoreCase( getParameter(), mappingName ) ) {
						child = new JetRptParameterField();
						((JetRptParameterField)child).setEditable();
						((JetRptParameterField)child).param.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptParameterField)child).format.set( format );
					} else {
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
						return null;
					}
					break;
				case 56:
					// Columns go only into a table. The field inside the column is added after
					// registration, further down.
					if( obj instanceof JetRptTable ) {
						child = new JetRptColumn();
						child.setEditable();
					} else {
						setError("insert(\"" + container + "\"," + type + ",\"" + name +
							"\",\"" + mappingName + "\"): Cannot insert column into " + container
							+ ", because of the [" + container + "] is not a table instance.");
						return null;
					}
					break;
				case 60:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert barcode field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					child = new JetRptBarcode();
					((JetRptBarcode)child).setEditable();
					// The barcode is inserted even when this check fails; it then has no column
					// name.
					if( includesIgnoreCase( getDBFields(container), mappingName ) ) {
						((JetRptDBField)child).columnName.set( mappingName );
					}
					break;
				default:
					setError("insert(\"" + container + "\"," + type + ",\"" + name + 
						"\",\"" + mappingName + "\"): Illegal class type.");
					return null;
				}

				// A null child means a branch has already declined, for example after
				// isHierarchical held; any message has already been set.
				if( child == null ) {
					return null;
				}

				// validate name
				if( hasChild((JetContainable)obj, name) ) {
					setError( "insert(\"" + container +"\"," + type + 
					",\"" + name+"\",\"" + mappingName + "\"): The " + name + " has existed in " + container + '.');	
					name = null;						
				}
				
				if( name != null && name.length() > 0 ){			
					child.setInstName( name );
				}
				// Sections take the new child at index 0, in front of their existing children.
				// A group goes where the panels it took were, after the headers. Every other
				// container appends it.
				if( obj instanceof JetRptSection ) {
					((JetRptSection)obj).add( child ,0 );
				} else if( child instanceof JetRptGroupPanel ) {
					((JetRptBreakContainer)obj).add( child, ((JetRptBreakContainer)obj).getHeaders().size() );
				} else {
					((JetContainable)obj).add( child );
				}
				
				// The handle key is read only after the child has been attached and named, so it
				// is the qualified name the object reports from now on.
				String childName = child.getQualifyName();
				handles.put( childName, child );
						
				// A new group needs handles for its header, its footer and the moved panels, not
				// only for itself.
				if (child instanceof JetRptGroupPanel) {
					createHandles( (JetContainable)child, childName );
				}

				// afterInit runs only once the object is attached and registered.
				if (child instanceof JRObjectTemplate) {
					((JRObjectTemplate) handles.get(childName)).afterInit();
				}
				
				// a new table column refers to a field inserted into its detail section
				if( obj instanceof JetRptTable && child instanceof JetRptColumn ){
					// A new table column gets its content through a recursive insert of type 11
					// into the first section from getSections(childName, true, 9). The column
					// refers to that field only if the nested insert returned a handle. A failed
					// nested insert still leaves the column in place.
					String exp = mappingName;				
					String[] sections = getSections(childName,true, 9);
					if( sections.length > 0 ) {
						String dbField = insert( sections[0], 11, null, exp);
						if(dbField != null){	
							((JetRptColumn)child).refers.set( getObj(dbField) );	
						}							
						((JetRptColumn)child).refers.get();
					}
					((JetRptTable)obj).adjustSize();
				}

				return childName;
			} else {
				setError("insert(\"" + container + "\"," + type + ",\"" + name + 
					"\",\"" + mappingName + "\"): The " + container + " is not a container.");
				return null;
			}
		} else {
			setError("insert(\"" + container +"\"," + type + 
					",\"" + name+"\",\"" + mappingName + "\"): Illegal handle " + container + '.');
			return null;
		}

	}


	/**
	 *	inserts a column with the specified type into the table.
	 */
	public String insertColumn( 
		String table,			// table object's name
		int type,				// type of column
		String name,			// name of column
		String mappingName,		// table define's TBC name, or other object's exp
		int index)				// index of column, which the row will be put, start from 0
	{
		clearMsg();

		JetObject obj = (JetObject)handles.get(table);
		JetObject column = null;

		if( obj != null ){
			if( obj instanceof JetRptTable ) {
				column = new JetRptColumn();
				column.setEditable();								
			} else {
			
				setError("insertColumn (\"" + table +"\"," + name + 
					",\"" + mappingName + ",\"" + index + "\"): Cannot insert column into "
					 + table + ", because of the [" + table + "] is not a table instance.");
				return null;
			}
		} else {
			// A missing table only sets the error. column stays null, and the method returns null
			// below.
			setError("insertColumn(\"" + table +"\"," + name + 
				",\"" + mappingName + ",\"" + index + "\"): Cannot insert column into "
				 + table + ", because of the [" + table + "] is a void handle.");
		}

		if( column != null ) {
			// validate name
			if( hasChild((JetContainable)obj, name) ) {
				setError( "insert(\"" + table +"\"," + name + 
				"\",\"" + mappingName + "\"): The " + name + " has existed in " + table + '.');	
				name = null;						
			}
			
			// The column is added at index, counted from 0 among the table's existing children.
			if( name != null && name.length() > 0 ){			
				column.setInstName( name );
			}
			
			((JetRptDataContainer)obj).add( column ,index );

			String colName = column.getQualifyName();
			handles.put( colName, column );

			if (column instanceof JRObjectTemplate) {
				((JRObjectTemplate) handles.get(colName)).afterInit();
			}

			// Unlike insert with type 56, the caller's type is passed on to the nested insert. The
			// column's field can therefore be any type that insert accepts with a mapping name.
			String[] sections = getSections(colName,true, 9);
			if( sections.length > 0 ) {
				String dbField = insert( sections[0], type, null, mappingName);
				if(dbField != null){	
					((JetRptColumn)column).refers.set( getObj(dbField) );	
				}							
				((JetRptColumn)column).refers.get();
			}

			((JetRptTable)obj).adjustSize();

			return colName;
		} else {
			return null;					
		}
	}


	/**
	 * Builds a crosstab from the row, column and aggregate lists and adds it to the target.
	 * Returns the crosstab's handle, or null after setting an error.
	 */
	public String insert( // insert crosstab panel
		String target,				// target's handle to hold the crosstab's header and footer
		String name,				// crosstab name
		CTRowColFieldInfo[] rowList, // classify field of rows			
		CTRowColFieldInfo[] colList, // classify field of columns
		CTAggFieldInfo[] aggList)   // summary field
	{
		clearMsg( );

		// A crosstab needs at least one aggregate field; a null or empty aggList is refused before
		// the target is looked up.
		if(aggList == null || aggList.length == 0 ){
			setError("insert(\"" + target + "\",\"" + name + 
				"\"," + formatArgs("CTRowColFieldInfo",rowList) + ',' + formatArgs("CTRowColFieldInfo",colList) + ',' + formatArgs("CTAggFieldInfo",aggList)
			+ "): In a crosstab at least there is a aggregate field.");
			return null;
		}		

		JetObject obj = (JetObject)handles.get(target);
		if( obj != null ) {
			if(obj instanceof JetContainable){			
				// Only report and group header or footer panels are accepted. Every other
				// container, page panels included, is refused.
				if (obj instanceof JetRptReportHeaderPanel || 
					obj instanceof JetRptReportFooterPanel ||
					obj instanceof JetRptGroupHeaderPanel  ||
					obj instanceof JetRptGroupFooterPanel) {
					// go on do
				} else {
					setError("insert(\"" + target + "\",\"" + name + "\"," 
								+ formatArgs("CTRowColFieldInfo",rowList) + ',' + formatArgs("CTRowColFieldInfo",colList) + ',' 
								+ formatArgs("CTAggFieldInfo",aggList) + "): The crosstab can not be put in the "
								+ obj.getInstName() + ". Because of it only is put in the header/footer of page or group.");
					return null;
				}

				String[] fields = getDBFields(target);
				String[] formulae = getFormulae( target);
				if( (hasMappingNameIn( fields, rowList ) || hasMappingNameIn( formulae, rowList )) &&
					(hasMappingNameIn( fields, colList )|| hasMappingNameIn( formulae, colList )) &&
					(hasMappingNameIn( fields, aggList ) || hasMappingNameIn( formulae, aggList)) )
				{
					// Once created, crosstabHandler is reused by every later crosstab insert on this Designer.
					if( crosstabHandler == null ) {
						crosstabHandler = new CrosstabHandler(  );
					}									
					JetRptCTCrossTab tab = crosstabHandler.create( getReportPanel(obj.getQualifyName()).getDataSource(), rowList, colList, aggList );

					if( name != null && name.length() > 0 ){			
						tab.setInstName( name );
					}	
					
					((JetContainable)obj).add( tab);
					
					Vector vec = tab.getChildren();
										
					String tabObj = tab.getQualifyName();
					handles.put( tabObj, tab );
					
					// Handles for the crosstab's children are created only after the crosstab is
					// attached and registered.
					createHandles( tab, tabObj );
					
					for( int i = 0; i < vec.size(); i++ ) {
						JetObject item = (JetObject)vec.elementAt( i );
						if( item instanceof JetRptCTDBField ) {
							// Aggregate fields always get the fixed "#,###.00" pattern. Other
							// crosstab DB fields take the first entry of getFormats(item, catapi.apiUniverse) and
							// keep their format when that array is empty, so catapi has to be set
							// before such a crosstab is inserted.
							if( item instanceof JetRptCTAggField ) {
								((JetRptCTDBField)item).format.set( "#,###.00" );
							} else {
								String[] dbFields = getFormats( item, catapi.apiUniverse );
								if( dbFields.length > 0 ) {
									((JetRptCTDBField)item).format.set( dbFields[0] );
								}
							}
						}
					}	
					// The crosstab is made editable only after all field formats are set.
					tab.setEditable();	
					
					return tabObj;					
				} else {
					setError("insert(\"" + target + "\",\"" + name + 
							"\"," + formatArgs("CTRowColFieldInfo",rowList) + ',' + formatArgs("CTRowColFieldInfo",colList) + ',' + formatArgs("CTAggFieldInfo",aggList)
						+ "): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
					return null;
				}	
			} else {
				setError("insert(\"" + target + "\",\"" + name + 
							"\"," + formatArgs("CTRowColFieldInfo",rowList) + ',' + formatArgs("CTRowColFieldInfo",colList) + ',' + formatArgs("CTAggFieldInfo",aggList)
							+ "): The " + target + " is not a container.");
				return null;
			}
		} else {
			setError("insert(\"" + target + "\",\"" + name + 
				"\"," + formatArgs("CTRowColFieldInfo",rowList) + ',' + formatArgs("CTRowColFieldInfo",colList) + ',' + formatArgs("CTAggFieldInfo",aggList)
				+ "): Illegal handle " + target + '.');
			return null;
		}
	}


	public String insert(
		String argSectionHandle,
		String argCrosstabInstName,
		boolean rowGrandTotal ,
		boolean columnGrandTotal,
		boolean topGrandTotal,
		boolean repeatColumnHeadings,
		boolean vertical,
		int fill,
		CTRowColFieldInfo rowInfos[],
		CTRowColFieldInfo columnInfos[],
		CTAggFieldInfo aggInfos[])
	{
		clearMsg();
		// At least one aggregate field is required. A null or empty array is rejected before the
		// handle is looked up.
		if (aggInfos == null || aggInfos.length == 0)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+formatArgs("CTRowColFieldInfo", rowInfos)+','+formatArgs("CTRowColFieldInfo", columnInfos)+','+formatArgs("CTAggFieldInfo", aggInfos)+"): In a crosstab at least there is a aggregate field.");
			return null;
		}


		JetObject jet=(JetObject)handles.get(argSectionHandle);
		if (jet==null)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+formatArgs("CTRowColFieldInfo", rowInfos)+','+formatArgs("CTRowColFieldInfo", columnInfos)+','+formatArgs("CTAggFieldInfo", aggInfos)+"): Illegal handle "+argSectionHandle+'.');
			return null;
		}

		if (!(jet instanceof JetContainable))
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+formatArgs("CTRowColFieldInfo", rowInfos)+','+formatArgs("CTRowColFieldInfo", columnInfos)+','+formatArgs("CTAggFieldInfo", aggInfos)+"): The "+argSectionHandle+" is not a container.");
			return null;
		}
		// A crosstab is accepted only in a report header or footer, or in a group header or
		// footer. Any other container, including page panels, is refused.
		if (
			!(jet instanceof JetRptReportHeaderPanel) &&
			!(jet instanceof JetRptReportFooterPanel) &&
			!(jet instanceof JetRptGroupHeaderPanel) &&
			!(jet instanceof JetRptGroupFooterPanel)
		)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+formatArgs("CTRowColFieldInfo", rowInfos)+','+formatArgs("CTRowColFieldInfo", columnInfos)+','+formatArgs("CTAggFieldInfo", aggInfos)+"): The crosstab can not be put in the "+
				   jet.getInstName()+". Because of it only is put in the header/footer of page or group.");
			return null;
		}

		String dbFields[]=getDBFields(argSectionHandle);
		String formulaHandles[]=getFormulae(argSectionHandle);

		// Rows, columns and aggregates must each pass the check against either the section's DB
		// fields or its formulas. If any of the three fails, nothing is created.
		if (!(hasMappingNameIn(dbFields, rowInfos) || hasMappingNameIn(formulaHandles, rowInfos)) ||
		    !(hasMappingNameIn(dbFields, columnInfos)||  hasMappingNameIn(formulaHandles, columnInfos)) ||
		    !(hasMappingNameIn(dbFields, aggInfos) || hasMappingNameIn(formulaHandles, aggInfos)))
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+formatArgs("CTRowColFieldInfo", rowInfos)+','+formatArgs("CTRowColFieldInfo", columnInfos)+','+formatArgs("CTAggFieldInfo", aggInfos)+"): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
			return null;
		}

		if (crosstabHandler==null)
			crosstabHandler=new CrosstabHandler();

		// The crosstab is built from the data source of the report that holds the section. It is
		// made editable before the options are set.
		JetRptCTCrossTab crossTab=crosstabHandler.create((getReportPanel(jet.getQualifyName()).getDataSource()),
			rowInfos,
			columnInfos,
			aggInfos);
		crossTab.setEditable();
		crossTab.boundaryValue.set(fill);
		crossTab.rowTotalOnTop.set(topGrandTotal);
		crossTab.columnTotalOnLeft.set(columnGrandTotal);
		crossTab.repeatRowHeader.set(repeatColumnHeadings);
		crossTab.verticalLayout.set(vertical);
		crossTab.avoidOrphanHeader.set(rowGrandTotal);
		if (argCrosstabInstName!=null && argCrosstabInstName.length()>0)
			crossTab.setInstName(argCrosstabInstName);
		((JetContainable)jet).add(crossTab);
		String handleCrosstab=crossTab.getQualifyName();
		// The crosstab handle is registered before its children's handles are created, so each
		// part can be addressed by its own handle.
		handles.put(handleCrosstab, crossTab);
		createHandles(crossTab, handleCrosstab);
		crossTab.setEditable();
		return handleCrosstab;
}


	public String insert(
		String argSectionHandle,
		CTRowColFieldInfo rowInfos,
		CTRowColFieldInfo columnInfos,
		CTAggFieldInfo aggInfos)
	{
		clearMsg();
		JetObject jet=(JetObject)handles.get(argSectionHandle);
		if (jet==null)
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): Illegal handle "+argSectionHandle+'.');
			return null;
		}

		if (!(jet instanceof JetRptCTCrossTab))
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): The "+argSectionHandle+" is not a crosstab.");
			return null;
		}
		String dbFields[]=getDBFields(argSectionHandle);
		String formulaHandles[]=getFormulae(argSectionHandle);
		// Adds fields to an existing crosstab. Each info argument is dereferenced here, so passing
		// null throws a NullPointerException instead of recording an error.
		if (!(includesIgnoreCase(dbFields, rowInfos.mappingName) || includesIgnoreCase(formulaHandles, rowInfos.mappingName)) ||
		!(includesIgnoreCase(dbFields, columnInfos.mappingName)|| includesIgnoreCase(formulaHandles, columnInfos.mappingName)) ||
		!(includesIgnoreCase(dbFields, aggInfos.mappingName) || includesIgnoreCase(formulaHandles, aggInfos.mappingName)))
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
			return null;
		}
		if (crosstabHandler==null)
			crosstabHandler=new CrosstabHandler();
		JetRptCTCrossTab crossTab=(JetRptCTCrossTab)jet;
		crosstabHandler.insert(crossTab, rowInfos, columnInfos, aggInfos);
		String handleCrosstab=crossTab.getQualifyName();
		// Handles are created again so that the parts just added to the crosstab get handles.
		createHandles(crossTab, handleCrosstab);
		crossTab.setEditable();
		return handleCrosstab;
}

	/**
	 * Inserts a chart with a single series label.
	 * @param argSectionHandle
	 * @param argChartPlatformInstName
	 * @param argCoordinatePaperInstName
	 * @param argChartType
	 * @param argSeriesLabels
	 * @param argXLabel
	 * @param argXYLabels
	 * @param chartLegendInfo
	 * @param labelInfo
	 */

	public String insert(
		String argSectionHandle,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType,
		String argSeriesLabels,
		String argXLabel,
		String argXYLabels,
		ChartLegendInfo chartLegendInfo,
		ChartLabelInfo labelInfo)
	{
		// The single label is wrapped in a one-element array. The legend is always placed on the
		// right.
		String seriesLabels[]=new String[1];
		seriesLabels[0]=argSeriesLabels;

		return insert(
		argSectionHandle,
		argChartPlatformInstName,
		argCoordinatePaperInstName,
		argChartType,
		true,
		argXLabel,
		argXYLabels,
		seriesLabels,
		chartLegendInfo,
		labelInfo);
	}

	public String insert(
		String argSectionOrGroupHandle,
		String argChartPlatformInstName,
		int chartType,
		boolean legendOnRight,
		String argxLabel,
		String Ylabels,
		String argseriesLabels[])
	{
		// Supplies a default legend named "Legend1" and an empty label info. The coordinate paper
		// is always named "Coordinatepaper1".
		ChartLegendInfo chartLegendInfo=new ChartLegendInfo(
			"Legend1", false);

		ChartLabelInfo labelInfo=new ChartLabelInfo();

		return insert(
			argSectionOrGroupHandle,
			argChartPlatformInstName,
			"Coordinatepaper1",
			chartType,
			legendOnRight,
			argxLabel,
			Ylabels,
			argseriesLabels,
			chartLegendInfo,
			labelInfo);
	}


	// Same as insert() with seven parameters, but without legend and label info.
	public String insertChartCRY(
		String argSectionOrGroupHandle,
		String argChartPlatformInstName,
		int chartType,
		boolean legendOnRight,
		String argxLabel,
		String Ylabels,
		String argseriesLabels[])
	{
		// Legend and label info are passed as null.
		return insert(
			argSectionOrGroupHandle,
			argChartPlatformInstName,
			"Coordinatepaper1",
			chartType,
			legendOnRight,
			argxLabel,
			Ylabels,
			argseriesLabels,
			null,
			null);
	}

	/**
	 *@param argChartPlatformHandleToBeOperatedOn
	 *@param argCryChartLabelInfo
	 *@return a string that stand for current label's handle
	 */
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		ChartLabelInfo argCryChartLabelInfo)
	{
		// Only a CryChartLabelInfo is handled. Any other info, or null, gives null. Otherwise the
		// first of the inserted labels' handles is returned, or null if none were inserted.
		if (argCryChartLabelInfo instanceof CryChartLabelInfo)
		{
			String tmpInsertedChartlabelHandleArray[]= insertCryLabel(
				argChartPlatformHandleToBeOperatedOn,
				(CryChartLabelInfo)argCryChartLabelInfo);
			if (tmpInsertedChartlabelHandleArray!=null &&
				tmpInsertedChartlabelHandleArray.length>0)
			{
				return tmpInsertedChartlabelHandleArray[0];
			}
		}
		return null;

	}

	/**
	 *@param argChartPlatformHandleToBeOperatedOn
	 *@param argCryChartLabelInfo
	 *@return String[] that stand for current inserted chart label's handles
	 */
	public  String[] insertCryLabel(
		String argChartPlatformHandleToBeOperatedOn,
		CryChartLabelInfo argCryChartLabelInfo)
	{

		JetObject jetObjToBeOperatedOn=(JetObject)handles.get(argChartPlatformHandleToBeOperatedOn);
		// Returns null without recording an error for an unknown handle, for an object that is not
		// a chart platform, or for null label info.
		if (jetObjToBeOperatedOn==null ||
			! (jetObjToBeOperatedOn instanceof JetRptChartPlatform) ||
			argCryChartLabelInfo==null)
		{
			return null;
		}

		ChartHandler chartHandler=new ChartHandler();
		JetRptChartLabel[] tmpJetRptCrytalInternalChartLabels=
			chartHandler.addLabels(
				(JetRptChartPlatform)jetObjToBeOperatedOn,
				argCryChartLabelInfo);

		String returnedChartLabelHandles[]=null;
		if (jetObjToBeOperatedOn!=null &&
			tmpJetRptCrytalInternalChartLabels!=null &&
			tmpJetRptCrytalInternalChartLabels.length > 0)
		{
			returnedChartLabelHandles=new String[tmpJetRptCrytalInternalChartLabels.length];
			// A null label keeps its slot in the returned array as null, so indexes match the
			// labels returned by the handler.
			for (int i=0; i<tmpJetRptCrytalInternalChartLabels.length; i++)
			{
				if (tmpJetRptCrytalInternalChartLabels[i]!=null)
				{
					returnedChartLabelHandles[i]=tmpJetRptCrytalInternalChartLabels[i].getQualifyName();
					JetObject tmpChartLabel=tmpJetRptCrytalInternalChartLabels[i];
					String chartLabelHandle = tmpChartLabel.getQualifyName();
					handles.put(chartLabelHandle, tmpChartLabel);
					createHandles((JetRptChartLabel)tmpChartLabel, chartLabelHandle);
				}
			}
		}

		return returnedChartLabelHandles;
	}


	/**
		Inserts a legend into the chart platform and returns its handle.
	*/
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		ChartLegendInfo chartLegendInfo,
		String tobeMappingDatabaseField)
	{
		JetObject jetObjToBeOperatedOn=(JetObject)handles.get(argChartPlatformHandleToBeOperatedOn);
		// Returns null without recording an error for an unknown handle, for an object that is not
		// a chart platform, or for null legend info.
		if (jetObjToBeOperatedOn==null ||
			! (jetObjToBeOperatedOn instanceof JetRptChartPlatform) ||
			chartLegendInfo==null)
		{
			return null;
		}

		ChartHandler chartHandler=new ChartHandler();
		JetObject crystalInternalChartLegend=
			chartHandler.addLegend(
				(JetRptChartPlatform)jetObjToBeOperatedOn,
				chartLegendInfo,
				tobeMappingDatabaseField);
		// The legend is registered under its qualified name, and handles for its children are
		// created too.
		String chartLabelHandle = crystalInternalChartLegend.getQualifyName();
		handles.put(chartLabelHandle, crystalInternalChartLegend);
		createHandles((JetContainable)crystalInternalChartLegend, chartLabelHandle);
		return chartLabelHandle;

	}

	public String insertCry(
		String section,
		int beforeOrAfter,
		String newObjectInstanceName,
		String newObjectTag)
	{
		clearMsg();
		// Types 0 and 1 are refused before the handle is looked up. OBJECT_TYPE_NAMES is indexed by the type only
		// to name it in the message.
		if (beforeOrAfter==0 ||
		beforeOrAfter==1)
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\","+newObjectTag+"\"): The "+OBJECT_TYPE_NAMES[beforeOrAfter]+" can not be inserted into "+section+".");
			return null;
		}

		JetObject jet=(JetObject)handles.get(section);
		if (jet==null)
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal handle "+section+'.');
			return null;
		}

		if (!(jet instanceof JetContainable))
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): The "+section+" is not a container.");
			return null;
		}

		JetObject newObj=null;
		Vector v=null;
		switch (beforeOrAfter)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 61:
				// These types only record an error. newObj stays null, so the method returns null.
				setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Insert "+OBJECT_TYPE_NAMES[beforeOrAfter]+" unnecessary mapping name.");
				break;
			case 2:
				if (jet instanceof JetRptPagePanel || jet instanceof JetRptGroupPanel)
				{
					newObj=new JetRptGroupPanel();
					((JetRptGroupPanel)newObj).setEditable();
					((JetRptGroupPanel)newObj).groupBy.set(newObjectTag);
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\"): Cannot insert group into "+section+", because of the "+section+" is not a page or group instance.");
					break;
				}
				// move the detail and group panels into the new group
				v=((JetContainable)jet).getChildren();
				for (int i=0; i<v.size(); i++)
				{
					JetObject tmp=(JetObject)v.elementAt(i);
					if (tmp instanceof JetRptDetailPanel ||
						tmp instanceof JetRptGroupPanel)
					{
						String handle=tmp.getQualifyName();
						handles.remove(handle);
						destroyHandles((JetContainable)tmp, handle);
						((JetContainable)jet).remove(tmp);
						((JetContainable)newObj).add(tmp);
					}
				}

				// Each new group gets a header and a footer with width pw. Both are added after
				// the moved panels, so the group's child order is moved panels, header, footer.
				JetObject groupHeader=new JetRptGroupHeaderPanel();
				((JetRptSection)groupHeader).setEditable();
				((JetRptSection)groupHeader).width.set(pw);
				groupHeader.setInstName("GroupHeader");
				((JetContainable)newObj).add(groupHeader);

				JetObject groupFooter=new JetRptGroupFooterPanel();
				((JetRptSection)groupFooter).setEditable();
				((JetRptSection)groupFooter).width.set(pw);
				groupFooter.setInstName("GroupFooter");
				((JetContainable)newObj).add(groupFooter);
				break;
			case 11:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					JetRptReportPanel root=(JetRptReportPanel)JetObject.getRoot(jet);
					JetRptDataSource ds=root.getDataSource();
					JetUResourceEntity objectR=ds.getUniverse().getResourceByName(
							ds.sourceName.get(), ds.uQueryName.get(),
							newObjectTag);
					// A tag that the universe marks as a media field becomes a media field without
					// a format. Every other tag, including one the universe does not know, becomes
					// a DB field formatted by getFormat.
					if (objectR != null && objectR.isMediaField())
					{
						newObj=new JetRptMediaField();
						((JetRptMediaField)newObj).setEditable();
						((JetRptMediaField)newObj).columnName.set(newObjectTag);
					}
					else
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
					}
				}
			}
			break;
			case 12:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					// A DB field for type 12 is created only when the tag is one of the section's
					// DB fields. Otherwise only an error is recorded.
					if (includesIgnoreCase(getDBFields(section), newObjectTag))
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
					}
					else
					{
						setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal mapping name of parameter.");
					}
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert parameter into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 14:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					if (jet instanceof JetRptPageHeaderPanel || jet instanceof JetRptPageFooterPanel)
					{
						setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): "+JResource.getMessage("RPT_CANNOT_INS_AGG")+' '+section+'.');
					}
					newObj=new JetRptDBField();
					((JetRptDBField)newObj).setEditable();
					((JetRptDBField)newObj).columnName.set(newObjectTag);
					((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert summary into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 15:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptParameterField();
					((JetRptParameterField)newObj).setEditable();
					((JetRptParameterField)newObj).param.set(newObjectTag);
					((JetRptParameterField)newObj).format.set(getFormat(jet, newObjectTag));
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert parameter into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 13:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					JetRptReportPanel root=(JetRptReportPanel)JetObject.getRoot(jet);
					JetRptDataSource ds=root.getDataSource();

					JetUResourceEntity objectR=ds.getUniverse().getResourceByName(
							ds.sourceName.get(), ds.uQueryName.get(),
							newObjectTag);

					if (objectR != null && objectR.isMediaField())
					{
						newObj=new JetRptMediaField();
						((JetRptMediaField)newObj).setEditable();
						((JetRptMediaField)newObj).columnName.set(newObjectTag);
					}
					else
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));

					}

				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert formula into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 60:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptBarcode();
					((JetRptBarcode)newObj).setEditable();
					if (includesIgnoreCase(getDBFields(section), newObjectTag))
					{
						((JetRptDBField)newObj).columnName.set(newObjectTag);
					}
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert barcode field into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;

			case 56:
				// Columns go only into tables. The tag is not used for the column itself, only for
				// the field created for it below.
				if (jet  instanceof JetRptTable)
				{

					newObj=new JetRptColumn();
					((JetRptColumn)newObj).setEditable();
				}

				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert column into "+section+
					", because of the ["+section+"] is not a table instance.");
				}
			break;

			case 57:
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptMediaField();
					((JetRptMediaField)newObj).setEditable();
					((JetRptMediaField)newObj).columnName.set(newObjectTag);
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert database field into "+section+
					", because of the "+section+" is not a section or text object.");
				}
				break;

			// Any type without a case is rejected. The method returns null.
			default:
				setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal class type.");
		}
		if (newObj!=null)
		{
			// A duplicate instance name is reported, but the insert still goes ahead. The name is
			// dropped, so the object keeps the name it got on creation.
			if (hasChild(((JetContainable)jet), newObjectInstanceName))
			{
				setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): The "+newObjectInstanceName+" has existed in "+section+'.');
				newObjectInstanceName=null;
			}

			if (newObjectInstanceName!=null && newObjectInstanceName.length()>0)
				newObj.setInstName(newObjectInstanceName);

			// Sections take the new object at index 0, ahead of their existing children. Every
			// other container appends it at the end.
			if(jet instanceof JetRptSection)
			{
				((JetRptSection)jet).add(newObj,0);

			}else
			{
				((JetContainable)jet).add(newObj);
			}


			String handle=newObj.getQualifyName();
			handles.put(handle, newObj);
			// Only group panels get child handles here. They hold the moved detail and group
			// panels plus the new header and footer.
			if (newObj instanceof JetRptGroupPanel)
			{
				createHandles((JetContainable)newObj, handle);
			}
			if (newObj instanceof JRObjectTemplate)
			{
				((JRObjectTemplate)(handles.get(handle))).afterInit();
			}
			// A new table column is backed by a field of type 11 (a DB or media field, as in case
			// 11), placed in the table's first detail section. The column refers to that field
			// when the nested insert returns a handle. The table is resized whether or not a
			// detail section was found.
			if((jet instanceof JetRptTable)&&newObj instanceof JetRptColumn)
			{
				int ttpe=11;
				//get detail Panel in table to construct a jetrptcolumn
				String [] detSections=getSections(handle,true,9);
				// If the table has no detail section, the column is added with nothing for it to
				// refer to.
				if(detSections.length>0)
				{
                	String handledet=insert(detSections[0],ttpe,null,newObjectTag);
                	
                	if (handledet!=null)
                	{
                		((JetRptColumn)newObj).refers.set(getObj(handledet));
					}
                	((JetRptColumn)newObj).refers.get();
				}
				((JetRptTable)jet).adjustSize();
			}

			return handle;
		}
		return null;
	}


	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType,
		boolean chartLegendOnRight,
		String argXLabel,
		String argXYLabels,
		String argseriesLabels[],
		ChartLegendInfo p_chartLegendInfo,
		ChartLabelInfo p_chartLabelInfo
		)
	{
		// One mapped type gives a single chart with secondType left at -1. Two or more give a
		// combo built from the first two entries. For example, a mapping to [a, b] gives mainType
		// a, secondType b and combo true.
		ArrayList mappedChartType=mapChartType(argChartType);
		if (mappedChartType==null || mappedChartType.size()==0)
		{   String chartTypeHintMsg=CHART_TYPE_NAMES[0];
			for (int k=1; k<CHART_TYPE_NAMES.length; k++)
			chartTypeHintMsg+=(", "+CHART_TYPE_NAMES[k]);
			chartTypeHintMsg+='.';
			setError("insert chart: "+"Illegal chart type "+argChartType+". The type must be one of the "+chartTypeHintMsg+" that have been defined in the Designer.");
			return null;
		}
		int mainType, secondType;
		mainType=-1;secondType=-1;
		boolean combo=false;

		if (mappedChartType.size()==1)
		{
			mainType=	((Integer)mappedChartType.get(0)).intValue();
		}
		else
		{
			mainType=	((Integer)mappedChartType.get(0)).intValue();
			secondType=	((Integer)mappedChartType.get(1)).intValue();
			combo=true;
		}

		return insertChart(argChartPlatformHandleToBeOperatedOn,
			argChartPlatformInstName,
			argCoordinatePaperInstName,
			combo,
			mainType,
			secondType,
			chartLegendOnRight,
			argXLabel,
			argXYLabels,
			argseriesLabels,
			p_chartLegendInfo,
			p_chartLabelInfo);
	}


	// inserts a combo chart made of two chart types
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType1,
		int argChartType2,
		boolean chartLegendOnRight,
		String argXLabel,
		String argXYLabels,
		String argseriesLabels[],
		ChartLegendInfo p_chartLegendInfo,
		ChartLabelInfo p_chartLabelInfo
		)
	{
		clearMsg();
		String errorMsg=null;
		// Both types are checked. If both fail, the message names only type2, because the second
		// assignment replaces the first.
		if (!isPermittedComboType(argChartType1))
		{
			errorMsg="Illegal chart type1 "+String.valueOf(argChartType1);
		}
		if (!isPermittedComboType(argChartType2))
		{
			errorMsg="Illegal chart type2 "+String.valueOf(argChartType2);
		}
		if (errorMsg!=null)
		{   String chartTypeHintMsg=COMBO_CHART_TYPE_NAMES[0];
			for (int k=1; k<COMBO_CHART_TYPE_NAMES.length; k++)
			chartTypeHintMsg+=(", "+COMBO_CHART_TYPE_NAMES[k]);
			chartTypeHintMsg+='.';
			setError("insert chart: "+errorMsg+". The type must be one of the "+chartTypeHintMsg+".");
			return null;
		}

		// Each type is mapped on its own, and only the first entry of each mapping is used.
		return insertChart(argChartPlatformHandleToBeOperatedOn,
			argChartPlatformInstName,
			argCoordinatePaperInstName,
			true,
			((Integer)mapChartType(argChartType1).get(0)).intValue(),
			((Integer)mapChartType(argChartType2).get(0)).intValue(),
			chartLegendOnRight,
			argXLabel,
			argXYLabels,
			argseriesLabels,
			p_chartLegendInfo,
			p_chartLabelInfo);
	}


	/**
	 * @param handle must be the handle of a report or group header/footer panel
	 * @param fromCube if from cube, the aggNames can not be null
	 */
	private String insertChart(String handle, String name, String title, boolean stacked, int chartKind,
		int chartStyle, boolean fromCube, String cat, String ser, String[] aggNames,
		ChartLegendInfo legendInfo, ChartLabelInfo labelInfo) {
		// An empty series name is treated as null, so the single-mapping branches below are taken.
		if (ser != null && ser.length() == 0) {
			ser = null;
		}
		JetObject parent = (JetObject) handles.get(handle);
		if (parent != null) {
			if ((parent instanceof JetRptReportHeaderPanel)
				|| (parent instanceof JetRptReportFooterPanel)
				|| (parent instanceof JetRptGroupHeaderPanel)
				|| (parent instanceof JetRptGroupFooterPanel)) {
				ChartHandler handler = null;
				boolean isExistFun = false;

				if (fromCube) {
					// aggNames must be non-null when fromCube is true, since its length is read
					// here. The loop stops at the first failing name, and an empty array leaves
					// isExistFun false, which leads to the error below.
					for (int i = 0; i < aggNames.length; i++) {
						isExistFun = includesIgnoreCase(getSummaries(handle), aggNames[i]);
						if (!isExistFun) {
							break;
						}
					}
				}

				if (((fromCube)) && (!isExistFun)) {
					setError("insert chart: Illlegal aggregate function mapping name " + aggNames + '.');
				}
				else if (fromCube) {
					if ((cat == null) || (cat.length() == 0)
						|| (cat.equalsIgnoreCase("report"))) {
						setError("insert chart: The parameter group1 can not be null, blank or report.");
					}
					else if ((includesIgnoreCase(getDBFields(handle), cat))
						|| (includesIgnoreCase(getFormulae(handle), cat))) {
						if ((ser != null) && (ser.equalsIgnoreCase("report"))) {
							setError("insert chart: The parameter group2 can not be report.");
						}
						else if (ser == null) {
							if (hasGroups(parent, cat, ser)) {
								for (int i = 0; i < aggNames.length; i++) {
									isExistFun = isGroupedBy(handle, cat, aggNames[i]);
									if (!isExistFun) {
										break;
									}
								}
								if (isExistFun) {
									handler = new ChartHandler();
								}
								else {
									setError("insert chart: " + aggNames + " is not a aggregate function grouped by " + cat + '.');
								}
							}
							else {
								setError("insert chart: The " + cat + " is not a group of " + handle + '.');
							}
						}
						else if ((includesIgnoreCase(getDBFields(handle), ser))
							|| (includesIgnoreCase(getFormulae(handle), ser))) {
							if (hasGroups(parent, cat, ser)) {
								for (int i = 0; i < aggNames.length; i++) {
									isExistFun = isGroupedBy(handle, ser, aggNames[i]);
									if (!isExistFun) {
										break;
									}
								}
								if (isExistFun) {
									handler = new ChartHandler();
								}
								else {
									setError("insert chart: The " + aggNames + " is not a aggregate function grouped by " + ser + '.');
								}
							}
							else {
								setError("insert chart: The " + cat + " is not a group of " + handle + " or " + ser + " is not a group of " + cat + '.');
							}
						}
						else {
							setError("insert chart: Illegal mapping name " + ser + '.');
						}
					}
				}
				else {
					if ((cat == null) || (cat.length() == 0)) {
						setError("insert chart: The parameter group1 can not be null, blank or report.");
					}
					else if ((includesIgnoreCase(getDBFields(handle), cat))
						|| (includesIgnoreCase(getFormulae(handle), cat))) {
						handler = new ChartHandler();
					}
					else {
						setError("insert chart: Invalid group1 name.");
					}
				}

				// With no series, cat is the first mapping. Otherwise the order swaps:
				// cat="Region" and ser="City" give mappingName1="City" and mappingName2="Region".
				String mappingName1 = "";
				String mappingName2 = "";

				if (ser == null) {
					mappingName1 = cat;
					mappingName2 = ser;
				}
				else {
					mappingName1 = ser;
					mappingName2 = cat;
				}

				// handler is non-null only when every check above passed. Every setError path
				// falls through to return null.
				if (handler != null) {

					jet.report.chart.JetRptChartPlatform chart = null;
					// Without labelInfo, the title and legendInfo are dropped as well, and nulls
					// are passed for all three.
					if (labelInfo != null) {
						chart = handler.create(getReportPanel(parent.getQualifyName()).getDataSource(),
							title, stacked, chartKind, chartStyle, mappingName1,
							mappingName2, aggNames,
							legendInfo, labelInfo, fromCube);
					}
					else {
						chart = handler.create(getReportPanel(parent.getQualifyName()).getDataSource(),
							(String) null, stacked, chartKind, chartStyle, mappingName1,
							mappingName2, aggNames,
							(ChartLegendInfo) null, (ChartLabelInfo) null, fromCube);
					}

					ObjectLogicFactory.getChartComponentLogic().setSameLevel(chart, parent);
					((JetContainable) parent).add(chart);
					// On a name clash the message is passed on and name is cleared, so the chart
					// keeps its default instance name.
					if (hasChild((JetContainable) parent, name)) {
						setError("insert chart: The " + name + " has existed in " + handle + '.');
						name = null;
					}
					if ((name != null) && (name.length() > 0)) {
						chart.setInstName(name);
					}
					// The handle is read after naming, so the registered handle matches the name
					// set above.
					String chartHandle = chart.getQualifyName();
					handles.put(chartHandle, chart);
					createHandles(chart, chartHandle);
					return chartHandle;
				}
			}
			else {
				setError("insert chart: The chart can not be put into the "
					+ handle
					+ '.'
					+ " Because  it only can be put in the header/footer of report or group.");
			}
		}
		else {
			setError("insert chart: Illegal handle " + handle + '.');
		}
		return null;
	}


	/**
	 * labelGroup and reference must both resolve to sections. They become the new shape's
	 * TopAttach and BottomAttach. Shapes are only accepted into a JetRptReportPanel.
	 */
	public String insert(String hConBand, int style, String name, String labelGroup, String reference) {
		clearMsg();
		JetObject parent = (JetObject) handles.get(hConBand);
		if ((getObj(labelGroup) == null) || (!(getObj(labelGroup) instanceof JetRptSection))) {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): illegal handle " + labelGroup + '.');
		}
		else if ((getObj(reference) == null) || (!(getObj(reference) instanceof JetRptSection))) {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): illegal handle " + reference + '.');
		}
		else if (parent != null) {
			if (parent instanceof JetContainable) {
				JetObject obj = null;
				// 46..50 select line, box, round box, oval and arc shapes
				switch (style) {
					case 46:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptLine();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert line into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 47:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptGTBox();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert box into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 48:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptRoundBoxShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert round box into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 49:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptOvalShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert oval into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 50:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptArcShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert arc into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					default :
						setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Illegal object type.");
				}
				// obj stays null for an unknown style or a parent that is not a report panel, and
				// the error has already been set.
				if (obj != null) {
					if (hasChild((JetContainable) parent, name)) {
						setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): The " + name + " has existed in " + hConBand + '.');
						name = null;
					}
					if ((name != null) && (name.length() > 0))
						obj.setInstName(name);
					((JetContainable) parent).add(obj);
					String child = obj.getQualifyName();
					handles.put(child, obj);
					// The child is put into handles first, because setReference addresses it by
					// that handle.
					setReference(child, "TopAttach", labelGroup);
					setReference(child, "BottomAttach", reference);
					return child;
				}
			}
			else {
				setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): The " + hConBand + " is not a container.");
			}
		}
		else {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Illegal handle " + hConBand + '.');
		}
		return null;
	}


	/**
	 * style is not used. specInfo is stored on the caller's gInfo, which must be non-null.
	 */
	public String insert(
		String hConBand,
		int style,
		String name,
		GroupInfo gInfo,
		SpecGroupInfo specInfo) {
		gInfo.setSpecGroupInfo(specInfo);
		return insert(hConBand, name, gInfo);
	}


	/**
	 * Wraps the parent's existing detail and group panels in a new group that has a fresh header
	 * and footer.
	 */
	public String insert(String hConBand, String name, GroupInfo gInfo) {
		clearMsg();
		JetObject parent = getObj(hConBand);
		// This check runs before the null check on parent.
		if (isHierarchical(parent)) {
			setError("insert(\"" + hConBand + "\",\"" + name + "\",\"" + gInfo.toString() + "\"): Cannot insert group into a report with HDS datasource.");
			return null;
		}

		if (parent != null) {
			if ((parent instanceof JetRptPagePanel)
				|| (parent instanceof JetRptGroupPanel)) {
				Vector pChildren = ((JetContainable) parent).getChildren();
				Vector vDetPnls = new Vector();
				JetRptGroupPanel newGrp = new JetRptGroupPanel();
				if (name != null && hasChild((JetContainable) parent, name)) {
					setWarning("insert(\"" + hConBand + "\",\"" + name + "\",\"" + gInfo.toString() + "\"): The " + name + " has existed in " + hConBand + '.');
					name = null;
				}
				if ((name != null) && (name.length() > 0))
					newGrp.setInstName(name);
				setGroupOption(newGrp, gInfo);
				JetObject child;
				String childHandle;
				for (int i = 0; i < pChildren.size(); i++) {
					child = (JetObject) pChildren.elementAt(i);
					if (child instanceof JetRptDetailPanel
						|| child instanceof JetRptGroupPanel) {
						childHandle = child.getQualifyName();
						// Moved panels get new qualified names once re-parented. Their old handles
						// are dropped here, and createHandles on the new group rebuilds them at
						// the end.
						handles.remove(childHandle);
						destroyHandles((JetContainable) child, childHandle);
						((JetContainable) parent).remove(child);
						if (child instanceof JetRptDetailPanel) {
							vDetPnls.addElement(child);
						}
						else {
							newGrp.add(child);
						}
					}
				}
				JetRptGroupHeaderPanel ghPnl = new JetRptGroupHeaderPanel();
				JetRptGroupFooterPanel gfPnl = new JetRptGroupFooterPanel();

				ghPnl.setEditable();
				gfPnl.setEditable();
				// The width is 0 if setPageWidth has not been called yet.
				ghPnl.width.set(pw);
				gfPnl.width.set(pw);
				newGrp.add(ghPnl, 0);

				// detail panels go between the new group's header and footer
				for (int i = 0; i < vDetPnls.size(); i++) {
					newGrp.add((JetRptDetailPanel) vDetPnls.elementAt(i));
				}
				newGrp.add(gfPnl);
				((JetRptBreakContainer) parent).add(newGrp, ((JetRptBreakContainer) parent).getHeaders().size());
				String grpHandle = newGrp.getQualifyName();
				handles.put(grpHandle, newGrp);
				createHandles(newGrp, grpHandle);

				return grpHandle;
			}
			else {
				setError("insert(\"" + hConBand + "\",\"" + name + "\",\""
					+ gInfo.toString()
					+ "\"): Cannot insert group into " + hConBand
					+ ", because of the " + hConBand + " is not a page or group instance.");
			}
		}
		else {
			setError("insert(\"" + hConBand + "\",\"" + name + "\",\""
				+ gInfo.toString() + "\"): Illegal handle " + hConBand + '.');
		}
		return null;
	}


	/**
	 * Does nothing when BUILTINTYPES is null. pw is read back from the page rather than taken from
	 * width, and because pw is static it also affects later group inserts.
	 */
	public void setPageWidth(double width) {
		clearMsg();
		if (BUILTINTYPES != null) {
			JetRptPagePanel page = ((JetRptReportPanel) getObj(BUILTINTYPES)).getPage();
			set(page.getQualifyName(), "PageType", "Custom size");
			set(page.getQualifyName(), "Width", width);
			pw = page.getPageWidth();
			String[] sections = getSections(BUILTINTYPES);
			for (int i = 0; i < sections.length; i++) {
				((JetRptSection) getObj(sections[i])).setEditable();
				((JetRptSection) getObj(sections[i])).width.set(pw);
			}
		}
	}


	public void setSortInfo(String hGroup, SortInfo[] sortInfos) {
		clearMsg();
		JetObject obj = getObj(hGroup);
		if (obj != null && obj instanceof JetRptGroupPanel) {
			setSortInfo((JetRptGroupPanel) obj, sortInfos);
		}
	}


	protected void setSortInfo(JetRptGroupPanel group, SortInfo[] sortInfos) {
		clearMsg();
		// Existing sort keys are replaced. A null array leaves the group with no sort.
		group.sortBy.clear();
		group.sortOrder.clear();
		if (sortInfos != null) {
			for (int i = 0; i < sortInfos.length; i++) {
				group.sortBy.add(sortInfos[i].sortBy);
				group.sortOrder.add(GroupModel.getStringForOrder(sortInfos[i].sortOrder));
			}
		}
	}


	@Override
	public boolean set(String handle, String property, int value) {
		boolean result = super.set(handle, property, value);
		if (result) {
			JetObject obj = getObj(handle);
			// The page layout is recomputed only after a successful PageType or Orientation
			// change.
			if (obj != null && obj instanceof JetRptPagePanel && (property.equals("PageType") || property.equals("Orientation"))) {
				((JetRptPagePanel) obj).afterInit();
			}
		}
		return result;
	}


	public void setReportSortInfo(String handle, ReportSortInfo sortInfo) {
		clearMsg();
		JetObject obj = getObj(handle);
		// A report panel gets sort keys, top-N and groupType 1. A section object gets only sort
		// keys. Any other object type is ignored.
		if (obj != null) {
			if (obj instanceof JetRptReportPanel) {
				JetRptReportPanel panel = (JetRptReportPanel) obj;
				panel.sortBy.clear();
				panel.sortOrder.clear();
				if (sortInfo != null) {
					SortInfo[] infos = sortInfo.getSortInfo();
					for (int i = 0; i < infos.length; i++) {
						panel.sortBy.add(infos[i].sortBy);
						panel.sortOrder.add(GroupModel.getStringForOrder(infos[i].sortOrder));
					}
				}
				panel.setEditable();
				// Top-N settings are kept unchanged when sortInfo is null, but groupType is still
				// set to 1.
				if (sortInfo != null) {
					panel.needTopN.set(sortInfo.getNeedTopN());
					panel.topN.set(sortInfo.getTopN());
				}
				panel.groupType.set(1);
			}
			else if (obj instanceof JetRptSectionObject) {
				JetRptSectionObject section = (JetRptSectionObject) obj;
				section.sortBy.clear();
				section.sortOrder.clear();
				if (sortInfo != null) {
					SortInfo[] infos = sortInfo.getSortInfo();
					for (int i = 0; i < infos.length; i++) {
						section.sortBy.add(infos[i].sortBy);
						section.sortOrder.add(GroupModel.getStringForOrder(infos[i].sortOrder));
					}
				}
			}
		}
	}


	/**
	 * Unlike the GroupInfo overload, this neither calls setEditable nor sets groupType.
	 */
	protected void setGroupOption(JetRptGroupPanel group, GroupOption option) {
		group.groupBy.set(option.sortBy);
		group.groupOrder.set(GroupModel.getStringForOrder(option.sortOrder));
	}


	/**
	 * groupType is 0 for plain grouping, 2 for specified named-range grouping and 1 for grouping
	 * with sort or top-N. A null gInfo gives type 0 and leaves groupBy untouched.
	 */
	protected void setGroupOption(JetRptGroupPanel group, GroupInfo gInfo) {
		if (gInfo != null) {
			group.setEditable();
			group.groupBy.set(gInfo.getGroupBy());
			group.groupOrder.set(GroupModel.getStringForOrder(gInfo.getGroupOrder()));
			group.groupType.set(0);
			SpecGroupInfo specInfo = gInfo.getSpecGroupInfo();
			// getSpecifiedDes must be non-null here, since its length is read before the loop.
			if (specInfo != null && specInfo.getSpecifiedDes().length > 0) {
				// specified (named range) grouping
				group.keepOthers.set(specInfo.getIncludeOther());
				group.othersName.set(specInfo.getOthersName());
				SpecifiedDes[] specifiedDes = specInfo.getSpecifiedDes();
				for (int i = 0; specifiedDes != null && i < specifiedDes.length; i++) {
					SpecifiedDes des = specifiedDes[i];
					group.specNames.add(des.getGroupName());
					group.specOperators.add(RangGroupBreaker.getPresentationName(des.getOperator()));
					// Operands go into one flat list, and specOpNum records how many belong to
					// each name. For example, entries with operands ("10") and ("20","30") give
					// specOprands ["10","20","30"] and specOpNum ["1","2"].
					int operandCount = 0;
					group.specOprands.add(des.getOperand(1));
					operandCount++;
					// The second operand is added only when it is non-empty.
					if (des.getOperand(2) != null && des.getOperand(2).length() > 0) {
						group.specOprands.add(des.getOperand(2));
						operandCount++;
					}
					group.specOpNum.add(Integer.toString(operandCount));
				}
				group.groupType.set(2);
			}
			else {
				// These are only ever set, never cleared, so values from an earlier call remain
				// when the flags are off.
				if (gInfo.isNeedTopN()) {
					group.needTopN.set(true);
					group.topN.set(gInfo.getTopN());
				}
				if (gInfo.isKeepOthers()) {
					group.keepOthers.set(true);
					group.othersName.set(gInfo.getOthersName());
				}
				SortInfo[] sortInfos = gInfo.getSortInfo();
				// Sort keys are replaced as a whole. A null array leaves none.
				group.sortBy.clear();
				group.sortOrder.clear();
				if (sortInfos != null) {
					for (int i = 0; i < sortInfos.length; i++) {
						SortInfo sortInfo = sortInfos[i];
						group.sortBy.add(sortInfo.sortBy);
						group.sortOrder.add(GroupModel.getStringForOrder(sortInfo.sortOrder));
					}
				}
				group.groupType.set(1);
			}
		}
		else {
			group.setEditable();
			group.groupType.set(0);
		}
	}


    /**
     * Maps an API chart type code to the built-in chart type ids it stands for. Single charts
     * yield one entry and combination codes yield two, in the order added. Any code outside 0..47
     * yields an empty list rather than an error, so callers must check the size.
     */
    protected static ArrayList mapChartType(int chartType) {
        ArrayList result = new ArrayList();
        switch (chartType) {
            case 0:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
                break;
            case 1:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
                break;
            case 2:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
                break;
            case 3:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
                break;
            case 4:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
                break;
            case 5:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
                break;
            case 6:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[4][1]));
                break;
            case 7:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
                break;
            case 8:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
                break;
            case 9:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                break;
            case 10:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                break;
            case 11:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                break;
            case 12:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
                break;
            case 13:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
                break;
            case 14:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
                break;
            case 15:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
                break;
            case 16:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
                break;
            case 17:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 18:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 19:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
                break;
            case 20:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                break;
            case 21:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
                break;
            case 22:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
                break;
            case 23:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
                break;

            // combination charts
            case 24:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 25:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 26:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 27:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 28:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
                break;
            case 29:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
                break;
            case 30:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 31:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 32:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 33:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                break;
            case 34:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                break;
            case 35:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                break;
            case 36:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][1]));
                break;
            case 37:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][2]));
                break;
            case 38:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[5][0]));
                break;
            case 39:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][0]));
                break;
            case 40:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][2]));
                break;
            case 41:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][1]));
                break;
            case 42:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[9][0]));
                break;
            case 43:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][0]));
                break;
            case 44:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][1]));
                break;
            case 45:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][2]));
                break;
            case 46:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[7][0]));
                break;
            case 47:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][0]));
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Tells whether the given chart type may take part in a combo chart.
     * @param type int
     */
    protected static boolean isPermittedComboType(int type) {
        // Only codes 9-11, 13-15, 17-21 and 28 are accepted; every other code, including
        // negatives, is refused.
        switch (type) {
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 28:
                return true;
            default:
                return false;
        }
    }


    /**
     * Builds "tag[arg,arg,...,]" from the arguments; null when there are no arguments.
     */
    String formatArgs(String tag, Object args[]) {
        // Each element is joined with a trailing comma, so the tag "A" with {1, 2} gives
        // "A[1,2,]", and an empty array gives "A[]". Every element must be non-null, because
        // toString is called on it.
        if (args != null) {
            String s = tag + '[';
            for (int i = 0; i < args.length; i++) {
                s += args[i].toString() + ',';
            }
            return s + ']';
        }
        else
            return null;
    }


    /**
     * Returns false if the container holds a group panel.
     */
    boolean hasNoGroupPanel(JetRptBreakContainer container) {
        // Looks only at direct children, not nested ones. An empty container yields true.
        boolean res = true;
        Vector child = container.getChildren();
        int cnt = child.size();
        while (--cnt >= 0) {
            if (child.elementAt(cnt) instanceof JetRptGroupPanel) {
                res = false;
                break;
            }
        }
        return res;
    }


    /**
     * Case-insensitive membership test. A null array counts as no match.
     */
    boolean includesIgnoreCase(String[] strs, String str) {
        if (strs == null)
            return false;
        int count = strs.length;
        while (--count >= 0) {
            if (strs[count].equalsIgnoreCase(str))
                return true;
        }
        return false;
    }


    /**
     * A null or empty argument array passes. Otherwise at least one crosstab field info must have
     * a name in strs. Arguments of any other type are skipped, so an array holding only such
     * objects fails.
     */
    boolean hasMappingNameIn(String[] strs, Object[] args) {
        if (args == null || args.length <= 0)
            return true;
        int count = args.length;
        while (--count >= 0) {
            if (args[count] instanceof CTAggFieldInfo) {
                if (includesIgnoreCase(strs, ((CTAggFieldInfo) args[count]).mappingName))
                    return true;
            }
            else if (args[count] instanceof CTRowColFieldInfo) {
                if (includesIgnoreCase(strs, ((CTRowColFieldInfo) args[count]).mappingName))
                    return true;
            }
        }
        return false;
    }


    /**
     * The level a summary in obj is checked against: "REPORT" in a report header or footer, else
     * the groupBy of the nearest enclosing group panel; a blank one (the report panel) or none (a
     * table row in a report body) gives "REPORT".
     */
    static String summaryLevel(JetObject obj) {
        if ((obj instanceof JetRptReportHeaderPanel) || (obj instanceof JetRptReportFooterPanel))
            return "REPORT";
        for (JetObject o = (JetObject) obj.getParent(); o != null; o = (JetObject) o.getParent()) {
            if ((o instanceof JetRptReportHeaderPanel) || (o instanceof JetRptReportFooterPanel))
                return "REPORT";
            if (o instanceof JetRptGroupPanel) {
                String groupBY = ((JetRptGroupPanel) o).groupBy.get();
                return (groupBY == null || groupBY.trim().length() == 0) ? "REPORT" : groupBY;
            }
        }
        return "REPORT";
    }

    boolean isGroupedAtLevel(JetObject obj, String fieldName) {
        // Text objects carry no data field, so they always pass the group-by check.
        if (obj instanceof JetRptTextObject)
            return true;
        JetUResourceEntity resource;
        // When getReportPanel resolves for the object's qualified name outside a report set, the field is looked
        // up in that data source's universe and query. Otherwise it is looked up in the current
        // universe, through the data set the object belongs to.
        if (!(getReport(obj.getQualifyName()) instanceof JetRptReport) && getReportPanel(obj.getQualifyName()) != null) {
            JetRptDataSource  dataSource = getReportPanel(obj.getQualifyName()).getDataSource();
            resource = dataSource.getUniverse().getResourceByName(dataSource.sourceName.get(),dataSource.uQueryName.get(),fieldName);
        } else {
            DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
            resource = JetUUniverse.GetCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), fieldName);
        }
        String groupBY = summaryLevel(obj);
        // The resource found must be a JetUFormula, or the cast throws.
        if (!((JetUFormula) resource).isGroupBy(groupBY)) {
            return false;
        }
        else
            return true;
    }


    /**
     * The handle must be registered, because obj is dereferenced without a null check.
     */
    boolean isGroupedBy(String reportHandle, String elementName, String currentPanelName) {
        JetObject obj = (JetObject) handles.get(reportHandle);
        JetUResourceEntity resource;
        boolean res = false;
        if (!(getReport(obj.getQualifyName()) instanceof JetRptReport) && getReportPanel(obj.getQualifyName()) != null) {
            JetRptDataSource dataSource = getReportPanel(obj.getQualifyName()).getDataSource();
            resource = dataSource.getUniverse().getResourceByName(dataSource.sourceName.get(),dataSource.uQueryName.get(),currentPanelName);
        } else {
            DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
            resource = JetUUniverse.GetCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), currentPanelName);
        }
        // A summary matches only when its group-by field equals elementName, ignoring case. A
        // formula defers to isGroupBy. Any other resource kind gives false.
        if (resource instanceof JetUSummary) {
            res = ((JetUSummary) resource).getGroupByFld().equalsIgnoreCase(elementName);
        }
        else if (resource instanceof JetUFormula) {

            res = ((JetUFormula) resource).isGroupBy(elementName);
        }
        return res;
    }


    /**
     * True when a group panel for elementName exists under objHandle and, if mappingGroup
     * is given, a group panel for mappingGroup exists under that one.
     */
    boolean hasGroups(JetObject objHandle, String elementName, String mappingGroup) {
        // Two-level lookup. First it finds the group for elementName under objHandle, then, if
        // given, the group for mappingGroup under that one. A null or empty mappingGroup succeeds
        // on the first level alone.
        boolean res = false;
        JetObject ptrObj = findGroupPanel(objHandle, elementName);
        if (ptrObj != null) {
            if (mappingGroup == null || (mappingGroup).length() == 0)
                return true;
            ptrObj = findGroupPanel(ptrObj, mappingGroup);
            res = ptrObj != null ? true : false;
        }
        return res;
    }


    /**
     * Returns the child group panel whose groupBy matches currentPanel, ignoring case, or null.
     */
    JetObject findGroupPanel(JetObject target, String currentPanel) {
        Vector children = null;
        // Report header and footer panels search the page's children (in a report of a set, the
        // page of their banded object). Group header and footer panels search their enclosing
        // group panel. A group panel searches its own children. Any other target finds nothing.
        if ((target instanceof JetRptReportHeaderPanel) || (target instanceof JetRptReportFooterPanel))
            children = (!(getReport(target.getQualifyName()) instanceof JetRptReport) ? getReportPanel(target.getQualifyName()).getPage() : getSectionObject(target.getQualifyName()).getPage()).getChildren();
        else if ((target instanceof JetRptGroupHeaderPanel) || (target instanceof JetRptGroupFooterPanel)) {
            JetRptGroupPanel groupPanel = (JetRptGroupPanel) target.getParent();
            children = groupPanel.getChildren();
        }
        else if (target instanceof JetRptGroupPanel)
            children = ((JetRptGroupPanel) target).getChildren();

        if (children != null) {
            int cnt = children.size();
            // Only direct children are scanned. The scan runs from the end, so if two groups share
            // a name, the later one is returned.
            while (--cnt >= 0) {
                JetObject element = (JetObject) children.elementAt(cnt);
                if (element instanceof JetRptGroupPanel) {
                    JetRptGroupPanel group = (JetRptGroupPanel) element;
                    if (group.groupBy.toString().equalsIgnoreCase(currentPanel)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }


    public SortInfo[] getSortInfo(String args) {
        clearMsg();
        Vector sortColumns = new Vector();
        JetObject handleto = getObj(args);
        // Returns null, with no error set, when the handle is missing or is not a group panel.
        // This differs from getGroupInfo, which returns an empty array and sets an error.
        if (handleto != null && handleto instanceof JetRptGroupPanel) {
            sortColumns = ((JetRptGroupPanel) handleto).sortBy.get();
            Vector sortOrder = ((JetRptGroupPanel) handleto).sortOrder.get();
            // The array is sized from sortOrder but filled by walking sortBy. The two vectors must
            // be the same length, or the fill either overruns the array or leaves null slots.
            SortInfo[] toreturn = new SortInfo[sortOrder.size()];
            for (int i = 0; i < sortColumns.size(); i++)
                toreturn[i] =
                    new SortInfo(
                        (String) sortColumns.elementAt(i),
                        GroupModel.getOrderForString((String) sortOrder.elementAt(i)));
            return toreturn;
        }
        else
            return null;
    }


    public ReportSortInfo getReportSortInfo(String args) {
        clearMsg();
        Vector sortColumns = new Vector();
        JetObject handleto = getObj(args);
        // Only report panels qualify. Any other handle returns null with no error message.
        if (handleto != null && handleto instanceof JetRptReportPanel) {
            sortColumns = ((JetRptReportPanel) handleto).sortBy.get();
            Vector sortOrder = ((JetRptReportPanel) handleto).sortOrder.get();
            // As in getSortInfo, sortBy and sortOrder must line up one to one.
            SortInfo[] toreturn = new SortInfo[sortOrder.size()];
            for (int i = 0; i < sortColumns.size(); i++)
                toreturn[i] =
                    new SortInfo(
                        (String) sortColumns.elementAt(i),
                        GroupModel.getOrderForString((String) sortOrder.elementAt(i)));
            boolean needTopN = ((JetRptReportPanel) handleto).needTopN.get();
            int topN = ((JetRptReportPanel) handleto).topN.get();
            return new ReportSortInfo(needTopN, topN, toreturn);

        }
        return null;
    }


    /**
     * Returns an empty array when the handle is not the handle to a report panel
     * or the report panel has no group panels.
     */
    public GroupInfo[] getGroupInfo(String args) {
        clearMsg();
        GroupInfo[] groups;
        Vector groupInfos = new Vector();
        Vector sortInfos;
        JetObject handleto = getObj(args);
        if (handleto != null && handleto instanceof JetRptReportPanel) {
            Vector groupPanels = ((JetRptReportPanel) handleto).getGroupPanels();
            // A report with no group panels is not an error, so no message is set in that case.
            if (groupPanels.size() > 0) {
                groups = new GroupInfo[groupPanels.size()];
                for (int i = 0; i < groupPanels.size(); i++) {
                    JetRptGroupPanel gpanel = (JetRptGroupPanel) groupPanels.elementAt(i);
                    sortInfos = gpanel.sortBy.get();
                    Vector sortOrders = gpanel.sortOrder.get();
                    SortInfo sortInfo[] = new SortInfo[sortOrders.size()];
                    for (int j = 0; j < sortInfos.size(); j++)
                        sortInfo[j] =
                            new SortInfo(
                                (String) sortInfos.elementAt(j),
                                GroupModel.getOrderForString((String) sortOrders.elementAt(j)));
                    groups[i] =
                        new GroupInfo(
                            gpanel.groupBy.get(),
                            GroupModel.getOrderForString(gpanel.groupOrder.get()),
                            gpanel.needTopN.get(),
                            gpanel.topN.get(),
                            gpanel.keepOthers.get(),
                            gpanel.othersName.get(),
                            sortInfo);
                }
                return groups;
            }
            else
                return new GroupInfo[0];
        }
        else {
            // The error is set only for a bad handle. An empty result for a valid report with no
            // groups sets none.
            setError("getGroupInfo(\"" + args + "\"): void handle");
            return new GroupInfo[0];
        }
    }


    /**
     * Delete the handle and its object. If specified handle
     * is table/group/column, sub-handles are removed also.
     * delete(reportHandle), delete(pageHandle) and delete(dataSourceHandle) are not allowed.
     *@param handle object's handle
     *@return true: successful delete; false: failed to delete
     */
    @Override
    public boolean delete(String handle) {
        clearMsg();
        JetObject obj = getObj(handle);
        // Branch order matters. The "last aggregate info" check must come before the general
        // crosstab branch, because that branch also accepts JetRptCTAggInfo and would otherwise
        // remove the final one.
        if (obj != null) {
            // Refused deletes only report a message and fall through to return false.
            if (obj instanceof JetRptReportPanel) {
                setError("delete(\"" + handle + "\"): Report " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptPagePanel) {
                setError("delete(\"" + handle + "\"): Page " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptDataSource) {
                setError(
                    "delete(\"" + handle + "\"): DataSource " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptReportHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        3).length
                        == 1) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delele last report header "
                        + handle
                        + '.');
            }
            else if (obj instanceof JetRptReportFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        4).length
                        == 1) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete last report footer "
                        + handle
                        + '.');
            }
            else if (obj instanceof JetRptPageHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        5).length
                        == 1) {
                setError(
                    "delete(\"" + handle + "\"): " + "Cannot delete last page header " + handle + '.');
            }
            else if (obj instanceof JetRptPageFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        6).length
                        == 1) {
                setError(
                    "delete(\"" + handle + "\"): " + "Cannot delete last page footer " + handle + '.');
            }
            else if (obj instanceof JetRptGroupHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        7,
                        0).length
                        == 1) {
                setError(
                    "delete(\"" + handle + "\"): " + "Cannot delete last group header " + handle + '.');
            }
            else if (obj instanceof JetRptGroupFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        8,
                        0).length
                        == 1) {
                setError(
                    "delete(\"" + handle + "\"): " + "Cannot delete last group footer " + handle + '.');
            }
            else if (obj instanceof JetRptDetailPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        9).length
                        == 1) {
                setError(
                    "delete(\"" + handle + "\"): " + "Cannot delete last detail " + handle + '.');
            }
            else if (obj instanceof JetRptCTAggInfo &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        38).length
                        == 1) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete last aggregate info field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTAggField) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete "+OBJECT_TYPE_NAMES[37]+" field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTHdTextField) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete "+OBJECT_TYPE_NAMES[41]+" field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTHdDBField || obj instanceof JetRptCTAggInfo) {
                // crosstabHandler is created on first use. After removal, all handles under the crosstab are
                // destroyed and then rebuilt, so handle names match the new layout. Doing these
                // steps in the other order would leave stale handles. remove must return the
                // crosstab, because its name is read without a null check.
                if (crosstabHandler == null)
                    crosstabHandler = new CrosstabHandler();
                JetRptCTCrossTab crossTab = null;
                if (obj instanceof JetRptCTHdDBField)
                    crossTab = crosstabHandler.remove((JetRptCTHdDBField) obj);
                else
                    crossTab = crosstabHandler.remove((JetRptCTAggInfo) obj);
                String hor = crossTab.getQualifyName();
                destroyHandles(crossTab, hor);
                createHandles(crossTab, hor);
                return true;
            }
            else if (obj instanceof JetRptGroupPanel) {
                // Deleting a group keeps its detail and nested group panels. They are moved to the
                // parent and given handles under the parent's handle. Headers, footers and other
                // children are discarded along with the group.
                Vector children = ((JetContainable) obj).getChildren();
                JetContainable parent = obj.getParent();
                JetObject child = null;
                String tpn = null;
                tpn = getParent(handle);
                for (int i = 0; i < children.size(); i++) {
                    child = (JetObject) children.elementAt(i);
                    if (child instanceof JetRptDetailPanel || child instanceof JetRptGroupPanel) {
                        // move detail and group panels up to the parent
                        ((JetContainable) obj).remove(child);
                        parent.add(child);
                        createHandles(parent, tpn);
                    }
                }
                // The group's own handle and all handles beneath it are dropped before the panel
                // is detached, so no handle is left pointing at a detached object.
                handles.remove(handle);
                destroyHandles((JetContainable) obj, handle);
                parent.remove(obj);
                return true;
            }
            else if (obj instanceof JetRptTable) {
                JetContainable parent = obj.getParent();
                Vector v = ((JetRptTable) obj).getChildren();
                if (v != null) {
                    // Children are deleted from the last index down, because each delete removes
                    // an entry from this vector. Each child goes through delete, so their own
                    // sub-handles are cleared as well.
                    for (int i = v.size() - 1; i >= 0; i--) {
                        delete(((JetObject) v.elementAt(i)).getQualifyName());
                    }
                }
                handles.remove(handle);
                parent.remove(obj);
                return true;
            }
            else if (obj instanceof JetRptColumn) {
                JetContainable parent = obj.getParent();
                JetObject child[] = ((JetRptColumn) obj).refers.get();
                // Every object that refers to the column is deleted first. The column is then
                // removed, and its parent, which must be a JetRptTable, resizes to close the gap.
                for (int i = child.length - 1; i >= 0; i--)
                    delete(child[i].getQualifyName());
                handles.remove(handle);
                parent.remove(obj);
                ((JetRptTable) parent).adjustSize();
                return true;
            }
            else {
                // For any other object, containers first drop the handles of their contents. Then
                // the object's handle is removed and the object is detached from its parent.
                if (obj instanceof JetContainable)
                    destroyHandles((JetContainable) obj, handle);
                handles.remove(handle);
                obj.getParent().remove(obj);
                return true;
            }
        }
        else {
            // An unknown handle sets an error and returns false. Nothing is changed.
            setError("delete(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return false;
    }


    /**
     * Returns false, with an error set, for an unknown handle. Cross-tab aggregate and header text
     * fields are never deletable.
     */
    public boolean canDeleted(String handle) 
    {
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            if (jetObject instanceof JetRptCTAggField)
                return false;

            if (jetObject instanceof JetRptCTHdTextField)
                return false;

            int kind = getClassType(jetObject);

            // The kinds are class-type codes from getClassType, the same codes getSections filters
            // on.
            switch (kind)
            {
                // Don't delete the following objects.
                case 0 :
                case 1 :
                case 2 :
                case 51 :
                    return false;
                    // these objects can't be deleted while they are the only one of their kind in the parent
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 38:
                    String siblings[] = getHandles(((JetObject) jetObject.getParent()).getQualifyName(), kind);
                    if (siblings.length == 1)
                    {
                        return false;
                    }
            }
        }
        else
        {
            setError("canDeleted(\"" + handle + "\"): Illegal handle " + handle + '.');
            return false;
        }

        return true;
    }


    public String getControlField(String handle, String propName) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
            {
                if (jetProperty.isChangeByOther())
                    return jetProperty.getChangeByObject().toString();
                setError(
                    "getControlField(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\"): Property "
                        + propName
                        + " of "
                        + handle
                        + " is not be controled  by other field.");
            }
            else
            {
                setError(
                    "getControlField(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\"):"
                        + propName
                        + " is not a property in "
                        + handle
                        + '.');
            }
        }
        else
        {
            setError(
                "getControlField(\""
                    + handle
                    + "\",\""
                    + propName
                    + "\"):Illegal handle "
                    + handle
                    + '.');
        }
        return null;
    }


    /**
     * Lists the resource names that may control propName of the object: those whose SQL type is
     * one of the property's matching types and whose grouping fits the enclosing group panel.
     * Returns null with an error when the handle or property is unknown.
     */
    public String[] getControlFields(String handle, String propName) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
            {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
                {
                if (jetProperty.canChangeByOthers())
                    {
                    int idx = 0;
                    int[] sqlTypes = jetProperty.getMatchingSqlType();
                    try
                        {
                        Vector formula = fieldsOf(jetObject);
                        // This list comes from formulasOf, the same source getFormulae
                        // reports. The list from summariesOf is the one getSummaries reports.
                        Vector summary = formulasOf(jetObject);
                        Vector column = summariesOf(jetObject);
                        int len1 = formula == null ? 0 : formula.size();
                        int len2 = summary == null ? 0 : summary.size();
                        int len3 = column == null ? 0 : column.size();
                        // Sized for every candidate as an upper bound. Entries dropped by the type
                        // and group filters leave unused slots, and the copy at the end trims
                        // them.
                        String[] fields = new String[len1 + len2 + len3];

                        // Get the group field.
                        String groupByFld = null;
                        // This loop reassigns jetObject, so from here on it is the nearest
                        // enclosing JetRptGroupPanel or null. It no longer refers to the object
                        // named by the handle.
                        while (jetObject != null && !(jetObject instanceof JetRptGroupPanel))
                            jetObject = (JetObject) jetObject.getParent();
                        if (jetObject != null)
                            {
                            groupByFld = ((JetRptGroupPanel) jetObject).groupBy.get();
                            // A blank group-by is treated like no group, so " " and null behave
                            // the same in the filters below.
                            if (groupByFld != null && groupByFld.trim().length() == 0)
                                groupByFld = null;
                            }

                        // The three lists are walked from the end, so the result holds the
                        // filtered first list in reverse order, then the second reversed, then the
                        // third reversed.
                        for (int i = summary.size(); --i >= 0;)
                            {
                            JetUFormula form = (JetUFormula) summary.elementAt(i);
                            DbColDesc desc = form.getColDesc();
                            if (desc != null)
                                {
                                // If summary group field and group field is inconsist, that summary can't be a control field of group
                                 if(form instanceof JetUSummary){
                                        Vector groupBy = form.getGroupByVector();
                                        int len = groupBy == null ? 0 : groupBy.size();
                                        // A JetUSummary is kept only if its grouping matches the
                                        // panel. Take a panel grouped by "Region": a summary
                                        // grouped by [Region] is kept, while [] and [Region, City]
                                        // are skipped. Outside any group, only summaries with no
                                        // group-by are kept.
                                        if ((len == 0 && groupByFld != null) || (len != 0 && groupByFld == null) || len > 1)
                                                continue;
                                        
                                        // Group field names are compared ignoring case, so
                                        // "region" matches "Region".
                                        if (groupByFld != null && !groupByFld.equalsIgnoreCase(groupBy.elementAt(0).toString()))
                                        	continue;
                                        
                                }
                                if (contains(sqlTypes, desc.getSqlType()))
                                    fields[idx++] = form.getResourceName();
                                }
                            }
                        for (int i = column.size(); --i >= 0;)
                            {
                            JetUSummary groupForm = (JetUSummary) column.elementAt(i);
                            DbColDesc desc = groupForm.getColDesc();
                            // Summaries from summariesOf pass only when their own group-by field
                            // equals the panel's, ignoring case.
                            if (desc != null && GuiUtil.areEqualIgnoreCase(groupByFld, groupForm.getGroupByFld()))
                                {
                                if (contains(sqlTypes, desc.getSqlType()))
                                    fields[idx++] = groupForm.getResourceName();
                                }
                            }
                        for (int i = formula.size(); --i >= 0;)
                            {
                            JetUResourceEntity resource = (JetUResourceEntity) formula.elementAt(i);
                            DbColDesc desc = resource.getColDesc();
                            if (contains(sqlTypes, desc.getSqlType()))
                                fields[idx++] = resource.getResourceName();
                            }
                        String[] newFields = new String[idx];
                        System.arraycopy(fields, 0, newFields, 0, idx);
                        return newFields;
                        }
                    catch (Exception e)
                        {
                        // Any exception while building the list ends here, and the method then
                        // returns null.
                        setError(e);
                        }
                    }
                    
                else
                {
                    setError("getControlFields(\"" + handle + "\",\"" + propName + "\"): Property " + propName + " of " + handle + " cannot be changed at runtime.");
                }
                }
                
            else
            {    
                setError("getControlFields(\"" + handle + "\",\"" + propName + "\"): " + propName + " is not a property in " + handle + '.');
            }
            }
            
        else
        {    
        	setError("getControlFields(\"" + handle + "\",\"" + propName + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }


    public boolean setControlFields(String handle, String propName, String controlField) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
            {
                if (jetProperty.canChangeByOthers())
                {
                    // A control field is accepted only if getControlFields offers it, so the same
                    // type and grouping rules apply when setting. The comparison is exact and
                    // case-sensitive.
                    String names[] = getControlFields(handle, propName);
                    if (names != null)
                    {
                        int i = names.length;
                        while (--i >= 0)
	                    {
	                        if (controlField.equals(names[i]))
	                        {
                                ((JetObject) handles.get(handle)).nameToProperty(propName).setChangeByObject(controlField);
	                            return true;
	                        }
                        }
                    }
                    setError(
                        "setControlFields(\""
                            + handle
                            + "\",\""
                            + propName
                            + "\",\""
                            + controlField
                            + "\"): Illegal field name "
                            + controlField
                            + '.');
                }
                else
                {
                    setError(
                        "setControlFields(\""
                            + handle
                            + "\",\""
                            + propName
                            + "\",\""
                            + controlField
                            + "\"): Property "
                            + propName
                            + " of "
                            + handle
                            + " cannot be changed at runtime.");
                }
            }
            else
            {
                setError(
                    "setControlFields(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\",\""
                        + controlField
                        + "\"): "
                        + propName
                        + " is not a property in "
                        + handle
                        + '.');
            }
        }
        else
        {
            setError(
                "setControlFields(\""
                    + handle
                    + "\",\""
                    + propName
                    + "\",\""
                    + controlField
                    + "\"): Illegal handle "
                    + handle
                    + '.');
        }
        return false;
    }


    public String[] getDBFields(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            // A report uses its DataSet, and a report panel uses its data source's source and
            // query names. Anything else returns null without an error.
            if (getReport(jetObject.getQualifyName()) instanceof JetRptReport)
            {
                DataSet ds = dataSetOf(jetObject);
                if (ds != null)
                    return catapi.getColumnMappingnames(ds.getDataSourceName(), ds.getQueryName());
                setError("getDBFields(\"" + handle + "\"): " + handle + " uses no data set.");
            }
            else if (getReportPanel(jetObject.getQualifyName()) instanceof JetRptReportPanel)
            {
                JetRptDataSource datasource = getReportPanel(jetObject.getQualifyName()).getDataSource();
                return catapi.getColumnMappingnames(datasource.sourceName.get(), datasource.uQueryName.get());
            }
        }
        else
        {
            setError("getDBFields(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }


    protected String getGroupBy(String handle) 
    {
        JetObject jetObject = getObj(handle);
        if ((jetObject != null) && (jetObject instanceof JetRptGroupPanel))
        {
            return ((JetRptGroupPanel) jetObject).groupBy.get();
        }
        return null;
    }


    /**
     * Returns qualified names of the group panels in the order getGroupPanels gives them.
     */
    public String[] getGroups(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetRptReportPanel rp = getReportPanel(handle);
            Vector groups = rp.getGroupPanels();
            String[] returnStr = new String[groups.size()];
            int i = groups.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptGroupPanel) groups.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getGroups(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }


    /**
     * Returns an empty array for an unknown handle, whereas getGroups returns null.
     */
    public String[] getGeometries(String parent) 
    {
        clearMsg();
        JetObject jetObject = getObj(parent);
        if (jetObject != null)
        {
            JetRptReportPanel rp = getReportPanel(parent);
            Vector geomtries = rp.getBodyObjects();
            String[] returnStr = new String[geomtries.size()];
            int i = geomtries.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptGeometryObject) geomtries.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getGeometries(\"" + parent + "\"): Illegal handle " + parent + '.');
        }
        return new String[0];
    }


    /**
     * 
     * @param parent
     * @param contain    objects whose invisible flag equals this value are left out.
     * @return
     */
    public String[] getGeometries(String parent, boolean contain) 
    {
        clearMsg();
        JetObject jetObject = getObj(parent);
        JetRptGeometryObject geo;
        Vector geomtries = new Vector();
        if (jetObject != null)
        {
            JetRptReportPanel rp = getReportPanel(parent);
            {
            
            	Vector bodyObjects = rp.getBodyObjects();
	            // Walks from the end, so the returned names are in reverse body order. The
	            // one-argument getGeometries keeps body order.
	            for (int i = bodyObjects.size(); --i >= 0;)
	                {
	                geo = (JetRptGeometryObject) bodyObjects.elementAt(i);
	                // The invisible flag is compared with contain, so passing true returns the
	                // visible objects and false the hidden ones.
	                if (geo.invisible.get() != contain)
	                    geomtries.addElement(geo);
	                }
            }
            
            String[] returnStr = new String[geomtries.size()];
            for (int i = 0; i < geomtries.size(); i++)
            {
                returnStr[i] = ((JetRptGeometryObject) geomtries.elementAt(i)).getQualifyName();
            }
            return returnStr;
        }
        else
        {
            setError("getGeometries(\"" + parent + "\", \"" + contain + "\"): Illegal handle " + parent + '.');
            return new String[0];
        }
    }


    public String[] getSections(String handle) 
    {
        clearMsg();
        JetObject jetObj = getObj(handle);
        Vector sections;
        if (jetObj != null)
        {
            // Sections come from the section object that getSectionObject yields when there is one, and
            // otherwise from getReportPanel(handle).
            JetRptSectionObject rsge = getSectionObject(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = getReportPanel(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            int i = sections.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptSection) sections.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }


    public String[] getSections(String handle, boolean contain) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        Vector sections;
        if (jetObject != null)
        {
        	int k = 0;
            JetRptSectionObject rsge = getSectionObject(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = getReportPanel(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection) sections.elementAt(i);
                if (section.invisible.get() != contain)
                    returnStr[k++] = section.getQualifyName();
            }
            // The array was sized for all sections, so it is trimmed to the k that passed the
            // filter.
            if (k < returnStr.length)
            {
                String[] newStr = new String[k];
                System.arraycopy(returnStr, 0, newStr, 0, k);
                returnStr = newStr;
            }
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\", \"" + contain + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }


    public String[] getSections(String handle, boolean contain, int kind) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        Vector sections;
        if (jetObject != null)
        {
        	int k = 0;
            JetRptSectionObject rsge = getSectionObject(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = getReportPanel(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection) sections.elementAt(i);
                // kind uses the getClassType codes, so only sections of that class and with the
                // requested visibility are returned.
                if (section.invisible.get() != contain && getClassType(section) == kind)
                    returnStr[k++] = section.getQualifyName();
            }
            if (k < returnStr.length)
            {
                String[] newStr = new String[k];
                System.arraycopy(returnStr, 0, newStr, 0, k);
                returnStr = newStr;
            }
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\", \"" + contain + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }


    public String getQueryName(String handle) 
    {
        clearMsg();
        JetObject jetOject = getObj(handle);
        if (jetOject != null)
        {
            // Same two cases as getDBFields. Other objects give null with no error set.
            if (getReport(handle) instanceof JetRptReport)
            {
                JetRptObject rptObject = (JetRptObject) jetOject;
                DataSet ds = ReportTools.getDataSet(rptObject);
                return ds.getQueryName();
            }
            else if (getReportPanel(handle) instanceof JetRptReportPanel)
            {
                JetRptReportPanel rp = getReportPanel(handle);
                JetRptDataSource datasource = rp.getDataSource();
                return datasource.uQueryName.get();
            }
        }
        else
            setError("getQueryName(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }


    /**
     * Entries are cast to JetUFormula. A null list gives an empty array.
     */
    public String[] getFormulae(String handle) 
    {
        clearMsg();
        JetObject jetOject = getObj(handle);
        if (jetOject != null)
        {
        	Vector form = addResourceAttr(jetOject);
            int len = form == null ? 0 : form.size();
            String[] forms = new String[len];
            for (int i = len; --i >= 0;)
                forms[i] = ((JetUFormula) form.elementAt(i)).getResourceName();
            return forms;
        }
        else
            setError("getFormulae(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }


    Vector addResourceAttr(JetObject jetObject) {
		return formulasOf(jetObject);
	}


	/**
	 * Exact, case-sensitive match on any element. An empty array gives false.
	 */
	boolean includes(String[] aStringArray, String aString)
	{
		int i = aStringArray.length;
		while (--i >= 0) 
		{
            if (aStringArray[i].equals(aString))
			{
                return true;
            }
	    }
	    return false;
	}


    public String[] getSummaries(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            Vector summ = summariesOf(jetObject);
            int len = summ == null ? 0 : summ.size();
            String[] summs = new String[len];
            for (int i = len; --i >= 0;)
            {
                summs[i] = ((JetUSummary) summ.elementAt(i)).getResourceName();
            }
            return summs;
        }
        else
            setError("getSummaries(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }


    public String[] getParameter() {
    	
    	String bunTypeRptViwer = dataSourceNameOf(BUILTINTYPES);
    	
        // The message is cleared after the catalog lookup, not before, so the call ends with no
        // message from the lookup.
        Vector para = catapi.apiUniverse.getParameters(bunTypeRptViwer);
        String[] paras = new String[para.size()];
        for (int i = paras.length; --i >= 0;)
        {
            paras[i] = ((JetUParameter) para.elementAt(i)).getResourceName();
        }
        clearMsg();
        return paras;
    }

    
    public String[] getQueries() {
    	String bunTypeRptViwer = dataSourceNameOf(BUILTINTYPES);
        Vector queriables = catapi.apiUniverse.getQueriables(bunTypeRptViwer);
        String[] queriable = new String[queriables.size()];
        for (int i = queriable.length; --i >= 0;)
        {
            queriable[i] = ((JetUQueriable) queriables.elementAt(i)).getResourceName();
        }
        clearMsg();
        return queriable;
    }

    
    public String[] getQueries(String handle) {
    	Vector queriables = catapi.apiUniverse.getQueriables(handle);
        String[] queriable = new String[queriables.size()];
        for (int i = queriable.length; --i >= 0;)
        {
            queriable[i] = ((JetUQueriable) queriables.elementAt(i)).getResourceName();
        }
        clearMsg();
        return queriable;
    }

    
    public String[] getSQLs(String handle) {
        clearMsg();
        // Returns an empty array when the database has no connection.
        if (catapi.apiUniverse.getDatabase(handle).getConnection() != null)
        {
            Vector fileQuery = catapi.apiUniverse.getDatabase(handle).getConnection().getFileQueries();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUFileQuery) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }


    
    public String[] getSQLs() {
        clearMsg();
        String bunTypeRptViwer = dataSourceNameOf(BUILTINTYPES);
        if (catapi.apiUniverse.getDatabase(bunTypeRptViwer).getConnection() != null)
        {
            Vector fileQuery = catapi.apiUniverse.getDatabase(bunTypeRptViwer).getConnection().getFileQueries();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUFileQuery) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }

    
    public String[] getUDS() {
    	
    	String bunTypeRptViwer = dataSourceNameOf(BUILTINTYPES);
    	
        Vector uds = catapi.apiUniverse.getDatabase(bunTypeRptViwer).getDataSources();
        String usds[] = new String[uds.size()];
        for (int i = usds.length; --i >= 0;)
        {
            usds[i] = ((JetUUserDataSource) uds.elementAt(i)).getResourceName();
        }
        clearMsg();
        return usds;
    }

    
    public String[] getUDS(String handle) {
        Vector uds = catapi.apiUniverse.getDatabase(handle).getDataSources();
        String usds[] = new String[uds.size()];
        for (int i = usds.length; --i >= 0;)
        {
            usds[i] = ((JetUUserDataSource) uds.elementAt(i)).getResourceName();
        }
        clearMsg();
        return usds;
    }


    public String[] getViews() {
        clearMsg();
        JetObject jetObject = getObj(BUILTINTYPES);
        // With no object under BUILTINTYPES, a null source name goes to getDatabase. An object
        // that is found is cast to JetRptReportPanel.
        String _currentDataSrc = jetObject == null ? null : ((JetRptReportPanel) jetObject).getDataSource().sourceName.get();
        if (catapi.apiUniverse.getDatabase(_currentDataSrc).getConnection() != null)
        {
            Vector fileQuery = catapi.apiUniverse.getDatabase(_currentDataSrc).getConnection().getViews();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUView) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }


    public String[] getProcedures(String handle) {
        clearMsg();
        if (catapi.apiUniverse.getDatabase(handle).getConnection() != null)
        {
            Vector proc = catapi.apiUniverse.getDatabase(handle).getConnection().getProcedures();
            String[] procs = new String[proc.size()];
            for (int i = procs.length; --i >= 0;)
            {
                procs[i] = ((JetUProcedure) proc.elementAt(i)).getResourceName();
            }
            return procs;
        }
        return new String[0];
    }

    
    public String[] getProcedures() {
        clearMsg();
        String bunTypeRptViwer = dataSourceNameOf(BUILTINTYPES);
        if (catapi.apiUniverse.getDatabase(bunTypeRptViwer).getConnection() != null)
        {
            Vector proc = catapi.apiUniverse.getDatabase(bunTypeRptViwer).getConnection().getProcedures();
            String[] procs = new String[proc.size()];
            for (int i = procs.length; --i >= 0;)
            {
                procs[i] = ((JetUProcedure) proc.elementAt(i)).getResourceName();
            }
            return procs;
        }
        return new String[0];
    }


    protected boolean saveSelfReport(String where) 
    {
        try
        {
            JetRptReportPanel report = (JetRptReportPanel) handles.get(where);
            if (report == null)
                return false;
            String saveFileName;

            saveFileName = getSelfReportFileName(where);
            report.beforeSave();
            
            LoaderNoCache.save(report,where,saveFileName);
            
            // The parameter description file takes the text before the first dot, so "sales.cls"
            // gives "sales.paramdesc" and "a.b.cls" gives "a.paramdesc". A name with no dot makes
            // substring throw after the report itself has been saved; the catch then returns
            // false.
            int dot = saveFileName.indexOf('.');
            report.saveParamDesc(saveFileName.substring(0, dot) + ".paramdesc");
            return true;
        }
        catch (Exception e)
        {
            setError(e);
        }
        return false;
    }


    public boolean saveSelfReport(
        String glassUUniverse, 
        String custom,
        String where) 
        throws IOException, WriteFailureException, FMLFileException, ReadFailureException, UniverseFileException 
    {
        
        String universe = null;
        // Falls back to openReportHandle when BUILTINTYPES is null.
        if (BUILTINTYPES == null)
            universe = openReportHandle;
        else
            universe = BUILTINTYPES;
        
        return saveSelfContainedReport(universe, glassUUniverse, where);
    }

    
    /**
     * Save report's file storage class.
     */
    protected boolean save(String qualify) {
        try
        {
            JetRptObject jetOject = (JetRptObject) handles.get(qualify);
            String saveFileName = getReportFileName(qualify);
            if (jetOject instanceof JetRptReportPanel)
            {
                JetRptReportPanel rp = (JetRptReportPanel) jetOject;
                int oldKey = rp.key.get();
                rp.setInstName(qualify);
                rp.beforeSave();
                // A key changed by beforeSave moves the panel to level 2. A UserException from
                // setLevel is ignored and the save goes on.
                if (oldKey != rp.key.get())
                {
                    try
                    {
                        rp.setLevel(2);
                    }
                    catch (UserException e)
                    {
                    }
                }
                // Report panels are saved in upgraded form. Other objects are saved as they were
                // loaded.
                jetOject = UpgradeUtil.upgradeRpt(rp, catapi.apiUniverse);
            }
            ReportLoader.save(jetOject, qualify, saveFileName);
            return true;
        }
        catch (Exception e)
        {
            setError(e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Save report set's class.
     */
    protected boolean saveReportSet(String qualify) {
        try {
            JetRptReportSet rs = (JetRptReportSet) handles.get(qualify);
            if (rs == null)
                return false;
            String saveFileName = getReportFileName(qualify);
            rs.key.get();
            rs.setInstName(qualify);
            rs.beforeSave();
            ReportLoader.save(rs, qualify, saveFileName);
            return true;
        } catch (Exception e) {
            setError(e);

        }
        return false;
    }


    public String saveAs(String request, String saveAs) {
        try
        {
            JetRptObject report = (JetRptObject) handles.get(request);
            if (report != null)
            {
                // The old handle and its child handles are dropped before the report is registered
                // again under the new name, so the old handle is no longer valid afterwards.
                handles.remove(request);
                destroyHandles((JetContainable)report, request);
                // This call also sets BuildDefaultUniverse, so it has to run before fileName is
                // built. For example, "q2.rpt" gives handle "q2" and fileName "q2.rpt", while
                // "q2.txt" gives handle "q2.txt" and fileName "q2.txt.cls".
                String handle = getReportHandle(saveAs);
                String fileName = handle+BuildDefaultUniverse;
                String saveFileName = getReportFileName(fileName);
                
                // The instance name is set before the upgrade, so the upgraded object is expected
                // to carry it.
                report.setInstName(fileName);

                // Report panels are upgraded to the current format before saving.
                if(report instanceof JetRptReportPanel){
                	report = UpgradeUtil.upgradeRpt(report);
                }
                // The new handles point at the upgraded object, not at the one read from the old
                // handle.
                handles.put(handle, report);
                createHandles((JetContainable) report, handle);
                LoaderNoCache.save(report, handle, saveFileName);
                return fileName;
            }
            // Reached only when the request names no loaded object. The method then returns null.
            setError("save as(\"" + request + "\"): Illegal handle [" + request + "].");

        }
        catch (Exception e)
        {
            setError(e);
        }
        return null;
    }

    
    /**
     * Strips a known extension and records it in BuildDefaultUniverse, and that field keeps the
     * value for later saveAs calls. ".cls.xml" is removed as a whole, while the other known
     * extensions are cut at the last dot.
     */
    protected String getReportHandle(String name){
        String key = name;
        if (name.endsWith(".cls.xml"))
        {
            BuildDefaultUniverse = ".cls.xml";
            key = name.substring(0, name.length()-".cls.xml".length());
        }else if(name.endsWith(".cls")){
            BuildDefaultUniverse = ".cls";
            key = name.substring(0, name.lastIndexOf('.'));
        }else if(name.endsWith(".rpt")){
            BuildDefaultUniverse = ".rpt";
            key = name.substring(0, name.lastIndexOf('.'));
        }else if(name.endsWith(".clx")){
            BuildDefaultUniverse = ".clx";
            key = name.substring(0, name.lastIndexOf('.'));
        }else{
            // An unknown extension stays part of the key and switches the saved extension to
            // ".cls". A name with no dot, or with a dot only in front, keeps whatever extension
            // the previous call left.
            if(name.indexOf('.')>0)
            {
                if (!name.endsWith(".cls"))
                {
                    BuildDefaultUniverse = ".cls";
                }
            }
        }
        return key;
    }

	


	/**
	 * The path is the catalog file path, the report handle and ".cls". The boolean overload picks
	 * ".rpt" for true and ".cls" for false.
	 */
	protected String getReportFileName(String frm){
		return catapi.apiUniverse.getFilePath()+getReportHandle(frm)
			+this.BuildDefaultUniverse;
	}

	
	protected String getSelfReportFileName(String frm){
		return catapi.apiUniverse.getFilePath()+getReportHandle(frm)+".clx";
	}

	protected String getXMLReportFileName(String frm){
		return catapi.apiUniverse.getFilePath()+getReportHandle(frm)+".cls.xml";
	}

	protected String getReportFileName(String frm,boolean c){
		return catapi.apiUniverse.getFilePath()+getReportHandle(frm)+
			(c?".rpt":".cls");
	}


	// 取路径
	public	 String getFilePath(){
		return catapi.apiUniverse.getFilePath();
	}

	// 取当前全局 S
	protected	JetUUniverse 	getCatalog(){
		return catapi.apiUniverse;
	}

	

	/**
	 * An unknown handle gives -1 and records an error message naming the handle.
	 */
	public int getObjectType(String p_handle){
		int typ = -1;
		JetObject obj = getObj(p_handle);
		if(obj != null){
			typ = getClassType(obj);
		}else {
			this.setError("getObjectType("+"\""+p_handle+"\"): "
				+"Illegal handle ["+p_handle+"]."); 
		}
		return typ ;
	}

	
	/**
	 * 根据object 的类型返回正式使用的object类型值。
	 */
	@Override
	protected int getClassType(JetObject object)
	{
	
        // Non-template objects are matched by exact class name or by instanceof, and the first
        // match wins. The exact-name checks do not match subclasses. Anything unmatched returns
        // -1.
        if(!(object instanceof JRObjectTemplate))
        {
            if(object.getClass().getName().equals("jet.report.JetRptReportPanel"))
                return 0;
            if(object instanceof JetRptReportSet)
                return 64;
            if(object instanceof JetRptDataSet)
                return 65;
            if(object instanceof JetRptPagePanel)
                return 1;
            if(object.getClass().getName().equals("jet.report.JetRptGroupPanel"))
                return 2;
            if(object instanceof JetRptParamLink)
            	return 44;
            if(object instanceof JetRptSubLink)
                return 43;
            if(object instanceof JetRptSubReturnValue)
                return 45;
            if(object instanceof JetRptCTAggInfo)
            	return 38;
            if(object instanceof JetRptDataSource)
            	return 51;
            if(object instanceof JetRptReport)
            	return 74;
            
        } else
        {
        	if (object.getClass().getName().equals("jet.udos.JHyperLinkTmpl"))
        		return 52;
        	if (object.getClass().getName().equals("jet.udos.JBrowserTmpl"))
        		return 53;
        	if (object.getClass().getName().equals("jet.report.JetRptPageBreaker"))
        		return 71;
        	if (object.getClass().getName().equals("jet.report.JetRptPageStart"))
        		return 72;
        	if (object.getClass().getName().equals("jet.report.JetRptPageEnd"))
        		return 73;
        	if(object instanceof JetRptReportBody)
        		return 66;
        	String db = dataSourceNameOf(object.getQualifyName());
        	switch(((JRObjectTemplate)object).getObjectType())
            {	
            case 128: // '\200'
                return 16;

            case 129: // '\201'
                return 57;

            case 257: // '\u0101'
                return 10;

            case 258: 
              {  
            	// The current universe is set to the catalog before the formula lookup. A DB field
            	// with no formula behind its column is 11, a summary is 14, and any other formula
            	// is 13.
            	JetUUniverse.setUniverse(catapi.apiUniverse);
            	JetUFormula f = catapi.apiUniverse.getDatabase(db).getFormulaByResourceName(((JetRptDBField)object).columnName.get());
            	if (f == null)
            		return 11;
            	else if (f instanceof JetUSummary)
            	 return 14;
            	else 
            		return 13;
              }
            case 260:
                int ftype = ((JetRptSystemField)object).fieldType.intValue();
                // System field types map to consecutive codes from 17, except type 16, which gets
                // 61. Type 1 gives 17 and type 5 gives 21. getSystemFieldFormat inverts this
                // mapping, so both must change together.
                return ftype != 16 ? ((17 + ftype) - 1) : 61;

            case 261:
                return 15;

            // The header checks come before the aggregate check. Any other crosstab object falls
            // through to 39.
            case 263:
            {
                if(object instanceof JetRptCTHdTextField)
                    return 41;
                if(object instanceof JetRptCTHdDBField)
                    return 40;
                if(object instanceof JetRptCTAggField)
                    return 37;
                else
                    return 39;
            }

            case 264:
                return 60;

            case 513: 
            	return 3;
            case 514: 
            	return 5;
            case 515: 
            	return 7;
            case 516: 
            	return 4;
            case 517: 
            	return 6;
            case 518: 
            	return 8;
            case 519: 
            	return 9;
            case 2561: 
            	return 79;
            case 2562: 
            	return 80;
            // Shares result 5 with type 514, as 2564 shares 6 with 517.
            case 2563: 
            	return 5;
            case 2564:
            	return 6;
            case 4096:
            	return 58;
            case 16385:
            	return 55;
            case 16386:
            	return 56;
            case 36:
            	return 31;
            case 37:
            	return 54;
            case 45:
            	return 76;
            case 33:
            	return 42;
            case 262177:
            	return 66;
            case 262178:
            	return 67;
            case 262179:
            	return 62;
            case 262180:
            	return 63;
            case 262181:
            	return 68;
            case 262183:
            	return 69;
            case 23:
            	return 47;
            case 22:
            	return 46;
            case 20:
            	return 48;
            case 19:
            	return 49;
            case 34:
            	return 36;
            case 18:
            	return 50;
            case 70:
            	return 33;
            case 69:
            	return 32;
            case 71:
            	return 34;
            case 72:
            	return 35;
            case 74:
            	return 59;
            case 47:
            	return 75;
         
                
            }
            // Unlisted template types give -1, like an unmatched non-template object.
            return -1;
        }
        return -1;
	}


	
	
	protected String getSystemFieldFormat(int fieldtype){	
	   	 	String format ="XXXXXXXXXX...";
	   	 	// Inverse of the mapping in getClassType: 61 gives type 16, and 21 gives type 5.
	   	 	int type = fieldtype==61?16:(fieldtype-17)+1;	   	 	
	   	 	DbColDesc desc = null;
	   	 	// An unsupported type leaves desc null, so the default format string is returned
	   	 	// instead of an exception.
	   	 	try{
	   	 		desc=	JetRptSystemField.getColDescForType(type);
	   	 	}catch(JRUnSupportedSpecialTypeException e){
	   	 		
	   	 	}
	   	 	if(desc!=null){
	   	 		Vector v = ReportFormat.getMoreFormat(desc);
	   	 		if(v!=null && v.size()>0)
	   	 			format = (String)v.firstElement();
	   	 	}
	   	 	return format;
	}

	
	
	
	
	/**
	 * 得到object 对象的格式
	 */
	protected String getFormat(JetObject o,String column)
	{	
	    return getFormat(o,column,catapi.apiUniverse);
	}

	
	/**
	 * Looks the column up in the given universe under the object's owner. On a miss, it retries in
	 * the current universe with the query name as well. Returns the default format string when no
	 * entity or no format is found.
	 */
	String getFormat(JetObject o,
			String column,JetUUniverse uni){	
		   DbColDesc desc  = null;
		   String r = "XXXXXXXXXX..." ;
	   	   String owner = dataSourceNameOf(o.getQualifyName());
		   JetUResourceEntity entity = uni.getResourceByName(owner,
				  column);	
		   
		   if(entity!=null){
			   desc = entity.getColDesc();
		   }else {
			   String objectname = getQueryName(o.getQualifyName());
				   entity = 
					   JetUUniverse.GetCurrentUniverse().
					   getResourceByName(owner,
					   objectname,column);				   
				   desc = (entity==null)?null:entity.getColDesc();
		   }
		   if(desc!=null){
			   Vector v = ReportFormat.getMoreFormat(desc);
			    if(v!=null && v.size()>0)
			    	r = (String)v.firstElement();			    	  
		   }
		  return r;
	   }

	
	public String[] getFormats(String p_handle){
	   	 JetObject o = this.getObj(p_handle);
	   	 return getFormats(o,catapi.apiUniverse);
	}

	
	
	/**
	 * Returns every format for the column of a DB or parameter field. A null object, any other
	 * kind of object, or an unresolved column gives an empty array, never null.
	 */
	String[] getFormats(JetObject o,JetUUniverse universe){
	   	 DbColDesc desc  = null;
	   	 JetUResourceEntity entity = null;
	   	 String[] s = new String[0];
	   	 String r = "XXXXXXXXXX..." ;
	   	 String column=null;
	   	 if(o==null)
	   		 return s;
	   	 if(o instanceof JetRptDBField){
	   		column = ((JetRptDBField)o).columnName.get();
	   	 }else if(o instanceof JetRptParameterField){
	   		column = ((JetRptParameterField)o).param.get();
	   	 }else
	   		 return s;
	   	 String owner = dataSourceNameOf(o.getQualifyName());
	   	 entity = universe.getResourceByName(owner,
	   			 column);   	 
		   if(entity!=null){
			   desc =  entity.getColDesc();
		   }else {
			   String objectname = getQueryName(o.getQualifyName());
				   entity = 
					   JetUUniverse.GetCurrentUniverse().
					   getResourceByName(owner,
					   objectname,column);				   
				   desc = (entity==null)?null:entity.getColDesc();
		   }
	   	 if(desc!=null){
	   	 		Vector v = ReportFormat.getMoreFormat(desc);
	   	 		if(v!=null && v.size()>0){
	   	 			s = new String[v.size()];
	   	 			for(int i=0;i<v.size();i++)
	   	 				s[i] = (String)v.elementAt(i);
	   	 	}
	   	 }
	   	 return s;
	}


	/**
	 * True when the object or any of its ancestors is a query float.
	 */
	boolean isInQueryFloat(JetObject o){
		boolean b = false;
		while(o!=null){
			if(o instanceof JetRptQueryFloat){
				b = true;
				break;
			}
			o = (JetObject)o.getParent();
		}
		return b;
	}

	
	public String getSrcPath(){
		clearMsg();
		JetUUniverse catalog = getCatalog();
		if(catalog != null)
			return catalog.getFilePath();
		return null;
	}

	
	/**
	 * 创建空白的无样式表的报表。
	 */
	JetRptReportPanel  createBlankReport(){ 
		// Builds the bare report tree: data source, report header, a page panel holding page
		// header, detail and page footer, and then the report footer.
		JetRptReportPanel rptPane = new JetRptReportPanel();
		JetRptDataSource dataSource = new JetRptDataSource();
		rptPane.add(dataSource);	
		JetRptReportHeaderPanel rptHeadPane = new JetRptReportHeaderPanel();
		rptHeadPane.setEditable();
		rptHeadPane.label.set(rptHeadPane.getPrefix());
		JetRptPagePanel pagePanel = new JetRptPagePanel();
		pagePanel.setEditable();
		JetRptPageHeaderPanel pageHeaderPanel = new JetRptPageHeaderPanel();
		pageHeaderPanel.setEditable();
		pageHeaderPanel.label.set(pageHeaderPanel.getPrefix());
		JetRptDetailPanel detailPane = new JetRptDetailPanel();		
		detailPane.setEditable();
		detailPane.dataSource.setObject(dataSource);
		detailPane.label.set(detailPane.getPrefix());
		JetRptPageFooterPanel pageFooterPane = new JetRptPageFooterPanel();
		pageFooterPane.setEditable();
		pageFooterPane.label.set(pageFooterPane.getPrefix());
		JetRptReportFooterPanel rptFooterPane = new JetRptReportFooterPanel();
		rptFooterPane.setEditable();
		rptFooterPane.label.set(rptFooterPane.getPrefix());	
		pagePanel.add(pageHeaderPanel);
		pagePanel.add(detailPane);
		pagePanel.add(pageFooterPane);		
		rptPane.add(rptHeadPane);
		rptPane.add(pagePanel);
		rptPane.add(rptFooterPane);		
		int pagewidth = pw = pagePanel.getPageWidth();
		int phh = pageHeaderPanel.height.get();
		int pfh = pageFooterPane.height.get();
		int rhh = rptHeadPane.height.get();
		int dh = detailPane.height.get();
		// The page header starts at y 0, with detail and page footer stacked under it. The report
		// footer also skips the report header height. With heights 20, 30, 20 and 40 for page
		// header, detail, page footer and report header, the detail sits at 20, the page footer at
		// 50 and the report footer at 110.
		rptHeadPane.reshape(0,0,pagewidth,rhh); 
		pageHeaderPanel.reshape(0,0,pagewidth,phh); 
		detailPane.reshape(0,phh,pagewidth,dh); 
		pageFooterPane.reshape(0,phh+dh,pagewidth,pfh);
		rptFooterPane.reshape(0,phh+dh+pfh+rhh,pagewidth,rptFooterPane.height.get()); 	
		// Naming, afterNewTree and beforeSave run only once the whole tree is assembled.
		rptPane.createNamingSystem();
		JetObject.afterNewTree(rptPane);
	    rptPane.beforeSave();
	    return rptPane;
	}

	
	/**
	 * 遍历HierDataSource，将其字段与表填充到p_fldsTreeRoot，
	 * 代表查询字段的拖放树结点
	 * @param p_fldsTreeRoot 查询字段结点，作为拖放树的root
	 * @param includeWhereFormulas 为true时先加入where公式
	 */
	public static DefaultMutableTreeNode initHierDataSourceFieldItems(DefaultMutableTreeNode p_fldsTreeRoot, JetUHierDataSource p_dataSource, boolean includeWhereFormulas) {

		// Children go in this order: where formulas (only when asked), columns, then tables. Each
		// table is expanded with its fields and subtables. A null vector counts as empty.
		Vector v;
		if (includeWhereFormulas) {
			v = p_dataSource.getWhereFormulas();
			int whereCount = v==null? 0 : v.size();
			for(int i=0;i<whereCount;i++){
				DefaultMutableTreeNode ccnode = new DefaultMutableTreeNode(v.get(i));
	            p_fldsTreeRoot.add(ccnode);
			}
		}
		
		//把 AvailableCCs 加进”查询字段”
		v=p_dataSource.getColumns();
		int availableCCCount = v==null ? 0 : v.size();

		for (int i = 0; i < availableCCCount; ++i) {
			DefaultMutableTreeNode ccnode = new DefaultMutableTreeNode(v.get(i));
            p_fldsTreeRoot.add(ccnode);
		}

		//把 AvailableCTs 加进”查询字段”
		v = p_dataSource.getTables();
		int availableCTCount = v == null ? 0 : v.size();
		DefaultMutableTreeNode defMutTblnode=null;
		for (int i = 0; i < availableCTCount; ++i) {
			JetUHDSTable t =  (JetUHDSTable) v.get(i);
			 defMutTblnode = new DefaultMutableTreeNode(t);
            p_fldsTreeRoot.add(defMutTblnode);
			initHDSFieldItems(defMutTblnode, t);
		}
		
		return p_fldsTreeRoot;
	}

	
	public static DefaultMutableTreeNode initHDSFieldItems(DefaultMutableTreeNode hdsNode, JetUHDSTable tbl)
	{
		// Fields are added before subtables, and subtables recurse, so the tree depth follows the
		// table nesting. Every element of getTables must be a JetUHDSTable.
		Vector v = tbl.getFields();
		int fldCount = v==null ? 0 : v.size();
		DefaultMutableTreeNode fldNode = null;
		DefaultMutableTreeNode tblNode = null;
		for (int i = 0; i < fldCount; ++i)
		{
			fldNode = new DefaultMutableTreeNode(v.get(i));
            hdsNode.add(fldNode);
		}
		
		v = tbl.getTables();
		fldCount = v==null ? 0 : v.size();
		Object t = null;
		for (int i = 0; i < fldCount; ++i)
		{
			t =v.get(i);
			tblNode = new DefaultMutableTreeNode(v.get(i));
            hdsNode.add(tblNode);
			initHDSFieldItems(tblNode, (JetUHDSTable)t);

		}
       return hdsNode;

	}

	
	public static SimpleTreeNode covertJTreeNodeToSimpleNode(DefaultMutableTreeNode node)
	{
		// Only nodes holding a JetUDBTreeNode are converted, with the resource name as text. Any
		// other node gives null.
		Object obj = node.getUserObject();
		SimpleTreeNode parent = null;
		if (obj instanceof JetUDBTreeNode)
		{
			String text = ((JetUDBTreeNode)obj).getResourceName();
			parent = new SimpleTreeNode(null, text, obj);
			int childNum = node.getChildCount();
			SimpleTreeNode child = null;
			for (int i = 0; i < childNum; i++)
			{
				child = covertJTreeNodeToSimpleNode((DefaultMutableTreeNode)node.getChildAt(i));
				parent.insert(child, -1);
			}
			
		}
		return parent;
	}

	
	JetRptReportPanel  createHierReport(String owner, String orootname){ 
		JetRptReportPanel rptPane = new JetRptReportPanel();
		JetRptDataSource dataSource = new JetRptDataSource();
		
		// The queriable found under owner and root name is cast to a hierarchical data source.
		JetUHierDataSource hds = (JetUHierDataSource) catapi.apiUniverse.getQueriableByResourceName(owner, orootname);
		
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(hds);
		root = initHierDataSourceFieldItems(root, hds, false);
		
		Vector vec = new Vector(1);
		SimpleTreeNode node = covertJTreeNodeToSimpleNode(root);
		vec.add(node);
				
		JetRptHDSDataSource ds = new JetRptHDSDataSource(dataSource);
		
		ds.setRoots(vec);
		ds.fillTabsAndFlds();

		dataSource.setHDSDS(ds);
		rptPane.add(dataSource);	
		JetRptReportHeaderPanel rptHeadPane = new JetRptReportHeaderPanel();
		rptHeadPane.setEditable();
		rptHeadPane.label.set(rptHeadPane.getPrefix());
		JetRptPagePanel pagePanel = new JetRptPagePanel();
		pagePanel.setEditable();
		JetRptPageHeaderPanel pageHeaderPanel = new JetRptPageHeaderPanel();
		pageHeaderPanel.setEditable();
		pageHeaderPanel.label.set(pageHeaderPanel.getPrefix());
		pagePanel.add(pageHeaderPanel);
		// Groups and details from the data source go between the page header and the page footer.
		// Unlike createBlankReport, no panel is reshaped here.
		buildGroupPanels(ds.getGroups(), pagePanel);
		
	
		JetRptPageFooterPanel pageFooterPane = new JetRptPageFooterPanel();
	
		pageFooterPane.setEditable();
		pageFooterPane.label.set(pageFooterPane.getPrefix());
		JetRptReportFooterPanel rptFooterPane = new JetRptReportFooterPanel();
		rptFooterPane.setEditable();
		rptFooterPane.label.set(rptFooterPane.getPrefix());	
		pagePanel.add(pageFooterPane);		
		rptPane.add(rptHeadPane);
		rptPane.add(pagePanel);
		rptPane.add(rptFooterPane);		
		pw = pagePanel.getPageWidth();
		rptPane.createNamingSystem();
		JetObject.afterNewTree(rptPane);
	    rptPane.beforeSave();
	    return rptPane;
	}

	
	private void buildGroupPanels(Vector getGroups, JetRptPagePanel pagePanel) {
		// The groups vector must be null or start with a Vector, and an empty first list adds
		// nothing. A String at the top level is a detail branch, made parallel when there is more
		// than one top-level entry.
		if (getGroups != null && ((Vector)getGroups.elementAt(0)).size() > 0) {
			for (int i = 0; i < getGroups.size(); ++i) {
				JetRptBreakContainer cont = pagePanel;
				if (getGroups.elementAt(i) instanceof Vector) {
					Vector subgroup = (Vector)getGroups.elementAt(i);
					buildBranch(subgroup, cont, needsParallelPanels(getGroups), false);
				} else {
					if (getGroups.size() > 1) {
						JetRptParallelDetailPanel detailPane = new JetRptParallelDetailPanel();
						detailPane.setEditable();
						detailPane.branchName.set((String)getGroups.elementAt(i));
						detailPane.label.set(detailPane.label.get()+"("+detailPane.branchName.get().substring(detailPane.branchName.get().lastIndexOf('.') + 1)+")");
						cont.add(detailPane);
					} else {
						JetRptDetailPanel detailPane = new JetRptDetailPanel();
						detailPane.setEditable();
						cont.add(detailPane);
					}
				}
			}
		}
	}

	
	/**
	 * True when parallel panels are needed: more than one top-level entry, or more than one nested
	 * list inside the only entry.
	 */
	private boolean needsParallelPanels(Vector getGroups) {
		boolean result = false;
		if (getGroups.size() > 1) {
			return true;
		} else if (getGroups.size() > 0) {
			Vector subgroup = (Vector)getGroups.elementAt(0);
			int count = 0;
			for (int i = 0; i < subgroup.size(); ++i) {
				if (subgroup.elementAt(i) instanceof Vector) {
					count++;
					if (count > 1)
						return true;
				}
			}
		}
		return result;
	}


	/**
	 * Builds the group and detail panels for one branch list, recursively. A Vector element is a
	 * nested branch, a String is a detail branch name, and any other element is read as a
	 * GroupOption. A GroupOption opens a new group under cont and becomes the new cont, so later
	 * elements nest inside it.
	 */
	private void buildBranch(Vector subgroup, JetRptBreakContainer cont, boolean keepParallel, boolean isParallelDetail) {
		GroupOption prevOption = null;
		JetRptBreakContainer current = null;
		JetRptBreakContainer parent = null;
		// A list with more than two elements, or a parallel caller, switches this list and
		// everything below it to parallel panels.
		if (keepParallel || subgroup.size() > 2) {
			isParallelDetail = true;
		}
		for (int i = 0; i < subgroup.size(); ++i) {
			if (subgroup.elementAt(i) instanceof Vector) {
				// The nested list hangs under the group reached so far in this loop, not under the
				// container this call started with.
				buildBranch((Vector)subgroup.elementAt(i), cont, (keepParallel || subgroup.size() > 2), isParallelDetail);
			} else if (subgroup.elementAt(i) instanceof String) {
				if (cont instanceof JetRptPagePanel || (cont instanceof JetRptGroupPanel && !(cont instanceof JetRptParallelGroupPanel))) {
					parent = cont;
				} else if (cont instanceof JetRptParallelGroupPanel) {
					String branchName = (String)subgroup.elementAt(i);
					// A detail belongs to a parallel group when its branch name equals the group's
					// branch or extends it after a dot. "a.b" matches branches "a.b" and "a.b.c"
					// but not "a.bc".
					if (branchName.equals(((JetRptParallelGroupPanel)cont).branchName.get()) || branchName.startsWith(((JetRptParallelGroupPanel)cont).branchName.get()+".")) {
						parent = cont;
					} else {
						// climb up to the container whose branch holds this detail
						cont = (JetRptBreakContainer)cont.getParent();
						// The climb stops at the first ancestor with a matching branch, or at the
						// page panel, which takes any detail.
						while (cont != null) {
							if (cont instanceof JetRptPagePanel || ((String)subgroup.elementAt(i)).equals(((JetRptParallelGroupPanel)cont).branchName.get()) || ((String)subgroup.elementAt(i)).startsWith(((JetRptParallelGroupPanel)cont).branchName.get()+".")) {
								parent = cont;
								break;
							}
							cont = (JetRptBreakContainer)cont.getParent();
						}
					}
				}
				if (isParallelDetail) {
					JetRptParallelDetailPanel detailPane = new JetRptParallelDetailPanel();
					detailPane.setEditable();
					detailPane.branchName.set((String)subgroup.elementAt(i));
					// The label suffix is the last dotted segment of the branch name, so branch
					// "orders.lines" gives "(lines)".
					detailPane.label.set(detailPane.getPrefix()+"("+detailPane.branchName.get().substring(detailPane.branchName.get().lastIndexOf('.') + 1)+")");
					parent.add(detailPane);
				} else {
					JetRptDetailPanel detailPane = new JetRptDetailPanel();		
					detailPane.setEditable();
					parent.add(detailPane);
				}
			} else {
				prevOption = (GroupOption)subgroup.elementAt(i);
				if (keepParallel) {
					current = new JetRptParallelGroupPanel();
					((JetRptParallelGroupPanel)current).branchName.set(prevOption.branchName);
					isParallelDetail = true;
				} else {
					current = new JetRptGroupPanel();
				}
				JetRptGroupHeaderPanel groupHeader = new JetRptGroupHeaderPanel();
				groupHeader.setEditable();
				groupHeader.label.set(groupHeader.getPrefix() + "(" + prevOption.sortBy + ")");
				current.add(groupHeader);
				setGroupOption((JetRptGroupPanel)current, prevOption);
				cont.add(current);
				cont = current;
			}
		}
		// A footer is added only when the list ends inside a parallel group. It goes to the last
		// group created in this call and is labelled with the last GroupOption's sortBy.
		if (cont instanceof JetRptParallelGroupPanel) {
			JetRptGroupFooterPanel groupFooterPane = new JetRptGroupFooterPanel();
			groupFooterPane.setEditable();
			groupFooterPane.label.set(groupFooterPane.getPrefix() + "(" + prevOption.sortBy + ")");
			current.add(groupFooterPane);
		}
	}


    /*
     * Checks whether the object can be placed in the section of a report with a
     * hierarchical data source, comparing the branch paths of the object and the
     * section.
     */

    String checkBranchPath(JetObject pobj, JetRptSection pSection)
    {
        JetObject root = JetObject.getRoot(pSection);
        JetRptDataSource rds = null;
        JetRptHDSDataSource hdsds = null;
        JetUUniverse univ = null;
        Vector vt = null;
        String result = "";

        if (root instanceof JetRptReportPanel)
        {
            rds = ((JetRptReportPanel) root).getDataSource();
            hdsds = rds.getHDSDS();
            univ = rds.getUniverse();
        }

        // Only hierarchical data sources are checked; otherwise the empty result lets the object
        // be placed anywhere.
        if (hdsds != null)
        {
            String fromNode = null;
            // fromNode is the branch path of the object's data: the deepest path among a formula's
            // referenced fields, or the path mapped to a plain field. It stays null for any other
            // object type.
            if (pobj instanceof JetRptDBField)
            {
                if (((JetRptDBField) pobj).beFormula())
                {
                    fromNode = formulaBranchPath(rds, (JetUFormula) univ.getResourceByName(rds.sourceName.get(), rds.uQueryName.get(),
                            ((JetRptDBField) pobj).getFldName()));
                }
                else
                    // from node up to root
                    fromNode = (String) hdsds.getFields().get(((JetRptDBField) pobj).columnName.getDispName());
            }
            else if (pobj instanceof JetUHDSField)
                fromNode = (String) hdsds.getFields().get(((JetUHDSField) pobj).getResourceName());
            else if (pobj instanceof JetUFormula)
                fromNode = formulaBranchPath(rds, (JetUFormula) pobj);

            // Sections not listed below keep the empty path, and since every path starts with "",
            // the final prefix check then passes.
            String toNode = "";
            if (pSection instanceof JetRptParallelDetailPanel)
                toNode = ((JetRptParallelDetailPanel) pSection).branchName.get();
            else if ((pSection instanceof JetRptGroupHeaderPanel || pSection instanceof JetRptGroupFooterPanel) && (pSection.getParent() instanceof JetRptParallelGroupPanel))
                toNode = ((JetRptParallelGroupPanel) pSection.getParent()).branchName.get();
            else if (pSection instanceof JetRptGroupHeaderPanel || pSection instanceof JetRptGroupFooterPanel || pSection instanceof JetRptReportFooterPanel || pSection instanceof JetRptReportHeaderPanel)
            {
                // Header and footer sections take their branch from the first database field child
                // only; the break below stops at that child, so later fields are not compared.
                for (int i = 0; i < pSection.getChildren().size(); i++)
                {
                    Object cobj = pSection.getChildren().get(i);
                    if (cobj instanceof JetRptDBField)
                    {
                        JetUResourceEntity rs = rds.getResourceByName(((JetRptDBField) cobj).getFldName());
                        if (rs instanceof JetUFormula)
                        {
                            String forumula = formulaBranchPath(rds, (JetUFormula) rs);
                            result = checkInsertPath(fromNode, forumula);
                            if (!result.equals(""))
                                return result;
                        }
                        else if (rs instanceof JetUHDSField)
                        {
                            String fields = (String) hdsds.getFields().get(((JetUHDSField) rs).getResourceName());
                            result = checkInsertPath(fromNode, fields);
                            if (!result.equals(""))
                                return result;
                        }
                        break;
                    }
                }
            }

            if (pobj instanceof JetRptCTCrossTab)
            {
                for (int i = 0; i < vt.size(); i++)
                {
                    if (((String) vt.elementAt(i)).startsWith(toNode) || toNode.startsWith((String) vt.elementAt(i)))
                        return "";
                }
                return "can not insert";
            }
            return checkConditionPath(fromNode, toNode);
        }
        return "";
    }


    /**
     * Returns "can not insert" when neither path is a prefix of the other and the
     * first one is not blank, otherwise an empty string.
     * 
     * @param pFrom
     * @param pTo
     * @return
     */
    String checkInsertPath(String pFrom, String pTo)
    {
        // A blank source path always passes. For example, "x/y" against "x" passes in either
        // order, while "x/y" against "x/z" fails.
        if (!(pFrom.trim().length() == 0 || pFrom.startsWith(pTo) || pTo.startsWith(pFrom)))
            return "can not insert";
        return "";
    }


    // deepest branch path among the fields referenced by the formula
    String formulaBranchPath(JetRptDataSource rds, JetUFormula pformula)
    {
        // Keeps the longest path that extends the one found so far; a path on a sibling branch is
        // ignored, so the result depends on reference order. For example, references mapped to
        // "a", "a/b" and "a/c" give "a/b". A formula with no references gives "".
        JetUUniverse universe = rds.getUniverse();
        JetRptHDSDataSource hdsds = rds.getHDSDS();

        Vector refTable = pformula.getRefDbFld();
        Hashtable map = hdsds.getFields();

        String node = "";
        for (int i = 0; i < refTable.size(); i++)
        {
            JetUResourceEntity rs = universe.getResourceByName(rds.sourceName.get(), rds.uQueryName.get(), (String) refTable.elementAt(i));
            String name = rs.getResourceName();
            // The first non-empty path seeds node; later ones may only deepen it.
            if (node.length() > 0)
            {
                String fromNode = (String) map.get(name);
                if (fromNode.length() > node.length() && fromNode.startsWith(node))
                    node = fromNode;
            }
            else
                node = (String) map.get(name);
        }
        return node;
    }


    /**
     * Returns "condition error" when neither path is a prefix of the other and
     * the first one is not blank, otherwise an empty string.
     * 
     * @param pFrom
     * @param pTo
     * @return
     */
    String checkConditionPath(String pFrom, String pTo)
    {
        // Same prefix rule as checkInsertPath, but reports "condition error".
        if (!(pFrom.trim().length() == 0 || pFrom.startsWith(pTo) || pTo.startsWith(pFrom)))
            return "condition error";
        return "";
    }


    /**
     * Whether the object's data source is hierarchical.
     * 
     * @param pObj
     * @return
     */
    boolean isHierarchical(JetObject pObj)
    {
        // A report panel answers from its own data source; any other object is looked up through
        // its report set DataSet and must be a JetRptObject.
        if (JetObject.getRoot(pObj) instanceof JetRptReportPanel)
        {
            if (((JetRptReportPanel) JetObject.getRoot(pObj)).getDataSource().getHDSDS() != null)
                return true;
            return false;
        }
        else
        {
            return ReportTools.getDataSet((JetRptObject) pObj).isHDS();
        }
    }


    public ObjectInfo getObjectInfo(String handle)
    {
        JetObject jetobj = getObj(handle);
        Hashtable ht = new Hashtable();

        // An unknown handle returns null with the error set.
        if (jetobj != null)
        {
            ht = jetobj.getProperties();

            ObjectInfo oinfo = new ObjectInfo();
            oinfo.setProperties(ht);
            return oinfo;
        }
        else
            setError("getObjectInfo(" + handle + ") void handle.");
        return null;
    }


    /**
     * give an object handle and modified properties name, return other properties
     * which need to be changed.
     */
    public String[] getChangedByFields(String objhandle, String propertyname)
    {
        clearMsg();
        JetObject jetObject = getObj(objhandle);
        Vector v = null;
        String[] ret = null;

        if (jetObject != null)
        {
            v = new Vector();
            try
            {
                // Any exception from the lookup is dropped; v is still the empty vector, so the
                // caller gets an empty array and no error message.
                v = findChangedByFields(jetObject, propertyname);
            }
            catch (Exception e)
            {
            }
            ret = new String[v.size()];
            v.copyInto(ret);
            return ret;
        }
        else
            setError("getChangedByFields(\"" + objhandle + "\", \"" + propertyname + "\")" + ": void handle");
        // An unknown handle also yields an empty array, but with the error set.
        return new String[0];
    }


    public float getMinSectionHeight(String handle)
    {
        // Stays -1 when the handle is unknown or is not a section; the reason goes to setError.
        float height = -1;
        int maxlimit = 0;
        JetObject jetobj = getObj(handle);
        if (jetobj != null)
        {
            if (jetobj instanceof JetRptSection)
            {
                Vector children = ((JetRptSection) jetobj).getChildren();
                int children_count = children.size();
                // Scans children from last to first and keeps the lowest bottom edge, y plus
                // height, in pixels. For example, children at y=10 with height 30 and at y=50 with
                // height 5 give 55. An empty section gives 0, and every child must be a
                // JRObjectTemplate or the cast fails.
                while (--children_count >= 0)
                {
                    int limit = 0;
                    JRObjectTemplate template = (JRObjectTemplate) children.elementAt(children_count);
                    limit = template.y.get() + template.height.get();
                    maxlimit = (limit > maxlimit) ? limit : maxlimit;
                }

                switch (getUnit())
                {
                case 1: // CM
                    height = (float) Unit.convertPixelToCentimeter(maxlimit);
                    break;
                case 2: // PX
                    height = maxlimit;
                    break;
                // Inch is both the explicit choice and the fallback for any unit code other than 1
                // or 2.
                case 0: // INCH

                default:
                    height = (float) Unit.convertPixelToInch(maxlimit);
                    break;
                }
            }
            else
            {
                setError("getMinSectionHeight(\"" + handle + "\"): Illegal handle. [" + handle + "] is not a section. ");
            }
        }
        else
        {
            setError("getMinSectionHeight(\"" + handle + "\"): Illegal handle [" + handle + "]. ");
        }
        return height;
    }


    /**
     * The data set of an object of a report; a report and its body lie in no data container and
     * give the data set the report's objects use, else null.
     */
    private DataSet dataSetOf(JetObject obj)
    {
        DataSet ds = ReportTools.getDataSet((JetRptObject) obj);
        if (ds == null && !getReport(obj.getQualifyName()).getUsedDataSet().isEmpty())
            ds = (DataSet) getReport(obj.getQualifyName()).getUsedDataSet().get(0);
        return ds;
    }

    /**
     * Summaries valid for the object's query.
     * 
     * @return
     */
    private Vector summariesOf(JetObject pobj)
    {
        Vector vector = null;

        // A report inside a report set takes its summaries from the universe through its DataSet;
        // a report panel uses its own data source. Anything else gets an empty vector.
        if (getReport(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = dataSetOf(pobj);
            if (ds == null)
                setError(pobj.getQualifyName() + " uses no data set.");
            else
                vector = JetUUniverse.GetCurrentUniverse().getDatabase(ds.getDataSourceName()).getAllSumsValidToQuery(ds.getQueryName());
        }
        else if (getReportPanel(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = getReportPanel(pobj.getQualifyName()).getDataSource().getSummariesInCurQuery();
        }
        else
            return new Vector();
        return vector;
    }


    /**
     * Fields of the object's query.
     * 
     * @return
     * @throws InvalidEntityException
     * @throws UserException
     */
    private Vector fieldsOf(JetObject pobj) throws CannotFindQuery, UserException, InvalidEntityException
    {
        Vector vector = null;
        // Same source choice as summariesOf, but returns the query's fields.
        if (getReport(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = ReportTools.getDataSet((JetRptObject) pobj);
            vector = JetUUniverse.GetCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName()).getFields();
        }
        else if (getReportPanel(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = getReportPanel(pobj.getQualifyName()).getDataSource().getAllColumnsInCurQry();
        }
        else
            return new Vector();
        return vector;
    }


    /**
     * getFormula
     * 
     * @param pobj
     * @return
     */
    private Vector formulasOf(JetObject pobj)
    {
        Vector vector = null;

        // Same source choice as summariesOf, but returns the formulas valid to the query.
        if (getReport(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = dataSetOf(pobj);
            if (ds == null)
                setError(pobj.getQualifyName() + " uses no data set.");
            else
                vector = JetUUniverse.GetCurrentUniverse().getDatabase(ds.getDataSourceName()).getAllFomulasValidToQuery(ds.getQueryName());
        }
        else if (getReportPanel(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = getReportPanel(pobj.getQualifyName()).getDataSource().getAllFomulasInCurQuery();
        }
        else
            return new Vector();

        return vector;
    }


    /**
     * Names of the formulas, summaries and fields whose SQL type matches the
     * given property.
     * 
     * @param pobj
     * @param propertyName
     * @return
     * @throws InvalidEntityException
     * @throws UserException
     */
    Vector findChangedByFields(JetObject pobj, String propertyName) throws CannotFindQuery, InvalidEntityException, UserException
    {
        // Result order is formulas, then summaries, then database fields. The break in each inner
        // loop adds a name at most once per entity, even if several SQL types match.
        Vector v = new Vector();
        Vector vector = new Vector();
        Vector vt = formulasOf(pobj);
        int count = 0;

        count = vt == null ? 0 : vt.size();
        JetProperty property = pobj.nameToProperty(propertyName);
        if (property != null)
        {
            int[] matchingSqlType = property.getMatchingSqlType();
            // formulas
            for (int i = 0; i < count; i++)
            {
                JetUFormula formula = (JetUFormula) vt.elementAt(i);
                DbColDesc desc = formula.getColDesc();

                if (desc != null)
                {
                    int sqlType = desc.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(formula.getResourceName());
                            break;
                        }
                    }
                }
            }

            vt = groupSummariesOf(pobj);
            count = vt == null ? 0 : vt.size();
            // summaries
            for (int i = 0; i < count; i++)
            {
                JetUSummary summary = (JetUSummary) vt.elementAt(i);
                DbColDesc desc = summary.getColDesc();

                if (desc != null)
                {
                    int sqlType = desc.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(summary.getResourceName());
                            break;
                        }
                    }
                }
            }

            vt = fieldsOf(pobj);
            count = vt.size();
            // database fields
            for (int i = 0; i < count; i++)
            {
                Object entity = vt.elementAt(i);
                // Only database fields are matched; other entities in the query's field list are
                // skipped.
                if (!(entity instanceof JetUDBField))
                    continue;
                else
                {
                    JetUDBField resourceEntity = (JetUDBField) entity;
                    int sqlType = resourceEntity.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(((JetUResourceEntity) entity).getResourceName());
                            break;
                        }
                    }
                }
            }
        }
        else
            setError("getChangedByFields(\"" + pobj.getQualifyName() + "\", \"" + propertyName + "\")" + ": void propertyName");
        return vector;
    }


    /**
     * Summaries grouped by the group field of the object's enclosing group panel.
     * 
     * @param pobj
     * @return
     */
    Vector groupSummariesOf(JetObject pobj)
    {
        String field = groupByOf(pobj);
        Vector vt = summariesOf(pobj);

        int count = vt.size();
        /** Remove the Vector unused fields **/
        while (--count >= 0)
        {
            JetUSummary summary = (JetUSummary) vt.elementAt(count);
            if (!GuiUtil.areEqualIgnoreCase(field, summary.getGroupByFld()))
                vt.removeElement(summary);
        }
        return vt;
    }


    /**
     * Group-by field of the nearest enclosing group panel, or null.
     * 
     * @param pobj
     * @return
     */
    String groupByOf(JetObject pobj)
    {
        JetObject oRet = pobj;
        String field = null;

        // Starts at pobj itself, so a group panel passed in is its own answer; null when no
        // ancestor is a group panel.
        while (oRet != null && !(oRet instanceof JetRptGroupPanel))
            oRet = (JetObject) oRet.getParent();
        if (oRet != null)
            field = ((JetRptGroupPanel) oRet).groupBy.get();
        return field;
    }


    /**
     * Gets the parent of the designer object with the given handle.
     */
    @Override
    public String getParent(String handle)
    {
        clearMsg();
        JetObject jetObj = getObj(handle);
        JetObject o = null;
        String s = null;
        if (jetObj != null)
        {
            // A missing parent is only reported as a message; an unknown handle sets an error.
            // Both return null.
            o = (JetObject) jetObj.getParent();
            if (o != null)
                s = o.getQualifyName();
            else
                setError("getparent(" + handle + "): this object did not have parent.");
        }
        else
            setError("getparent(" + handle + "): void handle.");
        return s;
    }


    public ChartLabelInfo getChartLabel(String handle)
    {
        clearMsg();

        JetObject obj = getObj(handle);

        // Both chart platform classes are read the same way. Only North, West and South labels are
        // reported, the location match is case-sensitive, and when two labels share a location the
        // later child wins. A missing location leaves its handle and text null.
        if (obj != null && obj instanceof jet.report.chart.JetRptChartPlatform)
        {
            Vector children = ((jet.report.chart.JetRptChartPlatform) obj).getChildren();
            String northHandle = null;
            String northText = null;
            String westHandle = null;
            String westText = null;
            String southHandle = null;
            String southText = null;

            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof jet.report.chart.JetRptChartLabel)
                {
                    jet.report.chart.JetRptChartLabel label = (jet.report.chart.JetRptChartLabel) o;
                    if (label.location.get().equals("North"))
                    {
                        northHandle = label.getInstName();
                        northText = label.text.get();
                    }
                    else if (label.location.get().equals("West"))
                    {
                        westHandle = label.getInstName();
                        westText = label.text.get();
                    }
                    else if (label.location.get().equals("South"))
                    {
                        southHandle = label.getInstName();
                        southText = label.text.get();
                    }
                }
            }
            return new ChartLabelInfo(northHandle, northText, westHandle, westText, southHandle, southText);
        }
        else if (obj != null && obj instanceof JetRptChartPlatform)
        {
            Vector children = ((JetRptChartPlatform) obj).getChildren();
            String northHandle = null;
            String northText = null;
            String westHandle = null;
            String westText = null;
            String southHandle = null;
            String southText = null;

            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetRptChartLabel)
                {
                    JetRptChartLabel label = (JetRptChartLabel) o;
                    if (label.location.get().equals("North"))
                    {
                        northHandle = label.getInstName();
                        northText = label.text.get();
                    }
                    else if (label.location.get().equals("West"))
                    {
                        westHandle = label.getInstName();
                        westText = label.text.get();
                    }
                    else if (label.location.get().equals("South"))
                    {
                        southHandle = label.getInstName();
                        southText = label.text.get();
                    }
                }
            }
            return new ChartLabelInfo(northHandle, northText, westHandle, westText, southHandle, southText);
        }
        else
            setError("getChartLabel(" + handle + "): void handle.");
        return null;
    }


    /**
     * QueryIsHierQuery
     * 
     * @param pDs_name
     * @param pq_name
     * @return
     */
    private boolean isHierQuery(String pDs_name, String pq_name)
    {
        JetUQueriable uquery = catapi.apiUniverse.getQueriableByResourceName(pDs_name, pq_name);
        // A query that cannot be found counts as not hierarchical.
        if (uquery != null && uquery instanceof JetUHierDataSource)
            return true;
        return false;
    }


    /**
     * get datasource from a report panel.
     * 
     * @param handle - the handle of reportPanel.
     * @return
     */
    JetRptDataSource getReportDataSource(String handle)
    {
        JetObject jobject = getObj(handle);
        // Null for an unknown handle, for an object that is not a report panel, or for a panel
        // without a data source.
        if (jobject != null && jobject instanceof JetRptReportPanel)
        {
            JetRptReportPanel panel = (JetRptReportPanel) jobject;
            JetRptDataSource datasource = panel.getDataSource();
            if (datasource != null)
                return datasource;
        }
        return null;
    }


    // position of the chart's group among the report's group panels (1-based), 0 if none
    public int getChartPosition(String handle)
    {
        clearMsg();
        JetObject obj = getObj(handle);

        if (obj != null && obj instanceof JetRptChartPlatform)
        {
            JetRptSection psection = (JetRptSection) ((JetRptChartPlatform) obj).getParent();
            int type = getObjectType(psection.getQualifyName());
            // charts in the report header or footer belong to no group
            if (type == 3 || type == 4)
                return 0;
            JetRptSection section = (JetRptSection) ((JetRptChartPlatform) obj).getParent();
            Vector groupVector = getReportPanel(obj.getQualifyName()).getGroupPanels();
            // Outside the header and footer, the chart's section must sit directly in a
            // JetRptGroupPanel, or this cast fails.
            String key = ((JetRptGroupPanel) section.getParent()).groupBy.get();

            // Returns the 1-based index of the first group panel whose group-by field equals the
            // chart's group, ignoring case. For example, panels grouped by "Region" then "City",
            // with the chart under "City", give 2; no match gives 0.
            for (int i = 0; i < groupVector.size(); i++)
            {
                if (key.equalsIgnoreCase(((JetRptGroupPanel) groupVector.elementAt(i)).groupBy.get()))
                    return i + 1;
            }
        }
        else
            setError("getChartLabel(" + handle + "): void handle.");
        return 0;
    }


    /**
     * check whether the chart type is 3D
     * 
     * @param chartType
     * @return
     */
    public static boolean is3DChart(int chartType)
    {
        // Only the first element of the mapped list is tested, and bits 12 to 15 must equal
        // exactly 1. For example, 0x1005 is 3D, while 0x2005 and 0x0005 are not.
        int t = ((Integer) mapChartType(chartType).get(0)).intValue();
        return (t & 0xf000) == 0x1000; // 0001 0000 0000 0000
    }


    public boolean isReportExist(String reportSetName)
    {
        String str = getReportHandle(reportSetName);
        File rs_file = new File(getReportFileName(str));
        // True when the handle is already loaded or the report set file exists on disk.
        return handles.get(str) != null || rs_file.exists();
    }


    public String createReportSet(String reportSetName) throws DesignerErrorException
    {
        clearMsg();

        checkUser();
        // Both conditions must hold before anything is created; otherwise C() runs and the message
        // in A is both set and thrown.
        if (!S || !BuildDefaultUniverse())
        {
            this.C();
            setError(A);
            throw new DesignerErrorException(A);
        }

        String handle = getReportHandle(reportSetName);
        File rs_file = new File(getReportFileName(handle));
        // Drops any message left by the checks above on the success path, so only the existence
        // test below can report.
        clearMsg();
        // A report set counts as existing if its handle is live in memory or its file is on disk,
        // the same test isReportExist uses.
        if (handles.get(handle) != null || rs_file.exists())
        {
            String err = "createReportSet(\"" + reportSetName + "\"): ReportSet " + reportSetName + " has existed in current catalog.";
            setError(err);
            throw new DesignerErrorException(err);
        }

        JetRptReportSet jetrs = (JetRptReportSet) new CreateRptSetActionBuilder(handle, null, catapi.apiUniverse, handle).build().doAction().get(0);

        if (jetrs != null)
        {
            // The instance name is set before the qualify name is read, and the set is registered
            // under that qualify name together with handles for its children.
            jetrs.setInstName(reportSetName);
            handle = jetrs.getQualifyName();
            handles.put(handle, jetrs);
            createHandles(jetrs, handle);
            openReportHandle = handle;

            return handle;
        }

        // Reached only when the builder yields null; no error is set in that case.
        return null;
    }


    /**
     * add a report into reportset.
     * 
     * @param parent - the parent node. is a qualify name.
     * @param name - the name of the new report want to add.
     * @return String - the qualify name of new report.
     */
    public String addReport(String parent, String name) throws DesignerErrorException
    {
        clearMsg();

        JetObject obj = getObj(parent);
        if (obj != null && obj instanceof JetRptReportSet)
        {
            JetRptReportSet rs = (JetRptReportSet) obj;

            // Report names must be unique within the set; a duplicate throws rather than returning
            // null.
            if (rs.getReport(name) != null)
            {
                String err = "addReport(\"" + parent + "," + name + "\"): Report" + name + " has existed in current reportset .";
                setError(err);
                throw new DesignerErrorException(err);
            }

            JetRptReport jetReport = null;
            jetReport = (JetRptReport) new CreateReportActionBuilder(name, null).build().doAction().get(0);
            if (jetReport != null)
            {
                jetReport.setInstName(name);
                // The report is inserted into the set before its qualify name is read and
                // registered as a handle.
                new InsertReportActionBuilder(obj, jetReport).build().doAction();
                jetReport.setReportset(rs);
            }

            if (jetReport != null)
            {
                String handle = jetReport.getQualifyName();
                handles.put(handle, jetReport);
                createHandles(jetReport, handle);// creating children (sub handles)

                return handle;
            }
        }
        else
        {
            String err = "addReport(\"" + parent + "," + name + "\"): void reportset handle " + parent;
            setError(err);
            throw new DesignerErrorException(err);
        }
        return null;
    }


    /**
     * add a dataset in reportset.
     * 
     * @param reportsethandle
     *            String
     * @param dataSourceName
     *            String
     * @param queryPath
     *            String
     * @param dsInstanceName
     *            String
     * @param params
     *            String
     * @param dsKind
     *            int
     * @return String
     */

    public String addDataset(String reportsethandle, String dataSourceName, String queryPath, String dsInstanceName, String params, int dsKind) throws DesignerErrorException
    {
        clearMsg();

        JetObject obj = getObj(reportsethandle);
        if (obj != null && obj instanceof JetRptReportSet)
        {
            JetRptReportSet rs = (JetRptReportSet) obj;

            // Dataset instance names must be unique within the set; a duplicate throws.
            if (rs.getDataSet(dsInstanceName) != null)
            {
                String err = "addDataset(\"" + reportsethandle + "," + dataSourceName + "," + queryPath + "," + dsInstanceName + "," + params + "\"): DataSet " + dsInstanceName
                        + " has existed in current reportset .";
                setError(err);
                throw new DesignerErrorException(err);
            }

            JetRptDataSet dataset = null;

            // The builder takes its parameters positionally in this order: catalogName, data source name,
            // query path, then params; dsKind picks the kind of dataset.
            String[] paramstab = new String[4];
            paramstab[0] = catalogName;
            paramstab[1] = dataSourceName;
            paramstab[2] = queryPath;
            paramstab[3] = params;

            dataset = (JetRptDataSet) new CreateDataSetActionBuilder(dsKind, paramstab).build().doAction().get(0);

            if (dataset != null)
            {
                dataset.setInstName(dsInstanceName);
                new AddDataSetActionBuilder(obj, dataset).build().doAction();
            }

            if (dataset != null)
            {
                String handle = dataset.getQualifyName();
                handles.put(handle, dataset);
                createHandles(dataset, handle);// creating children(sub handle)
                return handle;
            }
        }
        else
        {
            String err = "addDataset(\"" + reportsethandle + "," + dataSourceName + "," + queryPath + "," + dsInstanceName + "," + params + "\"): void reportset handle "
                    + reportsethandle;
            setError(err);
            throw new DesignerErrorException(err);
        }
        // Null here means the builder produced no dataset; no error is set.
        return null;
    }


    /**
     * bind dataset for report.
     * 
     * @param reportHandle
     *            - handle of report.
     * @param dataSetHandle
     *            - handle of dataSet.
     * @return boolean
     */
    public boolean setDataset(String reportHandle, String dataSetHandle) throws DesignerErrorException
    {
        clearMsg();

        // Both handles are checked, and the second must be a JetRptDataSet; the binding itself is
        // the "dataSet" reference property, so its result is returned.
        JetObject repObj = getObj(reportHandle);
        if (repObj == null)
        {
            String err = "setDataset(\"" + reportHandle + "," + dataSetHandle + "\"): void report obj handle " + reportHandle;
            setError(err);
            throw new DesignerErrorException(err);
        }

        JetObject dsObj = getObj(dataSetHandle);
        if (dsObj != null && dsObj instanceof JetRptDataSet)
        {
            return setReference(reportHandle, "dataSet", dataSetHandle);
        }
        else
        {
            String err = "setDataset(\"" + reportHandle + "," + dataSetHandle + "\"): void data set obj handle " + dataSetHandle;
            setError(err);
            throw new DesignerErrorException(err);
        }
    }

       /**
	 * dataset 级的前过滤API
	 */
	public boolean setDatasetBLFilter(String handle ,BLFilterInformation filter)
		throws jet.api.DesignerErrorException
	{		
		clearMsg();		
		jet.controls.JetObject obj = getObj(handle);
		if(obj == null || !(obj instanceof JetRptDataSet)){
			String msg = "setDatasetBLFilter(\"" + handle + "," + filter + "\"): "
				+ "void data set obj handle " + handle;
			setError(msg);			
			throw new DesignerErrorException(msg);
		}
		try{		
			// The filter's name, display name, description and expression are copied into an
			// IExpressionInfo. A ConditionException from the data set is wrapped in a
			// DesignerErrorException.
			IExpressionInfo info = new IExpressionInfo();
			info.setName(filter.getName());
			info.setDisplayName(filter.getDisplayName());
			info.setDescription(filter.getDescription());
			info.setIExp(filter.getIExpression());
			try{
				((JetRptDataSet)obj).setPreIExpression(info);
			}catch(ConditionException ex2){
				throw new DesignerErrorException(ex2);		
			}
		}catch(Exception ex){
			return true;
		}
		return true;
		 			            
	}

	public BLFilterInformation getDatasetBLFilter(String handle)
		throws jet.api.DesignerErrorException
	{		
		clearMsg();		
		jet.controls.JetObject obj = getObj(handle);
		if(obj == null || !(obj instanceof JetRptDataSet)){
			String msg = "getDatasetBLFilter(\"" + handle + "\"): "
				+ "void data set obj handle " + handle;
			setError(msg);			
			throw new DesignerErrorException(msg);
		}
		// With no pre-expression on the data set, an empty BLFilterInformation is returned, not
		// null.
		BLFilterInformation ret = new BLFilterInformation();
		try{		
			IExpressionInfo info = ((JetRptDataSet)obj).getPreIExpressionWithName(false);
			if(info != null){
				ret.setName(info.getName());
				ret.setDisplayName(info.getDisplayName());
				ret.setDescription(info.getDescription());
				ret.setIExpression(info.getIExp());			
			}
		}catch(ConditionException ex2){
			throw new DesignerErrorException(ex2);		
		}		
		return ret ;		
	}

	/**
	 * 从一个ReportSet中删除一个report对象.
	 * @param sessionHandle reportSet的handle
	 * @param name report的名字
	 * @return boolean
	 */

	public boolean deleteReport(String sessionHandle,
			String name)
			throws jet.api.DesignerErrorException
	{
		checkUser();
		// When S is false, nothing is deleted and A is recorded as the error.
		if(S)
		{				
			JetObject obj=getObj(sessionHandle);
			if(!(obj instanceof JetRptReportSet))
			{
				String msg = "deleteReport(\"" + sessionHandle + "," + name + "\"): "
				+ "void reportset handle " + sessionHandle;
				setError(msg);
				return false;
			}
			JetRptReportSet rs=(JetRptReportSet)obj;
			/*
			 * 删除后reportSet中要保留一个report，因此要做一个判断。
			 */
			String[] reportNames=rs.getAllReportsName();
			// A report set must keep at least one report, so deleting the only remaining report is
			// refused. The name match uses equals and is case-sensitive.
			if (reportNames!=null&&reportNames.length==1&&reportNames[0].equals(name))
			{
				setError("deleteReport(\"" + sessionHandle + "," + name + "\"):ReportSet must contain a report object.");
				return false;
			}				
			JetRptReport report = rs.getReport(name);				
			if(report == null || !(report instanceof JetRptReport)){
				String msg = "deleteReport(\"" + sessionHandle + "," + name + "\"): "
				+ "void reportset handle " + sessionHandle;
				setError(msg);
				return false;					
			}
			// The path is read and the handles of the report and its descendants are removed
			// before the remove action runs, while the report is still in the set.
			String path=((JetObject)report).getQualifyName();				
			handles.remove(path);
			destroyHandles((JetContainable)report,path);
			new RemoveReportActionBuilder(rs, report).build().doAction();
			return true;
		}
		else {
			// 添加出错信息
			setError(A);
			return false;
		}

	}

    public String getCatalogName() {
        return catalogName;
    }



	/**
	 * 在报表中插入表.
	 * @param reportHandle
	 * @param tableTemplate
	 * @return String
	 * @throws DesignerErrorException 
	 */
	public String insertTable(String reportHandle,TableTemplateInfo tableTemplate)
	throws DesignerErrorException
	{
		return insertTable(reportHandle,tableTemplate,false);		
	}

	public double getTableWidth(
		String reportHandle,
		TableTemplateInfo tableTemplate)
	{
		clearMsg();
		JetRptReport rpt = getReport(reportHandle);
		
		jet.reportLogic.objectInfo.TableInfo infoModel = null;
		double ret = 0;
		if(rpt != null){
			infoModel = toTableInfo(tableTemplate,rpt.getReportset().getDataSet(tableTemplate.getDataSet()));			
			
			int w = infoModel.getTableWidth();
			if(unit == 2){
				ret = w;
			}else if(unit == 0){
				ret = Unit.convertUnitToInch(w);
			}else{
				ret = Unit.convertUnitToCentimeter(w);
			}
			
		}						
		return ret;		
		
	}

	public String insertTable(
		String reportHandle,
		TableTemplateInfo tableTemplate,
		boolean middle)
		throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetRptReport rpt = getReport(reportHandle);
		
		jet.controls.JetObject tableAttachingPlace = null; 
		
		if(rpt != null){
			tableAttachingPlace = getObj(reportHandle);
		}
		
		JetRptNewTable table;

		if (tableAttachingPlace!=null&&rpt != null)
		{						
			jet.reportLogic.objectInfo.TableInfo info =
				toTableInfo(tableTemplate,rpt.getReportset().getDataSet(tableTemplate.getDataSet()));
			
			int width = 0;
			
			// When middle is true, width stays 0 and both width sources are skipped.
			if(!middle){
				if(tableTemplate.getWidth() > 0){
					width = convertInchToUnit(tableTemplate.getWidth());					
				}else{						
					String wStr = ((jet.controls.JetNumber)(tableAttachingPlace.nameToProperty("Width"))).toUnitString();
					width = Integer.parseInt(wStr);
					if(width < 0){
						width = 0;
					}									
				}					
			}				
			info.setWidth(width);						
			table = (JetRptNewTable) new CreateTableActionBuilder(info).build().doAction().get(0);							
			try {				
				new InsertOtherObjectActionBuilder(
						rpt,
						tableAttachingPlace,
						table,
						getDefaultIndex(reportHandle),
						0,
						0,
						middle).build().doAction();
				//Designer下的handles添加新建的表项
				applyDataFormat(table);
				// After insertion, the table is registered under its qualified name together with
				// handles for its contents, and that path is returned as the new handle.
				String path = table.getQualifyName();
				handles.put(path, table);
				createHandles(table, path);
				
				return path;					
			} catch (Exception e) {
				setError(e);
				return null;						
			}				
		}
		if (rpt == null)
			setError("insertTable(\"" + reportHandle + "\"): void report handle " + reportHandle);
		return null;
	}

	private jet.reportLogic.objectInfo.TableInfo toTableInfo(
			TableTemplateInfo tableTemplate,
			JetRptDataSet ds)
	{
		jet.reportLogic.objectInfo.TableInfo infoModel = null;
		try {
			Vector vecTableInfo = new Vector();

			Vector vec = tableTemplate.getChildren();			
			//设置children中的信息
			for (int j = 0; j < vec.size(); j++) {
				if (vec.elementAt(j)instanceof TableGroupInfo) {
					jet.reportLogic.objectInfo.GroupInfo myGroupInfo =
						toGroupInfo((TableGroupInfo) (vec.elementAt(j)),ds);				
					vecTableInfo.add(myGroupInfo);
				} else if (vec.elementAt(j)instanceof TableDetailInfo) {
					jet.reportLogic.objectInfo.DetailInfo myDetailInfo =
						toDetailInfo((TableDetailInfo) (vec.elementAt(j)),ds);
					vecTableInfo.add(myDetailInfo);
				}
			}

			//设置表信息
			infoModel =
				new jet.reportLogic.objectInfo.TableInfo(
						ds,
						null,						
						toHeaderInfo(tableTemplate.getHeaderInfo(),ds, true),
						toFooterInfo(tableTemplate.getFooterInfo(),ds),											
						vecTableInfo,
						tableTemplate.isHorizontal());
			infoModel.setHeight(convertInchToUnit
					(tableTemplate.getHeight()));
			infoModel.setWidth(convertInchToUnit
					(tableTemplate.getWidth()));
			infoModel.setStyleInherit(tableTemplate.isStyleInherit());
			infoModel.setInheritDataSet(tableTemplate.isInheritDataSet());
			infoModel.setAlignSummaryVertically(tableTemplate.isAlignSummaryVertically());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoModel;
	}

	private jet.reportLogic.objectInfo.GroupInfo toGroupInfo(
			TableGroupInfo tableGroupInfo,
			DataSet ds
	)
	{		
		jet.reportLogic.objectInfo.GroupInfo myGroupInfo =
			new jet.reportLogic.objectInfo.GroupInfo(tableGroupInfo.getBLName(),
					tableGroupInfo.getGroupFieldName(),
					tableGroupInfo.getSortType(),
			null);
		if (tableGroupInfo.getHeaderInfos().size()>0)
		{
			Vector headers = tableGroupInfo.getHeaderInfos();
			Vector headerInfo=new Vector();
			for (int i=0;i<headers.size();i++)
			{
				try {
	                    headerInfo.add(
	                            toHeaderInfo(
	                                    (TableHeaderFooterInfo)
	                                    headers.elementAt(i), ds, false)
	                    );
	            }
				catch(Exception ex)
				{
					setError(ex);
				}				
			}
			myGroupInfo.setHeaderInfos(headerInfo);
		}
		if (tableGroupInfo.getFooterInfos().size()>0)
		{
			Vector footers = tableGroupInfo.getFooterInfos();
			Vector footerInfo=new Vector();
			for (int i=0;i<footers.size();i++)
			{
				try {
	                    footerInfo.add(
	                                    toFooterInfo(
	                                            (TableHeaderFooterInfo)
	                                            footers.elementAt(i),ds));
	            }
				catch(Exception ex)
				{
					setError(ex);
				}				
			}
			myGroupInfo.setFooterInfos(footerInfo);
		}
		if (tableGroupInfo.getSortInfos().size()>0)
		{
			Vector sorts = tableGroupInfo.getSortInfos();
			Vector sortInfo=new Vector();
			for (int i=0;i<sorts.size();i++)
			{
				try {
	                    sortInfo.add(
	                                 toSortInfo(
	                                            (SortInfo)
	                                            sorts.elementAt(i)));
	            }
				catch(Exception ex)
				{
					setError(ex);
				}				
			}
			myGroupInfo.setSortInfos(sortInfo);
		}
		if (tableGroupInfo.getGroupFilterInfos().size()>0)
		{
			Vector filters = tableGroupInfo.getGroupFilterInfos();
			Vector filterInfo=new Vector();
			for (int i=0;i<filters.size();i++)
			{
				try {
	                    filterInfo.add(
	                                    toFilterInfo(
	                                            (FilterInfo)
	                                            filters.elementAt(i)));
	            }
				catch(Exception ex)
				{
					setError(ex);
				}				
			}
			myGroupInfo.setGroupFilterInfos(filterInfo);
		}
		if (tableGroupInfo.getAdvOption()!=null)
		{
			myGroupInfo.setAdvOption(
					toAdvanceOption(tableGroupInfo.getAdvOption()));
		}
		if (tableGroupInfo.getSpecOption()!=null)
		{
			myGroupInfo.setSpecOption(
					toSpecifieldOption(tableGroupInfo.getSpecOption()));
		}
		if(tableGroupInfo.getChildren().size() > 0){
			Vector vec = tableGroupInfo.getChildren();			
			//设置children中的信息
			Vector children = new Vector();
			// Nested children follow the same rule as the table level: groups recurse and details
			// are converted. Other types are dropped.
			for (int j = 0; j < vec.size(); j++) {
				if (vec.elementAt(j)instanceof TableGroupInfo) {
					jet.reportLogic.objectInfo.GroupInfo myChildGroupInfo =
						toGroupInfo((TableGroupInfo) (vec.elementAt(j)),ds);
				
					children.add(myChildGroupInfo);
				} else if (vec.elementAt(j)instanceof TableDetailInfo) {
					jet.reportLogic.objectInfo.DetailInfo myDetailInfo =
						toDetailInfo((TableDetailInfo) (vec.elementAt(j)),ds);
					children.add(myDetailInfo);
				}
			}
			myGroupInfo.setChildren(children);
		}
		myGroupInfo.setIndentGroupName(tableGroupInfo.isIndentGroup());
		// The indent interval comes in inches and is stored in units.
		myGroupInfo.setIndentSize(convertInchToUnit(tableGroupInfo.getIndentInterval()));
		return myGroupInfo;
	}


	private SpecifieldOption toSpecifieldOption(
			TableSpecifieldOption options)
	{
		Vector specifiedDescs = options.getSpecifieldDescs();
		Vector vecDes = new Vector();
		for (int i=0;i<specifiedDescs.size();i++)
		{
			vecDes.add(
					toSpecifieldDesc(
							(SpecifiedDes)specifiedDescs.elementAt(i)));
		}
		SpecifieldOption ret = 
			new SpecifieldOption(
				options.getOtherName(),vecDes);
		return ret;
	}

	private SpecifieldDesc toSpecifieldDesc(
			SpecifiedDes desc)
	{
		return new SpecifieldDesc(
				desc.getGroupName(),
				desc.getOperator(),
				desc.getOperands());
	}

	private AdvanceOption toAdvanceOption(
			TableAdvanceOption option)
	{
		AdvanceOption advopt = new AdvanceOption();
		advopt.setParameterNameForSelectN(option.getParameterName());
		advopt.setSelectN(option.getTopN());
		advopt.setOtherName(option.getOtherName());
		return advopt;
	}

	private jet.reportLogic.objectInfo.FilterInfo toFilterInfo(
			FilterInfo filter)
	{
		jet.reportLogic.objectInfo.FilterInfo info = 
			new jet.reportLogic.objectInfo.FilterInfo(filter.isNot(),
					filter.getFunction(),
					filter.getFieldName1(),
					filter.getFieldName2(),
					filter.getOperator(),
					filter.getValue(),
					filter.getMore());
		return info;
	}


	private jet.reportLogic.objectInfo.SortInfo toSortInfo(
			SortInfo sort)
	{
		jet.reportLogic.objectInfo.SortInfo info = 
			new jet.reportLogic.objectInfo.SortInfo(sort.getSortBy(),
					sort.getSortOrder());
		return info;
	}


	/**
	 * Converts a detail template. Widths and heights are converted from inches to units. If any
	 * display field fails, the stack trace is printed and null is returned.
	 */
	private DetailInfo toDetailInfo(
			TableDetailInfo detailInfo,
			DataSet ds)
	{
		DetailInfo detail = null;
		try {						
			Vector vecChildInfo = new Vector();
			Vector vec = detailInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++)
			{
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					toDisplayFieldInfo((DisplayFieldInfo) (vec.
					elementAt(i)),ds,false);			
				vecChildInfo.add(displayField);				
			}
			detail =
				new DetailInfo(
						vecChildInfo,
						convertInchToUnit(detailInfo.getWidth()),
						convertInchToUnit(detailInfo.getHeight()),
						detailInfo.isParallel(),
						detailInfo.isTileDetail(),
						detailInfo.isTileHorizontal());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return detail;
	}

	private HeaderInfo toHeaderInfo(
			TableHeaderFooterInfo headerInfo, DataSet ds, boolean isHeader)
	{
		HeaderInfo header = null;
		try {

			Vector vecChildInfo = new Vector();
			Vector vec = headerInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++) {				
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					toDisplayFieldInfo((DisplayFieldInfo)
						(vec.elementAt(i)), ds, isHeader);
				vecChildInfo.add(displayField);
			}

			header =
				new HeaderInfo(
						vecChildInfo,
						convertInchToUnit(headerInfo.getWidth()),
						convertInchToUnit(headerInfo.getHeight())
					);		
			header.setVerticalToDetail(headerInfo.isVerticalToDetail());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * Unlike the header conversion, footer fields are never flagged as titles.
	 */
	private FooterInfo toFooterInfo(
			TableHeaderFooterInfo footerInfo, DataSet ds)
	{
		FooterInfo footer = null;
		try {						
			Vector vecChildInfo = new Vector();
			Vector vec = footerInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++) {				
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					toDisplayFieldInfo((DisplayFieldInfo)
						(vec.elementAt(i)),ds,false);
				vecChildInfo.add(displayField);
			}			
			footer =
				new jet.reportLogic.objectInfo.FooterInfo(
						vecChildInfo,
						convertInchToUnit(footerInfo.getWidth()),
						convertInchToUnit(footerInfo.getHeight())
					);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return footer;
	}

	private jet.reportLogic.objectInfo.DisplayFieldInfo toDisplayFieldInfo(
			DisplayFieldInfo displayValue, 
			DataSet ds,
			boolean isTitle)
	{
		JetObject titleAttachingPlace = null;
		// A title attaching place is resolved only when a handle is given; otherwise null passes
		// to the field info.
		if(displayValue.getTitleAttachingPlace() != null){
			titleAttachingPlace = getObj(displayValue.getTitleAttachingPlace());
		}
		jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
			new jet.reportLogic.objectInfo.DisplayFieldInfo(
					displayValue.getBLName(),
					displayValue.getFieldName(),
					displayValue.getDisplayName(),
					titleAttachingPlace,
					convertInchToUnit(displayValue.getWidth()),
					convertInchToUnit(displayValue.getHeight()),
					convertInchToUnit(displayValue.getX()),
					convertInchToUnit(displayValue.getY())
					);
		displayField.setFieldType(displayValue.getFieldType());
		displayField.setTitle(isTitle);
		int sumFunction = -1;
		
		if(ds != null){
			
			boolean fromBl;
			// A non-empty BL name makes this a business-logic field: that name is the lookup key
			// and is mapped through getRefMappingName to the resource name. Otherwise the field
			// name is used directly.
			if(displayValue.getBLName() != null && displayValue.getBLName().length() > 0){
				fromBl = true;
			}else{
				fromBl = false;
			}
			DataSetLogic drv = ObjectLogicFactory.getDataSetLogic();
			String bName;
			if(fromBl){
				bName = displayValue.getBLName();			
			}else{
				bName = displayValue.getFieldName();
			}
			if(bName != null){
				Hashtable hs = null;
				// For field type 9 only the font face, font size and the two alignment properties
				// are copied from the dataset; every other type asks for all style properties.
				if(displayValue.getFieldType() == 9){
					 Vector types = new Vector(); 
					 types.add("FontFace");
					 types.add("FontSize");
					 types.add("HorizontalAlignment");
					 types.add("VerticalAlignment");
					 hs = drv.getFieldStyleProps(ds, bName, fromBl, types,false);
										 
				}else{
					hs = drv.getFieldStyleProps(ds, bName, fromBl, null,false);					
				}
				// ColumnName is dropped from the dataset style properties before they are applied
				// to the field.
				hs.remove("ColumnName");
				Hashtable properties = displayValue.getProperties();
				if(properties != null){
					// Caller properties are added after the dataset style properties, so a key
					// present in both takes the caller's value.
					hs.putAll(convertPropertiesToUnit(properties));
				}
				displayField.setProperties(hs);
				Hashtable ciMarks = displayValue.getControlByOtherSet();
				if(ciMarks != null){
					displayField.setMarks(ciMarks);
				}			
				String rName = null;
				if(fromBl){
					rName = ds.getRefMappingName(bName);
				}else{
					rName = bName;
				}
				JetUResourceEntity res = (JetUResourceEntity)ds.getResourceByName(rName);
				if(res != null){
					int type = res.getColDesc().getSqlType();
					// LONGVARBINARY 或 BLOB 类型的字段
					if(displayValue.getFieldType() == 10 
						&& (type == -4
							|| type == 2004)){
						displayField.setRenderType(3);
					}
				}
				if(fromBl){
					BLNode node = drv.getRefDataElement(ds,bName);
					// A referenced node with element type 5 is handled as a Measure. The field
					// then sums on the measure's mapped name with the measure's aggregate
					// function.
					if(node != null && node.getElementType() == 5){
						displayField.setSumOnFieldName(
						((Measure)node).getRefMappingName());
						displayField.setSummaryInfo(true,((Measure)node).getAggFunction(),null);
					}
				}
			}				
		}	
		return displayField;
	}

	private Hashtable convertPropertiesToUnit(Hashtable hs)
	{
		Hashtable ret = new Hashtable();
		Enumeration enu = hs.keys();
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			Object obj = hs.get(key);
			String value;
			// Double values are converted with convertInchToUnit and stored as strings. Every
			// other value must already be a String, or the cast throws ClassCastException. A new
			// table is returned and hs is left unchanged.
			if(obj instanceof Double){
				value = String.valueOf(convertInchToUnit(((Double)obj).doubleValue()));
			}else{
				value = (String)obj;
			}
			ret.put(key,value);
		}		
		return ret;
	}

	/**
	 * 在表中插入一列.
	 * @param reportHandle 表的handle
	 * @return 新建列的handle
	 * @throws jet.api.DesignerErrorException
	 */
	public String insertTableColumn(String reportHandle,
			int row,
			int col)
			throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = getReport(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
 			// A column is inserted only when getReport yields a report and the handle resolves to a
 			// JetRptNewTable; in every other case null is returned.
 			if(table != null && table instanceof JetRptNewTable){
				JetRptTableColumn column;
				try {
					column = (JetRptTableColumn) new InsertTableClmBuilder(rpt, table, row, col).build().doAction().get(0);								
					String path=column.getQualifyName();
					// The new column is registered under its qualified name, and createHandles
					// adds handles for its children.
					handles.put(path, column);	
					createHandles((JetContainable)column, path);
					return path;
				} catch (Exception e) {			
					setError(e);
					return null;
				}		
 			}						
		}
		return null;		
	}

	public String insertTableColumn(String reportHandle,
			int row,
			int col,
			String fieldRefName,
			String valueRefName,
			boolean up,
			boolean horizontal)
		throws jet.api.DesignerErrorException
	{
		clearMsg();
		
		JetRptReport rpt = getReport(reportHandle);
		
		JetObject table = null;
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				JetRptTableColumn column;
				try {		
					JetRptField field = null;
					// A field object is created only for a non-empty name; otherwise null is
					// passed to the builder for that slot.
					if(fieldRefName != null && fieldRefName.length() > 0){
						field = (JetRptField) new CreateFieldActionBuilder(
							26,null,null,0).build().doAction().get(0);
					}
					
					JetRptField valueField = null;
					if(valueRefName != null && valueRefName.length() > 0){				
						valueField = (JetRptField) new CreateFieldActionBuilder(
							37,null,null,0).build().doAction().get(0);
					}		

					column = (JetRptTableColumn) 
						new InsertTableClmBuilder(
							rpt,
							table,
							row,
							col,
							field,
							valueField,
							up,
							horizontal,
							horizontal).build().doAction().get(0);								
					String path= column.getQualifyName();
					handles.put(path, column);	
					createHandles((JetContainable)column, path);
					return path;
				} catch (Exception e) {			
					setError(e);
					return null;
				}		
 			}						
		}
		return null;		
	}


	/**
	 * 删除表中指定的列.
	 * @param reportHandle 表的handle
	 * @param cols 删除的列的实际位置
	 * @return boolean
	 */
	public boolean deleteTableColumns(String reportHandle, int[] cols)
	 throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = getReport(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {	
					String path=((JetRptNewTable)table).getQualifyName();			
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					new RemoveTableColumnsBuilder(rpt, table, cols).build().doAction();
					// The table's handles are dropped before the column removal and rebuilt after
					// it under the same path, so handles for columns and cells that changed are
					// regenerated from the new structure.
					handles.put(path, table);	
					createHandles((JetContainable)table, path);
					return true;
				} catch (Exception ex) {			
					setError(ex);
					return false;			
				}
 			}						
		}
		return false;
	}

	
	public boolean moveTableColumns(String reportHandle, int[] cols,int left,int top) throws DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = getReport(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {	
					String path=((JetRptNewTable)table).getQualifyName();			
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					// Same remove, act, re-register order as deleteTableColumns: the table keeps
					// its path while its child handles are rebuilt.
					new MoveTableColumnsBuilder(rpt, table, cols,left,top).build().doAction();
					handles.put(path, table);	
					createHandles((JetContainable)table, path);
					return true;
				} catch (Exception ex) {			
					setError(ex);
					return false;			
				} 
 			}						
		}
		return false;
	}

	
	public boolean mergeTableCells(String reportHandle,
			String[] tableCellHandles)
			throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = getReport(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {
					Vector v=new Vector();
					for(int i=0;i<tableCellHandles.length;i++)
					{
						JetObject obj=getObj(tableCellHandles[i]);
						// Handles that do not resolve to a JetRptTableCell are left out of v with
						// an error, and the loop goes on; canMergeTableCell then decides on the
						// full handle list.
						if(obj instanceof JetRptTableCell)
							v.add(obj);
						else setError("mergeTableCells(): void cells handle: ");
					}
					
					if (!canMergeTableCell(reportHandle,tableCellHandles))
					{
						setError("mergeTableCells(): void cells handle: ");
						return false;
					}
					// 合并后重新创建handles映射关系
					String path = ((JetRptNewTable)table).getQualifyName();
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					new MergeTableCellsBuilder(rpt, table,v).build().doAction();
					
					handles.put(path, table);
					createHandles((JetContainable)table,path);			
					
					return true;
				} catch (Exception ex) {	
					
					setError(ex);
					return false;			
				}
 			}						
			setError("mergeTableCells():"
					+ " void table handle: " + reportHandle);		
		}else{
			setError("mergeTableCells():"
					+ " void table handle: " + reportHandle);		
		}
		return false;
	}


    /**
     * Returns whether the given table cells can be merged. A handle that does not resolve to a
     * table cell is reported through setError but skipped, so the check still runs on the
     * remaining ids. Messages are not cleared first.
     */
    public boolean canMergeTableCell(String parentHandle, String[] cellHandle) {
        IntVector ids = new IntVector();
        JetObject parent = getObj(parentHandle);
        if (parent instanceof JetRptNewTable) {
            JetRptNewTable table = (JetRptNewTable) parent;
            for (int i = 0; i < cellHandle.length; i++) {
                JetObject obj = getObj(cellHandle[i]);
                if (obj instanceof JetRptTableCell) {
                    ids.addElement(((JetRptTableCell) obj).getId());
                } else {
                    this.setError("canMergeTableCell(): void cell handle: " + cellHandle[i]);
                }
            }
            // With no valid cell handles, an empty id list is passed on.
            return table.getTabular().isMergable(ids);
        }
        this.setError("canMergeTableCell(): void table handle: " + parentHandle);
        return false;
    }


    /**
     * Same rules as canMergeTableCell, using tabular cell ids and a frame parsed from the tabular
     * on every call.
     */
    public boolean canMergeTabularCell(String parentHandle, String[] cellHandle) {
        IntVector ids = new IntVector();
        JetObject parent = getObj(parentHandle);
        if (parent instanceof JetRptTabular) {
            JetRptTabular tabular = (JetRptTabular) parent;
            for (int i = 0; i < cellHandle.length; i++) {
                JetObject obj = getObj(cellHandle[i]);
                if (obj instanceof JetRptTabularCell) {
                    ids.addElement(((JetRptTabularCell) obj).getTabularCellId());
                } else {
                    this.setError("canMergeTabularCell(): void cell handle: " + cellHandle[i]);
                }
            }
            return tabular.parseTabularFrame().isMergable(ids);
        }
        this.setError("canMergeTabularCell(): void tabular handle: " + parentHandle);
        return false;
    }


    /**
     * A handle with a report that is not a JetRptNewTable returns false without setting an error.
     */
    public boolean hideTableColumn(String tableHandle, int columnId) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new HideTableColumnBuilder(report, target, columnId).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    return false;
                }
            }

        } else {
            this.setError("hideTableColumn(): void table handle: " + tableHandle);
        }

        return false;
    }


    /**
     * Builder failures are rethrown as DesignerErrorException. A non-table target returns false
     * with no error set.
     */
    public boolean resizeTable(String tableHandle, int rowCount, double tableStartX, double firstColWidth, boolean spaceBetweenCol) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new ResizeTableBuilder(report, target, rowCount,
                            tableStartX, firstColWidth, spaceBetweenCol, spaceBetweenCol).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    throw new DesignerErrorException(ex);
                }
            }
        } else {
            this.setError("resizeTable(): void table handle: " + tableHandle);
        }

        return false;
    }


    public boolean setTableColumnWidth(String tableHandle, int columnId, double columnWidth, boolean spaceBetween, boolean autoAdapt) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new ResizeTableClmWidthBuilder(report, target,
                            columnId, convertInchToUnit(columnWidth),
                            spaceBetween, autoAdapt, autoAdapt).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    throw new DesignerErrorException(ex);
                }
            }
        } else {
            this.setError("setTableColumnWidth(): void table handle: " + tableHandle);
        }

        return false;
    }


    private int convertInchToUnit(double width) {
        int result = 0;
        // 0: inches, 1: centimeters, 2: pixels
        switch (unit) {
            case 0:
                result = Unit.convertInchToUnit(width);
                break;
            case 1:
                result = Unit.convertCentimeterToUnit(width);
                break;
            case 2:
                // Pixel widths are truncated before conversion. For example, 12.9 is treated as 12
                // pixels.
                result = Unit.convertPixelToUnit((int) width);
                break;
            default:
                break;
        }

        return result;
    }



    /**
     * Failures are rethrown. Both invalid-handle branches set the same message.
     */
    public boolean pivotTable(String tableHandle, int startX, int mode) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject target = getObj(tableHandle);
            if (target != null && target instanceof JetRptNewTable) {
                try {
                    new PivotTableActionBuilder(report, target,
                            startX, mode).build().doAction();
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    throw new DesignerErrorException(ex);
                }
            } else {
                this.setError("pivotTable(): void table handle: " + tableHandle);

            }
        } else {
            this.setError("pivotTable(): void table handle: " + tableHandle);
        }

        return false;
    }


    /**
     * A null frontBaseline is sent to the builder as an empty string.
     */
    public String insertTableGroup(String tableHandle, String group, String field, String frontBaseline) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject table = getObj(tableHandle);
            if (table != null && table instanceof JetRptNewTable) {
                JetObject target = getObj(group);
                if (target != null && target instanceof JetRptTableGroup) {
                    try {
                        String oldTableKey = ((JetRptNewTable) table).getQualifyName();
                        // The key is read before the builder runs, so the table is registered
                        // again under that key even if the action changes its qualify name. Child
                        // handles are destroyed first because the group change rebuilds the
                        // table's contents.
                        handles.remove(oldTableKey);
                        destroyHandles(((JetRptNewTable) table), oldTableKey);
                        if (frontBaseline == null) {
                            frontBaseline = "";
                        }
                        // If the builder throws, nothing is put back: the table's handle stays
                        // removed and its child handles stay destroyed, and a
                        // DesignerErrorException is raised.
                        new AddTableGroupBuilder(report, table, target, frontBaseline, field).build().doAction();
                        handles.put(oldTableKey, table);
                        this.createHandles(((JetContainable) table), oldTableKey);
                        // Returns the group's qualify name, not the table's. An unknown or
                        // wrong-typed group handle falls through to null without setting an error.
                        return ((JetRptTableGroup) target).getQualifyName();
                    } catch (Exception ex) {
                        this.setError(ex);
                        throw new DesignerErrorException(ex);
                    }
                }
            } else {
                this.setError("insertTableGroup(): void table handle: " + tableHandle);
            }
        } else {
            this.setError("insertTableGroup(): void table handle: " + tableHandle);
        }

        return null;
    }


    public String removeTableGroup(String tableHandle, String group) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(tableHandle);
        if (report != null) {
            JetObject table = getObj(tableHandle);
            if (table != null && table instanceof JetRptNewTable) {
                JetObject target = getObj(group);
                if (target != null && target instanceof JetRptTableGroup) {
                    try {
                        String oldTableKey = ((JetRptNewTable) table).getQualifyName();
                        handles.remove(oldTableKey);
                        destroyHandles(((JetRptNewTable) table), oldTableKey);
                        // Same unregister, rebuild and register order as insertTableGroup. On
                        // success the table's own key is returned.
                        new RemoveTableGroupBuilder(report, table, target).build().doAction();
                        handles.put(oldTableKey, table);
                        this.createHandles(((JetContainable) table), oldTableKey);
                        return oldTableKey;
                    } catch (Exception ex) {
                        this.setError(ex);
                        throw new DesignerErrorException(ex);
                    }
                }
            } else {
                this.setError("removeTableGroup(): void table handle: " + tableHandle);
            }
        } else {
            this.setError("removeTableGroup(): void table handle: " + tableHandle);
        }

        return null;
    }


    private CrosstableInfo toCrosstableInfo(CrossTabInfo ctInfo, JetRptDataSet ds) {
        Vector rows = new Vector();
        Vector cols = new Vector();
        Vector aggs = new Vector();
        try {
            Vector clms = ctInfo.getColumnFldInfos();
            for (int i = 0; i < clms.size(); i++) {
                rows.add(this.toCTHdFldInfo((CTRowColFieldInfo) clms.elementAt(i), true));
            }

            clms = ctInfo.getRowFldInfos();
            for (int i = 0; i < clms.size(); i++) {
                cols.add(toCTHdFldInfo((CTRowColFieldInfo) clms.elementAt(i), false));
            }

            clms = ctInfo.getSummaryFldInfos();
            CTSpecialFldInfo special = null;
            for (int i = 0; i < clms.size(); i++) {
                if (clms.elementAt(i) instanceof CTSpecialFldInfo) {
                    special = (CTSpecialFldInfo) clms.elementAt(i);

                    // record the index of the field this special field refers to
                    for (int j = 0; j < clms.size(); j++) {
                        if (clms.elementAt(j) == special.aggField) {
                            special.order = j;
                            break;
                        }
                    }

                    // A must be set above before this call, because it is passed on as the last
                    // constructor argument.
                    aggs.add(toCTSpecialFldInfo(special));
                } else {
                    aggs.add(this.toCTSumFldInfo((CTAggFieldInfo) clms.elementAt(i)));
                }
            }
        } catch (Exception re) {
            this.setError("");
        }
        CrosstableInfo ct = new CrosstableInfo(null, ds, rows, cols, aggs, ctInfo.isHorizontal());
        // Height and width go through convertInchToUnit, so the same values are read in the unit
        // picked by I.
        ct.setHeight(convertInchToUnit(ctInfo.getHeight()));
        ct.setWidth(convertInchToUnit(ctInfo.getWidth()));
        ct.setBoundary(ctInfo.getBoundary());
        ct.setInheritDataSet(ctInfo.isInheritDataSet());
        ct.setStyleInherit(ctInfo.isStyleInherit());
        return ct;
    }


    /**
     * Builds the crosstab from ctInfo and inserts it into the parent at getDefaultIndex with
     * offset 0, 0. Returns the new crosstab's handle, or null with an error set. A failed insert
     * returns null after passing the exception to setError.
     */
    public String insertCrossTab(String parentHandle, CrossTabInfo ctInfo) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(parentHandle);
        if (report != null) {
            JetObject parent = getObj(parentHandle);
            if (parent != null) {
                // The data set is looked up by the name in ctInfo.
                JetRptDataSet ds = report.getReportset().getDataSet(ctInfo.getDataSet());
                // This runs outside the try, so a failure while creating the crosstab propagates
                // to the caller instead of returning null. get(0) needs the action to return at
                // least one object.
                JetRptCTCrossTab ct = (JetRptCTCrossTab) new CreateCrossTabActionBuilder(
                        toCrosstableInfo(ctInfo, ds)).build().doAction().get(0);
                if (ct != null) {
                    try {
                        new InsertOtherObjectActionBuilder(report, parent, ct, getDefaultIndex(parentHandle), 0, 0).build()
                                .doAction();
                        // The handle is taken only after the crosstab has been inserted into the
                        // parent and its tree nodes converted. After that, the crosstab and all
                        // its children are registered.
                        applyDataFormat(ct);
                        String newHandle = ct.getQualifyName();
                        this.handles.put(newHandle, ct);
                        this.createHandles(ct, newHandle);
                        String[] sums = this.getHandles(newHandle, 37);
                        JetObject tmp = null;
                        for (int i = 0; i < sums.length; i++) {
                            tmp = getObj(sums[i]);
                            // Only special aggregate fields whose function value is 0 get this
                            // percent format. All other summary fields keep their own format.
                            if (tmp instanceof JetRptCTAggSpecialField) {
                                if (((JetRptCTAggSpecialField) tmp).function.get() == 0) {
                                    ((JetRptCTAggSpecialField) tmp).format.set("###.##%");
                                }
                            }
                        }

                        return newHandle;
                    } catch (Exception ex) {
                        this.setError(ex);
                        return null;
                    }
                } else {
                    this.setError("insertCrossTab(): void CrossTab information: " + ctInfo);
                }
            } else {
                this.setError("insertCrossTab(): void parent object  handle: " + parentHandle);
            }
        } else {
            this.setError("insertCrossTab(): void parent object  handle: " + parentHandle);
        }

        return null;
    }


    private CTHdFldInfo toCTHdFldInfo(CTRowColFieldInfo pixel, boolean horizontal) {
        // Only the mapping name, label, fill color, sort order and business column name are carried over to the header field info.
        CTHdFldInfo inch = new CTHdFldInfo(pixel.mappingName, horizontal, pixel.label);
        inch.set_bgColor(pixel.fillColor);
        inch.set_sortOrder(pixel.sortOrder);
        inch.set_blColumnName(pixel.getBlName());
        return inch;
    }


    private CTSumFldInfo toCTSumFldInfo(CTAggFieldInfo pixel) {
        CTSumFldInfo unit = new CTSumFldInfo(pixel.mappingName,
                CTAggFieldInfo.AGG_NAMES[pixel.type], pixel.alias);
        unit.set_blColumnName(pixel.getBlName());
        return unit;
    }


    private jet.reportLogic.objectInfo.CTSpecialFldInfo toCTSpecialFldInfo(CTSpecialFldInfo pixel) {
        jet.reportLogic.objectInfo.CTSpecialFldInfo cm = new jet.reportLogic.objectInfo.CTSpecialFldInfo(pixel.mappingName,
                CTSpecialFldInfo.SPECIAL_NAMES[pixel.aggFunction], pixel.alias, pixel.rawType, pixel.breakPosition,
                pixel.referPosition, pixel.aggFunction, pixel.rowDirection, pixel.order);
        return cm;
    }


    public String insertCrossTabColumns(String crossTabHandle, CTRowColFieldInfo[] cols, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    // Every field is converted before any handle is touched. A bad field therefore
                    // fails while the crosstab's handles are still registered.
                    Vector tmp = new Vector(cols.length);
                    for (int i = 0; i < cols.length; i++) {
                        // Columns are converted with horizontal = true and rows with false. The
                        // same flags are used in insertCrossTabRows.
                        tmp.add(this.toCTHdFldInfo(cols[i], true));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    // index is passed to the builder unchecked. On failure, null is returned and
                    // the crosstab's handle stays removed.
                    new InsertCTColumnsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    public String insertCrossTabRows(String crossTabHandle, CTRowColFieldInfo[] rows, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    Vector tmp = new Vector(rows.length);
                    for (int i = 0; i < rows.length; i++) {
                        tmp.add(this.toCTHdFldInfo(rows[i], false));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new InsertCTRowsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    public String insertCrossTabAggregations(String crossTabHandle, CTAggFieldInfo[] aggs, int index) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    Vector tmp = new Vector(aggs.length);
                    for (int i = 0; i < aggs.length; i++) {
                        tmp.add(this.toCTSumFldInfo(aggs[i]));
                    }

                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new InsertCTAggregationsBuilder(report, parent, tmp, index).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    public String moveCrossTabAggregations(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {

        // indexes and targetIndex go to the builder unchecked. On failure, the crosstab's handle
        // stays removed and null is returned.
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTAggregationsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("moveCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("moveCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    public String moveCrossTabRows(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTRowsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    public String moveCrossTabColumns(String crossTabHandle, int[] indexes, int targetIndex) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetContainable) parent), oldTableKey);
                    new MoveCTColumnsBuilder(report, parent, indexes, targetIndex).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetContainable) parent), oldTableKey);
                    return oldTableKey;
                } catch (Exception ex) {
                    this.setError(ex);
                    return null;
                }
            } else {
                this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("insertCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return null;
    }


    /**
     * Returns true only after the builder finishes and the handles are rebuilt. Any exception
     * gives false, with the crosstab's handle left removed.
     */
    public boolean deleteCrossTabColumns(String crossTabHandle, int[] columns) throws DesignerErrorException {
        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTColumnsBuilder(report, parent, columns).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabColumns(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }


    /**
     * Same contract as deleteCrossTabColumns, applied to row indexes.
     */
    public boolean deleteCrossTabRows(String crossTabHandle, int[] rows) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTRowsBuilder(report, parent, rows).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabRows(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }


    /**
     * Same contract as deleteCrossTabColumns, applied to aggregation indexes.
     */
    public boolean deleteCrossTabAggregations(String crossTabHandle, int[] aggs) throws DesignerErrorException {

        clearMsg();
        JetRptReport report = getReport(crossTabHandle);
        if (report != null) {
            JetObject parent = getObj(crossTabHandle);
            if (parent != null && parent instanceof JetRptCTCrossTab) {
                try {
                    String oldTableKey = ((JetRptCTCrossTab) parent).getQualifyName();
                    handles.remove(oldTableKey);
                    destroyHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    new RemoveCTAggregationsBuilder(report, parent, aggs).build().doAction();
                    handles.put(oldTableKey, parent);
                    this.createHandles(((JetRptCTCrossTab) parent), oldTableKey);
                    return true;
                } catch (Exception ex) {
                    this.setError(ex);
                    return false;
                }
            } else {
                this.setError("deleteCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
            }
        } else {
            this.setError("deleteCrossTabAggregations(): void CrossTab object handle: " + crossTabHandle);
        }
        return false;
    }


	/**
	 * Sets the column header height of a CrossTab field group; h is in inches and is converted to
	 * report units first. It returns false on any failure. An invalid handle records an error
	 * message, and a builder exception goes to setError(e) instead of being thrown, unlike the tabular
	 * methods below.
	 */
	public boolean setCTColHeaderHeight(String handle, int fGroup, double h)
			throws DesignerErrorException {
		// The message is reset so a later setError reflects only this call.
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTClmheaderDBFieldHeightBuilder(report, obj, fGroup,
							this.convertInchToUnit(h)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTColHeaderHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTColHeaderHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Sets the row header width of a CrossTab field group; w is in inches. Failures return false
	 * as in setCTColHeaderHeight.
	 */
	public boolean setCTRowHeaderWidth(String handle, int fGroup, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTRowHeaderDBFieldWidthBuilder(report, obj, fGroup,
							this.convertInchToUnit(w)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTRowHeaderWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTRowHeaderWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Sets the height of the aggregate title at fIndex; h is in inches. Builder exceptions are
	 * passed to setError(e), not rethrown.
	 */
	public boolean setCTAggTitleHeight(String handle, int fIndex,
			double h) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggTitleHeightBuilder(report, obj, fIndex,
							this.convertInchToUnit(h)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTAggTitleHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggTitleHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Sets the width of the aggregate title at fIndex; w is in inches. Builder exceptions are
	 * passed to setError(e), not rethrown.
	 */
	public boolean setCTAggTitleWidth(String handle, int fIndex, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggTitleWidthBuilder(report, obj, fIndex,
							this.convertInchToUnit(w)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTAggTitleWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggTitleWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Sets the height of an aggregate field addressed by aggGroup and fGroup; h is in inches.
	 * Failures return false.
	 */
	public boolean setCTAggFieldHeight(String handle, int aggGroup,
			int fGroup, double h) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggFieldHeightBuilder(report, obj, aggGroup,
							fGroup, this.convertInchToUnit(h)).build().doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTAggFieldHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggFieldHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Sets the width of an aggregate field addressed by aggGroup and fGroup; w is in inches.
	 * Failures return false.
	 */
	public boolean setCTAggFieldWidth(String handle, int aggGroup,
			int fGroup, double w) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggFieldWidthBuilder(report, obj, aggGroup,
							fGroup, this.convertInchToUnit(w)).build().doAction();
					return true;
				} catch (Exception e) {
					setError(e);
				}
			} else
				setError("setCTAggFieldWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggFieldWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}


	/**
	 * Pivots a CrossTab. Unlike the setCT methods, a builder failure is rethrown as
	 * DesignerErrorException.
	 */
	public boolean pivotCrossTab(String handle) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					// The qualify name is read before the handles are dropped. The same name is
					// then reused to register the CrossTab and its children again.
					String qualifyName = ((JetRptCTCrossTab) obj).getQualifyName();
					// The CrossTab and its child handles are removed before the pivot and rebuilt
					// after it, because the pivot changes the children the old handles pointed at.
					handles.remove(qualifyName);
					this.destroyHandles((JetRptCTCrossTab) obj, qualifyName);
					new PivotCrossTabActionBuilder(report, obj).build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("pivotCrossTab(): void CrossTab object handle: "
						+ handle);
		} else
			setError("pivotCrossTab(): void CrossTab object handle: " + handle);
		return false;
	}


	/**
	 * Returns the qualify name of the new tabular, or null with an error message when the parent
	 * handle is invalid.
	 */
	public String insertTabular(String handle, String instName, int columnCount,
			int rowCount) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null) {
				// This runs outside the try, so an exception here reaches the caller unwrapped.
				JetRptTabular tabu = (JetRptTabular) new CreateTabulaActionBuilder(
						columnCount, rowCount).build().doAction().get(0);
				String qName = null;
				try {
					// A null or empty instName keeps the tabular's own default name.
					if (instName != null && instName.length() > 0)
						tabu.setInstName(instName);
					new InsertOtherObjectActionBuilder(report, obj, tabu,
							this.getDefaultIndex(handle), 0, 0).build().doAction();
					// The name is read only after the insert has succeeded, then registered
					// together with the new tabular's children.
					qName = tabu.getQualifyName();
					handles.put(qName, tabu);
					this.createHandles(tabu, qName);
					return qName;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("insertTabular(): void parent handle: " + handle);
		} else
			setError("insertTabular(): void parent handle: " + handle);
		return null;
	}


	/**
	 * Any builder failure is rethrown as DesignerErrorException.
	 */
	public boolean resizeTabular(String handle, int direction, double h,
			double w, boolean auto) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ResizeTabulaBuilder(report, obj, direction, h, w,
							auto).build().doAction();
					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("resizeTabular(): void tabular handle: " + handle);
		} else
			setError("resizeTabular(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * Adds a column to a tabular and rebuilds its handles.
	 */
	public boolean appendTabularColumn(String handle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					// Cell handles are dropped before the column is added and recreated after it,
					// so the registered handles match the new cell set.
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new AppendTabulaColumnBuilder(report, obj).build().doAction();

					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);

					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("appendTabularColumn(): void tabular handle: "
						+ handle);
		} else
			setError("appendTabularColumn(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * Adds a row to a tabular, with the same handle rebuild as appendTabularColumn.
	 */
	public boolean appendTabularRow(String handle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new AppendTabulaRowBuilder(report, obj).build().doAction();

					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);

					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("appendTabularRow(): void tabular handle: " + handle);
		} else
			setError("appendTabulaRow(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * w is the total width in inches.
	 */
	public boolean changeTabularWidth(String handle, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ChangeTabulaTotalWidthBuilder(report, obj,
							this.convertInchToUnit(w)).build().doAction();
					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("changeTabularWidth(): void tabular handle: " + handle);
		} else
			setError("changeTabularWidth(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * h is the total height in inches.
	 */
	public boolean changeTabularHeight(String handle, double h)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ChangeTabulaTotalHeightBuider(report, obj,
							this.convertInchToUnit(h)).build().doAction();
					return true;
				} catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("changeTabularHeight(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularHeight(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * The cell is passed to the builder by its tabular cell id, not by handle; w is in inches.
	 */
	public boolean changeTabularCellWidth(String handle, String cHandle,
			double w) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					try {
						new ChangeTabulaCellWidthBuilder(report, obj,
								((JetRptTabularCell) cell).getTabularCellId(),
								this.convertInchToUnit(w)).build()
								.doAction();
						return true;
					} catch (Exception e) {
						setError(e);
						throw new DesignerErrorException(e);
					}
				} else
					setError("changeTabularCellWidth(): void cell handle: "
							+ cHandle);
			} else
				setError("changeTabularCellWidth(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularCellWidth(): void tabular handle: " + handle);
		return false;
	}


	public boolean changeTabularCellHeight(String handle, String cHandle,
			double height) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// There is no try here, so builder exceptions reach the caller unwrapped and
					// are not passed to setError(e).
					new ChangeTabulaCellHeightBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId(),
							this.convertInchToUnit(height)).build()
							.doAction();
					return true;
				} else
					setError("changeTabularCellHeight(): void cell handle: "
							+ cHandle);
			} else
				setError("changeTabularCellHeight(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularCellHeight(): void tabular handle: " + handle);
		return false;
	}


	/**
	 * Invalid handles return false without setting an error message.
	 */
	public boolean deleteTabularColumn(String handle, String cHandle) {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// The handles are removed and recreated around the delete. The deleted
					// column's cells therefore get no new handles.
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new DeleteTabulaColumnBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId())
							.build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Invalid handles return false without setting an error message; builder exceptions are not
	 * wrapped.
	 */
	public boolean deleteTabularRow(String handle, String cHandle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new DeleteTabulaRowBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId())
							.build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * col and row are passed as given to the split builder, together with the cell's id.
	 */
	public boolean splitTabularCell(String handle, String cellHandle,
			int col, int row) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cellHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// The handles are destroyed before the try. If the split throws, they are not
					// recreated before the exception is rethrown.
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					try {
						new SplitTabulaBuilder(report, obj,
								((JetRptTabularCell) cell).getTabularCellId(),
								col, row).build().doAction();
						handles.put(qualifyName, obj);
						this.createHandles((JetContainable) obj, qualifyName);
						return true;
					} catch (Exception e) {
						setError(e);
						throw new DesignerErrorException(e);
					}
				} else
					setError("splitTabularCell(): void cell handle: "
							+ cellHandle);
			} else
				setError("splitTabularCell(): void tabular handle: " + handle);
		} else
			setError("splitTabularCell(): void tabular handle: " + handle);

		return false;
	}


	/**
	 * Returns the qualify name of the merged cell. It returns null when the tabular handle is
	 * invalid, when the merge is refused, or when an exception occurs.
	 */
	public String mergeTabularCells(String handle, String[] cellHandles)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = getReport(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					// Handles that do not resolve to a tabular cell are left out and only record
					// an error message. Whether the merge happens is decided by
					// canMergeTabularCell.
					Vector vCells = new Vector();
					for (int i = 0; i < cellHandles.length; i++) {
						JetObject cell = this.getObj(cellHandles[i]);
						if (cell instanceof JetRptTabularCell) {
							vCells.add(cell);
						} else
							setError("void cell handle");
					}
					if (this.canMergeTabularCell(handle, cellHandles)) {
						String qualifyName = ((JetRptTabular) obj).getQualifyName();
						handles.remove(qualifyName);
						this.destroyHandles((JetRptTabular) obj, qualifyName);
						// Cell ids come from the objects collected earlier, so no cell handle has
						// to be looked up after destroyHandles.
						IntVector cellIds = new IntVector();
						for (int i = 0; i < vCells.size(); i++) {
							cellIds.addElement(((JetRptTabularCell) vCells.get(i))
									.getTabularCellId());
						}
						new MergeTabulaCellsBuilder(report, obj,
								cellIds).build().doAction();
						// the merged cell is the one still attached to a parent
						JetRptTabularCell n = null;
						for (int i = 0; i < vCells.size(); i++) {
							if (((JetRptTabularCell) vCells.get(i)).getParent() != null) {
								n = (JetRptTabularCell) vCells.get(i);
								break;
							}
						}
						handles.put(qualifyName, obj);
						this.createHandles((JetContainable) obj, qualifyName);
						return n.getQualifyName();
					} else {
						setError("can not merge");
					}
				} catch (Exception e) {
					// Exceptions here are logged and end in a null return, not a throw.
					setError(e);
				}
			}
		} else
			setError("mergeTabularCells(): void tabular handle: " + handle);

		return null;
	}


	/**
	 * Returns an empty array, never null, when the handle is not a tabular; no error message is
	 * set.
	 */
	public String[] getTabularColumnCells(String handle, int columnIndex)
			throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();
		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			// true selects lookup by column; getTabularRowCells passes false for rows.
			Vector cells = ObjectLogicFactory.getTabularLogic()
					.getTabularCellsByRowOrColumnIndex((JetRptTabular) obj, true,
							columnIndex);
			for (int i = 0; i < cells.size(); i++) {
				sCells
						.add(((JetRptColumnGroup) cells.elementAt(i))
								.getQualifyName());
			}
		}
		String result[] = new String[sCells.size()];
		sCells.copyInto(result);
		return result;
	}


	/**
	 * Returns an empty array, never null, when the handle is not a tabular.
	 */
	public String[] getTabularRowCells(String handle, int rowIndex)
			throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();
		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			Vector cells = ObjectLogicFactory.getTabularLogic()
					.getTabularCellsByRowOrColumnIndex((JetRptTabular) obj, false,
							rowIndex);
			for (int i = 0; i < cells.size(); i++) {
				sCells
						.add(((JetRptColumnGroup) cells.elementAt(i))
								.getQualifyName());
			}
		}
		String result[] = new String[sCells.size()];
		sCells.copyInto(result);
		return result;
	}


	public String getTabularCell(String handle, int columnIndex,
			int rowIndex) throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();

		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			// The logic takes the row index before the column index, the reverse of this method's
			// parameter order.
			JetRptTabularCell cell = ObjectLogicFactory.getTabularLogic()
					.getTabularCellByRowAndColumnIndex((JetRptTabular) obj,
							rowIndex, columnIndex);
			if (cell != null) {
				return cell.getQualifyName();
			} else
				setError("incorrect row or column index");
		} else
			setError("void tabular handle ");

		return null;
	}


	/**
	 * A handle that is not a report returns null without an error message.
	 */
	public String insertPage(String reportHandle)
			throws DesignerErrorException {
		this.clearMsg();
		JetObject obj = this.getObj(reportHandle);
		if (obj != null && obj instanceof JetRptReport) {
			JetRptReport report = (JetRptReport) this.getObj(reportHandle);
			JetRptPagePanel pPagePanel = (JetRptPagePanel) new CreatePagePanelActionBuilder(
					true, true).build().doAction().get(0);
			try {
				new AddPagePanelActionBuilder(report, pPagePanel).build()
						.doAction();
				String handle = pPagePanel.getQualifyName();
				handles.put(handle, pPagePanel);
				Vector children = pPagePanel.getChildren();
				// Sections of the new page are set to the page width before their handles are
				// created.
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof JetRptSection) {
						((JetRptSection) children.get(i)).width.set(pPagePanel
								.getPageWidth());
					}
				}
				this.createHandles(pPagePanel, handle);
				return handle;
			} catch (Exception e) {
				setError(e);
				throw new DesignerErrorException(e);
			}
		}
		return null;
	}


	public boolean deletePage(String pageHandle)
			throws DesignerErrorException {
		// The page handle is removed only after the builder succeeds. The child handles are then
		// destroyed from the panel that the builder returned.
		this.clearMsg();
		JetRptReport report = getReport(pageHandle);
		if (report != null) {
			JetObject page = this.getObj(pageHandle);
			try {
				Object removed = new RemovePagePanelActionBuilder(report,
						page).build().doAction().get(0);
				handles.remove(pageHandle);
				this.destroyHandles((JetRptPagePanel) removed,
						pageHandle);
				return true;
			} catch (Exception e) {
				setError(e);
				throw new DesignerErrorException(e);
			}
		}
		return false;
	}


	/**
	 * This method inserts a pagebreaker into the object specified.
	 * @param group the handle of the object that receives the pagebreaker.
	 * @param targetHandle the handle of the reference object.
	 * @param insert the pagebreaker will insert before(true) or after(false) the targetHandle specified.
	 * @return the handle of the pagebreaker object created.
	 */
	public String insertPageBreak(String group, String targetHandle, boolean insert) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(group);
		if (report != null) {
			JetObject aGroup = getObj(group);
			if (aGroup != null) {
				// The breaker is created before the try block, so a failure during creation is not
				// wrapped.
				JetRptPageBreaker breaker =
					(JetRptPageBreaker) new CreateOtherObjectActionBuilder(18).build().doAction().get(
						0);
				// An unknown target handle gives null here. The following line then throws inside
				// the try block, and the caller gets a DesignerErrorException.
				JetObject target = getObj(targetHandle);
				try {
					// The index is relative to the target's own parent. A target at index 2 with
					// insert false places the breaker at index 3.
					int index = target.getParent().getChildren().indexOf(target);
					if (!insert)
						index++;
					new InsertPageControllerActionBuilder(report, aGroup, breaker, index).build().doAction();
					String handle = breaker.getQualifyName();
					handles.put(handle, breaker);
					return handle;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 * This method inserts the pagestart/pageend pair.
	 * @param startPage the handle of the page panel.
	 * @param targetHandle the handle of the object that receives the pair.
	 * @param above position value passed to the insert action.
	 * @param after position value passed to the insert action.
	 * @return the handles of the pagestart and pageend objects created.
	 */
	public String[] insertPageStartEnd(String startPage, String targetHandle, int above, int after) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(targetHandle);
		if (report != null) {
			JetObject target = getObj(targetHandle);
			if (target != null) {
				JetRptPagePanel startPageObj = (JetRptPagePanel) getObj(startPage);
				JetRptPageStart pageStart =
					(JetRptPageStart) new CreateOtherObjectActionBuilder(16).build().doAction().get(
						0);
				JetRptPageEnd pageEnd =
					(JetRptPageEnd) new CreateOtherObjectActionBuilder(17).build().doAction().get(0);
				try {
					Vector result =
						new InsertPageControllerActionBuilder(report, startPageObj, target, pageStart, pageEnd, above, after)
							.build()
							.doAction();
					String[] retValue = new String[2];
					// The action result holds the page end at index 0 (it is inserted first) and the page
					// start at index 1. Both are registered under their qualified names.
					retValue[0] = ((JetObject) result.elementAt(0)).getQualifyName();
					retValue[1] = ((JetObject) result.elementAt(1)).getQualifyName();
					handles.put(retValue[0], result.elementAt(0));
					handles.put(retValue[1], result.elementAt(1));
					return retValue;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		// Lookup failure returns an empty array rather than null.
		return new String[0];
	}


	/**
	 * This method deletes a page controller.
	 * @param controller the handle of the page controller.
	 * @return true if succedded ,otherwise return false.
	 */
	public boolean deletePageController(String controller) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(controller);
		if (report != null) {
			// The controller object is not null-checked. An unknown handle fails inside the remove
			// action and is rethrown as a DesignerErrorException.
			JetObject aController = getObj(controller);
			try {
				new RemovePageControllerActionBuilder(report, aController).build().doAction().get(0);
				// The handle is removed only after the remove action succeeds, so a failed removal
				// leaves it registered.
				handles.remove(controller);
				return true;
			}
			catch (Exception e) {
				setError(e);
				throw new DesignerErrorException(e);
			}
		}
		return false;
	}


	/**
	 * This method inserts a BandedObject
	 * into the report specified.
	 * @param report the report handle.
	 * @param header flag that the banded object has headers.
	 * @param footer flag that the banded object has footers.
	 * @param detail flag passed to the banded object creation.
	 * @return the handle of the banded object created.
*/
	public String insertBandedObject(String report, boolean header, boolean footer, boolean detail) throws DesignerErrorException {
		clearMsg();
		JetRptReport aReport = getReport(report);
		if (aReport != null) {
			JetObject parent = getObj(report);
			if (parent != null) {
				JetRptSectionObject aSectionObj = (JetRptSectionObject) new CreateSectionObjActionBuilder(header, footer, detail).build().doAction().get(0);
				try {

					new InsertSectionObjActionBuilder(aReport, parent, aSectionObj, getDefaultIndex(report), 0, 0).build().doAction();
					// Headers and footers are added to every section page panel after the section
					// object is inserted. Handles are created only after that, so the new header
					// and footer panels get handles too.
					applyDataFormat(aSectionObj);
					Vector subs = aSectionObj.getChildren();
					for (int i = 0; i < subs.size(); i++) {
						if (subs.get(i) instanceof JetRptSectionPagePanel) {
							if (header) {
								new AddHeaderOrFooterActionBuilder(aReport, (JetRptSectionPagePanel) subs.get(i), true).build().doAction();
							}
							if (footer) {
								new AddHeaderOrFooterActionBuilder(aReport, (JetRptSectionPagePanel) subs.get(i), false).build().doAction();
							}
						}
					}
					String group=aSectionObj.getQualifyName();
					handles.put(group, aSectionObj);
					createHandles(aSectionObj, group);
					return group;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 * This method deletes the banded object created.
	 * @param bandedObject the banded object handle that been created.
	 * @return true if succedded, otherwise return false.
	 */
	public boolean deleteBandedObject(String bandedObject) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(bandedObject);
		if (report != null) {
			JetObject sectionObj = getObj(bandedObject);
			if (sectionObj != null) {
				try {
					JetRptSectionObject deleted = (JetRptSectionObject) new RemoveSectionObjActionBuilder(report, sectionObj).build().doAction().get(0);
					// The handle is taken from the removed object's qualified name, not from the
					// argument, so it matches the name its handles were created under.
					String group=deleted.getQualifyName();
					handles.remove(group);
					destroyHandles(deleted,group);
					return true;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}


	/**
	 * This method insert a Group into the section object.
	 * @param  sectionObject  the sectionObject.
	 */
	public String insertSectionGroup(String sectionObject, GroupInfo group) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(sectionObject);
		if (report != null) {
			JetObject parent = getObj(sectionObject);

			if (parent != null) {
				try {
					JetRptGroupPanel newGroup =
						(JetRptGroupPanel) new CreateGroupPanelActionBuilder(group.getBLName(), group.getGroupBy()).build().doAction().get(
							0);
					setGroupOption(newGroup, group);
					Vector children = parent.getChildren();
					Object refObject = null; //reference targetObject
					if (parent instanceof JetRptSectionObject) {

						// The break leaves only the inner loop, so a match in a later page panel
						// replaces one found in an earlier page panel.
						for (int i = 0; i < children.size(); i++) {
							if (children.get(i) instanceof JetRptSectionPagePanel) {
								Vector sub_children = ((JetRptSectionPagePanel) children.get(i)).getChildren();
								for (int index = 0; index < sub_children.size(); index++) {
									if (sub_children.get(index) instanceof JetRptGroupPanel
										|| sub_children.get(index) instanceof JetRptDetailPanel) {
										refObject = sub_children.get(index);
										break;
									}
								}
							}
						}
					}
					else if (parent instanceof JetRptSectionPagePanel || parent instanceof JetRptGroupPanel) {

						for(int i=0;i<children.size();i++){
							if(children.get(i) instanceof JetRptGroupPanel || children.get(i) instanceof JetRptDetailPanel){
								refObject=children.get(i);
								break;
							}
						}
					}
					// If no group or detail panel was found, the reference stays null and is
					// passed as is.
					new InsertGroupPanelActionBuilder(report, refObject, newGroup).build().doAction();
					String id = newGroup.getQualifyName();
					handles.put(id, newGroup);
					createHandles(newGroup,id);
					return id;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 *
	 * This method deletes a Group from the report specified.
	 * @param group the group handle.
	 * @param detail flag passed to the remove action; when false the handles of the parent are rebuilt.
	 */
	public boolean deleteGroup(String group, boolean detail) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(group);
		if (report != null) {
			JetObject aGroup = getObj(group);
			if (aGroup != null) {
				try {
					// A handle that is not a group panel fails this cast inside the try block and
					// surfaces as a DesignerErrorException.
					JetContainable deleted = ((JetRptGroupPanel) aGroup).getParent();
					if (detail) {
						JetRptGroupPanel removed = (JetRptGroupPanel) new RemoveGroupPanelActionBuilder(report, aGroup, detail).build().doAction().get(0);
						handles.remove(group);
						destroyHandles(removed, group);

					}
					else {
						// When detail is false, the parent's handles are cleared before the
						// removal and rebuilt from the parent afterwards. Clearing first also
						// drops the handles of the group being removed while it is still a child;
						// rebuilding afterwards picks up whatever the removal left under the
						// parent.
						String parent=getParent(group);
						handles.remove(parent);
						destroyHandles(deleted, parent);
						JetRptGroupPanel removed = (JetRptGroupPanel) new RemoveGroupPanelActionBuilder(report, aGroup, detail).build().doAction().get(0);
						handles.put(parent, deleted);
						createHandles(deleted,parent);
					}
					return true;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}


	/**
	 * Returns -1 when the handle is unknown. A registered object must have a parent, otherwise
	 * this throws.
	 */
	public int getIndex(String handle) {
		JetObject aObj = getObj(handle);
		if (aObj != null) {
			return aObj.getParent().getChildren().indexOf(aObj);
		}
		return -1;
	}


	/**
	 * This method inserts detailPanel into the object specified.
	 * @param parent the handle of the parent object.
	 * @param refTarget the handle of the reference object.
	 * @param before true if insert before the reference object, otherwise after it.
	*/
	public String insertDetailPanel(String parent, String refTarget, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptDetailPanel detail =
						(JetRptDetailPanel) new CreateDetailPanelActionBuilder().build().doAction().get(0);
					// -1 is passed when the reference handle is unknown. Otherwise the reference's
					// index is used, plus 1 for insertion after it, so index 1 with before false
					// gives 2.
					int ref = -1;
					if (getObj(refTarget) != null) {
						ref = getIndex(refTarget);
						if (!before)
							ref++;
					}
					new InsertDetailPanelActionBuilder(report, parentObj, detail, ref).build().doAction();
					String id = detail.getQualifyName();
					handles.put(id, detail);
					createHandles(detail,id);
					return id;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 *
	 * This method deletes the detail panel from the report specified.
	 * @param detailPanel the handle of the detail panel to delete.
	* @return true if success,otherwise return false;
	 */
	public boolean deleteDetailPanel(String detailPanel) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(detailPanel);
		if (report != null) {
			JetObject detailObj = getObj(detailPanel);
			if (detailObj != null) {
				try {
					JetRptDetailPanel detail =
						(JetRptDetailPanel) new RemoveDetailPanelActionBuilder(report, detailObj).build().doAction().get(0);
					handles.remove(detailPanel);
					destroyHandles(detail,detailPanel);
					return true;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}


	/**
	 * This method inserts a section header panel.
	 */
	public String insertSectionHeaderPanel(String parent, String targetReference, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptSection section =
						(JetRptSection) new CreateOtherObjectActionBuilder(63).build().doAction().get(
							0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String id = section.getQualifyName();
					handles.put(id, section);
					createHandles(section, id);
					return id;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	public boolean deleteSectionHeaderPanel(String section) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(section);
		if (report != null) {
			JetObject sectionObj = getObj(section);
			if (sectionObj != null) {
				try {
					// The remove action takes a list of panels, so the single panel is wrapped in
					// one.
					Vector pagePanels = new Vector();
					pagePanels.add(sectionObj);
					new RemoveHeadersOrFootersActionBuilder(report, pagePanels).build().doAction();
					handles.remove(section);
					destroyHandles((JetRptSection) sectionObj, section);
					return true;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}


	public String insertSectionFooterPanel(String parent, String targetReference, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptSection section = (JetRptSection) new CreateOtherObjectActionBuilder(64).build().doAction().get(0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String id = section.getQualifyName();
					handles.put(id, section);
					createHandles(section, id);
					return id;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 * insert a sectionpanel object (type as specified).
	 * @param parent parent object
	 * @param targetReference the reference target object
	 * @param type the panel type; an unknown type inserts nothing and returns null.
	 * @param before if true, insert section before the targetReference, else insert after targetReference.
	 */

	public String insertSectionPanel(String parent, String targetReference, int type, boolean before) throws DesignerErrorException {
		clearMsg();

		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					// Types 79 and 80 create the same objects (63 and 64) as
					// insertSectionHeaderPanel and insertSectionFooterPanel.
					int id = -1;
					// maps the panel type to the section object type to create
					switch (type) {
						case 5 :
							id = 59;
							break;
						case 6 :
							id = 60;
							break;
						case 7 :
							id = 65;
							break;
						case 8 :
							id = 66;
							break;
						case 77 :
							id = 61;
							break;
						case 78 :
							id = 62;
							break;
						case 79 :
							id = 63;
							break;
						case 80 :
							id = 64;
							break;
						default :
							break;
					}
					// An unknown type returns before any object is created.
					if (id == -1)
						return null;
					JetRptSection section = (JetRptSection) new CreateOtherObjectActionBuilder(id).build().doAction().get(0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String result = section.getQualifyName();
					handles.put(result, section);
					createHandles(section, result);
					return result;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	public boolean deleteSectionFooterPanel(String section) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(section);
		if (report != null) {
			JetObject sectionObj = getObj(section);
			if (sectionObj != null) {
				try {
					Vector pagePanels = new Vector();
					pagePanels.add(sectionObj);
					new RemoveHeadersOrFootersActionBuilder(report, pagePanels).build().doAction();
					handles.remove(section);
					destroyHandles((JetRptSection) sectionObj, section);
					return true;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}


	/**
	 * This method inserts the specified field.
	 * @param parent the handle of the parent object.
	 * @param refField the referenced field.
	 * @param fieldID the field id.
	 * @param fieldType the field flag.
	 *@param startcolumn the start column of the field.
	 * @return the handle of the field created.
	 */
	public String insertField(String parent, String refField, String fieldID, int fieldType, int startcolumn) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject sectionObj = getObj(parent);
			if (sectionObj != null) {
				int id = -1;
				// maps the field flag to the field object type to create
				switch (fieldType) {
					case 10 :
						id = 37;
						break;
					case 11 :
					case 13 :
					case 14 :
						id = 26;
						break;
					case 15 :
						id = 31;
						break;
					case 17 :
					case 18 :
					case 19 :
					case 20 :
					case 21 :
					case 22 :
					case 23 :
					case 24 :
					case 25 :
					case 26 :
					case 27 :
					case 28 :
					case 29 :
					case 30 :
					case 61 :
						id = 30;
						break;
					case 57 :
						id = 26;
						startcolumn = 3;
						break;
					default :
						break;
				}
				// The field is created outside the try block, so a failure here reaches the caller
				// unwrapped. Flag 57 arrives with its start column forced to 3.
				JetRptField field = (JetRptField) new CreateFieldActionBuilder(id, fieldID, refField, startcolumn).build().doAction().get(0);
				if (id == 30) {
					// Flags 17 to 30 map to system field types 1 to 14, so flag 20 becomes type 4;
					// flag 61 is set to 16 directly.
					if (fieldType == 61) {
						((JetRptSystemField) field).fieldType.set(new Integer(16));
					}
					else
						// system field types are numbered from 1, starting at flag 17
						((JetRptSystemField) field).fieldType.set(new Integer(fieldType - 17 + 1));
				}
				try {
					new InsertOtherObjectActionBuilder(report, sectionObj, field, getDefaultIndex(parent), 0, 0).build().doAction();
					// Flag 10 gets no follow-up. Flags 11, 13, 14 and 15 have their node
					// converted, and system fields get a format derived from their flag.
					if (fieldType != 10) {
						if (fieldType == 15
							|| fieldType == 11
							|| fieldType == 13
							|| fieldType == 14) {
							applyDataFormat(field);
						}
						else if (id == 30) {
							((JetRptSystemField) field).format.set(getSystemFieldFormat(fieldType));
						}
					}
					// Only the field itself gets a handle; no handles are created for its
					// children.
					String result = field.getQualifyName();
					handles.put(result, field);
					return result;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	public String insertShape(String parent, Shape shape) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = getReport(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			// Hashtable rejects null values. A shape whose attach values are null throws
			// NullPointerException here, outside the try block.
			Hashtable props = new Hashtable();
			if (parentObj != null) {
				int flag;
				switch (shape.getShapeType()) {
					case 46 :
						flag = 41;
						break;
					case 47 :
						flag = 40;
						break;
					case 48 :
						flag = 43;
						// Corner factor and attach positions are converted from inches to units,
						// while the arc angles are passed unconverted. These casts require the
						// shape object to match its declared shape type.
						props.put("CornerFactor", new Integer(convertInchToUnit(((RoundBox) shape).getCornerFactor())));
						break;
					case 49 :
						flag = 42;
						break;
					case 50 :
						flag = 39;
						props.put("StartAngle", new Integer(((Arc) shape).getStartAngle()));
						props.put("ArcAngle", new Integer(((Arc) shape).getArcAngle()));

						break;
					default :
						// An unknown shape type records an error and returns null without creating
						// an object.
						this.setError("insertShape(): Illegal shape type: " + shape.getShapeType() + '.');
						return null;
				}

				props.put("TopAttach", shape.getTopAttach());
				props.put("BottomAttach", shape.getBottomAttach());
				props.put("TopAttachPosX", new Integer(convertInchToUnit(shape.getTopAttachX())));
				props.put("TopAttachPosY", new Integer(convertInchToUnit(shape.getTopAttachY())));
				props.put("BottomAttachPosX", new Integer(convertInchToUnit(shape.getBottomAttachX())));
				props.put("BottomAttachPosY", new Integer(convertInchToUnit(shape.getBottomAttachY())));

				// The shape object is created outside the try block, so creation failures are not
				// wrapped.
				JetRptGeometryObject newShape =
					(JetRptGeometryObject) new CreateOtherObjectActionBuilder(flag).build().doAction().get(0);
				try {
					new InsertShapeActionBuilder(report, parentObj, newShape, props).build().doAction();
					String result = newShape.getQualifyName();
					handles.put(result, newShape);
					return result;
				}
				catch (Exception e) {
					setError(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}


	/**
	 * set the report home path, and for the formula parsing to get resource based on this path.
	 * @param path the path that the packaged resources can be found.
	 */
	public void setReporthome(String path) {
		// The path is stored both on this instance and in the shared ReportEnv.homePath, so the
		// change affects every user of ReportEnv.
		SaveNoParseFml=path;
		ReportEnv.homePath=path;
	}


	/**
	 * to get the report home path.
	 * @return the path that the packaged resources can be found.
	 */
	public String getReporthome() {
		// Until setReporthome is called on this instance, the path comes from ReportEnv.
		if (SaveNoParseFml == null)
			return ReportEnv.getReportHome();
		return SaveNoParseFml;
	}


	/**
	 * set the dataSet for the specified object
	 * @param object the handle of the data container.
	 * @param dataSet the dataset name.
	 * @return true if success.
	 */
	public boolean bindDataSet(String object, String dataSet) {
		// This method never throws for lookup failures. Each failure records an error message and
		// returns false.
		clearMsg();
		boolean result = false;
		JetRptReport report = getReport(object);
		if (report != null) {
			JetObject obj = getObj(object);
			if (obj instanceof JetRptDataContainer) {
				// The dataset is looked up by name in the report set of the report that owns the
				// handle.
				JetRptDataSet DS = report.getReportset().getDataSet(dataSet);
				if (DS != null) {
					((JetRptDataContainer) obj).dataSet.setObject(DS);
					((JetRptDataContainer) obj).dataInherit.set(false);
					result = true;
				}
				else {
					setError("bindDataSet(): Illegal dataset name: " + dataSet + '.');
				}
			}
			else {
				setError("bindDataSet(): this object(" + object + ") is not a container.");
			}
		}
		else {
			setError("bindDataSet(): Illegal handle: " + object + '.');
		}
		return result;
	}


	/**
	 * Registers the object and its whole subtree under the object's qualified name.
	 */
	public String setObject(JetContainable object) {
		String handle = ((JetObject) object).getQualifyName();
		handles.put(handle, object);
		createHandles(object, handle);
		// The extra call runs only when add has been set.
		if (add != null) {
			holdReport(handle, userId);
		}
		return handle;
	}


/**
 * Builds a chart from chartInfo, adds the optional legend and labels, then inserts it under the
 * object for chartHandle. Returns the new qualified handle, or null after setting an error. The
 * handle must resolve to both an enclosing report and an object.
 */
public String insertChart(String chartHandle, ChartInfo chartInfo)
	throws DesignerErrorException {
		clearMsg();
		JetRptReport rpt=getReport(chartHandle);
		if(rpt==null){
			setError("insertChart(): void parent handle: "+chartHandle);
			return null;
		}
		JetObject jet = getObj(chartHandle);
		if(jet==null){
			setError("insertChart(): void parent handle: "+chartHandle);
			return null;
		}
		jet.report.chart.JetRptChartPlatform rc = null;
    	CreateChartActionBuilder builder =
	        new CreateChartActionBuilder(chartInfo.getDefinition(),
	        		toGroupInfo(chartInfo.getCategoryGroupInfo()),
	        		toGroupInfo(chartInfo.getSeriesGroupInfo()), null, false);
    	// The first object the create-chart action returns is taken as the chart. The label
    	// positions below are worked out from its iNWidth and iNHeight.
    	rc = (jet.report.chart.JetRptChartPlatform)builder.build().doAction().get(0);
    	rc.getPaper().resetDefault(rc);
    	rc.styleInherit.set(chartInfo.isStyleInherit());
    	
    	JetRptChartLegend legend = rc.getLegend();
    	if(legend != null){
    		legend.setEditable();
    		ChartLegendInfo chartLegendInfo = chartInfo.getChartLegendInfo();
    		if(chartLegendInfo != null){    
    			int unit = chartLegendInfo.position;	
    			// Codes outside 0 to 4 give placementName a null result, and that null is set
    			// as the placement.
    			legend.placement.set(placementName(unit));
				legend.iNX = -1;
				legend.iNY = -1;
				legend.iNHeight = -1;
				legend.iNWidth = -1;    			
				if(chartLegendInfo.name != null && chartLegendInfo.name.length() != 0){//instname
					legend.setInstName(chartLegendInfo.name);
				}
    		}	    
    	}
    	ChartLabelInfo chartLabelInfo = chartInfo.getChartLabelInfo();
    	if(chartLabelInfo != null){    
    		// When label info exists, all three labels are added. Text and geometry are set only
    		// when the matching text is non-null. Instance names are set only when non-empty.
    		JetRptChartLabel head = new JetRptChartLabel();
    		head.setEditable();
    		head.location.set("HeadNote");
			rc.add(head);
    		if(chartLabelInfo != null){    		
    			if(chartLabelInfo.titleText != null){
    				head.text.set(chartLabelInfo.titleText);
					head.iNX = 0;
					head.iNY = 0;	    				
					// The head spans the full width and the top sixteenth. For a 320x160 chart it
					// is 320x10 at (0,0).
					head.iNWidth = rc.iNWidth;
					head.iNHeight = rc.iNHeight/16;
    			}
				if(chartLabelInfo.titleName != null && chartLabelInfo.titleName.length() != 0){
					head.setInstName(chartLabelInfo.titleName);
				}
    		}
			
			JetRptChartLabel left = new JetRptChartLabel();
			left.setEditable();
			left.location.set("LeftNote");
			rc.add(left);
    		if(chartLabelInfo != null){    		
    			if(chartLabelInfo.leftText != null){
    				left.text.set(chartLabelInfo.leftText);
					left.iNX = 0;
					// Multiplying before dividing keeps the integer result closer to exact:
					// 100*7/8 is 87, while 100/8*7 is 84. For a 320x160 chart the left label sits
					// at y=10 and is 20 wide and 140 high.
					left.iNY = rc.iNHeight/16;	    				
					left.iNWidth = rc.iNWidth/16;
					left.iNHeight = rc.iNHeight*7/8;
    			}
				if(chartLabelInfo.leftName != null && chartLabelInfo.leftName.length() != 0){
					left.setInstName(chartLabelInfo.leftName );
				}
    		}
    		
			JetRptChartLabel foot = new JetRptChartLabel();
			foot.setEditable();
			foot.location.set("FootNote");
			rc.add(foot);
			if(chartLabelInfo != null){    		
				if(chartLabelInfo.bottomText != null){
					foot.text.set(chartLabelInfo.bottomText);
					foot.iNX = 0;
					// For a 320x160 chart the foot label sits at y=150 and is 320x10.
					foot.iNY = rc.iNHeight*15/16;	    				
					foot.iNWidth = rc.iNWidth;
					foot.iNHeight = rc.iNHeight/16;
				}
				if(chartLabelInfo.bottomName != null && chartLabelInfo.bottomName.length() != 0){
					foot.setInstName(chartLabelInfo.bottomName);
				}
			}
    	}    	
		if(rc != null){
	        //Insert the object into chart.
	        try{        	
	        	// If insertion throws, the method returns null before any handle is registered.
	        	new InsertOtherObjectActionBuilder(rpt, jet, rc, getDefaultIndex(chartHandle), 0, 0).build().doAction();	        	
	        	applyDataFormat(rc);
	        	
	        	String handle = rc.getQualifyName();
	        	handles.put(handle,rc);
	        	createHandles(rc, handle);
	        	return handle;
	        }catch(Exception e){
	        	setError(e);
	        	return null;
	        }
		}else{
			setError("insertChart(): void chart information: "+chartInfo);			
			return null;
		}
}

    
    /**
     * Maps placement codes 0 to 4 to Auto, Top, Right, Bottom and Left. Any other code returns
     * null.
     */
    private static String placementName(int code){
    	String placement=null;
        switch(code){//Auto, Top, Right, Bottom, Left
        case 0:
        	placement = "Auto";
        	break;
        case 1:
        	placement = "Top";
        	break;
        case 2:
        	placement = "Right";
        	break;
        case 3:
        	placement = "Bottom";
        	break;
        case 4:
        	placement = "Left";
        	break;
        }
        return placement;
    }

	
	/**
	 * A null or empty viewName selects the report's current view. Returns false when the handle is
	 * not a report, the view is not found, or the action throws.
	 */
	public boolean setStyle(String handle, String viewName, String cssName){
		clearMsg();
		JetObject jet = getObj(handle);
		if(jet==null||!(jet instanceof JetRptReport)){
			setError("setStyle("+handle+", "+viewName+", "+cssName+"\"): "+
									"Illegal view name "+viewName+'.');
			return false;  
		}
		JetRptReport rpt=(JetRptReport)getObj(handle); 
		JetRptView jrv=null; 
		if(viewName==null||viewName.length()==0){
			jrv=rpt.getCurrentViewObject();
		}else{
			jrv=rpt.getViewObject(viewName);
		}
		if(jrv==null){
			setError("setStyle("+handle+", "+viewName+", "+cssName+"\"): "+
									"Illegal report handle: "+handle+'.');
			return false;  
		}
		try{
			new SetCSSORStyleGroupBuilder(rpt, jrv, cssName).build().doAction();
			return true;
		}catch(Exception e){
			setError(e);
			return false;     
		}		
	}


	/**
	 * Object handles that resolve to nothing are skipped. Returns false when none resolve. Only a
	 * JCSSException from the action is caught.
	 */
	public boolean setStyle(String handle, String[] objHandles, String cssName, boolean needSync) {
		clearMsg();
		JetObject jet = getObj(handle);
		if(jet==null||!(jet instanceof JetRptReport)){
			setError("setStyle(): Illegal report handle: "+handle+'.');
			return false;  
		}
		JetRptReport rpt=(JetRptReport)getObj(handle);
		Vector obj=new Vector(); 
		String str="setStyle warning:\n";
		for(int i=0;i<objHandles.length;i++){
			JetObject jjet=getObj(objHandles[i]);
			if(jjet!=null){
			  obj.add(jjet);
			}else{
				str += "void handle :" + objHandles[i]+".\n";
			}
		}
		if(obj.size()>0){
			try{
				new ApplyCSSStyleActionBuilder(rpt,obj,cssName,needSync).build().doAction();
				return true;
			}catch(JCSSException jcss){
				setWarning(jcss);
			}
		}
		return false;
	}

	
	/**
	 * Returns the report enclosing the handle's object, or null for an unknown handle.
	 */
	JetRptReport getReport(String handle) {
		JetObject xref = this.getObj(handle);
		if (xref != null) {
			return JetRptReport.getReport(xref);
		} else {
			return null;
		}
	}


	/**
	 * Returns the report panel enclosing the handle's object, or null for an unknown handle.
	 */
	JetRptReportPanel getReportPanel(String handle) {
		JetObject xref = this.getObj(handle);
		if (xref != null) {
			return JetRptReportPanel.getReportPanel(xref);
		} else {
			return null;
		}
	}

	
	/**
	 * Walks up through getParent, starting with the object itself, to the first
	 * JetRptSectionObject. Returns null if there is none or the handle is unknown.
	 */
	JetRptSectionObject getSectionObject(String parent) {
		JetObject xref = this.getObj(parent);
		JetObject parent1 = null;
		for (JetObject p = xref; p != null; p = (JetObject) p.getParent()) {
			if (p instanceof JetRptSectionObject) {
				parent1 = p;
				break;
			}
		}
		if (!(parent1 instanceof JetRptSectionObject)) {
			return null;           
		} else {
			return (JetRptSectionObject) parent1;
		}
	}

	
	public boolean setDefaultFormat(String handle){

		JetRptObject obj=(JetRptObject)getObj(handle);
		if(obj!=null){
			DataSet dataset = ReportTools.getDataSet(obj);
			if(dataset!=null){
				ObjectLogicFactory.getDataSetLogic().setDataFormat(
						dataset, obj);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Does the same data-format step as setDefaultFormat. Returns false when the object has no
	 * data set.
	 */
	private boolean applyDataFormat(JetRptObject rcc){
		DataSet dataset = ReportTools.getDataSet(rcc);
		if(dataset!=null){
			ObjectLogicFactory.getDataSetLogic().setDataFormat(
						dataset, rcc);
			return true;
		}
		return false;
	}

	
	/**
	 * Gives the data set's source name when a report encloses the handle. Otherwise it gives the
	 * enclosing panel's source name. Returns an empty string when neither applies.
	 */
	private String dataSourceNameOf(String jo) {
		JetRptReport rrb = getReport(jo);
		String resourceName="";
		if(rrb!=null){
			if (rrb instanceof JetRptReport) {
				DataSet dataset = ReportTools.getDataSet((JetRptObject) getObj(jo));
				if(dataset!=null){
					resourceName=dataset.getDataSourceName();
				}
			} else if (rrb instanceof JetRptReportPanel) {
				resourceName=((JetRptReportPanel)rrb).getDataSource().sourceName.get();
			}
		}else{
			JetRptReportPanel rrbp = getReportPanel(jo);
			if(rrbp instanceof JetRptReportPanel){			
				resourceName=rrbp.getDataSource().sourceName.get();
			}
		}		
		return resourceName;
	}

	
	/**
	 * Only a report panel with no parent, or a report set, is saved. Other handles write nothing.
	 * The file path is saveRptPath, plus a separator if it lacks one, then
	 * getReportHandle(reportName), then ".clx".
	 */
	public boolean saveSelfContainedReport(String reportHandle, 
			String saveRptPath, String reportName)
		throws IOException, WriteFailureException, FMLFileException, 
		ReadFailureException, UniverseFileException {

		try {
			JetRptObject jro=(JetRptObject)handles.get(reportHandle);
			JetRptReportSet rrs=null;
			if((jro instanceof JetRptReportPanel)&&(jro.getParent()==null)
				|| (jro instanceof JetRptReportSet)){
				if (jro instanceof JetRptReportPanel) {
					JetRptReportPanel rrp = (JetRptReportPanel) jro;
					int keyb4= rrp.key.get();
					rrp.beforeSave();
					// beforeSave may change the panel key. When it does, the level is set to 2
					// before the upgrade, and a UserException from that is ignored.
					if( keyb4!= rrp.key.get()){
						try{				
							rrp.setLevel(2);
						} catch(UserException e){	   				   	
						}
					}
					rrs = (JetRptReportSet)UpgradeUtil.upgradeRpt(rrp);
				}else if(jro instanceof JetRptReportSet){
					rrs=(JetRptReportSet)jro;
				} 
				rrs.setBoundUniverse(this.catapi.apiUniverse);
				if (!saveRptPath.endsWith(File.separator)) {
					saveRptPath = saveRptPath + File.separatorChar;
				}
				reportName = saveRptPath + getReportHandle(reportName) + ".clx";
				ReportLoader.save(rrs, "", reportName);
			}
			return true;
		} catch (Exception e) {
			setError(e);
			return false;
		}
	}

	
	/**
	 * Adds a column attribute to a report panel that is not a JetRptReport. The title must not be
	 * blank. The id must pass the resource-name check, and it must not equal any existing column's
	 * resource name, ignoring case. The id is stored upper-cased.
	 */
	public void addDisplayName(String report, 
			DisplayNameInfo displayNameInfo) {
		String id=displayNameInfo.getResourceName();
		String title=displayNameInfo.getDisplayName() ;
		if(title==null||title.trim().length()==0){
			this.setError("addDisplayName(\""+
				report+"\",\""+displayNameInfo.toString()+"\"): "+
				"The display name can not be null. \n");
			return;
		}else{
			boolean sort=displayNameInfo.isSort() ;
			boolean filter=displayNameInfo.isFilter() ;
			boolean drill=displayNameInfo.isDrill() ;
			boolean search=displayNameInfo.isSearch();
			JetObject jet = getObj(report);                	
			if(jet==null||!(jet instanceof JetRptReportPanel)||(jet instanceof JetRptReport)){
				this.setError("addDisplayName(\""+
					report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Illegal report "+report+".\n");
				return;  
			}
			if(!includesIgnoreCase(getAllResourceNames(report), id)){
				this.setError("addDisplayName(\""+
					report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Mapping name \""+id+"\" of DBField cannot be used in current query.\n");
				return;                	
			}			
			JetRptReportPanel rc = (JetRptReportPanel)jet;
			JetRptDataSource dataElement = rc.getDataSource();
			Vector childElements =dataElement.getChildren();
			JetRptColumns columns =null;
			// If several JetRptColumns children exist, the last one is used.
			for (int i = 0; i < childElements.size(); i++) {
				Object obj =childElements.elementAt(i);
				if(obj instanceof JetRptColumns){
					columns = (JetRptColumns)obj;
				}            
			}
			// A missing Columns child is created and registered under its qualified name.
			if(columns == null){
				columns = new JetRptColumns();
				columns.setInstName("Columns");
				dataElement.add(columns);                
				String reportName = columns.getQualifyName();
				handles.put(reportName, columns);
			}
			Vector childEls =columns.getChildren();	    	
			if(!this.isDisplayNameFree(id,title,childEls)){
				return;
			}                
			JetRptColAttr rca =null;
			for(int i=0;i<childEls.size();i++){
				rca = (JetRptColAttr)childEls.elementAt(i);
				if((rca.resourceName.get().equalsIgnoreCase(id))){
					this.setError("addDisplayName(\""+
						report+"\",\""+displayNameInfo.toString()+"\"): "+
						"The Resource Name \""+id + "\" has existed in "+report+'.');
					return;                        
				}
			}
			rca = new JetRptColAttr();
			rca.resourceName.set(id.toUpperCase());
			// If the formula name is not found, an error is set, but the column is still added
			// with the title.
			if(displayNameInfo.isFormulaed()){
				if(includesIgnoreCase(getFormulas(report),title)){
					rca.displayName.setChangeByObject(title); //change by object
				}else{
					this.setError("addDisplayName(\""+report+"\",\""+displayNameInfo.toString()+"\"): "+
						"Formula name \""+title+"\" not exists in current report.\n");
				}
			}
			rca.displayName.set(title);
			rca.setInstName(id.toUpperCase());
			rca.sort.set(sort);
			rca.filter.set(filter);
			rca.drill.set(drill);
			rca.search.set(search);                
			Vector sGroupbys=((JetRptReportPanel)jet).getGroupbys();
			int iGroupByLength = (sGroupbys == null ? 0 : sGroupbys.size());
			Hashtable htGroupOptions =displayNameInfo.getGroupSortOptions();
			JetRptColGrpOptionList jagol =null;
			JetRptColGrpOption jago =null;		      //Used to store COLUMNS's GroupOption
			String selName=null;
			Vector allCorrectGroups = new Vector();	
			// Every group-by gets an option. Unmatched group names only produce a message, and the
			// column is still added. With no group-bys the group options stay null.
			if(iGroupByLength > 0){
				addGroupOptions(sGroupbys, childEls);
				if(!checkFirstKey(htGroupOptions, sGroupbys, allCorrectGroups)){
					if(htGroupOptions.size() > 0){
						String errorHead = "addDisplayName(\""+ report+"\",\""+displayNameInfo.toString()+"\"): ";
						for(int i = 0; i < allCorrectGroups.size(); i ++){
							errorHead = errorHead + "The Group Name \"" + (String)allCorrectGroups.get(i) + "\" is not exist in "+ report+'.';			
						}
						this.setError(errorHead);
					}
				}        	
				jagol = new JetRptColGrpOptionList();
				for (int i = 0; i < iGroupByLength; i++) {
					jago = new JetRptColGrpOption();
					selName = (String) sGroupbys.get(i);
					jago.setGroupName(selName); 
					boolean bSort = true;
					// Sort stays on unless this check holds. When it holds, the Boolean stored
					// under the group name is used.
					if(containsUpperCaseKey(selName, htGroupOptions)){
						bSort = ((Boolean)htGroupOptions.get(selName)).booleanValue();
					}                        	
					jago.setSortOn(bSort);
					jagol.add(jago);
				}
			} else if(htGroupOptions.size() > 0){
				this.setWarning("addDisplayName(\""+ report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Can't get Group Name in "+report+'.');	    			
			}
			rca.setGroupOptions(jagol);
			columns.add(rca);
			String reportName = rca.getQualifyName();
			handles.put(reportName, rca);
		}
	}


    /**
     * 在给定的对象中增加一个显示名称,对于Report中的显示名称,加在给定的dataset中
     *
     * @param structName  给定对象的句柄
     * @param datasetName Report时所用dataset的句柄
     * @param ddInfo      显示名称的详细信息
     */
    public void addDisplayName(String structName, String datasetName, DisplayNameInfo ddInfo) {
        String rscName = ddInfo.getResourceName();
        String displayName = ddInfo.getDisplayName();
        // A name that is empty after trimming is rejected as well as null. Nothing has been
        // changed at this point.
        if (displayName == null || displayName.trim().length() == 0) {
            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The display name can not be null. " + '\n');
            return;
        }
        boolean isSort = ddInfo.isSort();
        boolean isFilter = ddInfo.isFilter();
        boolean isDrill = ddInfo.isDrill();
        boolean isSearch = ddInfo.isSearch();
        JetObject report = getObj(structName);
        if (report != null) {
            if (report instanceof JetRptReport) {
                String rscs[] = getAllResourceNames(structName);
                if (!includesIgnoreCase(rscs, rscName)) {
                    setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                    return;
                }
                JetObject dataset = getObj(datasetName);
                // datasetName is only used for JetRptReport. For a panel the attribute always goes
                // into the panel's own columns node.
                if (dataset != null && dataset instanceof JetRptDataSet) {
                    Vector resourceAttr = ((JetRptDataSet) dataset).getResourceAttrs();
                    // This check runs before the duplicate-resource check below. If another
                    // resource already holds the display name, that error is reported first.
                    if (!isDisplayNameFree(rscName, displayName, resourceAttr))
                        return;
                    JetRptColAttr colAttr = null;
                    for (int i = 0; resourceAttr != null && i < resourceAttr.size(); i++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                        // Resource names are compared case-insensitively. "cust" and "CUST" count
                        // as the same resource.
                        if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Resource Name " + '"' + rscName + '"' + " has existed in " + structName + '.');
                            return;
                        }
                    }
                    colAttr = new JetRptColAttr();
                    // The stored resource name and instance name are always upper-cased. Lookups
                    // elsewhere ignore case.
                    colAttr.resourceName.set(rscName.toUpperCase());
                    // A failed formula check records the error but does not return. The attribute
                    // is still added below, without the formula mark.
                    if (ddInfo.isFormulaed()) {
                        Vector formulaNames = ObjectLogicFactory.getDataSetLogic().
                                getFormulaNames((JetRptDataSet) dataset, 0);
                        String fs[] = new String[formulaNames.size()];
                        formulaNames.copyInto(fs);
                        if (includesIgnoreCase(fs, displayName))
                            colAttr.displayName.setChangeByObject(displayName);
                        else
                            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Formula name " + '"' + displayName + '"' + " not exists in current report." + '\n');
                    }
                    // getAllDisplayNames rebuilds the formulaed flag from
                    // displayName.isChangeByOther(), not from ddInfo.
                    colAttr.displayName.set(displayName);
                    colAttr.setInstName(rscName.toUpperCase());
                    colAttr.sort.set(isSort);
                    colAttr.filter.set(isFilter);
                    colAttr.drill.set(isDrill);
                    colAttr.search.set(isSearch);

                    Vector groupNames = ((JetRptReport) report).getGroupbys();
                    // A null group list is treated like an empty one. cllist then stays null and
                    // the attribute is stored without group options.
                    int size = (groupNames == null) ? 0 : groupNames.size();
                    Hashtable gpnames = ddInfo.getGroupSortOptions();
                    JetRptColGrpOption clg = null;
                    JetRptColGrpOptionList cllist = null;
                    String gpname = null;
                    Vector err = new Vector();
                    boolean hasDSet = false;
                    if (size > 0) {
                        // This must run before the new attribute is added to resourceAttr. Older
                        // attributes with no option list get one entry per current group, sorted
                        // on. The new attribute gets its own list in the loop below.
                        addGroupOptions(groupNames, resourceAttr);
                        // Only one requested group name is validated, so err holds at most one
                        // name. A bad name does not stop the add.
                        hasDSet = checkFirstKey(gpnames, groupNames, err);
                        if (!hasDSet && gpnames.size() > 0) {
                            String err1 = "addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): ";
                            for (int i = 0; i < err.size(); i++)
                                err1 += "The Group Name " + '"' + err.get(i) + '"' + " is not exist in " + structName + '.';
                            setError(err1);
                        }
                        cllist = new JetRptColGrpOptionList();
                        for (int i = 0; i < size; i++) {
                            clg = new JetRptColGrpOption();
                            gpname = (String) groupNames.get(i);
                            clg.setGroupName(gpname);
                            boolean flag = true;
                            // Keys in gpnames are looked up upper-cased. A group missing from
                            // gpnames sorts on by default. A present value must be a Boolean, or
                            // the cast fails.
                            if (containsUpperCaseKey(gpname, gpnames)) flag = ((Boolean) gpnames.get(gpname.toUpperCase())).booleanValue();
                            clg.setSortOn(flag);
                            cllist.add(clg);
                        }
                    } else if (gpnames.size() > 0) {
                        setWarning("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): Can't get Group Name in " + structName + '.');
                    }
                    colAttr.setGroupOptions(cllist);
                    ((JetRptDataSet) dataset).addResourceAttr(colAttr);
                    // Registered so later calls can resolve the attribute by handle.
                    // removeDisplayName removes the same key.
                    String key = colAttr.getQualifyName();
                    handles.put(key, colAttr);
                } else {
                    setError("addDisplayName( " + structName + "," + datasetName + "," + ddInfo + "): " + "void datadet handle. " + '\n');
                }
            } else if (report instanceof JetRptReportPanel) {
                String rscs[] = getAllResourceNames(structName);
                if (!includesIgnoreCase(rscs, rscName)) {
                    setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                    return;
                }
                JetRptDataSource dataSource = ((JetRptReportPanel) report).getDataSource();
                Vector sourceChildren = dataSource.getChildren();
                JetRptColumns columns = null;
                // No break: if the data source holds several JetRptColumns, the last one is used.
                for (int i = 0; i < sourceChildren.size(); i++) {
                    Object obj = sourceChildren.elementAt(i);
                    if (obj instanceof JetRptColumns)
                        columns = (JetRptColumns) obj;
                }
                // The columns container is created on first use, named "Columns", and registered
                // as a handle.
                if (columns == null) {
                    columns = new JetRptColumns();
                    columns.setInstName("Columns");
                    dataSource.add(columns);
                    String key = columns.getQualifyName();
                    handles.put(key, columns);
                }
                Vector resourceAttr = columns.getChildren();
                if (!isDisplayNameFree(rscName, displayName, resourceAttr))
                    return;
                JetRptColAttr colAttr = null;
                for (int i = 0; i < resourceAttr.size(); i++) {
                    colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                    if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                        setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Resource Name " + '"' + rscName + '"' + " has existed in " + structName + '.');
                        return;
                    }
                }
                colAttr = new JetRptColAttr();
                colAttr.resourceName.set(rscName.toUpperCase());
                if (ddInfo.isFormulaed()) {
                    String fs[] = getFormulas(structName);
                    if (includesIgnoreCase(fs, displayName))
                        colAttr.displayName.setChangeByObject(displayName);
                    else
                        setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Formula name " + '"' + displayName + '"' + " not exists in current report." + '\n');
                }
                colAttr.displayName.set(displayName);
                colAttr.setInstName(rscName.toUpperCase());
                colAttr.sort.set(isSort);
                colAttr.filter.set(isFilter);
                colAttr.drill.set(isDrill);
                colAttr.search.set(isSearch);

                Vector groupNames = ((JetRptReportPanel) report).getGroupbys();
                int size = (groupNames == null) ? 0 : groupNames.size();
                Hashtable gpnames = ddInfo.getGroupSortOptions();
                JetRptColGrpOption clg = null;
                JetRptColGrpOptionList cllist = null;
                String gpname = null;
                Vector err = new Vector();
                boolean hasDSet = false;
                if (size > 0) {
                    addGroupOptions(groupNames, resourceAttr);
                    hasDSet = checkFirstKey(gpnames, groupNames, err);
                    if (!hasDSet && gpnames.size() > 0) {
                        String err1 = "addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): ";
                        for (int i = 0; i < err.size(); i++)
                            err1 += "The Group Name " + '"' + err.get(i) + '"' + " is not exist in " + structName + '.';
                        setError(err1);
                    }
                    cllist = new JetRptColGrpOptionList();
                    for (int i = 0; i < size; i++) {
                        clg = new JetRptColGrpOption();
                        gpname = (String) groupNames.get(i);
                        clg.setGroupName(gpname);
                        boolean flag = true;
                        if (containsUpperCaseKey(gpname, gpnames)) flag = ((Boolean) gpnames.get(gpname.toUpperCase())).booleanValue();
                        clg.setSortOn(flag);
                        cllist.add(clg);
                    }
                } else if (gpnames.size() > 0) {
                    setWarning("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): Can't get Group Name in " + structName + '.');
                }
                colAttr.setGroupOptions(cllist);
                columns.add(colAttr);
                String key = colAttr.getQualifyName();
                handles.put(key, colAttr);
            }
        } else {
            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Illegal report " + structName + '.' + '\n');
        }
    }


    /**
     * Existing option lists are left untouched, even if the report's groups changed since they
     * were built. Example: groups [A, B], and an attribute with no list gets A/sort on and B/sort
     * on.
     */
    private void addGroupOptions(Vector groupNames, Vector resourceAttr) {
        JetRptColAttr cla = null;
        JetRptColGrpOptionList cols = null;
        JetRptColGrpOption col = null;
        if (groupNames != null)
            for (int i = 0; resourceAttr != null && i < resourceAttr.size(); i++) {
                cla = (JetRptColAttr) resourceAttr.elementAt(i);
                cols = cla.getGroupOptions();
                if (cols == null) {
                    cols = new JetRptColGrpOptionList();
                    for (int j = 0; j < groupNames.size(); j++) {
                        col = new JetRptColGrpOption();
                        col.setGroupName((String) groupNames.get(j));
                        col.setSortOn(true);
                        cols.add(col);
                    }
                    cla.setGroupOptions(cols);
                }
            }
    }


    /**
     * Returns false when another resource already uses the display name. Both names are compared
     * case-insensitively. Reusing a resource's own display name passes here. A null attrs vector
     * always passes.
     */
    private boolean isDisplayNameFree(String rscName, String displayName, Vector attrs) {
        JetRptColAttr cla = null;
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            cla = (JetRptColAttr) attrs.elementAt(i);
            if ((cla.displayName.get()).equalsIgnoreCase(displayName) && !(cla.resourceName.get()).equalsIgnoreCase(rscName)) {
                setError("Display name " + '"' + displayName + '"' + " has used by Resource name " + '"' + cla.resourceName.get() + '"' + '.' + '\n');
                return false;
            }
        }
        return true;
    }


    /**
     * 获取给定报表中的所有公式名称
     *
     * @param structName 给定对象的句柄
     * @return 返回所有公式字符串名称
     */
    public String[] getFormulas(String structName) {
        // Returns an array of resource names in the order of the current query's formulas. It is
        // empty when there are none. It is null for any handle that is not a report panel.
        clearMsg();
        JetObject report = getObj(structName);
        if (report != null && report instanceof JetRptReportPanel) {
            JetRptReportPanel rpPanel = (JetRptReportPanel) report;
            JetRptDataSource dsource = rpPanel.getDataSource();
            Vector formulas = dsource.getAllFomulasInCurQuery();
            String sfs[] = new String[(formulas == null) ? 0 : formulas.size()];
            JetUFormula formula = null;
            // Filled from the end, but each slot i still gets formula i, so the order matches the
            // vector.
            for (int i = sfs.length; --i >= 0; ) {
                formula = (JetUFormula) formulas.elementAt(i);
                sfs[i] = formula.getResourceName();
            }
            return sfs;
        } else {
            setError("getFormulas(" + '"' + structName + '"' + "): " + "Illegal report " + structName + '.');
        }
        return null;
    }


    /**
     * 获得给定报表中的Group列表.
     *
     * @param structName 给定对象的句柄.
     * @return 返回字符串列表.
     */
    public Vector getGroupNames(String structName) {
        clearMsg();
        JetObject report = getObj(structName);
        // Only report panels have group names here. A JetRptReport handle gets an error and null.
        if (report != null && report instanceof JetRptReportPanel) {
            return ((JetRptReportPanel) report).getGroupbys();
        } else {
            setError("getGroupNames(" + '"' + structName + '"' + "): " + "Illegal report " + structName + '.');
        }
        return null;
    }


    /**
     * Case-insensitive search of groupNames. Returns at the first match. On a miss the name is
     * appended to err.
     */
    private boolean checkGroupName(String paName, Vector groupNames, Vector err) {
        boolean result = false;
        for (int i = 0; i < groupNames.size(); i++) {
            if (paName.equalsIgnoreCase((String) groupNames.get(i))) {
                result = true;
            } else {
                continue;
            }
            break;
        }
        if (!result) err.add(paName);
        return result;
    }


    private boolean containsUpperCaseKey(String paName, Hashtable gpNames) {
        // True only if the key was stored upper-cased. Keys stored in any other case are never
        // found.
        return gpNames.containsKey(paName.toUpperCase());
    }


    // 只检查第一个键
    private boolean checkFirstKey(Hashtable gpNames, Vector groupNames, Vector err) {
        String paName = null;
        for (Enumeration enu = gpNames.keys(); enu.hasMoreElements(); ) {
            paName = (String) enu.nextElement();
            return checkGroupName(paName, groupNames, err);
        }
        return false;
    }


    /**
     * 获得要给定对象的所有的资源列表
     *
     * @param structName 给定对象的句柄
     * @return 返回字符串数组,内容为该对象中的所有的资源列表
     * 如返回空徐列表长度为0
     * 如果出现错误,返回为null
     */
    public String[] getAllResourceNames(String structName) {
        JetObject report = getObj(structName);
        if (report != null) {
            if (report instanceof JetRptReport) {
                ObjectLogicFactory.getReportLogic().getAllUsedResourceNames((JetRptReport) report);
                DataSetLogic dataDetLogic = ObjectLogicFactory.getDataSetLogic();
                // The used data sets are copied into a new Vector, so the loop walks a copy of the
                // list.
                Vector dataDets = usedDataSetsOf((JetRptReport) report);
                Vector born = new Vector();
                JetRptDataSet dataDet = null;
                Vector vatts = null;
                // Names from different data sets are concatenated as returned, without
                // upper-casing or removing duplicates.
                for (int i = 0; i < dataDets.size(); i++) {
                    dataDet = (JetRptDataSet) dataDets.get(i);
                    vatts = dataDetLogic.getResourceNames(dataDet, 0);
                    for (int j = 0; j < vatts.size(); j++) born.add(vatts.get(j));
                }
                String remain[] = new String[born.size()];
                for (int i = 0; i < born.size(); i++) remain[i] = (String) born.get(i);
                return remain;
            } else if (report instanceof JetRptReportPanel) {
                // Panel names are collected upper-cased and without duplicates, from four sources.
                // These are the declared DB fields, DB fields placed in sections, fields
                // referenced by formula fields, and group-by names. Non-parameter SortBy entries
                // are added as well.
                String uName = null;
                JetRptDataSource dsource = ((JetRptReportPanel) report).getDataSource();
                JetUUniverse galaxy = dsource.getUniverse();
                Vector born = new Vector();
                String names[] = getDBFields(structName);
                for (int i = 0; i < names.length; i++) born.add(names[i].toUpperCase());
                JetRptDBField dbfield = null;
                Hashtable ht = dbFieldsByDisplayName((JetRptReportPanel) report);
                for (Enumeration enu = ht.keys(); enu.hasMoreElements(); ) {
                    uName = (String) enu.nextElement();
                    if (!born.contains(uName.toUpperCase())) {
                        born.add(uName.toUpperCase());
                    }
                    // Only the first field stored under this name is checked for being a formula.
                    dbfield = (JetRptDBField) ((Vector) ht.get(uName)).elementAt(0);
                    String dname = dbfield.columnName.get();
                    if (dbfield.beFormula()) {
                        // Formula fields add the DB fields they reference, so a column used only
                        // inside a formula still counts as usable.
                        JetUFormula formula = (JetUFormula) galaxy.getResourceByName(
                                dsource.sourceName.get(), dsource.uQueryName.get(), dbfield.getFldName());
                        Vector vt = formula.getRefDbFld();
                        for (int i = 0; i < vt.size(); i++) {
                            dname = (String) vt.elementAt(i);
                            if (!born.contains(dname.toUpperCase())) {
                                born.add(dname.toUpperCase());
                            }
                        }
                    }
                }
                Vector strs = ((JetRptReportPanel) report).getGroupbys();
                for (int i = 0; i < strs.size(); i++) {
                    uName = (String) strs.elementAt(i);
                    if (!born.contains(uName.toUpperCase())) {
                        born.add(uName.toUpperCase());
                    }
                }
                //SortBy中非参数的资源
                Vector properties = ((JetVector) ((JetRptReportPanel) report).nameToProperty("SortBy")).get();
                JetUResourceEntity rscEntity = null;
                for (int i = 0; i < properties.size(); i++) {
                    uName = (String) properties.elementAt(i);
                    rscEntity = galaxy.getResourceByName(dsource.sourceName.get(), dsource.uQueryName.get(), uName);
                    // A SortBy entry the universe does not know (null) is kept. Only parameters
                    // are skipped.
                    if (rscEntity == null || !(rscEntity instanceof JetUParameter)) {
                        uName = uName.toUpperCase();
                        if (!born.contains(uName))
                            born.add(uName);
                    }
                }
                String remain[] = new String[born.size()];
                for (int i = remain.length; --i >= 0; )
                    remain[i] = (String) born.get(i);
                return remain;
            }
        }
        // Null means the handle is unknown or is neither a report nor a report panel.
        return null;
    }


    /**
     * Groups the JetRptDBField children of all sections by column display name. Each section is
     * walked from its last child down. So for fields f1, f2 with the same name in one section, the
     * vector holds [f2, f1].
     */
    private Hashtable dbFieldsByDisplayName(JetRptReportPanel panel) {
        Hashtable ht = new Hashtable();
        JetRptSection section = null;
        Vector children = null;
        Object detail = null;
        String pName = null;
        for (Enumeration enu = panel.getSections().elements(); enu.hasMoreElements(); ) {
            section = (JetRptSection) enu.nextElement();
            children = section.getChildren();
            for (int i = children.size(); 0 < i--; ) {
                detail = children.elementAt(i);
                if (detail instanceof JetRptDBField) {
                    JetRptDBField dbFld = (JetRptDBField) detail;
                    pName = dbFld.columnName.getDispName();
                    Vector names = (Vector) ht.get(pName);
                    if (names == null) {
                        names = new Vector();
                        ht.put(pName, names);
                    }
                    names.addElement(detail);
                }
            }
        }
        return ht;
    }


    private Vector usedDataSetsOf(JetRptReport report) {
        Vector dst = new Vector();
        List ds = ObjectLogicFactory.getReportLogic().getUsedDataSet(report);
        dst = new Vector(ds);
        return dst;
    }


    /**
     * 从给定的报表中移除一个Display Name.
     *
     * @param structName 给定对象的句柄
     * @param ddInfo     DisplayNameInfo对象
     */
    public void removeDisplayName(String structName, DisplayNameInfo ddInfo) {
        // Removes the first attribute whose resource name matches, ignoring case. Only one is
        // removed even if several data sets hold that name.
        String rscName = ddInfo.getResourceName();
        JetObject report = getObj(structName);
        // The mapping check only runs for a non-null handle. A null handle falls through to the
        // illegal-report error below.
        if (report != null) {
            String rscNames[] = getAllResourceNames(structName);
            if (!includesIgnoreCase(rscNames, rscName)) {
                setError("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                return;
            }
        }
        if (report instanceof JetRptReport) {
            Vector dataSets = usedDataSetsOf((JetRptReport) report);
            if (dataSets != null && dataSets.size() > 0) {
                Vector resourceAttr = null;
                JetRptColAttr colAttr = null;
                JetRptDataSet dataset = null;
                for (int i = 0; i < dataSets.size(); i++) {
                    dataset = (JetRptDataSet) dataSets.get(i);
                    resourceAttr = dataset.getResourceAttrs();
                    for (int j = 0; resourceAttr != null && j < resourceAttr.size(); j++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(j);
                        if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                            // The handle is dropped first, while the attribute can still report
                            // its qualified name.
                            String key = colAttr.getQualifyName();
                            handles.remove(key);
                            dataset.removeResourceAttr(colAttr);
                            // Returning at once means the loop never continues over the shortened
                            // vector.
                            return;
                        }
                    }
                }
            }
            setWarning("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name not exists which it's resource name is " + '"' + rscName + '"' + " in report " + structName + '.' + '\n');
        } else if (report instanceof JetRptReportPanel) {
            Vector children = ((JetRptReportPanel) report).getDataSource().getChildren();
            JetRptColumns columns = null;
            for (int i = 0; i < children.size(); i++) {
                Object obj = children.elementAt(i);
                if (obj instanceof JetRptColumns)
                    columns = (JetRptColumns) obj;
            }
            // A panel without a columns node has no display names. This is reported, not created.
            if (columns == null) {
                setWarning("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name is not exist in report " + structName + '.' + '\n');
                return;
            }
            JetRptColAttr colAttr = null;
            Vector resourceAttr = columns.getChildren();
            for (int i = 0; i < resourceAttr.size(); i++) {
                colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                    // Here the attribute is removed from columns before its handle. The return
                    // right after keeps the loop off the changed vector.
                    columns.remove(colAttr);
                    String key = colAttr.getQualifyName();
                    handles.remove(key);
                    return;
                }
            }
            setWarning("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name not exists which it's resource name is " + '"' + rscName + '"' + " in report " + structName + '.' + '\n');
        } else {
            setError("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Illegal report " + structName + '.' + '\n');
        }
    }


    /**
     * 获得该对象的所有显示名称详细信息集合,对于报表,从所用的dataset中获得资源属性集合.
     *
     * @param structName 给定对象的句柄
     * @return 返回DisplayNameInfo对象集合
     */
    public Vector getAllDisplayNames(String structName) {
        // Never returns null. On a bad handle the vector is empty and an error is set.
        Vector displays = new Vector();
        JetObject report = getObj(structName);
        if (report != null) {
            JetRptColAttr colAttr = null;
            DisplayNameInfo ddInfo = null;
            if (report instanceof JetRptReport) {
                // Attributes of every used data set are returned in data-set order, so the result
                // may hold the same resource name more than once.
                Vector dataSets = usedDataSetsOf((JetRptReport) report);
                Vector vatts = new Vector();
                Vector resourceAttr = null;
                for (int i = 0; i < dataSets.size(); i++) {
                    resourceAttr = ((JetRptDataSet) dataSets.get(i)).getResourceAttrs();
                    vatts.add(resourceAttr);
                }
                for (int i = 0; i < vatts.size(); i++) {
                    resourceAttr = (Vector) vatts.get(i);
                    for (int j = 0; j < resourceAttr.size(); j++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(j);
                        ddInfo = new DisplayNameInfo(colAttr.resourceName.get(),
                                colAttr.displayName.get(),
                                colAttr.sort.get(),
                                colAttr.filter.get(),
                                colAttr.drill.get(),
                                colAttr.search.get());
                        ddInfo.setFormulaed(colAttr.displayName.isChangeByOther());
                        displays.add(ddInfo);
                    }
                }
            } else if (report instanceof JetRptReportPanel) {
                Vector children = ((JetRptReportPanel) report).getDataSource().getChildren();
                JetRptColumns columns = null;
                for (int i = 0; i < children.size(); i++) {
                    Object obj = children.elementAt(i);
                    if (obj instanceof JetRptColumns)
                        columns = (JetRptColumns) obj;
                }
                if (columns != null) {
                    Vector resourceAttr = columns.getChildren();
                    for (int i = 0; i < resourceAttr.size(); i++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                        ddInfo = new DisplayNameInfo(colAttr.resourceName.get(),
                                colAttr.displayName.get(),
                                colAttr.sort.get(),
                                colAttr.filter.get(),
                                colAttr.drill.get(),
                                colAttr.search.get());
                        ddInfo.setFormulaed(colAttr.displayName.isChangeByOther());
                        displays.add(ddInfo);
                    }
                }
            } else {
                setError("getAllDisplayNames(" + '"' + structName + ")" + '"' + "): " + "Illegal report handle" + structName + '.' + '\n');
            }
        } else {
            setError("getAllDisplayNames(" + '"' + structName + ")" + '"' + "): " + "Illegal report handle" + structName + '.' + '\n');
        }
        return displays;
    }



	/**
	 * Returns null when the handle is unknown, the name is not among the report's resource names
	 * or is blank, or no column matches. Only the name checks record an error. Matching ignores
	 * case.
	 */
	public DisplayNameInfo getDisplayName(
			String reportName,
			String resourceName){
		JetObject obj = getObj(reportName);
		if (obj != null){
			// The membership check runs before the blank check, so an unusable name reports
			// "cannot be used" rather than "invalid".
			if (!includesIgnoreCase(getAllResourceNames(reportName), resourceName)){
				setError("getDisplayName(\""+ reportName +"\",\""+ resourceName + "\"): " +
						"Mapping name \"" + resourceName + "\" of DBField cannot be used in current query." + '\n');
				return null;				
			}
			if (resourceName == null || 
					resourceName.trim().length() == 0){
				setError("getDisplayName(\""+ reportName +"\",\""+ resourceName + "\"): " +
						"Mapping name \"" + resourceName + "\" is invalid." + '\n');
				return null;				
			}	
			
			if (obj instanceof JetRptReport){
				// Data sets are searched in order, and the first column whose resource name
				// matches wins.
				Vector resourceSets = usedDataSetsOf((JetRptReport)obj);
				if(resourceSets != null){					
					JetRptDataSet res;
					DisplayNameInfo inf = null;
					for(int i=0; i<resourceSets.size(); i++){
						res = (JetRptDataSet) resourceSets.get(i);
						Vector v = res.getResourceAttrs();
						if(v != null){
							JetRptColAttr rpt = null;
							for(int n=0; n<v.size(); n++){
								rpt = (JetRptColAttr)v.elementAt(n);
								if(rpt.resourceName.get().equalsIgnoreCase(resourceName)){
									inf = new DisplayNameInfo(rpt.resourceName.get(), 
											rpt.displayName.get(),	rpt.sort.get(), 
											rpt.filter.get(), rpt.drill.get(), rpt.search.get());
									// The flag records whether the display name is driven by
									// another object, so updateDisplayName can keep that link.
									inf.setFormulaed(rpt.displayName.isChangeByOther());	
									return inf;															
								}
							}
						}				
					}
				}
		}else if (obj != null && obj instanceof JetRptReportPanel ){
			JetRptReportPanel panel = (JetRptReportPanel)obj;
			Vector v0 = panel.getDataSource().getChildren();
			JetRptColumns columns = null;

			Object child1;
			// There is no break, so if several JetRptColumns children exist, the last one is used.
			for(int c=0; c<v0.size(); c++){
				child1 = v0.elementAt(c);
				if(child1 instanceof JetRptColumns){
 					columns = (JetRptColumns)child1;
				}
			}
			if(columns != null){
				Vector v1 = columns.getChildren();
				JetRptColAttr attr = null;
				DisplayNameInfo inf = null;
				for(int n=0; n<v1.size(); n++){
					attr = (JetRptColAttr)v1.elementAt(n);
					if(attr.resourceName.get().equalsIgnoreCase(resourceName)){
						inf = new DisplayNameInfo(attr.resourceName.get(), 
								attr.displayName.get(),	attr.sort.get(), 
								attr.filter.get(), attr.drill.get(), attr.search.get());	
						inf.setFormulaed(attr.displayName.isChangeByOther());	
						return inf;															
					}
				}
			}
		  }
		}
		return null;
	}

	
	/**
	 * Finds the data set of the report that holds the resource named in the display name info.
	 */
	private JetRptDataSet dataSetOfResource (JetRptReport  obj, DisplayNameInfo disInfo){
		Vector resourceSets = usedDataSetsOf(obj);
		JetRptDataSet res = null;
		if(resourceSets != null && resourceSets.size() > 0){
			for(int i=0; i<resourceSets.size(); i++){
				res = (JetRptDataSet) resourceSets.get(i);
				Vector v =res.getResourceAttrs(); 
				JetRptColAttr rpt;
				for(int n=0; v != null && n<v.size(); n++){
					rpt = (JetRptColAttr)v.elementAt(n);
					if(rpt.resourceName.get().equalsIgnoreCase(disInfo.getResourceName())){
						return res;
					}
				}
				
				// Reset so that a data set without the name is not returned. The method yields
				// null when no data set holds it.
				res = null;
			}
		}
		return res;
	}
	
	
	
	/**
	 * Sets meta-info for column 
	 * <p>Example:
	 * <p> designer.updateDisplayName("MyReport1", <i>DisplayNameInfo</i>);
	 *
	 * @param reportName String: Name of the report in question (unique report handle)
	 * @param disInfo DisplayNameInfo: the meta-info, keyed by the mapping name of the DBField
	 */
	public void updateDisplayName(String reportName, DisplayNameInfo disInfo){
		String dbName = disInfo.getResourceName();
		String displayName = disInfo.getDisplayName();
		boolean sort = disInfo.isSort();
		boolean filter = disInfo.isFilter();
		boolean drill = disInfo.isDrill();
		boolean searchable = disInfo.isSearch();

		JetObject obj = getObj(reportName);
		if (obj != null){								
			if (!includesIgnoreCase(getAllResourceNames(reportName), dbName)){
				setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
					"Mapping name \"" + dbName + "\" of DBField cannot be used in current query." + '\n');
				return;				
			}
			if (displayName == null || 
					displayName.trim().length() == 0){
				setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
					"The display name can not be null. " + '\n');
				return;				
			}	
			if (obj instanceof JetRptReport){
				JetRptDataSet res = dataSetOfResource((JetRptReport)obj, disInfo);
				if (res != null) {
					Vector v1 = res.getResourceAttrs();
					// When this returns false, the method returns and no column attribute is
					// changed.
					if(!isDisplayNameFree(dbName, displayName, v1)) {
						return;
					}					
					JetRptColAttr attr = null;
					for(int numX=0; numX<v1.size(); numX++){
						attr = (JetRptColAttr)v1.elementAt(numX);
						if(attr.resourceName.get().equalsIgnoreCase(dbName)){				
							// The formula link is refreshed when the caller asks for it or the
							// column already has one. The display name must then be one of the
							// data set's formula names. Otherwise an error is recorded, but the
							// plain settings below are still applied.
							if (disInfo.isFormulaed() || attr.displayName.isChangeByOther()) {		
								Vector vf = ObjectLogicFactory.getDataSetLogic().getFormulaNames(res, 0);
								String[] fNames = new String[vf.size()];
								vf.copyInto(fNames);
								if (includesIgnoreCase(fNames, displayName)) {
									attr.displayName.setChangeByObject(displayName);
								} else {
									setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): Formula name \"" + displayName + "\" not exists in current report.\n");	
								}
							}
							// Applied whether or not the formula check above succeeded.
							attr.displayName.set(displayName);
							attr.sort.set(sort);
							attr.filter.set(filter);
							attr.drill.set(drill);
							attr.search.set(searchable);

							Vector groupby_columns = ((JetRptReport)obj).getGroupbys();
							// A null group-by list is treated the same as an empty one.
							int sizegb = (groupby_columns == null ? 0 : groupby_columns.size());

							Hashtable htblSort = disInfo.getGroupSortOptions();
							JetRptColGrpOptionList opList = null;
							JetRptColGrpOption option;
							String colName;	
							boolean status = true;	
							Vector exgNames = new Vector();					
							if(sizegb > 0 ){			
								addGroupOptions(groupby_columns, v1);
	
								if (this.checkFirstKey(htblSort, groupby_columns, exgNames) == false && htblSort.size() > 0){
									String msg = "updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): ";
									for(int num=0; num<exgNames.size(); num++){
										msg = msg + "The Group Name \"" + (String)exgNames.get(num) + "\" is not exist in " +
												reportName + '.';  
									}
									setError(msg);					
								}
								opList = new JetRptColGrpOptionList();
								for(int j=0; j<sizegb; j++){
									option = new JetRptColGrpOption();
									colName = (String)groupby_columns.get(j);
									option.setGroupName(colName);
									// Each group defaults to sorting on. Only groups found in
									// htblSort take the table's value, which must be a Boolean.
									status = true;
									if(containsUpperCaseKey(colName, htblSort) == true){
										status = (Boolean)htblSort.get(colName);									
									}
									option.setSortOn(status);
									opList.add(option);
								}
							}else{
								if(htblSort.size() > 0){
									setWarning("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
																	"Can't get Group Name in " + reportName + '.');
								}					
							}
							// With no group-bys, opList stays null, so the column's group options
							// are set to null.
							attr.setGroupOptions(opList);
							return;
						}	
					}							
					// Reached when no column in the data set matches dbName, after the naming step
					// has already run.
					setWarning("updateDisplayName(\"" + reportName + "\",\"" + disInfo.toString() + ")\"): The Display Name not exists which it's resource name is \""+ dbName +"\" in report " + reportName + '.' + '\n');								
				}
			}else if (obj instanceof JetRptReportPanel ){		//panel	
				JetRptReportPanel panel = (JetRptReportPanel)obj;
				Vector v0 = panel.getDataSource().getChildren();
				JetRptColumns columns = null;
				
				Object child1;
				for(int c=0; c<v0.size(); c++){
					child1 = v0.elementAt(c);
					if(child1 instanceof JetRptColumns){
						 columns = (JetRptColumns)child1;
					}
				}
				if(columns != null){
					Vector v1 = columns.getChildren();
					if(!isDisplayNameFree(dbName, displayName, v1)) {
						return;
					}		
					JetRptColAttr attr = null;
					for(int numX=0; numX<v1.size(); numX++){
						attr = (JetRptColAttr)v1.elementAt(numX);
						if(attr.resourceName.get().equalsIgnoreCase(dbName)){				
							if (disInfo.isFormulaed() || attr.displayName.isChangeByOther()) {
								// Panels check against the report-level formula list, not a data
								// set's formula names.
								String[] allFNames = getFormulas(reportName);
								if (includesIgnoreCase(allFNames, displayName)) {
									attr.displayName.setChangeByObject(displayName);
								} else {
									setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): Formula name \"" + displayName + "\" not exists in current report.\n");	
								}
							}								
							attr.displayName.set(displayName);
							attr.sort.set(sort);
							attr.filter.set(filter);
							attr.drill.set(drill);
							attr.search.set(searchable);							
							
							Vector groupby_columns = ((JetRptReportPanel)obj).getGroupbys();
							int sizegb = (groupby_columns == null ? 0 : groupby_columns.size());

							Hashtable htblSort = disInfo.getGroupSortOptions();
							JetRptColGrpOptionList opList = null;
							JetRptColGrpOption option;
							String colName;	
							boolean status = true;	
							Vector exgNames = new Vector();					
							if(sizegb > 0 ){			
								addGroupOptions(groupby_columns, v1);
	
								if (this.checkFirstKey(htblSort, groupby_columns, exgNames) == false && htblSort.size() > 0){
									String msg = "updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): ";
									for(int num=0; num<exgNames.size(); num++){
										msg = msg + "The Group Name \"" + (String)exgNames.get(num) + "\" is not exist in " +
												reportName + '.';  
									}
									setError(msg);					
								}
								opList = new JetRptColGrpOptionList();
								for(int j=0; j<sizegb; j++){
									option = new JetRptColGrpOption();
									colName = (String)groupby_columns.get(j);
									option.setGroupName(colName);
									status = true;
									if(containsUpperCaseKey(colName, htblSort) == true){
										status = (Boolean)htblSort.get(colName);									
									}
									option.setSortOn(status);
									opList.add(option);
								}
							}else{
								if(htblSort.size() > 0){
									setWarning("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
											"Can't get Group Name in " + reportName + '.');
								}					
							}
							attr.setGroupOptions(opList);
							return;
						}	
					}							
					setWarning("updateDisplayName(\"" + reportName + "\",\"" + disInfo.toString() + ")\"): The Display Name not exists which it's resource name is \""+ dbName +"\" in report " + reportName + '.' + '\n');						
				}
			}
		}
		setError("updateDisplayName(\"" + reportName + ")\"): Illegal report " + reportName + '.' + '\n');
	}
		

	/**
	 * Sets Z-Order of an object in a report (when laying out objects in a report they are assigned a Z-Order value)
	 * <p>Example:
	 * <p> designer.changeZOrder("MyTable", 10);
	 *
	 * @param reportName String: handle of the object in question
	 * @param order int: new Z-Order value
	 * @return Boolean: Returns true if successful.
	 */
	public boolean changeZOrder(String reportName, int order) {
		clearMsg();
		JetObject obj = getObj(reportName);
		boolean rtn = false;
		if (obj != null) {
			// The Z-order is applied within the report returned for this handle. If there is none,
			// the method returns false without recording an error.
			JetRptReport report = getReport(reportName);
			if (report != null && report instanceof JetRptReport){
				new ChangeZOrderBuilder(report, obj, order).build().doAction();
				rtn = true;
			}
		} else {
			setError("setZOrder(\"" + reportName + "," + order + "\"): Illegal handle " + reportName + '.');
		}
		return rtn;	
		
	}
	
	
	/**
	 * Returns the index after the last child, or before it when the last child is a page end;
	 * -1 when there are no children.
	 */
	public int getDefaultIndex(String reportName) {
		int rtn = -1;
		JetObject obj = getObj(reportName);
		// Example: 5 children with a page end last gives 4, so a new object lands before the page
		// end. Without a trailing page end it gives 5.
		Vector children = obj.getChildren();
		if (children != null && children.size() > 0) {
			rtn = children.size();
			if (children.get(rtn-1) instanceof JetRptPageEnd) {
				rtn--;
			}
		}
		return rtn;
	}


	
	/**
	 * Check whether the report exists or not.
	 */
	public boolean isReportExist(String reportSetHandle, String reportName) throws DesignerErrorException{
		JetObject obj = getObj(reportSetHandle);
		String errMsg;
		// A handle that is not a report set throws, unlike a missing report, which just returns
		// false.
		if (obj != null && obj instanceof JetRptReportSet){
			JetRptReport report = ((JetRptReportSet)obj).getReport(reportName);
			if (report != null){
				return true;
			}
			return false;
		}else{
			errMsg = "isReportExist(\"" + reportSetHandle + "," + reportName + "\"): void reportset handle " + reportSetHandle; 
			throw new DesignerErrorException (errMsg);
		}
	}


	/**
	 * Converts an API group info into the report logic group info.
	 */
	private jet.reportLogic.objectInfo.GroupInfo toGroupInfo(GroupInfo gi) {
		// Null in gives null out.
		if(gi == null) return null;
		SpecGroupInfo spInfo = gi.getSpecGroupInfo();
		boolean maxN = gi.isNeedTopN();
		int level = 1;
		boolean others = gi.isKeepOthers();
		
		if(spInfo != null){
			SpecifiedDes[] value = spInfo.getSpecifiedDes();
			if(value != null && value.length > 0) {
				level = 2;
			}
		}
		
		jet.reportLogic.objectInfo.GroupInfo rtn = new jet.reportLogic.objectInfo.GroupInfo(gi.getBLName(),
			gi.getGroupBy(), gi.getGroupOrder(), null);

		SortInfo[] sinfo = gi.getSortInfo();
		if (sinfo!=null && sinfo.length > 0){
			Vector sortInfos = new Vector();
			SortInfo s;
			for (int l=0;l<sinfo.length;l++){
				s = sinfo[l];
				try {
					sortInfos.add(toSortInfo(s));
				} catch (Exception dee){
					setError(dee);
				}
			}
			rtn.setSortInfos(sortInfos);
		}			
				
		AdvanceOption avDO = new AdvanceOption();
		
		if(maxN) {
			avDO.setSelectN(gi.getTopN());
		}
		avDO.setSelectType(selectTypeName(gi.getSelectType()));
		avDO.setSelectN(gi.getSelectN());
		// The keep-others setting and the other-group name are copied only when keeping others is
		// on. Otherwise the AdvanceOption defaults stay.
		if(others){
			avDO.setKeepOthers(gi.isKeepOthers());
			avDO.setOtherName(gi.getOthersName());
		}
		rtn.setAdvOption(avDO);
		return rtn;
		
	}


	/**
	 * Only 0 to 2 index the name table. Any other value, such as 5 or -1, falls back to the name
	 * at index 0.
	 */
	private String selectTypeName(int selectTypeValue){
		if(selectTypeValue >= 0 && selectTypeValue <= 2) {
			return EnumerationConstant.SELECTTYPE_STR_NAMES[selectTypeValue];
		}
		return EnumerationConstant.SELECTTYPE_STR_NAMES[0];
	}
}
