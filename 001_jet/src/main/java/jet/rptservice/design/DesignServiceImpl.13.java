package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JRLog;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService
{
	private final int ALIGNMENT_HOR_STR_NAMES = 0;
	/** Store all JRPT report as a set.*/
	private Hashtable DETAILINFO = new Hashtable();

	private Object FORMULA = new Object();
	
	/**
	 * Result codes used here: 3 when clearReport rejects the parameters, -1 when the data-level or
	 * style checks fail, and 0 after the report has been prepared.
	 */
	private ReportRst runReport( String rptSetId, String mainRptName,
	                             String mainViewName, Map mActRst )
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6, 
			                 "DesignService.runReport()..., rptSetId: " + rptSetId
			                 + " mainRptName: " + mainRptName 
			                 + " mainViewName: " + mainViewName
			                 + " mActRst: " + mActRst  );
		}
		ReportRst rst = null;

		ReportViewCenter center = null;
		try
		{
			center = clearReport( rptSetId, mainRptName );
		}
		catch( JRSInvalidParameterException e )
		{
			rst = new ReportRst( 
					rptSetId, mainRptName, mainViewName, 
					3, e, null );
			return rst;
		}

		// Prepare the report
		JRptSetEngine rptEngine =
				center.getReportViewEngine().getRptSetEngine();
		contains( rptEngine, mainRptName, mainViewName, mActRst, null );

		// Check report data
		int reportDataLevel = -1;
		try
		{
			reportDataLevel = containsKey( rptEngine, 
                            mainRptName, mainViewName, mActRst );
		}
		catch( JRSInvalidParameterException jrspe )
		{
			rst = new ReportRst( 
					rptSetId, mainRptName, mainViewName, 
					-1, jrspe, null );
			return rst;
		}

		// Check if need run report again while in style.
		boolean applyStyleNls = false;
		if( reportDataLevel == 1 )
		{
			try
			{
				applyStyleNls = createAccessController(
									rptEngine, 
									mainRptName, mainViewName, mActRst);
			}
			catch( JRSInvalidParameterException jrspe )
			{
				rst = new ReportRst( 
						rptSetId, mainRptName, mainViewName, 
						-1, jrspe, null );
				return rst;
			}
		}
		String[] names = new String[]{
			mainRptName        // in which report it is
		};
		Vector[] values = new Vector[]{
			new Vector()       // used report view[s]
		};
		values[0].addElement( mainViewName );

		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6, 
					"report data level: " 
					+ createActiveExecutor(reportDataLevel) 
					+ " applyStyleNls: " + applyStyleNls );
		}

		// Run report
		String msg = null;
		// The run is skipped only when FORMULA holds, the data level is 1, and no style or NLS
		// re-run is needed. Every other combination runs the report.
		if ( FORMULA(rptEngine, mainRptName, mainViewName)
		&& reportDataLevel == 1 && ! applyStyleNls )
		{
			msg = "style data level, don't run report.";
			Tools.logTrace( 6, msg );
		}
		else
		{
			msg = "no export data level, run report.";

			Tools.logTrace( 6, msg );
			// NLS is refreshed only when the style check did not ask for a re-run.
			rptEngine.runReport(
				mainRptName, 
				mainViewName, 
				! applyStyleNls                 // refresh nls
				);
			if ( ! rptEngine.isDhtmlPipeline()
				&& ! rptEngine.isOnDemandReport() )
			{
				// values[0] already holds mainViewName. It is appended a second time, and equals()
				// is called, only for reports that are neither DHTML pipeline nor on-demand.
				values[0].addElement( mainViewName );
				equals( rptEngine, names, values );
			}
		}

		rst = new ReportRst( 
				rptSetId, mainRptName, mainViewName, 
				0, null, this );
		if ( JRLog.isTrace( 6 ) )
		{
			Tools.logTrace(6, 
					"End of DesignService.runReport(), return: " + rst );
		}

		return rst;
	}

	@Override
	public JBusinessLogic getBusinessLogic( String rptSetId, String rptName, String engineKeyword, 
		                                    String dataSetName )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.getBusinessLogic()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
					+ " dataSetName: " + dataSetName );
		}

		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack( center, engineKeyword );
		
		JetRptDataSet dataSet = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet(); 
		
		// A data set with a null or empty business logic name is not based on business logic. In
		// that case null is returned and no lookup is made.
		if(dataSet.getBlName() == null || dataSet.getBlName().length() == 0)
		{
			JRLog.trace( 6,
					"End of DesignService.getBusinessLogic(), not base on bl, return null" );
			return null;
		}	

		String dsName = dataSet.getDataSourceName();
		String qName = dataSet.getQueryName();
		JetUUniverse universe = center.getRptCenter().
				getRptSetCenter().getRptSetEngine().getUniverse();
		
		JetUQueriable queriable = universe.getQueriableByResourceName(dsName,qName);
		if(queriable == null)
			throw new JRScheduleException(220035, new String[]{dataSetName, dsName, qName}, null);
		
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if(bl == null)
			throw new JRScheduleException(220036, new String[]{dataSetName, dsName, qName},null); 

		AccessController ac = getBlColumnName(ALIGNMENT_HOR_STR_NAMES(rptSetId));
		
		try
		{
			// Only the entries visible under P_VISIBLE are kept. If the filter raises
			// InvalidResource, the caller gets null.
			bl = createDetailReportEngine(bl,ac,Permissions.P_VISIBLE);	
		}
		catch(InvalidResource ex)
		{
			JRLog.error(1, ex.getMessage(), ex);
			bl = null;
		}		
				
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignService.getBusinessLogic(), return " + bl );
		}
		return bl;
	}
	
	/**
	 * Holds the root of the copy that is being filtered at the moment. It is replaced on every
	 * createDetailReportEngine call.
	 */
	private JBusinessLogic NAME_TYPE_DYNAMIC_FORMULA = null;
	
	/**
	 * Permission filtering removes children, so it runs on bl.copy(). The logic passed in is left
	 * as it was, and the filtered copy is returned.
	 */
	private JBusinessLogic createDetailReportEngine(JBusinessLogic bl,AccessController ac,Permission per)
		throws InvalidResource
	{
		JBusinessLogic copyBL = bl.copy();
		// This has to be set before the walk starts, because createLinkedReportEngine uses it to
		// recognise the root.
		NAME_TYPE_DYNAMIC_FORMULA = copyBL;
		createInactiveExecutor(copyBL, ac, per);
		return copyBL;
	}
	
	/**
	 * Filters one category tree in place. When a pass finds a denied entry, it has already removed
	 * that entry and thrown, so the tree is walked again from this category; it returns once a
	 * pass finds nothing more to remove.
	 */
	private void createInactiveExecutor(CategoryInfo category,AccessController ac,Permission per)
	{
		try
		{
			createLinkedReportEngine(category, ac,per);
		}
		catch(InvalidResource ex)
		{
			JRLog.error(1,ex.getMessage(),ex);
			// InvalidResource is logged and the walk is started again the same way as for a denied
			// entry.
			createInactiveExecutor(category, ac,per);
			
		}
		catch(NoPermissionException nex)
		{
			// The child arrays of the last pass were read before the removal, so walking again
			// from the top is how the remaining children get checked.
			createInactiveExecutor(category, ac,per);
		}
	}
	
	/**
	 * Every node except the root copy is checked by its qualified name. A denied node is removed
	 * through its parent, and the root has no parent to be removed from, so it is never checked
	 * itself.
	 */
	private void createLinkedReportEngine(CategoryInfo bl, AccessController ac,Permission per)
		throws InvalidResource,NoPermissionException
	{		
		// The comparison is by identity with the copy stored in createDetailReportEngine, not by
		// name.
		if(bl != NAME_TYPE_DYNAMIC_FORMULA)
		{
			String name = bl.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.getBLParent().removeChildByName(bl.getName());
				throw new NoPermissionException(per.toString());
			}
			else
			{
				createReportSet(bl, ac, per);
			}	
		}
		else
		{
			createReportSet(bl, ac, per);
		}
	}
	
	/**
	 * Checks run in this order: detail infos, then dimensions with their details, then measures
	 * with their details, and last the sub-categories recursively. The first denied entry is
	 * removed and NoPermissionException ends the pass.
	 */
	private void createReportSet(CategoryInfo bl,AccessController ac,Permission per)
		throws InvalidResource,NoPermissionException
	{
		CategoryInfo[] categories = bl.getCategories();
		DimensionInfo[] dimensions = bl.getDimensions();		
		DetailInformation[] infos = bl.getDetailInfos();
		MeasureInfo[] measures = bl.getMeasures();
		String name;
		
		//test down level info.
		for(int i = 0; i < infos.length; i++)
		{
			DetailInformation info = infos[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}						
		}
				
		for(int i = 0; i < dimensions.length; i++)
		{
			DimensionInfo info = dimensions[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}			
			else
			{
				DetailInformation[] details = info.getInformations();
				for(int j = 0; j < details.length; j++)
				{
					DetailInformation detail = details[j];
					name = detail.getBLQualifyName();
					if(!ac.hasPermission(name,per))
					{
						info.removeChildByName(detail.getName());
						throw new NoPermissionException(per.toString());
					}
				}
			}							
		}
		
		for(int i = 0; i < measures.length; i++)
		{
			MeasureInfo info = measures[i];
			name = info.getBLQualifyName();
			if(!ac.hasPermission(name,per))
			{
				bl.removeChildByName(info.getName());
				throw new NoPermissionException(per.toString());
			}
			else
			{
				DetailInformation[] details = info.getInformations();
				for(int j = 0; j < details.length; j++)
				{
					DetailInformation detail = details[j];
					name = detail.getBLQualifyName();
					if(!ac.hasPermission(name,per))
					{
						info.removeChildByName(detail.getName());
						throw new NoPermissionException(per.toString());
					}
				}
			}			
		}
		
		// Sub-categories are visited only after every direct child of this category has passed.
		for(int i = 0; i < categories.length; i++)
		{
			createLinkedReportEngine(categories[i], ac,per);
		}		
	}

	@Override
	public boolean isBaseOnBusinessLogic(
											String rptSetId, 
											String mainRptName,
											String engineKeyword,
											String name )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.isBaseOnBusinessLogic()..., rptSetId: " + rptSetId 
					+ " rptName: " + mainRptName + " engineKeyword: " + engineKeyword
					+ " compName: " + name );
		}

		// Get container
		ReportViewCenter center = 
			clearReport( rptSetId, mainRptName );
		center = clearStack( center, engineKeyword );
		JetRptDataContainer container = 
			(JetRptDataContainer)center.getReportViewEngine().
			getReport().nameToObject( name );
		if ( container == null )
		{
			throw new JRScheduleException( 
										250003, 
										new String[]{ name }, 
										null );
		}

		// Check: type 2 is a business logic based container
		boolean rst = 
			ObjectLogicFactory.getDataContainerLogic().getDataContainerType( container ) 
			== 2;
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignService.isBaseOnBusinessLogic(), return " + rst );
		}
		return rst;
	}

	@Override
	public ReportStatus getReportStatus( String rptSetId, String rptName )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.getReportStatus()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName );
		}
		return null;
	}

	@Override
	public void toBusinessCubeComp(
							String rptSetId, 
							String rptName, 
							String compName, 
							String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignService.toBusinessCubeComp()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = clearReport( rptSetId, rptName );
		center = clearStack( center, engineKeyword );

		JetRptReport originalRpt = center.getOriReportView();
		JetRptObject obj = (JetRptObject)originalRpt.nameToObject( compName );
		JetRptDataContainer container =  createSearchInfo( obj );
		if ( container == null )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}
		DataContainerConvertor convertor = 
			DataContainerConvertor.getConvertInstant();
		if ( ! convertor.isCanConvertDataContainer( container ) )
		{
			throw new JRScheduleException( 250022, new String[]{ compName }, null );
		}

		convertor.doConvertDataContainer( container );

		JetRptReport currentRpt = center.getReportView();
		// The current view can be a separate object from the original view. In that case the
		// component with the same name is converted there as well, so both views hold the
		// converted form.
		if ( currentRpt != originalRpt )
		{
			obj = (JetRptObject)currentRpt.nameToObject( compName );
			JetRptDataContainer currentContainer =  createSearchInfo( obj );
			if ( currentContainer == null )
			{
				throw new JRSInvalidParameterException( 
								250004, 
								new String[]{ compName }, 
								null );
			}
			if ( ! convertor.isCanConvertDataContainer( currentContainer ) )
			{
				throw new JRScheduleException( 
								250022, 
								new String[]{ compName }, 
								null );
			}
			convertor.doConvertDataContainer( currentContainer );
		}

		// Drill path, go-to and sort info keyed by compName belong to the container as it was
		// before conversion, so they are dropped. The drill path is then rebuilt only if the
		// converted container qualifies.
		center.removeDrillPathInfo( compName );
		center.removeGoToInfo( compName );
		center.removeSortContainer( compName );
		if ( ReportTools.isDrillPathComponent( container ) )
		{
			try
			{
				center.generateDrillPathInfo( container.getInstName(), 
											  -1, 
											  null );
			}
			catch ( JRScheduleException ex )
			{
				// A failure to rebuild the drill path is logged but not thrown, so the conversion
				// itself still counts as done.
				JRLog.error( 2, ex );  
			}
		}
		Tools.logTrace( 6,
				"End of DesignService.toBusinessCubeComp()." );
	}

	/**
	 * Walks up the parent chain from obj until it reaches a container of one of the kinds accepted
	 * by current(). It returns null when obj is null.
	 */
	private JetRptDataContainer createSearchInfo( JetRptObject obj )
	{
		if ( obj == null )
		{
			return null;
		}
		JetRptDataContainer container = ReportTools.getDataContainer( obj, true ); 
		if ( current( container ) )
		{
			return container;
		}
		return createSearchInfo( (JetRptObject)container.getParent() );
	}
	
	private boolean current( JetRptDataContainer container )
	{
		return  container instanceof JetRptSectionObject 
				|| container instanceof JetRptNewTable
				|| container instanceof JetRptChartPlatform
				|| container instanceof JetRptParagraph
				|| container instanceof JetRptTabular
				|| container instanceof JetRptReportBody
				|| container instanceof JetRptCTCrossTab; 
	}

	@Override
	public boolean canConvertToRC( String rptSetId, String rptName, String compName, String engineKeyword )
	throws JRScheduleException
	{
		ReportViewCenter center = clearReport( rptSetId, rptName );
		center = clearStack( center, engineKeyword );
		
		JetObject obj = center.getReportView().nameToObject( compName );
		// A name that does not resolve to a data container raises 250004 instead of returning
		// false.
		if ( ! ( obj instanceof JetRptDataContainer ) )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}
		return DataContainerConvertor.getConvertInstant().
					isCanConvertDataContainer( (JetRptDataContainer)obj );
	}

	@Override
	public Vector getReportUsedRCName( String rptSetId, 
									   String rptName, 
									   String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getReportUsedRCName()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = clearReport( rptSetId, rptName );
		center = clearStack( center, engineKeyword );
		JetUQueriable queriable;
		JBusinessLogic bl;
		Vector names = getUsedDataSet( rptSetId, rptName, engineKeyword );
		Vector rst = new Vector();

		for(int i=0; i<names.size(); ++i)
		{
			DataSet dataSet = center.getDataSet((String)names.elementAt(i));
			Vector containers = 
					ObjectLogicFactory.getDataSetLogic().getDataContainers( (JetRptDataSet)dataSet );
			boolean containBL = false;
			for(int c=0; c<containers.size(); ++c)
			{
				JetRptDataContainer dc = 
						(JetRptDataContainer)containers.elementAt(c);
				// type 2 is a business logic based container
				if ( ObjectLogicFactory.getDataContainerLogic().getDataContainerType( dc ) 
						== 2 )
				{
					containBL = true;
					break;
				}
			}
			// A data set is reported only if at least one of its containers is based on business
			// logic.
			if ( ! containBL )
			{
				continue;
			}
		
			String blName = "";
			
			JetUUniverse universe = ((JREngine)
					DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();
			queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{dataSet.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl == null)
			{
				continue;
			}			
			
			databaseName = dataSet.getDataSourceName();
			// The query name in the result comes from the queriable, not from the data set that
			// was used for the lookup.
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
			blName = bl.getName();
			// Names are not de-duplicated here. Two data sets that map to the same business logic
			// produce two entries.
			rst.add(currentTimeMillis(databaseName, queryName, blName));
		}
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getReportUsedRCName()..., return: " + rst );
		}
		return rst;
	}

	@Override
	public String getRCNameForComp( String rptSetId, 
									String rptName, 
									String compName, 
									String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " compName: " + compName
					+ " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = clearReport( rptSetId, rptName );
		center = clearStack( center, engineKeyword );

		JetObject obj = center.getReportView().nameToObject( compName );
		if ( ! ( obj instanceof JetRptDataContainer ) )
		{
			throw new JRSInvalidParameterException( 
			                250004, 
			                new String[]{ compName }, 
			                null );
		}

		DataSet ds =  ReportTools.getDataSet( (JetRptObject)obj );
		// A data set whose mapping list source is 3 gives null without any business-logic lookup.
		if ( ds == null || ds.getMappingListSrc() ==  3 )
		{
			return null;
		}

		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic( ds );
		String blName = bl==null?null:bl.getBLQualifyName();
		// If the data set's own business logic has no qualified name, the name is resolved through
		// the universe. If no logic is found there either, blName is returned as it stands.
		if(blName == null || blName.trim().length() == 0)
		{
			JetUUniverse universe = ((JREngine)
					DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			JetUQueriable queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{ds.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl != null)
			{
				databaseName = ds.getDataSourceName();
				queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
				blName = bl.getName();
				blName = currentTimeMillis(databaseName, queryName, blName);		
			}		
		}						
		else
		{
			// In this branch the data set's own query name and the logic's qualified name are
			// joined, instead of the queriable's query name and the plain name.
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			blName = currentTimeMillis(dataSourceName, queryName, blName);
		}
		
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"End of DesignServiceImpl.getRCNameForComp()..., return: " + blName );
		}
		return blName;
	}

	@Override
	public Vector getRCNameForUsedDataSet( String rptSetId, 
										   String rptName, 
										   String engineKeyword )
	throws JRScheduleException
	{
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " engineKeyword: " + engineKeyword );
		}
		ReportViewCenter center = clearReport( rptSetId, rptName );
		center = clearStack( center, engineKeyword );

		JetUQueriable queriable;
		JBusinessLogic bl;
		Vector names = getUsedDataSet( rptSetId, rptName, engineKeyword );
		Vector rst = new Vector();
		
		for ( int i=0; i<names.size(); ++i )
		{
			DataSet dataSet = center.getDataSet((String)names.elementAt(i));

			String blName = "";
			
			JetUUniverse universe = ((JREngine)
					DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();
			queriable = universe.getQueriableByResourceName(databaseName,queryName);
			if(queriable == null)
			{
				throw new JRScheduleException(220035, new String[]{dataSet.getName(), databaseName, queryName}, null);
			}
			
			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		
			if(bl == null)
			{
				continue;
			}
			
			databaseName = dataSet.getDataSourceName();
			queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
			blName = bl.getName();
			blName = currentTimeMillis(databaseName, queryName, blName);
			// Keeps the first occurrence of each name and the order in which the names were first
			// seen.
			if(! rst.contains(blName))
			{
				rst.add(blName);		
			}			
		}
		if ( JRLog.isTrace(6) )
		{
			JRLog.trace( 6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + rst );
		}
		return rst;
	}
	
	@Override
	public java.util.List getAllBLNames(String rptSetId, java.util.Map tableToBLs) throws JRScheduleException
	{
	    JetUUniverse universe = ((JREngine)
				DETAILINFO.get(rptSetId)).getRptSetEngine().getUniverse();
		Vector res = universe.getAllDatabaseNames();
		// The returned list is a separate copy of the database names, taken before the map is
		// filled.
		List resTRN = new ArrayList(res);
	    
	    if ( tableToBLs != null )
	    {
	        for ( int i = 0; i < res.size(); i++ )
	        {
	        	Vector vec = new Vector();
	            String dataSourceName = (String)res.elementAt(i);
	            
	            Vector queriables = universe.getQueriables(dataSourceName);
	    		JBusinessLogic bl;
	    		JetUQueriable queriable;
	    		for(int y = 0; y < queriables.size(); y++)
	    		{
	    			queriable = (JetUQueriable)queriables.elementAt(y);
	    			bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
	    			
	    			if(bl != null)
	    			{
	    				String name = currentTimeMillis(dataSourceName, ObjectLogicFactory.getDataSetLogic()
	    						.getQueryName(queriable), bl.getName());
	    				vec.add(name);
	    			}	    			
	    		}
	    		
	    		// Only data sources that have at least one business logic get an entry. put()
	    		// replaces any list already stored for that source.
	    		if(vec.size() > 0)
	    		{
	        		tableToBLs.put(dataSourceName, vec);	    			
	    		}
	        }
	    }
	    return resTRN;
	}

	/**
	 * Builds the qualified name used for business logic. For example, "db1", "q1" and "bl1" give
	 * "db1.q1.bl1". getBusinessLogicFromName compares against names built here, so the format must
	 * stay the same in every place.
	 */
	private String currentTimeMillis(
			String dataSourceName,
			String queryName,
			String blName
	)
	{
		return dataSourceName + "." + queryName + "." + blName;
	}

	@Override
	public JBusinessLogic getBusinessLogicFromName(
										String rptSetId, 
										String rptName,
										String blName, 
										String engineKeyword)
			throws JRScheduleException
	{
		ReportViewCenter center = clearReport(rptSetId, rptName);
		center = clearStack(center, engineKeyword);

		JetUUniverse universe = center.getRptCenter().
			getRptSetCenter().getRptSetEngine().getUniverse();
		
		Vector res = universe.getAllDatabaseNames();

		JBusinessLogic bl = null;
		JetUQueriable queriable;
		boolean found = false;
		// Linear search over every data source and queriable. The first logic whose qualified name
		// matches wins.
		for(int i = 0; i < res.size(); i++)
		{
			String dataSourceName = (String)res.elementAt(i);
		
			Vector v = universe.getQueriables(dataSourceName);
		
			for(int y = 0; y < v.size(); y++)
			{
				queriable = (JetUQueriable)v.elementAt(y);
				bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
				if(bl == null)
					continue;
				
				String name = currentTimeMillis(dataSourceName,
											ObjectLogicFactory.getDataSetLogic().getQueryName(queriable),
											bl.getName());
				
				if(name.equals(blName))
				{
					found = true;
					break;
				}				
			}
			if(found)
				break;
		}
		
		// only a business logic whose qualified name matches is returned
		if(!found)
			bl = null;
		
		if(bl != null)
		{
			// The matched logic is filtered for visibility on a copy, in the same way as in
			// getBusinessLogic.
			AccessController ac = getBlColumnName(ALIGNMENT_HOR_STR_NAMES(rptSetId));

			try
			{
				bl = createDetailReportEngine(bl,ac,Permissions.P_VISIBLE);	
			}
			catch(InvalidResource ex)
			{
				JRLog.error(1, ex.getMessage(), ex);
				bl = null;
			}		
		}
		
		return bl;
	}
}
