/*
 * Adapts the base table layout for CSV output, which keeps only cell positions and spans. Color
 * registration, summary handling and chart positions become no-ops that return false, null or
 * nothing. Each template is laid out on its own, taking its column count and position table out of
 * the shared maps as it goes.
 */
package jet.export.excel.reLayout;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

public class CSVTableLayout extends BaseTableLayout
{

	@Override
	public void register(DSTableObject tableObject)
	{
		// The table goes to the base class only when isNoRegister is true for its template; any
		// other table is skipped.
		if (isNoRegister(tableObject.getTemplate()))
		{
			super.register(tableObject);
		}
	}

	@Override
	protected void registerTableCellColor(List allChildren)
	{
	}

	public Object[][] getTableObject(DSTableObject obj)
	{
		try
		{
			// A null ExcelInfo is passed, and a stop of the engine becomes a null result instead
			// of an exception.
			return getTableObject(obj, null);
		}
		catch (JRStopEngineException e)
		{
			return null;
		}
	}

	/**
	 * get the span of current object
	 */
	@Override
	protected int getObjSpan(int type, JRObjectResult obj, boolean isExcel2007)
	{
		int span = 1;
		if ((type & 0x100) == 0x100)
		{
			span = getFieldSp((DSField) obj, isExcel2007);
		}
		else if (type == 262178)
		{
			span = getParagraphSp((DSParagraph) obj, isExcel2007);
		}
		return span;
	}

	@Override
	protected void layout(DSTemplatible template)
	{
		// Templates listed in tableExpTable are skipped. For any other template the map entries
		// are removed, so a second call for the same template finds no column count or position
		// table.
		if (tableExpTable == null || !tableExpTable.containsKey(template))
		{
			Integer colCount = (Integer) tableCellColCountTable.remove(template);
			Hashtable psTable = (Hashtable) tableCellPsTable.remove(template);
			this.layoutTable(template, colCount, psTable);
		}
	}

	@Override
	protected boolean hasSummary(JRObjectResult childResult)
	{
		return false;
	}

	@Override
	protected void getSubRSum(JRObjectResult objResult)
	{
		return;
	}

	@Override
	protected int[] getChartIndex(JRObjectResult obj)
	{
		return null;
	}

	@Override
	protected boolean treatSubSummary(JRObjectResult obj, int type, int valType, int resultId) throws JRStopEngineException
	{
		return false;
	}

	@Override
	int getParagraphSp(DSParagraph obj, boolean isExcel2007)
	{
		int span = 1;
		List<JRObjectResult> children = obj.getChildren();
		if (children.size() == 1)
		{
			JRObjectResult child = children.get(0);
			if ((child.getObjectType() & 0x100) == 256)
			{
				// The span is the field's row index plus one when isExcel2007 is set, and its
				// column index plus one otherwise; for example, column index 4 gives span 5.
				if (isExcel2007)
					span = this.getRowIndex(child) + 1;
				else
					span = this.getColumnIndex(child) + 1;
			}
		}
		return span;
	}
}
