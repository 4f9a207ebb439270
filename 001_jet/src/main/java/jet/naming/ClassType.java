/*
 * Translates between short tag strings such as "Subreport" and fully qualified class names such as
 * "jet.report.JetRptSubReport", in both directions. The ClassTag and ClassName arrays are
 * parallel: the tag and the class name at the same index form one pair. A static initializer
 * copies every pair into two Hashtables when the class is first loaded. After that the four lookup
 * methods only read those tables. The integer CLASS_ID_ constants number the tags, and in the
 * cases checked each number equals its tag's index in the arrays. A main method prints constant
 * declarations generated from the tag list.
 */
package jet.naming;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

public class ClassType
{
	/**
	 * Ids 0 to 22 match the first 23 tags by position. For example, CLASS_ID_SUBREPORT is 0 and
	 * ClassTag[0] is "Subreport", whose class at ClassName[0] is "jet.report.JetRptSubReport".
	 * Nothing in this class reads these constants; the lookup methods work only on the string
	 * arrays and the two tables.
	 */
	public static final int CLASS_ID_SUBREPORT			        = 0;
	public static final int CLASS_ID_REPORTHEADER 		        = 1;
	public static final int CLASS_ID_REPORTFOOTER 		        = 2;
	public static final int CLASS_ID_ARCSHAPE			        = 3;
	/**
	 * CLASS_ID_BOX is 4, and index 4 pairs the tag "Box" with "jet.report.JetRptGTBox". A tag and
	 * the simple name of its class need not match, so look up the pair in the arrays rather than
	 * building one name from the other.
	 */
	public static final int CLASS_ID_BOX				        = 4;
	public static final int CLASS_ID_LINE				        = 5;
	public static final int CLASS_ID_OVALSHAPE			        = 6;
	public static final int CLASS_ID_ROUNDBOXSHAPE		        = 7;
	/**
	 * CLASS_ID_LABEL (8) and CLASS_ID_TEXTFIELD (9) pair "Label" and "TextField" with the same
	 * class name, "jet.report.JetRptTextField". A tag-to-class lookup works for both tags. The
	 * class-to-tag table keeps only the later put, so that class name maps back to "TextField".
	 */
	public static final int CLASS_ID_LABEL				        = 8;
	public static final int CLASS_ID_TEXTFIELD			        = 9;
	public static final int CLASS_ID_DBFIELD			        = 10;
	public static final int CLASS_ID_MEDIAFIELD			        = 11;
	/**
	 * CLASS_ID_IMAGE is 12, and index 12 pairs "Image" with "jet.report.JetRptPicture". This is
	 * another case where the tag, the constant name and the class's simple name differ.
	 */
	public static final int CLASS_ID_IMAGE				        = 12;
	public static final int CLASS_ID_BARCODE			        = 13;
	public static final int CLASS_ID_TEXT				        = 14;
	/**
	 * CLASS_ID_CHARTPLATFORM (15) pairs "ChartPlatform" with "jet.report.JetRptChartPlatform".
	 * CLASS_ID_CHARTOBJECT (229) pairs "ChartObject" with "jet.report.chart.JetRptChartPlatform".
	 * The two class names differ only by package, so they are separate keys in the class-to-tag
	 * table.
	 */
	public static final int CLASS_ID_CHARTPLATFORM		        = 15;
	public static final int CLASS_ID_CHARTCOORDINATEPAPER		= 16;
	public static final int CLASS_ID_CHART2DCOORDINATEPAPER     = 17;
	public static final int CLASS_ID_CHARTLABEL 		        = 18;
	public static final int CLASS_ID_CHARTLEGEND        		= 19;
	public static final int CLASS_ID_CTAGGFIELD		            = 20;
	public static final int CLASS_ID_CTAGGINFO			        = 21;
	public static final int CLASS_ID_CTDBFIELD			        = 22;
	
    /**
     * Id 23 continues the same positional order: ClassTag[23] is "DataSource" and ClassName[23] is
     * "jet.report.JetRptDataSource". The numbering carries on without a gap from the block above.
     */
    public static final int CLASS_ID_DATASOURCE         		= 23;
    public static final int CLASS_ID_SECURITYSTORE      		= 24;
    public static final int CLASS_ID_SECUROWINFO		  		= 25;
    public static final int CLASS_ID_RECORDSECURITYINFO 		= 26;
    public static final int CLASS_ID_SECUUSER			  		= 27;
    public static final int CLASS_ID_SECUROLE			        = 28;
    public static final int CLASS_ID_SECUFILTER		            = 29;
    public static final int CLASS_ID_HDSDATASOURCE		        = 30;
    public static final int CLASS_ID_REPORTHEADERPANEL	        = 31;
    public static final int CLASS_ID_PAGEPANEL			        = 32;
    public static final int CLASS_ID_PAGEHEADERPANEL	        = 33;
    public static final int CLASS_ID_DETAILPANEL		        = 34;
    public static final int CLASS_ID_PAGEFOOTERPANEL	        = 35;
    public static final int CLASS_ID_REPORTFOOTERPANEL	        = 36;
    /**
     * CLASS_ID_SPECIALFIELD is 37. Index 37 pairs the tag "SpecialField" with
     * "jet.report.JetRptSystemField".
     */
    public static final int CLASS_ID_SPECIALFIELD		        = 37;
    public static final int CLASS_ID_GROUPPANEL		            = 38;
    public static final int CLASS_ID_GROUPHEADERPANEL	        = 39;
    public static final int CLASS_ID_PARALLELGROUPPANEL	        = 40;
    public static final int CLASS_ID_PARALLELDETAILPANEL	    = 41;
    public static final int CLASS_ID_CTCROSSTAB				    = 42;
    public static final int CLASS_ID_CTTEXTFIELD				= 43;
    public static final int CLASS_ID_GROUPFOOTERPANEL			= 44;
    public static final int CLASS_ID_PARAMETERFIELD             = 45;
    /**
     * CLASS_ID_DATAOBJECT is 46. Index 46 pairs "DataObject" with "jet.report.JetRptQueryFloat".
     * Indexes 47 to 51 pair the DataObject panel tags with the JetRptComp panel classes in the
     * same order.
     */
    public static final int CLASS_ID_DATAOBJECT                 = 46;
    public static final int CLASS_ID_DATAOBJECTHEADERPANEL      = 47;
    public static final int CLASS_ID_DATAOBJECTFOOTERPANEL      = 48;
    public static final int CLASS_ID_DATAOBJECTDETAILPANEL      = 49;
    public static final int CLASS_ID_DATAOBJECTGROUPFOOTERPANEL = 50;
    public static final int CLASS_ID_DATAOBJECTGROUPHEADERPANEL = 51;
    public static final int CLASS_ID_TABLE                      = 52;
    public static final int CLASS_ID_COLUMN                     = 53;
    public static final int CLASS_ID_COLATTRIBUTE               = 54;
    public static final int CLASS_ID_COLCONTAINER               = 55;
    /**
     * Ids 56 and 57 are the first entries whose classes sit in the jet.udos package
     * ("jet.udos.JHyperLinkTmpl" and "jet.udos.JBrowserTmpl"). The lookup tables treat every
     * package alike; they store the full string as given.
     */
    public static final int CLASS_ID_JHYPERLINK                 = 56;
    public static final int CLASS_ID_JBROWSER                   = 57;    
    public static final int CLASS_ID_MAP				        = 58;
    public static final int CLASS_ID_MAPTEXTFIELD				= 59;
    public static final int CLASS_ID_MAPDBFIELD					= 60;
    public static final int CLASS_ID_TOC						= 61;
    public static final int CLASS_ID_AREA						= 62;

