package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.ParamDesc;
import jet.udo.ChartInterface;

/**
 * Copies the current group's subgroups into the chart's name, color and value vectors. One
 * instance collects subgroup names across calls, so a fresh instance is needed for each chart.
 */
class UDOChartTransfer
{
	private ChartInterface chart;
	// the resolved name of the second group
	private String subGroupName;
	// the values from the UDOChart object
	private Vector groupNames, groupColors, groupValues;
	// records the type of chart group: true means no subgroup,
	// false means has subgroup.
	public boolean isOneGroup = true;

	public void transportData(JReportEngine engine, ChartInterface chart)
	{
		this.chart = chart;
		groupNames = chart.getGroupNames();
		groupColors = chart.getGroupColors();
		groupValues = chart.getGroupValues();

		populateChart(engine);
	}

	// walks the groups of the current group and fills the chart's name, color and value vectors
	private void populateChart(JReportEngine engine)
	{
		Group parentGroup = engine.getCurrentGroup();
		String gmain = chart.getFirstGroupName();
		String gsub = chart.getSecondGroupName();
		ParamDesc pd = engine.getParameter(gmain);
		if (pd != null)
			gmain = pd.getValue().toString().toUpperCase();
		if (gsub != null)
		{
			pd = engine.getParameter(gsub);
			if (pd != null)
				gsub = pd.getValue().toString().toUpperCase();
		}

		subGroupName = gsub;
		// A second group named "", or "null" in any case, is treated the same as no second group.
		isOneGroup = (gsub == null || gsub.equals("") ||
				gsub.equalsIgnoreCase("null"));

		JRecordModel model = parentGroup.getDbBuffer().getRecordModel();

		// The sync object waits until a group's data is complete before it is peeked.
		SynRecord sync = new SynRecord(parentGroup.getDbBuffer(), (JReportEngine) null);
		JRecord sharedRecord = null;
		try
		{
			// If this fails, sharedRecord stays null and the first matching group throws on
			// peekFirstAvailRecord.
			sharedRecord = parentGroup.getDbBuffer().createRecord();
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}

		
		// Only child groups grouped by this cell contribute. A name missing from the model gives
		// an index that matches only groups whose own name is also missing.
		int iId = model.indexOfCell(gmain);
		sync.waitForBreak(parentGroup, false);
		int index = 0;
		Object o;
		boolean noGroupName = true;
		if (isOneGroup)
		{
			while (true)
			{
				// Scans children by position until a GroupEnd. A child that is neither a Group nor
				// a GroupEnd is skipped.
				o = parentGroup.peekOut(index);
				if (noGroupName)
				{
					noGroupName = false;
					addGroupVectors();
					// Position 0 of each color vector holds the series index, and position 0 of
					// each name vector holds the series title. Values start at position 0, so
					// value j-1 pairs with name j.
					addGroupIndex(0);
					addGroupName(gmain);
				}
				if (o instanceof Group)
				{
					Group g = (Group) o;
					String gbyName = g.getGroupByName();
					g.peekFirstAvailRecord(sharedRecord);
					sharedRecord.refresh(false);
					if (model.indexOfCell(gbyName) == iId)
					{
						DbValue fname = null;
						fname = g.getGroupName();
						
						addValue(sharedRecord);
						addGroupIndex(index);
						addGroupName(fname.toString());
					}
				}
				else if (o instanceof GroupEnd)
					break;
				index++;
			}	//end of while
		}
		else
		{
			while (true)
			{
				o = parentGroup.peekOut(index);
				if (o instanceof Group)
				{
					sync.waitForBreak((Group)o, false);
					Group g = (Group) o;
					// Each qualifying main group becomes one series. Its subgroups become the
					// categories within it.
					if (model.indexOfCell(g.getGroupByName()) == iId)
					{
						addGroupVectors();
						g.peekFirstAvailRecord(sharedRecord);
						sharedRecord.refresh(true);
						addGroupName(g.getGroupName().toString());
						addGroupIndex(index);
						collectGroups(g, sync);
					}	// end of if
				}	// end of if (o instanceof Group...)
				else if (o instanceof GroupEnd)
					break;
				index++;
			}	// end of while
			// Series can list different subgroups, so they are realigned to one shared category
			// list before use.
			finishTables();
		}
		return;
	}	// end of Populate chart method


