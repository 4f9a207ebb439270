/*
 * Turns one property edit on a report object into queued atomic actions gathered in a single
 * Action, with special handling for properties whose change must spread to related properties or
 * objects. The view-taking setProp and setPropFlag leave the object unchanged and append a
 * PropertyAction to the shared propertyAction. The three-argument setProp writes a property
 * directly, and in this class it is used only on crosstab duplicates. setWidthHeight either hands
 * a resize to a type-specific builder, whose actions are copied in, or queues plain width and
 * height edits.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public abstract class EditingPropertyActionBuilder extends EditingActionBuilder 
{
	/**
	 * Builder type reported by getBuilderType; the constructor fixes it at 1 and nothing here
	 * changes it.
	 */
	private int actionType;
	/**
	 * Collects every atomic action queued by setProp, setPropFlag, specailCase and setWidthHeight;
	 * getAction returns this same instance, so actions added directly or through getAction land in
	 * one list.
	 */
	private Action propertyAction;
	
	public int getBuilderType()
	{
		return actionType;
	}

	public Action getAction() 
	{
		return propertyAction;
	}
	
	protected EditingPropertyActionBuilder() 
	{
		actionType = 1;
		propertyAction = new Action();
	}
	
	
	/**
	 * Looks the property up by name in the object's property table and delegates; an unknown name
	 * gives a null property, which the overload answers with false.
	 */
	protected boolean specailCase(JetRptReport report, JetRptObject obj, String propertyName, Object propertyValue, boolean changeByBinding)
	{
		Hashtable ht = obj.getProperties();
		JetProperty prop = (JetProperty)ht.get(propertyName);
		return specailCase(report, obj, prop, propertyValue, changeByBinding);
	}
	
	/**
	 * Returns true when prop matched one of the cases below, and each of them except PortletReport
	 * queues its actions before returning. A null report gives a null view, which is passed on to
	 * the queued actions.
	 */
	protected boolean specailCase(JetRptReport report, JetRptObject obj, JetProperty prop, Object propertyValue, boolean changeByBinding)
	{
		if(prop == null)
			return false;
		JetRptView view = null;
		if(report != null){
			view = report.getCurrentViewObject();
		}
		if(obj instanceof JetRptTabular)
		{
			// Changing horizontal also sets horizontalAutoSize to the same value and
			// verticalAutoSize to its negation, so the value "true" queues verticalAutoSize
			// "false". A value that is neither String nor Boolean keeps the current
			// verticalAutoSize, and its negation is queued.
			if(prop.getName().equals(((JetRptTabular)obj).horizontal.getName()))
			{
				setProp(view, obj, ((JetRptTabular)obj).horizontal, propertyValue, changeByBinding);
				setProp(view, obj, ((JetRptTabular)obj).horizontalAutoSize, propertyValue, changeByBinding);
				boolean verticalAutoSize = ((JetRptTabular)obj).verticalAutoSize.booleanValue();
				if(propertyValue instanceof String)
                    verticalAutoSize = Boolean.valueOf((String)propertyValue).booleanValue();
				else if(propertyValue instanceof Boolean)
                    verticalAutoSize = ((Boolean)propertyValue).booleanValue();
				setProp(view, obj, ((JetRptTabular)obj).verticalAutoSize, String.valueOf(!verticalAutoSize), changeByBinding);
				return true;
			}
		}
		if (obj instanceof JetRptCTCrossTab)
		{
			JetRptCTCrossTab tmp = null;
			boolean needResetCrosstableAttribute = false;
			
			if(prop.getName().equals(((JetRptCTCrossTab)obj).hGap.getName()))
			{
				setProp(view, obj, ((JetRptCTCrossTab)obj).hGap, propertyValue, changeByBinding);

				// The queued action changes obj only later, so the new gap is also written into a
				// duplicate that the size calculation below can measure.
				tmp = (JetRptCTCrossTab)obj.deepDup();
				setProp(tmp.hGap, propertyValue, changeByBinding);
				needResetCrosstableAttribute = true;
			}
			if(prop.getName().equals(((JetRptCTCrossTab)obj).vGap.getName()))
			{
				setProp(view, obj, ((JetRptCTCrossTab)obj).vGap, propertyValue, changeByBinding);

				tmp = (JetRptCTCrossTab)obj.deepDup();
				setProp(tmp.vGap, propertyValue, changeByBinding);
				needResetCrosstableAttribute = true;
			}
			if(prop.getName().equals(((JetRptCTCrossTab)obj).verticalLayout.getName()))
			{
				// Vertical layout goes through a CrosstableAction instead of a plain property
				// edit; a String is parsed, and any other value is cast to Boolean.
				CrosstableAction crosstableAction = new CrosstableAction();
				boolean bool = false;
				if(propertyValue instanceof String){
					bool = Boolean.valueOf((String) propertyValue).booleanValue();
				}else{
					bool = ((Boolean) propertyValue).booleanValue();
				}
				
				crosstableAction.prepareToSetVerticalLayout(obj, bool);
				propertyAction.addAtomicAction(crosstableAction);

				tmp = (JetRptCTCrossTab)obj.deepDup();
				setProp(tmp.verticalLayout, propertyValue, changeByBinding);
				needResetCrosstableAttribute = true;
			}
			if(prop.getName().equals(((JetRptCTCrossTab)obj).boundaryValue.getName()))
			{
				setProp(view, obj, ((JetRptCTCrossTab)obj).boundaryValue, propertyValue, changeByBinding);

				tmp = (JetRptCTCrossTab)obj.deepDup();
				setProp(tmp.boundaryValue, propertyValue, changeByBinding);
				needResetCrosstableAttribute = true;
			}
			
			if(prop.getName().equals(((JetRptCTCrossTab)obj).repeatAgg.getName()))
			{
				setProp(view, obj, ((JetRptCTCrossTab)obj).repeatAgg, propertyValue, changeByBinding);

				tmp = (JetRptCTCrossTab)obj.deepDup();
				setProp(tmp.repeatAgg, propertyValue, changeByBinding);
				needResetCrosstableAttribute = true;
			}
			
			if (needResetCrosstableAttribute) {			
				// clear the data bindings of the working copy before measuring it
				tmp.dataSet.set((String)null);
				Vector vc = tmp.getChildren();
				int num = vc.size();
				JetRptObject o;
				// Only direct children that are fields have refMode cleared; deeper objects are
				// left as they are.
				for (int i=0; i<num; i++) {
					o = (JetRptObject)vc.get(i);
					if (o instanceof JetRptField) {
						((JetRptField)o).refMode.set((String)null);
					}
				}				
			}
			if(needResetCrosstableAttribute)
			{
				// Size is measured on the modified duplicate and compared with obj, whose width
				// and height are still the old ones because the edits above are only queued.
				int x = ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(tmp);
				int y = ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(tmp);
				
				boolean validated = false;
				// After the subtraction x holds the growth: a measured 300 against a current 250
				// queues width 300 and leaves x at 50, which sets validated; a shrink leaves x
				// negative and does not set it.
				if (x != ((JetRptCTCrossTab)obj).width.getUnit()) {
					setProp(view, obj, ((JetRptCTCrossTab)obj).width, String.valueOf(x), false);
					x -= ((JetRptCTCrossTab)obj).width.getUnit();
					if (x > 0) {
						validated = true;
					}
				} else {
					x = 0;
				}
				if (y != ((JetRptCTCrossTab)obj).height.getUnit()) {
					setProp(view, obj, ((JetRptCTCrossTab)obj).height, String.valueOf(y), false);
					y -= ((JetRptCTCrossTab)obj).height.getUnit();
					if (y > 0) {
						validated = true;
					}
				} else {
					y = 0;
				}
				// The parent is resized only when at least one dimension grew, and it receives
				// both deltas, so a dimension that shrank passes its negative delta along.
				if (validated && report!=null) {
					if (obj.getParent() != null) {
						resetContainerSize(report, obj.getParent(), x, y);					
					}
					
				}
				return true;
			}
		}
		if(obj instanceof JetRptRectangle)
		{
			if(prop.getName().equals(((JetRptRectangle)obj).borderWidth.getName()))
			{
				// Tables and tabulars get their own border action with the value cut to an int, so
				// "2.7" becomes 2; any other rectangle copies the value to the overall width and
				// all four side widths.
				if(obj instanceof JetRptNewTable)
				{
					double tableBorder = 0;
					if (propertyValue instanceof Integer){
						tableBorder = ((Integer)propertyValue).intValue();
					}else{
						tableBorder = Double.parseDouble((String)propertyValue);
					}
					TableAction tableAction = new TableAction();
					tableAction.prepareToSetBorderWidth(obj,(int)tableBorder);
					getAction().addAtomicAction(tableAction);	
				}else if(obj instanceof JetRptTabular){
					double tabularBorder = 0;
					if (propertyValue instanceof Integer) {
						tabularBorder = ((Integer)propertyValue).intValue();
					}else{
						tabularBorder = Double.parseDouble((String)propertyValue);
					}
					TabulaAction tabulaAction = new TabulaAction();
					tabulaAction.prepareToSetBorderWidth(obj,(int)tabularBorder);
					getAction().addAtomicAction(tabulaAction);
				}else{
					setProp(view, obj, ((JetRptRectangle)obj).borderWidth, propertyValue, changeByBinding);
					setProp(view, obj, ((JetRptRectangle)obj).bottomBorderWidth, propertyValue, changeByBinding);
					setProp(view, obj, ((JetRptRectangle)obj).topBorderWidth, propertyValue, changeByBinding);
					setProp(view, obj, ((JetRptRectangle)obj).leftBorderWidth, propertyValue, changeByBinding);
					setProp(view, obj, ((JetRptRectangle)obj).rightBorderWidth, propertyValue, changeByBinding);
				}
				return true;
			}
			// Border color is copied to the overall color and all four side colors.
			if(prop.getName().equals(((JetRptRectangle)obj).borderColor.getName()))
			{
				setProp(view, obj, ((JetRptRectangle)obj).borderColor, propertyValue, changeByBinding);
				setProp(view, obj, ((JetRptRectangle)obj).bottomBorderColor, propertyValue, changeByBinding);
				setProp(view, obj, ((JetRptRectangle)obj).topBorderColor, propertyValue, changeByBinding);
				setProp(view, obj, ((JetRptRectangle)obj).leftBorderColor, propertyValue, changeByBinding);
				setProp(view, obj, ((JetRptRectangle)obj).rightBorderColor, propertyValue, changeByBinding);
				return true;
			}
		}
		// crosstab header label binding: apply the text to all labels with the same index
		if(obj instanceof JetRptCTHdLabelField)
		{
			if(prop.getName().equals("Text"))
			{
				// The label's parent is cast to a crosstab; every child header label or aggregate
				// info with the same index gets the text, the latter through its label property,
				// and obj itself is among them.
				JetRptCTHdLabelField labelField = (JetRptCTHdLabelField)obj;
				Vector children = ((JetRptCTCrossTab)obj.getParent()).getChildren();
				for (int i = 0; i < children.size(); i++)
				{
					Object tmp = children.get(i);
					if (tmp instanceof JetRptCTHdLabelField)
					{
						JetRptCTHdLabelField f = (JetRptCTHdLabelField)tmp;
						if (f.index.get() == labelField.index.get())
						{
							setProp(view, f, f.text, propertyValue, changeByBinding);
						}
					}
					else if (tmp instanceof JetRptCTAggInfo)
					{
						JetRptCTAggInfo f = (JetRptCTAggInfo)tmp;
						if (f.index.get() == labelField.index.get())
						{
							setProp(view, f, f.label, propertyValue, changeByBinding);
						}
					}
				}
				return true;
			}
		}
		// A manual change to true counts as handled only when the report set holds more than one
		// report; with one report, or no report set, it falls through to false.
		if (!changeByBinding && prop.getName().equals("PortletReport")) {
			if (Boolean.valueOf((String)propertyValue).booleanValue()) {
				JetRptReportSet rptSet = report.getReportset();
				if (rptSet != null) {
					if (rptSet.getAllReportsName().length > 1) {
						return true;
					}else {
						return false;
					}
				}
			}			
		}
		return false;
	}
		
	/**
	 * @param newWidth negative value indicates the width is left unchanged
	 * @param newHeight negative value indicates the height is left unchanged
	 */
	protected boolean setWidthHeight(JetRptReport report, JetRptObject obj, double newWidth, double newHeight) {
		// Returns false for objects that are neither templates nor page panels, and when the
		// requested size matches the current one; it returns true only when the resize was handed
		// to a type-specific builder.
		JetRptView view = null;
		if(report != null){
			view = report.getCurrentViewObject();
		}

		if (!(obj instanceof JRObjectTemplate) && !(obj instanceof JetRptPagePanel))
			return false;
		
		// The two properties are looked up by id and used below as the width and height.
		JetUnitNumber propWidth = (JetUnitNumber)obj.nameToProperty(PropertyNameConstant.getNameByID(1823));
		JetUnitNumber propHeight = (JetUnitNumber)obj.nameToProperty(PropertyNameConstant.getNameByID(912));			
		int currWidth = propWidth.getUnit();
		int currHeight = propHeight.getUnit();
		
		// A non-positive current size is reset to 1 directly on the property, not through an
		// action, so the ratios below never divide by zero.
		if (currWidth <= 0) {
			propWidth.setUnitValue(1);
			currWidth = 1;
		}
		if (currHeight <= 0) {
			propHeight.setUnitValue(1);
			currHeight = 1;
		}
		// A negative request keeps a ratio of 1; for example a current 200 by 100 with a request
		// of 300 by -1 gives ratios 1.5 and 1.
		double widthRatio = (newWidth<0) ? 1 : newWidth / currWidth;
		double heightRatio = (newHeight<0) ? 1 : newHeight / currHeight;		
		if (widthRatio != 1 || heightRatio != 1) {	

			ActionBuilder actionBuilder;
			
			// Walks up to the nearest enclosing template; when one exists and obj is not a page
			// panel, the matching builder scales obj by the ratios and its atomic actions are
			// copied into this action in order.
			JetRptObject parent = (JetRptObject)obj.getParent();
			while (parent != null && !(parent instanceof JRObjectTemplate))
				parent = (JetRptObject)parent.getParent();
			
			if (parent != null && !(obj instanceof JetRptPagePanel)) {				
				actionBuilder = createResizeBuilder(report, (JRObjectTemplate)obj, widthRatio, heightRatio);				
				Action resizeAction = actionBuilder.build();
				for (int i=0, count=resizeAction.getAtomicActionCount(); i<count; i++) {
					getAction().addAtomicAction(resizeAction.getAtomicAction(i));
				}
				return true;
			} else {				
				// Otherwise width and height are queued directly, skipping negative or unchanged
				// values, and false is still returned; the double is sent as text, so 300 becomes
				// "300.0".
				if (newWidth >= 0) {
					if (newWidth != currWidth)
						setProp(view, obj, propWidth, String.valueOf(newWidth), false);
				}
				if (newHeight >= 0) {
					if (newHeight != currHeight)
						setProp(view, obj, propHeight, String.valueOf(newHeight), false);
				}				
			}
		}
		return false;		
	}
	
	/**
	 * A binding change sets only the change-by object, while a manual change clears it and stores
	 * a String through setUnitValue or any other value through setObject.
	 */
	protected void setProp(JetProperty prop, Object val, boolean changeByBinding)
	{
		if(changeByBinding)
			prop.setChangeByObject(val);
		else{
			prop.setChangeByObject(null);
			if(val instanceof String)
				prop.setUnitValue((String)val);
			else
				prop.setObject(val);
		}
	}

	/**
	 * Queues the edit for obj by property name; obj itself is untouched until the action is
	 * performed.
	 */
	protected void setProp(JetRptView view, JetRptObject obj, JetProperty prop, Object val, boolean changeByBinding)
	{
		PropertyAction action = new PropertyAction();
		action.prepareToEditProperty(view, obj, prop.getName(), val, changeByBinding);
		propertyAction.addAtomicAction(action);
	}
	
	protected void setPropFlag(JetRptView view, JetRptObject obj, JetProperty prop, int flag)
	{
		PropertyAction action = new PropertyAction();
		action.prepareToSetPropertyFlag(view, obj, prop.getName(), flag);
		propertyAction.addAtomicAction(action);
	}

	/**
	 * The first matching type in this order picks the builder, so a type that passes more than one
	 * check gets the earlier one; any other template is wrapped alone in a vector with an empty
	 * table for the generic objects builder.
	 */
	private ActionBuilder createResizeBuilder(Object context, JRObjectTemplate obj, double widthRatio, double heightRatio)
	{
		ActionBuilder builder = null;
		
		if (obj instanceof JetRptNewTable)
			builder = new ResizeTableBuilder(context, obj, 1, widthRatio, heightRatio, true);
		else if (obj instanceof JetRptChartPlatform)
			builder = new ResizeChartBuilder(context, obj, 1, widthRatio, heightRatio, true);
		else if (obj instanceof JetRptTabular)
			builder = new ResizeTabulaBuilder(context, obj, 1, widthRatio, heightRatio, true);
		else if (obj instanceof JetRptCTCrossTab)
			builder = new ResizeCrosstableBuilder(context, obj, 1, widthRatio, heightRatio, true);
		else if (obj instanceof JetRptSectionObject)
			builder = new ResizeSectionObjectBuilder(context, obj, 1, widthRatio, heightRatio, true);
		else {
			Vector v = new Vector(1);
			v.add(obj);
			Hashtable ht = new Hashtable();
			builder = new ResizeObjectsActionBuilder(context, v, ht, 1, widthRatio, heightRatio, true);
		}
		return builder;
	}
	
}
