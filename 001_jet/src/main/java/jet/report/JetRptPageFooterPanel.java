/*
 * Page footer panel that adds a SuppressInLastPage flag to the footer behaviour it inherits.
 * setEditable creates the flag property, and toPrimitive, setInt or setChangeBy copy its value
 * into primitive fields: a fixed boolean, a column name, and whether that column drives the value.
 * At run time getSuppressInLastPage reads these fields, returning the fixed value or evaluating
 * the column against a result, and writePrim writes them after the superclass primitives. Static
 * tables give property positions and editor groups; the code 103 identifies the flag in every
 * primitive path.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * JetRptPageFooterPanel display page footer.
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel
{

	public JetBoolean suppressInLastPage;
	/**
	 * Run-time copies of the flag: bN holds the fixed value, bF says whether a column drives it,
	 * and cF names that column.
	 */
	public boolean bNSuppressInLastPage = false;
	public boolean bFSuppressInLastPage = false;
	public String cFSuppressInLastPage;

	/**
	 * Set to 1 by the no-argument constructor and to 2 by the typed one; it is only read in
	 * setEditable.
	 */
	private short layoutVariant;
	private boolean primAdded = false;
	private Hashtable extraPrimProp = new Hashtable();
	/**
	 * Recognises the flag name by its code 103 in toPrimitive, setInt and setChangeBy; names not
	 * in this table go to the superclass.
	 */
	private static Hashtable primCodes = new Hashtable();
	static
	{
		primCodes.put("SuppressInLastPage", new Integer(103));
	}

	public JetRptPageFooterPanel()
	{
		super();

		// Counts the extra SuppressInLastPage primitive on top of the superclass ones.
		primProSize++;
		layoutVariant = 1;

		setObjectType(517);

		style.setDefault(PAGEFOOTERPANEL_STL);

		if (style.getList() == null)
		{
			Vector list = new Vector();

			list.add(PAGEFOOTERPANEL_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(PAGEFOOTERPANEL_STL))
				style.getList().insertElementAt(PAGEFOOTERPANEL_STL, 0);
		}
	}

	/**
	 * Same setup as the default constructor, except that the caller chooses the object type and
	 * layoutVariant becomes 2.
	 */
	public JetRptPageFooterPanel(int obItype)
	{
		super();

		setObjectType(obItype);

		primProSize++;
		layoutVariant = 2;

		style.setDefault(PAGEFOOTERPANEL_STL);

		if (style.getList() == null)
		{
			Vector list = new Vector();

			list.add(PAGEFOOTERPANEL_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(PAGEFOOTERPANEL_STL))
				style.getList().insertElementAt(PAGEFOOTERPANEL_STL, 0);
		}
	}

	/**
	 * On the first call, takes the table the superclass returns and adds SuppressInLastPage with
	 * code 103; later calls return that same table without asking the superclass again.
	 */
	public Hashtable getPrimProp()
	{
		if ( !primAdded )
		{
			primAdded = true;
			extraPrimProp = super.getPrimProp();
			extraPrimProp.put("SuppressInLastPage", new Integer(103));
		}
		return extraPrimProp;
	}

	public void setEditable()
	{
		super.setEditable();

		// The SuppressInLastPage property exists only after this call; until then toPrimitive does
		// nothing.
		initSuppressInLastPage();
		if ( layoutVariant == 1 )
		{
		}
	}

	public void toPrimitive(String fieldName)
	{
		// While suppressInLastPage is null the whole call is a no-op, even for field names the
		// superclass would handle.
		if ( suppressInLastPage != null )
		{
			String changeByValue = null;
			boolean valueChanged = false;
			int t = 0;

			Integer code = (Integer) primCodes.get(fieldName);
			if (code == null)
			{
				super.toPrimitive(fieldName);
				return;
			}
			int codevalue = code.intValue();
			switch (codevalue)
			{
				// For example, a value of true driven by column COL_A gives bN true, cF COL_A and
				// bF true, and COL_A is registered through addPrimByF; with no change-by column,
				// bF is false and nothing is registered.
				case 103 :
					this.bNSuppressInLastPage = this.suppressInLastPage.get();
					this.cFSuppressInLastPage = this.suppressInLastPage.getChangeByObject() == null ? null : (String) this.suppressInLastPage.getChangeByObject();
					this.bFSuppressInLastPage = this.cFSuppressInLastPage != null;
					changeByValue = this.bFSuppressInLastPage ? this.cFSuppressInLastPage : null;
					valueChanged = true;
					break;
			}
			if (changeByValue != null)
			{
				addPrimByF(changeByValue, codevalue );
			}
		}
	}

	public String getInstancePrefix()
	{
		return "PageFooterPanel";
	}

	public String getPrefix()
	{
		return JResource.getMessage("PageFooterPanel");
	}

	/**
	 * Returns the fixed value unless a column drives the flag; in that case the column is read
	 * from the result, with the fixed value passed as the fallback.
	 */
	public boolean getSuppressInLastPage(JRObjectResult result)
	{
		if (!this.bFSuppressInLastPage)
			return this.bNSuppressInLastPage;
		else
			return result.getBoolean(this.cFSuppressInLastPage, this.bNSuppressInLastPage);
	}

	/**
	 * Same rule as the other overload, but the column is evaluated against the given record.
	 */
	public boolean getSuppressInLastPage( JRObjectResult result, Record rec )
	{
		if (!this.bFSuppressInLastPage)
			return this.bNSuppressInLastPage;
		else
			return result.getBoolean(this.cFSuppressInLastPage, rec, this.bNSuppressInLastPage);
	}

	public void setInt(String valueName, int value, int preIndex)
	{
		Integer i = (Integer) primCodes.get(valueName);
		boolean needsuper = true;
		int codevalue = 0;

		if (i != null)
		{
			codevalue = i.intValue();
			needsuper = false;
		}
		else
		{
			super.setInt(valueName, value, preIndex);
		}
		switch (codevalue)
		{
			// Any non-zero value means true, so both 1 and 2 set bNSuppressInLastPage, and 0
			// clears it.
			case 103 :
				this.bNSuppressInLastPage = value != 0;
				needsuper = false;
				break;
		}
		if (needsuper) super.setInt(valueName, value, preIndex);
	}

	public void setChangeBy(String valueName, String columnName)
	{
		Integer i = (Integer) primCodes.get(valueName);
		boolean needsuper = true;
		int codevalue = 0;

		if (i != null)
		{
			codevalue = i.intValue();
			needsuper = false;
		}
		else
		{
			super.setChangeBy(valueName, columnName);
		}
		switch ( codevalue )
		{
			// Switches the flag to column-driven mode and registers the column with code 103
			// through addPrimByF below.
			case 103 :
				this.bFSuppressInLastPage = true;
				this.cFSuppressInLastPage = columnName;
				needsuper = false;
				break;
		}
		if (needsuper)
			super.setChangeBy(valueName, columnName);
		else
			addPrimByF(columnName, codevalue );
	}

	public short writePrim(short primCodeFrom, HashVector primValues, DataOutput out) throws IOException
	{
		// The superclass writes its primitives first and returns the next free code, so this flag
		// is numbered after them.
		primCodeFrom = super.writePrim(primCodeFrom, primValues, out);

		// Reuses a code already stored under this name; otherwise it takes the next code, so if
		// the superclass returns 40 the flag gets 40 and 41 is returned.
		Short code = (Short) primValues.get("SuppressInLastPage");
		if (code == null)
		{
			code = new Short(primCodeFrom++);
			primValues.put("SuppressInLastPage", code);
		}
		WriterTool.writePrimBool(code, this.bFSuppressInLastPage, this.bNSuppressInLastPage, this.cFSuppressInLastPage, out);
		return primCodeFrom;
	}

	/**
	 * A full fixed table of 78 names numbered 0 to 77 in listing order, not built from the
	 * superclass map; SuppressInLastPage is 16. Inserting a name renumbers every entry after it.
	 */
	private static final HashMap propIndexes = new HashMap(75);
	static
	{
		int i = 0;

		propIndexes.put("BranchIdx", new Integer(i++));
		propIndexes.put("border-bottom-width", new Integer(i++));

		propIndexes.put("RTFID", new Integer(i++));
		propIndexes.put("Suppressed", new Integer(i++));
		propIndexes.put("SuppressedIfNoRecords", new Integer(i++));

		propIndexes.put("ChildStyle", new Integer(i++));

		propIndexes.put("AnchorDispValue", new Integer(i++));
		propIndexes.put("padding-top", new Integer(i++));
		propIndexes.put("UDORenderName", new Integer(i++));

		propIndexes.put("ExportToXLS", new Integer(i++));
		propIndexes.put("padding-bottom", new Integer(i++));
		propIndexes.put("LeftLine", new Integer(i++));

		propIndexes.put("ExportToCSV", new Integer(i++));
		propIndexes.put("border-right-width", new Integer(i++));
		propIndexes.put("DisplayName", new Integer(i++));

		propIndexes.put("clear", new Integer(i++));
		propIndexes.put("SuppressInLastPage", new Integer(i++));
		propIndexes.put("margin-right", new Integer(i++));

		propIndexes.put("SuppressBlankSection", new Integer(i++));
		propIndexes.put("Width", new Integer(i++));
		propIndexes.put("Shadow", new Integer(i++));

		propIndexes.put("FillWholePage", new Integer(i++));
		propIndexes.put("Invisible", new Integer(i++));
		propIndexes.put("BorderColor", new Integer(i++));

		propIndexes.put("MergeToNextPanel", new Integer(i++));
		propIndexes.put("Background", new Integer(i++));
		propIndexes.put("padding-left", new Integer(i++));

		propIndexes.put("ObjectIndex", new Integer(i++));
		propIndexes.put("Underlay", new Integer(i++));
		propIndexes.put("TopLine", new Integer(i++));

		propIndexes.put("ShadowColor", new Integer(i++));
		propIndexes.put("Y", new Integer(i++));
		propIndexes.put("float", new Integer(i++));

		propIndexes.put("X", new Integer(i++));
		propIndexes.put("Alignment", new Integer(i++));
		propIndexes.put("padding-right", new Integer(i++));

		propIndexes.put("border-left-color", new Integer(i++));
		propIndexes.put("ShowBottomLine", new Integer(i++));
		propIndexes.put("border-top-color", new Integer(i++));

		propIndexes.put("margin-top", new Integer(i++));
		propIndexes.put("UDOName", new Integer(i++));
		propIndexes.put("z-order", new Integer(i++));

		propIndexes.put("BottomLine", new Integer(i++));
		propIndexes.put("TOCAnchor", new Integer(i++));
		propIndexes.put("refMode", new Integer(i++));

		propIndexes.put("CanCrossPage", new Integer(i++));
		propIndexes.put("margin-left", new Integer(i++));
		propIndexes.put("Height", new Integer(i++));

		propIndexes.put("BorderWidth", new Integer(i++));
		propIndexes.put("margin-bottom", new Integer(i++));
		propIndexes.put("Label", new Integer(i++));

		propIndexes.put("OnNewPage", new Integer(i++));
		propIndexes.put("position", new Integer(i++));
		propIndexes.put("border-left-width", new Integer(i++));

		propIndexes.put("border-bottom-color", new Integer(i++));
		propIndexes.put("Name_", new Integer(i++));
		propIndexes.put("border-top-width", new Integer(i++));

		propIndexes.put("ExternalCSSClassValue", new Integer(i++));
		propIndexes.put("UDOResultName", new Integer(i++));
		propIndexes.put("id", new Integer(i++));

		propIndexes.put("Style", new Integer(i++));
		propIndexes.put("RightLine", new Integer(i++));
		propIndexes.put("RecordLocation", new Integer(i++));

		propIndexes.put("WebStyleGroup", new Integer(i++));
		propIndexes.put("dataInherit", new Integer(i++));
		propIndexes.put("display", new Integer(i++));

		propIndexes.put("border-right-color", new Integer(i++));
		propIndexes.put("WebStyleName", new Integer(i++));
		propIndexes.put("ColumnIndex", new Integer(i++));

		propIndexes.put("RunTimeInstName", new Integer(i++));
		propIndexes.put("StyleName", new Integer(i++));
		propIndexes.put("dataSet", new Integer(i++));

		propIndexes.put("class", new Integer(i++));
		propIndexes.put("RowIndex", new Integer(i++));
		propIndexes.put("ExportToDHTML", new Integer(i++));

		propIndexes.put("Lang", new Integer(i++));
		propIndexes.put("ExternalStyle", new Integer(i++));
		propIndexes.put("ExternalID", new Integer(i++));
	}

	public HashMap getIndecialMap()
	{
		return propIndexes;
	}

	private void initSuppressInLastPage()
	{
		this.suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
		// The test is on the exact class, so subclasses of JetRptSectionPageFooter also have their
		// width locked.
		if (getClass() != JetRptSectionPageFooter.class)
			width.setEditFlag( 0 );// can't be edited
	}

	/*  HashVector store the name of prop ,belong to group. */
	private static final HashVector propGroups = new HashVector(5);
	static
	{
		String groupName = null;
		Vector pros = null;
		groupName = "Geometry";
		pros = new Vector(2);
		pros.add("Width");
		pros.add("Height");
		propGroups.put(groupName, pros);

		groupName = "Color";
		pros = new Vector(1);
		pros.add("Background");
		propGroups.put(groupName, pros);

		groupName = "CSS";
		pros = new Vector(2);
		pros.add("Style");
		pros.add("class");
		propGroups.put(groupName, pros);

		groupName = "Others";
		// SuppressInLastPage is listed under Others, which is how the flag reaches the property
		// editor.
		pros = new Vector(12);
		pros.add("ExportToDHTML");
		pros.add("Invisible");
		pros.add("Suppressed");
		pros.add("SuppressedIfNoRecords");
		pros.add("RecordLocation");
		pros.add("ExportToCSV");
		pros.add("ExportToXLS");
		pros.add("Underlay");
		pros.add("SuppressBlankSection");
		pros.add("ShowBottomLine");
		pros.add("SuppressInLastPage");
		propGroups.put(groupName, pros);

		groupName = "Border";
		pros = new Vector(6);
		pros.add("BorderWidth");
		pros.add("TopLine");
		pros.add("BottomLine");
		pros.add("LeftLine");
		pros.add("RightLine");
		pros.add("BorderColor");
		propGroups.put(groupName, pros);

		groupName = "Accessibility";
		pros = new Vector(4);
		pros.add("ExternalCSSClassValue");
		pros.add("ExternalID");
		pros.add("ExternalStyle");
		pros.add("Lang");
		propGroups.put(groupName, pros);
	}

	/**
	 * Returns null when the panel is not editable.
	 */
	public HashVector getPropGrpsDesc()
	{
		return this.bEditable ? propGroups : null;
	}

}
