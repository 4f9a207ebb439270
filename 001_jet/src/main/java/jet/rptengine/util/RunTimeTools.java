/*
 * Runtime helpers for the report engine that resolve a template object's per-record property
 * values, build chart data from grouped rows, prepare page-level formulas and collect the values
 * passed to linked reports. Many property methods follow one pattern: a flag chooses between the
 * template's fixed value and a value read from the current record's column named by the template,
 * with the fixed value as the fallback. makechartdata waits for a group to be complete, copies
 * cell values from its records or subgroups, sorts categories and series, and hands the chart
 * platform a cube indexed by value, series and category. initFormulas wraps a record with
 * page-level formula columns, fills system variables into the container's JavaFormula and runs the
 * formulas. The link methods look up each link condition's column in a parameter buffer first,
 * then in record, group or component values.
 */
package jet.rptengine.util;

import chart.ChartDefinition;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetLinkDEF;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSubStream;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.datastream.PropertyValue;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.creator.ChartCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueComparer;
import jet.util.LinkPar;
import jet.util.Propertiable;

//run time function
public class RunTimeTools
{
    private static JRLogger logger= JRLogger.getLogger(RunTimeTools.class.getName());
    
	public static final String TOTALRECORDS = "TOTALRECORDS";
	public static final String TOTALFETCHEDRECORDS = "TOTALFETCHEDRECORDS";

	/**
	 determines the type of object tmplt
	 if tmplt have mapping fields 
	 return true!
	 else return false;

	 @param tmplt the object to be checked
	 */
	public final boolean hasMappingFld(JRObjectTemplate tmplt)
	{
		// Crosstabs, charts, maps, DB fields, paragraph replace elements and parameter fields
		// always count. A system field counts only when its iNFieldType is 9, and a text field
		// only when bFText is set. Any other template gives false.
		if (tmplt instanceof JetRptCTCrossTab)
		{
			return true;
		}
		else if (tmplt instanceof JetRptChartPlatform)
		{
			return true;
		}
		else if (tmplt instanceof JetRptMap)
		{
			return true;
		}
		else if (tmplt instanceof JetRptDBField)
		{
			return true;
		}
		else if (tmplt instanceof JetRptParaReplaceElement)
		{
			return true;
		}
		else if (tmplt instanceof JetRptSystemField)
		{
			JetRptSystemField systemfld = (JetRptSystemField) tmplt;
			if (systemfld.iNFieldType == 9)
			{
				return true;
			}
		}
		else if (tmplt instanceof JetRptParameterField)
		{
			return true;
		}
		else if (tmplt instanceof JetRptTextField)
		{
			JetRptTextField txtfld = (JetRptTextField) tmplt;

			return txtfld.bFText;
		}

		return false;
	}

	/**
	 checks whether the object uses one of the denied columns
	 @param tmplt DataElment of DataContainer's section
	 @param denyColumns the denied column names
	 @return true if the object uses a column in denyColumns
	 */
	public final boolean isDenyByCLS(JRObjectTemplate tmplt, Vector denyColumns)
	{
		String __oName = null;

		// Each branch gathers the column names the object reads and tests them with
		// Vector.contains, which compares with equals, so a name must match an entry of
		// denyColumns exactly. The first match returns true.
		if (tmplt instanceof JetRptDBField)
		{
			if (denyColumns.contains(((JetRptDBField) tmplt).sNColumnName))
			{
				return true;
			}
		}
		else if (tmplt instanceof JetRptCTCrossTab)
		{
			// Crosstab children are tested by column name when they are DB fields and by their
			// related field when they are aggregate infos. Other child types are not tested.
			Vector v = ((JetRptCTCrossTab) tmplt).getChildren();

			for (int i = 0; i < v.size(); i++)
			{
				JetRptObject obj = (JetRptObject) v.elementAt(i);

				if (obj instanceof JetRptDBField)
				{
					if (denyColumns.contains(((JetRptDBField) obj).sNColumnName))
					{
						return true;
					}
				}
				else if (obj instanceof JetRptCTAggInfo)
				{
					if (denyColumns.contains(((JetRptCTAggInfo) obj).sNRelativeField))
					{
						return true;
					}
				}
			}
		}
		else if (tmplt instanceof JetRptChartPlatform)
		{
			String[] sa = ((JetRptChartPlatform) tmplt).getMappingNames();

			// Chart mapping names are upper-cased before the test, so for charts denyColumns must
			// hold upper-case names to match.
			for (int i = 0; i < sa.length; i++)
			{
				if (denyColumns.contains(sa[i].toUpperCase()))
				{
        return true;
      }
			}
		}
		else if (tmplt instanceof JetRptSystemField)
		{
			JetRptSystemField systemfld = (JetRptSystemField) tmplt;

			if (systemfld.iNFieldType == 9)
			{
				// A type-9 system field is tested through its group. The loop climbs the parents
				// until it finds a JetRptGroupPanel or runs out, and then the panel's group-by
				// column is tested. With no panel ancestor the field is not denied.
				JetRptObject parent = (JetRptObject) systemfld.getParent();

				while (!(parent instanceof JetRptGroupPanel) && (parent != null))
				{
					parent = (JetRptObject) parent.getParent();
				}

				if (parent != null)
				{
					if (denyColumns.contains(((JetRptGroupPanel) parent).sNGroupBy))
					{
						return true;
					}
				}
			}
		}
		else if (tmplt instanceof JetRptParameterField)
		{
			if (denyColumns.contains(((JetRptParameterField) tmplt).sNParameter))
			{
				return true;
			}
		}
		else if (tmplt instanceof JetRptMap)
		{
			// For maps, DB field children are tested by column name. Area children are tested by
			// the column names bound to their name, boundary color and fill color properties.
			Vector v = ((JetRptMap) tmplt).getChildren();

			for (int i = 0; i < v.size(); i++)
			{
				JetRptObject obj = (JetRptObject) v.elementAt(i);

				if (obj instanceof JetRptDBField)
				{
					__oName = ((JetRptDBField) obj).sNColumnName;

					if (denyColumns.contains(__oName))
					{
						return true;
					}
				}
				else if (obj instanceof JetRptArea)
				{
					JetRptArea area = (JetRptArea) obj;

					if (area.name.isChangeByOther())
					{
						__oName = area.name.getChangeByObjectName();
					}

					if (__oName != null)
					{
						if (denyColumns.contains(__oName))
						{
            return true;
          }
					}

					if (area.boundaryColor.isChangeByOther())
					{
						__oName = area.boundaryColor.getChangeByObjectName();
					}

					if (__oName != null)
					{
						if (denyColumns.contains(__oName))
						{
            return true;
          }
					}

					if (area.fillColor.isChangeByOther())
					{
						__oName = area.fillColor.getChangeByObjectName();
					}

					if (__oName != null)
					{
						if (denyColumns.contains(__oName))
						{
            return true;
          }
					}
				}
			}
		}
		else if (tmplt instanceof JetRptParaReplaceElement)
		{
			// A paragraph replace element is denied only when the object it wraps is a DB field on
			// a denied column.
			JRObjectTemplate replaceElement = (JRObjectTemplate) ((JetRptParaReplaceElement) tmplt).getObject();

			if ((replaceElement instanceof JetRptDBField) &&
			    denyColumns.contains(((JetRptDBField) replaceElement).sNColumnName))
			{
				return true;
			}
		}
		else if (tmplt instanceof JetRptTextField)
		{
			JetRptTextField txtfld = (JetRptTextField) tmplt;
			int i = 0;

			//check if using database fields in normal text field.
			if (txtfld.bFText)
			{
				// When bFText is set, cFText holds the column name the text field shows, so that
				// name is tested directly.
				if (denyColumns.contains(txtfld.cFText))
				{
        return true;
      }
			}
		}

		return false;
	}

