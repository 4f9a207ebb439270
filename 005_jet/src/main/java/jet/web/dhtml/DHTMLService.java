/*
 * Answers the browser report viewer and designer as one shared service object: most public methods
 * take a session id plus report set and sheet names, look up the matching session, set or sheet
 * objects through lookups inherited from DHTMLOldService, and hand the work to the data service
 * `ds` or to helper kits. Results come back as arrays, Vectors, Hashtables or PropertyInfo
 * objects. The constructor starts a DHTMLTimer and loads the help hyperlink table. Property
 * requests share one path: find the component's template, collect the resources whose change
 * affects the property, wrap both in a PropertyInfoImpl, and let the build* methods turn that into
 * a string. Parameter, search, dialog, chart-type, background-report and fly formula or measure
 * requests follow the same look-up-then-delegate pattern.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import html.Hyperlink;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.bean.ReportInfo;
import jet.controls.JetObject;
import jet.cs.util.APIUtil;
import jet.css.CssStyleSheetManager;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.exception.InvalidParameterException;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.PageLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.RelatedParamManager;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.ManagedService;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.impl.Category;
import jet.util.ExtParameterChangedListener;
import jet.util.FontSets;
import jet.util.ParameterChangedListener;
import jet.web.dhtml.exception.NotBackgroundReportException;
import jet.web.dhtml.exception.NotReportException;
import jet.web.dhtml.taglib.TaglibLogic;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.beans.NameInfo;
import jet.webreport.service.ChartTypeInfoImpl;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.util.FileUtil;
import jet.webreport.util.JNode;

public class DHTMLService extends DHTMLOldService implements DHTMLClientService, DHtmlAPI, ManagedService
{
    // for singleton
    private static DHTMLService instance = null;

    /**
     * The null check and the creation both run while holding the lock on DHTMLService.class, so
     * concurrent first calls build at most one service. Later calls return the stored object.
     */
    public static DHTMLService getInstance()
    {
        synchronized( DHTMLService.class )
        {
            if( instance != null )
                return instance;
            instance = new DHTMLService();
        }
        return instance;
    }

    /**
     * Gives callers the singleton typed as the DHtmlAPI interface, creating it on first use.
     */
    public static final DHtmlAPI getDHtmlAPI()
    {
        return getInstance();
    }

    /**
     * True only when the constructor read the hyperlink file without an IOException.
     */
    private boolean hyperlinkReady = false;

    /**
     * Maps help keywords to file names for getHelpPath. It stays null if loading the file failed.
     */
    private Hyperlink hyperlink;

    /**
     * The order is: create the listener, start the timer, then load the help links. A failure
     * while loading links is logged and leaves hyperlinkReady false; construction still completes.
     */
    private DHTMLService()
    {
        listener = new DHTMLListener( this );
        start();
        try
        {
            String filePath = ReportEnv.homePath + "Hyperlink.txt";
            // In designer view mode the file is read from the part of homePath before its last
            // "server". For example, "/opt/app/server/" gives "/opt/app/Hyperlink.txt".
            if( isDesignerViewMode )
            {
                int pos = ReportEnv.homePath.lastIndexOf( "server" );
                filePath = ReportEnv.homePath.substring( 0, pos ) + "Hyperlink.txt";
            }

            hyperlink = new Hyperlink( filePath );

            // Link targets resolve against the help directory from ReportEnv.
            hyperlink.setDirectory( ReportEnv.helpPath );

            hyperlinkReady = true;
        }
        catch( IOException ex)
        {
            hyperlinkReady = false;
            if(JDLog.isError(2))
            JDLog.error(2, "Error occured when init server's link path.", ex);
        }
        instance = this;
    }

    /**
     * Guards start so that only one DHTMLTimer is created per service.
     */
    private boolean started = false;

    /**
     * Idempotent: once started is true, further calls return at once. The timer receives this
     * service so that it can call back into it.
     */
    public void start()
    {
        if( started )
            return;
        timer = new DHTMLTimer( this );
        timer.start();
        started = true;
    }

    /**
     * Shuts down through the superclass destroy.
     */
    public void stop()
    {
        super.destroy();
    }

    /**
     * With no instance name, or the text "null" in any case and surrounded by spaces, the page is
     * found from the current page's first DSBody child. Otherwise the named object is looked up
     * directly. Either object is then mapped to its page panel's instance name. The result is null
     * when the engine stops or nothing is found.
     */
    public String getCurrentPagePanelInstanceName( String session_id, String rptSet, String rptSheet, String instName )
    {
        DHTMLRptSheet dhtmlRptSheet = getDHTMLRptSheet( session_id, rptSet, rptSheet );
        JetRptObject pagePanel = null;
        if( instName == null || instName.trim().equalsIgnoreCase( "null" ) )
        {
            Communicator ctor = ds.getCommunicator( rptSet, rptSheet );
            try
            {
                Vector v = dhtmlRptSheet.getDSPage( ctor, dhtmlRptSheet.getCurPageNum() ).getChildren();
                // Stops at the first DSBody, so later bodies on the same page are never
                // considered.
                for( int i = 0; i != v.size(); ++i )
                {
                    if( v.get( i ) instanceof DSBody )
                    {
                        pagePanel = ( JetRptObject ) ( ( JRObjectResult ) v.get( i ) ).getTemplate();
                        break;
                    }
                }
            }
            catch( JRStopEngineException jse )
            {
                return null;
            }
        }
        else
        {
            pagePanel = dhtmlRptSheet.getJetRptObject( instName );
        }
        if( pagePanel == null )
            return null;
        return getPageInstName( pagePanel );
    }

    /**
     * Walks from any report object to its enclosing page through the shared PageLogic and returns
     * that page's instance name.
     */
    private String getPageInstName( JetRptObject rptObj )
    {
        PageLogic pageLogic = ObjectLogicFactory.getPageLogic();
        return pageLogic.getPage( rptObj ).getInstName();
    }

    /**
     * Returns {width, height} in pixels of the current page's printable area, converted from
     * report units by Unit. If the engine stops while fetching the page, the result is {0, 0}.
     */
    public int[] getRptPageWH( String sr, String rptSet, String rptCode )
    {
        int[] rs = new int[2];
        Communicator ctor = ds.getCommunicator( rptSet, rptCode );
        DHTMLRptSheet dhtmlRptSheet = getDHTMLRptSheet( sr, rptSet, rptCode );
        DSPage pg;
        try
        {
            pg = dhtmlRptSheet.getDSPage( ctor, dhtmlRptSheet.getCurPageNum() );
        }
        catch( JRStopEngineException jse )
        {
            rs[0] = 0;
            rs[1] = 0;
            return rs;
        }
        Rectangle rect = pg.getPrintableArea();
        rs[0] = Unit.convertUnitToPixel(rect.width);
        rs[1] = Unit.convertUnitToPixel(rect.height);
        return rs;
    }

    /**
     * Delegates straight to the report set found by id. The same is true of the next two methods.
     */
    public String[] getAllRptNames( String sr )
    {
        return ds.getReportSetById( sr ).getAllReportsName();
    }

    public String[] getOpenedRptNames( String sr )
    {
        return ds.getReportSetById( sr ).getOpenedRptNames();
    }

    public String[] getOpenedRptDisplayNames( String sr )
    {
        return ds.getReportSetById( sr ).getOpenedRptDisplayNames();
    }

    /**
     * Checks the runtime report infos of the set in order. Null entries and entries that carry any
     * bursting schema are skipped. The first entry whose name matches decides: status 0 means
     * open, any other status means not open. No infos, or no match, gives false.
     */
    public boolean isOpened( String rptSetId, String rptCode )
    {
        ReportInfo[] runtime = ds.getRuntimeReportSheetInfo( rptSetId );
        if( runtime == null )
            return false;
        for( ReportInfo runt : runtime )
        {
            if( runt == null || ( runt.getBurstingSchemas() != null && runt.getBurstingSchemas().length != 0 ) )
                continue;
            if( rptCode.equals( runt.getRptName() ) )
                return runt.getRptStatus() == 0;
        }
        return false;
    }

    /**
     * A report set without a file name is shown as "ReportSet". Otherwise only the file name part
     * of the full path is returned.
     */
    public String getRptSetDisplayName( String sr )
    {
        String filename = ds.getReportSetById( sr ).getFullFileName();
        if( filename == null )
            return "ReportSet";
        return FileUtil.getFileName( filename );
    }

    /**
     * When the set was loaded from a file ending in ".clx", that full file name serves as the
     * catalog name. Otherwise the set's own catalog name is returned.
     */
    public String getCatalogName( String sr )
    {
        JetRptReportSet rptSet = ds.getReportSetById( sr );
        String filename = rptSet.getFullFileName();

        if( filename != null
                && filename.endsWith( ".clx" ) )
        {
            return filename;
        }

        return rptSet.getCatalogName();
    }

    public String getCatalogName( String session_id, String rptSet )
    {
        return DHTMLUtil.getCatalogName( session_id, rptSet );
    }

    public int getCurrentPageNumber( String sr, String rptSet, String rptName )
    {
        return getDHTMLRptSheet( sr, rptSet, rptName ).getCurPageNum();
    }

    /**
     * Gathers two sources: the single error stored under the key session id plus set name (a null
     * set counts as ""), and every error held by the set's error listener. For example, session
     * "s1" with a null set uses the key "s1". Any exception during collection makes the method
     * return null instead of an array.
     */
    public Throwable[] getDHTMLExceptions( String sr, String rptSet )
    {
        try
        {
            List<Throwable> errors = new ArrayList<Throwable>();
            if( rptSet == null )
                rptSet = "";
            Throwable et = ( Throwable ) ErrorExceptions.get( sr + rptSet );
            if( et != null )
                errors.add( et );
            DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sr, rptSet );
            if( dhtmlRptSet != null )
                errors.addAll( dhtmlRptSet.getDErrorListener().getAllErrors() );
            return errors.toArray( new Throwable[ errors.size() ] );
        }
        catch( Exception ex )
        {
            return null;
        }

    }

    /**
     * An error goes to the report set's error listener when the set exists. Otherwise it is kept
     * in ErrorExceptions under session id plus set name, replacing any earlier error under that
     * key. Exceptions raised while recording are swallowed.
     */
    public void addDHTMLException( String sr, String rptSet, Throwable ex )
    {
        try
        {
            DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sr, rptSet );
            if( dhtmlRptSet != null )
                dhtmlRptSet.getDErrorListener().noteError( null, ex, -1, null );
            else
            {
                if( rptSet == null )
                    rptSet = "";
                ErrorExceptions.put( sr + rptSet, ex );
            }

        }
        catch( Exception e )
        {
        }
    }

    /**
     * Clears both places that addDHTMLException may have used: the keyed ErrorExceptions entry and
     * the set listener's error list.
     */
    public void clearDHTMLExceptions( String sr, String rptSet )
    {
        if( rptSet == null )
            rptSet = "";
        if( ErrorExceptions != null )
            ErrorExceptions.remove( sr + rptSet );
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sr, rptSet );
        if( dhtmlRptSet != null
                && dhtmlRptSet.getDErrorListener() != null )
            dhtmlRptSet.getDErrorListener().clearErrors();
    }

    /**
     * This overload always returns null. The six-argument overload below does the real lookup.
     */
    public PropertyInfo getPagePropertyInfo( String sr, String rptCld, String rptCd, String propName )
    {
        return null;
    }

    /**
     * The page panel is resolved through the sheet, using the object name and SQL driver. No
     * resource-change list is gathered, so the info gets an empty array. The result is null when
     * no panel is found.
     */
    public PropertyInfo getPagePropertyInfo( String sr, String rptSet, String rptName, String propName, String objName, String dsSqlDriver )
    {
        JetRptObject rptObj = getDHTMLRptSheet( sr, rptSet, rptName ).getPagePanel( rptSet, rptName, objName, dsSqlDriver );

        PropertyInfoImpl rs = null;
        if( rptObj != null )
        {
            rs = new PropertyInfoImpl( rptObj, propName, new String[ 0 ], getDHTMLRptSet( sr, rptSet ).isAdvanceUser );
            rs.rptName = sr;
            rs.sheetName = rptSet;
            rs.pageName = rptName;
        }
        return rs;
    }

    /**
     * Reads the report template from ds. A JRScheduleException is logged and leaves the result
     * null.
     */
    public PropertyInfo getReportPropertyInfo( String sr, String rptSet, String reportName, String propName )
    {
        JetRptObject rptObj = null;

        try
        {
            if( rptObj == null )
                rptObj = ds.getReport( rptSet, reportName, null );
        }
        catch( JRScheduleException e )
        {
            if(JDLog.isError(3))
            JDLog.error(3, 3910236, e);
        }

        String[] docVars = null;
        // The resource names that change this property are fetched for every property except
        // "Name". Lookup failures are only logged, and docVars then falls back to an empty array.
        if( !propName.equals( "Name" ) )
        {
            try
            {
                docVars = ds.getChangeByResourceNames( rptSet, reportName, null, rptObj.getInstName(), propName );
            }
            catch(Throwable ex )
            {if(JDLog.isError(3))
            JDLog.error(3, 3910236, ex);
            }
        }
        if( docVars == null )
            docVars = new String[ 0 ];

        PropertyInfoImpl rs = null;
        if( rptObj != null )
        {
            rs = new PropertyInfoImpl( rptObj, propName, docVars, getDHTMLRptSet( sr, rptSet ).isAdvanceUser );
            rs.rptName = sr;
            rs.sheetName = rptSet;
            rs.pageName = reportName;
        }
        return rs;
    }

    public PropertyInfo getPropertyInfo( String sr, String rptCld, String rptCd, String instName, String propName )
    {
        return getPropertyInfo( sr, rptCld, rptCd, instName, null, propName );
    }

    /**
     * Resolves the component's template from the current result object, optionally redirects it to
     * a chart component or a group's parent, collects resources that affect the property, and adds
     * value lists for "Format" and, on group panels, "SpecialFunc".
     */
    public PropertyInfo getPropertyInfo( String sr, String rptCld, String rptCd, String instName, String chartCompName, String propName )
    {

        JRObjectResult jrObject = getDHTMLRptSheet( sr, rptCld, rptCd ).getRstObj( instName );
        JetRptObject rptObj = ( JetRptObject ) jrObject.getTemplate();
        // "Scope" is offered only for objects directly inside a crosstab or for table cells, and
        // only when they actually define that property. Every other case returns null.
        if( propName != null && propName.equals( "Scope" ) )
        {
            if( rptObj.getParent() != null
                    && rptObj.getParent() instanceof JetRptCTCrossTab )
            {
                if( rptObj.nameToProperty( propName ) == null )
                    return null;
            }
            else if( rptObj instanceof JetRptTableCell )
            {
                if( rptObj.nameToProperty( propName ) == null )
                    return null;
            }
            else
                return null;

        }
        String[] docVars = null;

        // A chart component name redirects the target to the chart platform's child with that
        // instance name. For group header or footer panels it redirects to their parent, but only
        // when the parent's instance name equals chartCompName. No match leaves the original
        // target.
        if( chartCompName != null )
        {
            if( rptObj instanceof JetRptChartPlatform )
            {
                Vector chartComps = ( ( JetRptChartPlatform ) rptObj ).getChildren();
                for( int i = 0; i < chartComps.size(); i++ )
                {
                    if( ( ( JetRptChartComponent ) chartComps.get( i ) ).getInstName().equals( chartCompName ) )
                    {
                        rptObj = ( JetRptObject ) ( ( JetRptChartComponent ) chartComps.get( i ) );
                        break;
                    }
                }
            }
            else if( rptObj instanceof JetRptGroupHeaderPanel || rptObj instanceof JetRptGroupFooterPanel )
            {
                JetRptObject jro = ( JetRptObject ) rptObj.getParent();
                if( jro.getInstName().equals( chartCompName ) )
                    rptObj = jro;
            }
        }

        // The sub-report key locates the component inside nested reports. It is passed to the
        // resource and dataset lookups below.
        String skey = DToolkit.getSubReportKey( getDHTMLRptSheet( sr, rptCld, rptCd ), instName );

        // The change lookup is skipped for "Name" and for properties the object does not have.
        if( !propName.equals( "Name" ) && rptObj.nameToProperty( propName ) != null )
        {
            try
            {
                docVars = ds.getChangeByResourceNames( rptCld, rptCd, skey, rptObj.getInstName(), propName );
            }
            catch(Throwable ex )
            {
                if(JDLog.isError(3))
                JDLog.error(3, 3910298, ex);
            }
        }
        if( docVars == null )
            docVars = new String[ 0 ];

        PropertyInfoImpl rs = new PropertyInfoImpl( skey, sr, rptCld, rptCd, ( JetObject ) rptObj, propName, docVars, getDHTMLRptSet( sr, rptCld ).isAdvanceUser );
        // The candidate formats come from ds for this field. The index points at the entry equal
        // to the current computed format.
        if( propName.equals( "Format" ) )
        {
            rs.setValueList( ds.getFormatTypes( rptCld, rptCd, ( JetRptField ) rptObj ) );
            rs.setValueIndex( DHTMLUtil.indexOf( rs.getValueList(),
                    rs.computeValue( ( JetObject ) rptObj, "Format" ) ) );
        }
        if( rptObj instanceof JetRptGroupPanel )
        {
            // The grouping column comes from groupBy. When that is blank, it is derived from the
            // mapping for blColumnName. The column's SQL type in its dataset selects which special
            // functions apply.
            if( propName.equals( "SpecialFunc" ) )
            {
                try
                {
                    String colName = ( ( JetRptGroupPanel ) rptObj ).groupBy.get();
                    if( colName == null || colName.trim().equals( "" ) )
                    {
                        colName = DisplayNames.getMappinNameByBlname( sr, rptCld, rptCd, skey, rptObj.getInstName(), ( ( JetRptGroupPanel ) rptObj ).blColumnName.get() );
                    }

                    String datasetid = RptToolkit.getDatasetIdByComName( ds, rptCld, rptCd, skey, rptObj.getInstName() );
                    int type = ds.getResourceSqlTypeForDataset( rptCld, rptCd, datasetid, colName, skey );
                    int[] funs = Functions.getSpecFuncForType( type );
                    if( funs != null )
                    {
                        // The function codes become strings for the value list. For example, codes
                        // {3, 7} give {"3", "7"}. Any failure is logged and the value list stays
                        // as it was.
                        String[] specFuns = new String[ funs.length ];
                        for( int ii = 0; ii < funs.length; ii++ )
                        {
                            specFuns[ ii ] = String.valueOf( funs[ ii ] );
                        }
                        rs.setValueList( specFuns );
                        rs.setValueIndex( DHTMLUtil.indexOf( rs.getValueList(), rs.computeValue( ( JetObject ) rptObj, "SpecialFunc" ) ) );
                    }
                }
                catch( Exception ex )
                {
                    if(JDLog.isError(2))
                    JDLog.error(2, ex);
                }

            }
        }
        return rs;
    }

    /**
     * Reuses the sheet's Search and refreshes its columns, or builds one on first use, and stores
     * it back on the sheet, and returns its info.
     */
    public SearchInfo getSearchInfo( String session, String rptSetName, String rptSheetName ) throws JRScheduleException
    {
        DHTMLSession dhtmlSession = getDHTMLSession( session );
        DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet( rptSetName );
        DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet( rptSheetName );
        Search search = dhtmlRptSheet.getSearch();

        if( search == null )
        {
            // A new Search is bound to ds and to the session, set and sheet it serves.
            search = new Search( ds, dhtmlSession, dhtmlRptSet, dhtmlRptSheet );
        }
        else
        {
            search.refreshColumns();
        }
        dhtmlRptSheet.setSearch( search );
        return search.getSearchInfo();
    }

    /**
     * A null or empty dsid returns the plain search info. Otherwise the sheet's Find state is
     * cleared (no target object, empty targets, target page 0) before the Search is switched to
     * that dataset.
     */
    public SearchInfo getSearchInfo( String session, String rptSetName, String rptSheetName, String dsid ) throws JRScheduleException
    {
        SearchInfo rs = getSearchInfo( session, rptSetName, rptSheetName );
        if( dsid == null || dsid.length() == 0 )
            return rs;
        DHTMLRptSheet sheet = getDHTMLSession( session ).getDHTMLRptSet( rptSetName ).getDHTMLRptSheet( rptSheetName );
        Search search = sheet.getSearch();
        sheet.getFind().targetObj = null;
        sheet.getFind().targets = new Vector();
        sheet.getFind().targetPageNum = 0;
        search.setDsid( sheet, dsid );
        return search.getSearchInfo();
    }

    /**
     * Unlike getSearchInfo, this always replaces the sheet's Search with a fresh one, so the
     * column state is rebuilt from scratch.
     */
    public SearchInfo updateSearchInfo( String session, String rptSetName, String rptSheetName ) throws JRScheduleException
    {
        DHTMLSession dhtmlSession = getDHTMLSession( session );
        DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet( rptSetName );
        DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet( rptSheetName );
        Search search = new Search( ds, dhtmlSession, dhtmlRptSet, dhtmlRptSheet );
        dhtmlRptSheet.setSearch( search );
        return search.getSearchInfo();
    }

    public int getPageCompCount( String sessionId, String rptSetName, String rptSheetName, String comp )
    {
        return getDHTMLRptSheet( sessionId, rptSetName, rptSheetName ).getCompCount( comp );
    }

    /**
     * Prefers the sheet's browser type, falls back to the report set's, and returns 0 when neither
     * exists.
     */
    public int getBrowserType( String sessionId, String rptSetName, String rptSheetName )
    {
        DHTMLRptSheet rptSheet = getDHTMLRptSheet( sessionId, rptSetName, rptSheetName );
        if( rptSheet != null )
            return rptSheet.getBrowserType();
        DHTMLRptSet rptSet = getDHTMLRptSet( sessionId, rptSetName );
        if( rptSet != null )
            return rptSet.getBROWSER_TYPE();
        return 0;
    }

    public boolean hasMaster( String sessionId, String rptSetName, String rptSheetName )
    {
        return getDHTMLRptSheet( sessionId, rptSetName, rptSheetName ).hasMaster();
    }

    /**
     * Failures are logged and reported as false. The same applies to hasNextDetail.
     */
    public boolean hasPrevDetail( String sessionId, String rptSetName, String rptSheetName )
    {
        boolean rs = false;
        try
        {
            rs = ds.hasPrevRecordForDetail( rptSetName, rptSheetName );
        }
        catch( Exception e )
        {
            if(JDLog.isError(3))
            JDLog.error(3, 3910299, e);
        }
        return rs;
    }

    public boolean hasNextDetail( String sessionId, String rptSetName, String rptSheetName )
    {
        boolean rs = false;
        try
        {
            rs = ds.hasNextRecordForDetail( rptSetName, rptSheetName );
        }
        catch( Exception e )
        {
            if(JDLog.isError(3))
            JDLog.error(3, 3910237, e);
        }
        return rs;
    }

    public boolean isLink( String session, String rptSet, String rptSheet )
    {
        return getDHTMLRptSheet( session, rptSet, rptSheet ).isLink();
    }

    /**
     * Both arguments are ignored; the call goes to the Hashtable overload with an empty table. A
     * JDException gives null.
     */
    @Override
    public byte[] copyOctet( String sessionId, String octetName ) throws IOException
    {
        try
        {
            return copyOctet( new Hashtable() );
        }
        catch( JDException e )
        {
            return null;
        }
    }

    public String getColName( String gpInstName, String sessionId, String rptSetName, String rptSheetName )
    {
        return DToolkit.getColName( getDHTMLRptSheet( sessionId, rptSetName, rptSheetName ), gpInstName );
    }

    /**
     * Walks up the parent chain from the component's template toward the report. Once a table
     * detail or detail panel has been passed, group panels no longer stop the walk. Sections,
     * tables and crosstabs stop it at any point. The target itself is tested first, so a group
     * panel passed by name returns its own name.
     */
    public String getTopNCompName( String instName, String session, String rptSet, String rptSheet )
    {
        String retname = null;
        if( instName == null )
            return retname;
        else
        {
            DHTMLRptSheet sheet = this.getDHTMLRptSheet( session, rptSet, rptSheet );
            if( sheet == null )
                return null;
            JRObjectResult jor = sheet.getRstObj( instName );
            if( jor == null )
                return null;
            JetRptObject target = ( JetRptObject ) jor.getTemplate();
            if( target == null )
                return null;

            // For example, a field in a detail panel under group g1 sets noDetail to false at the
            // detail, passes g1 and reaches the report, giving null. A field whose parent is g1
            // stops at g1 and returns "g1".
            boolean noDetail = true;

            while( !( target instanceof JetRptReport ) )
            {
                if( target instanceof JetRptTableDetail || target instanceof JetRptDetailPanel )
                    noDetail = false;
                else if( ( noDetail && target instanceof JetRptGroupPanel ) || target instanceof JetRptSectionObject || target instanceof JetRptNewTable || target instanceof JetRptCTCrossTab )
                    break;
                target = ( JetRptObject ) target.getParent();
            }

            if( target instanceof JetRptGroupPanel )
            {
                if( JDLog.isAd() )
                    JDLog.print( "target is JetRptGroupPanel!" );
                retname = target.getInstName();
            }
            else if( target instanceof JetRptNewTable )
            {
                if( JDLog.isAd() )
                    JDLog.print( "target is JetRptNewTable!" );
                retname = target.getInstName();
            }
            else if( target instanceof JetRptSectionObject )
            {
                if( JDLog.isAd() )
                    JDLog.print( "target is JetRptSectionObject!" );
                retname = target.getInstName();
            }
            else if( target instanceof JetRptCTCrossTab )
            {
                retname = target.getInstName();
            }
        }
        return retname;
    }

    /**
     * Visits every session key and clears that session's timed-out report sets.
     */
    public void scan()
    {
        for( Enumeration en = dhtmlSessions.keys(); en.hasMoreElements(); )
        {
            String sessionId = ( String ) en.nextElement();
            clearTimeoutRptSet( sessionId );
        }
    }

    /**
     * Builds display labels for component instance names, indented by nesting depth and prefixed
     * with the sub-report name when skey is set. Example: names [g1, g2] where g2 sits inside g1
     * give depths [0, 1], so g2's label begins with one "&nbsp;&nbsp;".
     */
    private String[] buildSubReportItemNames( String session, String rptSet, String rptSheet, String skey, String[] instnames ) throws JRScheduleException
    {
        String preName = "";
        if( skey != null )
        {
            JetRptReport rpt = ds.getReport( rptSet, rptSheet, skey );
            String name = rpt.getDisplayName();
            if( name == null || name.equals( "" ) )
                name = rpt.getInstName();
            preName = name + " - ";
        }

        String[] names = new String[ instnames.length ];
        int[] counts = new int[ instnames.length ];

        // The first name always has depth 0. Each later name starts from its own object and walks
        // up its parents until one matches an earlier name, taking that name's depth plus one. If
        // no ancestor matches, the depth stays 0.
        for( int i = 0; i < instnames.length; i++ )
        {
            if( i == 0 )
            {
                counts[ i ] = i;
                continue;
            }
            JetRptObject rptObject = ds.getObjectByInstName( rptSet, rptSheet, instnames[ i ], skey );
            while( rptObject != null )
            {
                String name = rptObject.getInstName();
                boolean found = false;
                for( int j = i - 1; j >= 0; j-- )
                {
                    if( name.equals( instnames[ j ] ) )
                    {
                        counts[ i ] = counts[ j ] + 1;
                        found = true;
                        break;
                    }
                }
                if( found )
                    break;
                rptObject = ( JetRptObject ) rptObject.getParent();
            }
        }

        // Each level of depth adds "&nbsp;&nbsp;" in front of the label.
        for( int i = 0; i < instnames.length; i++ )
        {
            String pre = "";
            for( int j = 0; j < counts[ i ]; j++ )
                pre += "&nbsp;&nbsp;";
            JetRptObject rptObject = ds.getObjectByInstName( rptSet, rptSheet, instnames[ i ], skey );
            // A group panel is labelled with its grouping column, swapped for that column's
            // display name when it appears in the sortable mapping list (the last match wins),
            // followed by the component's display name in parentheses.
            if( rptObject instanceof JetRptGroupPanel )
            {
                RptToolkit.getDatasetIdByComName( instance.ds, rptSet, rptSheet, skey, instnames[ i ] );
                String colName = ( ( JetRptGroupPanel ) rptObject ).groupBy.get();
                String oldName = colName;
                String[][] colNames = DisplayNames.getCanSortMappingNamesAndDisplayNames( session, rptSet, rptSheet, skey, instnames[ i ], false );

                if( colNames != null && colNames.length > 0 )
                {
                    for( int k = 0; k < colNames.length; k++ )
                    {
                        if( colNames[ k ][ 0 ].equals( oldName ) )
                            colName = colNames[ k ][ 1 ];
                    }
                }

                names[ i ] = pre + preName + colName + "(" + getDHTMLDataInfo().getDisplayNameByInstName( rptSet, rptSheet, skey, instnames[ i ] ) + ")";
            }
            else
            {
                names[ i ] = pre + preName + getDHTMLDataInfo().getDisplayNameByInstName( rptSet, rptSheet, skey, instnames[ i ] );
            }

        }
        return names;
    }

    /**
     * Collects, for each sub-report key, the sort or filter component labels; any other dialog
     * name gives empty lists. These go at index 0 of the sheet's saved dialog state, replacing an
     * existing entry or adding one, and the vector is saved back. For example, two sub-report keys
     * give an outer array of length 2.
     */
    public Vector getDlgStatus( String session, String rptSet, String rptSheet, String name ) throws JRScheduleException
    {
        DHTMLRptSheet sheet = getDHTMLRptSheet( session, rptSet, rptSheet );

        Vector rs = sheet.getDlgStatus( name );

        String[] skeys = getSubReportKeys( rptSet, rptSheet );
        String skey;
        String[][] allnames = new String[ skeys.length ][];
        for( int i = 0; i < skeys.length; i++ )
        {
            skey = skeys[ i ];

            String[] names = new String[ 0 ];
            if( name.equals( "sort" ) )
                names = getDHTMLDataInfo().getSortComponents( rptSet, rptSheet, skey );
            else if( name.equals( "filter" ) )
                names = getDHTMLDataInfo().getFilterComponents( rptSet, rptSheet, skey );

            names = buildSubReportItemNames( session, rptSet, rptSheet, skey, names );

            allnames[ i ] = names;
        }

        if( rs == null )
        {
            rs = new Vector();
            rs.add( allnames );
        }
        else
        {
            if( rs.size() > 0 )
                rs.set( 0, allnames );
            else
                rs.add( allnames );
        }

        sheet.setDlgStatus( name, rs );

        return rs;
    }

    /**
     * Appends a {name, value} pair to rs for every available drill business-logic name. The order
     * follows the Hashtable's enumeration.
     */
    public void getDrilltoColumns( Vector rs, Vector pageVars, String session, String rptSet, String rptSheetName, JetRptObject drillObj ) throws JRScheduleException
    {
        Hashtable table = ds.getAvailableDrillBLName( session, rptSet, drillObj );
        Enumeration keys = null;
        if( table != null )
            keys = table.keys();
        if( keys != null )
        {
            String key;
            while( keys.hasMoreElements() )
            {
                key = ( String ) keys.nextElement();
                rs.add( new String[]
                { key, ( String ) table.get( key )
                } );
            }
        }
    }

    /**
     * Only DB or system fields drill down. Crosstab header DB fields are used as they are; other
     * fields are replaced by their enclosing crosstab-level group panel, and the method returns
     * when none exists.
     */
    public void getDrillDownColumns( Vector rs, String session, String rptSet, JetRptObject drillObj )
    {
        if( !( drillObj instanceof JetRptDBField ) && !( drillObj instanceof JetRptSystemField ) )
            return;
        JetRptObject gp = drillObj;
        if( !( drillObj instanceof JetRptCTHdDBField ) )
            gp = RptToolkit.getCrosstabLevelComponentBySubObject( drillObj, new String[]
                    { "GroupPanel" } );
        if( gp == null )
            return;

        HierarchyInfo[] hiers = ds.getHierarchy( gp );
        if( hiers == null )
            return;
        String qname = null;
        Hashtable table = ds.getAvailableDrillBLName( session, rptSet, drillObj );
        if( table != null )
        {
            // For each hierarchy, the next level's qualified name is taken from the field's
            // business-logic column or the group's. It is added only if the set of available drill
            // names contains it and rs does not already hold it, so duplicates across hierarchies
            // appear once.
            for( int i = 0; i < hiers.length; i++ )
            {
                if( drillObj instanceof JetRptDBField )
                    qname = hiers[ i ].getDownLevelDimQualifyName( ( ( JetRptDBField ) drillObj ).blColumnName.get() );
                else if( gp instanceof JetRptGroupPanel )
                    qname = hiers[ i ].getDownLevelDimQualifyName( ( ( JetRptGroupPanel ) gp ).blColumnName.get() );

                if( qname != null && table.get( qname ) != null )
                {
                    boolean hasAdded = false;
                    for( int j = 0; j < rs.size(); j++ )
                    {
                        if( qname.equals( ( ( String[] ) rs.get( j ) )[ 0 ] ) )
                        {
                            hasAdded = true;
                            break;
                        }
                    }
                    if( hasAdded )
                        continue;
                    rs.add( new String[]
                    { qname, ( String ) table.get( qname )
                    } );
                }
            }
        }
    }

    /**
     * Errors are logged and the description falls back to an empty string. getRptSheetDisplayName
     * behaves the same way.
     */
    public String getRptSheetDesc( String session, String rptSheetName )
    {
        String desc = "";
        try
        {
            desc = ds.getReportInfo( session, rptSheetName ).getDescription().toString();
        }
        catch( Exception e )
        {
            if(JDLog.isError(2))
            JDLog.error(2, 2910043, e);
        }
        return desc;
    }

    public String getRptSheetDisplayName( String session, String rptSheetName )
    {
        String name = "";
        try
        {
            name = ds.getReportInfo( session, rptSheetName ).getDisplayName();
        }
        catch( Exception e )
        {
            if(JDLog.isError(2))
            JDLog.error(2, 2910035, e);
        }
        return name;
    }

    /**
     * Checks each submitted value against the report set's own parameter objects; setValue changes
     * those objects as it checks them. Names the set does not know and null values are skipped.
     * The result is the error lines if there are any; otherwise, if there are warnings, "1"
     * followed by them (errors "" and warnings "w" give "1w"); otherwise "".
     */
    public String checkSelectParameters( String session, String rptset, String rpt, Hashtable pms )
    {
        String errormsg = "";
        String warnings = "";

        Hashtable parameters = getDHTMLRptSet( session, rptset ).getParameters();
        Enumeration pmNames = pms.keys();
        Locale locale = getDHTMLSession( session ).getBrowserLocale();
        if( locale == null )
            locale = Locale.getDefault();

        PropertyMessageResourcesFactory load = WebActLogic.getMsgFactory( session, rptset, this );
        while( pmNames.hasMoreElements() )
        {
            String pmName = ( String ) pmNames.nextElement();
            ParamDesc pm = ( ParamDesc ) parameters.get( pmName );
            if( pm == null )
                continue;
            String pmValue = ( String ) pms.get( pmName );
            if( pmValue == null )
                continue;
            // Values arrive escaped and are unescaped before parsing. Multi-value parameters
            // receive the value wrapped in a one-element array.
            pmValue = DHTMLUtil.unescape( pmValue );
            String formatLocalizedStr = pm.getLocalizedUserFormat( locale );
            try
            {
                if( pm.isMultipleValue() )
                    pm.setValue( new String[]
                    { pmValue }, locale );
                else
                    pm.setValue( pmValue, locale );
            }
            catch( InvalidParameterException e )
            {
                // Error lines are joined with "\n". The message includes the localized input
                // format when the parameter has a non-blank one.
                if( errormsg.length() > 0 )
                    errormsg += "\n";
                if( formatLocalizedStr != null && formatLocalizedStr.trim().length() != 0 )
                    errormsg += load.getMessage( "31012887", new String[]
                    { pmName, formatLocalizedStr } );
                else
                    errormsg += load.getMessage( "31012886", new String[]
                    { pmName } );
            }
            // The range check runs only for non-Boolean parameters that allow typed input and have
            // out-of-range mode 3. Mode 4 of getBeColumn first reloads the value list from the
            // current values, ignoring failures.
            if( !pm.getType().equals( "Boolean" ) && pm.isAllowTypeIn() && pm.getWhenOutOfRange() == 3 )
            {
                if( pm.getBeColumn() == 4 )
                {
                    try
                    {
                        pm.setValueList( pm.getValues() );
                    }
                    catch( InvalidParameterException e )
                    {
                    }
                }
                try
                {
                    if( pm.detectInvalidValues( new String[]
                    { pmValue }, locale ).length != 0 )
                    {
                        if( warnings.length() > 0 )
                            warnings += "\n";
                        warnings += load.getMessage( "31012888", new Object[]
                        { pmValue, pmName } );
                    }
                }
                catch( InvalidParameterException e1 )
                {
                    if(JDLog.isError(2))
                    JDLog.error(2, 2910043, e1);
                }
            }
        }
        if( errormsg.length() == 0 && warnings.length() > 0 )
            errormsg = "1" + warnings;
        return errormsg;
    }

    /**
     * Uses the set's locale and the session's current browser time so that time-relative defaults
     * resolve as the browser sees them.
     */
    public ParametersInfo getParametersInfo( String sr, String rptSet )
    {
        Locale locale = getSessionLocale( sr, rptSet );
        long curTime = getDHTMLSession( sr ).get_current_browser_time();
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sr, rptSet );
        return dhtmlRptSet.getParametersInfo( locale, curTime );
    }

    public String[] getParameterNames( String sr, String rptSet )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterNames();
    }

    /**
     * Builds the locale from the set's language and optional country. A null language gives the
     * JVM default. For example, "de" and "AT" give Locale("de", "AT"), and "de" with no country
     * gives Locale("de").
     */
    private Locale getSessionLocale( String sr, String rptSet )
    {
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sr, rptSet );
        String language = dhtmlRptSet.language;
        String country = dhtmlRptSet.country;
        if( language == null )
            return Locale.getDefault();
        if( country != null )
            return new Locale( language, country );
        return new Locale( language );
    }

    public String[] getParameterDefaultValues( String sr, String rptSet, String pmName )
    {
        Locale locale = getSessionLocale( sr, rptSet );
        return getDHTMLRptSet( sr, rptSet ).getParameterDefaultValues( pmName, locale );
    }

    public String getParameterDefaultValue( String sr, String rptSet, String pmName )
    {
        Locale locale = getSessionLocale( sr, rptSet );
        long curTime = getDHTMLSession( sr ).get_current_browser_time();
        return getDHTMLRptSet( sr, rptSet ).getParameterDefaultValue( pmName, locale, curTime );
    }

    public String getParameterFormat( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterFormat( pmName );
    }

    public String getParameterType( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterType( pmName );
    }

    public String getParameterPrompt( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterPrompt( pmName );
    }

    public boolean isParameterRequired( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterIsRequired( pmName );
    }

    public boolean isParameterOnlySelect( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterIsOnlySelect( pmName );
    }

    public boolean isParameterReferedBy( String sr, String rptSet, String pmName )
    {
        return getDHTMLRptSet( sr, rptSet ).getParameterIsReferedBy( pmName );
    }

    public String[][] getParameterDisplayAndRealValues( String sr, String rptSet, String pmName )
    {
        Locale locale = getSessionLocale( sr, rptSet );
        return getDHTMLRptSet( sr, rptSet ).getParameterDisplayAndRealValues( pmName, locale );
    }

    /**
     * The dependent parameters come from the exception stored on the set: a type-1
     * JRInteractionException with a listener, or a ParameterException with a related-parameter
     * manager. No exception, or an empty result, gives null. Otherwise each parameter is converted
     * with the set's locale and the browser time.
     */
    public ParametersInfo getReferedByParametersInfo( String sr, String rptSet, String pmName,
            String pmValue )
    {
        ParametersInfoImpl rs = null;
        Vector distinctParams = null;
        Exception e = getDHTMLRptSet( sr, rptSet ).exception;
        if( e != null )
        {
            if( e instanceof JRInteractionException )
            {
                JRInteractionException jrie = ( JRInteractionException ) e;
                if( jrie.getType() == 1 )
                {
                    ParameterChangedListener li = jrie.getParameterChangedListener();
                    if( li != null )
                        distinctParams = li.paramValueChanged( pmName, pmValue );
                }
            }
            else if( e instanceof ParameterException )
            {
                RelatedParamManager manager = ( ( ParameterException ) e ).getRelatedParamManager();
                if( manager != null )
                    distinctParams = manager.paramValueChanged( pmName, pmValue );
            }
        }
        if( distinctParams == null || distinctParams.size() == 0 )
            return null;

        Locale locale = getSessionLocale( sr, rptSet );
        long curTime = getDHTMLSession( sr ).get_current_browser_time();
        rs = new ParametersInfoImpl();
        ParamDesc pm;
        Iterator iter = distinctParams.iterator();
        while( iter.hasNext() )
        {
            pm = ( ParamDesc ) iter.next();
            rs.addParameter( ParameterKit.getParameter( pm, locale, curTime ) );
        }

        return rs;
    }

    public Hashtable getReferedByParameters( String sr, String rptSet, String pmName, String pmValue )
    {
        // The cast to Object picks the overload below, which handles both single values and
        // String[] values.
        return getReferedByParameters( sr, rptSet, pmName, (Object) pmValue );
    }

    public Hashtable getReferedByParameters( String sr, String rptSet, String pmName, Object pmValue )
    {
        Locale locale = getSessionLocale( sr, rptSet );
        long curTime = getDHTMLSession( sr ).get_current_browser_time();

        Vector distinctParams = null;
        Exception e = getDHTMLRptSet( sr, rptSet ).exception;
        // String values and String[] values go to different listener overloads. An invalid array
        // is logged and treated as having no dependents. The ParameterException path always casts
        // the value to String.
        if( e != null && e instanceof JRInteractionException )
        {
            JRInteractionException jrie = ( JRInteractionException ) e;
            if( jrie.getType() == 1 )
            {
                ExtParameterChangedListener li = jrie.getParameterChangedListener();
                if( li != null )
                {
                    if( pmValue instanceof String )
                        distinctParams = li.paramValueChanged( pmName, ( String ) pmValue );
                    else
                    {
                        try
                        {
                            distinctParams = li.paramValueChanged( pmName, ( String[] ) pmValue );
                        }
                        catch( InvalidParameterException e1 )
                        {
                            if(JDLog.isError(2))
                                JDLog.error(2, e1);
                            distinctParams = null;
                        }
                    }
                }
            }
        }
        else if( e != null && e instanceof ParameterException )
        {
            RelatedParamManager manager = ( ( ParameterException ) e ).getRelatedParamManager();
            if( manager != null )
                distinctParams = manager.paramValueChanged( pmName, ( String ) pmValue );
        }

        // get real and display-value
        if( distinctParams == null || distinctParams.size() == 0 )
            return null;
        Hashtable ht = new Hashtable();
        ParamDesc desc = null;
        ParamDesc desc1 = null;
        String pmname = null;
        Hashtable pmNamesTable = new Hashtable();
        // Indexes the dependent parameters by name so the cascading search below can follow
        // previous and next level names.
        for( int i = 0; i < distinctParams.size(); i++ )
        {
            desc = ( ParamDesc ) distinctParams.get( i );
            pmNamesTable.put( desc.getName(), desc );
        }

        for( int i = 0; i < distinctParams.size(); i++ )
        {
            desc = ( ParamDesc ) distinctParams.get( i );
            pmname = desc.getName();

            // Each parameter's entry may hold "defaultValue" (HTML-escaped, only when non-empty)
            // and "selectValues" (display and real value pairs).
            Hashtable info = new Hashtable();

            String defaultValue = "";
            if( desc.isMultipleValue() )
            {
                // Multi-value parameters show their display values joined into one string.
                String[] multiDisplayValues = desc.getMultiDisplayValue( (fArray) desc.getValue(), locale );
                String valuesStr = "";
                // Joins the display values with ", ", skipping nulls except the last element,
                // which is always appended. An empty array gives an empty string.
                for( int j = 0; j < multiDisplayValues.length - 1; j++ )
                {
                    if( multiDisplayValues[ j ] != null )
                        valuesStr += multiDisplayValues[ j ] + ", ";
                }
                if( multiDisplayValues.length > 0 )
                    valuesStr += multiDisplayValues[ multiDisplayValues.length - 1 ];
                defaultValue = valuesStr;
            }
            else
                defaultValue = desc.getDisplayValue( desc.getValue(), locale );
            if( defaultValue != null && defaultValue.length() > 0 )
                info.put( "defaultValue", APIUtil.escapeHtmlSpecialChars(defaultValue) );
            String[][] dvalues = ParamDescTool.getDisplayAndRealValues( desc, locale );
            if( dvalues != null )
            {
                info.put( "selectValues", dvalues );

            }
            else
            {
                // Without select values, the cascading chain is searched starting from the changed
                // parameter pmName, not from the one being described.
                desc1 = ( ParamDesc ) pmNamesTable.get( pmName );
                boolean isCascading = desc1.isCascading();

                // Follows the previous-level names first, then the next-level names. When either
                // chain reaches the current parameter, that parameter gets a single blank option
                // and an empty default. For example, with the chain A, B, C where A changed, C is
                // found through A's next levels and is blanked. A name missing from the table ends
                // the walk, because the loop condition rejects a null desc1.
                if( isCascading )
                {
                    // search previous level
                    boolean sameLevel = false;
                    String levelName = desc1.getPreviousLevel();
                    while( desc1 != null && levelName != null && levelName.length() > 0 )
                    {
                        desc1 = ( ParamDesc ) pmNamesTable.get( levelName );
                        if( desc1 != null )
                        {
                            if( desc1.getName().equals( pmname ) )
                            {
                                sameLevel = true;
                                break;
                            }
                            else
                                levelName = desc1.getPreviousLevel();
                        }
                        else
                            continue;
                    }
                    if( sameLevel == false )
                    // search next level
                    {
                        desc1 = ( ParamDesc ) pmNamesTable.get( pmName );
                        levelName = desc1.getNextLevel();
                        while( desc1 != null && levelName != null && levelName.length() > 0 )
                        {
                            desc1 = ( ParamDesc ) pmNamesTable.get( levelName );
                            if( desc1 != null )
                            {
                                if( desc1.getName().equals( pmname ) )
                                {
                                    sameLevel = true;
                                    break;
                                }
                                else
                                    levelName = desc1.getNextLevel();
                            }
                            else
                                continue;
                        }

                    }
                    if( sameLevel )
                    {

                        info.put( "selectValues", new String[][]
                        {
                            { " ", " " }
                        } );
                        info.put( "defaultValue", "" );
                    }

                }
            }
            // The key is the parameter name prefixed with "jro_|PARAMETNAME|".
            ht.put( "jro_|PARAMETNAME|" + pmname.toString(), info );
        }
        return ht;
    }

    public String[] getJoinPathList( String sInstHandle, String viewHandle )
    {
        return getDHTMLRptSet( sInstHandle, viewHandle ).getJoinPathList();
    }

    public String getHelpRootPath()
    {
        return ReportEnv.helpPath;
    }

    /**
     * Returns "/" followed by the help file mapped to the keyword. An unknown keyword logs an
     * error and returns null.
     */
    public String getHelpPath( String keyWord )
    {
        String helpPath = null;

        String filename = hyperlink.getFilename( keyWord );
        if( filename != null )
        {
            helpPath = "/" + filename;
            if(JDLog.isTrace(4))
            JDLog.trace(4, 34920043, "" + helpPath);
        }
        if( filename == null )
        {
            if(JDLog.isError(2))
            JDLog.error(2, 30940032);
        }
        return helpPath;
    }

    /**
     * Returns null when the session has no such report set. getReportResourceName behaves the same
     * way.
     */
    public String getCatalogResourceName( String sessionId, String reportSetName, String reportSheetName )
    {
        String name = null;
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sessionId, reportSetName );
        if( dhtmlRptSet != null )
            name = dhtmlRptSet.getCatalogName();
        return name;
    }

    public String getReportResourceName( String sessionId, String reportSetName, String reportSheetName )
    {
        String name = null;
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sessionId, reportSetName );
        if( dhtmlRptSet != null )
            name = dhtmlRptSet.getReportSetName();
        return name;
    }

    /**
     * Undo and redo state is tracked per report set, so only rptSet is consulted.
     */
    public boolean getCanUndo( String session, String rptSet, String rptCode )
    {
        return ds.canUndo( rptSet );
    }

    public boolean getCanRedo( String session, String rptSet, String rptCode )
    {
        return ds.canRedo( rptSet );
    }

    /**
     * Each call creates a new toolkit bound to this service. Nothing is cached.
     */
    public DHTMLToolkit getDHTMLToolkit()
    {
        return new DHTMLToolkitImpl( this );
    }

    public DHTMLToolkitImpl getDHTMLToolkitImpl()
    {
        return new DHTMLToolkitImpl( this );
    }

    public void setDHTMLRptSheetByteArrayContent( String sr, String rptSet, String rptSheet, byte[] data )
    {
        DHTMLRptSheet rptsheet = getDHTMLRptSheet( sr, rptSet, rptSheet );
        if( rptsheet != null )
        {
            rptsheet.setByteArrayContent( data );
        }
        else
        {
            if(JDLog.isError(2))
            JDLog.error(2, 2910059);
        }
    }

    /**
     * Updates the filter option bits of every report set in the session. An empty session id, or
     * an option above 15, does nothing. For example, option 4 with enabled true sets that bit;
     * with enabled false it clears only that bit and leaves the others.
     */
    public void setPopupFilterItemEnabled( String sessionId, int option, boolean enabled )
    {
        if( null == sessionId || sessionId.equals( "" ) )
            return;
        if( option > 15 )
            return;
        DHTMLSession session = getDHTMLSession( sessionId );
        Hashtable ht = session.getDHTMLRptSets();
        Enumeration en = ht.keys();
        String rptCodeName = null;
        DHTMLRptSet rptSet = null;
        while( en.hasMoreElements() )
        {
            rptCodeName = ( String ) en.nextElement();
            rptSet = session.getDHTMLRptSet( rptCodeName );
            if( enabled )
                rptSet.filterOptionEnable |= option;
            else
                rptSet.filterOptionEnable &= ~option;
        }
    }

    public String[] getSubReportKeys( String rptset, String rpt )
    {
        return DataKit.getReportEngineKeys( ds, rptset, rpt, null );
    }

    public String getSubReportKey( String sessionId, String rpt, String rptset, String instName )
    {
        return DToolkit.getSubReportKey( getDHTMLRptSheet( sessionId, rpt, rptset ), instName );
    }

    public boolean isSaved( String sessionId, String rptset )
    {
        boolean rtn = false;
        DHTMLRptSet dhtmlRptSet = getDHTMLRptSet( sessionId, rptset );
        if( dhtmlRptSet != null )
            rtn = dhtmlRptSet.getSaved();
        return rtn;
    }

    public boolean isRptSheetSaved( String sessionId, String rptset, String rpt )
    {
        boolean rtn = false;
        DHTMLRptSheet dhtmlRptSheet = getDHTMLRptSheet( sessionId, rptset, rpt );
        if( dhtmlRptSheet != null )
            rtn = dhtmlRptSheet.isSaved();
        return rtn;
    }

    public String getReportName( String rst, int rptindex )
    {
        return null;
    }

    @Override
    public char[] copyText( String sessionId, String textName ) throws IOException
    {
        return null;
    }

    public Vector dispatch( String sessionId, Hashtable requestPara ) throws RptServerException, IOException
    {
        return null;
    }

    /**
     * closeMode 0 means the window should close and 1 means it should stay open. Sessions that
     * cannot be found are ignored.
     */
    public void setCloseWindow( String sr, boolean isColse )
    {
        DHTMLSession serssion = getDHTMLSession( sr );
        if( serssion != null )
        {
            if( isColse )
            {
                serssion.closeMode = 0;
            }
            else
            {
                serssion.closeMode = 1;
            }
        }
    }

    /**
     * Applies the close setting to every current session.
     */
    public void setCloseWindow( boolean is )
    {
        Enumeration en = dhtmlSessions.keys();
        while( en.hasMoreElements() )
        {
            String sessionId = ( String ) en.nextElement();
            setCloseWindow( sessionId, is );
        }
    }

    /**
     * The session must exist here; a missing session is not handled.
     */
    public boolean isCloseWindow( String sr )
    {
        DHTMLSession serssion = getDHTMLSession( sr );
        return serssion.closeMode == 0;
    }

    /**
     * Returns {name, full path} pairs and drops styles whose path cannot be resolved. Each name is
     * cut at its "<CSS>" marker, so "Blue<CSS>x" becomes "Blue", and "None" is moved to the front.
     * A null style list gives an empty array.
     */
    public String[][] getStyleList()
    {
        List list = CssStyleSheetManager.getSupportStyleNameList();
        if( list == null )
            list = new Vector();
        Vector v = new Vector();
        for( int i = 0; i < list.size(); i++ )
        {
            String[] info = new String[ 2 ];
            info[ 0 ] = ( String ) list.get( i );
            info[ 1 ] = CssStyleSheetManager.getSuportStyleFullPath( info[ 0 ] );
            if( info[ 1 ] != null )
            {
                int pos = info[ 0 ].indexOf( "<CSS>" );
                if( pos != -1 )
                    info[ 0 ] = info[ 0 ].substring( 0, pos );
                if( info[ 0 ].equals( "None" ) )
                    v.add( 0, info );
                else
                    v.add( info );
            }
        }
        return ( String[][] ) v.toArray( new String[ 0 ][ 2 ] );
    }

    /**
     * Matches the report's CSS file name against the style paths, by equality or by suffix, and
     * returns the first matching style name. No CSS file gives "". If reading the name fails,
     * cssPath stays "" and endsWith("") matches the first entry, which is "None" when that style
     * exists.
     */
    public String getCurrentStyle( String sessionId, String rptSet, String rptSheet )
    {
        String[][] styleList = getStyleList();
        String cssPath = "";
        String cssName = "";// none
        try
        {
            String cssFileName = ds.getCSSFileName( rptSet, rptSheet );
            if( cssFileName == null || cssFileName.trim().equals( "" ) )
                return cssName;
            cssPath = cssFileName;
        }
        catch( JRSInvalidParameterException parma )
        {
            if(JDLog.isError(3))
            JDLog.error(3, 3910073);
        }
        catch( Exception e )
        {
            if(JDLog.isError(2))
            JDLog.error(2, 2910062, e);
        }

        for( int i = 0; i < styleList.length; i++ )
        {
            if( styleList[ i ][ 1 ].equals( cssPath ) || styleList[ i ][ 1 ].endsWith( cssPath ) )
            {
                cssName = styleList[ i ][ 0 ];
                break;
            }
        }

        return cssName;
    }

    /**
     * Returns {instance name, display name} rows for every page panel of the report. The display
     * name falls back to the instance name.
     */
    public String[][] getPagePanelsObject( String session, String rptset, String rpt )
    {
        PageLogic pageLogic = ObjectLogicFactory.getPageLogic();
        JetRptReport rptsheet = null;
        try
        {
            rptsheet = ds.getReport( rptset, rpt, null );
        }
        catch( Exception e )
        {
            if(JDLog.isError(2))
            JDLog.error(2, e);
        }
        Vector v = pageLogic.getPagePanels( rptsheet );

        String[][] rs = null;
        rs = new String[ v.size() ][ 2 ];

        for( int i = 0; i < v.size(); i++ )
        {
            JetRptPagePanel pp = ( JetRptPagePanel ) v.get( i );
            String display = pp.getRptObjectDisplayName();
            String instname = pp.getInstName();

            if( display == null )
                display = instname;

            rs[ i ][ 0 ] = instname;
            rs[ i ][ 1 ] = display;
        }
        return rs;
    }

    /**
     * A missing session counts as a first open.
     */
    public boolean isFirstOpen( String sr )
    {
        DHTMLSession ds = getDHTMLSession( sr );
        if( ds != null )
        {
            if( ds.isFistCreat() )
                return true;
            else
                return false;
        }

        return true;
    }

    /**
     * Compares the session setting, ignoring case: "Always" gives true, "Nerver" gives false,
     * "OnlyFirstTime" defers to isFirstOpen, and anything else, or no setting, gives true.
     */
    public boolean isShowSpalshScreen( String sr )
    {
        DHTMLSession ds = getDHTMLSession( sr );
        if( ds != null && ds.showSpalshScreen != null )
        {
            if( ds.showSpalshScreen.equalsIgnoreCase( "Always" ) )
            {
                return true;

            }
            else if( ds.showSpalshScreen.equalsIgnoreCase( "Nerver" ) )
            {
                return false;
            }
            else if( ds.showSpalshScreen.equalsIgnoreCase( "OnlyFirstTime" ) )
            {
                return isFirstOpen( sr );
            }
            return true;
        }
        return true;
    }

    public boolean isNewReportSet( String sr, String rst )
    {
        boolean isNew = false;
        DHTMLRptSet rs = getDHTMLRptSet( sr, rst );
        if( rs != null )
            isNew = rs.isNewReport();
        return isNew;
    }

    /**
     * Picks "report" plus the smallest k from 1 up that the set does not already use. For example,
     * if report1 and report2 exist, the result is "report3". A null id or an unknown set gives
     * "report1".
     */
    public String getUsableReportName( String sr )
    {
        if( sr == null )
            return "report1";
        JetRptReportSet rs = ds.getReportSetById( sr );
        if( rs == null )
            return "report1";
        String result = "report";
        int k = 1;
        result += k;
        while( rs.getReport( result ) != null )
        {
            result = "report";
            result += ++k;
        }

        return result;
    }

    /**
     * The local ds is the session; this.ds is the data service. A new report is refused for RSD
     * files, in designer view mode, and when the sheet already has a head. Otherwise it is allowed
     * exactly when the set has a business view.
     */
    public boolean canNewReport( String session, String rptSet, String rpt )
    {
        boolean rs = false;
        DHTMLSession ds = getDHTMLSession( session );
        DHTMLRptSet rptset = getDHTMLRptSet( session, rptSet );
        if( rptset != null )
        {
            if( isRsdFile( session, rptSet ) )
                return false;
            if( ds.isDesignerViewMode() )
                return false;
            DHTMLRptSheet rptsheet = rptset.getDHTMLRptSheet( rpt );
            if( rptsheet != null && rptsheet.head() != null )
                return false;
            rs = rptset.hasBusinessView( this.ds );
        }

        return rs;
    }

    public boolean isReportSetFirstOpen( String sr, String rst )
    {
        boolean rs = false;
        DHTMLRptSet r = getDHTMLRptSet( sr, rst );
        if( r != null )
        {
            rs = r.getIsFirstOpen();
        }
        return rs;
    }

    /**
     * When the field's current render already has the requested type, that render is used.
     * Otherwise a new default render is built for codes 0 to 14, so that a type the field does not
     * use yet can still be shown. For example, code 3 on a text-rendered field gives a new
     * JetRptImageRender. Any other code keeps the field itself.
     */
    public PropertyInfo getRenderPropertyInfo( String sr, String rptSet, String reportName, String instName, int renderType, String propName )
    {
        JRObjectResult jrObject = getDHTMLRptSheet( sr, rptSet, reportName ).getRstObj( instName );
        JetRptObject rptObj = ( JetRptObject ) jrObject.getTemplate();
        RptRenderer render = ( ( JetRptField ) rptObj ).getJetRptMode().getCurrentRender();
        if( render.getRenderType() == renderType )
            rptObj = ( JetRptObject ) render;
        else
        {
            switch( renderType )
            {
                case 0:
                    rptObj = new JetRptTextRender();
                    break;
                case 1:
                    rptObj = new JetRptRankRender();
                    break;
                case 2:
                    rptObj = new JetRptBarCodeRender();
                    break;
                case 3:
                    rptObj = new JetRptImageRender();
                    break;
                case 4:
                    rptObj = new JetRptTextFieldRender();
                    break;
                case 5:
                    rptObj = new JetRptTextAreaRender();
                    break;
                case 6:
                    rptObj = new JetRptChkBoxRender();
                    break;
                case 7:
                    rptObj = new JetRptRadioBtnRender();
                    break;
                case 8:
                    rptObj = new JetRptListRender();
                    break;
                case 9:
                    rptObj = new JetRptDDListRender();
                    break;
                case 10:
                    rptObj = new JetRptImageBtnRender();
                    break;
                case 11:
                    rptObj = new JetRptButtonRender();
                    break;
                case 12:
                    rptObj = new JetRptSubmitBtnRender();
                    break;
                case 13:
                    rptObj = new JetRptResetBtnRender();
                    break;
                case 14:
                    rptObj = new JetRptHiddenRenderer();
                    break;
            }
        }

        String skey = DToolkit.getSubReportKey( getDHTMLRptSheet( sr, rptSet, reportName ), instName );

        String[] docVars = null;
        if( !propName.equals( "Name" ) && rptObj.nameToProperty( propName ) != null )
        {
            try
            {
                docVars = ds.getChangeByResourceNames( rptSet, reportName, skey, rptObj.getInstName(), propName );
            }
            catch(Throwable ex )
            {
                if(JDLog.isError(3))
                JDLog.error(3, 3910298, ex);
            }
        }
        if( docVars == null )
            docVars = new String[ 0 ];
        PropertyInfoImpl rs = null;

        rs = new PropertyInfoImpl( ( JetObject ) rptObj, propName, docVars, getDHTMLRptSet( sr, rptSet ).isAdvanceUser );
        rs.rptName = sr;
        rs.sheetName = rptSet;
        rs.pageName = reportName;

        return rs;
    }

    public boolean isTaglib( String sr, String rst )
    {
        DHTMLRptSet rs = getDHTMLRptSet( sr, rst );
        if( rs != null )
            return rs.isTaglib();
        return false;
    }

    /**
     * Delegates to DataKit to find the session's designer.
     */
    public static Designer getDesigner( String sessionId )
    {
        return DataKit.getDesigner( sessionId );
    }

    /**
     * Returns null when the session has no designer.
     */
    public CatalogInfo getCatalogInfo( String sessionId, String catalog )
    {
        Designer designer = getDesigner( sessionId );
        if( designer == null )
            return null;
        CatalogAPI capi = designer.getCatalogAPI();
        return DataKit.getCatalogInfo( capi, catalog );
    }

    public CatalogInfo getCatalogInfo( String sessionId, String rpt, String rptset, String instName )
    {
        return DataKit.getCatalogInfo( ds, rpt, rptset, instName );
    }

    /**
     * Prints a stack trace marking the call as deprecated, then builds three layers: a single row
     * listing the data sources, the business view handles for each source, and their display
     * names. A blank "DisplayName" falls back to "name".
     */
    public String[][][] getNewReportInfo( String session, String viewtype ) throws DesignerErrorException
    {
        new RuntimeException( "This method is deprecated." ).printStackTrace();

        Designer designer = getDesigner( session );
        CatalogAPI capi = designer.getCatalogAPI();
        String[] datasources = capi.getDataSources();
        int bvcounts = datasources.length;
        String[][] names = new String[ bvcounts ][];
        String[][] displayNames = new String[ bvcounts ][];

        for( int i = 0; i < bvcounts; i++ )
        {
            names[ i ] = capi.getBLViewHandles( datasources[ i ], viewtype );
            String[] tempdis = new String[ names[ i ].length ];
            for( int j = 0; j < names[ i ].length; j++ )
            {
                tempdis[ j ] = capi.getString( names[ i ][ j ], "DisplayName" );
                if( tempdis[ j ] == null || tempdis[ j ].length() == 0 )
                    tempdis[ j ] = capi.getString( names[ i ][ j ], "name" );
            }
            displayNames[ i ] = tempdis;
        }
        String[][][] str = new String[ 3 ][][];
        str[ 0 ] = new String[][]
        { datasources };
        str[ 1 ] = names;
        str[ 2 ] = displayNames;
        return str;
    }

    /**
     * Always prints and throws a RuntimeException stating that the method is deprecated.
     */
    public String getBVTree( String sessionId, String rptSet, String instName, String bvHandle, boolean forcelocal, String key ) throws DesignerErrorException
    {
        RuntimeException e = new RuntimeException( "This method is deprecated." );
        e.printStackTrace();
        throw e;
    }

    /**
     * Shared cache of chart type information, built once by getChartTypeInfo.
     */
    private static ChartTypeInfoImpl chartTypeInfo = null;

    /**
     * Synchronized so that the cache is filled once. The sub-type names for each primary index
     * must be set before the combination table is built, because buildAvailableCombTypes reads
     * them back.
     */
    public synchronized ChartTypeInfo getChartTypeInfo()
    {
        if( chartTypeInfo != null )
            return chartTypeInfo;
        chartTypeInfo = new ChartTypeInfoImpl();
        String[] pNames = chartTypeInfo.getChartTypeNames();
        for( int i = 0; i < pNames.length; ++i )
        {
            String[] subNames = getBuiltinSubTypeNames( i );
            chartTypeInfo.setSubTypes( pNames[ i ], subNames );
        }

        String[][][][] availableCombTypes = buildAvailableCombTypes( chartTypeInfo );
        chartTypeInfo.setAvailableCombTypes( availableCombTypes );
        return chartTypeInfo;
    }

    /**
     * Maps the built-in integer codes for this primary type to names through CHART_TYPE_INTEGERS.
     * Codes without a name are dropped.
     */
    private String[] getBuiltinSubTypeNames( int type )
    {
        int[] subtypes = chart.data.ChartTypeInfo.BUILTINTYPES[ type ];
        LinkedList subnames = new LinkedList();
        for( int j = 0; j < subtypes.length; ++j )
        {
            String name = ( String ) ChartPropertyValues.CHART_TYPE_INTEGERS.get( new Integer( subtypes[ j ] ) );
            if( name != null )
                subnames.add( name );
        }
        return ( String[] ) subnames.toArray( new String[ subnames.size() ] );
    }

    /**
     * Produces, for each primary and sub type, the list of {primary index, sub index} pairs that
     * can be combined with it.
     */
    private String[][][][] buildAvailableCombTypes( ChartTypeInfoImpl cti )
    {
        String[] pNames = cti.getChartTypeNames();
        int pLength = pNames.length;
        String[][][][] availableCombTypes = new String[ pLength ][][][];
        // available combtype.
        for( int i = 0; i < pLength; ++i )
        {
            String[] subNames = cti.getSubTypeNames( pNames[ i ] );
            int subLength = subNames.length;
            availableCombTypes[ i ] = new String[ subLength ][][];
            for( int j = 0; j < subLength; ++j )
            {
                String sn = subNames[ j ];
                String[][] availableTypes = buildComboTypes( cti, sn );
                availableCombTypes[ i ][ j ] = availableTypes;
            }
        }
        return availableCombTypes;
    }

    /**
     * Seeds a ChartDefinition with chartType and then tries to add every known sub type. The same
     * definition keeps each type it accepts, so every candidate is tested against the seed plus
     * all earlier accepted candidates. chartType itself always counts as accepted. A seed that
     * cannot be added gives an empty result.
     */
    private String[][] buildComboTypes( ChartTypeInfoImpl cti, String chartType )
    {
        ChartDefinition cd = new ChartDefinition();
        try
        {
            cd.addType( chartType, false );
        }
        catch( Exception e )
        {
            return new String[ 0 ][ 0 ];
        }
        LinkedList availableComboTypes = new LinkedList();
        String[] pNames = cti.getChartTypeNames();
        int pLength = pNames.length;
        for( int i = 0; i < pLength; ++i )
        {
            String[] subNames = cti.getSubTypeNames( pNames[ i ] );
            for( int j = 0; j < subNames.length; ++j )
            {
                String n = subNames[ j ];
                boolean available = true;
                if( !chartType.equals( n ) )
                {
                    try
                    {
                        cd.addType( n, false );
                    }
                    catch( Exception e )
                    {
                        available = false;
                    }
                }
                if( available )
                {
                    availableComboTypes.add( String.valueOf( i ) );
                    availableComboTypes.add( String.valueOf( j ) );
                }
            }
        }
        // Each accepted type contributed two strings, so halving the size gives the pair count.
        // For example, 6 strings make 3 pairs. One pair or fewer means only the type itself fits,
        // which gives an empty result.
        int len = availableComboTypes.size() >> 1;
        if( len <= 1 )
            return new String[ 0 ][ 0 ];
        String[][] availableTypes = new String[ len ][ 2 ];
        for( int i = 0; i < len; ++i )
        {
            int idx = i << 1;
            availableTypes[ i ][ 0 ] = ( String ) availableComboTypes.get( idx );
            availableTypes[ i ][ 1 ] = ( String ) availableComboTypes.get( idx + 1 );
        }
        return availableTypes;
    }

    /**
     * Prints a deprecation stack trace and returns eleven fixed primary type names in index order.
     */
    public String[] getChartPrimTypeName()
    {
        new RuntimeException( "This method is deprecated." ).printStackTrace();
        return new String[]
        {
                "Bar",
                "Bench",
                "Line",
                "Area",
                "Pie",
                "Radar",
                "Gauge",
                "Surface",
                "Scatter",
                "Bubble",
                "Stock" };
    }

    /**
     * Same mapping as getBuiltinSubTypeNames, with a deprecation stack trace printed on every
     * call.
     */
    public String[] getChartSubTypeName( int primTypeIndex )
    {
        new RuntimeException( "This method is deprecated." ).printStackTrace();
        int[] subtypes = chart.data.ChartTypeInfo.BUILTINTYPES[ primTypeIndex ];
        Vector t = new Vector();
        String[] names = null;
        for( int j = 0; j < subtypes.length; j++ )
        {
            String name = ( String ) ChartPropertyValues.CHART_TYPE_INTEGERS.get( new Integer( subtypes[ j ] ) );
            if( name != null )
                t.add( name );
        }
        names = ( String[] ) t.toArray( new String[ t.size() ] );
        return names;
    }

    /**
     * Builds the same four-level table as buildAvailableCombTypes, but from the deprecated name
     * lists, so it prints many deprecation traces.
     */
    public String[][][][] getChartAvailableComboType()
    {
        new RuntimeException( "This method is deprecated." ).printStackTrace();
        String[] pNames = getChartPrimTypeName();
        String[] subNames = null;
        String[][] availableTypes = null;
        String[][][][] availableCombTypes = new String[ pNames.length ][][][];
        for( int i = 0; i < pNames.length; ++i )
        {
            subNames = getChartSubTypeName( i );
            availableCombTypes[ i ] = new String[ subNames.length ][][];
            for( int j = 0; j < subNames.length; j++ )
            {
                availableTypes = buildCombTypesFor( subNames[ j ] );
                availableCombTypes[ i ][ j ] = availableTypes;
            }
        }
        return availableCombTypes;
    }

    /**
     * Same accumulation as buildComboTypes, using the deprecated name lists. Every candidate added
     * without an exception stays in cd and constrains later ones. A single match gives an empty
     * array.
     */
    private String[][] buildCombTypesFor( String primTypeName )
    {
        String[][] availableTypes = null;
        ChartDefinition cd = new ChartDefinition();
        try
        {
            cd.addType( primTypeName, false );
        }
        catch( IllegalArgumentException iae )
        {
            return new String[ 0 ][ 0 ];
        }
        catch( Exception e )
        {
            return new String[ 0 ][ 0 ];
        }
        Vector tmposition = new Vector();
        String[] subTypes = getChartPrimTypeName();
        for( int i = 0; i < subTypes.length; i++ )
        {
            String[] primTypes = getChartSubTypeName( i );
            for( int j = 0; j < primTypes.length; j++ )
            {
                if( primTypeName.equals( primTypes[ j ] ) )
                {
                    tmposition.add( new String[]
                    { String.valueOf( i ), String.valueOf( j )
                    } );
                }
                else
                {
                    try
                    {
                        cd.addType( primTypes[ j ], false );
                        tmposition.add( new String[]
                        { String.valueOf( i ), String.valueOf( j )
                        } );
                    }
                    catch( Exception e )
                    {
                    }
                }
            }
        }
        if( tmposition.size() <= 1 )
        {
            return new String[ 0 ][ 0 ];
        }
        availableTypes = new String[ tmposition.size() ][ 2 ];
        for( int i = 0; i < tmposition.size(); i++ )
        {
            availableTypes[ i ][ 0 ] = ( ( String[] ) tmposition.get( i ) )[ 0 ];
            availableTypes[ i ][ 1 ] = ( ( String[] ) tmposition.get( i ) )[ 1 ];
        }
        return availableTypes;
    }

    /**
     * A missing session is treated as not in designer view mode. rptSet is not consulted.
     */
    public boolean isDesignerViewMode( String sessionId, String rptSet )
    {
        DHTMLSession session = getDHTMLSession( sessionId );
        if( session != null )
        {
            return session.isDesignerViewMode();
        }
        else
            return false;
    }

    public String buildPropertyElement( String sr, String rptSet, String reportSheet, String instName, String propName )
    {
        return buildPropertyElement( sr, rptSet, reportSheet, instName, null, propName );
    }

    /**
     * Returns null when no property info applies, for example "Scope" outside a crosstab or table
     * cell. Otherwise returns the info's built string. The other build methods follow the same
     * pattern.
     */
    public String buildPropertyElement( String sr, String rptSet, String reportSheet, String instName, String chartCompName, String propName )
    {
        PropertyInfo info = getPropertyInfo( sr, rptSet, reportSheet, instName, chartCompName, propName );
        return info == null ? null : info.build();
    }

    public String buildRenderPropertyElement( String sr, String rptSet, String reportName, String instName, int renderType, String propName )
    {
        PropertyInfo info = getRenderPropertyInfo( sr, rptSet, reportName, instName, renderType, propName );
        return info == null ? null : info.build();
    }

    public String buildReportPropertyElement( String sr, String rptSet, String reportSheet, String propName )
    {
        PropertyInfo info = getReportPropertyInfo( sr, rptSet, reportSheet, propName );
        return info == null ? null : info.build();
    }

    public String buildPagePropertyElement( String sr, String rptSet, String reportSheet, String propName, String objName, String dsSqlDriver )
    {
        PropertyInfo info = getPagePropertyInfo( sr, rptSet, reportSheet, propName, objName, dsSqlDriver );
        return info == null ? null : info.build();
    }

    /**
     * Only requests with "for" equal to "taglib" are handled; every other value, or none, gives
     * null.
     */
    public Hashtable handleDHTMLRunTimeInfo( Hashtable params )
    {
        String forValue = ( String ) params.get( "for" );
        if( forValue == null )
            return null;
        if( forValue.equals( "taglib" ) )
            return TaglibLogic.getInfo( params );
        return null;
    }

    /**
     * Null when the property does not apply to the component.
     */
    public String getPropertyValue( String sessionId, String rptSetName, String rptSheetName, String instName, String chartCompName, String propertyName )
    {
        PropertyInfo info = getPropertyInfo( sessionId, rptSetName, rptSheetName, instName, chartCompName, propertyName );
        String value = null;
        if( info != null )
            value = info.getValue();
        return value;
    }

    public String[] getPropertyValueList( String sessionId, String rptSetName, String rptSheetName, String instName, String chartCompName, String propertyName )
    {
        PropertyInfo info = getPropertyInfo( sessionId, rptSetName, rptSheetName, instName, chartCompName, propertyName );
        String[] values = null;
        if( info != null )
            values = info.getValueList();
        return values;
    }

    /**
     * Collects the non-null working paths of all current sessions.
     */
    public List getTempFileDirectories()
    {
        List paths = new ArrayList();
        Enumeration enumer = dhtmlSessions.keys();
        while( enumer.hasMoreElements() )
        {
            String session = ( String ) enumer.nextElement();
            DHTMLSession s = ( DHTMLSession ) dhtmlSessions.get( session );
            String path = s.getPath();
            if( path != null )
                paths.add( path );
        }
        return paths;
    }

    public Vector getRuntimeDHTMLReportsStatus( String sessionId )
    {
        return openTaskManager.getRunningReportsInfo( sessionId );
    }

    /**
     * Returns info only for reports that are still running in the background.
     */
    public DHTMLRunTimeReportInfo getBackgroundReportInfo( String reportKey )
    {
        RunTimeReportInfo info = openTaskManager.getRunTimeReportInfo( reportKey );
        if( info != null && info.isBackground() )
            return info.getDHTMLRunTimeReportInfo();
        return null;
    }

    public void closeBackgroundReport( String reportKey, String userID )
    {
        openTaskManager.closeBackgroundReport( reportKey, userID, false );
    }

    public boolean stopProcessingBackgroundReport( String reportKey, String userID )
    {
        return openTaskManager.stopProcessingBackgroundReport( reportKey, userID );
    }

    /**
     * Restarts only a report that has stopped. Other states are left alone.
     */
    public void reStartRunBackgroundReport( String key )
    {
        RunTimeReportInfo info = openTaskManager.getRunTimeReportInfo( key );
        if( info.isStoped() )
            info.reStart();
    }

    /**
     * The report info is looked up by backgroundReportId while sessionId is passed to the status
     * switch; the report is moved out of the background and its open URI returned.
     */
    public String openBackgroundReportURI( String sessionId, String backgroundReportId ) throws Exception
    {
        RunTimeReportInfo info = openTaskManager.getRunTimeReportInfo( backgroundReportId );
        // An unknown id raises NotReportException; a report that is not in the background raises
        // NotBackgroundReportException.
        if( info == null )
            throw new NotReportException();
        if( !info.isBackground() )
            throw new NotBackgroundReportException();
        info.switchReportBackgroundRunStatus( sessionId, false );
        return info.getOpenUri();
    }

    public boolean isFinishPipeline( String sessionId, String rptSetName, String rptSheetName )
    {
        return getDHTMLRptSheet( sessionId, rptSetName, rptSheetName ).isFinishPipeline();
    }

    public void notify_change_engine_dosort_buffer_size( int new_buffer_size )
    {
        openTaskManager.notify_change_engine_dosort_buffer_size( new_buffer_size );
    }

    public String[] getAllFonts()
    {
        return FontSets.getAllFonts();
    }

    public boolean isRSDFile( String sessionId, String rptSetName )
    {

        return getDHTMLRptSet( sessionId, rptSetName ).isRsdFile();
    }

    /**
     * Unrestricted actions return 0 at once. Restricted ones return whatever
     * actionGuard.tryPreemptive reports.
     */
    public int canDoAction( int actionType )
    {
        if( !dProperty.isRestrictAction( actionType ) )
        {
            return 0;
        }
        return actionGuard.tryPreemptive();
    }

    /**
     * Keeps element 0, which holds the name lists written by getDlgStatus, removes everything
     * after it, and appends the new values. The value at index 2 is unescaped in the caller's
     * array itself. For example, {"a", "b", "x"} leaves [names, "a", "b", unescaped "x"]. A
     * non-array obj leaves only element 0.
     */
    public void setDlgStatus( String session, String rptSet, String rptSheet, String type, Object obj )
    {
        DHTMLRptSheet sheet = getDHTMLRptSheet( session, rptSet, rptSheet );
        Vector rs = sheet.getDlgStatus( type );

        if( rs == null )
        {
            rs = new Vector();
            rs.add( "" );
        }
        else if( rs.size() == 0 )
            rs.add( "" );
        for( int i = rs.size() - 1; i > 0; i-- )
            rs.remove( i );
        if( obj instanceof String[] )
        {
            String[] values = ( String[] ) obj;
            for( int i = 0; i < values.length; i++ )
            {
                if( i == 2 )
                    values[ i ] = DHTMLUtil.unescape( values[ i ] );
                rs.add( values[ i ] );
            }
        }
        sheet.setDlgStatus( type, rs );
    }

    public PropertiesInfo getPropertisInfo( String sessionId, String rptSet, String reportName, String instName, String chartCompName )
    {
        return ComponentKit.getComponentProperties( sessionId, rptSet, reportName, instName, chartCompName );
    }

    public PropertiesInfo getPropertisInfo( String session, String rptSet, String reportName, String instName )
    {
        return ComponentKit.getComponentProperties( session, rptSet, reportName, instName );
    }

    public PropertiesInfo getRenderPropertyInfo( String session, String rptSet, String reportName, String instName, int renderType )
    {
        return ComponentKit.getRenderPropertyInfo( session, rptSet, reportName, instName, renderType );
    }

    public PropertiesInfo getPagePropertiesInfo( String session, String rptset, String reportName, String dsName, String panelName )
    {
        return ComponentKit.getPageProperties( session, rptset, reportName, panelName, dsName );
    }

    public PropertiesInfo getReportPropertiesInfo( String session, String rptSet, String reportName )
    {
        return ComponentKit.getReportProperties( session, rptSet, reportName );
    }

    /**
     * Builds the cube tree with no parameter map.
     */
    public JNode getCubeTreeNode( String sessionID, String rptSet, String reportName )
    {
        return new ResourceTreeBuilder().buildCubeNode( sessionID, rptSet, reportName, null );
    }

    public JNode getCubeTreeNode( String sessionID, String rptSet, String reportName, HashMap paramMaps )
    {
        return new ResourceTreeBuilder().buildCubeNode( sessionID, rptSet, reportName, paramMaps );
    }

    /**
     * Copies the scope's business-logic name, keyword and report name into a FlyResourceScopeImpl
     * for ds. The formula carries the stored display name and expression, plus an empty NameInfo.
     * Any Throwable is logged and gives null.
     */
    public FlyFormula getFlyFormula( String session, DHTMLFlyResourceScope scope, String displayName )
    {
        try
        {
            FlyResourceScopeImpl fs = new FlyResourceScopeImpl();
            fs.setBLName( scope.getBLName() );
            fs.setKeyword( scope.getKeyword() );
            fs.setReportName( scope.getReportName() );

            FlyFormulaInfo formulaInfo = ds.getFlyFormulaInfo( session, fs, displayName );
            FlyFormula ff = new FlyFormula( formulaInfo.getDisplayName(), formulaInfo.getExpression() );
            NameInfo ninf = new NameInfo();
            ff.setNameInfo( ninf );
            return ff;
        }
        catch(Throwable ex )
        {
            if(JDLog.isError(2))
            JDLog.error(2, ex);
        }
        return null;
    }

    public FlyMeasure getFlyMeasure( String session, DHTMLFlyResourceScope scope, String displayName )
    {
        try
        {
            FlyResourceScopeImpl fs = new FlyResourceScopeImpl();
            fs.setBLName( scope.getBLName() );
            fs.setKeyword( scope.getKeyword() );
            fs.setReportName( scope.getReportName() );
            FlyMeasureInfo measarueInfo = ds.getFlyMeasureInfo( session, fs, displayName );
            FlyMeasure fm = new FlyMeasure( measarueInfo.getBasedResource(), measarueInfo.getDisplayName(), measarueInfo.getFunction() );
            // unknown data type until resolved below
            char type = 'u';
            try
            {
                // A based resource that is itself a fly formula takes its type from that formula's
                // SQL type. If that lookup throws, the business-logic tree is searched for the
                // resource and its SQL type is used instead.
                FlyFormulaInfo fInfo = ds.getFlyFormulaInfo( session, fs, measarueInfo.getBasedResource() );
                if( fInfo != null )
                    type = DataTools.getDataType( fInfo.getFlyFmlNameInfomation().getSqlType() );
            }
            catch( Exception e )
            {
                try
                {
                    BLNode[] children = ds.getBusinessLogicFromName( session, scope.getReportName(), scope.getBLName(), null ).getBLChildren();
                    BLNode targetNode = null;
                    for( int i = 0; i < children.length; i++ )
                    {
                        targetNode = addAll( measarueInfo.getBasedResource(), children[ i ] );
                        if( targetNode != null )
                            break;
                    }
                    type = DataTools.getDataType( ds.getDataSqlType( session, scope.getReportName(), scope.getBLName(), targetNode, null ) );
                }
                catch( JRScheduleException e1 )
                {
                    if(JDLog.isError(2))
                        JDLog.error(2, e1);
                }
            }
            fm.setDataType( String.valueOf( type ) );
            return fm;
        }
        catch(Throwable ex )
        {
            if(JDLog.isError(2))
            JDLog.error(2, ex);
        }
        return null;
    }

    /**
     * Depth-first search for the node named by resourceName. Category nodes (element type 3) are
     * searched child by child, and the first match found is returned. Other nodes match when their
     * non-empty display name ends resourceName; for example, "Sales.Amount" matches a node
     * displayed as "Amount". No match gives null.
     */
    private BLNode addAll( String resourceName, BLNode node )
    {
        BLNode targetNode = null;
        if( node.getElementType() == 3 )
        {
            Category child = ( Category ) node;
            for( int j = 0; j < child.getBLChildren().length; j++ )
            {
                targetNode = addAll( resourceName, child.getBLChildren()[ j ] );
                if( targetNode != null )
                    return targetNode;
            }
        }
        else
        {
            String display = node.getDisplayName();
            if( !display.equals( "" ) )
                if( resourceName.endsWith( display ) )
                    return node;
        }
        return targetNode;
    }

    /**
     * Returns null when the expression passes the check. A JRScheduleException supplies the syntax
     * message; any other error is logged and also gives null.
     */
    public String checkFlyFormulaSyntax( String session, DHTMLFlyResourceScope scope, String expression )
    {
        String syntax = null;
        try
        {
            FlyResourceScopeImpl fs = new FlyResourceScopeImpl();
            fs.setBLName( scope.getBLName() );
            fs.setKeyword( scope.getKeyword() );
            fs.setReportName( scope.getReportName() );
            ds.checkFlyFormulaSyntax( session, fs, expression );
        }
        catch( JRScheduleException e )
        {
            syntax = e.getMessage();
        }
        catch(Throwable ex )
        {if(JDLog.isError(2))
        JDLog.error(2, ex);
        }
        return syntax;
    }

    /**
     * Any error is logged and reported as false.
     */
    public boolean checkFlyResourceName( String session, DHTMLFlyResourceScope scope, String displayName )
    {
        boolean bool = false;
        try
        {
            FlyResourceScopeImpl fs = new FlyResourceScopeImpl();
            fs.setBLName( scope.getBLName() );
            fs.setKeyword( scope.getKeyword() );
            fs.setReportName( scope.getReportName() );
            bool = ds.checkFlyResourceName( session, fs, displayName );
        }
        catch(Throwable ex )
        {if(JDLog.isError(2))
        JDLog.error(2, ex);
        }
        return bool;
    }

}
