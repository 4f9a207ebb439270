/*
 * Answers report-level questions and performs report-level edits on a report's object tree: views,
 * fields, parameters, linked and embedded reports, web controls, group fields, bursting schemas
 * and chart data bindings. Most lookups walk the tree, either with TreeIterater or with the
 * inherited basicComponentLogic. Others find the report body among the report's direct children
 * and build a fresh DataContainerInfo from it through DataContainerInfoFactory, so nothing is
 * cached between calls. Related reports are loaded from disk relative to the path of the root
 * report set. Other logic objects are reached through ObjectLogicFactory, and bursting schemas are
 * stored as JetRptBurstingSchema children of the report that copyBurstingSchema fills from a
 * BurstingSchema description.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * Declares no fields of its own, so every method works only on the objects passed in and on the
 * logic objects reached through ObjectLogicFactory and the superclass.
 */
class ReportLogicImpl
 extends ContainerLogicImpl
 implements ReportLogic
{
	@Override
	public void setCurrentView( JetRptReport report, String viewName )
	{
		// Records only the view name on the report; getView and getCurrentView resolve names
		// through the report itself.
		report.setCurViewName( viewName );
	}

	@Override
	public JetRptView getView( JetRptReport report, String name )
	{
		return report.getViewObject( name );
	}

	@Override
	public JetRptView getCurrentView( JetRptReport report )
	{
		return report.getCurrentViewObject( );
	}

	@Override
	public JetRptView addView( JetRptReport report, JetRptView newView )
	{
		// The view is attached under the report's views collection rather than directly under the
		// report, and the result of the inherited basicComponentLogic is cast back to JetRptView.
		return (JetRptView)basicComponentLogic.add( report.getViews( ), newView );
	}

	@Override
	public JetRptView removeView( JetRptReport report, JetRptView view )
	{
		// Only the view is passed to remove, so the report argument plays no part in which view is
		// removed.
		return (JetRptView)basicComponentLogic.remove( view );
	}
	
	@Override
	public JetRptView createView( )
	{
		// Returns a view not attached to any report; addView places it in one.
		return new JetRptView( );
	}
	
	@Override
	public List getDbFields( JetRptReport report )
	{
		// Each of these body-based lookups returns null rather than an empty list when the report
		// has no body, so callers must check for null.
		JetRptReportBody reportBody = getReportBody( report );
		if ( reportBody == null )
			return null;
		
		// A new DataContainerInfo is built from the body on every call, so the result reflects the
		// tree as it stands now.
		return DataContainerInfoFactory.newInstance( )
				.createDataContainerInfo( reportBody )
				.getDbFields( true );
	}
	
	@Override
	public List getDbFieldResources( JetRptReport report )
	{
		JetRptReportBody reportBody = getReportBody( report );
		if ( reportBody == null )
			return null;
		
		// Same path as getDbFields, but asks for the resource entities behind the DB fields.
		return DataContainerInfoFactory.newInstance( )
				.createDataContainerInfo( reportBody )
				.getEntityForDbFields( true );
	}
	
	@Override
	public List getFmlNames( JetRptReport report )
	{
		JetRptReportBody reportBody = getReportBody( report );
		if ( reportBody == null )
			return null;
		
		// Same path again, returning formula names.
		return DataContainerInfoFactory.newInstance( )
				.createDataContainerInfo( reportBody )
				.getFmlNames( true );
	}
	
	@Override
	public Vector getDirRefResouceNames( JetRptReport report )
	{
		// Builds the result in two steps: first the distinct column names of all DB fields in the
		// tree, then every parameter name from getParameters(report, true). Parameter names are
		// appended without a duplicate check, so a name that is both a column and a parameter
		// appears twice.
		Hashtable paramsInRpt = getParameters( report, true );
		Vector associatedColumnInRpt = getDirRefRptDbNames( report );
		Enumeration enumParams = paramsInRpt.keys( );
		while ( enumParams.hasMoreElements( ) )
		{
			associatedColumnInRpt.add( enumParams.nextElement( ) );
		}
		return associatedColumnInRpt;
	}
	
	@Override
	public Vector getDirRefRptDbNames( JetRptReport report )
	{
		// Collects each DB field's column name once, in tree order; for example, fields on columns
		// A, B, A give [A, B].
		Vector dirRefRptDBFields = new Vector( );
		List rptDBFields = getAllRptDBFields( report );
		for( int i = 0; i < rptDBFields.size( ); i++ )
		{
			JetRptDBField rptDBField = (JetRptDBField) rptDBFields.get( i );
			String columnName = rptDBField.columnName.get( );
			if ( ! dirRefRptDBFields.contains( columnName ))
			{
				dirRefRptDBFields.add( columnName );
			}
		}
		return dirRefRptDBFields;
	}
	
	@Override
	public Hashtable getParameters( JetRptReport report)
	{
		// Delegates to the two-flag form with false, which in turn passes true as the third flag.
		return getParameters( report, false );
	}
	
	@Override
	public Vector getRtnVlParamNames(JetRptReport report)
	{
		// Returns the parameter names found in return values of the report body, or null when
		// there is no body.
		JetRptReportBody reportBody = getReportBody( report );
		if( reportBody == null )
		{
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance( ).createDataContainerInfo( reportBody );
		return dataContainerInfo.getParamNamesInReturnValue( true );
	}
		
	@Override
	public Hashtable getParameters( JetRptReport report, boolean bCalculateAtFormatting)
	{
		// Defaults the third flag to true, so this form takes the branch without any cascading
		// pruning.
		return getParameters( report, bCalculateAtFormatting, true );
	}
	
	/**
	 * With the third flag true, the container's parameters are returned as they are. With false, a
	 * wider set is fetched and cascading parameters are pruned: one is kept only if it is a
	 * mapping name or survives removeUnmatchedCascading. Non-cascading parameters are never
	 * removed. For example, a cascading P that is not mapped and appears in the query parameters
	 * but not in the direct query parameters is dropped from the common table and so from the
	 * result.
	 */
	@Override
	public Hashtable getParameters( JetRptReport report, boolean bCalculateAtFormatting, boolean bIncludeOnlyModified )
	{
		JetRptReportBody reportBody = getReportBody( report );
		if( reportBody == null )
		{
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance()
			.createDataContainerInfo( reportBody );
		Hashtable rptParams;
		if ( bIncludeOnlyModified )
		{
			rptParams = dataContainerInfo.getParameters( true, bCalculateAtFormatting );
		}
		else
		{
			rptParams = dataContainerInfo.getParameters( true, bCalculateAtFormatting, true );
			//Permet d'obtenir les noms de tout les mappings nous étant utiles pour la suite
			Vector vMappingNames = dataContainerInfo.getMappingNames( true );
			//Prendre les parametres de query et parameters directly communs
			Hashtable validParametersRelatedQueryORdirect = 
				removeUnmatchedCascading( dataContainerInfo.getQueryParameters( dataContainerInfo, true, new Hashtable( ),true ),
				dataContainerInfo.getDirectQueryParameters( dataContainerInfo, true, new Hashtable( ),true ) );
			// cascading parameters stay only when mapped or shared by query and direct query parameters
			Enumeration enu = rptParams.keys( );
			// Checks each parameter in turn; only cascading ones are candidates for removal.
			while( enu.hasMoreElements( ) )
			{
				String sParamName = (String)enu.nextElement( );
				ParamDesc paramDesc = (ParamDesc)rptParams.get( sParamName );
				if ( paramDesc.isCascading( ) )
				{
					if (!vMappingNames.contains( sParamName )
						&& !validParametersRelatedQueryORdirect.containsKey( sParamName ) ) 
					{
						rptParams.remove( sParamName );
					}
				}
			}
		}
		return rptParams;
	}
	
	@Override
	public Hashtable getQueryParameters( JetRptReport report )
	{
		// Defaults to keeping discrepancies, so cascading query parameters that are missing from
		// the direct query parameters stay in the result.
		return getQueryParameters( report, true );
	}
	
	@Override
	public Hashtable getQueryParameters( JetRptReport report, boolean bRetainDiscrepancy )
	{
		JetRptReportBody reportBody = getReportBody( report );
		if( reportBody == null )
		{
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance( )
			.createDataContainerInfo( reportBody );
		// true returns every query parameter; false passes them through removeUnmatchedCascading,
		// which drops cascading ones with no direct counterpart.
		if (bRetainDiscrepancy )
		{
			return dataContainerInfo.getQueryParameters( dataContainerInfo, true, new Hashtable( ),true);
		}
		else {
			//Prendre les parametres de query et parameters directly communs
			return removeUnmatchedCascading( dataContainerInfo.getQueryParameters( dataContainerInfo, true, new Hashtable( ),true ),
					dataContainerInfo.getDirectQueryParameters( dataContainerInfo, true, new Hashtable( ),true ) );

		}
	}

	/**
	 * Filters queryParameters in place and returns that same table. A cascading entry stays only
	 * if directQueryParameters has the same key, while non-cascading entries always stay. Only the
	 * keys of the second table are consulted, never its values.
	 */
	private Hashtable removeUnmatchedCascading( Hashtable queryParameters, Hashtable directQueryParameters )
	{
		Enumeration enu = queryParameters.keys( );
		while( enu.hasMoreElements( ) )
		{
			String sParamName = (String)enu.nextElement( );
			ParamDesc paramDesc = (ParamDesc)queryParameters.get( sParamName );
			if ( paramDesc.isCascading( ) )
			{
				if ( !directQueryParameters.containsKey( sParamName ) )
				{
					queryParameters.remove( sParamName );
				}
			}
		}
		return queryParameters;
	}
	
	@Override
	public List getUsedDataSet( JetRptReport report )
	{
		// Delegates entirely to the report.
		return report.getUsedDataSet( );
	}
	
	@Override
	public List getAllSubReport( JetRptReport report )
	{
		Vector allSubReport = new Vector( );
		// Walks the whole tree below the report. A sub-report is kept only if its report set,
		// report and view names assemble to a non-empty name, and each object is added once.
		TreeIterater iterator = new TreeIterater( report, false );
		JetObject jetObject;
		while ( ( jetObject = (JetObject)iterator.next( ) ) != null )
		{
			if ( jetObject instanceof JetRptSubReport )
			{
				JetRptSubReport objSubReport = (JetRptSubReport)jetObject;
				String rptName = JetRptField.assembleRptName( objSubReport.reportSet.get( ), objSubReport.report.get( ), objSubReport.view.get( ) );
				if ( rptName != null && ! rptName.equals( "" ) )
				{
					if ( ! allSubReport.contains( objSubReport ) )
					{
						allSubReport.add( objSubReport );
					}
				}
			}
		}
		return allSubReport;
	}
	
	@Override
	public List getAllLinkReport( JetRptReport report )
	{
		// Unlike getAllSubReport, this returns link target names rather than objects, so two
		// fields pointing at the same target contribute one entry.
		Vector allLinkReport = new Vector( );
		TreeIterater iterator = new TreeIterater( report, false );
		JetObject jetObject;
		while ( ( jetObject = (JetObject)iterator.next( ) ) != null )
		{
			if ( jetObject instanceof JetRptField )
			{
				JetRptField objField = (JetRptField)jetObject;
				String rptName
					= objField.link.getLink( ).rptName;
				if ( rptName != null && ! rptName.equals( "" ) )
				{
					if ( ! allLinkReport.contains( rptName ) )
					{
						allLinkReport.add(rptName);
					}
				}
			}
		}
		return allLinkReport;
	}
	
	@Override
	public List getAllDetailReport( JetRptReport report )
	{
		// Same walk as getAllLinkReport, but reads each field's detailRpt name instead of its
		// link.
		Vector allDetailReport = new Vector( );
		TreeIterater iterator = new TreeIterater( report, false );
		JetObject jetObject;
		while ( ( jetObject = (JetObject)iterator.next( ) ) != null )
		{
			if ( jetObject instanceof JetRptField )
			{
				JetRptField objField = (JetRptField)jetObject;
				String detailRpt = objField.detailRpt.get( );
				if ( detailRpt != null && !detailRpt.equals( "" ))
				{
					if ( !allDetailReport.contains( detailRpt ) )
					{
						allDetailReport.add( detailRpt );
					}
				}
			}
		}
		return allDetailReport;
	}	
	
	private JetRptReportBody getReportBody( JetRptReport report )
	{
		// Looks only at direct children and returns the first JetRptReportBody found. A null
		// report, or a report without a body, yields null, which the public lookups pass on as
		// null.
		if( report == null )
		{
			return null;
		}
		Vector elements = report.getChildren( );
		int iLen = elements.size( );
		for (int i = 0; i < iLen; i++)
		{
			Object obj = elements.get( i );
			if( obj instanceof JetRptReportBody )
			{
				return (JetRptReportBody)obj;
			}
		}
		return null;
	}
	
	@Override
	public List getMappingFields(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody( report );
		if( reportBody == null )
		{
			return null;
		}

		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance( )
			.createDataContainerInfo( reportBody );
		// Returns the mapping names taken from the report body, or null when there is no body.
		return dataContainerInfo.getMappingNames( true );
	}
	
	@Override
	public List getAllUsedResourceNames( JetRptReport report )
	{
		// Starts from the mapping-name list itself and appends each parameter name not already in
		// it; the list returned by getMappingFields is the one extended and returned.
		List allFieldsOutOfContainers = getMappingFields( report );
		Hashtable paramsInRpt = getParameters( report, true );
		Enumeration enumParams = paramsInRpt.keys( );
		while ( enumParams.hasMoreElements( ) )
		{
			String name = (String) enumParams.nextElement( );
			if ( !allFieldsOutOfContainers.contains( name ))
			{
				allFieldsOutOfContainers.add( name );
			}
		}
		return allFieldsOutOfContainers;
	}
	
	@Override
	public List getAllRptDBFields( JetRptReport report )
	{
		Vector returnVector = new Vector( );
		// Fills the vector with every descendant of class JetRptDBField found by the inherited
		// basicComponentLogic.
		this.basicComponentLogic.getAllPosterityComponentByClass( report, JetRptDBField.class, returnVector );
		return returnVector;
	}
	
	@Override
	public List getAllForms( JetRptReport report )
	{
		Vector allForms = new Vector( );
		// Same descendant search, this time for JetRptForm objects.
		this.basicComponentLogic.getAllPosterityComponentByClass( report, JetRptForm.class, allForms );
		return allForms;
	}
	
	@Override
	public List getAllRptFieldsNotInForm( JetRptReport report )
	{
		// Computes the fields outside forms as all fields in the report minus those found under
		// any form. For example, fields F1, F2 and F3, with F2 inside a form, give [F1, F3].
		// Vector.remove drops only the first equal element.
		Vector allForms = (Vector) getAllForms( report );
		Vector allRptFieldsNotInForm = getRptFields( report );
		Vector allRptFieldsInForm = new Vector( );
		for ( int i = 0; i < allForms.size( ); i++ )
		{
			allRptFieldsInForm.addAll( getRptFields( (JetRptForm)allForms.elementAt( i ) ) );
		}
		for ( int j = 0; j < allRptFieldsInForm.size( ); j++ )
		{
			Object rptField = allRptFieldsInForm.elementAt( j );
			if ( allRptFieldsNotInForm.contains( rptField ) )
			{
				allRptFieldsNotInForm.remove( rptField );
			}
		}
		return allRptFieldsNotInForm;
	}

	/**
	 * Collects every JetRptField under the container through a tree walk, in walk order and
	 * without removing duplicates.
	 */
	private Vector getRptFields( JetRptObject objContainer )
	{
		Vector rst = new Vector( );
		TreeIterater iterater = new TreeIterater( objContainer, false );
		JetObject rptObj;
		while ( ( rptObj = (JetObject)iterater.next( ) ) != null )
		{
			if ( rptObj instanceof JetRptField )
			{
				rst.add( (JetRptField)rptObj );
			}
		}
		return rst;
	}
	
	@Override
	public List getAllWebControlsInForm( JetRptForm form )
	{
		// For a single form, this is just that form's web controls.
		return getWebControls( form );
	}
	
	@Override
	public List getAllWebControlsInForm( JetRptReport report )
	{
		// Concatenates the web controls of each form in the report; no duplicate check is made
		// across forms.
		Vector allForms = (Vector) getAllForms( report );
		Vector allWebControlsInForm = new Vector( );
		for ( int i = 0; i < allForms.size( ); i++ )
		{
			allWebControlsInForm.addAll(
				getWebControls( (JetRptForm)allForms.elementAt( i ) ) );
		}
		return allWebControlsInForm;
	}
	
	@Override
	public List getAllWebControlsNotInForm( JetRptReport report )
	{
		Vector allForms = (Vector) getAllForms( report );
		// Same subtraction as getAllRptFieldsNotInForm, applied to web controls: the controls
		// found by walking the report tree minus those listed by any form.
		Vector allWebControlsNotInForm = getWebControls( report );
		Vector allWebControlsInForm = new Vector( );
		for ( int i = 0; i < allForms.size( ); i++ )
		{
			allWebControlsInForm.addAll(
				getWebControls( (JetRptForm)allForms.elementAt( i ) ) );
		}
		for ( int j = 0; j < allWebControlsInForm.size( ); j++ )
		{
			Object webControl = allWebControlsInForm.elementAt( j );
			if ( allWebControlsNotInForm.contains( webControl ) )
			{
				allWebControlsNotInForm.remove( webControl );
			}
		}
		return allWebControlsNotInForm;
	}
	
	/**
	 * Forms are handled differently: their members come from the form logic's contained-object
	 * list rather than from a tree walk, and each member is then tested by isWebControl.
	 */
	private Vector getWebControls( JetRptObject objContainer )
	{
		Vector rst = new Vector( );
		if ( objContainer instanceof JetRptForm )
		{
			Vector containList = ObjectLogicFactory.getFormLogic( ).getFromContainObjects( (JetRptForm)objContainer );
			for ( int i = 0; i < containList.size( ); i++)
			{
				JetObject obj = (JetObject)containList.elementAt( i );
				if( isWebControl( obj ) )
					rst.add( obj );
			}
		}
		else
		{
			TreeIterater iterater = new TreeIterater( objContainer, false );
			JetObject rptObj;
			while ( ( rptObj = (JetObject)iterater.next( ) ) != null )
			{
				if( isWebControl( rptObj ) )
					rst.add( rptObj );
			}
		}
		return rst;
	}
	
	private boolean isWebControl( JetObject rptObj )
	{
		// A multi-value container is a candidate, and so is a field unless its parent is a
		// multi-value container, so fields inside such a container are not counted on their own.
		if( ( rptObj instanceof JetRptMultiValueContainer ) 
				|| ( rptObj instanceof JetRptField 
						&& !( rptObj.getParent( ) instanceof JetRptMultiValueContainer ) ) )
		{
			RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic( )
				.getComponentCurrentRenderer( rptObj );
			// An object without a current renderer is never a web control.
			if( renderer == null )
				return false;
			
			// render types that count as web controls
			int rendererType = renderer.getRenderType( );
			// The render type must be one of the listed codes, which together cover every value
			// from 4 to 14 inclusive; any other value, such as 3 or 15, returns false.
			if(  rendererType == 11
					|| rendererType == 12
					|| rendererType == 13
					|| rendererType == 10
					|| rendererType == 14
					|| rendererType == 6
					|| rendererType == 7
					|| rendererType == 8
					|| rendererType == 9
					|| rendererType == 5
					|| rendererType == 4 )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public JetRptReport getReport(JetRptObject jetObj) 
	{
		// Sub-reports are loaded from their report set file, any other field is treated as a link
		// and loaded by loadLinkReport, and all other objects yield null.
		if ( jetObj instanceof JetRptSubReport )
		{
			return loadSubReport( (JetRptSubReport)jetObj );
		}
		else if ( jetObj instanceof JetRptField )
		{
			return loadLinkReport( (JetRptField)jetObj );
		}
		else	
		{
			return null;
		}
	}

	@Override
	public JetRptReport getSubOrLinkReport( JetRptObject jetObj )
	{
		// Same dispatch as getReport.
		if ( jetObj instanceof JetRptSubReport )
		{
			return loadSubReport( (JetRptSubReport)jetObj );
		}
		else if ( jetObj instanceof JetRptField )
		{
			return loadLinkReport( (JetRptField)jetObj );
		}
		else
		{
			return null;
		}
	}
	
    /**
     * Loads the report view referenced by a subreport from the main report's path.
     * @param sub subreport.
     */
	private JetRptReport loadSubReport( JetRptSubReport sub )
	{
		String rptSetName = sub.reportSet.get( );
		String rptName = sub.report.get( );
		String viewName = sub.view.get( );
		JetRptReportSet originSheet = null;
		// The base directory comes from the root of the sub-report's tree. That root may be a
		// report, in which case its report set is used, or a report set itself. Any other root
		// leaves path null, and the method returns null.
		JetRptObject jfObj = (JetRptObject)JetObject.getRoot( sub );
		String path = null;
		if( jfObj instanceof JetRptReport )
		{
			originSheet = ((JetRptReport)jfObj).getReportset( );
			path = originSheet.getPath( );
		}
		else if( jfObj instanceof JetRptReportSet )
		{
			originSheet = (JetRptReportSet)jfObj;
			path = originSheet.getPath( );
		}
		if (path == null)
		{
			return null;
		}
		
		JetRptReportSet sheet = null;
		try {
			// The report set name is joined to the directory path with nothing between them, and
			// the universe of the containing report set is passed along.
			sheet = ReportTools.loadReportSet( 
					path + rptSetName, null, false, originSheet.getUniverse( ) );
		} catch (ReadFailureException e) {
			// A read failure is logged and reported as null instead of propagating.
			JRLog.trace( 6, 2210006, e );
			return null;
		}
		// The loaded set is given the directory path, not a file path, before the requested view
		// is extracted.
		sheet.setPath( path );	
		return sheet.getReportView( rptName, viewName );
	}

	private JetRptReport loadLinkReport( JetRptField obj )
	{
		ReportLoader loader = null;
		JetRptReportSet sheet = null;
		String path = null;
		// The base path comes from the root of the tree, as in loadSubReport.
		JetRptObject jfObj = (JetRptObject)JetObject.getRoot( obj );
		if ( jfObj instanceof JetRptReport )
		{
			path = ((JetRptReport) jfObj).getReportset().getPath();
		}
		else if ( jfObj instanceof JetRptReportSet )
		{
			path = ((JetRptReportSet) jfObj).getPath();
		}
		if (path == null)
		{
			return null;
		}
		// The link's report name wins. detailRpt is used only when the link name is null or blank,
		// and if both are blank there is nothing to load.
		String rptName = obj.link.getLink().rptName;
		if ( rptName == null || rptName.trim( ).length( ) == 0 )
		{	
			rptName = obj.detailRpt.get();
			if ( rptName == null || rptName.trim( ).length( ) == 0 )
			{
				return null;
			}
		}
		
		String viewName = null, segName = null;
		// parseRptName splits the combined name into three parts: the first names what
		// ReportLoader opens under the path, and the second and third are passed to getReportView.
		String[] strs = JetRptField.parseRptName( rptName ) ;
		rptName = strs[0];

		viewName = strs[1];
		segName = strs[2];
		
		loader = new ReportLoader(path,rptName);
		// The report set is opened editable.
		loader.setEditable(true);
		try
		{
			sheet = (JetRptReportSet)loader.load();	
		}
		catch (ReadFailureException e)
		{
			JRLog.error( 2, 2210007 );
			return null;
		}
		// Unlike loadSubReport, the path stored on the set here is the loader's file path.
		sheet.setPath( loader.getFilePath() );
		return sheet.getReportView( viewName, segName );
	}
	
	@Override
	public boolean hasRecSecInSubReport( JetRptReport report )
	{
		// Returns true as soon as any sub-report has a direct child JetRptSubLinkContainer whose
		// security expression is not blank. Only direct children of each sub-report are inspected.
		Vector allSubReports = (Vector) getAllSubReport( report );
		for ( int i = 0; i < allSubReports.size( ); i++ )
		{
			JetRptSubReport subReport = (JetRptSubReport) allSubReports.elementAt( i );
			Vector subReportComponents = subReport.getChildren( );
			for ( int j = 0; subReportComponents != null && j < subReportComponents.size( ); j++ )
			{
				Object Component = subReportComponents.elementAt( j );
				if ( Component instanceof JetRptSubLinkContainer )
				{
					String securityExpression = ( (JetRptSubLinkContainer)Component ).security.get( );
					if ( securityExpression != null
							&& securityExpression.trim( ).length( ) != 0 )
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public Hashtable getDividedAvailableGroupFields( JetRptReport report )
	{
		// Keys are whatever getParameterNames returns for each data set, and values are that data
		// set's group fields. When two data sets produce equal keys, only the later one's fields
		// remain.
		Hashtable parametersTable = new Hashtable( );
		List dataSets = getUsedDataSet( report );
		for( int i = 0; i < dataSets.size( ); i++ )			
		{
			DataSet dataSet = (DataSet)dataSets.get( i );
			Vector dictRt = getGroupFields(dataSet);
			parametersTable.put( ObjectLogicFactory.getDataSetLogic( ).getParameterNames( (JetRptDataSet)dataSet ), dictRt );
		}
		
		return parametersTable;
	}

	@Override
	public Vector getAvailableFieldsForGroupParameter( JetRptReport report )
	{
		Vector dictRt;
		Vector allGroupPanels = new Vector();
		// Only data sets behind group panels grouped by a parameter contribute. The group-by name
		// is upper-cased before the lookup, so it matches only parameter keys stored in upper
		// case.
		Hashtable parametersTable = getParameters( report );
		Vector resultDataSets = new Vector();
		
		basicComponentLogic.getAllPosterityComponentByClass( report, JetRptGroupPanel.class, allGroupPanels );
		for( int i = 0; i < allGroupPanels.size( ); i++ )
		{
			JetObject groupPanelObj = (JetObject)allGroupPanels.elementAt( i );
			// JetRptReportPanel objects returned by the class search are skipped.
			if( groupPanelObj instanceof JetRptReportPanel )
			{
				continue;
			}
			JetRptGroupPanel groupPanel = (JetRptGroupPanel)groupPanelObj;
			String groupName = groupPanel.groupBy.get( ).toUpperCase( );
			if ( parametersTable.containsKey( groupName ))
			{
				DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic( );
				// The data set comes from the panel's data container, found with the flag true,
				// and each data set is collected once.
				DataSet dataSet = dataContainerLogic.getUsedDataSet( dataContainerLogic.getDataContainer( groupPanel, true ) );
				if( dataSet != null && !(resultDataSets.contains( dataSet )) )
					resultDataSets.add( dataSet );
			}
		}
		dictRt = collectGroupFields( resultDataSets );
		return dictRt;
	}
	
	@Override
	public Vector getAvailableGroupFields(JetRptReport report)
	{
		// Every used data set of the report contributes, merged by collectGroupFields.
		List dataSets = getUsedDataSet( report );
		return collectGroupFields( dataSets );
	}
	
	private Vector collectGroupFields( List dataSets )
	{
		// Merges field names from each data set in first-seen order, dropping duplicates; for
		// example, [A, B] and [B, C] give [A, B, C].
		Vector dictRt = new Vector( );
		for( int i = 0; i < dataSets.size( ); i++ )			
		{
			DataSet dataSet = (DataSet)dataSets.get( i );
			Vector dictDs = getGroupFields(dataSet);
			for( int j = 0; j < dictDs.size( ); j++ )
			{
				if( !(dictRt.contains( dictDs.elementAt( j ) )) )
					dictRt.add( dictDs.elementAt( j ) );
			}

		}
		return dictRt;
	}
	
	private Vector getGroupFields( DataSet dataSet )
	{
		Vector dictRt = new Vector( );
		// A null data set yields an empty vector rather than null, so callers can iterate without
		// a check.
		if( dataSet == null )
		{
			return dictRt;
		}	
		String sDataSourceId = dataSet.getDataSourceName( );
		String sQueryId = dataSet.getQueryName( );
		
		// Candidates come from the data set's universe for its data source and query. DB fields
		// and formula query fields are always taken, formulas only when canSummary is true, and
		// other entity kinds are ignored.
		Vector allfld = dataSet.getCurrentUniverse( ).getAvailableResourceEntitys( sDataSourceId, sQueryId );
		int iLen = allfld.size( );
		for (int i = 0; i < iLen; i++)
		{
			JetUResourceEntity obj = (JetUResourceEntity)allfld.elementAt( i );
			if ( obj instanceof JetUDBField )
			{
				dictRt.addElement( obj.getResourceName( ));
			}
			else if ( obj instanceof JetUFmlQueryField )
			{
				dictRt.addElement( obj.getResourceName( ));
			}
			else if ( obj instanceof JetUFormula )
			{
				if ( ( (JetUFormula) obj ).canSummary( ) )
				{
					dictRt.addElement( obj.getResourceName( ));
				}
			}
		}
		return dictRt;
	}
	@Override
	public boolean isSecurity( JetRptReport report )
	{
		// Stops at the first section object or new table whose isSecurity is true; a tree with no
		// such object returns false.
		TreeIterater createInsts = new TreeIterater( report, false );
		JetObject jetObject = null;
	    boolean isSecurity = false;
		while ( ( jetObject = (JetObject)createInsts.next( ) ) != null )
		{
			if ( jetObject instanceof JetRptSectionObject )
			{ 
				JetRptSectionObject section = (JetRptSectionObject) jetObject;
				if ( section.isSecurity( ) )
				{
					isSecurity = true;
					break;
				}
			}
			if ( jetObject instanceof JetRptNewTable )
			{
				JetRptNewTable table = (JetRptNewTable) jetObject;
				if ( table.isSecurity( ) )
				{
					isSecurity = true;
					break;
				}
			}
		}
		return isSecurity;
	}

	@Override
	public JetRptReport getRootReport( JetRptObject jetRptObject )
	{
		// Walks up through the parents, starting with the object itself, and returns the first
		// report found, or null when the chain ends without one.
		JetRptObject current = jetRptObject;
		while ( current != null )
		{
			if ( current instanceof JetRptReport )
			{
				return (JetRptReport)current;
			}
			else
			{
				current = (JetRptObject)current.getParent( );
			}
		}
		return null;
	}

	@Override
	public JetRptReport deepDupReportWithName( JetRptReport report )
	{
		// The naming system is created on the copy first. boundDataContainer then adds renderer
		// and OLE properties as regular properties on every object in the copied tree.
		JetRptReport dup = ( JetRptReport ) report.deepDupWithName( );
		dup.createNamingSystem( );
		
		boundDataContainer( dup );
		return dup;
	}
	
	/**
	 * Recursive pre-order walk. A template object with a mode and a current renderer gets every
	 * render property added. An OLE object gets every parameter from the OLE logic added. The same
	 * is then done for each child, and an object without children ends the recursion.
	 */
	private void boundDataContainer( JetObject jetObject )
	{
		if ( jetObject instanceof JRObjectTemplate )
		{
			RptMode mode = (RptMode)( (JRObjectTemplate) jetObject ).refMode.getObject( );
			if ( mode != null )
			{
				RptRenderer renderer = mode.getCurrentRender( );
				if ( renderer != null )
				{
					Hashtable properties = renderer.getRenderProperties( );
					Enumeration names = properties.keys( );
					while ( names.hasMoreElements( ) )
					{
						jetObject.addProperty( (JetProperty)properties.get( names.nextElement( ) ) );
					}
				}
			}
		}
		// This is not an else branch: an object that is both a template and an OLE object receives
		// both sets of properties.
		if ( jetObject instanceof JetRptOLEObject )
		{
			Hashtable properties = ObjectLogicFactory.getOleObjectLogic( )
				.getOLEObjectParameters( (JetRptOLEObject)jetObject );
			Enumeration names = properties.keys( );
			while ( names.hasMoreElements( ) )
			{
				jetObject.addProperty( (JetProperty)properties.get( names.nextElement( ) ) );
			}
		}
		Vector children = jetObject.getChildren( );
		if ( children == null )
		{
			return;
		}
		for ( int i = 0; i < children.size( ); i++ )
		{
			boundDataContainer( (JetObject)children.elementAt( i ) );
		}
	}

	@Override
	public Stack getFontNames( JetRptReport report )
			throws ReadFailureException
	{
		// Starts from the report's font stack and pushes every font from FontSets whose name
		// starts with an asterisk and is not already on the stack; Stack.search returns -1 when
		// the name is absent. The stack returned by report.getFontNames is itself extended and
		// returned.
		Stack fontNames = report.getFontNames( );
		String[] fontNameArray = FontSets.getAllFonts( );
		String nextFontName = null;
		for ( int i = 0; i < fontNameArray.length; i++ )
		{
			nextFontName = fontNameArray[i];
			if ( nextFontName.startsWith( "*" )
					&& ( fontNames.size( ) == 0
							|| fontNames.search( nextFontName ) == -1 ) )
			{
				fontNames.push( nextFontName );
			}
		}
		return fontNames;
	}
	
	@Override
	public BurstingSchema getBurstingSchema( JetRptReport report, String name )
	{
		// Looks up a schema by exact name among the report's direct bursting-schema children,
		// returning null when none matches.
		return findBurstingSchema( report, name );
	}
	
	@Override
	public BurstingSchema addBurstingSchema( JetRptReport report, BurstingSchema schema )
	{
		// Works as an upsert by name: an existing schema of the same name is reused, otherwise a
		// new one is created and added to the report before copyBurstingSchema fills it. A null
		// report or schema returns null and changes nothing.
		if ( report != null && schema != null )
		{
			JetRptBurstingSchema jetBurstingSchema = findBurstingSchema( report, schema.getName( ) );
			if ( jetBurstingSchema == null )
			{
				jetBurstingSchema = new JetRptBurstingSchema( );
				jetBurstingSchema.setName( schema.getName( ) );
				ObjectLogicFactory.getBasicComponentLogic( ).add( report, jetBurstingSchema );
			}
			copyBurstingSchema( jetBurstingSchema, schema );
			return jetBurstingSchema;
		}
		return null;
	}
	
	@Override
	public BurstingSchema removeBurstingSchema( JetRptReport report, BurstingSchema schema )
	{
		if ( report != null && schema != null )
		{
			// Only the name of the given schema is used to find the child to remove; returns null
			// when no child has that name.
			JetRptBurstingSchema jetBurstingSchema = findBurstingSchema( report, schema.getName( ) );
			return jetBurstingSchema == null ? null : (JetRptBurstingSchema)ObjectLogicFactory.getBasicComponentLogic( )
																	.remove( jetBurstingSchema );
		}
		return null;
	}
	
	private List getBurstingSchemaList( JetRptReport report )
	{
		// Scans direct children of the report only, so bursting schemas nested deeper are not
		// found.
		List children = new ArrayList( );
		Vector allChildren = report.getChildren( );
		for ( Iterator it = allChildren.iterator( ); it.hasNext( ); )
		{
			Object next = it.next( );
			if ( next instanceof JetRptBurstingSchema )
			{
				children.add( next );
			}
		}
		return children;
	}
	
	@Override
	public BurstingSchema[] getBurstingSchemas( JetRptReport report )
	{
		// The array is created as JetRptBurstingSchema[], so the cast to BurstingSchema[] holds; a
		// report without schemas gives an empty array.
		return (BurstingSchema[])getBurstingSchemaList( report ).toArray( new JetRptBurstingSchema[0] );
	}
	
	private JetRptBurstingSchema findBurstingSchema( JetRptReport report, String name )
	{
		List burstingSchemas = getBurstingSchemaList( report );
		for ( Iterator it = burstingSchemas.iterator( ); it.hasNext( ); )
		{
			JetRptBurstingSchema next = (JetRptBurstingSchema)it.next( );
			// Names are compared with equals on the stored name, so the first child with an equal
			// name wins.
			if ( next.getName( ).equals( name ) )
			{
				return next;
			}
		}
		return null;
	}
	
	@Override
	public boolean isBurstingReport( JetRptReport report )
	{
		// A report counts as bursting as soon as it has one direct bursting-schema child.
		return getBurstingSchemaList( report ).size() > 0;
	}
	
	private void copyBurstingSchema( JetRptBurstingSchema jetBurstingSchema, BurstingSchema schema )
	{
		// Copies in stages that can stop early. With no data set names, nothing is copied. With
		// names but no recipient mapping identifiers, only the default-selection flag is copied.
		// For example, two data set names and zero identifiers set the default-selection flag and
		// leave the data sets and columns untouched.
		if ( jetBurstingSchema == null || schema == null )
		{
			return;
		}
		String[] burstingDataSetNames = schema.getBurstingDataSetNames( );
		if ( burstingDataSetNames == null )
		{
			return;
		}
		int length = burstingDataSetNames.length;
		if ( length == 0 )
		{
			return;
		}
		jetBurstingSchema.setSelectedDefaultly( schema.isSelectedDefaultly( ) );
		
		BurstingRecipientSchema burstingRecipientSchema = schema.getBurstingRecipientSchema( );
		RecipientMappingIdentifier[] recipientMappingIdentifiers = burstingRecipientSchema.getRecipientMappingIdentifiers( );
		if ( recipientMappingIdentifiers == null )
		{
			return;
		}
		int recipientSize = recipientMappingIdentifiers.length;
		if ( recipientSize == 0 )
		{
			return;
		}
		
		Vector burstingDataSets = new Vector( );
		for ( int i = 0; i < length; i++ )
		{
			burstingDataSets.add( burstingDataSetNames[i] );
		}
		jetBurstingSchema.burstingDataSets.set( burstingDataSets );
		// Key columns and recipient columns are parallel vectors: index i of each comes from the
		// i-th mapping identifier, so their lengths always match.
		Vector burstingKeyColumns = new Vector( recipientSize );
		Vector recipientColumns = new Vector( recipientSize );
		for ( int i = 0; i < recipientSize; i++ )
		{
			burstingKeyColumns.add( recipientMappingIdentifiers[i].getBurstingKeyColumn( ) );
			recipientColumns.add( recipientMappingIdentifiers[i].getRecipientColumn( ) );
		}
		jetBurstingSchema.burstingKeyColumns.set( burstingKeyColumns );
		jetBurstingSchema.recipientColumns.set( recipientColumns );
		jetBurstingSchema.recipientDatasourceName.setUnitValue( burstingRecipientSchema.getDatasourceName( ) );
		jetBurstingSchema.recipientQueryName.setUnitValue( burstingRecipientSchema.getQueryName( ) );
		jetBurstingSchema.recipientMappingDisk.setUnitValue( burstingRecipientSchema.getRecipientMappingDisk( ) );
		jetBurstingSchema.recipientMappingFTP.setUnitValue( burstingRecipientSchema.getRecipientMappingFTP( ) );
		jetBurstingSchema.recipientMappingMail.setUnitValue( burstingRecipientSchema.getRecipientMappingMail( ) );
		jetBurstingSchema.recipientMappingServerVersionSystem.setUnitValue( burstingRecipientSchema.getRecipientMappingServerVersionSystem( ) );
		
		// The group, role and user server-information blocks are each handled the same way. A
		// present block is copied. An absent one resets the mapping and the folder to empty
		// strings and both flags to false, so values from an earlier copy do not remain.
		BurstingRecipientServerInformation recipientServerInformationGroup = burstingRecipientSchema.getRecipientServerInformationGroup( );
		if ( recipientServerInformationGroup != null )
		{
			jetBurstingSchema.recipientMappingGroup.setUnitValue( recipientServerInformationGroup.getRecipientMapping( ) );
			jetBurstingSchema.userMailGroup.set( recipientServerInformationGroup.isUserMail( ) );
			jetBurstingSchema.usePrivateFolderGroup.set( recipientServerInformationGroup.isUsePrivateFolder( ) );
			jetBurstingSchema.privateFolderGroup.setUnitValue( recipientServerInformationGroup.getPrivateFolder( ) );
		}
		else
		{
			jetBurstingSchema.recipientMappingGroup.setUnitValue( "" );
			jetBurstingSchema.userMailGroup.set( false );
			jetBurstingSchema.usePrivateFolderGroup.set( false );
			jetBurstingSchema.privateFolderGroup.setUnitValue( "" );
		}
		
		BurstingRecipientServerInformation recipientServerInformationRole = burstingRecipientSchema.getRecipientServerInformationRole( );
		if ( recipientServerInformationRole != null )
		{
			jetBurstingSchema.recipientMappingRole.setUnitValue( recipientServerInformationRole.getRecipientMapping( ) );
			jetBurstingSchema.userMailRole.set( recipientServerInformationRole.isUserMail( ) );
			jetBurstingSchema.usePrivateFolderRole.set( recipientServerInformationRole.isUsePrivateFolder( ) );
			jetBurstingSchema.privateFolderRole.setUnitValue( recipientServerInformationRole.getPrivateFolder( ) );
		}
		else
		{
			jetBurstingSchema.recipientMappingRole.setUnitValue( "" );
			jetBurstingSchema.userMailRole.set( false );
			jetBurstingSchema.usePrivateFolderRole.set( false );
			jetBurstingSchema.privateFolderRole.setUnitValue( "" );
		}
		
		BurstingRecipientServerInformation recipientServerInformationUser = burstingRecipientSchema.getRecipientServerInformationUser( );
		if ( recipientServerInformationUser != null )
		{
			jetBurstingSchema.recipientMappingUser.setUnitValue( recipientServerInformationUser.getRecipientMapping( ) );
			jetBurstingSchema.userMailUser.set( recipientServerInformationUser.isUserMail( ) );
			jetBurstingSchema.usePrivateFolderUser.set( recipientServerInformationUser.isUsePrivateFolder( ) );
			jetBurstingSchema.privateFolderUser.setUnitValue( recipientServerInformationUser.getPrivateFolder( ) );
		}
		else
		{
			jetBurstingSchema.recipientMappingUser.setUnitValue( "" );
			jetBurstingSchema.userMailUser.set( false );
			jetBurstingSchema.usePrivateFolderUser.set( false );
			jetBurstingSchema.privateFolderUser.setUnitValue( "" );
		}
	}

	@Override
	public Vector getBindChartDataContainerList( JetRptReport report, JetRptChartPlatform obj )
	{
		Vector returnList  = new Vector( );
		// Finds the nearest enclosing section object or new table; if one exists, it is the only
		// candidate container.
		JetObject dataOuter = ObjectLogicFactory.getBasicComponentLogic( )
				.getAncestorComponentByClass( obj, new Class[]{JetRptSectionObject.class, JetRptNewTable.class});
		boolean isInherit = ObjectLogicFactory.getDataContainerLogic( ).isInheritDataSet( obj );
		// With an enclosing container, the boundability check runs with true whether or not the
		// chart inherits its data set. Without one, a chart that inherits gets an empty list, and
		// otherwise each top-level data container of the report is tested with false.
		if( dataOuter != null )
		{	
			if(isInherit)
			{
				if( ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( obj, (JetRptDataContainer)dataOuter, true ) )
				{
					returnList.add( (JetRptDataContainer)dataOuter );
				}
			}
			else
			{
				if( ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( obj, (JetRptDataContainer)dataOuter, true ) )
				{
					returnList.add( (JetRptDataContainer)dataOuter );
				}
			}
		}
		else if ( !isInherit )
		{
			List outestDContainer = getOutestDataContainers( report );
			for(int i=0; i<outestDContainer.size( ); i++)
			{
				Object dataObj = outestDContainer.get( i );
				if( ( dataObj instanceof JetRptDataContainer ) 
						&& ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( obj, (JetRptDataContainer)dataObj, false ) )
				{
					returnList.add( (JetRptDataContainer)dataObj );
				}
			}
		}
		return returnList;
	}

	@Override
	public Vector getBindChartDataContainerList( JetRptReport report,
			JetObject platform, ChartDefinition rptChart,
			GroupInfo lastCategory, GroupInfo lastOption,
			boolean isInheritDataSet_categ, JetRptDataSet aDataSet, IExpression aFilter,
			Vector filter, Vector groupBy, Vector orderBy )
	{
		// Same selection as the two-argument form, but the inherit flag and chart settings come
		// from the caller and are passed through to the wider isBoundable check, instead of being
		// read from the chart object.
		Vector returnList  = new Vector( );
		JetObject dataOuter = ObjectLogicFactory.getBasicComponentLogic( )
				.getAncestorComponentByClass( platform, new Class[]{JetRptSectionObject.class, JetRptNewTable.class});
		boolean isInherit = isInheritDataSet_categ;
		if( dataOuter != null )
		{	
			if(isInherit)
			{
				if( ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( platform, rptChart, lastCategory, lastOption,
								isInheritDataSet_categ, aDataSet, aFilter,
								filter, groupBy, orderBy, (JetRptDataContainer)dataOuter, true ) )
				{
					returnList.add( (JetRptDataContainer)dataOuter );
				}
			}
			else
			{
				if( ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( platform, rptChart, lastCategory, lastOption,
								isInheritDataSet_categ, aDataSet, aFilter,
								filter, groupBy, orderBy, (JetRptDataContainer)dataOuter, true ) )
				{
					returnList.add( (JetRptDataContainer)dataOuter );
				}
			}
		}
		else if ( !isInherit )
		{
			List outestDContainer = getOutestDataContainers( report );
			for(int i=0; i<outestDContainer.size( ); i++)
			{
				Object dataObj = outestDContainer.get( i );
				if( (dataObj instanceof JetRptDataContainer) 
						&& ObjectLogicFactory.getChartComponentLogic( )
						.isBoundable( platform, rptChart, lastCategory, lastOption,
								isInheritDataSet_categ, aDataSet, aFilter,
								filter, groupBy, orderBy, (JetRptDataContainer)dataObj, false ) )
				{
					returnList.add( (JetRptDataContainer)dataObj );
				}
			}
		}
		return returnList;
	}
	
	private List getOutestDataContainers( JetRptReport report )
	{
		// Gathers the top-level data containers of the report body through the inherited
		// getOutestDataContainerComponents.
		JetRptReportBody reportBody = getReportBody( report );
		ArrayList outestContainers = new ArrayList( );
		getOutestDataContainerComponents( reportBody, outestContainers );
		return outestContainers;
	}

	@Override
	public Hashtable getUnmatchedChartBindDataContainerList( JetRptReport report )
	{

		// Returns a table keyed by chart. The value is the bound name string when that name
		// resolves to no object, or the resolved object when it resolves but fails isBoundable.
		// Charts with a null or empty bound name, or with a boundable container, are left out.
		List chartList  = new ArrayList( );
		JetObject rootObj = JetRptReport.getRoot( report );
		Hashtable returnList  = new Hashtable( );
		ObjectLogicFactory.getBasicComponentLogic( )
			.getAllPosterityComponentByClass( report, JetRptChartPlatform.class, chartList );
		for(int i=0; i<chartList.size( ); i++)
		{
			JetRptChartPlatform obj = (JetRptChartPlatform)chartList.get( i );
			String dataContainerName = obj.boundDataContainer.get( );
			if( dataContainerName != null && !dataContainerName.equals( "" ))
			{
				// Names are resolved through the root of the report's tree, not through the report
				// itself.
				JetObject dataObj = rootObj.nameToObject( dataContainerName );
				if( dataObj == null )
				{
					returnList.put( obj, dataContainerName );
				}
				else
				{
					JetObject dataOuter = ObjectLogicFactory.getBasicComponentLogic( )
						.getAncestorComponentByClass( obj, new Class[]{JetRptSectionObject.class, JetRptNewTable.class});
					// The third argument is true only when the chart sits inside a section object
					// or new table, matching the rule in getBindChartDataContainerList.
					if( ObjectLogicFactory.getChartComponentLogic( ).isBoundable( obj, (JetRptDataContainer)dataObj,
							dataOuter != null ) == false )
					{
						returnList.put( obj, dataObj );
					}
				}
			}
		}
		return returnList;

	}
	
	@Override
	public boolean isPortletReport( JetRptReport report )
	{
		// A portlet report needs the PortletReport property to be true and uses at most one data
		// set; a report with zero data sets also qualifies.
		JetBoolean isPortletReport = (JetBoolean)report.nameToProperty( "PortletReport" );
		if( !isPortletReport.booleanValue( ) )
		{
			return false;
		}
		List usedDateSet = report.getUsedDataSet( );
		if( usedDateSet.size( ) > 1 )
		{
			return false;
		}
		return true;
	}
	
	@Override
	public List getDatacontainerUsedSpecialDateSet( JetRptReport report )
	{
		// Collects every data container that does not inherit data and whose own data set reports
		// isExtends. Inheriting containers and containers without a data set are skipped.
		TreeIterater createInsts = new TreeIterater( report, true );
		JetObject jetObject = (JetObject)createInsts.next( );
		List dataContainer = new Vector( );

		while ( jetObject != null )
		{
			if ( jetObject instanceof JetRptDataContainer )
			{
				JetRptDataContainer container = (JetRptDataContainer)jetObject;
				if( !container.dataInherit.get( ) )
				{
					DataSet dataSet = (DataSet)container.dataSet.getObject( );
					if( dataSet != null && dataSet.isExtends() )
					{
						dataContainer.add( container );
					}
				}
				jetObject = (JetObject)createInsts.next();
				continue;
			}
			jetObject = (JetObject)createInsts.next();
		}
		
		return dataContainer;
	}

	@Override
	public boolean hasPageLevelSecurity( JetRptReport report )
	{
		// Delegates to the data container logic, applied to the report body.
		return ObjectLogicFactory.getDataContainerLogic( )
				.hasPageLevelSecurity( report.getRptBody() );
	}
}