	/**
	 whether the object is suppressed; when the property is bound to
	 a formula field its value is read from the record
	 @param tmplt DataElment of DataContainer's section
	 @param record
	 @return get boolean value of  <<Suppressed>>
	 */
	public final boolean isSuppressed(JRObjectTemplate tmplt, JRecord record)
	{
		boolean ret = false;

		// When bFSuppressed is false, the fixed bNSuppressed applies. Otherwise the column named
		// by cFSuppressed is read from the record, and a missing record, a missing cell or an SQL
		// null falls back to bNSuppressed.
		if (tmplt.bFSuppressed == false)
		{
			ret = tmplt.bNSuppressed;
		}
		else
		{
            ret =
            lookupBoolean(tmplt.cFSuppressed, record,
                          tmplt.bNSuppressed);
		}

		return ret;
	}

	/**
	 private function,find value in Record
	 @param ppn property name
	 @param record
	 @return find value in Record
	 */
    private final DbValue lookupValue(String ppn,
    		                          JRecord record)
	{
		DbValue v = null;
		String pn ;
		
		// Without a record there is nothing to look up, so the caller gets null and uses its
		// default.
		if(record == null)
			return v;
		
      // The column name is upper-cased before the lookup, so callers may pass the bound name in
      // any case.
      pn = ppn.toUpperCase();//assure upper case

		//look for inner retured Date / Time
		v = findFetchDate(pn);

		// findFetchDate returns null for every name, so the value always comes from the record
		// cell. A failing getCell is logged and yields null.
		if (v == null)
		{
			try
			{
				v = record.getCell(pn);
			}
			catch (Exception exc)
			{
				logger.error("can not get property value ("+pn+")",exc);
			}
		}

		return v;
	}

	/**
	 private function,get a boolean type value of ppn property in record 
	 */

    private final boolean lookupBoolean(String pname, JRecord record,
    		                            boolean def)
	{
		DbValue v = lookupValue(pname, record);
		boolean ret ;

		// A missing or null cell yields the default. Otherwise the cell is cast to DbBit, so the
		// bound column must hold a bit value.
		if ((v == null) || v.isNull())
		{
			ret = def;
		}
		else
		{
			ret = ((DbBit) v).get();
		}

		return ret;
	}

	/**
	 private function,get int type value of ppn property in record 
	 */

    private final int lookupInt(String pname, JRecord record,
    		                            int def)
	{
		DbValue v = lookupValue(pname, record);
		int ret ;

		// A missing or null cell yields the default. Otherwise the cell is cast to DbNumber and
		// read as an int, so the bound column must be numeric.
		if ((v == null) || v.isNull())
		{
			ret = def;
		}
		else
		{
			ret = ((DbNumber) v).intValue();
		}

		return ret;
	}

	/**
	 * Returns the template's property, or, when the property is bound to another column and a
	 * record is given, a new instance of the same property class set from that column's value. The
	 * template's own object keeps its value, so the resolved value applies to this record only. A
	 * null or absent column value returns the template property as it is.
	 */
	public final Propertiable getPropertyByName(JRObjectTemplate template,
			String propertyName, JRecord record)
	{
		Propertiable pt = template.getPropertyByName(propertyName);

		//check if property is depend on other property field.
		if ((pt != null) && (pt.isChangeByOther() && (record!=null))) {
			//if true, get the value of change-by-other-field at first
			String pn = pt.getObject().toString();
			DbValue v = lookupValue(pn, record);

			//check if DBValue is null.
			if ((v == null) || v.isNull())
			{
				logger.debug("Trace info\nproperty " + propertyName +
                ", value " + pn + " is null");
				
				return pt;
			}

			Propertiable tpt = pt;

			//construct an object dynamically.
			try
			{
				// The copy is made with the class's no-argument constructor. The tag of a
				// PropertyValue is copied over by hand because the new instance starts without it.
				pt = (Propertiable) pt.getClass().newInstance();
			}
			catch (InstantiationException ie)
			{
				logger.error("",ie);
			}
			catch (IllegalAccessException iae) {
				logger.error("", iae);
			}	
			if (tpt instanceof PropertyValue) {
				((PropertyValue) pt).tag = ((PropertyValue) tpt).tag;
			}			

			// The cell value is applied through its string form, so the property class must parse
			// that text. The copy then records the same bound column as the original.
			pt.set(v.toString());

			pt.setChangeByObject(tpt.getObject());
		}

		return pt;
	}

	/**
	 private function,not supply by now.  
	 */
    private final DbValue findFetchDate(String pname)
	{
		DbValue v = null;

		return v;
	}

	/**
	 get the creator schema key value list about component property changed.
	 */
	public static ArrayList parseComponentProperty(JRObjectTemplate template,
  		                                         		ExecuteEnv env)
	{
		// Collects the upper-cased column names a component depends on. In a non-editable engine
		// the names from getPrimByF come first, followed by the column each change-by-other
		// property is bound to. The order among properties follows Hashtable enumeration, which is
		// unspecified, and a column bound by several properties appears several times.
		ArrayList ret = new ArrayList();
		Vector filters;

		if (!env.engine.isEditable())
		{
		  filters = template.getPrimByF();

		  if (filters != null)
		  {
			int size = filters.size();

			for (int i = 0; i < size; i++)
			{
  	    ret.add( ((String)(filters.elementAt(i))).toUpperCase());
      }
		  }
		}

	  Hashtable hash = template.getProperties();
      Enumeration enumr =hash.keys();
      while (enumr.hasMoreElements() )
      {
        Object obj = enumr.nextElement();
        JetProperty key= (JetProperty)hash.get(obj);

		if (template instanceof JetRptQueryComponent){
			if(!key.isChangeByOther()) continue;
		}

        if (key.isChangeByOther())
        {
    	    ret.add( ((String)key.getChangeByObject() ).toUpperCase());
        }

      }

	  return ret;
	}

	public static ArrayList[] parseChartComponentProperty(JRObjectTemplate template,
                                               		      ExecuteEnv env)
    {
      ArrayList[] ret = null;
      ret = new ArrayList[2];
      // Index 0 receives the columns bound to Invisible or Suppressed, compared ignoring case.
      // Index 1 receives the getPrimByF names in a non-editable engine and every other bound
      // column. Both lists hold upper-cased names.
      ArrayList hiddenKeys = new ArrayList();
      ArrayList relativeKeys = new ArrayList();

	  Vector filters;

	  if (!env.engine.isEditable())
	  {
		filters = template.getPrimByF();

		if (filters != null)
		{
		  int size = filters.size();

		  for (int i = 0; i < size; i++)
	 	  {
		    relativeKeys.add( ((String)(filters.elementAt(i))).toUpperCase());
		  }
		}
	  }


      Hashtable hash = template.getProperties();
      Enumeration enumr =hash.keys();
      while (enumr.hasMoreElements() )
      {
        Object obj = enumr.nextElement();

        JetProperty key= (JetProperty)hash.get(obj);
		  
	     if (template instanceof JetRptQueryComponent){
			if(!key.isChangeByOther()) continue;
		 }
		  
        if (key.isChangeByOther())
        {
          if (key.getName().equalsIgnoreCase("Invisible") ||
              key.getName().equalsIgnoreCase("Suppressed"))
          {
            hiddenKeys.add( ((String)key.getChangeByObject() ).toUpperCase());
          }
          else{
            relativeKeys.add( ((String)key.getChangeByObject() ).toUpperCase());
          }
        }
      }

      ret[0] = hiddenKeys;
      ret[1] = relativeKeys;
      return ret;
    }

