/*
 * Builds the filter conditions used to fetch detail data for a sub report or a linked data
 * container. Each initialSubLinks overload turns link definitions into DbValueComparer entries of
 * column, operator and value, and records the names of the target data containers. A value comes
 * from an engine parameter of the same name, a cell of the current record, or the matching
 * condition in a parent list. For a sub report, defined parameters mapped to its source section
 * add equality conditions. Callers read the results through getSubLinks, getParamLinks and
 * getDataContainerNames.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.ParamDesc;
import jet.report.JetLink;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;

/**
 * The container of the sub link of one condition.
 */
public class JSubLinkContainer
{

	/**
	 * Conditions built so far, held as DbValueComparer entries.
	 */
	private ArrayList subLinks = new ArrayList();
	private ArrayList dataContainerNames;
	private JetRptSubReport subReport;
	private JReportEngine engine;
	/**
	 * The links that are JetRptParamLink, kept alongside their conditions in subLinks.
	 */
	private ArrayList paramLinks = new ArrayList();
	private DataSet dataSet;
	
	/**
	 * Constructor	 
	 */
	public JSubLinkContainer()
	{
		dataContainerNames = new ArrayList();
	}
	
	/**
	 * Constructor	 
	 */
	public JSubLinkContainer(JetRptSubReport subReport)
	{
		// This constructor leaves dataContainerNames null until an overload taking a sub link
		// container assigns it.
		this.subReport = subReport;
	}
	
	/**
	 * Constructor	 
	 */
	public JSubLinkContainer(JetRptDataContainer container)
	{		
		dataContainerNames = new ArrayList();
		// The data container's instance name is the only initial target name.
		dataContainerNames.add(container.getInstName());
	}

	/**
	 * Initialize the condition retrieving from a single sub link
	 */
	public void initialSubLinks(
		JReportEngine engine,
		JetRptSubLink subLink,
		JRecord dbBuffer)
	{
		// Appends to the existing conditions without clearing them, unlike the overloads that take
		// children.
		this.engine = engine;
		addSubLink(subLink, dbBuffer);		
	}

	/**
	 * Initialize the condition retrieving from sub link container
	 */
	public void initialSubLinks(
		JReportEngine engine,		 
		JetRptSubLinkContainer subLinkContainer,
		JRecord dbBuffer)
	{	dataContainerNames = new ArrayList();
		// Replaces the container name list with the container's target instances before building
		// conditions from its children.
		Vector v = subLinkContainer.targetCompInst.get();
		dataContainerNames.addAll(v);
		initialSubLinks(engine, subLinkContainer.getChildren(), dbBuffer);
	}
	
	/**
	 * Initialize the condition retrieving from sub link container
	 */
	public void initialSubLinks(
		JReportEngine engine,	 
		JetRptSubLinkContainer subLinkContainer,
		List link,
		JRecord dbBuffer)
	{	
		Vector children = null;
		// With no container, the name list is left as it was and only the link list supplies
		// conditions.
		if(subLinkContainer!=null)
		{
			dataContainerNames = new ArrayList();
			Vector v = subLinkContainer.targetCompInst.get();
			dataContainerNames.addAll(v);
			children = subLinkContainer.getChildren();
		}
		initialSubLinks(engine, children, link, dbBuffer);
	}
	
