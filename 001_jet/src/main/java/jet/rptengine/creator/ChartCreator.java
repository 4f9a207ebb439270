/*
 * Builds the runtime chart result for one chart template during report layout. init chooses the
 * data source: when the engine can run the chart's own query it fetches a group, passing along a
 * sublink container built from the first sublink child if there is one. Otherwise it reuses the
 * engine's current group or the parent manager's group tree, and inside a section or table cell it
 * turns off value fetching. doLayout then checks the space left and builds the DSChartPlatform.
 * When values are fetched, it fills the category/series/value cube from currentGroup, runs
 * page-level formulas on a formula record and copies component field values. currentGroup,
 * activeRecord and formulaRecord carry state between these steps, so init has to run before
 * doLayout.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSSubStream;
import jet.datastream.JRVisiableResult;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableCell;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.CharBinaryFormat;

/**
 * Creator for one chart platform; the flow manager made in the constructor places the chart
 * itself, while layoutManagerRef is the parent manager handed to init.
 */
public class ChartCreator extends ContainerCreator
{

	JetRptChartPlatform chartTemplate;
	/**
	 * Parent layout manager from init; its current record supplies layout-level component values.
	 */
	LayoutManager layoutManagerRef;
	/**
	 * Record values are read from: taken from the parent manager in init, replaced in doLayout by
	 * a record on the group's first available record, then by formulaRecord.
	 */
	JRecord activeRecord;
	/**
	 * True when the engine can run a query for this chart itself; set in init.
	 */
	boolean fetchData = false;
	/**
	 * Turned off when a chart without its own query sits in a section, section object or table
	 * cell; doLayout then builds the platform and children with no data.
	 */
	private boolean fetchValues = true;
	/**
	 * Record that page-level formulas write into; it is activeRecord itself when no page formulas
	 * exist.
	 */
	private JRecord formulaRecord;
	// the group the chart is calculated on, so that the formulas can get
	// the related record indexes
	Group currentGroup = null;

	/**
	 * Formula object for the chart template; system variables and page formulas are set on it
	 * under its lock.
	 */
	JavaFormula javaFormula = null;

	// whether to skip laying out the chart
	private boolean skipLayout = false;

	/**
	 * Keeps the template both in the base container and in the chart-specific field, and gives the
	 * chart its own flow manager whose space manager supplies the chart's x and y.
	 */
	public ChartCreator(JetRptChartPlatform chartReferenceTemplate, ExecuteEnv env)
	{
		super(chartReferenceTemplate);
		chartTemplate = chartReferenceTemplate;
		this.env = env;
		layoutManager = new BasicFlowLayoutManager();
	}

	/**
	 * Sets fetchData, currentGroup, fetchValues and skipLayout for doLayout. Only the first
	 * JetRptSubLink child builds a sublink container; with none, fetchGroup passes a null
	 * container.
	 */
	@Override
	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException
	{
		activeRecord = layoutManager.getCurrentRecord();
		layoutManagerRef = layoutManager;
		fetchData = env.engine.canGetQueryForSelf(chartTemplate);
		// The TOC node is created here and filled in doLayout once the chart result exists.
		env.createTOCNode(layoutManagerRef, this.layoutManager, chartTemplate);
		if (!fetchData)
		{
			JRObjectTemplate parent = (JRObjectTemplate) chartTemplate.getParent();
			if (isContainerObject(parent))
			{
				// Reuses the group the engine is currently on instead of fetching, and doLayout
				// adds no values.
				currentGroup = env.engine.getCurrentGroup();
				fetchValues = false;
			}
			else
			{
				currentGroup = layoutManagerRef.getGroupTree();
			}
		}
		else
		{
			// A chart denied by CLS fetches no group; skipLayout makes doLayout return null.
			if (!env.isDenyByCLS(chartTemplate, chartTemplate))
			{
				Vector children = chartTemplate.getChildren();
				int size = children.size();
				JSubLinkContainer container = null;
				for (int i = 0; i < size; i++)
				{
					Object curObj = children.get(i);
					if (curObj instanceof JetRptSubLink)
					{
						JetRptSubLink jrs = (JetRptSubLink) curObj;
						container = new JSubLinkContainer(chartTemplate);
						container.initialSubLinks(env.engine, jrs, activeRecord);
						break;
					}
				}
				currentGroup = this.fetchGroup(container);
			}
			else
			{
				// the chart is denied, skip its layout
				skipLayout = true;
			}
		}
	}