	private static DbValue cloneCell(String columnName,JRecord r)
	{ 
	  DbValue ret = null;
	  // A column absent from the record gives null instead of an exception, so cloneCells keeps
	  // one entry per requested name, in the same order. Values are cloned before they are stored
	  // because makechartdata repositions and refreshes the same record object for each row.
	  if (r.indexOfCell(columnName)!=-1){
		  ret = (DbValue)r.getCell(columnName).clone();
	  }
	  return ret;
	}

   private static List cloneCells(String[] cells,JRecord r)
   { 
	 List ret = new ArrayList();
	 for (int i =0; i< cells.length; i++)
	   ret.add(cloneCell(cells[i],r));
	 return ret;
   }
	 
	 private static DbValue getDataCell(List groupData,int col,int row,int seri)
	 {
	 	// groupData is indexed by series, then category, then value. For row 1, seri 2 and col 0
	 	// it returns the first value of the third category in the second series. A null slot
	 	// throws NullPointerException, which makechartdata turns into a null data point.
	 	return (DbValue)((List)((List)groupData.get(row)).get(seri)).get(col);
	 }

	/**
	 put data from jet page processor to platform for chart processor.
	*/
	public static void makechartdata(Group group,DSChartPlatform platform){
		
		//block until the rows of the group are computed completely.
		group.waitWholeReady();
		
		// The group supplies either a cursor buffer, from which one reusable record is created
		// here, or a parallel buffer, from which a record is created later for the category or
		// series column.
		JDbBufferCursor buffer = group.getDbBuffer();
		JParallelDbBuffer parabuffer = null;

		JRecord tempRecord =null;
		if (buffer==null) 
		{
		  parabuffer = group.getParaDbBuffer(); 
		}
		else
		{
  		  try
		  {
			tempRecord = buffer.createRecord();
		  }
		  catch (DSException ex){
			  if(JRLog.isError(2))
			  {
				  JRLog.error(2,ex);
			  }
			tempRecord = null;
		  }
		}
	 
		// categoriesName and seriesName collect the raw DbValue labels. groupData holds the cloned
		// values as groupData[series][category], where each entry is a list with one value per
		// name in valueNames.
		List categoriesName = new ArrayList();
		List seriesName = new ArrayList();
		List groupData   = new ArrayList();
	 
		DSChartDataLoader loader = platform.getDataLoader();
		ChartDefinition definition = loader.getChartDefinition();
		
		List categories = new ArrayList();
		// serieses stays null when the chart defines no series. On those paths seriesName stays
		// empty, so the series formatting loop below adds nothing.
		List serieses = definition.getSeries()==null ? null : new ArrayList();
		List dataCube = new ArrayList();
		
		String[] valueNames = null;      
		// RuntimeValue lists the value columns. Each column later becomes one layer of the data
		// cube, in this order.
		Vector valueObj = (Vector)platform.getPropertyByName("RuntimeValue").getNormalObject();
		if (valueObj != null &&  valueObj.size()>0){
             valueNames = new String[valueObj.size()];
			for (int s=0;s<valueObj.size();s++){
				valueNames[s]	= (String)valueObj.get(s);	
			}
		}              
		
		if (serieses== null){
			// no category set
			if (definition.getCategory()==null){
				// With neither series nor category, the whole report is one category named Report.
				// Each value is read from the group's first available record, giving a cube of
				// values by 1 by 1, and the method returns before any sorting.
				categories.add("Report");
				group.peekFirstAvailRecord(tempRecord);
				tempRecord.refresh(false);
				for (int j=0;j<valueNames.length;j++){
					List dataSeries = new ArrayList();
					List dataCategory = new ArrayList();
					DbValue monovalue = cloneCell(valueNames[j],tempRecord);
					dataCategory.add(DSChartDataLoader.getChartData(monovalue));
					dataSeries.add(dataCategory);
					dataCube.add(dataSeries);
				}
				platform.setCategories(categories);
				platform.setDataCube(dataCube);
				platform.setDataReady(true);
				return;
			}		
			else if (definition.isDetail())
			{                    
				// In detail mode each record of the group is its own category. The category column
				// is the upper-cased first RuntimeCategory entry, or the first alias category
				// entry when the platform has alias names. With no entry the column name is the
				// empty string.
				String categoryName;
				Vector categoryObj = (Vector)(platform.getPropertyByName("RuntimeCategory").getNormalObject());
				definition.getCategory();
                if (platform.hasAliasName()) categoryObj = platform.getAliasCategory();
						   
				if (categoryObj != null && categoryObj.size() > 0)
					categoryName = ((String) categoryObj.elementAt(0)).toUpperCase();
				else//for >1  datavalue without group
					categoryName = "";
			
		// lookup category's tempRecord in parabuffer
				if (parabuffer != null)
				{
					try
					{
					  // With a parallel buffer the record must be created for the buffer that
					  // holds the category column, found by its field index.
					  tempRecord = parabuffer.createRecord(parabuffer.getIndexByField(categoryName));
					}
					catch(DSException ex)
					{
						if(JRLog.isError(2))
						{
								JRLog.error(2,ex);
						}
					}
				}
			// When the category column exists, every record index of the group is visited in
			// order. Each visit adds the cloned category cell as a label and the cloned values as
			// one entry under series 0.
			if (tempRecord.indexOfCell(categoryName)!=-1)
			{
				int[] indexs = group.allRecords();
				List dataInside = new ArrayList();
				groupData.add(dataInside);
				for (int i=0;i<indexs.length;i++)
				{
					tempRecord.setPosition(indexs[i]);
					tempRecord.refresh(true);
					categoriesName.add(tempRecord.getCell(categoryName).clone());
					dataInside.add(cloneCells(valueNames,tempRecord));							
				}
			}
			else
			{
				// no category column: one null category per row
				int rowCount = 0;  
				// Without a category column each row gets a null label. For example, 4 rows give 4
				// null labels and 4 value lists.
				try{       
					// With a parallel buffer the cursor buffer is null, so the group's records
					// are counted instead.
					rowCount = buffer != null ? buffer.size() : group.allRecords().length;
				}
				catch(DSException ex){
					if(JRLog.isError(2))
					{
						JRLog.error(2,ex);
					}
				}
				for (int i=0;i<rowCount;i++)
				   categoriesName.add(null);
				List dataInside = new ArrayList();
				groupData.add(dataInside);
				for (int i=0;i<rowCount;i++)
					dataInside.add(cloneCells(valueNames,tempRecord));			
			}		
			}//if (definition.isDetail())
		      
			else
			{     
				String categoryName;

				Vector categoryObj = (Vector)(platform.getPropertyByName("RuntimeCategory").getNormalObject());
				definition.getCategory();
				if (platform.hasAliasName()) categoryObj = platform.getAliasCategory();
						   
				if (categoryObj != null && categoryObj.size() > 0)
					categoryName = ((String) categoryObj.elementAt(0)).toUpperCase();
				else
					categoryName = "";			
				// In group mode, a group that is itself grouped by the category column becomes the
				// single category. It is labelled with its group value and takes its values from
				// its first available record.
				if (group.getGroupByName().equals(categoryName))
				{
					List grouplist = new ArrayList();
					groupData.add(grouplist);
					categoriesName.add(group.getGroupName());
					group.peekFirstAvailRecord(tempRecord);
					tempRecord.refresh(false);
					grouplist.add(cloneCells(valueNames,tempRecord));
				}
				else
				{
					if (parabuffer!= null)
					{			 
						try
						{
						    tempRecord = parabuffer.createRecord(parabuffer.getIndexByField(categoryName));
						}
						catch(DSException ex)
						{
							if(JRLog.isError(2))
							{
									JRLog.error(2,ex);
							}
						}
					}
					// Otherwise each available subgroup becomes a category, in subgroup order,
					// with values from its first available record. The first subgroup's special
					// function name is passed to the platform as the category one.
					Vector availsub = group.getAvailSubgroups();
					if (availsub!=null)
					{
						List subgroupInside = new ArrayList();
						groupData.add(subgroupInside);
						for (int i=0;i < availsub.size();i++)
						{
							Group subgroup = (Group)availsub.get(i);
							if (i==0)
							{
							     platform.setCatSpecF(subgroup.getGroupModel().specFuncName);
							}
							categoriesName.add(subgroup.getGroupName());   
							subgroup.peekFirstAvailRecord(tempRecord);
							tempRecord.refresh(false);								
							subgroupInside.add(cloneCells(valueNames,tempRecord));
							}
						}
					}
				}
			}
		else //(serieses != null) 
		{
			// With series, each available subgroup is a series and each of its own subgroups is a
			// category. The first pass builds the series labels and the union of category labels
			// across all series, adding each label once as judged by equals.
			Vector availsub = group.getAvailSubgroups();
			if (parabuffer != null)
			{
				String seriesName1;
				Vector seriesObj = (Vector)platform.getPropertyByName("RuntimeSeries").getNormalObject();
				definition.getSeries();
                if (platform.hasAliasName()) seriesObj = platform.getAliasCategory();
				if (seriesObj != null && seriesObj.size() > 0)
				   seriesName1 = ((String) seriesObj.elementAt(0)).toUpperCase();
				else
				   seriesName1 = "";
					 
				try
				{						 
					tempRecord = parabuffer.createRecord(parabuffer.getIndexByField(seriesName1.toString()));
				}
				catch(DSException ex)
				{
					if(JRLog.isError(2))
					{
							JRLog.error(2,ex);
					}
				}
			}	
			int seriesind = -1;
			for (int i=0;i < availsub.size();i++)
			{
				Group subgroup = (Group)availsub.get(i);
				seriesName.add(subgroup.getGroupName());
				if (i==0)
				{
				  platform.setSeriSpecF(subgroup.getGroupModel().specFuncName);
				}
				Vector pogroups = subgroup.getAvailSubgroups(); //PageOrderGroups
				for (int k=0;k<pogroups.size();k++)
				{
					Group pogroup = (Group)pogroups.get(k);
					if (k==0)
					{
						platform.setCatSpecF(pogroup.getGroupModel().specFuncName);
					}
					DbValue catOb = pogroup.getGroupName();
					int indx = -1;
					try
					{
						// Comparing group values of different types can throw ClassCastException.
						// In that case the label is appended and seriesind keeps the position
						// where it was placed.
						indx = categoriesName.indexOf(catOb);
					}
					// group values of different types cannot be compared
					catch(ClassCastException ex)
					{
						indx = -1;
						seriesind = categoriesName.size();
					}
					if (indx==-1)
					   categoriesName.add(catOb); 
				}
			}
			   
			for (int i=0;i < availsub.size();i++)
			{
				Group subgroup = (Group)availsub.get(i);

				// The second pass gives each series a Vector with one slot per category, so a
				// category the series lacks stays null. Each category's cloned values go to that
				// category's label index; for example, with categories A, B and C, a series with
				// only B fills slot 1.
				Vector subgroupInside1 = new Vector();	
				subgroupInside1.setSize(categoriesName.size());
				groupData.add(subgroupInside1);
				Vector pogroups = subgroup.getAvailSubgroups();
				for (int k=0;k<pogroups.size();k++)
				{
					Group pogroup = (Group)pogroups.get(k);
					DbValue catOb = pogroup.getGroupName();
					pogroup.peekFirstAvailRecord(tempRecord);
					tempRecord.refresh(false);
					int indx=-1;
					try{
					   
					indx = categoriesName.indexOf(catOb);
					}
					// group values of different types cannot be compared
					catch(ClassCastException ex)
					{
						// When indexOf throws ClassCastException, the slot recorded in the first
						// pass is used.
						indx = seriesind;
					}
					subgroupInside1.setElementAt(cloneCells(valueNames,tempRecord),indx);
				}
			}
		}

		// SortCategory and SortSeries are sort modes passed to the loader. The loader returns the
		// order in which to read the labels: categoryindexs[i] is the position in categoriesName
		// of the i-th category to show.
		int cat = ((Number)platform.getPropertyByName("SortCategory").getObject()).intValue();
		int ser = ((Number)platform.getPropertyByName("SortSeries").getObject()).intValue();
	 
		int[] categoryindexs = loader.sort(categoriesName,cat);
		int[] serindexs = loader.sort(seriesName,ser);
		
		String categoryFormat =	(String)platform.getPropertyByName("GroupValueFormat").getObject();
		String seriesFormat = ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
	  
		for (int i = 0; i < categoriesName.size(); i++)
		{
			// Character labels are formatted with GroupValueFormat for categories and
			// SeriesValueEncoding for series. Labels of other types pass unchanged.
			DbValue tmpobj = (DbValue) categoriesName.get(categoryindexs[i]);
		  
			if(tmpobj != null && tmpobj instanceof DbChar)
			{
				tmpobj = ChartCreator.format((DbChar) tmpobj, categoryFormat);
			}
			categories.add(DSChartDataLoader.getChartData(tmpobj));
		}
	 
		for (int i = 0; i < seriesName.size(); i++)
		{
			DbValue tmpobj = (DbValue) seriesName.get(serindexs[i]);
		  
			if(tmpobj != null && tmpobj instanceof DbChar)
			{
				tmpobj = ChartCreator.format((DbChar) tmpobj, seriesFormat);
			}
			serieses.add(DSChartDataLoader.getChartData(tmpobj));

		}
	 
				//without series use a single empty series
				if (seriesName.size()==0) {
				  // Without series, a single null series at index 0 is added, so the cube loop
				  // below still runs once per value and reads groupData row 0.
				  serindexs = new int[1];
				  serindexs[0] = 0;
				  seriesName.add(null);
				}
		 //For any value display on one chart dataType has to be identical of valueNames sequency.

		for (int s=0;s<valueNames.length;s++){
			List data1 = new ArrayList();
			dataCube.add(data1);
			for (int i = 0; i < seriesName.size(); i++)
			{
				List data2 = new ArrayList();
				data1.add(data2);
				for (int j = 0; j < categoriesName.size(); j++)
				{
					DbValue dat;
					try
					{
						// A null slot, such as a category that a series does not have, becomes a
						// null data point.
						dat = getDataCell(groupData,s,serindexs[i],categoryindexs[j]);
					}catch (NullPointerException ex)
					{
						dat = null;
					}
					data2.add(DSChartDataLoader.getChartData(dat));
				}
			}
		}
		
		// The platform is marked ready only after the categories, series and cube have been set.
		platform.setCategories(categories);
		platform.setSerieses(serieses);
		platform.setDataCube(dataCube);
		platform.setDataReady(true);
	}