    /**
     * Id 63 starts a run that continues the positional order. "Catalog" sits at index 63 and pairs
     * with "jet.universe.JetUUniverse". Entries from here on are matched to their tags only by
     * their place in both arrays.
     */
    public static final int CLASS_ID_CATALOG                    = 63;
    public static final int CLASS_ID_DATABASE                   = 64;
    public static final int CLASS_ID_UFIELD                     = 65;
    public static final int CLASS_ID_PROCEDURE                  = 66;
    public static final int CLASS_ID_PROCEDUREFIELD             = 67;
    public static final int CLASS_ID_JDBCCONNECTION             = 68;
    public static final int CLASS_ID_JDBCSUPPORTINFO            = 69;
    public static final int CLASS_ID_JDBCTYPEINFO               = 70;
    public static final int CLASS_ID_TABLEVIEW                  = 71;
    public static final int CLASS_ID_UTABLE                     = 72;
    public static final int CLASS_ID_UVIEW                      = 73;
    public static final int CLASS_ID_QUERY                      = 74;
    public static final int CLASS_ID_PSQLQUERY                  = 75;
    public static final int CLASS_ID_PSQLUNIN                   = 76;
    /**
     * The constant name, the tag "ProcdureParameter" and the class
     * "jet.universe.JetUProcParameter" are all spelled as shown. Lookups compare exact strings, so
     * a caller must pass the tag exactly as it appears in ClassTag.
     */
    public static final int CLASS_ID_PROCDUREPARAMETER          = 77;
    public static final int CLASS_ID_PSQLTABLE                  = 78;
    public static final int CLASS_ID_PSQLSELCOLUMN              = 79;
    public static final int CLASS_ID_DOCFOLDER                  = 80;
    public static final int CLASS_ID_USERDEFINEDCLASSNODE       = 81;
    public static final int CLASS_ID_BUILDINCLASSNODE           = 82;
    public static final int CLASS_ID_PARAMSUBLINK               = 83;
    public static final int CLASS_ID_SUBLINK                    = 84;
    public static final int CLASS_ID_SUBRETURNVALUE             = 85;
    /**
     * Id 86 is "Formula", paired at index 86 with "jet.universe.JetUFormula". Ids 87 and 88 follow
     * it in both arrays as "WhereFormula" and "HDSWhereFormula".
     */
    public static final int CLASS_ID_FORMULA                    = 86;
	public static final int CLASS_ID_WHEREFORMULA               = 87;
	public static final int CLASS_ID_HDSWHEREFORMULA            = 88;
    public static final int CLASS_ID_SUMMARY	                = 89;
    public static final int CLASS_ID_UFILEQUERY		            = 90;
    public static final int CLASS_ID_FILEQUERYFIELD             = 91;
    public static final int CLASS_ID_FILEQUERY                  = 92;
    public static final int CLASS_ID_SELECTCOLUMN               = 93;
    public static final int CLASS_ID_PSQLJOIN                   = 94;
    public static final int CLASS_ID_PSQLCONDITION              = 95;
    public static final int CLASS_ID_PARAMETER                  = 96;
    public static final int CLASS_ID_ANDCONDITION		        = 97;
    public static final int CLASS_ID_USERDATASOURCE		        = 98;
    public static final int CLASS_ID_UDSFIELD				    = 99;
    /**
     * CLASS_ID_REPORTDOC is 100, and ClassTag[100] is "ReportDoc", paired with
     * "jet.universe.JetUReportDoc".
     */
    public static final int CLASS_ID_REPORTDOC				    = 100;
    public static final int CLASS_ID_SCGROUP					= 101;
    public static final int CLASS_ID_UPREJOINS					= 102;
    public static final int CLASS_ID_PREJOIN					= 103;
    public static final int CLASS_ID_UTABLEINFO					= 104;
    public static final int CLASS_ID_UCOLUMNINFO				= 105;
    public static final int CLASS_ID_UPATH						= 106;
    public static final int CLASS_ID_HIERARCHICALDATASOURCE		= 107;
    public static final int CLASS_ID_HDSTABLE					= 108;
    public static final int CLASS_ID_HDSFIELD					= 109;
    public static final int CLASS_ID_FOLDERTREE                 = 110;
    public static final int CLASS_ID_DBFOLDER                   = 111;
    public static final int CLASS_ID_DBFAKENODE                 = 112;
    /**
     * Declaration order does not follow numeric order. The next constant jumps from 113 to 245,
     * ids 114 to 122 are declared further down, and CLASS_ID_RENDERHIDDEN (243) sits among the
     * 160s. The arrays, however, run in numeric order: after "UACL" at index 113 come "ACL" and
     * the other 114-to-122 tags.
     */
    public static final int CLASS_ID_UACL                       = 113;
    /**
     * Ids 245 to 257 are declared here but stored after index 244 in the arrays. "XMLConnection"
     * follows "TypedFilterContainer" in ClassTag, and "jet.universe.JetUXMLConnection" follows
     * "jet.report.filter.JetRptTypedFilterExpression" in ClassName.
     */
    public static final int CLASS_ID_XMLCONNECTION              = 245;
    public static final int CLASS_ID_TRANSFORMRELATIONSCHEMA    = 246;
    public static final int CLASS_ID_TRANSFORMRELATIONMODEL     = 247;
    public static final int CLASS_ID_TRANSFORMTORELATION        = 248;
    public static final int CLASS_ID_XMLTRANSFORMTORELATIONRULE = 249;
    public static final int CLASS_ID_XMLMAPPINGRULE             = 250;    
    public static final int CLASS_ID_TRANSFORMDATAFIELD         = 251;
    public static final int CLASS_ID_XMLSUPPORTINFO             = 252;
    public static final int CLASS_ID_METADATACONTAINER          = 253;
    public static final int CLASS_ID_XMLGLOBALELEMENT           = 254;
    public static final int CLASS_ID_XMLLOCALATTRIBUTE          = 255;
    public static final int CLASS_ID_XMLREFELEMENT              = 256;
    public static final int CLASS_ID_XMLLOCALELEMENT            = 257;
    
    /**
     * Ids 258 to 260 are declared further down. The arrays hold "SubReturnValueContainer",
     * "ColumnGroupOption" and "ColumnGroupOptionList" between "XMLLocalElement" (257) and
     * "DemandQuery" (261), so the positions stay in numeric order.
     */
    public static final int CLASS_ID_DEMANDQUERY                = 261;
    public static final int CLASS_ID_JOINPATH                   = 262;
    public static final int CLASS_ID_BUSINESSLOGIC              = 263;
    public static final int CLASS_ID_DIMENSION                  = 264;
    public static final int CLASS_ID_MEASURE                    = 265;
    public static final int CLASS_ID_DETAILINFO                 = 266;
    public static final int CLASS_ID_HIERARCHY                  = 267;
    public static final int CLASS_ID_CATEGORY			        = 268;
    /**
     * Id 269, "HierarchyContainerImpl", is the last entry before the Banded tags at 270 to 276 in
     * ClassTag. In ClassName the same slots hold the Section class names a second time.
     */
    public static final int CLASS_ID_HIERARCHYCONTAINERIMPL     = 269;

    /**
     * The ids 114 to 122 fill the gap left above between 113 and 245. In both arrays they sit
     * directly after "UACL" and "jet.universe.JetUAcl".
     */
    public static final int CLASS_ID_ACL                        = 114;
    public static final int CLASS_ID_ACLENTRY                   = 115;
    public static final int CLASS_ID_PERMISSION                 = 116;
    public static final int CLASS_ID_POLICY                     = 117;
    public static final int CLASS_ID_USER                       = 118;
    public static final int CLASS_ID_ROLE                       = 119;
    /**
     * CLASS_ID_PRINCIPAL (120) pairs the tag "Principal" with "jet.acl.JetPrinciple". The tag and
     * the class name are spelled differently, so each lookup only succeeds with its own spelling.
     */
    public static final int CLASS_ID_PRINCIPAL                  = 120;
    public static final int CLASS_ID_CLSPOLICY                  = 121;
    public static final int CLASS_ID_GROUP                      = 122;

