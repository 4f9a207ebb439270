/*
 * Builds the editing action that formats a table and resizes its parent to the table's measured
 * height. build() recounts the table info, then queues a format step for the table, and a second
 * one when getOriginalObject returns a different object. For a vertical table with a parent, it
 * adds up the visible headers, footers, details and nested groups via measureGroupHeight. It then
 * adds the top and bottom border widths and passes the difference from the old height to
 * resetContainerSize.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class FormatTableBuilder extends EditingActionBuilder 
{
	private JetRptReport 	report;
	private TableInfo	 	tableInfo;
	private JetRptNewTable  table;
	
	public FormatTableBuilder(Object report , 
			                  Object table , 
			                  TableInfo tableInfo)
	{
		this.report		= (JetRptReport)report;
		this.table		= (JetRptNewTable)table;
		this.tableInfo	= tableInfo;
	}
	
	@Override
	public Action build()
	{
		// The recount runs before prepareToFormat receives the same tableInfo.
		ObjectLogicFactory.getTableLogic().count(tableInfo, true);

		TableAction action = new TableAction();
		
		
		action.prepareToFormat(table , tableInfo);
		this.getAction().addAtomicAction(action);

		Object modifiedTable = getOriginalObject( report , table );
		if( modifiedTable != table )
		{
			action = new TableAction();
			action.prepareToFormat(modifiedTable , tableInfo);
			this.getAction().addAtomicAction(action);	
		}

		if( !table.horizontal.get() )
		{
			if( table.getParent() == null )
			{
				// Without a parent there is nothing to resize, so only the format steps are
				// returned.
				return this.getAction();
			}
			
			int height = 0;
		    int oldHeight = table.height.getUnit();
		    FooterInfo 	footerInfo;
			HeaderInfo 	headerInfo;
			
			for(FooterInfo f : (Vector<FooterInfo>)tableInfo.getFooterInfos())
			{
				footerInfo = f;
				int f_Height = footerInfo.getHeight();
				// A visible header or footer whose height is zero is counted as the fixed value
				// 1037; detail heights are used as they are.
				if(f_Height == 0)
				{
					f_Height = 1037;
				}
				if(!footerInfo.isInvisible())
				{
					height += f_Height;
				}				
			}			

			for(HeaderInfo h : (Vector<HeaderInfo>)tableInfo.getHeaderInfos())
			{
				headerInfo = h;
				
				int h_Height = headerInfo.getHeight();
				if(h_Height == 0)
				{
					h_Height = 1037;
				}
				if(!headerInfo.isInvisible())
				{
					height += h_Height;
				}				
			}
			
			for(Object obj : tableInfo.getChildren())
			{
				if(obj instanceof GroupInfo)
				{
					GroupInfo 	groupInfo = (GroupInfo)obj;
					height += measureGroupHeight(groupInfo);
				}
				else if(obj instanceof DetailInfo)
				{
					DetailInfo 	detailInfo = (DetailInfo)obj;
					if(!detailInfo.isInvisible())
					{
						height += detailInfo.getHeight();
					}
				}
			}

			// The delta can be negative, so unlike in the section builder the parent may shrink.
			// With an old height of 2000, rows summing to 1800 and borders of 20 and 20, the delta
			// is 1840 - 2000 = -160.
			height += (table.topBorderWidth.getUnit() + table.bottomBorderWidth.getUnit());
			resetContainerSize(report , table.getParent() , 0 , height - oldHeight);
		}
		return this.getAction();
	}

	/**
	 * Same recursion as the section builder's group measure, except that zero-height headers and
	 * footers count as 1037.
	 */
	private int measureGroupHeight(GroupInfo groupInfo)
	{
		int height = 0;
		
		for(FooterInfo f : (Vector<FooterInfo>)groupInfo.getFooterInfos())
		{
			FooterInfo 	footerInfo = f;
			int f_Height = footerInfo.getHeight();
			if(f_Height == 0)
			{
				f_Height = 1037;
			}
			if(!footerInfo.isInvisible())
			{
				height += f_Height;
			}				
		}
		
		for(HeaderInfo h : (Vector<HeaderInfo>)groupInfo.getHeaderInfos())
		{
			HeaderInfo 	headerInfo = h;
			int h_Height = headerInfo.getHeight();
			if(h_Height == 0)
			{
				h_Height = 1037;
			}
			if(!headerInfo.isInvisible())
			{
				height += h_Height;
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