	/**
	 wraps the source record with columns for the page level formulas,
	 or returns the source record when there are none.
	 */
	 private static JRecord withPageFormulas(JRecord source,
  		                                         	JReportEngine engine,
  		                                         	JetRptDataContainer container)
		throws DSException
	{
	  // Page-level formulas come from the container's formula queue. A formula name that has been
	  // seen before is skipped, so the first formula with a given name defines the column.
	  FormulaQueue queue = engine.getFormulaQueue(container);
	  Vector formulars = queue == null ? null : queue.getPageLevelFormular();
	  Hashtable artificialFields = new Hashtable();
      DbColDesc descs[] = null;

	  if (formulars != null)
	  {
		JetRptFormula form;
		Vector fields = new Vector();
		int size = formulars.size();

		for (int i = 0; i < size; i++)
		{
		    form = (JetRptFormula)formulars.elementAt(i);

		    String name = form.getName();

		    DbColDesc desc = (DbColDesc)artificialFields.get(name);

			if (desc == null)
			{
				fields.addElement(form);

				// The formula's column description is renamed to the formula name, which is the
				// column name the wrapped record will carry.
				desc = form.getColDesc();
			    desc.setColName(name);

				artificialFields.put(name, desc);
			}
		}

        int i = 0;
        descs = new DbColDesc[artificialFields.size()];

        // The column order follows Hashtable key enumeration, not the order of the formulas.
        Enumeration enumr = artificialFields.keys();
        while (enumr.hasMoreElements() )
        {
          Object obj = enumr.nextElement();
          descs[i++] = (DbColDesc) artificialFields.get(obj);
        }

      return new RecordWithoutBuffer(source, descs);
	  }
	  else
	  {
		// With no queue or no page-level list, the source record is returned without wrapping, so
		// the formula columns are absent.
		return source;
	  }
	}