    public static final int CLASS_ID_INPUT                      = 123;
    public static final int CLASS_ID_SELECT                     = 124;
    public static final int CLASS_ID_SORTCONDITION              = 125;
    public static final int CLASS_ID_SORTCONTAINER              = 126;
    public static final int CLASS_ID_FILTERCONDITION            = 127;
    public static final int CLASS_ID_FILTERCONTAINER            = 128;
    public static final int CLASS_ID_CTLABELFIELD               = 129;
    public static final int CLASS_ID_CTAGGSPECIALFIELD          = 130;
    public static final int CLASS_ID_CTDBTITLEFIELD             = 131;
    public static final int CLASS_ID_VIEWS                      = 132;
    public static final int CLASS_ID_VIEW                       = 133;
    public static final int CLASS_ID_VIEWCOMPONENT              = 134;
    public static final int CLASS_ID_PROPERTYCOMPONENT          = 135;
    public static final int CLASS_ID_MODE                       = 136;
    public static final int CLASS_ID_MODECONTAINER              = 137;
    /**
     * Ids 138 to 146 pair mostly with classes in jet.reportset. Index 141, "ReportBody", is the
     * exception: it pairs with "jet.report.JetRptReportBody".
     */
    public static final int CLASS_ID_REPORT                     = 138;
    public static final int CLASS_ID_REPORTSET                  = 139;
    public static final int CLASS_ID_REPORTS                    = 140;
    public static final int CLASS_ID_REPORTBODY                 = 141;
    public static final int CLASS_ID_DATASETS                   = 142;
    public static final int CLASS_ID_MODELINGDATASET            = 143;
    public static final int CLASS_ID_QUERYDATASET               = 144;
    public static final int CLASS_ID_HDSDATASET                 = 145;
    public static final int CLASS_ID_ONDEMANDDATASET            = 146;
    public static final int CLASS_ID_PAGESTART                  = 147;
    public static final int CLASS_ID_PAGEEND                    = 148;
    public static final int CLASS_ID_PAGEBREAKER		        = 149;
    /**
     * Ids 150 to 163 pair the Render tags with classes in jet.report.mode.renderer. Each pair sits
     * at the array index equal to its id.
     */
    public static final int CLASS_ID_RENDERTEXT                 = 150;
    public static final int CLASS_ID_RENDERTEXTFIELD			= 151;
    public static final int CLASS_ID_RENDERTEXTAREA			    = 152;
    public static final int CLASS_ID_RENDERRANK					= 153;
    public static final int CLASS_ID_RENDERRADIOBUTTON			= 154;
    public static final int CLASS_ID_RENDERLIST					= 155;
    public static final int CLASS_ID_RENDERIMAGE				= 156;
    public static final int CLASS_ID_RENDERDDLIST				= 157;
    public static final int CLASS_ID_RENDERCHKBOX				= 158;
    public static final int CLASS_ID_RENDERBUTTON				= 159;
    public static final int CLASS_ID_RENDERBARCODE				= 160;
    public static final int CLASS_ID_RENDERIMAGEBUTTON			= 161;
    public static final int CLASS_ID_RENDERRESETBUTTON			= 162;
    public static final int CLASS_ID_RENDERSUBMITBUTTON			= 163;
    /**
     * CLASS_ID_RENDERHIDDEN is declared among the 160s but is 243. In the arrays it sits after
     * "GroupControlImg" (242) as "RenderHidden", paired with
     * "jet.report.mode.renderer.JetRptHiddenRenderer".
     */
    public static final int CLASS_ID_RENDERHIDDEN = 243;
    /**
     * Ids 164 to 177 pair their tags with classes under jet.report.mode.actions and its
     * sub-packages. For example, "CusActFilter" (167) pairs with
     * "jet.report.mode.actions.cusAct.JetRptCusDoFilterAction".
     */
    public static final int CLASS_ID_ATOMICACTION               = 164;
    public static final int CLASS_ID_ATOMICPARAM                = 165;
    public static final int CLASS_ID_CUSACTSETPARAMETER         = 166;
    public static final int CLASS_ID_CUSACTFILTER               = 167;
    public static final int CLASS_ID_CUSACTSORT                 = 168;
    public static final int CLASS_ID_ACTPARAMSETPARAMETER       = 169;
    public static final int CLASS_ID_ACTPARAMFILTER             = 170;
    public static final int CLASS_ID_ACTPARAMSORT               = 171;
    public static final int CLASS_ID_CONSTARGEXP                = 172;
    public static final int CLASS_ID_REFERENCEARGEXP            = 173;
    public static final int CLASS_ID_RPTACTION                  = 174;
    public static final int CLASS_ID_ACTIONCONTAINER            = 175;
    public static final int CLASS_ID_EVENTTOACTIONITEM          = 176;
    public static final int CLASS_ID_SUBACTION                  = 177;
    /**
     * Ids 178 to 181 are the paragraph tags, paired with jet.report.paragraph.build classes. Id
     * 182, "TextBox", pairs with "jet.report.JetRptTextBox".
     */
    public static final int CLASS_ID_TEXTSEGMENT                = 178;
    public static final int CLASS_ID_STYLEELEMENT               = 179;
    public static final int CLASS_ID_REPLACEELEMENT             = 180;
    public static final int CLASS_ID_PARAGRAPH                  = 181;
    public static final int CLASS_ID_TEXTBOX                    = 182;
    public static final int CLASS_ID_TABLECOMP                  = 183;
    public static final int CLASS_ID_TABLECELL                  = 184;
    public static final int CLASS_ID_TABLECOLGROUP              = 185;
    public static final int CLASS_ID_TABLECOLUMN                = 186;
    public static final int CLASS_ID_TABLEDETAIL                = 187;
    public static final int CLASS_ID_TABLEFOOTER                = 188;
    public static final int CLASS_ID_TABLEGRID                  = 189;
    public static final int CLASS_ID_TABLEGROUP                 = 190;
    public static final int CLASS_ID_TABLEGROUPFOOTER           = 191;
    public static final int CLASS_ID_TABLEGROUPHEADER           = 192;
    public static final int CLASS_ID_TABLEHEADER                = 193;
    public static final int CLASS_ID_TABLEROW                   = 194;
    public static final int CLASS_ID_TABLEROWGROUP              = 195;
    public static final int CLASS_ID_TABULARGRIDCOLUMN          = 196;
    public static final int CLASS_ID_TABULARGRIDROW             = 197;
    public static final int CLASS_ID_TABULAR                    = 198;
    public static final int CLASS_ID_TABULARCELL                = 199;
    public static final int CLASS_ID_TABULARCOLUMNS             = 200;
    public static final int CLASS_ID_TABULARROWS                = 201;
    public static final int CLASS_ID_TABULARCOLUMNGROUP         = 202;
    public static final int CLASS_ID_TABULARCOLUMNGROUPSET      = 203;
    public static final int CLASS_ID_TABULARROWGROUP            = 204;
    public static final int CLASS_ID_TABULARROWGROUPSET         = 205;
    /**
     * The Section ids 206 to 212 pair their tags with jet.report.JetRptSection classes. The same
     * seven class names appear again at indexes 270 to 276 for the Banded tags. Each of these
     * class names therefore maps back to its Banded tag, for example
     * "jet.report.JetRptSectionFooter" gives "BandedFooter".
     */
    public static final int CLASS_ID_SECTIONFOOTER              = 206;
    public static final int CLASS_ID_SECTIONHEADER              = 207;
    public static final int CLASS_ID_SECTIONOBJECT              = 208;
    public static final int CLASS_ID_SECTIONPAGEFOOTER          = 209;
    public static final int CLASS_ID_SECTIONPAGEHEADER          = 210;
    public static final int CLASS_ID_SECTIONPAGEPANEL           = 211;
    public static final int CLASS_ID_SECTIONCOLUMNINFOS         = 212;
    
