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

public class Designer extends API
{
    protected static int rptnum = 0; //记录总共打开的报表数
    protected static int pw = 0;

    String BUILTINTYPES;
    String B;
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
     * D[9] is "DETAIL" and D[15] is "PARAMETER".
     */
    static final String[] D =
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
     * Entries are indexed by chart-type constant. For example, F[0] is "3DBarArray" for
     * BAR_ARRAY_3D, and F[9] is "2DBarSideBySide" for BAR_SIDEBYSIDE_2D.
     */
    static final String[] F =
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
	 * These are the 2D chart names only, as a subset of the names in F.
	 */
	static final String[] GetCurrentUniverse =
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
    static final String[] RegisterUDO =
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
    public static final int RENDER_DROPDOWNLIST = 8;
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
    CrosstabHandler J;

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
    private ActionManager Save;
    String G;
    //保存时不解析公式的设置
    private String SaveNoParseFml;
    
    private DesignerFactory add;
    //用户名
    private String addElement;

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
        	this.I("Please set valid report home.");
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
        		// The extension is removed before the CatalogAPI is built and G is set. For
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
    	Save=new ActionManager(20,20);
    	// G gets the name with the extension removed only when the branch above removed it.
    	// Otherwise G keeps fn as passed.
    	G = fn;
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
    	Save=new ActionManager(20,20);
    	G = fn;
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
		this.addElement = userId;
	}
    
    /**
     * @private 
     */
    public String getUserID() {
		return addElement;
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
    		catapi.setUserID(addElement);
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
    	 // With a report set open (B set), only the set is closed and single panels are left
    	 // alone. B is cleared only when closeReportSet returns true.
    	 if (B!=null) {
             if (this.closeReportSet()) B=null;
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
            jet.universe.JetUUniverse universe=catapi.S;
            JetUUniverse U=JetUUniverse.GetCurrentUniverse();
            U.Save();
        	catapi.quit();
        }catch(FMLFileException fe){//公式出错时改为不解析公式保存
			try {
				jet.universe.JetUUniverse universe=catapi.S;
				JetUUniverse U=JetUUniverse.GetCurrentUniverse();
				U.SaveNoParseFml();
			} catch (WriteFailureException e1) {
				this.I(e1);
			}
        }catch(Exception e1){
			this.I(e1);
        }
    }

    /**
     * 退出设计器，不保存到数据源文件中
     */
    public void exit(){
    	//关闭报表集和所有打开的报表
    	Enumeration e=handles.keys();
    	clearMsg();
    	 if (B!=null) {
             // This follows the same closing rule as exitAndSave: the report set if there is one,
             // otherwise each open report panel.
             if (this.closeReportSet()) B=null;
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
            jet.universe.JetUUniverse universe=catapi.S;
            JetUUniverse U=JetUUniverse.GetCurrentUniverse();
            U.Save();
        	catapi.quit();
        }catch(Exception e1){
			this.I(e1);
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
				// The result becomes false once any handle's quit leaves both C and Z set. Later
				// handles are still quit.
				if(this.C!=null&&this.Z!=null){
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

}