	/**
	 init formula page-level row buffer and run the page level formulas on it.

	 @param group context group
	 @param record base database record
	 @param engine report engine
	 @param container data container of the formulas
	 */
	public static JRecord initFormulas(Group group,
  		                                		JRecord record,
  		                                		JReportEngine engine,
  		                                		JetRptDataContainer container)
		throws DSException, JRStopEngineException
	{
		// The record is wrapped and the system variables are set before any formula runs, so
		// formulas that read those variables see this run's values.
		JRecord result = withPageFormulas(record, engine, container);

		setSystemVariables(engine, container);

	  FormulaQueue fmq = engine.getFormulaQueue(container);
	  if (fmq != null)
	  {
		Vector formulars = fmq.getPageLevelFormular();

		if ((formulars != null) && (formulars.size() > 0) && (result != null))
		{
		  JetRptFormula form;

		  // Both the record and the shared JavaFormula are locked, because the JavaFormula's
		  // environment points at this record for the whole run.
		  synchronized (result)
		  {
			int size = formulars.size();
			JavaFormula jf = engine.getJavaFormula(container);

			synchronized (jf)
			{

              jf.setEnvironment(result);

              // RECORDNUMBER is set to the number of record indexes in the group, for example 25
              // when the group lists 25 indexes, and is then passed back to its setter.
              jf.__sys__RECORDNUMBER().set(group.getRecordIndexs().size());
              jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());

              for (int i = 0; i < size; i++)
              {
                form = (JetRptFormula) formulars.get(i);

                // Formulas marked isNextPrev are skipped. The others run in queue order against
                // the wrapped record.
                if (!form.isNextPrev())
                {
                    form.exec(jf);
                }
              }
            }
		  }

		}

	  }