    /**
     * The Banded ids 270 to 276 pair their tags with the same classes as the Section ids 206 to
     * 212. A tag-to-class lookup of "BandedFooter" and one of "SectionFooter" return the same
     * name. The reverse lookup returns only "BandedFooter".
     */
    public static final int CLASS_ID_BANDEDFOOTER               = 270;
    public static final int CLASS_ID_BANDEDHEADER               = 271;
    public static final int CLASS_ID_BANDEDOBJECT               = 272;
    public static final int CLASS_ID_BANDEDPAGEFOOTER           = 273;
    public static final int CLASS_ID_BANDEDPAGEHEADER           = 274;
    public static final int CLASS_ID_BANDEDPAGEPANEL            = 275;
    public static final int CLASS_ID_BANDEDCOLUMNINFOS          = 276;
    
    /**
     * Ids 213 to 228 follow the Section block in the arrays and pair with jet.report.filter
     * classes. For example, "FilterSetSort" (216) pairs with
     * "jet.report.filter.set.JetSortExpression", and "FilterSortInfomation" (217) pairs with
     * "jet.report.filter.set.JetSortInfo".
     */
    public static final int CLASS_ID_FILTERCACULATEBINARY       = 213;
    public static final int CLASS_ID_FILTERCACULATESINGLE       = 214;
    public static final int CLASS_ID_FILTERCACULATETRIPLE       = 215;
    public static final int CLASS_ID_FILTERSETSORT              = 216;
    public static final int CLASS_ID_FILTERSORTINFOMATION       = 217;
    public static final int CLASS_ID_FILTERSETTOPN              = 218;
    public static final int CLASS_ID_FILTERTUPLECONDITIONBINARY = 219;
    public static final int CLASS_ID_FILTERTUPLELOGICBINARY     = 220;
    public static final int CLASS_ID_FILTERTUPLECONDITIONSINGLE = 221;
    public static final int CLASS_ID_FILTERTUPLELOGICSINGLE     = 222;
    public static final int CLASS_ID_FILTERTUPLECONDITIONTRIPLE = 223;
    public static final int CLASS_ID_FILTERVARIABLECONSTANT     = 224;
    public static final int CLASS_ID_FILTERVARIABLEFORMULA      = 225;
    public static final int CLASS_ID_FILTERVARIABLEPARAMETER    = 226;
    public static final int CLASS_ID_FILTERVARIABLEREFERENCE    = 227;
    public static final int CLASS_ID_FILTERVARIABLEVARLIST      = 228;
    /**
     * CLASS_ID_TYPEDFILTERCONTAINER is 244. It sits in the arrays just after "RenderHidden" (243),
     * paired with "jet.report.filter.JetRptTypedFilterExpression".
     */
    public static final int CLASS_ID_TYPEDFILTERCONTAINER       = 244;
    
    /**
     * Ids 229 to 237 pair their tags with jet.report.chart, jet.report.dhtmlView and
     * jet.report.ole classes. For example, "ChartPaperObject" (230) pairs with
     * "jet.report.chart.JetRptChartPaper".
     */
    public static final int CLASS_ID_CHARTOBJECT                = 229;
    public static final int CLASS_ID_CHARTPAPEROBJECT           = 230;
    public static final int CLASS_ID_CHARTLEGENDOBJECT          = 231;
    public static final int CLASS_ID_CHARTLABELOBJECT           = 232;
    public static final int CLASS_ID_DHTMLVIEW                  = 233;
    public static final int CLASS_ID_CATEGORYNODE               = 234;
    public static final int CLASS_ID_BLNAMENODE                 = 235;
    public static final int CLASS_ID_OLEOBJECT                  = 236;
    public static final int CLASS_ID_OLEPARAMETER               = 237;
    
    public static final int CLASS_ID_SUBLINKCONTAINER           = 238;
    public static final int CLASS_ID_MULTIVALUECONTAINER        = 239;
    public static final int CLASS_ID_GROUPFILTER                = 240;
    public static final int CLASS_ID_FORM                       = 241;
    public static final int CLASS_ID_GROUP_CONTROL_IMG          = 242;
    /**
     * CLASS_ID_SUBRETURNVALUECONTAINER is 258, although it is declared among the 238-to-242 group.
     * In the arrays it follows "XMLLocalElement" (257).
     */
    public static final int CLASS_ID_SUBRETURNVALUECONTAINER    = 258;

    public static final int CLASS_ID_COLUMNGROUPOPTION          = 259;
    public static final int CLASS_ID_COLUMNGROUPOPTIONLIST      = 260;
    
    /**
     * The constant names say GRPBY, but the tags at indexes 277 to 279 read "DateTimeIntervalGBR",
     * "NumberIntervalGBR" and "StringIntervalGBR". Callers of the lookup methods must use the tag
     * strings, not anything derived from these constant names.
     */
    public static final int CLASS_ID_DATEINTERVALGRPBY          = 277;
    public static final int CLASS_ID_NUMBERINTERVALGRPBY        = 278;
    public static final int CLASS_ID_STRINGINTERVALGRPBY        = 279;
    
    public static final int CLASS_ID_JROTATOR                   = 280;
    
    /**
     * Ids 281 to 296 pair their tags with classes under jet.universe.businesslogic.filter. The tag
     * order inside this block (triple, binary, single condition, then logic, variable, set and
     * calculate) matches the order of the class names.
     */
    public static final int CLASS_ID_UTRIPLECONDITIONEXPRESSION = 281;
    public static final int CLASS_ID_UBINARYCONDITIONEXPRESSION = 282;
    public static final int CLASS_ID_USINGLECONDITIONEXPRESSION = 283;
    public static final int CLASS_ID_UBINARYLOGICEXPRESSION     = 284;
    public static final int CLASS_ID_USINGLELOGICEXPRESSION     = 285;
    public static final int CLASS_ID_UCONSTANTEXPRESSION        = 286;
    public static final int CLASS_ID_UFORMULAEXPRESSION         = 287;
    public static final int CLASS_ID_UPARAMETEREXPRESSION       = 288;
    public static final int CLASS_ID_UREFERENCEEXPRESSION       = 289;
    public static final int CLASS_ID_UVARIABLELISTEXPRESSION    = 290;
    public static final int CLASS_ID_USORTINFO                  = 291;
    public static final int CLASS_ID_USORTEXPRESSION            = 292;
    public static final int CLASS_ID_UTOPNSORTEXPRESSION        = 293;
    public static final int CLASS_ID_UBINARYCALCULATEEXPRESSION = 294;
    public static final int CLASS_ID_USINGLECALCULATEEXPRESSION = 295;
    public static final int CLASS_ID_UTRIPLECALCULATEEXPRESSION = 296;
    /**
     * Ids 297 to 313 continue one to one. For example, "ConditionalFormat" (302) pairs with
     * "jet.report.conditionalFormatting.JetRptConditionalFormat", and "FilterTupleLogicMulti"
     * (313) pairs with "jet.report.filter.tuple.JetMultiLogicExpression".
     */
    public static final int CLASS_ID_BCFILTER                   = 297;
    public static final int CLASS_ID_PREFILTER                  = 298;
    public static final int CLASS_ID_BURSTINGSCHEMA             = 299;
    public static final int CLASS_ID_CONDITIONALITEM            = 300;
    public static final int CLASS_ID_EXTENDSDATASET             = 301;
    public static final int CLASS_ID_CONDITIONALFORMAT          = 302;
    public static final int CLASS_ID_CONDITIONALFORMATLIST      = 303;
    public static final int CLASS_ID_CONDITIONALFORMATSET       = 304;
    public static final int CLASS_ID_REPORTFORMULACLASSSET      = 305;
    public static final int CLASS_ID_REPORTFORMULACLASS         = 306;
    public static final int CLASS_ID_REPORTUFORMULASET          = 307;
    public static final int CLASS_ID_JETRPTUFORMULA             = 308;
    public static final int CLASS_ID_FLYFORMULA                 = 309;
    public static final int CLASS_ID_FLYFORMULACLASS            = 310;
    public static final int CLASS_ID_FLYFORMULAMEASURESET       = 311;
    public static final int CLASS_ID_FLYMEASURE                 = 312;
    public static final int CLASS_ID_FILTERTUPLELOGICMULTI      = 313;
    