	/**
	 * Returns null with stateCode 0 for a denied chart, null with stateCode 3 when the chart does
	 * not fit the container but fits a fresh page, otherwise the filled platform with stateCode 0.
	 */
	@Override
	public JRVisiableResult doLayout(boolean reLayout) throws JRScheduleException, DSException, JRStopEngineException
	{
		JRLog.indent("new DSChartPlatform");

		if (this.skipLayout)
		{
			stateCode = 0;
			return null;
		}

		// determine whether to layout chart
		int iNHeight = chartTemplate.iNHeight; // the height needed by the chart
		int pageHeight = env.engine.communicator.getCurPage().getAvailableHeight();
		// Example: a chart 300 high with 200 left in the container and 700 available on the page
		// gives state 3; at 800 high the page check fails and the chart is laid out here anyway.
		if (iNHeight > layoutManager.spaceManager.getContainerHeight() && iNHeight < pageHeight)
		{
			stateCode = 3;
			return null;
		}
		
		DSChartPlatform chartPlatform = new DSChartPlatform();
		chartPlatform.setTemplate(chartTemplate);
		chartPlatform.setTemplateIndex((short) chartTemplate.getTemplateIndex());

		chartPlatform.setCategoryAndSeriesDisplayName(chartTemplate.getCategoryAndSeriesDisplayName());
		
		RunTimeTools.checkCategoryAndSeries(env.engine.getParameters(), chartPlatform);
				
		// advance the chart property definition
		ChartDefinition chartDefinition = chartTemplate.getChartDefinition();
		RunTimeTools.CheckQualifyValueNames(chartDefinition, chartPlatform);
		Vector children = chartTemplate.getChildren();
		int size = children.size();
		if (fetchValues)
		{
			// Order matters: the loader is initialised, the cube is filled from the whole group, a
			// record is put on the group's first available record, formulas run on it, and only
			// then does activeRecord become formulaRecord so component values see formula results.
			chartPlatform.getDataLoader().init();

			fillChartData(chartPlatform);
			activeRecord = currentGroup.getDbBuffer().createRecord();
			currentGroup.peekFirstAvailRecord(activeRecord);
			activeRecord.refresh(false);
			
			javaFormula = env.engine.getJavaFormula(chartTemplate); 
			initFormulas();
			
			activeRecord = formulaRecord;
			addChartComponentValues(chartPlatform, chartTemplate);
		}
		for (int i = 0; i < size; i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JRObjectTemplate)
			{
				DSChartPlatformChild chartPlatformChild = new DSChartPlatformChild();
				JRObjectTemplate template = (JRObjectTemplate) obj;
				chartPlatformChild.setTemplate(template);
				chartPlatformChild.setTemplateIndex((short) ((JRObjectTemplate) children.elementAt(i)).getTemplateIndex());
				// Child values are read from activeRecord, which by this point is formulaRecord.
				if (fetchValues)
					addComponentValues(chartPlatform, template);
				chartPlatform.add(chartPlatformChild);
			}
		}
		chartPlatform.setWidth(chartTemplate.iNWidth);
		chartPlatform.setHeight(chartTemplate.iNHeight);
		chartPlatform.setX(layoutManager.spaceManager.getX());
		chartPlatform.setY(layoutManager.spaceManager.getY());
		stateCode = 0;
		JRLog.deIndent("return DSChartPlatform");
		// fill in the TOC node created in init with the chart and the current record
		env.setTOCNodeInfo(this.layoutManager, chartPlatform, activeRecord);
		return chartPlatform;
	}

	/**
	 * Adds each field named in the child's properties as a component-level value taken from
	 * activeRecord, skipping names that are report parameters.
	 */
	private void addComponentValues(JRVisiableResult result, JRObjectTemplate template)
	{
		ArrayList fields = RunTimeTools.parseComponentProperty(template, env);
		int size = fields.size();
		String field = null;
		for (int i = 0; i < size; i++)
		{
			field = (String) fields.get(i);
			if (!RunTimeTools.checkParameterName(env.engine, field))
				result.addCompLevelValue(field , activeRecord.getCell(field));
		}
	}
	
	/**
	 * Index 0 of the parsed lists holds layout-level fields, read from the parent manager's
	 * current record; index 1 holds record-level fields, read from activeRecord. Parameter names
	 * are skipped in both.
	 */
	private void addChartComponentValues(JRVisiableResult result, JRObjectTemplate template)
	{
		ArrayList[] lists = RunTimeTools.parseChartComponentProperty(template, env);
		ArrayList layoutLevelFields = lists[0];
		ArrayList recordLevelFields = lists[1];
		int size = layoutLevelFields.size();
		String field = null;
		for (int i = 0; i < size; i++)
		{
			field = (String) layoutLevelFields.get(i);
			if (!RunTimeTools.checkParameterName(env.engine, field))
				result.addCompLevelValue(field,layoutManagerRef.getCurrentRecord().getCell(field));
		}
		size = recordLevelFields.size();
		for (int i = 0; i < size; i++)
		{
			field = (String) recordLevelFields.get(i);
			if (!RunTimeTools.checkParameterName(env.engine, field))
				result.addCompLevelValue(field , activeRecord.getCell(field));
		}
	}
	/**
	 * True for a section, section object or table cell parent.
	 */
	private boolean isContainerObject(JetObject parent)
	{
		if (parent instanceof JetRptSectionObject || parent instanceof JetRptTableCell || parent instanceof JetRptSection)
			return true;
		else
			return false;
	}

	/**
	 * Fetches the chart's own data group through the engine; the last argument is true only when
	 * no sublink container was built.
	 */
	private Group fetchGroup(JSubLinkContainer tmpChainer) throws JRScheduleException, JRStopEngineException
	{

		Group topGroup = null;
		topGroup = env.engine.fetch(chartTemplate, false, tmpChainer, false, (tmpChainer == null));
		return topGroup;
	}

	/**
	 * Builds a cube indexed by value field, then series, then category. Values are first gathered
	 * in innerValues by series then category, each entry a list with one value per value field.
	 * Then category and series names are sorted through the loader and the cube is rebuilt in that
	 * order.
	 */
	private void fillChartData(DSChartPlatform chartPlatform)
	{

		// Waits until the group holds all its records, since the code below walks every record or
		// subgroup.
		currentGroup.waitWholeReady();
		
		// load data
		JDbBufferCursor currentBuffer = currentGroup.getDbBuffer();
		JRecord record = null;
		try
		{
			record = currentBuffer.createRecord();
		}
		catch (DSException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}
		List serieses = new ArrayList();
		List categories = new ArrayList();
		// InnerValues for storing values.
		// innerValues store in the order of the serieses.
		List innerValues = new ArrayList();
		DSChartDataLoader loader = chartPlatform.getDataLoader();
		ChartDefinition chartDef = loader.getChartDefinition();
		List chartCategories = new ArrayList();
		// Null when the definition has no series, which selects the category-only branches below.
		List chartSeries = chartDef.getSeries() == null ? null : new ArrayList();
		List realResult = new ArrayList(); // the real result cube.
		String[] valueFields = null;
		// RuntimeValue lists the value field names; each one becomes an outer entry of the cube.
		Vector valueFieldsVector = (Vector) chartPlatform.getPropertyByName("RuntimeValue").getNormalObject();
		if (valueFieldsVector != null && valueFieldsVector.size() > 0)
		{
			valueFields = new String[valueFieldsVector.size()];
			for (int i = 0; i < valueFieldsVector.size(); i++)
			{
				valueFields[i] = (String) valueFieldsVector.get(i);
			}

		}
		// convert to 3-dimensions model.
		if (chartSeries == null)
		{
			// implement single category or detail
			if ((Object) chartDef.getCategory() == null)
			{
				// no category defined. make single chart.
				chartCategories.add("Report");
				currentGroup.peekFirstAvailRecord(record);
				record.refresh(false);
				for (int i = 0; i < valueFields.length; i++)
				{
					List series = new ArrayList();
					List data = new ArrayList();
					data.add(DSChartDataLoader.getChartData(copyCellValue(valueFields[i], record)));
					series.add(data);
					realResult.add(series);
				}
				chartPlatform.setCategories(chartCategories);
				chartPlatform.setDataCube(realResult);
				chartPlatform.setDataReady(true);

				return;

			}
			else
			{
				// implement single category chart.
				// No series. they can be defined in the category but
				// not use them.
				if (chartDef.isDetail())
				{
					// Detail chart: one category per group record, named by the first
					// RuntimeCategory entry or its alias, upper-cased before the cell lookup.
					Vector textCategories = (Vector) chartPlatform.getPropertyByName("RuntimeCategory").getNormalObject();
					chartDef.getCategory();
					if (chartPlatform.hasAliasName())
					{
						textCategories = chartPlatform.getAliasCategory();
					}

					String categoryName = (textCategories != null && textCategories.size() > 0 ? ((String) textCategories.elementAt(0)).toUpperCase() : "");
					if (record.indexOfCell(categoryName) != -1)
					{
						int[] recordList = currentGroup.allRecords();
						List series = new ArrayList();
						innerValues.add(series);
						for (int i = 0; i < recordList.length; i++)
						{
							record.setPosition(recordList[i]);
							record.refresh(true);
							categories.add(record.getCell(categoryName).clone());
							series.add(collectCellValues(valueFields, record));
						}
					}
					else
					{
						// When the category column is missing, each buffer row gets a null
						// category, and values are collected from the record without moving it.
						int iRecordSize = 0;
						try
						{
							iRecordSize = currentBuffer.size();
						}
						catch (DSException e)
						{
							e.printStackTrace();
						}
						for (int i = 0; i < iRecordSize; i++)
						{
							categories.add(null);
						}

						List series = new ArrayList();
						innerValues.add(series);
						for (int i = 0; i < iRecordSize; i++)
						{
							series.add(collectCellValues(valueFields, record));
						}
					}
				}
				else
				{
					// group. implement group.
					Vector categoryGroups = currentGroup.getAvailSubgroups();
					if (categoryGroups != null)
					{
						List series = new ArrayList();
						innerValues.add(series);
						for (int i = 0; i < categoryGroups.size(); i++)
						{
							Group cg = (Group) categoryGroups.get(i);
							if (i == 0)
							//记录场 value的分类
								chartPlatform.setCatSpecF(cg.getGroupModel().specFuncName);
							categories.add(cg.getGroupName());
							cg.peekFirstAvailRecord(record);
							record.refresh(false);
							series.add(collectCellValues(valueFields, record));
						}
					}
				}
			}

		}
		else
		{
			// implement multiple categories and series.
			Vector groups = currentGroup.getAvailSubgroups();
			int defaultValuesIndex = -1;
			for (int i = 0; i < groups.size(); i++)
			{
				Group curGroup = (Group) groups.get(i);
				serieses.add(curGroup.getGroupName());
				if (i == 0)//记录series value的分类
					chartPlatform.setSeriSpecF(curGroup.getGroupModel().specFuncName);
				Vector categoryGroups = curGroup.getAvailSubgroups();
				for (int j = 0; j < categoryGroups.size(); j++)
				{
					Group cg = (Group) categoryGroups.get(j);
					if (j == 0)
					// To get catSpecF from categoryGroups
						chartPlatform.setCatSpecF(cg.getGroupModel().specFuncName);
					DbValue categoryName = cg.getGroupName();
					int categoryIndex = -1;
					try
					{
						categoryIndex = categories.indexOf(categoryName);
					}
					catch (ClassCastException cce)
					{
						categoryIndex = -1;
						defaultValuesIndex = categories.size();
					}
					if (categoryIndex == -1)
						categories.add(categoryName);
				}
			}
			for (int s = 0; s < groups.size(); s++)
			{
				Group cg = (Group) groups.get(s);
				Vector valuesOfEachSeries = new Vector();
				// Slots for categories a series lacks stay null. Example: categories X, Y, Z and a
				// series holding only Y give [null, values of Y, null].
				valuesOfEachSeries.setSize(categories.size());
				innerValues.add(valuesOfEachSeries);
				Vector categoryGroups = cg.getAvailSubgroups();
				for (int k = 0; k < categoryGroups.size(); k++)
				{
					Group catGroup = (Group) categoryGroups.get(k);
					DbValue categoryName = catGroup.getGroupName();
					catGroup.peekFirstAvailRecord(record);
					record.refresh(false);
					int values_index = -1;
					try
					{
						values_index = categories.indexOf(categoryName);
					}
					catch (ClassCastException cce)
					{
						values_index = defaultValuesIndex;
					}
					valuesOfEachSeries.setElementAt(collectCellValues(valueFields, record), values_index);
				}
			}
		}
		// two cube -- innerValues and realResult

		// get properties
		int propCategorySort = ((Number) chartPlatform.getPropertyByName("SortCategory").getObject()).intValue();

		int propSeriesSort = ((Number) chartPlatform.getPropertyByName("SortSeries").getObject()).intValue();
		// sort
		int[] indexCate = loader.sort(categories, propCategorySort);
		int[] indexSeries = loader.sort(serieses, propSeriesSort);

		String chartGroupValueFormat = (String) chartPlatform.getPropertyByName("GroupValueFormat").getObject();
		String chartSeriesValueEncoding = ChartProprtyManage.getStringPropertyByName(chartPlatform,
				"SeriesValueEncoding");

		// apply to chart data
		DbValue category;
		Object str;
		DbValue serie;
		// DbChar category names are reformatted with GroupValueFormat, and DbChar series names
		// with SeriesValueEncoding, before conversion to chart data.
		for (int i = 0; i < categories.size(); i++)
		{
			category = (DbValue) categories.get(indexCate[i]);
			if (null != category && category instanceof DbChar)
			{
				category = format((DbChar) category, chartGroupValueFormat);
			}
			str = DSChartDataLoader.getChartData(category);
			chartCategories.add(str);
		}
		for (int i = 0; i < serieses.size(); i++)
		{
			serie = (DbValue) serieses.get(indexSeries[i]);
			if (null != serie && serie instanceof DbChar)
			{
				serie = format((DbChar) serie, chartSeriesValueEncoding);
			}
			str = DSChartDataLoader.getChartData(serie);
			chartSeries.add(str);
		}
		// With no series, one null series at index 0 lets the loop below read innerValues[0], the
		// single list the category-only branches built.
		if (serieses.size() == 0)
		{
			indexSeries = new int[1];
			indexSeries[0] = 0;
			serieses.add(null);
		}
		for (int s = 0; s < valueFields.length; s++)
		{
			List series = new ArrayList();
			realResult.add(series);
			for (int i = 0; i < serieses.size(); i++)
			{
				List data = new ArrayList();
				series.add(data);
				for (int j = 0; j < categories.size(); j++)
				{
					DbValue value;
					try
					{
						// getValue reads innerValues[series][category][field]; a null slot left
						// for a missing category throws NullPointerException, which becomes a null
						// value.
						value = getValue(innerValues, s, indexSeries[i], indexCate[j]);
					}
					catch (NullPointerException npe)
					{
						// # A series maybe doesn't contains some categories'
						// values.
						value = null;
					}
					data.add(DSChartDataLoader.getChartData(value));
				}
			}
		}
		chartPlatform.setCategories(chartCategories);
		chartPlatform.setSerieses(chartSeries);
		chartPlatform.setDataCube(realResult);
		chartPlatform.setDataReady(true);
	}

	public JRecord getActiveRecord()
	{
		return activeRecord;
	}

	public void setActiveRecord(JRecord record)
	{
		this.activeRecord = record;

	}

	/*
	 * Function: Create FormulaRecord
	 */

	private JRecord createFormulaRecord() throws DSException
	{
		// Returns activeRecord itself when there are no page-level formulas. Otherwise each
		// distinct formula name gets one column, with its column description renamed to that name;
		// later duplicates are ignored. The result is a RecordWithoutBuffer over activeRecord.
		FormulaQueue queue = env.engine.getFormulaQueue(chartTemplate);
		Vector pageFormulas = queue == null ? null : queue.getPageLevelFormular();

		Hashtable test = new Hashtable();
		DbColDesc[] colDesc = null;

		if (pageFormulas == null)
			return activeRecord;

		Vector vfm = new Vector();
		int iSize = pageFormulas.size();
		for (int i = 0; i < iSize; i++)
		{
			JetRptFormula jrf = (JetRptFormula) pageFormulas.elementAt(i);
			String formulaName = jrf.getName();
			if (null == (DbColDesc) test.get(formulaName))
			{
				vfm.addElement(jrf);
				DbColDesc dc = jrf.getColDesc();
				dc.setColName(formulaName);
				test.put(formulaName, dc);
			}
		}

		// Column order follows Hashtable key enumeration, not the order of the formulas.
		colDesc = new DbColDesc[test.size()];
		int index = 0;
		Enumeration e = test.keys();
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			DbColDesc dc = (DbColDesc) test.get(key);
			colDesc[index] = dc;
			index++;
		}

		return (new RecordWithoutBuffer(activeRecord, colDesc));
	}

	/**
	 * Sets formulaRecord, loads system variables into javaFormula, then runs page-level formulas
	 * once with group id 0; javaFormula must already be set, as doLayout does first.
	 */
	public void initFormulas() throws DSException, JRStopEngineException
	{
		formulaRecord = createFormulaRecord();
		initSystemFormulas();
		FormulaQueue formulaQueue = env.engine.getFormulaQueue(chartTemplate);
		if (formulaQueue != null)
		{
			Vector pageFormulas = formulaQueue.getPageLevelFormular();
			if (pageFormulas != null && pageFormulas.size() > 0 && formulaRecord != null)
			{
				execPageFormulas(0, false, pageFormulas);
			}
		}
	}

	/**
	 * Each system variable is set and then passed back through its setter. Fetch and modified
	 * date/time stay unset when those dates are null; print date/time come from data stream 0, and
	 * page number is fixed at 1.
	 */
	private final void initSystemFormulas() throws JRStopEngineException
	{
		// Init variables
		javaFormula.__sys__USERNAME().set(env.engine.getSystemVariable().getUserName());
		javaFormula.__sys__USERNAME(javaFormula.__sys__USERNAME());
		if (env.engine.getSystemVariable().getFetchDate() != null)
		{
			javaFormula.__sys__FETCHDATE().set(env.engine.getSystemVariable().getFetchDate().getTime());
			javaFormula.__sys__FETCHDATE(javaFormula.__sys__FETCHDATE());
			javaFormula.__sys__FETCHTIME().set(env.engine.getSystemVariable().getFetchDate().getTime());
			javaFormula.__sys__FETCHTIME(javaFormula.__sys__FETCHTIME());
		}
		if (env.engine.getSystemVariable().getModifiedDate() != null)
		{
			javaFormula.__sys__MODIFIEDDATE().set(env.engine.getSystemVariable().getModifiedDate().getTime());
			javaFormula.__sys__MODIFIEDDATE(javaFormula.__sys__MODIFIEDDATE());
			javaFormula.__sys__MODIFIEDTIME().set(env.engine.getSystemVariable().getModifiedDate().getTime());
			javaFormula.__sys__MODIFIEDTIME(javaFormula.__sys__MODIFIEDTIME());
		}

		DSSubStream dsStream = (DSSubStream) ((env.engine.getCommunicator()).getDataStream(0));
		javaFormula.__sys__PRINTDATE().set(dsStream.getPrintDate().getTime());
		javaFormula.__sys__PRINTDATE(javaFormula.__sys__PRINTDATE());
		javaFormula.__sys__PRINTTIME().set(dsStream.getPrintDate().getTime());
		javaFormula.__sys__PRINTTIME(javaFormula.__sys__PRINTTIME());
		javaFormula.__sys__PAGENUMBER().set(1L);
		javaFormula.__sys__PAGENUMBER(javaFormula.__sys__PAGENUMBER());
	}

	/**
	 * Runs the formulas while holding formulaRecord's lock and returns that record.
	 */
	JRecord execPageFormulas(int groupId, boolean bForward, List vPageLevelFormular)
	{
		synchronized (formulaRecord)
		{
			execFormulas(vPageLevelFormular, groupId);
		}
		return formulaRecord;
	}

	/**
	 * Points javaFormula at formulaRecord and sets the record number to the count of
	 * currentGroup's record indexes. Then runs each formula in list order, except those marked
	 * isNextPrev.
	 */
	private void execFormulas(List formulas, int groupId)
	{
		if (formulas != null)
		{
			int iSize = formulas.size();
			synchronized (javaFormula)
			{
				javaFormula.setEnvironment(formulaRecord);

				javaFormula.__sys__RECORDNUMBER().set(currentGroup.getRecordIndexs().size());
				javaFormula.__sys__RECORDNUMBER(javaFormula.__sys__RECORDNUMBER());
				for (int i = 0; i < iSize; i++)
				{
					JetRptFormula formula = (JetRptFormula) formulas.get(i);
					if (!formula.isNextPrev())
					{
						formula.exec(javaFormula);
					}
				}
			}
		}
	}

	/**
	 * Returns a clone of the named cell, or null when the record has no such column, so later
	 * moves of the shared record leave stored values intact.
	 */
	private DbValue copyCellValue(String lhs, JRecord record)
	{
		DbValue value = null;
		if (record.indexOfCell(lhs) != -1)
		{
			value = (DbValue) record.getCell(lhs).clone();
		}
		return value;
	}

	/**
	 * Takes value field names and returns one cloned value per name, in the same order, for the
	 * entry of one category.
	 */
	private List collectCellValues(String[] categories, JRecord record)
	{
		List categoryValues = new ArrayList();
		for (int c = 0; c < categories.length; c++)
		{
			categoryValues.add(copyCellValue(categories[c], record));
		}
		return categoryValues;
	}

	/**
	 * s selects the value field, sIndex the series and cIndex the category within innerValues.
	 */
	private DbValue getValue(List innerValues, int s, int sIndex, int cIndex)
	{
		List seriesValues = (List) innerValues.get(sIndex);
		List categoryValues = (List) seriesValues.get(cIndex);
		return (DbValue) categoryValues.get(s);
	}

	/*
	 * Function: Format value
	 */
	public static DbValue format(DbChar cell, String formatString)
	{
		// Builds a new DbChar from the cell's text as formatted by CharBinaryFormat.
		CharBinaryFormat jet_fmt = new CharBinaryFormat(formatString);
		return new DbChar(jet_fmt.format(cell.toString()));
	}

}