	  return result;
	}

	private static final void setSystemVariables(JReportEngine engine,
  		                                         JetRptDataContainer container)
		throws JRStopEngineException
	{
	  // Each variable is set in the same two steps: the value object returned by the getter is
	  // set, then passed to the setter of the same name.
	  JavaFormula jf = engine.getJavaFormula(container);

	  jf.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
	  jf.__sys__USERNAME(jf.__sys__USERNAME());

	  // Fetch and modified date and time are set only when the engine's system variable holds that
	  // date. Otherwise they keep whatever values they already had.
	  if (engine.getSystemVariable().getFetchDate() != null)
	  {
		jf.__sys__FETCHDATE().set(engine.getSystemVariable().getFetchDate().
								  getTime());
		jf.__sys__FETCHDATE(jf.__sys__FETCHDATE());
		// Sys Variable for fetch time
		jf.__sys__FETCHTIME().set(engine.getSystemVariable().getFetchDate().
								  getTime());
		jf.__sys__FETCHTIME(jf.__sys__FETCHTIME());
 	  }

	  if (engine.getSystemVariable().getModifiedDate() != null)
	  {
		jf.__sys__MODIFIEDDATE().set(engine.getSystemVariable().
									 getModifiedDate().getTime());
		jf.__sys__MODIFIEDDATE(jf.__sys__MODIFIEDDATE());
        // Sys Variable for modified time
        jf.__sys__MODIFIEDTIME().set(engine.getSystemVariable().getModifiedDate().getTime());
        jf.__sys__MODIFIEDTIME(jf.__sys__MODIFIEDTIME());
	  }

	  // Print date and time come from the engine's first data stream, at index 0, which is cast to
	  // DSSubStream.
	  DSSubStream dss =
		(DSSubStream)engine.getCommunicator().getDataStream(0);

	  jf.__sys__PRINTDATE().set(dss.getPrintDate().getTime());
	  jf.__sys__PRINTDATE(jf.__sys__PRINTDATE());
        // Sys Variable for print time
        jf.__sys__PRINTTIME().set(dss.getPrintDate().getTime());
        jf.__sys__PRINTTIME(jf.__sys__PRINTTIME());

	  // always set the page number to 1
	  jf.__sys__PAGENUMBER().set(1L);
	  jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());

	}

	/**
	 determines the type of object tmplt
	 if tmplt isInvisible 
	 return true!
	 else return false;
	 @param tmplt the SectionMember to be checked
	 */
    public boolean isInvisible(JRObjectTemplate tmplt, JRecord record)
	{
		boolean ret = false;

		// Follows the same fixed-or-bound rule as isSuppressed, using bFInvisible, cFInvisible and
		// bNInvisible.
		if (tmplt.bFInvisible == false)
		{
			ret = tmplt.bNInvisible;
		}
		else
		{
            ret =
            lookupBoolean(tmplt.cFInvisible, record,
                          tmplt.bNInvisible);
		}

		return ret;
	}

	/**
	 get  field for X_Value
	 */
    public int getX_Value(JRObjectTemplate tmplt, JRecord record)
	{
		int ret = 0;

		// When bFX is set, the bound column must be numeric, and a missing value falls back to
		// iNX. getY_Value follows the same rule with the Y fields.
		if (tmplt.bFX == false)
		{
			ret = tmplt.iNX;
		}
		else
		{
            ret = lookupInt(tmplt.cFX, record, tmplt.iNX);
		}

		return ret;
	}

	/**
	 get field for  Y_Value
	 */
    public int getY_Value(JRObjectTemplate tmplt, JRecord record)
	{
		int ret = 0;

		if (tmplt.bFY == false)
		{
			ret = tmplt.iNY;
		}
		else
		{
            ret = lookupInt(tmplt.cFY, record, tmplt.iNY);
		}

		return ret;
	}

	/**
	 get  field for  isSuppressEmpty
	 */
    public boolean isSuppressEmpty(JRObjectTemplate tmplt, JRecord record)
	{
	       // The property is resolved through getPropertyByName, so a bound property reads the
	       // record. The result is cast to JetBoolean, so the named property must be boolean.
	       JetBoolean result = (JetBoolean)getPropertyByName(tmplt, PropertyNameConstant.getNameByID(1624), record);

	       return result.get();
	}

	
	/**
	 get  field for SuppressedIfNoRecords
	 */
    public boolean isSuppressIfNoRecord(JRObjectTemplate tmplt,
    		                            JRecord record)
	{
		boolean ret = false;

		// The fixed bNSuppressedIfNoRecords applies unless bFSuppressedIfNoRecords binds the value
		// to a column, which then falls back to the fixed value when it is missing.
		if (tmplt.bFSuppressedIfNoRecords == false)
		{
			ret = tmplt.bNSuppressedIfNoRecords;
		}
		else
		{
            ret =
            lookupBoolean(tmplt.cFSuppressedIfNoRecords, record,
                          tmplt.bNSuppressedIfNoRecords);
		}

		return ret;
	}
	/**
	 *  get list of arguments for field component's linked report
	 * @param comp who could have linked report
	 * @return a ArrayList of those parameters values
	 */
	public List getLinkReportValues(DSField comp)
	{
   	    List objList = null;
		// Returns null when there is no Link property or it has no conditions. Otherwise it
		// returns one DbValueComparer per condition, in condition order, holding the upper-cased
		// left-hand column name and its resolved value.
		Propertiable pp = comp.getPropertyByName("Link");

		if(pp != null)
		{
			JetLinkDEF linkRpt = new JetLinkDEF(pp.toString());
			Vector rptLinkConditions = linkRpt.getLinkReportConditions();
			if(rptLinkConditions != null && rptLinkConditions.size() > 0)
			{							  
				// The component's synchronized record supplies row values. Parameters of the
				// enclosing data stream take precedence over them in resolveLinkValue.
				JRecord record = (JRecord)comp.getSynRecord();
				Hashtable paramBuffer = findParameterBuffer(comp);

				objList = new ArrayList();
				DbValue obj = null;
			    Object navObj = null;
			    Object invObj = null;
				
				for(int i=0; i<rptLinkConditions.size(); i++)
				{
					LinkPar rptLinkCondition = (LinkPar)rptLinkConditions.get(i);
					String columnName = rptLinkCondition.left;
					
					obj = resolveLinkValue(columnName, record, paramBuffer, null);

					DbValueComparer comparer = new DbValueComparer(); 
					comparer.columnName = columnName.toUpperCase();
					comparer.value = obj;
					objList.add(comparer); 
								  
				}												   
			}
		}

		return objList;

     }
  
	/**
	 *  get list of arguments for picture component's linked report
	 * @param comp who could have linked report
	 * @return a ArrayList of those parameters values
	 */
   public List getLinkReportValues(DSPicture comp)
   {
	  List objList = null;
      // Gives the same result shape as the field version, using the picture's own record and
      // parameter buffer.
      Propertiable pp = comp.getPropertyByName("Link");

      if(pp != null)
	  {
		JetLinkDEF linkRpt = new JetLinkDEF(pp.toString());
		Vector rptLinkConditions = linkRpt.getLinkReportConditions();
		if(rptLinkConditions != null && rptLinkConditions.size() > 0)
		{		
		  JRecord record = (JRecord)comp.getSynRecord();

		  Hashtable paramBuffer = findParameterBuffer(comp);

		   objList = new ArrayList();
		   DbValue obj = null;
		   Object navObj = null;
		   Object invObj = null;

		   for(int i=0; i<rptLinkConditions.size(); i++)
		   {
			 LinkPar rptLinkCondition = (LinkPar)rptLinkConditions.get(i);
			 String columnName = rptLinkCondition.left;
			 obj = resolveLinkValue(columnName, record, paramBuffer, null);
			 DbValueComparer comparer = new DbValueComparer();
			 comparer.columnName = columnName.toUpperCase();
			 comparer.value = obj;
			 objList.add(comparer);
		 }
		}
	}

	  return objList;
    }



	/**
	 *  get list of arguments for area component's linked report
	 * @param comp who could have linked report
	 * @return a ArrayList of those parameters values
	 */
   public List getLinkReportValues(DSArea comp)
   {
	 List objList = null;
     Propertiable pp = comp.getPropertyByName("Link");

     	if(pp != null)
		{
		  JetLinkDEF linkRpt = new JetLinkDEF(pp.toString());
		  Vector rptLinkConditions = linkRpt.getLinkReportConditions();

		  if(rptLinkConditions != null && rptLinkConditions.size() > 0)
		  {							  
			JRecord record = (JRecord)comp.getSynRecord();
			Hashtable paramBuffer = findParameterBuffer(comp);
			// Areas also pass their component-level values, which are used only when neither a
			// parameter nor a record is available.
			Hashtable stdValueTable = comp.getAllCompLevelValues();

			objList = new ArrayList();
			DbValue obj = null;
			Object navObj = null;
			Object invObj = null;

			for(int i=0; i<rptLinkConditions.size(); i++)
			{
				LinkPar rptLinkCondition = (LinkPar)rptLinkConditions.get(i);
				String columnName = rptLinkCondition.left;
				obj = resolveLinkValue(columnName, record, 
					                   paramBuffer, stdValueTable);
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = columnName.toUpperCase();
				comparer.value = obj;
				objList.add(comparer);
			}
	  }
	 }

	return objList;
  }


    /**
      get parameter Link value from Crosstab group and table parameter buffer  
     */
    public List getLinkReportValues(DSCTField comp) {
    	
    	// find LinkProperty of this CT field
    	List objList = null;
		Propertiable pp = comp.getPropertyByName("Link");
			
		if (pp != null) {
			// parse value from LInk Property.
			JetLinkDEF linkRpt = new JetLinkDEF(pp.toString());
			Vector rptLinkConditions = linkRpt.getLinkReportConditions();
			if (rptLinkConditions != null && rptLinkConditions.size() > 0) {
				// just for synch value
				comp.add(); 
				// The parent crosstab's group list holds group values, which are searched after
				// the parameters.
				ArrayList groupList = ((DSCrossTab)comp.getParent()).getGroupList(); 
	
				Hashtable paramBuffer = getFieldParameterBuffer(comp);
							
				objList = new ArrayList();
				DbValue obj = null;
				Object navObj = null;
				Object invObj = null;

				for (int i = 0; i < rptLinkConditions.size(); i++) {
					LinkPar rptLinkCondition = (LinkPar) rptLinkConditions.get(i);
					String columnName = rptLinkCondition.left;
					obj = lookupLinkValue(columnName, groupList, paramBuffer, comp);
					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = columnName.toUpperCase();
					comparer.value = obj;
					objList.add(comparer);
				}
			}
		}
		return objList;
	}
 

	/**
	 get parameter table buffer in CT field
	 */
	private Hashtable getFieldParameterBuffer (DSCTField comp) {
		Object communicator = null;
		// The communicator of the section's data stream is preferred. The field's own communicator
		// is used only when the field has no section.
		if (comp.getSection() != null) {				
			return comp.getSection().getDataStream().getCommunicator().getParameterBuffer();
		}
		
        return comp.getCommunicator().getParameterBuffer();
	}

	/**
	 find link value in group, parameterbuffer and table's linkvaluelist
	 * @param columnName
	 * @param groupList
	 * @param paramBuffer
	 * @param comp
	 * @return the found value, or null
	 */
	private DbValue lookupLinkValue(String columnName, ArrayList groupList, Hashtable paramBuffer, DSCTField comp) {
		DbValue obj = null;
		ParamDesc paramDesc = null;
		DbValue gv = null;
		DbValueComparer ctv = null;		
		
		// The lookup order is the parameter buffer (with an upper-cased key), then the group
		// values matched by column name ignoring case, then the field's valueList. The first hit
		// wins, and null means nothing matched. Unlike resolveLinkValue, found values are returned
		// without cloning.
		if (paramBuffer != null) {
			paramDesc = (ParamDesc)(paramBuffer.get(columnName.toUpperCase()));
			if (paramDesc != null) {
				return (paramDesc.getValue());
			} 		
		}
		
		if (groupList != null) {
			for (int k=0; k<groupList.size();k++) {
				gv = (DbValue)groupList.get(k); 
				if (columnName.equalsIgnoreCase(gv.desc.colName))
					return gv;
				}
		}
		
		for (int j=0; j<comp.valueList.size();j++) {
			ctv = (DbValueComparer)comp.valueList.get(j);
			if (columnName.equalsIgnoreCase(ctv.columnName)) {
				return ctv.value;
			} 		
		}
		
		return obj;		
	}	
    
	/**
	 *  get VisiableComponent's relavant parameter buffer
     * @param comp
     * @return the parameter buffer
     */
  private Hashtable findParameterBuffer(JRVisiableResult comp)
  {
	  Hashtable paramBuffer = null;
	  DSDataStreamable ds = null;
      DSContainer dsSection = (DSContainer)comp.getParent();
	  DSContainer dsTmp = null;
	  
      // The data stream is chosen by the parent container's type code. For type 40 the ancestors
      // are climbed until one passes either bit test, and that ancestor's section's data stream is
      // used. If the climb reaches type 262177 first, that ancestor is a DSBody and its data
      // stream is used.
      int dsType = dsSection.getObjectType();
      if(dsType == 40)
      {
       dsTmp = (DSContainer)dsSection.getParent();
       for (dsType = dsTmp.getObjectType(); dsType != 262177; dsType = dsTmp.getObjectType())
       {
         if((dsType & 0x200) == 512 ||
         (dsType & 0xa00) == 2560)
         {
          ds = dsTmp.getSection().getDataStream();
          break;
         }
         dsTmp = (DSContainer)dsTmp.getParent();
       }

       if(dsType == 262177)
       {
         ds = ((DSBody)dsTmp).getDataStream();
       }
      } 
      else if(dsType == 262180)
      {
	     ds = ((DSTableRow)dsSection.getParent()).getDataStream();
      }
      else
      {
       ds = comp.getSection().getDataStream();
      }

      paramBuffer = ds.getCommunicator().getParameterBuffer();

	  return paramBuffer;
  }

  // looks the value up in the parameter buffer, then the record, then the zone values
	private DbValue resolveLinkValue(String columnName, JRecord record,
  		                             Hashtable paramBuffer, Hashtable zones)
	{
		DbValue obj = null;
	    ParamDesc paramDesc = null;

		// The parameter buffer is keyed by upper-case name, while the record and the zones are
		// read with the name as given. The record cell is cloned before it is returned. A
		// parameter of the same name hides the record column.
		if (paramBuffer != null)
		{
		    paramDesc = (ParamDesc)(paramBuffer.get(columnName.toUpperCase()));
		}

		if (paramDesc != null)
			obj = paramDesc.getValue();
		else if(record != null)
			obj = (DbValue)record.getCell(columnName).clone();
		else if (zones != null)
			obj = (DbValue)zones.get(columnName);

		return obj;
	}

  public String getTOCDisplayValue(JRObjectTemplate rot, JRecord record)
  {
    String s = "";
	Propertiable pp = null;

			// AnchorDispValue is read through getPropertyByName, so a bound value comes from the
			// record. The property must be a JetString.
			pp = getPropertyByName(rot,"AnchorDispValue",record);
			JetString temp = (JetString)pp;
			s = temp.get();
		return s;
  }

  public boolean getTOCAnchor(JRObjectTemplate rot, JRecord record)
  {
    boolean b = false;
   	Propertiable pp = null;

	// TOCAnchor is resolved the same way and cast to JetBoolean.
	pp = getPropertyByName(rot,"TOCAnchor",record);
	JetBoolean temp = (JetBoolean) pp;
	b = temp.get();
    return b;
  }
  
  /**
   * Check category and series names while proessing chart server type.
   */
  public static void checkCategoryAndSeries(Hashtable params, DSChartPlatform chartfld)
  {
	Vector category, series;
	boolean aliaschanged = false;
	Vector categoryObj = (Vector)chartfld.getPropertyByName("RuntimeCategory").getNormalObject();
	Vector seriesObj = (Vector)chartfld.getPropertyByName("RuntimeSeries").getNormalObject();
	// The runtime name vectors are cloned so that alias replacement changes only the copies stored
	// on the chart, not the platform's property lists. The copies are stored even when nothing
	// changed, and a missing list stays null.
	category = categoryObj == null? null : (Vector) categoryObj.clone();
	series = seriesObj == null? null : (Vector) seriesObj.clone();
	
	if (replaceAliases(category, params))
		aliaschanged = true;
	if (replaceAliases(series, params))
		aliaschanged = true;

	chartfld.setAlias(aliaschanged);
	chartfld.setAliasCategoryName(category);
	chartfld.setAliasSeriesName(series);
  }
  
  private static boolean replaceAliases(Vector aliases, Hashtable params)
  {
	String name;
	ParamDesc param;
	String s;
	Object d;
	boolean ret = false;
	// A null vector counts as empty. Each non-empty name whose upper-cased form is a parameter key
	// is replaced in place by that parameter's inValue. The result is true if at least one name
	// was replaced.
	int size = aliases == null? 0 : aliases.size();
	for (int i = 0; i < size; i++)
	{
		name = (String) aliases.elementAt(i);
		if (name != null && name.length() > 0)
		{
			param = (ParamDesc) params.get(name.toUpperCase());
			if (param != null)
			{
				aliases.setElementAt(param.inValue, i);
				ret = true;
			}
		}
	}
	return ret;
  }

  private static String toDisplayName(String id, JetRptChartPlatform master){
	if (id==null) return null;
	  // The scope is built from the report that holds the chart and from its data set's universe,
	  // data source name, query name and getBlName value. The id is looked up there as a qualified
	  // name, and that node's display name is returned.
	  DataSet dataSet = ReportTools.getDataSet(master);
	  Scope scope = new Scope(JetRptReport.getReport(master),
					dataSet.getCurrentUniverse(),
					dataSet.getDataSourceName(),
					dataSet.getQueryName(),
					dataSet.getBlName());
	  DataElementInfo universeElement = (DataElementInfo)scope.getBLNodeByBLQualifyName(id);
	  return universeElement.getDisplayName();
  }

  //Change field's qualified name Of Chart to Display name
  public static void CheckQualifyValueNames(ChartDefinition chartDef, DSChartPlatform platform){  
	// Runs only when isBVData is true. Each indexed value name is mapped to its display name, and
	// the array is stored on the platform with the same length and order. A null name array leaves
	// the platform unchanged.
	if (chartDef.isBVData()){
		String[] names = chartDef.getIndexedValueNames();
		if (names==null) return;
		int length = names == null? 0 : names.length;
		String[] displayNames = new String[length];
		JetRptChartPlatform master = (JetRptChartPlatform)platform.getTemplate();
		for (int i = 0; i < length; i++)
	     displayNames[i] = toDisplayName(names[i],master);
		platform.setDisplayValueNames(displayNames);
  	}
  }

  public final static String cover(String ss)
  {
    // Returns its argument unchanged.
    return ss;
  }

  /**
   * check whether there is parameter name same with the given column name.
   * @param engine
   * @param col
   * @return true if a parameter with that name exists
   */
  public static boolean checkParameterName(JReportEngine engine, String col){
	  // The column name is looked up in the engine's parameters exactly as given, and any non-null
	  // entry counts as a match.
	  Object param = engine.getParameters().get(col);
	  if (param != null){
		  return true;
	  }else 
		  return false;
  }

  public static JetLink getLinkProperty(JRObjectTemplate master){
	  JetLink link = (JetLink) master.getLinkProperty();
	  // For object type 41 the template is a JetRptArea. When its UseDefault is true, the link
	  // comes from its based area instead of from the template.
	  if(master.getObjectType() == 41){
		JetRptArea gBody = (JetRptArea) master;
		if (((JetBoolean)gBody.getPropertyByName("UseDefault")).booleanValue()){
		  JetRptArea basedBody = (JetRptArea) gBody.getBasedArea();
		  link = (JetLink)basedBody.getLinkProperty();
		}
	}
	return link;
  }

  /*
   * get Link target components, taken from the based area when it uses the default.
   */
  public static Vector getLinkTargetComponent(JRObjectTemplate master){
	  Vector LinkTargetComponents = ((JetVector)master.getPropertyByName("LinkTargetComponent")).get();
	  // Uses the same type-41 and UseDefault rule: the based area's LinkTargetComponent vector
	  // replaces the template's.
	  if(master.getObjectType() == 41){
			JetRptArea gBody = (JetRptArea) master;

			JetBoolean useDefault = (JetBoolean)gBody.getPropertyByName("UseDefault");
			if (useDefault.booleanValue()){
			  LinkTargetComponents = ((JetVector)gBody.getBasedArea().getPropertyByName("LinkTargetComponent")).get();
			}
	  }
	  return LinkTargetComponents;
  }

  /*
   * whether the object is linkable, taken from the based area when it uses the default.
   */
  public static boolean isLinkable(JRObjectTemplate master){
	  boolean linkable = master.isLinkable();
	  // Uses the same rule: a type-41 area with UseDefault set takes its linkable flag from its
	  // based area.
	  if (master.getObjectType() == 41){
		JetRptArea gBody = (JetRptArea) master;
					
		JetBoolean useDefault = (JetBoolean)gBody.getPropertyByName("UseDefault");
		if (useDefault.booleanValue()){
		  linkable = gBody.getBasedArea().isLinkable();
		     
		}
	  }
	  return linkable;
  }

  /*
   * to get inherited property from default
   */
  public static Propertiable getPropertyByNameWithDefault(JRObjectTemplate tmplt, String propertyName, Record record){
	// The property is first taken from the template, then replaced from its default source when
	// UseDefault is on. That source is the based area for type 41, the based map text field for
	// type 393513 and the based map DB field for type 393514.
	Propertiable pt = tmplt.getPropertyByName(propertyName);
	String pn = null;

	if (tmplt.getObjectType() == 41){
	  JetRptArea gBody = (JetRptArea) tmplt;
	  JetBoolean useDefault = (JetBoolean)gBody.getPropertyByName("UseDefault");
	  if (useDefault.booleanValue()){
		pt = gBody.getBasedArea().getPropertyByName(propertyName);
	  }
	}else if(tmplt.getObjectType() == 393513){
	  JetRptAreaText ati = (JetRptAreaText) tmplt;
	  JetBoolean bl =(JetBoolean)ati.getPropertyByName("UseDefault");
	  if(bl.booleanValue()){
		pt = ati.getBasedMapTextField().getPropertyByName(propertyName);
	  }
	}else if(tmplt.getObjectType() == 393514){
	  JetRptAreaDBText adbt = (JetRptAreaDBText) tmplt;
	  JetBoolean bl =(JetBoolean)adbt.getPropertyByName("UseDefault");
	  if(bl.booleanValue()){
		pt = adbt.getBasedMapDBField().getPropertyByName(propertyName);
	  }
	}

	
	//check if property is depend on other property field.
	if (pt != null)
	{
		boolean changeByOther = pt.isChangeByOther();
		boolean chagneByFmtt = pt.isChagneByFmtt();
		boolean changeByBL = pt.isChangeByBL();
		// Only bound properties are resolved against the record. Unbound ones are returned as
		// found, possibly from the default source.
		if(changeByOther || chagneByFmtt || changeByBL){
	
		  int tag = 0;
		  boolean tagged = false;
		  Object field = null;
		  // When several bindings are set, the format binding wins over the change-by-other
		  // binding, which wins over the BL binding.
		  if(chagneByFmtt){
			  field = pt.getUnifiedObject();
		  }else if(changeByOther){
			  field = pt.getObject();
		  }else{
			  field = pt.getChangeByBL();
		  }
	
		  String fieldname = null;
	
		  try
		  {
			  // Without a record, a format-bound property is returned unresolved.
			  if(chagneByFmtt && record==null){
				  return pt;
			  }
			  //if true, get the value of change-by-other-field at first
			  pn = field.toString();
	
			  DbValue v=null;
				  // The bound column name is upper-cased before the cell is read.
				  fieldname = pn.toUpperCase();
							  
				  int position = 0;
			  
				  if (v == null)
				  	  v = record.getCell(fieldname);

				  tag = 0;							 
				  if (pt instanceof PropertyValue) {
					  tagged = true;
					  tag = ((PropertyValue) pt).tag;
				  }
	
			  //get the volue of changeObject and set to this property.
			  Propertiable tpt = pt;
	
			  //Construct the object Dynamically.
				  pt = (Propertiable) pt.getClass().newInstance();
				  // A new instance of the same property class receives the value and keeps the
				  // PropertyValue tag, so the template's property object is not modified.
				  if (tagged) ((PropertyValue) pt).tag = tag;
			  //check if DBValue is null.
			  if ((v.isNull()) && JRLog.isAd())
			  {
				  JRLog.print("Trace info\nproperty " + propertyName +
						   			   ", value " + fieldname + " is null");
		   	  }
	
			  // A null cell keeps the unresolved property's value. The exception is Format, which
			  // falls through to the branches below.
			  if((v.isNull()) && !propertyName.equals("Format"))
			  {
				  pt.setObject(tpt.getNormalObject());
			  }
			  else if(chagneByFmtt && propertyName.equalsIgnoreCase("FontSize")){
			  		// A format-bound FontSize is set from text when it is tagged, and otherwise as
			  		// a unit value through JetUnitNumber.
			  		if(tagged){
					   	pt.set(v.toString());
			  		}else{
						  ((JetUnitNumber)pt).setUnitValue(v.toString());	  	
			  		} 
			  }else if(propertyName.equals("TopLine") ||
				        propertyName.equals("BottomLine")||
						propertyName.equals("LeftLine")||
						propertyName.equals("RightLine")||
						propertyName.equals("BoundaryStyle"))
			  {
				  // Line and boundary style properties take an Integer parsed from the cell text,
				  // so the column must hold a whole number such as 2.
				  pt.setObject(new Integer( v.toString()));
			  }
			  else if(propertyName.equals("BoundaryWidth") || 
				        propertyName.equals("LineWidth"))// width values are given in inches
			  {
				  // The cell is cast to DbDouble, converted with Unit.convertInchToUnit and stored
				  // as an Integer, so the bound column must hold a DbDouble.
				  pt.setObject(new Integer(Unit.convertInchToUnit(((DbDouble)v).doubleValue())));
			  }  	  	
			  else{			  
				  pt.set(v.toString());
			  }
	
			  pt.setChangeByObject(pt.getObject());
			  if(chagneByFmtt){
				  pt.setChangeByFmtt(pt.getObject());
			  }else if(changeByBL ){
				  pt.setChangeByBL(pt.getObject());
			  }			
		  }
		  catch (Exception re)
		  {
			// Any failure while resolving is logged through JRLog when its error check passes, and
			// pt is returned as it stands at that point.
			if(JRLog.isError(2))
			{
					JRLog.error(2,re);
			}
		  }
		}
	}
	return pt;
	}
}