    /**
     * Ids 314 to 318 pair with classes in jet.universe.businesslogic.filter.unchecked. Id 319,
     * "UMultiTupleExpression", pairs with a class in the tuple package instead.
     */
    public static final int CLASS_ID_UUNCHECKEDBINARYEXPRESSION = 314;
    public static final int CLASS_ID_UUNCHECKEDMULTIEXPRESSION  = 315;
    public static final int CLASS_ID_UUNCHECKEDSINGLEEXPRESSION = 316;
    public static final int CLASS_ID_UUNCHECKEDTRIPLEEXPRESSION = 317;
    public static final int CLASS_ID_UUNCHECKEDVARIABLEEXPRESSION = 318;
    public static final int CLASS_ID_UMULTITUPLEEXPRESSION      = 319;

    /**
     * Ids 320 to 324 are the last tags but one. For example, "PolyLine" (322) pairs with
     * "jet.report.JetRptPolyLine", and "UDSParamFormatInfo" (324) pairs with
     * "jet.universe.JetUUDSParamFormatInfo".
     */
    public static final int CLASS_ID_AREATEXT					= 320;
    public static final int CLASS_ID_AREADBTEXT					= 321;
    public static final int CLASS_ID_POLYLINE					= 322;
	public static final int CLASS_ID_MAPADDTEXTFIELD			= 323;
	public static final int CLASS_ID_UDSPARAMFORMATINFO			= 324;
	
	/**
	 * 325 is the highest id declared here. "WherePortion" is the last ClassTag entry, and
	 * "jet.universe.JetUWherePortion" is the last ClassName entry, so the next pair added to both
	 * arrays lands at index 326.
	 */
	public static final int CLASS_ID_WHEREPORTION             	= 325;

	
    /**
     * Maps each ClassTag entry to the ClassName entry at the same index. It is filled once in the
     * static block and only read afterwards. It is a raw Hashtable, so values come back as Object
     * and are cast to String. A null key passed to it throws NullPointerException.
     */
    private static Hashtable classNameByClassTag = new Hashtable();  
    /**
     * Maps each class name back to its tag. When one class name appears at two indexes, the put
     * for the higher index overwrites the earlier one. For example, "jet.report.JetRptTextField"
     * (indexes 8 and 9) maps to "TextField".
     */
    private static Hashtable classTagByClassName = new Hashtable(); 
    
    /**
     * Tag half of the pairing, indexed in numeric id order. A new tag has to go at the same
     * position as its class name in ClassName, or every later pair would shift out of step. The
     * array is public and final, but its elements can still be reassigned without updating the
     * tables.
     */
    public static final String ClassTag[] = {"Subreport", "ReportHeader", "ReportFooter", "ArcShape", "Box", "Line", "OvalShape", "RoundBoxShape", "Label", "TextField",
    										 "DBField", "MediaField", "Image", "Barcode", "Text", "ChartPlatform", "ChartCoordinatepaper", "Chart2DCoordinatepaper", 
    										 "ChartLabel", "ChartLegend", "CTAggField", "CTAggInfo", "CTDBField", "DataSource", "SecurityStore", "SecuRowInfo", 
    										 "RecordSecurityInfo", "SecuUser", "SecuRole", "SecuFilter", "HDSDataSource", "ReportHeaderPanel", "PagePanel", "PageHeaderPanel", 
    										 "DetailPanel", "PageFooterPanel", "ReportFooterPanel", "SpecialField", "GroupPanel", "GroupHeaderPanel", "ParallelGroupPanel", 
    										 "ParallelDetailPanel", "CTCrossTab", "CTTextField", "GroupFooterPanel", "ParameterField", "DataObject", "DataObjectHeaderPanel", 
    										 "DataObjectFooterPanel", "DataObjectDetailPanel", "DataObjectGroupFooterPanel", "DataObjectGroupHeaderPanel", "Table", "Column", 
    										 "ColAttribute", "ColContainer", "JHyperLink", "JBrowser", "Map", "MapTextField", "MapDBField", "TOC", "Area",
											 "Catalog", "Database", "UField", "Procedure", "ProcedureField", "JDBCConnection", "JDBCSupportInfo", "JDBCTypeInfo",
											 "TableView", "UTable", "UView", "Query", "PSQLQuery", "PSQLUnin", "ProcdureParameter", "PSQLTable", "PSQLSelColumn",
											 "DocFolder", "UserDefinedClassNode", "BuildInClassNode", "ParamSubLink", "SubLink", "SubReturnValue", "Formula", "WhereFormula", "HDSWhereFormula", "Summary", 
											 "UFileQuery", "FileQueryField", "FileQuery", "SelectColumn", "PsqlJoin", "PsqlCondition", "Parameter", "AndCondition",
											 "UserDataSource", "UDSField", "ReportDoc", "SCGroup", "UPrejoins", "Prejoin", "UTableInfo", "UColumnInfo", "UPath",
											 "HierarchicalDataSource", "HDSTable", "HDSField", "FolderTree", "DBFolder", "DBFakeNode", "UACL",
											 "ACL", "ACLEntry", "Permission", "Policy", "User", "Role", "Principal", "CLSPolicy", "Group",
											 "Input", "Select", "SortCondition", "SortContainer", "FilterCondition", "FilterContainer",
											 "CTLabelField", "CTAggSpecialField", "CTDBTitleField", "Views", "View", "ViewComponent", "PropertyComponent", "Mode", "ModeContainer",
											 "Report", "ReportSet", "Reports", "ReportBody", "DataSets", "ModelingDataSet", "QueryDataSet", "HDSDataSet", "OnDemandDataSet",
											 "PageStart", "PageEnd", "PageBreaker", "RenderText", "RenderTextField", "RenderTextArea", "RenderRank", "RenderRadioButton",
											 "RenderList", "RenderImage", "RenderDDList", "RenderChkBox", "RenderButton", "RenderBarCode", "RenderImageButton",
											 "RenderResetButton", "RenderSubmitButton",
											 "AtomicAction", "AtomicParam", "CusActSetParameter", "CusActFilter", "CusActSort", "ActParamSetParameter", "ActParamFilter", "ActParamSort",
											 "ConstArgExp","ReferenceArgExp", "RptAction", "ActionContainer", "EventToActionItem", "SubAction", 
											 "TextSegment", "StyleElement", "ReplaceElement", "Paragraph", "TextBox", "TableComp", "TableCell", "TableColGroup", "TableColumn", 
											 "TableDetail", "TableFooter", "TableGrid", "TableGroup", "TableGroupFooter", "TableGroupHeader", "TableHeader", "TableRow", 
											 "TableRowGroup", "TabularGridColumn", "TabularGridRow", "Tabular", "TabularCell", "TabularColumns", "TabularRows", "TabularColumnGroup", 
											 "TabularColumnGroupSet", "TabularRowGroup", "TabularRowGroupSet", "SectionFooter", "SectionHeader", "SectionObject", "SectionPageFooter", 
											 "SectionPageHeader", "SectionPagePanel", "SectionColumnInfos", "FilterCaculateBinary", "FilterCaculateSingle", 
											 "FilterCaculateTriple", "FilterSetSort", "FilterSortInfomation", "FilterSetTopN", "FilterTupleConditionBinary", 
											 "FilterTupleLogicBinary", "FilterTupleConditionSingle", "FilterTupleLogicSingle", "FilterTupleConditionTriple", 
											 "FilterVariableConstant", "FilterVariableFormula", "FilterVariableParameter", 
											 "FilterVariableReference", "FilterVariableVarList", 
											 "ChartObject", "ChartPaperObject", "ChartLegendObject", "ChartLabelObject","DHTMLView", "CategoryNode", "BLNameNode", "OLEObject",
											 "OLEParameter", "SubLinkContainer", "MultiValueContainer", "GroupFilter", "Form", "GroupControlImg", "RenderHidden", "TypedFilterContainer",
											 "XMLConnection", "TransformRelationSchema", "TransformRelationModel", "TransformToRelation", "XmlTransformToRelationRule", "XmlMappingRule", "TransformDataField", "XMLSupportInfo",
                                             "MetadataContainer", "XMLGlobalElement", "XMLLocalAttribute", "XMLRefElement", "XMLLocalElement", "SubReturnValueContainer", "ColumnGroupOption",
                                             "ColumnGroupOptionList", "DemandQuery", "JoinPath", "BusinessLogic", "Dimension", "Measure", "DetailInfo", "Hierarchy", "Category",
                                             "HierarchyContainerImpl", "BandedFooter", "BandedHeader", "BandedObject", "BandedPageFooter", "BandedPageHeader",
											 "BandedPagePanel", "BandedColumnInfos", "DateTimeIntervalGBR", "NumberIntervalGBR", "StringIntervalGBR", "JRotator",
											 "UTripleConditionExpression", "UBinaryConditionExpression", "USingleConditionExpression", "UBinaryLogicExpression", "USingleLogicExpression",
											 "UConstantExpression", "UFormulaExpression", "UParameterExpression", "UReferenceExpression", "UVariableListExpression",
											 "USortInfo", "USortExpression", "UTopNSortExpression",
											 "UBinaryCalculateExpression", "USingleCalculateExpression","UTripleCalculateExpression",
											 "BCFilter", "Prefilter", "BurstingSchema", "ConditionalItem", "ExtendsDataSet", "ConditionalFormat", "ConditionalFormatList", "ConditionalFormatSet",
											 "ReportFormulaClassSet", "ReportFormulaClass", "ReportUFormulaSet","JetRptUFormula",
											 "FlyFormula","FlyFormulaClass","FlyFormulaMeasureSet","FlyMeasure",
											 "FilterTupleLogicMulti","UUnCheckedBinaryExpression","UUnCheckedMultiExpression","UUnCheckedSingleExpression",
											 "UUnCheckedTripleExpression","UUnCheckedVariableExpression","UMultiTupleExpression","AreaText","AreaDBText", "PolyLine","MapAddTextField","UDSParamFormatInfo",
											 "WherePortion"};
    
