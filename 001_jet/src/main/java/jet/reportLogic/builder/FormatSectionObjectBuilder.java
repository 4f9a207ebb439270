/*
 * Builds the editing action that reformats a section object and, in a vertical layout, grows its
 * parent to fit. build() first queues a format step for the section object, and a second identical
 * step when getOriginalObject returns a different object. It then adds up the visible section
 * headers and footers, the visible page headers and footers and the children, with
 * measureGroupHeight recursing through nested groups. It calls resetContainerSize only when that
 * sum is larger than the current height.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class FormatSectionObjectBuilder extends EditingActionBuilder
{	
	private JetRptReport report;
	private JetRptSectionObject sectionObject;
	/**
	 * Provides the headers, footers, page headers, page footers and child layout whose heights
	 * build() adds up.
	 */
	private SectionObjectInfo sectionObjectInfo;
	
	public FormatSectionObjectBuilder(Object report , 
			                          Object sectionObject , 
			                          SectionObjectInfo sectionObjectInfo)
	{
		this.report = (JetRptReport)report;
		this.sectionObject = (JetRptSectionObject)sectionObject;
		this.sectionObjectInfo = sectionObjectInfo;
	}
	
	@Override
	public Action build()
	{
		int 			height = 0;
		SectionObjectAction action = new SectionObjectAction();
		// The format step goes into the shared action before any resize work starts.
		action.prepareToFormatGroup(sectionObject , sectionObjectInfo);
		this.getAction().addAtomicAction(action);
		
		Object modifiedObject = getOriginalObject(report , sectionObject);
		if( modifiedObject != sectionObject )
		{
			action = new SectionObjectAction();
			action.prepareToFormatGroup(modifiedObject , sectionObjectInfo);
			this.getAction().addAtomicAction(action);	
		}
		
		// The do/while(false) runs exactly once; it exists only so that break can leave the block.
		do
		{
			if( !sectionObject.horizontal.get() )
			{
				// A section object with no parent has no container to resize, so measuring is
				// skipped.
				if( sectionObject.getParent() == null )
				{
					break;
				}
				// Index 1 of the width/height pair returned here is the current height.
				int originalHeight 	= ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject)[1];
						
				FooterInfo 	footerInfo;
				HeaderInfo 	headerInfo;
				
				for(FooterInfo f : (Vector<FooterInfo>)sectionObjectInfo.getFooterInfos())
				{
					footerInfo = f;
					if(!footerInfo.isInvisible())
					{
						height += footerInfo.getHeight();
					}				
				}
				
				
				for(HeaderInfo h : (Vector<HeaderInfo>)sectionObjectInfo.getHeaderInfos())
				{
					headerInfo = h;
					if(!headerInfo.isInvisible())
					{
						height += headerInfo.getHeight();
					}				
				}
				
				for(FooterInfo f : (Vector<FooterInfo>)sectionObjectInfo.getPageFooterInfos())
				{
					footerInfo = f;
					if(!footerInfo.isInvisible())
					{
						height += footerInfo.getHeight();
					}				
				}
				
				
				for(HeaderInfo h : (Vector<HeaderInfo>)sectionObjectInfo.getPageHeaderInfos())
				{
					headerInfo = h;
					if(!headerInfo.isInvisible())
					{
						height += headerInfo.getHeight();
					}				
				}
				
				// Only GroupInfo and DetailInfo children add height; other child kinds are
				// ignored. A group's own visibility is not checked, while a detail counts only
				// when visible.
				for(Object obj : sectionObjectInfo.getChildren())
				{
					if(obj instanceof GroupInfo)
					{
						GroupInfo 	groupInfo = (GroupInfo)obj;
						height += measureGroupHeight(groupInfo);
					}
					else if( obj instanceof DetailInfo )
					{
						DetailInfo detailInfo = (DetailInfo) obj;
						if( !detailInfo.isInvisible() )
						{
							height += detailInfo.getHeight();
						}
					}
				}
				
				// The parent only ever grows here. With a current height of 500 and a sum of 700,
				// resetContainerSize gets deltas 0 and 200. A sum of 400 changes nothing.
				if( originalHeight < height )
				{
					resetContainerSize(report , sectionObject.getParent() , 0 , height - originalHeight);
				}
			}	
		}while(false);
		return this.getAction();
	}
	
	/**
	 * A group's height is its visible footers plus its visible headers plus its visible details,
	 * recursing into subgroups so nested levels add up; an empty group gives 0.
	 */
	private int measureGroupHeight(GroupInfo groupInfo)
	{
		int height = 0;
		
		for(FooterInfo f : (Vector<FooterInfo>)groupInfo.getFooterInfos())
		{
			FooterInfo 	footerInfo = f;
			if(!footerInfo.isInvisible())
			{
				height += footerInfo.getHeight();
			}				
		}
		
		for(HeaderInfo h : (Vector<HeaderInfo>)groupInfo.getHeaderInfos())
		{
			HeaderInfo 	headerInfo = h;
			if(!headerInfo.isInvisible())
			{
				height += headerInfo.getHeight();
			}				
		}
		
		for(Object obj : groupInfo.getChildren())
		{
			if(obj instanceof DetailInfo)
			{
				DetailInfo 	detailInfo = (DetailInfo)obj;
				if(!detailInfo.isInvisible())
				{
					height += detailInfo.getHeight();
				}
			}
			else if(obj instanceof GroupInfo)
			{
				GroupInfo 	subGroupInfo = (GroupInfo)obj;
				height += measureGroupHeight(subGroupInfo);
			}
		}
		
		return height;
	}
}