	/**
	 * Initialize the condition retrieving from the given links and children.
	 */
	public void initialSubLinks(
		JReportEngine engine,	 
		Vector children,
		List link,
		JRecord dbBuffer)
	{
		this.engine = engine;
		// Clears both lists so conditions from earlier calls are not kept.
		subLinks.clear();
		paramLinks.clear();
		// Each entry of link must be a JetRptSubLink; unlike children, these entries are not
		// filtered.
		if(link!=null) for(int i = 0;i<link.size();i++)
		{
			addSubLink((JetRptSubLink)link.get(i), dbBuffer);
		}
		if(children != null)
		{
			Vector t = children;
			int resultCount = t.size();
			for (int n = 0; n < resultCount; n++)
			{
				Object target = t.get(n);
				// JetRptSubReturnValue entries, though sub links, add no condition.
				if (target instanceof JetRptSubLink
					&& !(target instanceof JetRptSubReturnValue))
					addSubLink((JetRptSubLink) target, dbBuffer);
			}
		}		
        // For a sub report, each parameter that paramInSubSec maps to the sub report's source
        // name, and that the engine defines, adds an EQUALS condition on the parameter name with
        // its value; e.g. a parameter mapped to another section is skipped.
        if (subReport != null)
        {
            Hashtable paramInSubSec = engine.paramInSubSec;
            int size = paramInSubSec.size();

            if (subLinks == null && size > 0)
                subLinks = new ArrayList();

            Enumeration e;
            String paramName, sourceSecName;
            ParamDesc pd;
            if (size > 0)
            {
                e = paramInSubSec.keys(); //Gets all names of parameters
                while (e.hasMoreElements())
                {
                    paramName = (String) e.nextElement();
                    pd = engine.getParameter(paramName);
                    sourceSecName = (String) paramInSubSec.get(paramName);

                    if (subReport.sourceName.get().equals(sourceSecName)
                        && pd != null)
                    {
                        DbValueComparer dbv = new DbValueComparer();
                        dbv.columnName = paramName;
                        dbv.value = pd.getValue();
                        dbv.operator = DbValueComparer.EQUALS;
                        subLinks.add(dbv);
                    }
                }
            }
        }
	}
	
	/**
	 * Initialize the condition retrieving from the given children.
	 */
	public void initialSubLinks(
		JReportEngine engine,	 
		Vector children,		
		JRecord dbBuffer)
	{
		// Same as the overload above but with no separate link list; children must not be null
		// here.
		this.engine = engine;
		subLinks.clear();
		paramLinks.clear();
		
		{
			{
				Vector t = children;
				int resultCount = t.size();
				for (int n = 0; n < resultCount; n++)
				{
					Object target = t.get(n);
					if (target instanceof JetRptSubLink
						&& !(target instanceof JetRptSubReturnValue)) 
						addSubLink((JetRptSubLink) target, dbBuffer);
				}
			}
		}
        if (subReport != null)
        {
            Hashtable paramInSubSec = engine.paramInSubSec;
            int size = paramInSubSec.size();

            if (subLinks == null && size > 0)
                subLinks = new ArrayList();

            Enumeration e;
            String paramName, sourceSecName;
            ParamDesc pd;
            if (size > 0)
            {
                e = paramInSubSec.keys(); //Gets all names of parameters
                while (e.hasMoreElements())
                {
                    paramName = (String) e.nextElement();
                    pd = engine.getParameter(paramName);
                    sourceSecName = (String) paramInSubSec.get(paramName);

                    if (subReport.sourceName.get().equals(sourceSecName)
                        && pd != null)
                    {
                        DbValueComparer dbv = new DbValueComparer();
                        dbv.columnName = paramName;
                        dbv.value = pd.getValue();
                        dbv.operator = DbValueComparer.EQUALS;
                        subLinks.add(dbv);
                    }
                }
            }
        }
	}

	/**
	 * Initialize the condition retrieving for link object.
	 */
	public void initialSubLinks(
		JetLink linkObj,
		Vector dataContainerNames,			
		JRecord dbBuffer)
	{
		// Appends the link's container names and conditions to what is already held, without
		// clearing either list.
		Vector links = linkObj.getLink().links;		
		this.dataContainerNames.addAll(dataContainerNames);
		int size = links.size();
		for (int n = 0; n < size; n++)
		{
			Object target = links.get(n);
			if (target instanceof JetRptSubLink
				&& !(target instanceof JetRptSubReturnValue))
				addSubLink((JetRptSubLink) target, dbBuffer);
		}
	}

	/**
	 * 	Add one condition. The value is taken from a parameter or the record. 
	 */
	private void addSubLink(JetRptSubLink link, JRecord dbBuffer)
	{
		DbValueComparer dbv = new DbValueComparer();
		// Sub column names are upper-cased here, while add lower-cases them.
		dbv.columnName = link.sNSubColumn.toUpperCase();
		dbv.value = getConditionValue(link.sNMainColumn, dbBuffer);
		// The operator name is mapped to a DbValueComparer operator code.
		dbv.operator = DbValueComparer.getOperatorForName(link.sNOperator);
		subLinks.add(dbv);
		if(link instanceof JetRptParamLink)
			paramLinks.add(link);
	}
	
	/**
	 * Return the condition expressions for detail data sets.
	 */
	public List getSubLinks()
	{
		// Returns the live list, so callers see changes made by later initialisation.
		return subLinks;
	}
	