    /**
     * Class-name half of the pairing. Entry i belongs to ClassTag[i]. Duplicates are allowed here,
     * for example index 8 and index 9, and the Section names at 206 to 212 and again at 270 to
     * 276. Duplicates only affect the reverse table, where the last one wins.
     */
    public static final String ClassName[] = {"jet.report.JetRptSubReport", "jet.report.JetRptHeaderPanel", "jet.report.JetRptFooterPanel", "jet.report.JetRptArcShape",
    										  "jet.report.JetRptGTBox", "jet.report.JetRptLine", "jet.report.JetRptOvalShape", "jet.report.JetRptRoundBoxShape", 
    										  "jet.report.JetRptTextField", "jet.report.JetRptTextField", "jet.report.JetRptDBField", "jet.report.JetRptMediaField", 
    										  "jet.report.JetRptPicture", "jet.report.JetRptBarcode", "jet.report.JetRptTextObject", "jet.report.JetRptChartPlatform", 
    										  "jet.report.JetRptChartCoordinatepaper", "jet.report.JetRptChart2DCoordinatepaper", "jet.report.JetRptChartLabel", 
    										  "jet.report.JetRptChartLegend", "jet.report.JetRptCTAggField", "jet.report.JetRptCTAggInfo", "jet.report.JetRptCTHdDBField", 
    										  "jet.report.JetRptDataSource", "jet.rcdsecurity.RcdSecuStore", "jet.rcdsecurity.SecuRowInfo", "jet.rcdsecurity.JetRecordSecurity", 
    										  "jet.rcdsecurity.JetUserInfo", "jet.rcdsecurity.JetRoleInfo", "jet.rcdsecurity.JetSecuFilterInfo", "jet.report.JetRptHDSDataSource", 
    										  "jet.report.JetRptReportHeaderPanel", "jet.report.JetRptPagePanel", "jet.report.JetRptPageHeaderPanel", "jet.report.JetRptDetailPanel", 
    										  "jet.report.JetRptPageFooterPanel", "jet.report.JetRptReportFooterPanel", "jet.report.JetRptSystemField", "jet.report.JetRptGroupPanel", 
    										  "jet.report.JetRptGroupHeaderPanel", "jet.report.JetRptParallelGroupPanel", "jet.report.JetRptParallelDetailPanel", "jet.report.JetRptCTCrossTab", 
    										  "jet.report.JetRptCTHdTextField", "jet.report.JetRptGroupFooterPanel", "jet.report.JetRptParameterField", "jet.report.JetRptQueryFloat", 
    										  "jet.report.JetRptCompHeaderPanel", "jet.report.JetRptCompFooterPanel", "jet.report.JetRptCompDetailPanel", "jet.report.JetRptCompGroupFooterPanel", 
    										  "jet.report.JetRptCompGroupHeaderPanel", "jet.report.JetRptTable", "jet.report.JetRptColumn", "jet.report.JetRptColAttr", "jet.report.JetRptColumns",
                                              "jet.udos.JHyperLinkTmpl", "jet.udos.JBrowserTmpl", "jet.report.JetRptMap", "jet.report.JetRptMapTextField", "jet.report.JetRptMapDBField", "jet.report.JetRptTOC", "jet.report.JetRptArea", "jet.universe.JetUUniverse", 
											  "jet.universe.JetUDatabase", "jet.universe.JetUField", "jet.universe.JetUProcedure", "jet.universe.JetUProcField", "jet.universe.JetUJDBCConnection",
											  "jet.universe.JetUJdbcSupportInfo", "jet.universe.JetUJDBCTypeInfo", "jet.universe.JetUTableView", "jet.universe.JetUTable", "jet.universe.JetUView", "jet.universe.JetUQuery", 
											  "jet.universe.psql.JetRptPsqlQuery", "jet.universe.psql.JetPsqlUnion", "jet.universe.JetUProcParameter", "jet.universe.psql.JetPsqlTable", "jet.universe.psql.JetPsqlSelColumn",
											  "jet.universe.JetUDocFolder", "jet.universe.JetUUserDefinedClassNode", "jet.universe.JetUBuildInClassNode", "jet.report.JetRptParamLink", 
											  "jet.report.JetRptSubLink", "jet.report.JetRptSubReturnValue", "jet.universe.JetUFormula", "jet.universe.JetUWhereFormula", "jet.universe.JetUHDSWhereFormula", "jet.universe.JetUSummary", 
											  "jet.universe.JetUFileQuery", "jet.universe.JetUFileQueryField", "jet.universe.psql.JetFileQuery", "jet.universe.psql.JetStmtSelCol", "jet.universe.psql.JetPsqlJoin",
								              "jet.universe.psql.JetPsqlCondition", "jet.universe.JetUParameter", "jet.universe.psql.JetPsqlAndCondition", "jet.universe.JetUUserDataSource",
											  "jet.universe.JetUUDSField", "jet.universe.JetUReportDoc", "jet.universe.psql.JetSCGroup", "jet.universe.JetUPrejoins", "jet.universe.JetUPrejoin", "jet.universe.JetUTableInfo", 
											  "jet.universe.JetUColumnInfo", "jet.universe.JetUPath", "jet.universe.JetUHierDataSource", "jet.universe.JetUHDSTable", "jet.universe.JetUHDSField",
											  "jet.universe.JetUFolderTree", "jet.universe.JetUDBFolder", "jet.universe.JetUDBFakeNode", "jet.universe.JetUAcl", 
											  "jet.acl.JetAcl", "jet.acl.JetAclEntry", "jet.acl.JetPermission", "jet.acl.JetPolicy", "jet.acl.JetUser", "jet.acl.JetRole", "jet.acl.JetPrinciple", "jet.acl.JetCLSPolicy", "jet.acl.JetGroup", 
											  "jet.report.JetRptInput", "jet.report.JetRptSelect", "jet.report.JetRptSort", "jet.report.JetRptSortContainer", "jet.report.JetRptFilter", "jet.report.JetRptFilterContainer", "jet.report.JetRptCTHdLabelField", 
											  "jet.report.JetRptCTAggSpecialField", "jet.report.JetRptCTHdDBTitleField", "jet.report.JetRptViews", "jet.report.JetRptView", "jet.report.JetRptViewComponent", "jet.report.JetRptPropertyComponent", "jet.report.mode.JetRptMode", "jet.report.mode.JetRptModeContainer", 
											  "jet.reportset.JetRptReport", "jet.reportset.JetRptReportSet", "jet.reportset.JetRptReports", "jet.report.JetRptReportBody", "jet.reportset.JetRptDataSets", "jet.reportset.JetRptModelingDataSet", "jet.reportset.JetRptQueryDataSet", "jet.reportset.JetRptHDSDataSet", "jet.reportset.JetRptOnDemandDataSet", 
											  "jet.report.JetRptPageStart", "jet.report.JetRptPageEnd", "jet.report.JetRptPageBreaker", "jet.report.mode.renderer.JetRptTextRender", "jet.report.mode.renderer.JetRptTextFieldRender", "jet.report.mode.renderer.JetRptTextAreaRender", 
											  "jet.report.mode.renderer.JetRptRankRender", "jet.report.mode.renderer.JetRptRadioBtnRender", "jet.report.mode.renderer.JetRptListRender", "jet.report.mode.renderer.JetRptImageRender", 
											  "jet.report.mode.renderer.JetRptDDListRender", "jet.report.mode.renderer.JetRptChkBoxRender", "jet.report.mode.renderer.JetRptButtonRender", "jet.report.mode.renderer.JetRptBarCodeRender", 
											  "jet.report.mode.renderer.JetRptImageBtnRender", "jet.report.mode.renderer.JetRptResetBtnRender", "jet.report.mode.renderer.JetRptSubmitBtnRender", 
											  "jet.report.mode.actions.jsAct.JetRptJSAction", "jet.report.mode.actions.jsAct.JetRptJSActionParam", 
											  "jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction", "jet.report.mode.actions.cusAct.JetRptCusDoFilterAction", "jet.report.mode.actions.cusAct.JetRptCusDoSortAction",
											  "jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam", "jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam", "jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam",
											  "jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp", "jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp",
											  "jet.report.mode.actions.JetRptAction", "jet.report.mode.actions.JetRptActionContainer", "jet.report.mode.actions.JetRptEventToActionItem", "jet.report.mode.actions.JetRptSubActionItem", 
											  "jet.report.paragraph.build.JetRptParaTextSegment", "jet.report.paragraph.build.JetRptParaStyleElement", "jet.report.paragraph.build.JetRptParaReplaceElement", "jet.report.paragraph.build.JetRptParagraph",
											  "jet.report.JetRptTextBox", "jet.report.table.JetRptNewTable", "jet.report.table.JetRptTableCell", "jet.report.table.JetRptTableColGroup", "jet.report.table.JetRptTableColumn", 
											  "jet.report.table.JetRptTableDetail", "jet.report.table.JetRptTableFooter", "jet.report.table.JetRptTableGrid", "jet.report.table.JetRptTableGroup", "jet.report.table.JetRptTableGroupFooter", 
											  "jet.report.table.JetRptTableGroupHeader", "jet.report.table.JetRptTableHeader", "jet.report.table.JetRptTableRow", "jet.report.table.JetRptTableRowGroup",
											  "jet.report.tabular.JetRptGridColumn", "jet.report.tabular.JetRptGridRow", "jet.report.tabular.JetRptTabular", "jet.report.tabular.JetRptTabularCell", "jet.report.tabular.JetRptTabularColumns", 
											  "jet.report.tabular.JetRptTabularRows", "jet.report.tabular.JetRptColumnGroup", "jet.report.tabular.JetRptColumnGroupSet", "jet.report.tabular.JetRptRowGroup", "jet.report.tabular.JetRptRowGroupSet", 
											  "jet.report.JetRptSectionFooter", "jet.report.JetRptSectionHeader", "jet.report.JetRptSectionObject", "jet.report.JetRptSectionPageFooter", "jet.report.JetRptSectionPageHeader", 
											  "jet.report.JetRptSectionPagePanel", "jet.report.JetRptSectionColumnInfo",
											  "jet.report.filter.caculate.JetBinaryCaculateExpression", "jet.report.filter.caculate.JetSingleCaculateExpression", "jet.report.filter.caculate.JetTripleCaculateExpression",
											  "jet.report.filter.set.JetSortExpression", "jet.report.filter.set.JetSortInfo", "jet.report.filter.set.JetTopNSortExpression",
											  "jet.report.filter.tuple.JetBinaryConditionExpression", "jet.report.filter.tuple.JetBinaryLogicExpression",
											  "jet.report.filter.tuple.JetSingleConditionExpression", "jet.report.filter.tuple.JetSingleLogicExpression",
											  "jet.report.filter.tuple.JetTripleConditionExpression",
											  "jet.report.filter.variable.JetConstantExpression", "jet.report.filter.variable.JetFormulaExpression", "jet.report.filter.variable.JetParameterExpression",
											  "jet.report.filter.variable.JetReferenceExpression", "jet.report.filter.variable.JetVariableListExpression",
											  "jet.report.chart.JetRptChartPlatform", "jet.report.chart.JetRptChartPaper", "jet.report.chart.JetRptChartLegend", "jet.report.chart.JetRptChartLabel", 
											  "jet.report.dhtmlView.JetRptDHTMLView", 
                                              "jet.report.dhtmlView.JetRptCategoryNode", "jet.report.dhtmlView.JetRptBLNameNode",
                                              "jet.report.ole.JetRptOLEObject", "jet.report.ole.JetRptOLEParam", "jet.report.JetRptSubLinkContainer","jet.report.JetRptMultiValueContainer",
											  "jet.report.JetRptGroupFilter","jet.report.JetRptForm","jet.report.JetRptGroupControlImg", "jet.report.mode.renderer.JetRptHiddenRenderer",
											  "jet.report.filter.JetRptTypedFilterExpression",
											  "jet.universe.JetUXMLConnection", "jet.universe.JetUTransformRelationSchema", "jet.universe.JetUTransformRelationModel", "jet.universe.JetUTransformToRelation", "jet.universe.xml.JetUXmlTransformToRelationRule", "jet.universe.xml.JetUXmlMappingRule", "jet.universe.JetUTransformDataField", "jet.universe.JetUXMLSupportInfo",
											  "jet.dataengine.xml.MetadataContainerImpl", "jet.universe.xml.XMLGlobalElement", "jet.universe.xml.XMLLocalAttribute", "jet.universe.xml.XMLRefElement", "jet.universe.xml.XMLLocalElement", "jet.report.JetRptSubReturnValueContainer",
                                              "jet.report.JetRptColGrpOption", "jet.report.JetRptColGrpOptionList", "jet.universe.JetUDemandQuery", 
                                              "jet.universe.JetUJoinPath", "jet.universe.businesslogic.impl.BusinessLogic", "jet.universe.businesslogic.impl.Dimension", "jet.universe.businesslogic.impl.Measure", "jet.universe.businesslogic.impl.DetailInfo", 
                                              "jet.universe.businesslogic.impl.Hierarchy", "jet.universe.businesslogic.impl.Category", "jet.universe.businesslogic.impl.HierarchyContainerImpl",
											  "jet.report.JetRptSectionFooter", "jet.report.JetRptSectionHeader", "jet.report.JetRptSectionObject", "jet.report.JetRptSectionPageFooter", "jet.report.JetRptSectionPageHeader", 
											  "jet.report.JetRptSectionPagePanel", "jet.report.JetRptSectionColumnInfo",
											  "jet.report.specialFuncImpl.grpByRange.JetRptDateInterval", "jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval", "jet.report.specialFuncImpl.grpByRange.JetRptStringInterval",
											  "jet.udos.JRotatorTemplate",
											  "jet.universe.businesslogic.filter.tuple.UTripleConditionExpression", "jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression", "jet.universe.businesslogic.filter.tuple.USingleConditionExpression",
											  "jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression", "jet.universe.businesslogic.filter.tuple.USingleLogicExpression",
											  "jet.universe.businesslogic.filter.variable.UConstantExpression", "jet.universe.businesslogic.filter.variable.UFormulaExpression", "jet.universe.businesslogic.filter.variable.UParameterExpression",
											  "jet.universe.businesslogic.filter.variable.UReferenceExpression", "jet.universe.businesslogic.filter.variable.UVariableListExpression",
											  "jet.universe.businesslogic.filter.set.USortInfo", "jet.universe.businesslogic.filter.set.USortExpression", "jet.universe.businesslogic.filter.set.UTopNSortExpression",
											  "jet.universe.businesslogic.filter.caculate.UBinaryCalculateExpression", "jet.universe.businesslogic.filter.caculate.USingleCalculateExpression", "jet.universe.businesslogic.filter.caculate.UTripleCalculateExpression",
											  "jet.universe.businesslogic.impl.BCFilter", "jet.universe.businesslogic.impl.Prefilter",
											  "jet.report.bursting.JetRptBurstingSchema", "jet.report.JetRptConditionalItem", "jet.reportset.JetRptExtendsDataSet", 
											  "jet.report.conditionalFormatting.JetRptConditionalFormat", "jet.report.conditionalFormatting.JetRptConditionalFormatList", "jet.report.conditionalFormatting.JetRptConditionalFormatSet",
											  "jet.report.conditionalFormatting.JetRptReportFormulaClassSet","jet.report.conditionalFormatting.JetRptReportFormulaClass","jet.report.conditionalFormatting.JetRptReportUFormulaSet","jet.report.conditionalFormatting.JetRptUFormula",
											  "jet.report.onTheFlyFormula.JetRptFlyFormula","jet.report.onTheFlyFormula.JetRptFlyFormulaClass","jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet","jet.report.onTheFlyFormula.JetRptFlyMeasure",
											  "jet.report.filter.tuple.JetMultiLogicExpression","jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression","jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression","jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression",
											  "jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression","jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression","jet.universe.businesslogic.filter.tuple.UMultiTupleExpression","jet.report.JetRptAreaText","jet.report.JetRptAreaDBText",
											  "jet.report.JetRptPolyLine",
                                              "jet.report.JetRptMapAddTextField","jet.universe.JetUUDSParamFormatInfo","jet.universe.JetUWherePortion"};
	/**
	 * Runs once when the class is initialized, before any lookup method can read the tables. This
	 * is why the methods can skip any lazy setup of their own.
	 */
	static
	{
		// The loop length comes from ClassTag and indexes ClassName with the same value. If
		// ClassName were shorter, initialization would fail with an
		// ArrayIndexOutOfBoundsException. Extra ClassName entries beyond ClassTag's length would
		// be skipped silently.
		for(int index = 0; index < ClassTag.length; index++)
		{
			// Fills the forward table. A repeated tag would keep only its last class name, since
			// Hashtable.put replaces the value.
			classNameByClassTag.put(ClassTag[index], ClassName[index]);
			// Fills the reverse table. Because the loop runs from low index to high, a class name
			// listed twice ends up mapped to the tag with the higher index. The Section classes
			// repeated at 270 to 276 therefore map to the Banded tags.
			classTagByClassName.put(ClassName[index], ClassTag[index]);
		}
	}


