/*
 * Routes report fields and charts through a singly linked chain of groups, each keyed by an
 * upper-cased name plus an optional qualifier, so data lands in the group whose key matches a
 * NmChart.GroupInfo. Field templates are registered first. checkDy then resolves queued dynamic
 * charts into base chart infos keyed by chart template, linking each source field template to the
 * charts it feeds. addField accumulates per-chart copies of those infos as values arrive,
 * refreshChartToReady turns a group's pending charts into ExcelChartInfo objects, and
 * getReadyWriteChart and getNotDyChart drain results from the whole chain.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.util.Propertiable;

final class ExcelGroup
{
	/**
	 * Builds chartKey, the upper-cased form that matches compares against: name "Region" with
	 * qualifier "top" gives "REGION TOP", and a null or empty qualifier leaves just "REGION". A
	 * null name leaves chartKey null.
	 */
	public ExcelGroup(String groupName, String groupQualifier, Communicator comm)
	{
		communicator = comm;
		this.groupName = groupName;
		this.groupQualifier = groupQualifier;
		templates = new ArrayList();
		if(this.groupName != null)
		{
			chartKey = groupName.toUpperCase();
			if(this.groupQualifier != null && this.groupQualifier.length() != 0)
				chartKey += " " + this.groupQualifier.toUpperCase();
		}
	}

	/**
	 * Rebuilds the incoming key as the name, plus a space and sp when sp is non-null, then
	 * compares ignoring case, so name "region" with sp "top" matches "REGION TOP". A nameless
	 * group matches only a GroupInfo whose name is null.
	 */
	private boolean matches(NmChart.GroupInfo gi)
	{
		String n = gi.getName();
		String g = gi.getSp();
		if(groupName == null)
		{
			if(n == null)
				return true;
			return false;
		}
		if(g != null)
			n += " " + g;
		if(chartKey.equalsIgnoreCase(n))
			return true;
		return false;
	}
	/**
	 * Walks the chain from this group and queues the chart in the first group that matches;
	 * returns false if none does, and the chart is not queued anywhere.
	 */
	public boolean addChart(DyChart.XlsChartInfo chartInfo, NmChart.GroupInfo gi)
	{
		if(matches(gi))
		{
			addPending(chartInfo);
			return true;
		}
		if(nextGroup != null)
			return nextGroup.addChart(chartInfo, gi);
		return false;
	}
	private void addPending(DyChart.XlsChartInfo chartInfo)
	{
		if(pendingCharts == null)
			pendingCharts = new ArrayList();
		pendingCharts.add(chartInfo);
	}
	/**
	 * Works in two passes: the first builds each pending chart's output from the field info
	 * accumulated for its template, the second removes those infos so the next run of the same
	 * group starts again from a fresh copy of the base info in addField.
	 */
	private void flushAdded()
	{
		if(pendingCharts != null)
		{
			List chartTemps = new ArrayList();
			for(int i = 0; i < pendingCharts.size(); i++)
			{
				DyChart.XlsChartInfo chartInfo = (DyChart.XlsChartInfo)pendingCharts.get(i);
				DSTemplatible temp = chartInfo.getChartTemp();
				chartTemps.add(temp);
				SumChartInfo info = (SumChartInfo)fieldInfoByTemplate.get(temp);
				ChartLocInfo locInfo = chartInfo.getLocInfo();
				// No values were gathered for this chart's template, so the chart is still handed
				// out, with null data, and an error is logged.
				if(info == null)
				{
					chartInfo.setChartData(null);
					readyCharts.add(chartInfo);
					if(logEnabled)JRLog.error(logModule, 2402327);
				}	
				else
				{
					info.setChartLoc(chartInfo.getSheetName(), locInfo.getLeft(), locInfo.getTop(),
										 locInfo.getRight(), locInfo.getBottom());
					readyCharts.add(toChartInfo(info, chartInfo));
				}	
			}
			for(int i = 0; i < chartTemps.size(); i++ )
			{
				Object obj = chartTemps.get(i);
				fieldInfoByTemplate.remove(obj);
			}
			pendingCharts.clear();
			pendingCharts = null;
		}
	}
	private ExcelChartInfo toChartInfo(BindFieldInfo info, BindChartInfo chartInfo)
	{
		return new BindFieldToChart().getChartInfo(info, chartInfo);
	}
	private ArrayList readyCharts = new ArrayList();
	/**
	 * Collects ready charts from the rest of the chain first, then appends this group's own, and
	 * each group empties its list so a chart is returned only once; returns null when no group has
	 * any.
	 */
	public List getReadyWriteChart()
	{
		List list = null;
		if(nextGroup != null)
		{
			List l = nextGroup.getReadyWriteChart();
			if(l != null)
			{
				list = new ArrayList();
				list.addAll(l);
			}
		}
		if(readyCharts.size() != 0)
		{
			if(list == null)
				list = new ArrayList(readyCharts.size());
			list.addAll(readyCharts);
		}
		readyCharts.clear();
		return list;
	}
	/**
	 * Flushes only the first matching group in the chain; the other groups keep their pending
	 * charts.
	 */
	public void refreshChartToReady(NmChart.GroupInfo gi)
	{
		if(matches(gi))
			flushAdded();
		else if(nextGroup != null)
			nextGroup.refreshChartToReady(gi);
	}
	/**
	 * Per-chart field info accumulated for the current run, keyed by chart template; filled by
	 * addField and emptied chart by chart in flushAdded.
	 */
	private Hashtable fieldInfoByTemplate = new Hashtable();
	/**
	 * Feeds a value field into every chart whose base info links the field's template, in each
	 * group from this one down to the first matching group, where the walk stops. doneTemps skips
	 * a chart template listed twice in templateOwners, for example when one field template is in
	 * both the Y1 and Y2 lists, so the value is added once. The first value for a chart copies its
	 * base info from baseInfoByTemplate, so checkDy must have run before.
	 */
	public void addField(DSDBField field, String columnName, int row, int column, NmChart.GroupInfo gi, int lgSpNumb)
	{	
		if(templateOwners.containsKey(field.getTemplate()))
		{
			List cTemps = (List)templateOwners.get(field.getTemplate());
			List doneTemps = new ArrayList();
			for(int i = 0; i < cTemps.size(); i++)
			{
				Object temp = cTemps.get(i);
				boolean done = false;
				for(int index = 0; index < doneTemps.size(); index++)
				{
					if(temp.equals(doneTemps.get(index)))
					{
						done = true;
						break;
					}
				}
				if(!done)
				{
					ChartFieldInfo cinfo;
					if(fieldInfoByTemplate.containsKey(temp))
					{
						cinfo = (ChartFieldInfo)fieldInfoByTemplate.get(temp);
					}
					else
					{
						cinfo = ((ChartFieldInfo)baseInfoByTemplate.get(temp)).copy();
					}
					cinfo.addField(field, columnName, row, column);
					fieldInfoByTemplate.put(temp, cinfo);
					doneTemps.add(temp);
				}
			} 
		}
		if(matches(gi))
		{
			return;
		}	
		else if(nextGroup != null)	
			nextGroup.addField(field, columnName, row, column, gi, lgSpNumb);
	}
	/**
	 * Returns the names recorded by markUnresolved across the chain, later groups first, or null
	 * if there are none; each name is the sheet name given to addChart for that dynamic chart.
	 */
	public List getNotDyChart()
	{
		List list = null;
		if(nextGroup != null)
		{
			List l = nextGroup.getNotDyChart();
			if(l != null)
			{
				list = new ArrayList(l.size());
				list.addAll(l);
			}
		}
		if(unresolvedNames != null)
		{
			if(list == null)
				list = new ArrayList(unresolvedNames.size());
			list.addAll(unresolvedNames);
		}
		return list;
	}
	/**
	 * Releases lists through the whole chain; templates becomes null, so calls that add or look up
	 * templates must not follow clear.
	 */
	public void clear()
	{
		if(templateNames != null)
		{
			templateNames.clear();
			templateNames = null;
		}
		if(listMapping != null)
		{
			listMapping.clear();
			listMapping = null;
		}
		if(templates != null)
		{
			templates.clear();
			templates = null;
		}
		if(unresolvedNames != null)
		{
			unresolvedNames.clear();
			unresolvedNames = null;
		}
		if(nextGroup != null)
			nextGroup.clear();
		if(dynamicCharts != null)
		{
			dynamicCharts = null;
		}	
		if(errorTemplates != null)
			errorTemplates = null;
	}
	/**
	 * Base chart layout per chart template, built by checkDy and copied by addField; every chart
	 * template linked in templateOwners has an entry here.
	 */
	private Hashtable baseInfoByTemplate = new Hashtable();
	
	private boolean sameName(String s1, String s2, boolean b)
	{
		return s1.equalsIgnoreCase(s2);
	}
	/**
	 * Chart templates already reported through markUnresolved.
	 */
	private List errorTemplates = new ArrayList();
	/**
	 * Resolves each dynamic chart queued in this group, then recurses down the chain; charts that
	 * already have base info are skipped. Without a series key the chart is either a detail chart,
	 * whose category and Y columns are looked up by column name among this group's templates, or a
	 * summary chart whose category must be the next group. With a series key the next two groups
	 * must be the category and series groups in either order, and the Y summaries are matched in
	 * the deeper of the two. Each failure goes to markUnresolved.
	 */
	public void checkDy()
	{
		if(dynamicCharts != null)
		{
			for(int index = 0; index < dynamicCharts.size(); index++)
			{
				NeedDynamicChart ndyChart = (NeedDynamicChart)dynamicCharts.get(index);
				NmChart.DynamicChartInfo dyInfo = ndyChart.dynamicInfo;
				DSTemplatible dyChartTemp = dyInfo.chartTemplatible;
				if(!baseInfoByTemplate.containsKey(dyChartTemp))
				{
					String chartName = ndyChart.name;
					if(errorTemplates.contains(dyChartTemp))
					{
						markUnresolved(chartName, dyChartTemp);
					}	
					String serKey = dyInfo.seriesName;
					String catKey = dyInfo.categoryName;
					boolean catSp = dyInfo.hasCatSpFun(), 
					        serSp = dyInfo.hasSerSpFun();
					if(serKey == null || serKey.length() == 0)
					{
						if(dyInfo.detail)
						{
							if(resolveDetails(catKey, dyInfo.y1SeriesValues, dyInfo.y2SeriesValues))
							{
								addDetail(catTemplate, catTemplates, serTemplates, dyChartTemp);
							}
							else
							{
								markUnresolved(chartName, dyChartTemp);
								if(logEnabled)
									JRLog.error(logModule, 2402331);
							}
						}
						else if(nextGroup != null && sameName(nextGroup.chartKey, catKey, catSp))
						{
							// The Y1 and Y2 value mappings are matched against the summary fields
							// of the category group; category index 0 with series index -1 marks a
							// single grouping level with no series.
							if(nextGroup.registerKeys(dyInfo.y1, dyInfo.y2))
							{
								addSummary(nextGroup.mappedList(dyInfo.y1), nextGroup.mappedList(dyInfo.y2), 
																		   dyChartTemp, (short)0, (short)-1);
							}
							else
							{
								markUnresolved(chartName, dyChartTemp);
								if(logEnabled)
									JRLog.error(logModule, 2402332, nextGroup.chartKey);
							}	
						}	
						else
						{
							markUnresolved(chartName, dyChartTemp);
							if(logEnabled)
							{
								if(nextGroup == null)
									JRLog.error(logModule, 2402344, catKey);
								else
									JRLog.error(logModule, 2402333, new Object[]{catKey, nextGroup.chartKey}, null);
							}		
						}
					}
					else
					{
						if(nextGroup != null && nextGroup.nextGroup != null)
						{	
							// A category and a series on the same key, both using special
							// functions, cannot be told apart, so the chart is rejected.
							if(catSp && serSp && catKey.equalsIgnoreCase(serKey))
							{
									markUnresolved(chartName, dyChartTemp);
									if(logEnabled)
										JRLog.error(logModule, 2402334);
							}
							else if(sameName(nextGroup.chartKey, catKey, catSp) &&
									  sameName(nextGroup.nextGroup.chartKey, serKey, serSp))
							{
									// Category is the nearer group and series the deeper one;
									// summaries come from the deeper group, giving category index
									// 1 and series index 0.
									if(nextGroup.nextGroup.registerKeys(dyInfo.y1, dyInfo.y2))
									{
										addSummary(nextGroup.nextGroup.mappedList(dyInfo.y1), nextGroup.nextGroup.mappedList(dyInfo.y2), 
																				   dyChartTemp, (short)1, (short)0);
									}
									else
									{
										markUnresolved(chartName, dyChartTemp);
										if(logEnabled)
											JRLog.error(logModule, 2402329, nextGroup.nextGroup.chartKey);
									}	
							}
							else if(sameName(nextGroup.chartKey, serKey, serSp)
									  && sameName(nextGroup.nextGroup.chartKey, catKey, catSp))
							{
									// Series is the nearer group and category the deeper one, so
									// the indexes swap to category 0 and series 1.
									if(nextGroup.nextGroup.registerKeys(dyInfo.y1, dyInfo.y2))
									{
										addSummary(nextGroup.nextGroup.mappedList(dyInfo.y1), nextGroup.nextGroup.mappedList(dyInfo.y2), 
																				   dyChartTemp, (short)0, (short)1);
									}	
									else
									{
										markUnresolved(chartName, dyChartTemp);
										if(logEnabled)
											JRLog.error(logModule, 2402329, nextGroup.nextGroup.chartKey);
									}	
							}	
							else
							{
								markUnresolved(chartName, dyChartTemp);
								if(logEnabled)
									JRLog.error(logModule, 2402330, new Object[]{nextGroup.chartKey, nextGroup.nextGroup.chartKey}, null);
							}		
						}	
						else
						{
							// A series needs two grouping levels below this group.
							markUnresolved(chartName, dyChartTemp);
							if(logEnabled)
								JRLog.error(logModule, 2402328);
						}	
					}
				}
			}
		}
		if(nextGroup != null)
			nextGroup.checkDy();
	}
	/**
	 * Builds a detail chart's base info from the templates resolveDetails has just stored, and
	 * links the category, Y1 and Y2 templates to the chart so addField routes their values to it.
	 */
	private void addDetail(DSTemplatible category, DSTemplatible[] catTemplates, DSTemplatible[] serTemplates, DSTemplatible temp)
	{
		DetailChartInfo cinfo = new DetailChartInfo();
		cinfo.setCat(category);
		linkTemplates(category, temp);
		List list = null;
		if(catTemplates != null)
		{
			list = new ArrayList(catTemplates.length);
			for(int i = 0; i < catTemplates.length; i++)
				list.add(catTemplates[i]);
		}
		appendTemplates(list, cinfo, true, temp);
		list = null;
		if(serTemplates != null)
		{
			list = new ArrayList();
			for(int i = 0; i < serTemplates.length; i++)
				list.add(serTemplates[i]);
		}
		appendTemplates(list, cinfo, false, temp);
		baseInfoByTemplate.put(temp, cinfo);
	}
	private void addSummary(List list, List list2, DSTemplatible temp, short cat, short ser)
	{
		SumChartInfo info = new SumChartInfo();
		info.setCatSerIndex(cat, ser);
		appendTemplates(list, info, true, temp);
		appendTemplates(list2, info, false, temp);
		baseInfoByTemplate.put(temp, info);
	}
	/**
	 * Adds each template to Y1 or Y2 in list order and links it to the chart template; a null list
	 * adds nothing.
	 */
	private void appendTemplates(List list, SumChartInfo info, boolean y1, DSTemplatible temp)
	{
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				DSTemplatible temp1 = (DSTemplatible)list.get(i);
				if(y1)
					info.addToY1(temp1);
				else
					info.addToY2(temp1);
				linkTemplates(temp1, temp);
			}
		}
	}
	/**
	 * Maps a field template to the chart templates it feeds; one chart template can appear more
	 * than once in a list.
	 */
	private Hashtable templateOwners = new Hashtable();
	private void linkTemplates(DSTemplatible template, DSTemplatible linkTemp)
	{
		List temps;
		if(templateOwners.containsKey(template))
			temps = (List)templateOwners.get(template);
		else
			temps = new ArrayList();
		temps.add(linkTemp);
		templateOwners.put(template, temps);
	}
	/**
	 * Looks up the category and every Y1 and Y2 name by column name. Any miss returns false and
	 * leaves the stored fields holding earlier values, so addDetail, which reads catTemplate,
	 * catTemplates and serTemplates, must run only right after a true result.
	 */
	private boolean resolveDetails(String category, String[] y1, String[] y2)
	{
		DSTemplatible catT;
		catT = findTemplate(category);
		if(catT == null)
			return false;
		DSTemplatible[] catTemplates = null;
		if(y1 != null)
		{
			catTemplates = new DSTemplatible[y1.length];
			for(int i = 0; i < y1.length; i++)
			{
				catTemplates[i] = findTemplate(y1[i]);
				if(catTemplates[i] == null)
					return false;
			}
		}
		DSTemplatible[] serTemplates = null;
		if(y2 != null)
		{
			serTemplates = new DSTemplatible[y2.length];
			for(int i = 0; i < y2.length; i++)
			{
				serTemplates[i] = findTemplate(y2[i]);
				if(serTemplates[i] == null)
					return false;
			}
		}
		catTemplate = catT;
		this.catTemplates = catTemplates;
		this.serTemplates = serTemplates;
		return true;
	}
	private DSTemplatible[] catTemplates;
	private DSTemplatible[] serTemplates;
	private DSTemplatible catTemplate;	
	/**
	 * Returns the first of this group's templates whose ColumnName property equals s ignoring
	 * case; templates without that property never match.
	 */
	private DSTemplatible findTemplate(String s)
	{
		String cName;
		DSTemplatible template;
		for(int i = 0 ; i < templates.size(); i++)
		{
			template = (DSTemplatible)templates.get(i);
			cName = columnNameOf(template);
			if(s.equalsIgnoreCase(cName))
				return template;
		}
		return null;
	}
	private String columnNameOf(DSTemplatible template)
	{
		Propertiable p = template.getPropertyByName("ColumnName");
		if(p != null)
			return p.getObject().toString();
		return null;
	}
	/**
	 * Matched template lists keyed by the Y1 and Y2 mapping lists themselves; Hashtable compares
	 * keys with List.equals, so equal mapping lists share one entry.
	 */
	private Hashtable listMapping = new Hashtable();
	/**
	 * Matches Y1 first and Y2 only if Y1 succeeded; a failure returns false and stores neither
	 * result. An empty Y2 list is skipped and stays unmapped, so mappedList returns null for it.
	 */
	private boolean registerKeys(List y1, List y2)
	{
		List cateList = null, serList = null;
		boolean matches = true;
		if(y1 != null && y1.size() != 0)
		{
			cateList = matchTemplates(y1);
			if(cateList != null)
				matches = true;
			else
				matches = false;
		}
		if(matches && y2 != null && y2.size() != 0)
		{
			serList = matchTemplates(y2);
			if(serList != null)
			{
				listMapping.put(y2, serList);
			}	
			else
				matches = false;
		}
		if(matches && y1 != null)
		{
			listMapping.put(y1, cateList);
		}
		return matches;
	}
	private List mappedList(List list)
	{
		if(list != null)
			return (List)listMapping.get(list);
		return null;
	}	
	
	// keys of the field summary tables
	private Integer firstKey = new Integer(0);
	private Integer secondKey = new Integer(1);
	private Integer thirdKey = new Integer(2);
	private Integer fourthKey = new Integer(3);
	/**
	 * For each mapping, finds the first template in this group whose summary names match on
	 * database id and catalog ignoring case, and on column name, where both must be equal or both
	 * absent; an empty column name counts as absent. Names come from the communicator once per
	 * template and are cached in templateNames, even when absent. Returns null as soon as one
	 * mapping finds no template, otherwise the matches in mapping order.
	 */
	private List matchTemplates(List valueMappings)
	{
		List list = new ArrayList();
		for(int i = 0; i < valueMappings.size(); i++)
		{
				Hashtable map = (Hashtable)valueMappings.get(i);
				String
					dbIDName  = (String)map.get(firstKey),
					catalogName = (String)map.get(secondKey),
					tableName = (String)map.get(thirdKey),
					columnName = (String)map.get(fourthKey);
				if(columnName != null && columnName.length() == 0)
				{
					columnName = null;
				}
				int j ;
				for(j = 0; j < templates.size(); j++)
				{
					DSTemplatible template = (DSTemplatible)templates.get(j);
					Index index = (Index)templateIndexes.get(template);
					String
						tDBIDName = null,
						tCatalogName = null,
						tColumnName = null;
					if(templateNames.containsKey(template))
					{
						String[] strings = (String[])templateNames.get(template);
						tDBIDName = strings[0];
						tCatalogName = strings[1];
						tColumnName = strings[2];	
					}
					else
					{
						Hashtable names = communicator.getFldSummaryInfo(index.row, index.column);
						if(names != null)
						{
							tDBIDName = (String)names.get(firstKey);
							tCatalogName = (String)names.get(secondKey);
							tColumnName = (String)names.get(fourthKey);
							if(tColumnName == null || tColumnName.length() == 0)
							{	
								tColumnName = null;
							}
						}
						templateNames.put(template, new String[]{tDBIDName, tCatalogName, tColumnName});
					}
					// A template without summary info has a null database id and can never match.
					if(tDBIDName != null)
					{
						if(dbIDName.equalsIgnoreCase(tDBIDName))
						{
							if(catalogName.equalsIgnoreCase(tCatalogName))
							{
								if(columnName != null && tColumnName != null)
								{
									if(columnName.equalsIgnoreCase(tColumnName))
									{
										list.add(template);
										break;
									}	
								}	
								else if(columnName == null && tColumnName == null)
								{
									list.add(template);
									break;
								}	
							}	
						}
					}
				}
				// j reaches the end only when no template matched, because a match breaks out of
				// the loop early.
				if(j == templates.size())
					return null;
		}
		return list;
	}
	/**
	 * Records the name for getNotDyChart and the template in errorTemplates.
	 */
	private void markUnresolved(String name, DSTemplatible temp)
	{
		if(unresolvedNames == null)
			unresolvedNames = new ArrayList();
		unresolvedNames.add(name);
		errorTemplates.add(temp);
	}	
	private String groupName;
	private String groupQualifier;
	private ExcelGroup nextGroup; 
	private String chartKey;
	private List pendingCharts;
	private List dynamicCharts;
	
	private List templates;
	private ArrayList unresolvedNames;
	private Hashtable templateNames = new Hashtable();
	private Hashtable templateIndexes = new Hashtable();
	private Communicator communicator;
	/**
	 * Holds a dynamic chart queued by addChart until checkDy resolves it; name holds the sheet
	 * name passed to addChart.
	 */
	class NeedDynamicChart
	{
		NeedDynamicChart(String name, ChartInfo info, NmChart.DynamicChartInfo dyInfo, ChartDataInfo dataInfo)
		{
			this.name = name;
			chartInfo = info;
			this.dynamicInfo = dyInfo;
			this.dataInfo = dataInfo;
		}
		String name;
		private ChartInfo chartInfo;
		NmChart.DynamicChartInfo dynamicInfo;
		private ChartDataInfo dataInfo;
	}
	private static int logModule = 2;
	/**
	 * Evaluated once when the class loads, so every instance uses the same result.
	 */
	private static boolean logEnabled = JRLog.isError(logModule);
	/**
	 * Appends group at the end of the chain unless some group already there has the same name
	 * (case-sensitive) and, when group has a qualifier, the same qualifier ignoring case; a
	 * duplicate is dropped. A group without a qualifier is compared by name only, whatever the
	 * qualifier of the group it meets.
	 */
	public void add(ExcelGroup group)
	{
		if(group.groupQualifier == null)
		{
			if(!group.groupName.equals(groupName))
			{
				if(nextGroup == null)
					nextGroup = group;
				else
					nextGroup.add(group);
			}
		}
		else if(!group.groupName.equals(groupName) || !group.groupQualifier.equalsIgnoreCase(groupQualifier))
		{
			if(nextGroup == null)
				nextGroup = group;
			else
				nextGroup.add(group);
		}
	}
	/**
	 * Registers only database fields; lgSpNumb and the field's template index serve as the row and
	 * column for summary lookups.
	 */
	public void addFiled(DSField field, NmChart.GroupInfo groupInfo, int lgSpNumb)
	{
		if(field instanceof DSDBField)
			addTemplate(field.getTemplate(), groupInfo, lgSpNumb, field.getTemplateIndex());
	}
	private List addedTemplates = new ArrayList();
	/**
	 * addedTemplates turns repeat calls for the same template into no-ops at this entry group. A
	 * field counts as a summary field when the communicator returns summary names for its row and
	 * column.
	 */
	private void addTemplate(DSTemplatible template, NmChart.GroupInfo gi, int defStyle, short column)
	{
		if(addedTemplates.contains(template))
			return;
		addedTemplates.add(template);
		boolean hasSummary = false;
		Hashtable names = communicator.getFldSummaryInfo(defStyle, column);
		if(names != null)
		{
			hasSummary = true;
		}	
		addTemplateToGroup(template, gi, defStyle, column, hasSummary);
	}
	/**
	 * Summary fields are stored only in the first matching group. Other fields are stored in every
	 * group from this one down to and including the first match, or along the whole chain when
	 * nothing matches, so detail charts in any of those groups can find them. A group that already
	 * holds the template ends the walk.
	 */
	private void addTemplateToGroup(DSTemplatible template, NmChart.GroupInfo gi, int defStyle, short column, boolean hasSummary)
	{
		if(templates.contains(template))
		{
			return;
		}
		if(hasSummary)
		{	
			if(matches(gi))
			{
				templates.add(template);
				templateIndexes.put(template, new Index(defStyle, column));
			}
			else if(nextGroup != null)
			{
				nextGroup.addTemplateToGroup(template, gi, defStyle, column, hasSummary);
			}
		}
		else 
		{
			templates.add(template);
			templateIndexes.put(template, new Index(defStyle, column));
			if(matches(gi))
			{
				return;
			}
			if(nextGroup != null)
				nextGroup.addTemplateToGroup(template, gi, defStyle, column, hasSummary);	
		}
	}	

	/**
	 * Queues a dynamic chart on the first matching group for checkDy; the chart is dropped if no
	 * group matches.
	 */
	public void addChart(String sheetName, ChartInfo info, NmChart.DynamicChartInfo dynamicInfo, NmChart.GroupInfo gi, ChartDataInfo dataInfo)
	{
		addDynamicChart(new NeedDynamicChart(sheetName, info, dynamicInfo, dataInfo), gi);
	}
	
	private void addDynamicChart(NeedDynamicChart chart, NmChart.GroupInfo gi)
	{
		if(matches(gi))
		{	
			if(dynamicCharts == null)
				dynamicCharts = new ArrayList();
			dynamicCharts.add(chart);
		}
		else if(nextGroup != null)
			nextGroup.addDynamicChart(chart, gi);
	}
}
