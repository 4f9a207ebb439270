/*
 * Turns a report system field into a DbValue in one of two ways. getSnapShotValue reads engine,
 * environment, group and server state at the moment of the call. getPreviousValue uses the clock,
 * the current page number or fixed totals. Both switch on the field's iNFieldType and return null
 * for types they do not handle. Types 2, 3, 12, 13, 16, 19, 20 and 21, which getSnapShotValue
 * always leaves null, are the ones getPreviousValue answers. findDataContainer walks up the
 * field's parent chain to pick the data container whose fetch date, fetch time, SQL statement or
 * query the engine should use.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSystemField;
import jet.exception.NoRecordsFoundException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class JSysFieldCreater
{
	//placeholder totals returned by getPreviousValue
	private static int TOTAL_PAGES_PLACEHOLDER = 1000;
	/**
	 * Fixed record count that getPreviousValue reports for types 17 and 18. getSnapShotValue gives
	 * those types a value (0) only when the engine cannot run a group query.
	 */
	private static int TOTAL_RECORDS_PLACEHOLDER = 100000;
	
	public JSysFieldCreater()
	{
	}
	
	/**
	 * Returns the value a system field has from the engine's current state. It returns null when
	 * the type is handled elsewhere, is unsupported, or a branch leaves it unset. The record
	 * argument is never read.
	 */
	public static DbValue getSnapShotValue(JReportEngine engine, ExecuteEnv env, JetRptSystemField systemField, JRecord record ) 
		throws NoRecordsFoundException , JRStopEngineException
	{	
		DbValue retVal = null;
		switch(systemField.iNFieldType)
		{
			// Not computed here; retVal stays null for these types.
			case 2:
			case 3:
			case 12:
			case 13:
			case 16:
			case 19:
			case 20:
			case 21:
			{
				break;
			}
			case 1:
			{
				retVal = new DbChar(DbValue.CHAR_DESC);
				// A security context takes priority: its user name is used and the system variable
				// is not consulted.
				if( engine.secCxt != null)
				{					
					retVal.setValue(engine.secCxt.getUserName());
					break;
				}
                String user_name = engine.getSystemVariable().getUserName();
                // A null user name leaves the DbChar without a value. An empty one is replaced by
                // the field's property looked up through name ID 640. If that lookup or cast
                // throws, the error is logged and the empty string is set.
                if(user_name != null)
                {
                	if( user_name.equals("") )
                	{
                		try
                		{	
                			user_name = (String)(systemField.getPropertyByName(PropertyNameConstant.getNameByID(640))).getObject();
	                	}
						catch(Exception exc)
						{
							if(JRLog.isError(2)) JRLog.error(2, exc);
	  					}
                	}
                	retVal.setValue(user_name);
                }
				break;
			}
			case 4:
			{
				retVal = new DbDate(DbValue.DATE_DESC);
				// Fetch date and time are asked for per data container, so the field reports the
				// fetch of the container it sits in.
				JetRptDataContainer panel = findDataContainer(systemField);
				Date date_fetched = null;
                try
                {
					date_fetched = engine.getFetchDate(panel);
				}
				catch(JRScheduleException exc)
				{
					// A schedule error is logged and passed to the report listener, if there is
					// one. The DbDate is still returned, without a value.
					if(JRLog.isError(2)) JRLog.error(2, exc);
					if(env.getRptListener() != null)
						env.getRptListener().noteError(Thread.currentThread(), exc, 0, exc.getMessage());
				}
				if(date_fetched != null )
					((DbDate) retVal).set(date_fetched.getTime());
				break;
			}
			case 5:
			{
				retVal = new DbTime(DbValue.TIME_DESC);
				// Same container lookup and error handling as the fetch date, but filling a
				// DbTime.
				JetRptDataContainer panel = findDataContainer(systemField);
				Time time_fetched = null;
				try
				{
					time_fetched = engine.getFetchTime(panel);
				}
				catch(JRScheduleException exc)
				{
					if(JRLog.isError(2)) JRLog.error(2, exc);
					if(env.getRptListener() != null)
						env.getRptListener().noteError(Thread.currentThread(), exc, 0, exc.getMessage());
				}
				if( time_fetched != null )
					((DbTime) retVal).set(time_fetched.getTime());
				break;
			}
			case 6:
			{
				retVal = new DbDate(DbValue.DATE_DESC);
                // Modified date from the system variable; when there is none, the DbDate is
                // returned unset.
                if(engine.getSystemVariable().getModifiedDate() != null)
                    ((DbDate) retVal).set(engine.getSystemVariable().getModifiedDate().getTime());
				break;
			}
			case 7:
			{
				// The same modified date is reused as a time value.
				retVal = new DbTime(DbValue.TIME_DESC);
                if(engine.getSystemVariable().getModifiedDate() != null)
                    ((DbTime) retVal).set(engine.getSystemVariable().getModifiedDate().getTime());
				break;
			}
			case 8:
			{
				// Only answered here when there are no records, as 0; otherwise null is returned.
				if(env.isNoRecord())
				{
					retVal = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) retVal).set(0);
				}
				break;
			}
			case 9:
			{
				// With no records, the field's property text (name ID 640) is shown instead of a
				// group name.
				if(env.isNoRecord())
				{
					retVal = new DbChar(DbValue.CHAR_DESC);
                    String user_name = "";
					try
                    {
						Object obj = null;
						Propertiable propertyValue = systemField.getPropertyByName(PropertyNameConstant.getNameByID(640));
						// A property flagged by isChangeByOther makes the method return null
						// instead of any text; the break leaves the whole switch.
						if(propertyValue != null && propertyValue.isChangeByOther() )
						{
							retVal = null;	//do nothing
							break;
						}
						user_name = (String)propertyValue.getObject();
					}
					catch(Exception exc)
					{
						if(JRLog.isError(2)) JRLog.error(2, exc);
					}
					retVal.setValue(user_name);
					break;

				}
				retVal = new DbChar(DbValue.CHAR_DESC);
				// The uppercase format decides how the group name is returned. UTF8 formats get a
				// UTF8 descriptor and then use the string copy below. Formats not starting with X,
				// EUCJIS, BIG5 or GBK return the group's own DbValue. The remaining formats also
				// use the string copy.
				String exportType = systemField.sNFormat.toUpperCase();
				if (exportType.startsWith("UTF8"))
				{
					// The descriptor is cloned before its encoding is changed, because CHAR_DESC
					// is a static descriptor that every other DbChar built from it would otherwise
					// pick up.
					retVal.setColDesc((DbColDesc)retVal.getColDesc().clone());
					retVal.getColDesc().setEncodingName("UTF8"); 	//UTF-8
				}
				else if (!exportType.startsWith("X") && !exportType.startsWith("EUCJIS") && !exportType.startsWith("BIG5") && !exportType.startsWith("GBK"))
				{
					Group group_i = engine.getCurrentGroup();
					// With no current group the new DbChar is returned unset.
					if(group_i != null)
					{
						DbValue cell = null;
						cell = group_i.getGroupName();
						if(cell != null && ! cell.isNull())
						{
							// The group's name value is returned as it is, keeping its own type
							// and descriptor.
							retVal = cell;
							break;
						}
						String user_name = "";
						try
	                    {
							Object obj = null;
							Propertiable propertyValue = systemField.getPropertyByName(PropertyNameConstant.getNameByID(640));
							if(propertyValue != null && propertyValue.isChangeByOther() )
							{
								retVal = null;	//do nothing
								break;
							}
							user_name = (String)propertyValue.getObject();
						}
						catch(Exception exc)
						{
							if(JRLog.isError(2)) JRLog.error(2, exc);
						}
						retVal.setValue(user_name);
					}
					break;

				}
				Group group_i = engine.getCurrentGroup();
				if(group_i != null)
				{
					DbValue cell = null;
					cell = group_i.getGroupName();
					if(cell != null && ! cell.isNull())
					{
						// Copied into the DbChar as text, so a UTF8 encoding set above applies to
						// it.
						retVal.setValue(cell.toString());
						break;
					}
					String user_name = "";
					try
                    {
						Object obj = null;
						Propertiable propertyValue = systemField.getPropertyByName(PropertyNameConstant.getNameByID(640));
						if(propertyValue != null && propertyValue.isChangeByOther() )
						{
							retVal = null;	//do nothing
							break;
						}
						user_name = (String)(systemField.getPropertyByName(PropertyNameConstant.getNameByID(640))).getObject();
					}
					catch(Exception exc)
					{
						if(JRLog.isError(2)) JRLog.error(2, exc);
					}
					retVal.setValue(user_name);
				}
				break;
			}
			case 10:
			{
				if(env.isNoRecord())
				{
					retVal = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) retVal).set(0);
					break;
				}
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				Group group_i = engine.getCurrentGroup();
				if(group_i != null)
				{
					// The count from availGroupNumber is shifted by one; for example, 4 yields 5.
					int group_no = group_i.availGroupNumber()+1;
					((DbInteger) retVal).set(group_no);
				}
				break;
			}
			case 11:
			{
				if(env.isNoRecord())
				{
					retVal = new DbInteger(DbValue.INTEGER_DESC);
					((DbInteger) retVal).set(0);
					break;
				}
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				Group group_i = engine.getCurrentGroup();
				if(group_i != null)
				{
					// waitWholeReady is called before totalGroupNumber is read.
					group_i.waitWholeReady();
					int group_no = group_i.totalGroupNumber();
					((DbInteger) retVal).set(group_no);
				}
				break;
			}
			case 14:
			{
				retVal = new DbChar(DbValue.CHAR_DESC);
				JetRptDataContainer panel = findDataContainer(systemField);
				String sqlString = null;
				try
				{
					sqlString = engine.getSqlStatement(panel);
				}
				catch(JRScheduleException exc)
				{
					if(JRLog.isError(2)) JRLog.error(2, exc);
					if(env.getRptListener() != null)
						env.getRptListener().noteError(Thread.currentThread(), exc, 0, exc.getMessage());
				}
				// A null or empty SQL string falls back to the field's property text (name ID
				// 640).
				if(sqlString == null)
				{
					sqlString = (String)(systemField.getPropertyByName(PropertyNameConstant.getNameByID(640))).getObject();
				}
				else
				{
					if(sqlString.length() == 0)
					{
						sqlString = (String)(systemField.getPropertyByName(PropertyNameConstant.getNameByID(640))).getObject();
					}
				}
                ((DbChar) retVal).set(sqlString);
				break;
			}
			case 15:
			{
				retVal = new DbChar(DbValue.CHAR_DESC);
                // The task ID is read from the server task properties under jrs.task_id. With no
                // server info or no such property, the DbChar stays unset.
                if(engine.getServerInfo() != null)
                {
					try
                    {
                    	String taskID = engine.getServerInfo().getTaskProperties().getProperty("jrs.task_id");
                    	if(taskID != null)
	                    	retVal.setValue(taskID);
                    }
                    catch(Exception exc)
                    {
                        if(JRLog.isError(2)) JRLog.error(2, exc);
                    }
                }
				break;
			}
			case 17:
			case 18:
			{
				
				JetRptDataContainer panel = findDataContainer(systemField);
				boolean continueComputeSnapShotItem;
				try
				{
					// When the engine can run a group query for the container, only the query ID
					// is stored on env and null is returned; otherwise the field is 0. On a
					// schedule error the stack trace is printed and null is returned.
					continueComputeSnapShotItem = engine.canGetGroupQuery(panel);
					if( continueComputeSnapShotItem )
					{
						int key = engine.getQueryId(panel);
						env.setCurrentQueryID(key);
					} 
					else
					{
						retVal = new DbInteger(DbValue.INTEGER_DESC);
						((DbInteger) retVal).set(0);
					}							
				} catch (JRScheduleException e)
				{
                    e.printStackTrace();
					
				}
				break;
			}
			default:
			{
				// Unknown types are traced and return null.
				if(JRLog.isTrace(3))
					JRLog.trace(3, "The type is not supportted:"+systemField.iNFieldType);
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Climbs from the field's parent until it reaches a page header or footer panel. A section
	 * returns its enclosing section object. A paragraph, text box, tabular or tabular cell returns
	 * itself unless it inherits data. A report body returns itself. A table cell returns the first
	 * data container above its own parent. A header or footer panel is handed to the
	 * data-container logic to resolve.
	 */
	private static JetRptDataContainer findDataContainer(JetRptSystemField systemField)
	{
		JetObject parentObject = (JetObject)systemField.getParent();
		while(!(parentObject instanceof JetRptPageHeaderPanel)
			&& !(parentObject instanceof JetRptFooterPanel))
		{
			if(parentObject instanceof JetRptSection)
			{
				while(!(parentObject instanceof JetRptSectionObject))
					parentObject = (JetObject)parentObject.getParent();
				return (JetRptDataContainer)parentObject;
			}
			if(parentObject instanceof JetRptParagraph || parentObject instanceof JetRptTextBox || parentObject instanceof JetRptTabular || parentObject instanceof JetRptTabularCell)
			{
                if(!((JetRptDataContainer)parentObject).dataInherit.get())
                {
                    return (JetRptDataContainer)parentObject;
                }
			}
			else
			{
				if(parentObject instanceof JetRptReportBody)
				{
					return (JetRptDataContainer)parentObject;
				}
				if(parentObject instanceof JetRptTableCell)
				{
					// The search starts two levels above the cell, so the cell's direct parent is
					// never returned.
					JetObject parentObjectTmp = (JetObject)((JetRptDataContainer)parentObject.getParent()).getParent();
					while(!(parentObjectTmp instanceof JetRptDataContainer))
					{
						parentObjectTmp = (JetObject)parentObjectTmp.getParent();
					}
					return (JetRptDataContainer)parentObjectTmp;
				}
			}
			parentObject = (JetRptDataContainer)parentObject.getParent();
		}
		return ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)parentObject, true);
	}
	/**
	 * Gives values for the types getSnapShotValue leaves null, plus types 8, 17 and 18. The record
	 * argument is not read, and other types return null.
	 */
	public static DbValue getPreviousValue(JReportEngine engine, JetRptSystemField systemField, JRecord record)
	{
		String tmpString = "";
		DbValue retVal = null;
		switch( systemField.iNFieldType)
		{
			case 2:
			{
				// Current clock time at the call, not the fetch or modified time.
				retVal = new DbDate(DbValue.DATE_DESC);
				((DbDate) retVal).set(System.currentTimeMillis());
				break;
			}
			case 3:
			{
				retVal = new DbTime(DbValue.TIME_DESC);
				((DbTime) retVal).set(System.currentTimeMillis());
				break;
			}
			case 8:
			{
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				// The format is used only when bFFormat is false and sets the value to 10 to the
				// power of its length. For example, format ###### gives 1000000, and an empty or
				// ignored format gives 1. The double-to-int cast saturates lengths of 10 or more
				// at Integer.MAX_VALUE.
				if(!systemField.bFFormat)
					tmpString = systemField.sNFormat;
				int value = (int)Math.pow(10, tmpString.length());
				((DbInteger) retVal).set(value);
				break;
			}
			case 12:
			case 19:
			{
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				// The page number comes from the communicator's current page, so the engine's
				// communicator must be a JCommunicator with a current page.
				JCommunicator communicator = (JCommunicator)engine.getCommunicator();
				int no = communicator.getCurPage().getPageNum();
				((DbInteger) retVal).set(no);
				break;
			}
			case 13:
			case 20:
			{
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) retVal).set(TOTAL_PAGES_PLACEHOLDER);
				break;
			}
			case 16:
			case 21:
			{
				JCommunicator communicator = (JCommunicator)engine.getCommunicator();
				int no = communicator.getCurPage().getPageNum();
				int repeatCount = TOTAL_PAGES_PLACEHOLDER;
				if(!systemField.bFFormat)
					tmpString = systemField.sNFormat;
				// The current page and the fixed total are formatted with the field's format, or
				// with an empty one when bFFormat is true; for example, page 3 gives N=3 and
				// M=1000.
				String result = DSSystemField.parsePageNOfM(no, repeatCount, tmpString);
				retVal = new DbChar(DbValue.CHAR_DESC);
				((DbChar) retVal).set(result);
				break;
			}
			case 17:
			case 18:
			{
				retVal = new DbInteger(DbValue.INTEGER_DESC);
				int totalRecordCount = TOTAL_RECORDS_PLACEHOLDER;
				((DbInteger) retVal).set(totalRecordCount);
				break;
			}
		}
		return retVal;
	}
	
}
