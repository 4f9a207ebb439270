/*
 * Lays out report tables for Excel output and collects every color the exported objects need into
 * the shared worksheet palette. It also builds chart info, filing each result under a position key
 * in maps that the caller supplies. registerColors sorts each exported object by its type bits and
 * recurses into containers and single-child paragraphs. setCurrentInfo must supply the chart maps
 * before any chart is met. All registered tables are laid out in one pass on the first layout
 * call, and every later call does nothing. Summary handling and chart positions are passed on to
 * the ExcelFormular, or read from the object's row and column properties.
 */
package jet.export.excel.reLayout;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.report.xls.GlobalWorksheet;
import jet.udos.JHyperLinkRslt;

public class ExcelTableLayout extends BaseTableLayout
{
	private ExcelFormular formular;

	private boolean defaultDocument;

	private boolean logError;

	/**
	 * Palette that collects colors through addColor; it is also handed to every ExcelChartWriter.
	 */
	private GlobalWorksheet worksheet;

	/**
	 * Decides which child objects are exported, and is passed on to chart writers.
	 */
	private ExcelCache excelCache;

	private String tempDir;

	//flag to mark whether the registered tables still need to be laid out
	private boolean pendingLayout = true;

	//id part of the chart layout key
	private int reportId;

	//chart layout key -> chart info of successfully created charts
	private Hashtable chartInfos;

	//chart layout key -> number of charts already found with that key
	private Hashtable chartKeyCounts;

	//chart layout key -> error image of charts that failed
	private Hashtable chartErrorImages;

	//current SubRpt Index
	private int subReportIndex;

	public ExcelTableLayout(ExcelFormular excelFormator, GlobalWorksheet worksheet, boolean isDefautDocument, String temDir, ExcelCache excelCache)
	{
		this.formular = excelFormator;
		this.worksheet = worksheet;
		this.defaultDocument = isDefautDocument;
		this.logError = JRLog.isError(2);
		this.tempDir = temDir;
		this.excelCache = excelCache;
	}

	@Override
	public Object[][] getTableObject(DSTableObject obj, ExcelInfo excelInfo) throws JRStopEngineException
	{
		return super.getTableObject(obj, excelInfo);
	}

	private void layoutAllTables()
	{
		if (tableCellPsTable != null)
		{
			// The position table is read with get rather than remove while its keys are
			// enumerated; the whole map is cleared and dropped only after the loop.
			Enumeration e = tableCellPsTable.keys();
			while (e.hasMoreElements())
			{
				Object t = e.nextElement();
				Integer colCount = (Integer) tableCellColCountTable.remove(t);
				Hashtable psTable = (Hashtable) tableCellPsTable.get(t);
				this.layoutTable(t, colCount, psTable);

			}
			tableCellPsTable.clear();
			// Nulling both maps makes any later call a no-op through the null check above.
			tableCellPsTable = null;
			tableCellColCountTable = null;
		}
	}

	public void setCurrentInfo(int reportId,
							   int subReportIndex,
							   Hashtable chartKeyCounts,
							   Hashtable chartErrorImages,
							   Hashtable chartInfos)
	{
		this.reportId = reportId;
		this.subReportIndex = subReportIndex;
		// These maps belong to the caller and are changed in place by getChartLayoutKey and
		// createChart, so counts and results carry over between calls that share them.
		this.chartKeyCounts = chartKeyCounts;
		this.chartErrorImages = chartErrorImages;
		this.chartInfos = chartInfos;
	}

	@Override
	protected void registerTableCellColor(List allChildren)
	{
		int size = 0;
		if (allChildren != null)
		{
			size = allChildren.size();
		}
		JRObjectResult tmpChild;
		for (int i = 0; i < size; i++)
		{
			tmpChild = (JRObjectResult) allChildren.get(i);
			if (shouldExport(tmpChild))
			{
				registerColors(tmpChild);
			}
		}
	}

	private void appendChildren(DSContainer obj)
	{
		List<JRObjectResult> children = obj.getChildren();
		JRObjectResult child;
		for (int i = 0; i < children.size(); i++)
		{
			child = children.get(i);
			if (shouldExport(child))
			{
				registerColors(child);
			}
		}
	}

	private boolean shouldExport(JRObjectResult child)
	{
		return excelCache.isExport(child);
	}