	/**
	 * Returns the class name paired with a tag, for example "Box" gives "jet.report.JetRptGTBox".
	 * An unknown tag is logged through JRLog.error and returned unchanged, so the caller receives
	 * a string either way and must use isDefinedClassTag to tell a real match from a
	 * passed-through input.
	 */
	public static String getClassNameByClassTag(String classTag)
	{
		// The containsKey check and the get that follows are two separate lookups on the same
		// table. Since the table is never changed after the static block, the key is still present
		// when get runs. A null tag throws NullPointerException here rather than being logged.
		if(!classNameByClassTag.containsKey(classTag))
		{
			// The log call passes the unmatched tag as its only argument, and nothing is thrown,
			// so the caller continues with the returned value.
			JRLog.error(2, 2200011, new Object[] {classTag});
			// Falling back to the input means a caller that loads the result as a class will try
			// the tag itself as a class name. For example, "Foo" comes back as "Foo".
			return classTag;
		}
		else
			return (String)classNameByClassTag.get(classTag);
	}

	/**
	 * Reverse of getClassNameByClassTag. For example, "jet.universe.JetUUniverse" gives "Catalog".
	 * For a class name listed twice it returns the later tag, so "jet.report.JetRptSectionHeader"
	 * gives "BandedHeader". An unknown name is logged and returned unchanged.
	 */
	public static String getClassTagByClassName(String className)
	{

		// This is the same two-step lookup as the tag direction. The reverse table is never
		// written after initialization, so a key found here is still present for the get below. A
		// null name throws NullPointerException.
		if(!classTagByClassName.containsKey(className))
		{
			// This logs with a different message number from the tag-to-class method and passes
			// the unmatched class name as its only argument. The call does not throw.
			JRLog.error(2, 2200010, new Object[] {className});
           	// Returns the input itself. A caller storing the result as a tag therefore gets the
           	// full class name, for example "x.Y" stays "x.Y", unless it checks isDefinedClassName
           	// first.
           	return className;
		}
		else
			return (String)classTagByClassName.get(className);
	}