	/**
	 * Return the data container name for detail data sets.
	 */
	public List getDataContainerNames()
	{
		return dataContainerNames;
	}
	
	/**
	 * Return the DbValue for one condition expression. 
	 */
	private DbValue getConditionValue(String columnName,JRecord dbBuffer)
	{
		// A parameter named like the main column takes precedence over the record's cell of that
		// name.
		ParamDesc pd = engine.getParameter(columnName);

		DbValue dbv = null;
		if(pd != null)
		{
			dbv = pd.getValue();
			if (JRLog.isTrace(6))
			{
				String message = "In JSubLinkContainer, " +
						"get dbvalue of condition expression from parameter," +
						" the column is" + columnName+", " +
						"the dbvalue is:" + dbv;
				JRLog.trace(6,message);			
			}
		} 
		else
		{
			dbv = dbBuffer.getCell(dbBuffer.indexOfCell (columnName));
			if (JRLog.isTrace(6))
			{
				String message = "In JSubLinkContainer, " +
						"get dbvalue of condition expression from record," +
						" the column is" + columnName+", " +
						"the dbvalue is:" + dbv;
				JRLog.trace(6,message);				
			}
			dbv = (DbValue) dbv.clone();//copy of the record's cell
		}
		
		return dbv;
	}

	/**
	 * Sets the ReportEngine.
	 */
	public void setReportEngine(JReportEngine engine)
	{
		this.engine = engine;
	}

	/**
	 * Returns the list which contains the param links.
	 */
	public List getParamLinks()
	{
		return paramLinks;
	}

	/**
	 * Sets the DataSet.
	 */
	public void setDataSet(DataSet dataSet)
	{
		this.dataSet = dataSet;

	}

	/**
	 * Gets the DataSet.
	 */
	public DataSet getDataSet()
	{
		return dataSet;
	}

	/**
	 * Initialize the condition retrieving for link object.
	 * @param linkObj
	 * @param dataContainerNames
	 * @param parentConditionvalues 
	 * @throws JRScheduleException
	 */
	public void initialSubLinks(
		JetLink linkObj,
		Vector dataContainerNames,
		List parentConditionvalues)
		throws JRScheduleException
	{

		// Conditions here come from parentConditionvalues rather than a record, so no engine is
		// used.
		Vector links = linkObj.getLink().links;
		this.dataContainerNames.addAll(dataContainerNames);
		int size = links.size();
		for (int n = 0; n < size; n++)
		{
			Object target = links.get(n);
			if (target instanceof JetRptSubLink
				&& !(target instanceof JetRptSubReturnValue)) 
				add((JetRptSubLink) target, parentConditionvalues);
		}

	}

	/**
	 * Add one condition. The condition is taked from main data sets. 
	 * @param link
	 * @param parentConditionvalues 
	 * @throws JRScheduleException
	 */
	private void add(JetRptSubLink link, List parentConditionvalues)
		throws JRScheduleException
	{
		DbValueComparer dbv = new DbValueComparer();
		String mainCol = link.sNMainColumn.toUpperCase();
		// The main column is upper-cased for the case-insensitive match in findValue, and the sub
		// column is lower-cased for the condition.
		String sublCol = link.sNSubColumn.toLowerCase();
		int operator = DbValueComparer.getOperatorForName(link.sNOperator);
		
		dbv.columnName = sublCol;
		dbv.value = findValue(parentConditionvalues, mainCol);
		dbv.operator = operator;
		subLinks.add(dbv);
		if (link instanceof JetRptParamLink)
			paramLinks.add(link);

	}

	/**
	 * Search the condition expression used by subdata set.
	 * @param parentConditionvalues 
	 * @param mainCol
	 * @throws JRScheduleException
	 */
	private DbValue findValue(List parentConditionvalues, String mainCol)
		throws JRScheduleException
	{

		
		// Returns the value of the first parent condition whose column matches, ignoring case;
		// e.g. main column ID matches a parent condition on id.
		for (int i = 0; i < parentConditionvalues.size(); i++)
		{
			DbValueComparer dbv =
				(DbValueComparer) parentConditionvalues.get(i);
			if (mainCol.equalsIgnoreCase(dbv.columnName))
				return dbv.value;
		}
		// Without a matching parent condition the detail filter cannot be built, so error 220029
		// names the column.
		throw new JRScheduleException(
			220029,new String[]{mainCol},null);
	}

}
