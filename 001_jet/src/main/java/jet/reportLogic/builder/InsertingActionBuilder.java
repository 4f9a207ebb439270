/*
 * Grows report containers to fit inserted or enlarged content. It changes nothing directly: each
 * edit is queued as an atomic property, table or tabular action on one Action owned by the
 * builder. resetContainerSize grows the given container with the edit type that suits it, then
 * finds the nearest ancestor that is a JetRptReportPanel or a JRObjectTemplate. It clears any
 * delta the grown container still fits within that ancestor, unless the ancestor is a section
 * object, and repeats upward with what is left. A reached report body can also queue page edits
 * through resetPage. increaseParent turns a wanted absolute size into deltas for that walk, and
 * checkType and checkObjectCoordinate give subclasses a kind code and a far-corner coordinate for
 * a placed object.
 */
package jet.reportLogic.builder;

import guitools.toolkit.Unit;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class InsertingActionBuilder implements ActionBuilder
{

	/**
	 * Value returned by getBuilderType; nothing in this class changes it.
	 */
	private int builderType = 2;

	public InsertingActionBuilder()
	{
	  // Each builder instance owns one Action, and every helper below appends to it, so edits
	  // queued by several calls pile up on the same instance.
	  action = new Action();
	}

	@Override
	public int getBuilderType()
	{
	  return builderType;
	}

	@Override
	public Action getAction()
	{
	  return action;
	}
	
	/**
	 * Looks up the object with the same instance name under the report's root. It returns the
	 * given object when report is null or no match exists, so merge builders can test the result
	 * by identity to decide whether a second edit is needed. The casts require a JetRptReport and
	 * a JetRptObject.
	 */
	protected Object getOriginalObject(Object report, Object enrichedObj)
	{
		if(report == null){
			return enrichedObj;
		}else{
			JetRptObject root = (JetRptObject) JetObject.getRoot((JetRptReport)report);
			JetRptObject originalObj = 
				(JetRptObject)root.nameToObject(((JetRptObject)enrichedObj).getInstName());
				
			return (originalObj != null) ? originalObj : enrichedObj;
		}
	}
	
	/**
	 * Follows parent links until a JetRptReport is reached; returns null when the chain ends first
	 * or container is null.
	 */
	protected Object getReportObject(Object container)
	{
		while(container != null && (!(container instanceof JetRptReport))){
				container = ((JetRptObject)container).getParent();
		}
		return container;
	}
	
	protected Object getCurrentViewObj(Object report)
	{
		return (report == null) ? null : ((JetRptReport)report).getCurrentViewObject();
	}
	
	/**
	 * Same as the five-argument form with resetPage false, so this path never changes the page
	 * size.
	 */
	protected void resetContainerSize(Object report, Object container, int deltaX, int deltaY)
	{
		this.resetContainerSize(report, container, deltaX, deltaY, false);
	}
	
	protected void resetContainerSize(Object report, Object container, int deltaX, int deltaY, boolean resetPage)
	{
		// Page growth is dropped when the container has no page, so no later step in the recursion
		// tries to resize a missing page.
		if((container instanceof JetRptObject) && getPage((JetRptObject)container) == null ){
			resetPage = false;
		}

		// Only growth is handled: with no positive delta nothing is queued, and a recursive call
		// with both deltas cleared stops here.
		if((container != null) && (report != null) && (deltaX > 0 || deltaY > 0))
		{
			JetRptObject parent = null;
			if(container instanceof JetRptTabularCell)
			{	
				JetRptObject tabular = (JetRptObject)container;
				// Precondition: a tabular cell must sit under a JetRptTabular, which this loop
				// climbs to.
				while(!(tabular instanceof JetRptTabular))
				{
					tabular = (JetRptObject) tabular.getParent();
				}

                int cellId = ((JetRptTabularCell)container).getTabularCellId();

                if(deltaX > 0)
				{
					// The cell's left border width is added, e.g. deltaX 10 with a border of 2
					// asks the tabular for 12 more units on this cell.
					deltaX = deltaX + ((JetRptTabularCell)container).leftBorderWidth.getUnit();
			
					TabulaAction tabularAction = new TabulaAction();
					tabularAction.prepareToChangeCellWidth((JetRptTabular)tabular, cellId, deltaX);
					getAction().addAtomicAction(tabularAction);
				}
				
				if(deltaY > 0)
				{
					// Likewise the bottom border is added to the height growth.
					deltaY = deltaY + ((JetRptTabularCell)container).bottomBorderWidth.getUnit();
					
					TabulaAction tabularAction = new TabulaAction();
					tabularAction.prepareToChangeCellHeight((JetRptTabular)tabular, cellId, deltaY);
					getAction().addAtomicAction(tabularAction);
				}
				// The tabular is not resized as a template itself; the walk resumes from its
				// parent.
				parent = (JetRptObject)tabular.getParent();
			}
			else if(container instanceof JetRptTableCell)
			{
				JetRptObject table = (JetRptObject)container;
				while(!(table instanceof JetRptNewTable))
				{
					table = (JetRptObject)table.getParent();
				}
				
				// In a horizontal table, rows and columns trade places, so the deltas are swapped
				// to keep deltaX tied to column width and deltaY to row height. The swapped values
				// are also what the recursion sees.
				if(((JetRptNewTable)table).horizontal.get())
				{
					int t = deltaX;
					deltaX = deltaY;
					deltaY = t;
				}
								
				// The last column the cell spans is widened, e.g. a cell at column 2 spanning 3
				// columns gives id 2 + 3 - 1 = 4.
				int id = ((JetRptTableCell)container).getXIndex();
				id = id + ((JetRptTableCell)container).getColNum() - 1;
				int width = ObjectLogicFactory.getTableLogic().getColumnWidth((JetRptNewTable)table, id);
				// The new width is that column's current width plus deltaX. It is used only when
				// deltaX is positive.
				width = width + deltaX;
	
				if(deltaX > 0)
				{
					TableAction tableAction = new TableAction();
					tableAction.prepareToSetColumnWidth((JetRptNewTable)table, id, width, false);
					getAction().addAtomicAction(tableAction);
				}
			
				id = ((JetRptTableCell)container).getYIndex();
				// The row height is taken from the cell's own height property plus deltaY.
				int height = ((JetRptTableCell)container).height.getUnit() + deltaY;
							
				if(deltaY > 0)
				{
					TableAction tableAction1 = new TableAction();
					tableAction1.prepareToSetRowHeight((JetRptNewTable)table, id, height, false);
					getAction().addAtomicAction(tableAction1);
				}
				parent = (JetRptObject)table.getParent();
			}
			else if(container instanceof JetRptSection)
			{
				JetRptView view = (JetRptView)getCurrentViewObj(report);	
				parent = (JetRptObject)((JetRptObject)container).getParent();
				
				// Section size changes are queued as property edits against the current view,
				// carrying each property's changed-by-other flag.
				JetUnitNumber width = ((JetRptSection)container).width;
				JetUnitNumber height = ((JetRptSection)container).height;
				int sectionWidth = width.getUnit() + deltaX;
				int sectionHeight = height.getUnit() + deltaY;
							
				if(deltaX > 0)
				{
					PropertyAction action = new PropertyAction();
					action.prepareToEditProperty(view, container, width.getName(), String.valueOf(sectionWidth), width.isChangeByOther());
					getAction().addAtomicAction(action);
				}
				else
				{
					// Non-positive deltas are cleared so the parent check and the recursion only
					// see real growth.
					deltaX = 0;
				}
							
				if(deltaY > 0)
				{
					PropertyAction action = new PropertyAction();
					action.prepareToEditProperty(view, container, height.getName(), String.valueOf(sectionHeight), height.isChangeByOther());
					getAction().addAtomicAction(action);
				}
				else
				{
					deltaY = 0;
				}
			} 
			else if(container instanceof JetRptSectionObject)
			{
				JetRptView view = (JetRptView)getCurrentViewObj(report);
				JetRptObject object = (JetRptObject)((JetRptObject)container).getParent();
				
				// Widening the section object also widens each member section whose width equals
				// the object's width as read here, but only when the object is not horizontal.
				if(deltaX > 0)
				{
					JetUnitNumber width = ((JetRptSectionObject)container).width;
					int sectionWidth = width.getUnit() + deltaX;
							
					PropertyAction action = new PropertyAction();
					action.prepareToEditProperty(view, container, width.getName(), String.valueOf(sectionWidth), width.isChangeByOther());
					getAction().addAtomicAction(action);
								  
					Vector sections =  ((JetRptSectionObject)container).getSections();
					for(int i = 0; i < sections.size(); i ++)
					{
						JetRptSection section = (JetRptSection) sections.get(i);
						if(!((JetRptSectionObject)container).horizontal.booleanValue() && (section.width.getUnit()== width.getUnit()))
						{
							PropertyAction action1 = new PropertyAction();
							action1.prepareToEditProperty(view, section, section.width.getName(), String.valueOf(sectionWidth), false);
							getAction().addAtomicAction(action1);
						}
					}
				 }			  
				if(deltaY > 0)
				{
					JetUnitNumber height = ((JetRptSectionObject)container).height;
					
					// The new height is the computed height from the section object logic plus
					// deltaY, not the height property. The property is still used to pick the
					// matching sections, and only when the object is horizontal.
					int[] size = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) container);
					int sectionHeight = size[1] + deltaY;
						
					PropertyAction action = new PropertyAction();
					action.prepareToEditProperty(view, container, height.getName(), String.valueOf(sectionHeight), height.isChangeByOther());
					getAction().addAtomicAction(action);
								
					Vector sections =  ((JetRptSectionObject)container).getSections();
					for(int i = 0; i < sections.size(); i ++)
					{
						JetRptSection section = (JetRptSection) sections.get(i);
						if(((JetRptSectionObject)container).horizontal.booleanValue() && (section.height.getUnit() == height.getUnit()))
						{
							PropertyAction action1 = new PropertyAction();
							action1.prepareToEditProperty(view, section, section.height.getName(), String.valueOf(sectionHeight), false);
							getAction().addAtomicAction(action1);
						}
				  	}
		   		}
				parent = (JetRptObject)((JetRptSectionObject)container).getParent();
			}
			else if(container instanceof JetRptReportPanel)
			{
				// Report panels are never resized, and reaching one ends the walk.
				return;
			} 
			else 
			{
				// Only the report body can start page growth, and only while resetPage survived
				// the page check above.
				if(container instanceof JetRptReportBody && resetPage)
				{
					JetRptPagePanel page = getPage((JetRptObject)container);
  					resetPage(report, page, deltaX, deltaY);			
				}
				parent = (JetRptObject)((JetRptObject)container).getParent();
			}

			// Skips ancestors that are neither templates nor report panels, to reach the next one
			// that has its own size or ends the walk.
			while(parent != null && !(parent instanceof JetRptReportPanel) && 
				  !(parent instanceof JRObjectTemplate))
			{
				parent = (JetRptObject)parent.getParent();	
			}
					
			if((parent instanceof JetRptReportPanel))
			{
				return;
			}

			int width  = 0;
			int height = 0;
			int pWidth = 0;
			int pHeight = 0;	
				
			// A section object's extent is its computed size plus the total separator width on one
			// axis: width when horizontal, height otherwise.
			if(container instanceof JetRptSectionObject)
			{
				int size[] = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) container);
				int separationWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject) container);
				width = size[0];
				height = size[1];
				
				if(((JetRptSectionObject)container).horizontal.booleanValue())
					width = width + separationWidth;
				else
					height = height + separationWidth;
			}
			else
			{
				// Every other container reaching this point is cast to JRObjectTemplate to read
				// its size.
				width = ((JRObjectTemplate) container).width.getUnit();
				height = ((JRObjectTemplate) container).height.getUnit();
			}
				
			// With a section object as parent, both deltas pass upward unchanged.
			if(!(parent instanceof JetRptSectionObject))
			{ 
				pWidth = ((JRObjectTemplate) parent).width.getUnit();
				pHeight = ((JRObjectTemplate) parent).height.getUnit();
				
				// For the report body, the limit is the page's printable width (width minus
				// margins) and the page's full height.
				if(parent instanceof JetRptReportBody)
				{
					pWidth = getPageWidth(parent);
					JetRptPagePanel page = getPage(parent);
					pHeight = page.height.getUnit();
				}
				
				// A delta is cleared when the grown container still fits, e.g. x 100, width 200
				// and deltaX 50 reach 350, which fits a parent 400 wide, so the parent is not
				// widened.
				if((width + deltaX + ((JRObjectTemplate) container).x.getUnit()) <= pWidth)
				{
					deltaX = 0;
				}
	
				if((height + deltaY + ((JRObjectTemplate) container).y.getUnit()) <= pHeight)
				{
					deltaY = 0;
				}
			}		  	
			
			// A report panel parent has already returned above, so this runs for any other parent.
			// A null parent stops at the next call's null check.
			if(!(parent instanceof JetRptReportPanel)){
			// recursive call
				resetContainerSize(report, parent, deltaX, deltaY, resetPage); 
			}
	  	}
	}

	/**
	 * Queues page edits on the current view in a fixed order: a page type edit from
	 * Unit.getPaperName(-1), then width and/or height grown by the positive deltas, then a final
	 * page type edit. Nothing is queued without a page, without a report, or without a positive
	 * delta.
	 */
	protected void resetPage(Object report, JetRptPagePanel pagePanel, int deltaX, int deltaY)
	{
				if((pagePanel == null) || (report == null) ||
				   (deltaX <= 0 && deltaY <= 0))
				{
					return;
				}
					
				JetRptView view = ((JetRptReport) report).getCurrentViewObject();
					
				PropertyAction pageTypeAction = new PropertyAction();
				pageTypeAction.prepareToEditProperty(view, pagePanel, pagePanel.pageType.getName(), Unit.getPaperName(-1), false);
				getAction().addAtomicAction(pageTypeAction);
				
				if(deltaX > 0)
				{
					JetProperty width = pagePanel.width;
				
					// New width is current width plus deltaX, e.g. 600 + 40 = 640, passed as a
					// string.
					int pageWidth = (pagePanel.width.getUnit() + deltaX);
				
					PropertyAction pageWidthAction = new PropertyAction();
					pageWidthAction.prepareToEditProperty(view, pagePanel, width.getName(), String.valueOf(pageWidth), false);
					getAction().addAtomicAction(pageWidthAction);
				}
				if((deltaY > 0))
				{
					JetProperty height = pagePanel.height;

					int pageHeight = (pagePanel.height.getUnit() + deltaY);
				
					PropertyAction pageHeightAction = new PropertyAction();
					pageHeightAction.prepareToEditProperty(view, pagePanel, height.getName(), String.valueOf(pageHeight), false);
					getAction().addAtomicAction(pageHeightAction);
				}
				
				if(deltaX > 0 || deltaY > 0)
				{
					// always mark the page as custom size
					JetProperty pageSize = pagePanel.pageType;
					
					PropertyAction pageSizeAction = new PropertyAction();
					pageSizeAction.prepareToEditProperty(view, pagePanel, pageSize.getName(), "Custom size", false);
					getAction().addAtomicAction(pageSizeAction);
				}
	}

	/**
	 * Delegates to the page logic; callers in this class treat a null result as no page.
	 */
	protected JetRptPagePanel getPage(JetRptObject obj)
	{
		return ObjectLogicFactory.getPageLogic().getPage(obj);	
	}

	/**
	 * Printable width: page width minus left and right margins, e.g. 800 - 50 - 50 = 700. It is 0
	 * when there is no page.
	 */
	protected int getPageWidth(JetRptObject obj)
	{
		JetRptPagePanel page = getPage(obj);
		
		if(page != null)
		{
			return (page.width.getUnit() - page.leftmargin.getUnit() - page.rightmargin.getUnit());
		} else 
		{
			return 0;
		}
	}

	/**
	 * Returns the kind code for the first class the object matches, tested in this order.
	 * JRObjectTemplate comes near the end, so it only catches templates not matched by an earlier
	 * class. Anything unmatched throws ActionBuilderException wrapping a ClassCastException.
	 */
	protected int checkType(Object obj)
	{
		int type;
		
		if(obj instanceof JetRptTextField)
		{
			type = TEXT_FIELD_WRAPPER;
		}
		else if(obj instanceof JetRptDBField)
		{
			type = DATA_FIELD_WRAPPER;			
		}
		else if(obj instanceof JetRptSystemField)
		{
			type = SPECIAL_FIELD_WRAPPER;		
		}
		else if(obj instanceof JetRptNewTable)
		{
			type = CROSS_TABLE_WRAPPER;
		}
		else if(obj instanceof JetRptCTCrossTab)
		{
			type = CROSS_TABLE_WRAPPER2;			
		}
		else if(obj instanceof JetRptChartPlatform)
		{
			type = CHART_WRAPPER;
		}
		else if(obj instanceof JetRptTabular)
		{
			type = TABULA_WRAPPER;
		}
		else if(obj instanceof JetRptSectionObject)
		{
			type = SECTION_OBJECT_WRAPPER;
		}
		else if(obj instanceof JetRptParagraph)
		{
			type = PARAGRAPH_WRAPPER;
		}
		else if(obj instanceof JetRptPicture)
		{
			type = PICTURE_WRAPPER;
		}
		else if(obj instanceof JetRptMap)
		{
			type = MAP_WRAPPER;
		}
		else if(obj instanceof JetRptTextBox)
		{
			type = TEXT_BOX_WRAPPER;
		}
		else if(obj instanceof JetRptForm)
		{
			type = FORM_WRAPPER;
		}
		else if(obj instanceof JetRptMultiValueContainer)
		{
			type = ALTERNATE_VALUE_WRAPPER;
		}
		else if(obj instanceof JetRptDHTMLView)
		{
			type = INSPECTOR_WRAPPER;
		}
		else if(obj instanceof JetRptCategoryNode)
		{
			type = ROOT_CATEGORY_WRAPPER;
		}
		else if(obj instanceof JetRptBLNameNode)
		{
			type = BUSINESS_LOGIC_NAME_NODE_WRAPPER;
		} 
		else if (obj instanceof JetRptGroupControlImg)
		{
			type= GROUP_CONTROL_IMG_WRAPPER;
		} 
		else if(obj instanceof JRObjectTemplate)
		{
			type = FORM_WRAPPER_;
		}		
		else if(obj instanceof JetGuideline)
		{
			type = GUIDELINE_WRAPPER;
		}
		else
		{
			throw new ActionBuilderException(new ClassCastException());
		}
		return type;
	}

	/**
	 * Returns the far corner of a template object shifted by the deltas, e.g. x 10, width 100 and
	 * deltaX 5 give 115. Objects that are not JRObjectTemplate give {0, 0}.
	 */
	protected int[] checkObjectCoordinate(JetObject wrapper, int type, int deltaX, int deltaY)
	{
		int[] coordinate = new int[2];
	
		int x = 0;
		int y = 0;
		
		if(wrapper instanceof JRObjectTemplate)
		{
			// For a horizontal table, height is added to x and width to y, matching its swapped
			// layout.
			if(type == CROSS_TABLE_WRAPPER && ((JetRptNewTable)wrapper).horizontal.get())
			{
				x = deltaX + ((JRObjectTemplate) wrapper).x.getUnit() + ((JRObjectTemplate) wrapper).height.getUnit();
				y = deltaY + ((JRObjectTemplate) wrapper).y.getUnit() + ((JRObjectTemplate) wrapper).width.getUnit();
			}
			else if(type == SECTION_OBJECT_WRAPPER)
			{
				// A section object uses its computed size plus one separatorWidth for each section
				// that is neither invisible nor suppressed, e.g. three shown sections add three
				// separator widths on the stacking axis.
				int[] size = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) wrapper);
				

				x = deltaX + ((JRObjectTemplate) wrapper).x.getUnit() + size[0];
				y = deltaY + ((JRObjectTemplate) wrapper).y.getUnit() + size[1];
				
				int separatorTotal = 0 ;
				Vector sections = ((JetRptSectionObject)wrapper).getSections();
				int size1 = sections.size();
				for(int i = 0; i < size1; i ++)
				{
					JetRptSection section = (JetRptSection) sections.get(i);
					if(section.invisible.booleanValue() || section.suppressed.booleanValue())
						continue;
                    separatorTotal += SectionObjectInfo.separatorWidth;
				}
				
				if(((JetRptSectionObject)wrapper).horizontal.booleanValue())
					x += separatorTotal;
				else
					y += separatorTotal;
			}
			else
			{
				x = deltaX + ((JRObjectTemplate) wrapper).x.getUnit() + ((JRObjectTemplate) wrapper).width.getUnit();
				y = deltaY + ((JRObjectTemplate) wrapper).y.getUnit() + ((JRObjectTemplate) wrapper).height.getUnit();
			}
		}
		
		coordinate[0] = x;
		coordinate[1] = y;
				
		return coordinate;
	}

	/**
	 * Turns a wanted absolute size into growth deltas against the container's current size and
	 * hands them to resetContainerSize. Containers that are not JRObjectTemplate are ignored.
	 */
	protected void increaseParent(JetRptReport report, JetContainable container,  int width, int height, boolean resetPage)
	{
		if(container instanceof JRObjectTemplate)
		{
			int deltax = 0;
			int deltay = 0;
			
			if(container instanceof JetRptReportBody)
			{
				if(getPage((JetRptObject)container) == null){
					resetPage = false;
				} else {
					// For the report body, the deltas are measured against the page's printable
					// width and full height rather than the body's own size.
					deltax = width - getPageWidth((JetRptObject)container);
					deltay = height - getPage((JetRptObject)container).height.getUnit();
				}
			}
			else if(isHorizontalTableCell((JetRptObject) container))
			{
				// For a cell of a horizontal table, width and height are crossed here, and
				// resetContainerSize swaps them back for such cells.
				deltax = height - ((JRObjectTemplate) container).width.getUnit();
				deltay = width - ((JRObjectTemplate) container).height.getUnit();
			} 
			else 
			{
				deltax = width - ((JRObjectTemplate) container).width.getUnit();
				deltay = height - ((JRObjectTemplate) container).height.getUnit();			
			}
	
			this.resetContainerSize(report, container, deltax, deltay, resetPage);
		}
	}
	
	
	
	/**
	 * True only for a table cell whose owning JetRptNewTable has horizontal set.
	 */
	private boolean isHorizontalTableCell(JetRptObject obj)
	{
		if(obj instanceof JetRptTableCell)
		{
			JetRptObject table = obj;
			while(!(table instanceof JetRptNewTable))
				table = (JetRptObject)table.getParent();
					
			if(((JetRptNewTable)table).horizontal.booleanValue()){
				return true;
			}else{
				return false;
			}
		} else{
			return false;
		}
	}
	
	
	
	
	
	/**
	 * The shared Action that collects every queued edit; created in the constructor and returned
	 * by getAction.
	 */
	private Action 		action;
	
	/**
	 * Private kind codes returned by checkType and compared in checkObjectCoordinate.
	 */
	private static final int TEXT_FIELD_WRAPPER               = 37;
	private static final int DATA_FIELD_WRAPPER               = 26;
	private static final int SPECIAL_FIELD_WRAPPER            = 30;
	private static final int CROSS_TABLE_WRAPPER              = 23;
	private static final int CROSS_TABLE_WRAPPER2              = 22;
	private static final int CHART_WRAPPER                    = 24;
	private static final int TABULA_WRAPPER                   = 25;
	private static final int SECTION_OBJECT_WRAPPER           = 19;
	private static final int PARAGRAPH_WRAPPER                = 35;
	private static final int PICTURE_WRAPPER                  = 45;
	private static final int MAP_WRAPPER                      = 46;
	private static final int TEXT_BOX_WRAPPER                 = 50;
	private static final int FORM_WRAPPER                     = 51;
	private static final int ALTERNATE_VALUE_WRAPPER          = 52;
	private static final int INSPECTOR_WRAPPER                = 54;
	private static final int ROOT_CATEGORY_WRAPPER            = 55;
	private static final int BUSINESS_LOGIC_NAME_NODE_WRAPPER = 56;
	private static final int GROUP_CONTROL_IMG_WRAPPER 		  = 53;
	private static final int FORM_WRAPPER_		  = 67;
	private static final int GUIDELINE_WRAPPER = 49;

}