	private void registerColors(JRObjectResult child)
	{
		int type = child.getObjectType();
		// The container bit is tested first, so a type that also has another bit set is treated as
		// a container.
		if ((type & 0x20) == 0x20)
		{
			if (type == 262178)
			{
				List<JRObjectResult> children = ((DSParagraph) child).getChildren();
				if (children.size() == 1)
				{
					// A paragraph with one child takes that child's colors, a paragraph with no
					// children adds nothing, and only a paragraph with several children adds its
					// own colors.
					registerColors(children.get(0));
				}
				else if (children.size() == 0)
				{
					//empty paragraph: nothing to register
				}
				else
				{
					registerParagraphColors((DSParagraph) child);
				}
			}
			else
			{
				// appendChildren calls back into registerColors for each exported child, so nested
				// containers are walked to any depth.
				appendChildren((DSContainer) child);
			}
		}
		else if ((type & 0x40) == 0x40)
		{
			if (71 == type)
			{
				createChart((DSChartPlatform) child);
			}
		}
		else if ((type & 0x80) == 0x80)
		{
			if (type == 129)
			{
				registerPictureColors((DSPicture) child);
			}
		}
		else if ((type & 0x100) == 0x100 && ((DSField) child).getStartLine() != -1)
		{
			registerFieldColors((DSField) child);
		}
		else if (type == 4096)
		{
			registerHyperLinkColors((JRVisiableResult) child);
		}
		else
		{
			if (JRLog.isAd()) JRLog.print("Now, Can not treat this object : " + child + " type is : " + type + " When export to excel");
		}
	}

	private void registerParagraphColors(DSParagraph child)
	{
		int[] colors = getParagraphColors(child);
		for (int i = 0; i < 3; i++)
		{
			if (colors[i] != -1)
				worksheet.addColor(colors[i]);
		}
	}

	private int[] getParagraphColors(DSParagraph pra)
	{
		// The foreground is fixed to black and slot 2 stays -1, so at most foreground and
		// background are added.
		int[] colors = new int[]{-1, -1, -1};
		Color fcc = Color.black;
		int fc, bc;
		Color bcc = getColorProperty(pra, "Background");
		fc = colorToRgb(fcc);
		if (bcc != null)
		{
			bc = colorToRgb(bcc);
			colors[1] = bc;
		}
		colors[0] = fc;
		return colors;
	}

	private void registerHyperLinkColors(JRVisiableResult child)
	{
		if (child instanceof JHyperLinkRslt)
		{
			Image image = (Image) child.getPropertyByName("displayImage").getObject();
			if (image == null)
			{
				Color fc = (Color) child.getPropertyByName("foreground").getObject();
				Color bc = (Color) child.getPropertyByName("background").getObject();
				// The foreground is always added, the background only when it is set; a hyperlink
				// that shows an image, or a result that is not a JHyperLinkRslt, adds 255 instead.
				int c = colorToRgb(fc);
				worksheet.addColor(c);
				if (bc != null)
				{
					c = colorToRgb(bc);
					worksheet.addColor(c);
				}
			}
			else
			{
				worksheet.addColor(255);
			}
		}
		else
		{
			worksheet.addColor(255);
		}
	}

	private void registerFieldColors(DSField child)
	{
		int[] colors = new int[3];
		colors = getFieldColors(child);
		// Foreground and border are always added; the background is left out when getFieldColors
		// marked it -1.
		worksheet.addColor(colors[0]);
		if (colors[1] != -1)
		{
			worksheet.addColor(colors[1]);
		}
		worksheet.addColor(colors[2]);
	}

	private int[] getFieldColors(DSField field)
	{
		int[] colors = new int[]{-1, -1, -1};
		Color fcc, bcc;
		int fc, bc, bc1;
		fcc = getColorProperty(field, "Foreground");
		bcc = getColorProperty(field, "Background");
		Color bcc1 = getColorProperty(field, "BorderColor");
		fc = colorToRgb(fcc);
		if (bcc != null)
			bc = colorToRgb(bcc);
		else
			bc = -1;
		bc1 = colorToRgb(bcc1);
		colors[0] = fc;
		colors[1] = bc;
		colors[2] = bc1;
		return colors;

	}

	/**
	 * register the border color of a picture object
	 *
	 * @param dsPicture
	 */
	private void registerPictureColors(DSPicture dsPicture)
	{
		int c = -1;
		Color bcc1 = getColorProperty(dsPicture, "BorderColor");
		if (bcc1 != null)
		{
			c = colorToRgb(bcc1);
		}
		if (c != -1)
		{
			worksheet.addColor(c);
		}
	}

	private Color getColorProperty(JRObjectResult obj, String property)
	{
		return CCUtil.getColorPropertyByName(obj, property);
	}

	private int colorToRgb(Color c)
	{
		// Drops the alpha byte: for example, Color(255, 0, 0) has getRGB 0xFFFF0000 and becomes
		// 0xFF0000, and black becomes 0.
		return c.getRGB() & 0xFFFFFF;
	}

	/**
	 * treat chart object
	 */
	private void createChart(DSChartPlatform child)
	{
		ExcelChartWriter excelChartCreator = new ExcelChartWriter(worksheet, tempDir, excelCache);
		// The key is made before the chart info is created, so its count is kept even when the
		// chart fails.
		String chartLayoutKey = getChartLayoutKey(child);
		excelChartCreator.createChartInfo(child);
		if (excelChartCreator.isError())
		{
			// A failed chart is stored only in chartErrorImages and a successful one only in
			// chartInfos, both under the same key.
			chartErrorImages.put(chartLayoutKey, excelChartCreator.getErrorImage());
		}
		else
		{
			chartInfos.put(chartLayoutKey, excelChartCreator.getChartInfo());
		}

	}