	private Vector uniqueNames = new Vector();
	
	// collects the subgroups of the given group and records their names and values
	private void collectGroups(Group parentGroup, SynRecord sync)
	{
		Object o = null;
		int index = 0;
		JRecordModel model = parentGroup.getDbBuffer().getRecordModel();
		JRecord sharedRecord = null;
		try
		{
			sharedRecord = parentGroup.getDbBuffer().createRecord();
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}

		int iId = model.indexOfCell(subGroupName);
		while (true)
		{
			o = parentGroup.peekOut(index);
			if (o instanceof Group)
			{
				Group g = (Group) o;
				sync.waitForBreak(g, false);
				if (model.indexOfCell(g.getGroupByName()) == iId)
				{
					g.peekFirstAvailRecord(sharedRecord);
					sharedRecord.refresh(false);
					String groupValue = g.getGroupName().toString();
					// Keeps first-seen order across all main groups. This order becomes the
					// category order in finishTables.
					if (!uniqueNames.contains(groupValue))
					{
						uniqueNames.addElement(groupValue);
					}
					addGroupName(groupValue);
					addGroupIndex(index);
					addValue(sharedRecord);
				}	// end of if (model.indexOfCell(g.getGroupByName()) == id )
			}	// end of if (o instanceof Group)
			else if (o instanceof GroupEnd)
				break;
			index++;
		}	// end of while
		return;
	}	// end of method


	// aligns all value, color and name vectors to the list of unique subgroup names
	private void finishTables()
	{
		// get the number of elements to be set the same
		int count = groupNames.size();
		int uCount = uniqueNames.size();
		// pad value vectors so that they all have the same number of elements.
		for(int i=0;i<count;i++)
		{
			Vector values = (Vector)groupValues.elementAt(i);
			Vector names = (Vector)groupNames.elementAt(i);
			Vector others = new Vector(uCount);
			// NaN marks a category that has no value in this series. It is not a zero.
			Float zero = new Float(Float.NaN);
			for(int j=0;j<uCount;j++)
			{
				others.addElement(zero);
			}
			// Starts at 1 to skip the series title. If a subgroup name repeats within a series,
			// the last value wins.
			for(int j=1;j<names.size();j++)
			{
				String valueName = (String)names.elementAt(j);
				for(int k=0;k<uCount;k++)
				{
					if(valueName.equals((String)uniqueNames.elementAt(k)))
					{
						others.setElementAt(values.elementAt(j-1),k);
					}
				}
			}
			groupValues.setElementAt(others,i);
		}
		
		// fill any missed colors out to unique values length.
		for(int i=0;i<count;i++)
		{
			Vector colors = (Vector)groupColors.elementAt(i);
			// Throws NoSuchElementException if a series has no entries. Every series gets at least
			// its first index from addGroupIndex.
			Integer firstElement = (Integer)colors.firstElement();
			colors.removeAllElements();
			colors.addElement(firstElement);
			for(int j=0;j<uCount;j++)
			{
				// Colors become category positions 0..uCount-1. For example, with 3 unique names
				// the vector is [series index, 0, 1, 2].
				colors.addElement(new Integer(j));
			}
			groupColors.setElementAt(colors,i);
		}
		
		// pad group names with unique names
		for(int i=0;i<count;i++)
		{
			Vector names = (Vector)groupNames.elementAt(i);
			String firstElement = (String)names.firstElement();
			names.removeAllElements();
			names.addElement(firstElement);
			for(int j=0;j<uCount;j++)
			{
				names.addElement(uniqueNames.elementAt(j));
			}
			groupNames.setElementAt(names,i);
		}
		return;
	}

	private void addGroupVectors()
	{
		groupValues.addElement(new Vector());
		groupNames.addElement(new Vector());
		groupColors.addElement(new Vector());
	}

	private void addGroupName(String name)
	{
		((Vector) groupNames.lastElement()).addElement(name);
	}

	private void addGroupIndex(int i)
	{
		((Vector) groupColors.lastElement()).addElement(new Integer(i));
	}

	private void addValue(JRecord record)
	{
		Vector actual = ((Vector) groupValues.lastElement());
		// Throws ClassCastException if the value cell does not hold a DbNumber.
		DbNumber d = (DbNumber) record.getCell(chart.getValueName());
		actual.addElement(new Float(d.floatValue()));
	}
}
