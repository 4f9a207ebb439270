/*
 * Builds the crosstab's properties in its constructor and keeps four layout values in plain
 * fields. Given a property key, toPrimitive copies VerticalLayout, BoundaryValue, RowTotalOnTop or
 * ColumnTotalOnLeft into its field and passes every other key to the parent. getVerticalLayout
 * answers from those fields, or, when VerticalLayout is driven by a formula or field, evaluates it
 * against a result, with the stored value as the fallback.
 */
package jet.report;

import java.awt.Color;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import guitools.toolkit.Unit;

/**
 * A crosstab: its children are the header fields of the rows and columns, the aggregate fields
 * with their JetRptCTAggInfo, and the labels; the crosstab logic lays them out in a grid.
 *
 * The layout values the engine reads are copied into runtime fields by toPrimitive.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {

	public JetBoolean hasborder;
	public JetColor borderColor;
	public JetBoolean verticalLayout;
	public JetNumber boundaryValue;
	public JetBoolean rowTotalOnTop;
	public JetBoolean columnTotalOnLeft;
	public JetBoolean repeatRowHeader;
	public JetBoolean avoidOrphanHeader;
	public JetBoolean repeatAgg;
	public JetBoolean isOutSideAggTitle;
	public JetBoolean isTableStyle;
	public JetUnitNumber hGap;
	public JetUnitNumber vGap;
	public JetString styleFile;
	public JetBoolean styleInherit;
	public JetVector styleList;
	public JetBoolean cache;
	public JetBoolean suppressEmpty;
	public JetNumber itemsPerRowBlock;
	public JetNumber itemsPerColBlock;
	public JetNumber currentRowBlockIndex;
	public JetNumber currentColBlockIndex;

	//runtime values
	public boolean bNVerticalLayout = true;
	/**
	 * True when VerticalLayout is driven by another object, whose name cFVerticalLayout then
	 * holds.
	 */
	public boolean bFVerticalLayout = false;
	public String cFVerticalLayout;
	/**
	 * Starts at -1, the same as the BoundaryValue default.
	 */
	public int iNBoundaryValue = -1;
	public boolean bNRowTotalOnTop = false;
	public boolean bNColumnTotalOnLeft = false;

	public JetRptCTCrossTab() {
		super();
		setObjectType(34);
		// Runs after super(), so the inherited style property it edits already exists.
		initProperties();
	}

	private void initProperties() {
		hasborder = new JetBoolean(this, "Hasborder", true);
		borderColor = new JetColor(this, "BorderColor", Color.black);
		// The names given here are the keys toPrimitive compares, so renaming one of the four
		// layout properties stops its value from being copied.
		verticalLayout = new JetBoolean(this, "VerticalLayout", true);
		boundaryValue = new JetNumber(this, "BoundaryValue", -1);
		rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
		columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
		repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
		avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);
		repeatAgg = new JetBoolean(this, "repeatAgg", false);
		isOutSideAggTitle = new JetBoolean(this, "isOutsideAggTitle", false);
		isTableStyle = new JetBoolean(this, "isTableStyle", false);
		hGap = new JetUnitNumber(this, "HorizontalGap", Unit.GRID);
		vGap = new JetUnitNumber(this, "VerticalGap", Unit.GRID);
		styleFile = new JetString(this, "StyleFile");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleList = new JetVector(this, "StyleList");
		cache = new JetBoolean(this, "Cache", true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		itemsPerRowBlock = new JetNumber(this, "itemsPerRowBlock", -1);
		itemsPerColBlock = new JetNumber(this, "itemsPerColBlock", -1);
		currentRowBlockIndex = new JetNumber(this, "currentRowBlockIndex", 0);
		currentColBlockIndex = new JetNumber(this, "currentColBlockIndex", 0);

		// StyleFile is the only property here marked as not changeable by other objects.
		styleFile.setCanChangeByOthers(false);

		// the crosstab style is the default and stays first in the style list
		style.setDefault(CTCROSSTAB_STL);
		// A missing list is replaced by one holding only the crosstab style; an existing list gets
		// it inserted at index 0 unless it is already present, in which case it keeps its current
		// place.
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(CTCROSSTAB_STL);
			style.setList(list);
		} else if (!style.getList().contains(CTCROSSTAB_STL)) {
			style.getList().insertElementAt(CTCROSSTAB_STL, 0);
		}
	}

	/**
	 * Copies the value of a layout property into its runtime field.
	 */
	public void toPrimitive(String key) {
		// currentColBlockIndex is the last property initProperties makes, so a null here means the
		// properties are not finished and every key goes to the parent.
		if (currentColBlockIndex == null) {
			// the properties are not made yet
			super.toPrimitive(key);
			return;
		}
		if ("VerticalLayout".equals(key)) {
			bNVerticalLayout = verticalLayout.get();
			// The cast takes the driving object as a name; null means the value was set directly,
			// and bFVerticalLayout becomes false.
			cFVerticalLayout = (String) verticalLayout.getChangeByObject();
			bFVerticalLayout = cFVerticalLayout != null;
		} else if ("BoundaryValue".equals(key))
			iNBoundaryValue = boundaryValue.get();
		else if ("RowTotalOnTop".equals(key))
			bNRowTotalOnTop = rowTotalOnTop.get();
		else if ("ColumnTotalOnLeft".equals(key))
			bNColumnTotalOnLeft = columnTotalOnLeft.get();
		else
			super.toPrimitive(key);
	}

	/**
	 * The layout direction; a formula or field that drives VerticalLayout is read from the result.
	 */
	public boolean getVerticalLayout(JRObjectResult context) {
		// Without a driver the context is never read, so it may be null then.
		if (!bFVerticalLayout)
			return bNVerticalLayout;
		// The stored value is what getBoolean falls back to.
		return context.getBoolean(cFVerticalLayout, bNVerticalLayout);
	}

	/**
	 * Same as the other overload, except the driving formula or field is evaluated for the given
	 * record.
	 */
	public boolean getVerticalLayout(JRObjectResult context, Record record) {
		if (!bFVerticalLayout)
			return bNVerticalLayout;
		return context.getBoolean(cFVerticalLayout, record, bNVerticalLayout);
	}

	/**
	 * Fixed and untranslated, unlike getPrefix, which is looked up in the message resources.
	 */
	public String getInstancePrefix() {
		return "CrossTab";
	}

	public String getPrefix() {
		return JResource.getMessage("CrossTab");
	}
}