	/**
	 * Reports whether a tag has a pairing, without logging. This is the way to test a tag before
	 * calling getClassNameByClassTag when an unknown tag is expected.
	 */
	public static boolean isDefinedClassTag(String classTag)
	{

		// The check is exact and case-sensitive, so "box" returns false while "Box" returns true.
		// A null tag throws NullPointerException, as Hashtable does not accept null keys.
		return classNameByClassTag.containsKey(classTag);
	}

	/**
	 * Reports whether a class name has a tag, without logging. Every name in ClassName, duplicates
	 * included, returns true, because each one was put as a key at least once.
	 */
	public static boolean isDefinedClassName(String className)
	{

		// Matches only the exact string stored in ClassName. For example,
		// "jet.report.JetRptTextField" returns true, but the simple name "JetRptTextField" returns
		// false.
		return classTagByClassName.containsKey(className);
	}

    // Prints a CLASS_ID_ constant declaration for each tag, numbered by its position.
    private static void ClassName()
    {
        // The number printed is the loop index, not the value of any declared constant. A printed
        // declaration agrees with the source only where the id equals the tag's position, as with
        // "Label", which prints CLASS_ID_LABEL = 8.
        for(int i = 0; i < ClassTag.length; i++)
        {
            // The constant name is built by upper-casing the tag. For tags that differ from the
            // declared constant names, such as "DateTimeIntervalGBR", the printed name differs
            // from the one declared above. The output follows array order, so
            // CLASS_ID_RENDERHIDDEN prints after index 242 rather than among the 160s.
            System.out.println("public final static int CLASS_ID_" + ClassTag[i].toUpperCase() + " = " + i + ";");
        }
    }

    /**
     * Entry point that ignores its arguments and writes the generated declarations to standard
     * output. Loading the class for this call also runs the static block, so any mismatch between
     * the two arrays shows up before anything is printed.
     */
    public static void main(String[] args)
    {
        // Delegates to the private printer. Nothing is returned or stored, so running main leaves
        // the tables unchanged.
        ClassName();
    }
}