	private String getChartLayoutKey(DSChartPlatform child)
	{
		int x = getIntProperty(child, "X");
		int y = getIntProperty(child, "Y");
		StringBuilder layoutChartKey = new StringBuilder();
		// The key has the form template index*report id*x*y$sub-report index, for example
		// "3*1*10*20$0" for template 3, report 1, position 10/20 and sub-report 0.
		layoutChartKey.append(child.getTemplateIndex())
				.append('*')
				.append(reportId)
				.append('*')
				.append(x)
				.append('*')
				.append(y)
				.append('$')
				.append(subReportIndex);
		// several charts at the same position get a running suffix
		Integer count;
		// The map holds the last suffix used: the first chart with a key stores 0 and returns
		// "..._0", the second stores 1 and returns "..._1".
		if ((count = (Integer) chartKeyCounts.get(layoutChartKey.toString())) != null)
		{
			int t = count.intValue();
			t++;
			chartKeyCounts.put(layoutChartKey.toString(), new Integer(t));
			layoutChartKey.append('_').append(t);
		}
		else
		{
			chartKeyCounts.put(layoutChartKey.toString(), new Integer(0));
			layoutChartKey.append('_').append(0);
		}
		return layoutChartKey.toString();
	}

	private int getIntProperty(JRObjectResult obj, String property)
	{
		return CCUtil.getIntPropertyByName(obj, property);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void free()
	{
	}

	@Override
	protected int getParagraphSp(DSParagraph obj, boolean isExcel2007)
	{
		int span = 1;
		List children = obj.getChildren();
		if (children.size() == 1)
		{
			JRObjectResult child = (JRObjectResult) children.get(0);
			int childType = child.getObjectType();
			if ((childType & 0x100) == 256)
			{
				// A single field child takes the field's own span, while a single picture or
				// type-71 child ends at index plus count.
				span = this.getFieldSp((DSField) child, isExcel2007);
			}
			else if ((childType & 0x80) == 128 || childType == 71)
			{
				if (isExcel2007)
					span = this.getRowIndex(child) + this.getRowNumber(child);
				else
					span = this.getColumnIndex(child) + this.getColumnNumber(child);
			}
		}
		return span;
	}

	/**
	 * get the span of current object
	 */
	@Override
	protected int getObjSpan(int type, JRObjectResult obj, boolean isExcel2007)
	{
		int span = 1;
		if ((type & 0x100) == 0x100)
			span = this.getFieldSp((DSField) obj, isExcel2007);
		else if ((type & 0x80) == 0x80 || type == 71)
		{
			if (isExcel2007)
				span = this.getRowIndex(obj) + this.getRowNumber(obj);
			else
				span = this.getColumnIndex(obj) + this.getColumnNumber(obj);
		}
		else if (type == 262178)
		{
			span = this.getParagraphSp((DSParagraph) obj, isExcel2007);
		}
		return span;
	}

	private int getRowNumber(JRObjectResult obj)
	{
		// shortValue keeps only the low 16 bits before the value is widened back to int;
		// getColumnNumber does the same.
		return ((Number) obj.getPropertyByName("RowNumber").getObject()).shortValue();
	}

	private int getColumnNumber(JRObjectResult child)
	{
		int t = ((Number) child.getPropertyByName("ColumnNumber").getObject()).shortValue();
		return t;
	}

	@Override
	protected void layout(DSTemplatible tpl)
	{
		//lay out all registered tables only once
		if (pendingLayout)
		{
			// The template argument is ignored, because the first call lays out every registered
			// table.
			layoutAllTables();
			pendingLayout = false;
		}
	}

	@Override
	protected boolean hasSummary(JRObjectResult childResult)
	{
		boolean ret = formular.hasSubSummary(childResult);
		return ret;
	}

	/**
	 * get the subRpt SummaryInfo of objResult
	 */
	@Override
	protected void getSubRSum(JRObjectResult objResult)
	{
		formular.getSubRSum(objResult);
	}

	@Override
	protected int[] getChartIndex(JRObjectResult obj)
	{
		// Order is column index, row index, column count, row count.
		int[] pos = new int[4];
		pos[0] = this.getColumnIndex(obj);
		pos[1] = this.getRowIndex(obj);
		pos[2] = this.getColumnNumber(obj);
		pos[3] = this.getRowNumber(obj);
		return pos;
	}

	@Override
	protected boolean treatSubSummary(JRObjectResult obj, int resultType, int valType, int resultId) throws JRStopEngineException
	{
		return formular.treatSubSummary(obj, resultType, valType, resultId);
	}
}
