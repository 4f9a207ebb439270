/*
 * Locates the page panel that owns a report object, and the data behind a page, in a report's
 * object tree. Page boundaries are marked by JetRptPageStart and JetRptPageEnd objects placed
 * among siblings. Containment and page lookups therefore walk up the parent chain and scan earlier
 * siblings backward for the nearest marker. Section pages are handled apart: their data container
 * is looked up directly, and getPage keeps one only as a fallback while it searches on for an
 * ordinary page. Data lookups go through the DataContainerLogic obtained from ObjectLogicFactory.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class PageLogicImpl implements PageLogic
{
	
	/**
	 * Resolves the container with inheritance on, then asks for the dataset it uses; returns null
	 * when the page has no container.
	 */
	public DataSet getDataSetOfPage( JetRptPagePanel page )
	{
		DataSet dataSet = null;
		JetRptDataContainer dc = getDataContainer( page, true );
		if( dc != null )
			dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet( dc );
		return dataSet;
	}
	
	public JetRptDataContainer getDataContainer( JetRptPagePanel page, boolean inherit )
	{
		// Section pages are resolved by the data container logic directly, so no marker search is
		// needed for them.
		if( page instanceof JetRptSectionPagePanel )
		{
			return ObjectLogicFactory.getDataContainerLogic().getDataContainer( page, inherit );
		}
			
			
		Vector v = page.getRefObjects();
		if( v == null )
			return null;
		Object ref = null;
		JetRptPageStart ps = null;
		JetRptPageEnd pe =  null;
		int size = v.size();
		// The loop stops at the first start or end marker, so at most one of ps and pe is set and
		// any later marker is ignored.
		for( int i = 0; i < size; i++ )
		{
			ref = v.get( i );
			if( ref instanceof JetRptPageStart )
			{
				ps = (JetRptPageStart)ref;
				break;
			}
			if( ref instanceof JetRptPageEnd )
			{
				pe = (JetRptPageEnd)ref;
				break;
			}
		}
		
		if( ps != null )
			return ObjectLogicFactory.getDataContainerLogic().getDataContainer( ps, inherit );
		else if( pe != null )
			return ObjectLogicFactory.getDataContainerLogic().getDataContainer( pe, inherit );
		else
			return null;
		
	}
	
	public Vector getPagePanels( JetRptReport reportEntity )
	{
		Vector pages = new Vector();
		Vector topElements = reportEntity.getChildren();
		JetRptReportBody body = null;
		Object obj = null;
		for( int i = 0; i < topElements.size( ); i ++ )
		{
			obj = topElements.elementAt( i );
			if( obj instanceof JetRptPagePanel )
				pages.add( obj );
			
			if( obj instanceof JetRptReportBody )
				body = ( JetRptReportBody )obj;
		}
		// When the report has no top-level page panel, the page of the first section in the body
		// is used instead; the result then holds that one page, or nothing if the body has no
		// section.
		int size = pages.size( );
		if( size == 0 )
		{
			Vector bodyChildren = body.getChildren();
			JetRptSectionObject section = null;
			for( int i = 0; i < bodyChildren.size( ); i ++ )
			{
				if( bodyChildren.elementAt( i ) instanceof JetRptSectionObject )
				{
					section = ( JetRptSectionObject )bodyChildren.elementAt( i );
					break;
				}
			}
			if( section != null )
				pages.add( section.getPage( ) );
			return pages;
		}
		return pages;
	}
	
	public boolean isContainedInPage( JetRptObject object )
	{
		if( object instanceof JetRptPageHeaderPanel 
				|| object instanceof JetRptPageFooterPanel )
			return true;
		
		// Each pass scans the siblings before object under parent, then climbs one level, so the
		// nearest earlier marker decides. Example: with siblings [PageStart, Text, PageEnd,
		// Label], Label at index 3 first meets the PageEnd at index 2 and gives false, while Text
		// at index 1 meets the PageStart at index 0 and gives true.
		JetRptObject parent = (JetRptObject)object.getParent();
		while( parent != null )
		{
			if( parent instanceof JetRptReportBody || object instanceof JetRptSectionObject )
				return false;
			
			if( parent instanceof JetRptPageHeaderPanel 
					|| parent instanceof JetRptPageFooterPanel )
				return true;
			
			Vector children = parent.getChildren();
			int index = object.getIndexInChildren();
			JetRptObject child = null;
			for( int i = index - 1;  i >= 0 ; i-- )
			{
				child = (JetRptObject)children.get( i );
				if( child.getClass().getName().endsWith( JetRptPageEnd.class.getName() ) )
					return false;
				if(  child.getClass().getName().endsWith( JetRptPageStart.class.getName() ) )
					return true;
			}
			
			object = parent;
			parent = (JetRptObject)parent.getParent();
		}
		return false;
	}
	
	public JetRptPagePanel getPage( JetRptObject compositeObject )
	{
		JetRptSectionPagePanel sectionPage = null;
		JetRptObject parent = (JetRptObject)compositeObject.getParent();
		JetRptObject prevObj = compositeObject;
		
		while( parent != null )
		{
			
			// Inside the body the children are scanned forward: a page start returns its panel at
			// once, and each section overwrites sectionPage, so the last section seen wins.
			if( prevObj instanceof JetRptReportBody )
			{
				Vector children = ((JetRptReportBody)prevObj).getChildren();
				JetRptObject child = null;
				for( int i = 0; i < children.size() ; i ++ )
				{
					if( children.elementAt( i ) instanceof JetRptSectionObject )
						sectionPage = ((JetRptSectionObject)children.elementAt( i )).getPage();
					else if( children.elementAt( i ) instanceof JetRptPageStart )
						return ((JetRptPageStart)children.elementAt( i )).getPagePanel();
				}
			}
			
			Vector children = parent.getChildren();
			int index = prevObj.getIndexInChildren();
			JetRptObject child = null;
			for( int i = index - 1;  i >= 0 ; i-- )
			{
				child = (JetRptObject)children.get( i );
				if( child.getClass().getName().endsWith( JetRptPageEnd.class.getName() ) )
					return null;
				if(  child.getClass().getName().endsWith( JetRptPageStart.class.getName() ) )
				{
					JetRptPagePanel page = ((JetRptPageStart)child).getPagePanel();
					if( !(page instanceof JetRptSectionPagePanel ) )
						return page;
					sectionPage = (JetRptSectionPagePanel)page;
				}
			}
			
			prevObj = parent;
			parent = (JetRptObject)parent.getParent();
		}
		 
		// Reached when no ordinary page was found: the last section page recorded, or null.
		return sectionPage;
	}
}
