package jet.api;

import guitools.GuiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.report.APICrossTabController;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextObject;
import jet.reportset.JetRptReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * A Designer bound to a MultiUserCatalogAPI (iType 3). Field, formula, summary, parameter and
 * query lists also include the resources G holds for a given universe.
 */
public class MultiUserDesigner extends Designer {
	
	/**
	 * Wraps an already open catalog and marks this designer as multi-user.
	 */
	MultiUserDesigner(MultiUserCatalogAPI catalog){
		super(catalog);
		this.iType = 3;
	}

	/**
	 * With no user info, checkUser is skipped here unless set elsewhere.
	 */
	public MultiUserDesigner(String catalogPath, String catalogFileName)
			throws ReadFailureException, UniverseFileException {
			this(catalogPath,catalogFileName,(DesignerUserInfo)null);
	}	
	
	public MultiUserDesigner(String catalogPath, String catalogFileName,DesignerUserInfo user) 
		throws ReadFailureException, UniverseFileException
	{
		this.iType = 3;
		
		Env.checkEnv(null);
		
		if(user!=null){
			// With no key and a uid equal to one of these two fixed strings, the uid is kept in E
			// and uid/key stay unset. Any other user has uid and key copied as given. checkUser
			// below runs when either E or both uid and key are set.
			if(user.key==null && user.uid!=null &&
					(user.uid.equals("Pasdf56q890weB2s5fC43fDE")||user.uid.equals("89Sfdswer470eGs190dfew324C"))
				)
				this.E = user.uid;
			else {
				this.uid = user.uid;
				this.key = user.key;
			}
		}

		// check user's info if it's exist
		if ((this.uid != null && this.key != null) || this.E!=null )
			checkUser();
		
		// A missing report home is only reported through setError; construction goes on.
		if (this.getReporthome()==null || this.getReporthome().length() == 0)
			setError("Please set valid report home.");
		
		// Catalog resolution order: the exact file, then the name plus ".cat", then a default
		// universe at the given .cat/.cat.xml path, else a default universe at name plus ".cat".
		if ((new File(catalogPath, catalogFileName)).exists())
		{
			this.catapi = new MultiUserCatalogAPI(catalogPath, catalogFileName);
		}
		else if ((new File(catalogPath, catalogFileName + ".cat")).exists())
		{
			this.catapi = new MultiUserCatalogAPI(catalogPath,catalogFileName + ".cat");
		}
		else if (catalogFileName.endsWith(".cat") || catalogFileName.endsWith(".cat.xml"))
		{
			// Two universes are built from the same path and both are handed to the catalog. Later
			// code reads the second (userUniverse) as the edit catalog (see getEditCatalog) and the
			// first (S) for unlocked formats and destination universes.
			JetUUniverse universe1 = JetUUniverse.BuildDefaultUniverse(catalogPath + File.separatorChar + catalogFileName);
			JetUUniverse universe2 = JetUUniverse.BuildDefaultUniverse(catalogPath + File.separatorChar + catalogFileName);
			
			String ext = ".cat";
			// The extension is stripped before being passed on: "sales.cat" gives base "sales" and
			// ext ".cat"; "sales.cat.xml" gives base "sales" and ext ".cat.xml". indexOf cuts at
			// the first ".cat", so "a.cat.b.cat" gives "a".
			if (catalogFileName.endsWith(".cat"))
				catalogFileName = catalogFileName.substring(0,catalogFileName.indexOf(".cat"));
			else
			{
				catalogFileName = catalogFileName.substring(0,catalogFileName.indexOf(".cat.xml"));
				ext = ".cat.xml";
			}
			
			this.catapi = new MultiUserCatalogAPI(universe1, universe2, catalogPath, catalogFileName, ext);
		}
		else
		{		
			JetUUniverse universe1 = JetUUniverse.BuildDefaultUniverse(catalogPath + File.separatorChar + catalogFileName + ".cat");
			JetUUniverse universe2 = JetUUniverse.BuildDefaultUniverse(catalogPath + File.separatorChar + catalogFileName + ".cat");
			
			this.catapi = new MultiUserCatalogAPI(universe1, universe2, catalogPath, catalogFileName);
		}
	}

	/**
	 * checkUser sets S. Without it null is returned and error A is recorded.
	 */
	public MultiUserCatalogAPI getMultiUserCatalogAPI() {
		checkUser();
		
		if (this.S)
			return (MultiUserCatalogAPI) this.catapi;
		
		this.setError(A);
		return null;
	}
	/**
	 * Create new report.
	 * @param reportName        report name.
	 * @param reportTitle       title of report.
	 * @param reportDescription report description.
	 * @return id of report, or null if it cannot be created.
	 */
	@Override
	public String create(String reportName, String reportTitle, String reportDescription)
	{
		return this.create(reportName, "", reportTitle, reportDescription);
	}
	public String create(String reportName, String templateName, String reportTitle, String reportDescription)
	{
		checkUser();
		
		if (this.S){
			String handle = this.getReportHandle(reportName);		
			File file = new File(this.getReportFileName(handle));
		
			this.clearMsg();
			
			// A name is refused if it is already an open handle or if its report file already
			// exists on disk.
			if (this.handles.get(handle)!=null || file.exists()){
				this.setError("create(\""+reportName+"\",\""+reportTitle+"\"): Report " + reportName + " has existed in current catalog.");
			} else {
				String id  = this.create(file, handle, templateName, reportTitle, reportDescription);
				if (id !=null)
					return id;
			}
		}
		else
			this.setError(A);
		
		return null;
	}
	
	/**
	 * A null desc takes queries from getQueries(templateName), where the template name acts as the
	 * universe key; otherwise the catalog answers for templateName and desc.
	 */
	String create(File reportFile, String report, String templateName, String title, String desc)
	{
		MultiUserCatalogAPI catalog = (MultiUserCatalogAPI)this.catapi;
		
		String[] strs = desc == null ? this.getQueries(templateName) : catalog.getQueries(templateName, desc);
		
		return this.create(reportFile, report, title, strs, templateName, catalog.userUniverse);
	}
	
	/**
	 * Insert a child object into its parent.
	 *
	 * @param reportName The id of report
	 * @param parentName String The handle of the parent
	 * @param classType int The type of class will be inserted.
	 * @param name String Instance name of the child. It can be null.
	 * @param mappingName String It can be the mapping name of database field,
	 * parameter, summary or formula.
	 * @return handle of new inserted child or null(if input handle cannot find or child cann't instance).
	 */
	public String insert(String reportName, String parentName, int classType, String name, String mappingName)
	{
		String childName = null;

		this.clearMsg();

		// Types 0 and 1 can never be inserted under a parent and are rejected before any lookup.
		if (classType != 0 && classType != 1)
		{
			JetObject parent = (JetObject)this.handles.get(parentName);
	
			if (parent != null)
			{
				if (parent instanceof JetContainable){
					JetObject child = null;
		
					switch (classType)
					{
						case 2:
							JetObject temp = null;
							
							if (parent instanceof JetRptPagePanel || parent instanceof JetRptGroupPanel)
							{
								child = new JetRptGroupPanel();
								((JetRptGroupPanel)child).setEditable();
								((JetRptGroupPanel)child).groupBy.set(mappingName);
							
							}else {
								this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\"): Cannont insert group into " 
										+ parentName + ", because of the " + parentName + " is not a page or group instance.");
								break;
							}
							
							//move the detail and group panels into the new group panel
							Vector v = ((JetContainable)parent).getChildren();
							for (int i=0;i<v.size();i++){
								temp = (JetObject)v.elementAt(i);							
								
								if (temp instanceof JetRptDetailPanel  || temp instanceof JetRptGroupPanel){
									String tempName = temp.getQualifyName();
									this.handles.remove(tempName);
									this.destroyHandles((JetContainable)temp,tempName);
									
									((JetContainable)parent).remove(temp);
									((JetContainable)child).add(temp);						
								}			
							}
	
							JetObject childTemp = new JetRptGroupHeaderPanel();
							childTemp.setInstName("GroupHeader");
							
							((JetContainable)child).add(childTemp);
							
							childTemp = new JetRptGroupFooterPanel();
							childTemp.setInstName("GroupFooter");
							((JetContainable)child).add(childTemp);
							
							break;
						
						// These types take no mapping name and are always rejected. child stays
						// null, so nothing is inserted.
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 26:
						case 27:
						case 28:
						case 29:
						case 30:
						case 31:
						case 32:
						case 33:
						case 34:
						case 35:
						case 36:
						case 37:
						case 38:
						case 39:
						case 40:
						case 41:
						case 42:
						case 43:
						case 44:
						case 45:
						case 46:
						case 47:
						case 48:
						case 49:
						case 50:
							this.setError("insert(\"" + reportName + "\"," + parentName 
								+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Insert " 
								+ OBJECT_TYPE_NAMES[classType] + " unnecessary mapping name.");
							break;
							
						case 11:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								if (includesIgnoreCase(this.getDBFields(parentName, reportName), mappingName))
								{
									child = new JetRptDBField();
									((JetRptDBField)child).setEditable();
									((JetRptDBField)child).columnName.set(mappingName);
									((JetRptDBField)child).format.set(getFormat(parent, mappingName));
								}
								else
									this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Mapping name "
										+ mappingName + " of DBField cannot be used in current query.");
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
									+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert database field into " 
									+ parentName + ", because of the " + parentName + " is not a section or text object.");
							break;
							
						// Validated against the one-argument getDBFields list for parentName.
						case 12:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								if (includesIgnoreCase(this.getDBFields(parentName), mappingName))
								{
									child = new JetRptDBField();
									((JetRptDBField)child).setEditable();
									((JetRptDBField)child).columnName.set(mappingName);
									((JetRptDBField)child).format.set(getFormat(parent, mappingName));
								}
								else
									this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
									+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert parameter into " 
									+ parentName + ", because of the " + parentName + " is not a section or text object.");
							break;
			
						// Class type 9 selects the formula entry when looking up the format.
						case 13:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								if (includesIgnoreCase(this.getFormulae(parentName, reportName), mappingName))
								{
									child = new JetRptDBField();									
									((JetRptDBField)child).setEditable();
									((JetRptDBField)child).columnName.set(mappingName);
									((JetRptDBField)child).format.set(this.QOIV(this.dataSourceNameOf(parent), parent, mappingName, 9, reportName));
								}
								else
									this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Mapping name "
										+ mappingName + " of formula cannot be used in current query.");
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert formula into " 
										+ parentName + ", because of the " + parentName + " is not a section or text object.");
							break;

						case 14:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								if (includesIgnoreCase(this.getSummaries(parentName,reportName), mappingName))
								{
									// Summaries are never allowed in page header/footer. In a
									// detail panel any listed summary is accepted. Elsewhere it
									// must be grouped at the parent's level, checked by isGroupedAtLevel(parent,
									// mappingName, reportName).
									if (parent instanceof JetRptPageHeaderPanel || parent instanceof JetRptPageFooterPanel)
									{
										this.setError("insert(\"" + reportName + "\"," + parentName 
												+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): " 
												+ JResource.getMessage("RPT_CANNOT_INS_AGG") + ' ' + parentName + '.');	
									}else if (parent instanceof JetRptDetailPanel || isGroupedAtLevel(parent, mappingName,reportName)){
										child = new JetRptDBField();									
										((JetRptDBField)child).setEditable();
										((JetRptDBField)child).columnName.set(mappingName);
										((JetRptDBField)child).format.set(this.QOIV(this.dataSourceNameOf(parent), parent, mappingName, 10, reportName));
									}else
										this.setError("insert(\"" + reportName + "\"," + parentName 
												+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): " 
												+ JResource.getMessage("RPT_CANNOT_INS_AGG") + ' ' + parentName + '.');	
								}
								else
									this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Mapping name "
										+ mappingName + " of summary cannot be used in current query.");
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert summary into " 
										+ parentName + ", because of the " + parentName + " is not a section or text object.");
							break;

						// Class type 11 selects the parameter entry when looking up the format.
						case 15:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								if (includesIgnoreCase(this.getParameter(reportName), mappingName))
								{
									child = new JetRptParameterField();
									((JetRptParameterField)child).setEditable();
									((JetRptParameterField)child).param.set(mappingName);
									((JetRptParameterField)child).format.set(this.QOIV(this.dataSourceNameOf(parent), parent, mappingName, 11, reportName));
								}
								else
									this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert parameter into " 
										+ parentName + ", because of the " + parentName + " is not a section or text object.");
							break;
							
						case 60:
							if (parent instanceof JetRptSection || parent instanceof JetRptTextObject)
							{
								child = new JetRptBarcode();
								((JetRptBarcode)child).setEditable();
								// The barcode is inserted even when mappingName is not a listed DB
								// field; the column is only set when it is.
								if (includesIgnoreCase(this.getDBFields(parentName), mappingName))
									((JetRptDBField)child).columnName.set(mappingName);
							}else
								this.setError("insert(\"" + reportName + "\"," + parentName 
										+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Cannont insert barcode field into " 
										+ parentName + ", because of the " + parentName + " is not a section or text object.");
			
							break;
			
						default:
							this.setError("insert(\"" + reportName + "\"," + parentName 
									+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Illegal class type.");
							break;
					}//end switch

		
					if (child != null)
					{
						// A duplicate instance name is not fatal. It is reported through setError,
						// and the child keeps its default name.
						if (this.hasChild((JetContainable)parent, name))
						{
							this.setError("insert(\"" + reportName + "\"," + parentName 
								+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): The "
								+ name + " has existed in " + parentName + '.');
							name = null;
						}
						
						if (name != null && name.length() > 0)
							child.setInstName(name);
						
						// Sections receive the new child at index 0; other containers append it.
						if (parent instanceof JetRptSection)
							((JetRptSection)parent).add(child, 0);
						else
							((JetContainable)parent).add(child);
						
						childName = child.getQualifyName();
						this.handles.put(childName, child);
						
						//create handles for the children of a group
						if (child instanceof JetRptGroupPanel)
							this.createHandles((JetContainable)child, childName);
							
						// afterInit runs only after the child has a parent and a registered
						// handle.
						if (child instanceof JRObjectTemplate)
							((JRObjectTemplate)handles.get(childName)).afterInit();
					}
				}
				else
					this.setError("insert(\"" + reportName + "\"," + parentName 
						+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): The "
						+ parentName + " is not a container.");
			}
			else
				this.setError("insert(\"" + reportName + "\"," + parentName 
					+ "\"," + classType + ",\"" + name + "\",\"" + mappingName + "\"): Illegal handle " + parentName + '.');
		}
		else
			this.setError("insert(\"" + parentName + "\"," + classType 
				+ ",\"" + name + "\"): The " + OBJECT_TYPE_NAMES[classType] + " can not insert any parent.");
		return childName;
	}

	/**
	 * Insert a chart into a header/footer of report or group.
	 * 
	 * @param parentName handle of the header/footer
	 * @param chartName instance name of the chart
	 * @param chartTitle
	 * @param chartType
	 * @param group1
	 * @param group2
	 * @param aggFunc aggregate field mapping name
	 * @param legend
	 * @param style
	 * @param refUniverse
	 * @return the handle of chart
	 */
	public String insert(String parentName, String chartName, String chartTitle, int chartType, String group1, String group2, String aggFunc, 
				ChartLegendInfo legend, ChartLabelInfo style, String refUniverse)
	{
		return insertChartOfType(parentName, chartName, chartTitle, chartType, group1, group2, aggFunc, legend, 
					style,refUniverse, true);
	}
	
	private String insertChartOfType(String parentName, String chartName, String chartTitle, int chartType, String group1, String group2, String aggFunc, 
			ChartLegendInfo legend, ChartLabelInfo style, String refUniverse, boolean isMultiple)
	{
		// mapChartType gives one type, or two for a dual-axis chart, where only the first two are
		// used. None at all lists every name in CHART_TYPE_NAMES in the error.
		ArrayList chartTypes = this.mapChartType(chartType);
		int ch1= -1;
		int ch2= -1;
		boolean Twoaxis = false;
	
		if(chartTypes==null || chartTypes.size()==0)
		{
			String AllC = CHART_TYPE_NAMES[0];
			for(int i=1;i<CHART_TYPE_NAMES.length;i++)
				AllC = AllC+", "+CHART_TYPE_NAMES[i];
			AllC=AllC+'.';
			this.setError("insert chart: Illegal chart type "+chartType+". The type must be one of the "+AllC+" that have been defined in the Designer.");
			return null;
		}
		
		if(chartTypes.size()==1)
			ch1 = ((Integer)chartTypes.get(0)).intValue();
		else
		{
			ch1 = ((Integer)chartTypes.get(0)).intValue();
			ch2 = ((Integer)chartTypes.get(1)).intValue();
			Twoaxis =true;
		}
		String[] aggFuncs = new String[1];
		aggFuncs[0] = aggFunc;
		
		return buildChart(parentName, chartName, chartTitle, Twoaxis, ch1, ch2, group1
				, group2, aggFuncs, legend, style, refUniverse, isMultiple);
	}		

	/**
	 * this function will add new chart into report
	 * 
	 * @param parentName handle of the header/footer
	 * @param chartName instance name of the chart
	 * @param chartTitle
	 * @param Twoaxis
	 * @param chartType1
	 * @param chartType2
	 * @param group1
	 * @param group2
	 * @param fields aggregate field mapping names
	 * @param legend
	 * @param style
	 * @param refUniverse
	 * @param isMultiple
	 */
	private String buildChart(String parentName, String chartName, String chartTitle, boolean Twoaxis, int chartType1, int chartType2, String group1
			, String group2, String[] fields,ChartLegendInfo legend,ChartLabelInfo style, 
			String refUniverse, boolean isMultiple)
	{
		this.clearMsg();

		// An empty group2 is treated as no second grouping.
		if (group2 != null && group2.length() == 0)
			group2 = null;

		JetObject parent = (JetObject)this.handles.get(parentName);
		
		if (parent != null){
			if (!(parent instanceof JetRptReportHeaderPanel || parent instanceof JetRptReportFooterPanel
				|| parent instanceof JetRptGroupHeaderPanel || parent instanceof JetRptGroupFooterPanel))
			{
				this.setError("insert chart: The chart can not be put into the " 
					+ parentName + '.' + " Because " + " it only can be put in the header/footer of report or group.");
				return null;
			}

			boolean bool = false;
			//check the fields
			for (int i=0; i<fields.length; i++)
			{
				// Every aggregate name must be a summary or a formula for this parent under
				// refUniverse.
				if (!this.includesIgnoreCase(this.getSummaries(parentName, refUniverse), fields[i]) && !this.includesIgnoreCase(this.getFormulae(parentName, refUniverse),fields[i]))
				{
					bool = true;
					break;
				}
			}

			if (bool)
			{
				new Exception("Illegal").printStackTrace();
				this.setError("insert chart: Illegal aggregate function mapping name " + fields + '.');
				return null;
			}

			// group1 is required; "report" in any case is refused, and it must be a DB field or
			// formula.
			if (group1 == null || group1.length() == 0 || group1.equalsIgnoreCase("report"))
			{
				this.setError("insert chart: The parameter group1 can not be null, blank or report.");
				return null;
			}

			//group1 must be a dbfield or formula
			if (!includesIgnoreCase(getDBFields(parentName,refUniverse), group1)&&
					!includesIgnoreCase(getFormulae(parentName,refUniverse), group1)){
				this.setError("insert chart: Illegal mapping name " + group1 + '.');
				return null;
			}
							
			ChartHandler grpHandler = null;

			// A group2 of "report" only records an error. grpHandler stays null, so null is
			// returned below.
			if (group2 != null && group2.equalsIgnoreCase("report"))
				this.setError("insert chart: The parameter group2 can not be report.");
			else if (group2 == null)
			{
				// Nesting is checked by hasGroups(parent, group1, group2). Each aggregate must then be
				// grouped by the innermost grouping: group1 alone, or group2 when both are given.
				if (hasGroups(parent, group1, group2))
				{
					boolean bool2 = false;
					for (int i=0; i<fields.length; i++)
					{
						if (!isGroupedBy(parentName, group1, fields[i], refUniverse))
						{
							bool2 = true;
							break;
						}
					}

					if (!bool2)
						grpHandler = new ChartHandler();
					else
					{
						this.setError("insert chart: " + fields + " is not a aggregate function grouped by " + group1 + '.');
					}
				}
				else
					this.setError("insert chart: The " + group1 + " is not a group of " + parentName + '.');
			}
			else
			{
				//group2 must be a dbfield or formula
				if (!includesIgnoreCase(getDBFields(parentName,refUniverse), group2)&&
						!includesIgnoreCase(getFormulae(parentName,refUniverse), group2)){
					this.setError("insert chart: Illegal mapping name " + group2 + '.');
				} else if (hasGroups(parent, group1, group2))
				{
					boolean bool2 = false;
					for (int i=0; i<fields.length; i++)
					{
						if (!isGroupedBy(parentName, group2, fields[i], refUniverse))
						{
							bool2 = true;
							break;
						}
					}

					if (!bool2)
						grpHandler = new ChartHandler();
					else
					{
						this.setError("insert chart: The " + fields + " is not a aggregate function grouped by " + group2 + '.');
					}
				}
				else
				{
					this.setError("insert chart: The " + group1 + " is not a group of " + parentName + " or " + group2 + " is not a group of " + group1 + '.');
				}
			}

			if (grpHandler != null)
			{
				String cat_group = null;
				String ser_group = null;

				// With one grouping, group1 is the category and there is no series. With two, the
				// inner group2 is the category and group1 is the series.
				if (group2 == null)
				{
					cat_group = group1;
					ser_group = group2;
				}
				else
				{
					cat_group = group2;
					ser_group = group1;
				}
			
				JetRptDataSource source = ((JetRptReportPanel)JetObject.getRoot(parent)).getDataSource();
			
				jet.report.chart.JetRptChartPlatform chart = grpHandler.create(source, chartTitle, Twoaxis, chartType1, chartType2, cat_group, 
											ser_group, fields, legend,style,isMultiple);
			
				ObjectLogicFactory.getChartComponentLogic().setSameLevel(chart, parent);
				((JetContainable)parent).add(chart);

				if (this.hasChild((JetContainable)parent, chartName))
				{
					this.setError("insert chart: The " + chartName + " has existed in " + parentName + '.');
					chartName = null;
				}

				if (chartName != null && chartName.length() > 0)
					chart.setInstName(chartName);
				
				String childName = chart.getQualifyName();
				this.handles.put(childName, chart);
				
				//create handles for the children of the chart
				this.createHandles(chart, childName);
				return childName;								
			}
			else
			{
				return null;
			}
		}
		else
			this.setError("insert chart: Illegal handle " + parentName + '.');

		return null;
	}
	
	/**
	 * 
	 *	Insert new crosstab into design panel.
	 * 
	 * @param reportName handle of the header/footer
	 * @param parentName instance name of the crosstab
	 * @param rowFields defined the row of cross tab
	 * @param colFields defined the col of cross tab
	 * @param sumFields defined how to calculate the cell of cross tab
	 * @param refUniverse
	 * @return the handle of crosstab
	 */
	public String insert(String reportName, String parentName, CTRowColFieldInfo[] rowFields, 
			CTRowColFieldInfo[] colFields, CTAggFieldInfo [] sumFields, String refUniverse)
	{
		this.clearMsg();
		// The universe is set globally to catalog userUniverse before validation. The layout overload below
		// does not do this.
		JetUUniverse.setUniverse(((MultiUserCatalogAPI)this.catapi).userUniverse);
		if(sumFields==null || sumFields.length==0)
		{
			this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
					+ this.formatArgs("CTRowColFieldInfo", rowFields) + ','
					+ this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
					+ this.formatArgs("CTAggFieldInfo", sumFields) + "): In a crosstab at least there is a aggregate field."); 
			
			return null;
		}

		JetObject parent = (JetObject)this.handles.get(reportName);

		if (parent != null)
		{
			if (parent instanceof JetContainable)
			{
				
				if (parent instanceof JetRptReportHeaderPanel
					 || parent instanceof JetRptReportFooterPanel
					 
					 || parent instanceof JetRptGroupHeaderPanel
					 
					 || parent instanceof JetRptGroupFooterPanel )
				{
				
					String[] DBFields = this.getDBFields(reportName, refUniverse);
					String[] Formulas = this.getFormulae(reportName, refUniverse);
					
					//add valid check here, just check if the fields specified are valid
					if(  !(this.hasMappingNameIn(DBFields, rowFields) || this.hasMappingNameIn(Formulas, rowFields))
						||	!(this.hasMappingNameIn(DBFields, colFields) || this.hasMappingNameIn(Formulas, colFields))
						||	!(this.hasMappingNameIn(DBFields, sumFields) || this.hasMappingNameIn(Formulas, sumFields))	)
					{
						this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," + this.formatArgs("CTRowColFieldInfo", rowFields) + ','
						+ this.formatArgs("CTRowColFieldInfo", colFields) + ',' + this.formatArgs("CTAggFieldInfo", sumFields) + "): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
						return null;
					}				

					//create cross tab
					if (this.crosstabHandler == null)
					{
						this.crosstabHandler = new CrosstabHandler();
					}

					JetRptDataSource source = ((JetRptReportPanel)JetObject.getRoot(parent)).getDataSource();

					JetRptCTCrossTab crossTab = this.crosstabHandler.create(source, rowFields, colFields, sumFields);

					if (parentName != null && parentName.length() > 0)
						crossTab.setInstName(parentName);

					((JetContainable)parent).add(crossTab);
					
					Vector v = crossTab.getChildren();
					for (int i=0;i<v.size() ; i++)
					{
						JetObject tt = (JetObject)v.elementAt(i);
						if (!(tt instanceof JetRptCTDBField))
							continue;
						// Aggregate cells get "#,###.00", so 1234.5 shows as "1,234.50". Other
						// crosstab DB fields take the first format returned for them.
						if (tt instanceof JetRptCTAggField)					
							((JetRptCTDBField)tt).format.set("#,###.00");
						else
						{
							((JetRptCTDBField)tt).format.set(this.getFormats(tt, ((MultiUserCatalogAPI)this.catapi).apiUniverse)[0]);
						}
					}

					String childName = crossTab.getQualifyName();
					this.handles.put(childName, crossTab);

					//create handles for the children of the crosstab
					this.createHandles(crossTab, childName);
					crossTab.setEditable();
					
					return childName;
				}
				else
				{
					this.setError(new StringBuilder("insert(\"")
						.append(reportName).append("\",\"")
						.append(parentName).append("\",")
						.append(this.formatArgs("CTRowColFieldInfo", rowFields)).append(',')
						.append(this.formatArgs("CTRowColFieldInfo", colFields)).append(',')
						.append(this.formatArgs("CTAggFieldInfo", sumFields)).append("): The crosstab can not be put in the ")
						.append(parent.getInstName()).append(". Because of it only is put in the header/footer of page or group.")
						.toString());
				}
			}
			else
				this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
					+ this.formatArgs("CTRowColFieldInfo", rowFields) + ','
					+ this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
					+ this.formatArgs("CTAggFieldInfo", sumFields) + "): The " + reportName + " is not a container.");
		}
		else
			this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
					+ this.formatArgs("CTRowColFieldInfo", rowFields) + ',' 
					+ this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
					+ this.formatArgs("CTAggFieldInfo", sumFields) + "): Illegal handle " + reportName + '.');

		return null;
	}
	
    /**
     * Insert new crosstab with layout options into design panel.
     * 
     * @param reportName handle of the header/footer
     * @param parentName instance name of the crosstab
     * @param NoOrph
     * @param columnTotalOnLeft
     * @param rowtotalOnTop
     * @param repeatRow
     * @param vertical
     * @param boundary
     * @param rowFields
     * @param colFields
     * @param sumFields
     * @param refUniverse
     * @return the handle of crosstab
     */
    public String insert(String reportName, String parentName, boolean NoOrph
            , boolean columnTotalOnLeft, boolean rowtotalOnTop
            , boolean repeatRow, boolean vertical, int boundary
            , CTRowColFieldInfo[] rowFields, CTRowColFieldInfo[] colFields
            , CTAggFieldInfo [] sumFields, String refUniverse){
        
        this.clearMsg();
        
        if(sumFields==null || sumFields.length==0)
        {
            this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
                    + this.formatArgs("CTRowColFieldInfo", rowFields) + ','
                    + this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
                    + this.formatArgs("CTAggFieldInfo", sumFields) + ',' + refUniverse 
                    +"): In a crosstab at least there is a aggregate field."); 
            
            return null;
        }

        JetObject parent = (JetObject)this.handles.get(reportName);

        if (parent != null)
        {
            if (parent instanceof JetContainable)
            {
                
                if (parent instanceof JetRptReportHeaderPanel || parent instanceof JetRptReportFooterPanel
                         || parent instanceof JetRptGroupHeaderPanel || parent instanceof JetRptGroupFooterPanel )
                {
                
                    String[] DBFields = this.getDBFields(reportName, refUniverse);
                    String[] Formulas = this.getFormulae(reportName, refUniverse);
                    
                    //add valid check here, just check if the fields specified are valid
                    if(  !(this.hasMappingNameIn(DBFields, rowFields) || this.hasMappingNameIn(Formulas, rowFields))
                        ||  !(this.hasMappingNameIn(DBFields, colFields) || this.hasMappingNameIn(Formulas, colFields))
                        ||  !(this.hasMappingNameIn(DBFields, sumFields) || this.hasMappingNameIn(Formulas, sumFields))   )
                    {
                        this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
                                + this.formatArgs("CTRowColFieldInfo", rowFields) + ',' 
                                + this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
                                + this.formatArgs("CTAggFieldInfo", sumFields) + ',' + refUniverse
                                + "): Mapping name cannot be used in current query or the summary or " +
                                "parameter mapping name are beening used. " +
                                "Because of summary and parameter can not be put in the crosstab.");
                        return null;
                    }               

                    //create cross tab
                    if (this.crosstabHandler == null)
                    {
                        this.crosstabHandler = new CrosstabHandler();
                    }

                    JetRptDataSource source = ((JetRptReportPanel)JetObject.getRoot(parent)).getDataSource();

                    JetRptCTCrossTab crossTab = this.crosstabHandler.create(source, rowFields, colFields, sumFields);
                    // This overload marks the crosstab editable and applies the layout flags
                    // before adding it to the parent. The first overload calls setEditable only
                    // after handles are created.
                    crossTab.setEditable();

                    crossTab.boundaryValue.set(boundary);
                    crossTab.rowTotalOnTop.set(rowtotalOnTop);
                    crossTab.columnTotalOnLeft.set(columnTotalOnLeft);
                    crossTab.repeatRowHeader.set(repeatRow);
                    crossTab.verticalLayout.set(vertical);
                    crossTab.avoidOrphanHeader.set(NoOrph);
                    
                    if (parentName != null && parentName.length() > 0)
                        crossTab.setInstName(parentName);

                    ((JetContainable)parent).add(crossTab);
                    
                    Vector v = crossTab.getChildren();
                    for (int i=0;i<v.size() ; i++)
                    {
                        JetObject tt = (JetObject)v.elementAt(i);
                        if (!(tt instanceof JetRptCTDBField))
                            continue;
                        if (tt instanceof JetRptCTAggField)                 
                            ((JetRptCTDBField)tt).format.set("#,###.00");
                        else
                            ((JetRptCTDBField)tt).format.set(this.getFormats(tt, ((MultiUserCatalogAPI)this.catapi).userUniverse)[0]);
                    }

                    String childName = crossTab.getQualifyName();
                    this.handles.put(childName, crossTab);

                    //create handles for the children of the crosstab
                    this.createHandles(crossTab, childName);
                    // The controller is constructed for its effect on crossTab; the instance is
                    // not kept.
                    new APICrossTabController(crossTab);
                    
                    return childName;
                }
                else
                {
                    this.setError(new StringBuilder("insert(\"")
                        .append(reportName).append("\",\"")
                        .append(parentName).append("\",")
                        .append(this.formatArgs("CTRowColFieldInfo", rowFields)).append(',')
                        .append(this.formatArgs("CTRowColFieldInfo", colFields)).append(',')
                        .append(this.formatArgs("CTAggFieldInfo", sumFields)).append(',')
                        .append(refUniverse).append("): The crosstab can not be put in the ")
                        .append(parent.getInstName()).append(". Because of it only is put in the header/footer of page or group.")
                        .toString());
                }
            }
            else
                this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
                    + this.formatArgs("CTRowColFieldInfo", rowFields) + ','
                    + this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
                    + this.formatArgs("CTAggFieldInfo", sumFields) + ',' + refUniverse
                    + "): The " + reportName + " is not a container.");
        }
        else
            this.setError("insert(\"" + reportName + "\",\"" + parentName + "\"," 
                    + this.formatArgs("CTRowColFieldInfo", rowFields) + ',' 
                    + this.formatArgs("CTRowColFieldInfo", colFields) + ',' 
                    + this.formatArgs("CTAggFieldInfo", sumFields) + ',' + refUniverse 
                    + "): Illegal handle " + reportName + '.');

        return null;
        
    }
    
    
	/**
	 * Get the list of mapping names of all database columns that can be
	 * put into the query of the given object.
	 */
	public String[] getDBFields(String parentName, String refUniverse)
	{
		this.clearMsg();

		JetObject parent = this.getObj(parentName);

		if (parent != null)
		{
			String qName = this.queryNameOf(parent);
			String dsName = this.dataSourceNameOf(parent);
			
			// With refUniverse the catalog's universe-aware lookup is used. An unknown handle
			// gives an error and null.
			if (refUniverse != null)
				return ((MultiUserCatalogAPI)this.catapi).getColumnMappingnames(dsName, qName, refUniverse);
			else
				return ((MultiUserCatalogAPI)this.catapi).getColumnMappingnames(dsName, qName);
		}
		else
			this.setError("getDBFields(\"" + parentName + ", " + refUniverse + "\"): Illegal handle " + parentName + '.');

		return null;
	}
	
	/**
	 * Get the list of mapping name of all formulae that can be
	 * put into current query, including the locked ones.
	 * @param parentName
	 * @param refUniverse
	 * @return
	 */
	public String[] getFormulae(String parentName, String refUniverse)
	{
		String[] formulas = this.getFormulae(parentName);
	
		String query = null;
		String ds = null;
		JetObject rptobj = this.getObj(parentName);
		if(rptobj!=null){
			query = this.queryNameOf(rptobj);
			ds = this.dataSourceNameOf(rptobj);
		}
		
		// Only when refUniverse holds locks are extra names added. Locked formulas (class 9)
		// absent from the base list are added. A locked query (class 5) whose resource name equals
		// the current query, ignoring case, also adds every formula valid to that query.
		if (refUniverse != null && ((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse))
		{
			Vector locked = (Vector)((MultiUserCatalogAPI)this.catapi).lockOwners.get(refUniverse);
			Vector needed = new Vector();

			//add locked formulas
			int i = locked.size(); 
			while (--i>=0)
			{
				String origin = (String)locked.elementAt(i);
				
				// Class 9 entries are compared with the base list, so names already present are
				// not added again.
				if (((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse))
						== 9)
				{
					String th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
					
					//add no existed resource's name
					if (!this.includes(formulas, th_name))
						needed.addElement(th_name);
				}
				
				//formulas valid to the current query
				if (((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse))
						== 5)
				{
					String th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
					if (th_name.equalsIgnoreCase(query))
					{
						Vector qrables= ((MultiUserCatalogAPI)this.catapi).userUniverse.getDatabase(ds)
							.getAllFomulasValidToQuery(th_name);
						if (qrables!=null)
						for(int m=qrables.size()-1;m>=0;m--){
							String qrable = ((JetUFormula)qrables.elementAt(m)).getResourceName();
							if( (!this.includes(formulas, qrable)))
								needed.addElement(qrable);
						}						
					}
				}
			}

			// Added names go after the original ones. locked is walked from the end and needed is
			// read back from the end, so locked entries [a,b,c] are appended as a, b, c.
			int k = needed.size();
			if (k > 0)
			{
				int offset = formulas.length;
				String[] prepend = new String[offset + k];
				System.arraycopy(formulas, 0, prepend, 0, offset);
				formulas = prepend;

				i = k;
				while (--i >= 0)
				{
					formulas[offset++] = (String)needed.elementAt(i);
				}
			}
		}
		return formulas;
	}
	
	/***
	 * Get the summaries that can be put into current query, including the locked ones.
	 * @param parentName
	 * @param refUniverse
	 * @return
	 */
	public String[] getSummaries(String parentName, String refUniverse)
	{
		String[] summaries = this.getSummaries(parentName);
			String ds = this.dataSourceNameOf(this.getObj(parentName));
			
			if (refUniverse != null && ((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse))
			{
				Vector locked = (Vector)((MultiUserCatalogAPI)this.catapi).lockOwners.get(refUniverse);
				Vector needed = new Vector();

				//add locked summaries
				int i = locked.size();
				String origin, th_name;
				while (--i>=0)
				{
					origin =(String) locked.elementAt(i);
					if (((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse)) 
							== 10)
					{
						th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
						
						//add no existed resource's name
						if(!this.includes(summaries, th_name))
							needed.addElement(th_name);
					}
					
					// Unlike getFormulae, every locked query adds its valid summaries without
					// comparing it with the current query. Duplicates are filtered against both
					// the base list and needed.
					if (((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse))
							== 5)
					{
						th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
						Vector v = ((MultiUserCatalogAPI)this.catapi).userUniverse.getDatabase(ds)
							.getAllSumsValidToQuery(th_name);
						int j = v.size();
						while (--j>=0)
						{
							th_name = ((JetUSummary)v.elementAt(j)).getResourceName();
							//add no existed resource's name
							if (!includes(summaries, th_name) && !needed.contains(th_name))
								needed.addElement(th_name);
						}
					}
				}
				
				//integrate all
				int k = needed.size();
				if (k > 0)
				{
					int offset = summaries.length;
					String[] prepend = new String[offset + k];
					System.arraycopy(summaries, 0, prepend, 0, offset);
					summaries = prepend;

					i = k;
					while (--i >= 0)
					{
						summaries[offset++] = (String)needed.elementAt(i);
					}
				}
			}
		
		return summaries;
	}

	/**
	 * Tells whether aggregate agg, looked up in catalog userUniverse for the report's query, is grouped by
	 * grouping.
	 */
	boolean isGroupedBy(String report, String grouping, String agg, String refUniverse)
	{
		JetObject parent = (JetObject)this.handles.get(report);
		boolean childGrouped = false;

		String query = this.queryNameOf(parent);
		String ds = this.dataSourceNameOf(parent);

		JetUResourceEntity resource = ((MultiUserCatalogAPI)this.catapi).userUniverse.getResourceByName(ds, query, agg);

		if (resource instanceof JetUSummary)
		{
			// A summary matches when its single group-by field equals grouping, ignoring case; a
			// formula uses isGroupBy. A name not found in catalog userUniverse gives false.
			childGrouped = ((JetUSummary)resource).getGroupByFld().equalsIgnoreCase(grouping);
		}
		else if (resource instanceof JetUFormula)
		{
			childGrouped = ((JetUFormula)resource).isGroupBy(grouping);
		}

		return childGrouped;
	}
	
	/**
	 * Get the parameters, including the ones locked for the given universe.
	 */
	public String[] getParameter(String refUniverse)
	{
		String[] parameters = this.getParameter();

		if (refUniverse != null && ((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse))
		{
			Vector locked = (Vector)((MultiUserCatalogAPI)this.catapi).lockOwners.get(refUniverse);
			Vector needed = new Vector();

			//add parameters
			int i = locked.size(); 
			while (--i>=0)
			{
				String origin = (String)locked.elementAt(i);
				
				// Only locked resources of class 11 are added, and only if the base list lacks
				// them.
				if (((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse) && ((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse)) 
						== 11)
				{
					String th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
					
					//add no existed resource's name
					if (!this.includes(parameters, th_name))
						needed.addElement(th_name);
				}
			}

			int k = needed.size();
			if (k > 0)
			{
				int offset = parameters.length;
				String[] prepend = new String[offset + k];
				System.arraycopy(parameters, 0, prepend, 0, offset);
				parameters = prepend;

				i = k;
				while (--i >= 0)
				{
					parameters[offset++] = (String)needed.elementAt(i);
				}
			}
		}
		return parameters;
	}
	
	/**
	 * Get the queries, including the ones locked for the given universe.
	 */
	@Override
	public String[] getQueries(String refUniverse)
	{
		String[] queries = this.getQueries();
			Vector locked = (Vector)((MultiUserCatalogAPI)this.catapi).lockOwners.get(refUniverse);
			Vector needed = new Vector();

			//add queries
			if (refUniverse != null && ((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse))
			{
				int i = locked.size(); 
				while (--i>=0)
				{
					String origin = (String)locked.elementAt(i);
					
					if (((MultiUserCatalogAPI)this.catapi).hasLock(refUniverse) && ((MultiUserCatalogAPI)this.catapi).getClassType(((MultiUserCatalogAPI)this.catapi).getUserObject(origin,refUniverse)) 
							== 5)
					{
						String th_name = (((UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(origin)).cloneObj).getResourceName(); 
						
						//add no existed resource's name
						if (!this.includes(queries, th_name))
							needed.addElement(th_name);
					}
				}

				int k = needed.size();
				if (k > 0)
				{
					int offset = queries.length;
					String[] prepend = new String[offset + k];
					System.arraycopy(queries, 0, prepend, 0, offset);
					queries = prepend;

					i = k;
					while (--i >= 0)
					{
						queries[offset++] = (String)needed.elementAt(i);
					}
				}
			}
		return queries;
	}

	/**
	 * Move the report into dest MultiUserDesigner and save it there.
	 *
	 * @param reportName Ths report will be saved and put in dest MultiUserDesigner
	 * @param template Report file name
	 * @param dest Dest MultiUserDesigner
	 * @return If the report has been saved success, return report id; others, return null.
	 */
	
	public String saveTo(String reportName, String template, MultiUserDesigner dest)
	{
		return this.saveTo(reportName, template, dest, true);
	}
	
	public String saveTo(String reportName, String template, MultiUserDesigner Report, boolean save)
	{
		String reportID = null;
		

		try
		{
			JetRptReportPanel report = (JetRptReportPanel)this.handles.get(reportName);
			this.handles.remove(reportName);
			this.destroyHandles(report, reportName);

			reportID = this.getReportHandle(template);
			report.setInstName(reportID);
			// The panel object itself is moved: it leaves this designer's handle map, takes the id
			// from template, and is rebound to the destination's S universe. An unknown reportName
			// ends in the catch and returns null.
			report.getDataSource().setUniverse(((MultiUserCatalogAPI)Report.catapi).apiUniverse);
			Report.handles.put(reportID, report);
			Report.createHandles(report, reportID);
			
			// With save false the report is registered in the destination but not written.
			if (save)
			{
				Report.save(reportID);
			}
		}
		catch (Exception e)
		{
			this.setError(e);
			reportID = null;
		}

		return reportID;
	}
	
	/**
	 * Catalog userUniverse is the one edits and locked lookups use.
	 */
	protected JetUUniverse getEditCatalog(){
		return ((MultiUserCatalogAPI)this.catapi).userUniverse;
	}
	
	/**
	 * Return the default format string of a field, taken from the edit catalog
	 * when the field's resource is locked.
	 * @param reportFullName data source name
	 * @param obj the parent object
	 * @param mappingName mapping name of the field
	 * @param inst class type of the field
	 * @param refUniverse
	 * @return Default format
	 */
	String QOIV(String reportFullName, JetObject obj, String mappingName, int inst, String refUniverse)
	{
		// Formats come from the edit catalog userUniverse when the field's handle is locked for refUniverse,
		// otherwise from S.
		return getFormat(obj, 
					mappingName, 
					((MultiUserCatalogAPI)this.catapi).isLock(((MultiUserCatalogAPI)this.catapi).
					getHandle(reportFullName, mappingName, inst, refUniverse),refUniverse)?
					((MultiUserCatalogAPI)catapi).userUniverse:
					((MultiUserCatalogAPI)catapi).apiUniverse);
	}

	/**
	 * Formats are always taken from catalog userUniverse; Class is not consulted.
	 */
	public String[] getFormats(String handle, String Class){
		Object obj = this.getObj(handle);
		return	  this.getFormats((JetObject) obj,((MultiUserCatalogAPI)this.catapi).userUniverse);	
	}
	
	/**
	 * Return mapping names of fields that can be changed by object if changing
	 * the property of object.
	 * @param handle Handle of a report element
	 * @param propertyName Property name
	 * @param refUniverse
	 * @return mapping names of fields.
	 */
	public String[] getChangedByFields(String handle, String propertyName, String refUniverse)
	{
		this.clearMsg();

		JetObject obj = this.getObj(handle);
		String[] children = null;

		if (obj != null)
		{
		    Vector<String> childrenVector = new Vector<String>();
		    try{
		        // Any exception here is swallowed, and the result is then an empty array.
		        childrenVector = findChangedByFields(obj,propertyName);
		    }catch(Exception e){
		        
		    }
			children = new String[childrenVector.size()];
			childrenVector.copyInto(children);	
		}
		else
		{
			// An unknown handle yields an empty array plus an error, not null.
			children = new String[0];
			this.setError("getChangedByFields(\"" + handle+ "\", \"" + propertyName + "\", \"" + refUniverse + "\"): void handle");
		}
		return children;
	}

	
	boolean isGroupedAtLevel(JetObject obj, String aggField, String refUniverse)
	{
		String queryName = this.queryNameOf(obj);
		String ds = this.dataSourceNameOf(obj);

		JetUResourceEntity measure = ((MultiUserCatalogAPI)this.catapi).userUniverse.getResourceByName(ds, queryName, aggField);
		
		// Text objects pass, as in Designer.isGroupedAtLevel; the level is Designer.summaryLevel's. The result is
		// false when the aggregate is not found in catalog userUniverse.
		if (obj instanceof JetRptTextObject)
			return true;
		String level = summaryLevel(obj);

		// The measure is read as a JetUFormula, which also covers JetUSummary (see
		// getControlFields).
		return (measure == null)
					?false
					:((JetUFormula)measure).isGroupBy(level);	
	}
	
	/**
	 * Get mapping names of fields that can be used to control object's
	 * property at runtime.
	 * @param handle Handle of a report element
	 * @param propertyName Property name
	 * @param reportName report id
	 * @return mapping names of fields. It can be null.
	 */
	public String[] getControlFields(String handle, String propertyName, String reportName)
	{
		this.clearMsg();

		JetObject obj = this.getObj(handle);

		if (obj != null)
		{
			JetProperty prpt = obj.nameToProperty(propertyName);

			if (prpt != null)
			{
				// Only properties that can be changed by other objects get candidate fields.
				if (prpt.canChangeByOthers())
				{
					int index = 0;
					int[] matching = prpt.getMatchingSqlType();
					
					JetRptDataSource curDS = ((JetRptReportPanel)JetObject.getRoot(obj)).getDataSource();					
					String query = this.queryNameOf(obj);
					String ds = this.dataSourceNameOf(obj);

					try
					{
						//handle of the current query among the locked resources
						String qryHandle = ((MultiUserCatalogAPI)this.catapi).getHandle(ds, query, 5, reportName);
						
						Vector dbFields = null;
						Vector formulas = null;
						Vector summaries = null;
						if (qryHandle == null)
						{
							dbFields = curDS.getAllColumnsInCurQry();
							formulas = curDS.getAllFomulasInCurQuery();
							summaries = curDS.getSummariesInCurQuery();
						}
						else
						{
							UserData userData = (UserData)((MultiUserCatalogAPI)this.catapi).lockedData.get(qryHandle);
																	
							if (userData == null || !userData.modifier.equals(reportName))
							{
								curDS.getUniverse().getDatabase(ds).getQueriableByResourceName(query);
								dbFields = curDS.getAllColumnsInCurQry();
							}
							else
							{
								dbFields = ((JetUQueriable)userData.cloneObj).getFields();
							}
							
							String[] strs = ((MultiUserCatalogAPI)this.catapi).getFormulaeForQuery(ds,query,reportName);
							
							formulas = new Vector();
							
							for (int k=strs.length-1;k>=0;k--)
							{
								formulas.addElement(((MultiUserCatalogAPI)this.catapi).userUniverse.getDatabase(ds).getFormulaByResourceName(strs[k]));
							}
							
							summaries = new Vector();
							
							strs = ((MultiUserCatalogAPI)this.catapi).getSummariesForQuery(ds,query,reportName);
							
							for (int k=strs.length-1;k>=0;k--)
							{
								summaries.addElement(((MultiUserCatalogAPI)this.catapi).userUniverse.getDatabase(ds).getSummaryByResourceName(strs[k]));
							}
						}
							
						// result is sized for every candidate and then trimmed to index. With 3
						// columns, 2 formulae and 1 summary it holds 6 slots, and perhaps 4 are
						// used.
						int max = (dbFields==null?0:dbFields.size()) + (formulas==null?0:formulas.size()) + (summaries==null?0:summaries.size());

						String[] result = new String[max];

						//acquires the upper group field
						for ( ;obj!=null && !(obj instanceof JetRptGroupPanel);obj=(JetObject)obj.getParent())
						{
						}

						String groupBy = (obj==null)
											?null
											:((JetRptGroupPanel)obj).groupBy.get();
						
						if (groupBy != null && groupBy.trim().length()==0)
							groupBy = null;
					
						JetUFormula formula;
						for (int i=formulas.size()-1; i>=0; i--)
						{
							formula = (JetUFormula)formulas.elementAt(i);
							
							DbColDesc colDesc = formula.getColDesc();
							if (colDesc == null)
								continue;
						
							// A summary in the formula list is kept only if its group-by count
							// matches the level. That means zero group-bys at report level, or
							// exactly one that equals groupBy, ignoring case. More than one
							// group-by is always skipped.
							if (formula instanceof JetUSummary)
							{
								Vector gbvector = formula.getGroupByVector();
								int gblen = (gbvector==null)?0:gbvector.size();

								if (gblen==0 && groupBy!=null)
									continue;
						 
								if (gblen!=0 && groupBy==null)
									continue;
						
								if (gblen>1)
									continue;

								if (groupBy!=null && !groupBy.equalsIgnoreCase(gbvector.elementAt(0).toString()))
									continue;
							}
														
							if(this.contains(matching, colDesc.getSqlType()))
								result[index++] = formula.getResourceName();
						}
						
						for (int i=summaries.size()-1; i>=0; i--)
						{
							JetUSummary sum = (JetUSummary)summaries.elementAt(i);
							
							DbColDesc colDesc = sum.getColDesc();
							
							if (colDesc == null)
								continue;
							
							if(!GuiUtil.areEqualIgnoreCase(groupBy, sum.getGroupByFld()))
								continue;
							
							if(this.contains(matching, colDesc.getSqlType()))
								result[index++] = sum.getResourceName();
						}
							
						for (int i=dbFields.size()-1; i>=0; i--)
						{
							JetUResourceEntity field = (JetUResourceEntity)dbFields.elementAt(i);
							
							if(this.contains(matching, field.getColDesc().getSqlType()))
								result[index++] = field.getResourceName();
						}

						// Exceptions anywhere above are passed to setError(e), and the method returns
						// null.
						String[] goodResult = new String[index];
						System.arraycopy(result, 0, goodResult, 0, index);
						return goodResult;
					}
					catch (Exception e)
					{
						this.setError(e);
					}
				}
				else
				{
					this.setError("getControlFields(\"" + handle+ "\",\"" + propertyName 
						+ "\"): Property " + propertyName + " of " + handle 
						+ " cannot be changed at runtime.");
				}
			}
			else
			{
				this.setError("getControlFields(\"" + handle+ "\",\"" + propertyName + "\"): " 
					+ propertyName + " is not a property in " + handle + '.');
			}
		}
		else
		{
			this.setError("getControlFields(\"" + handle + "\",\""+ propertyName + "\"): Illegal handle " + handle + '.');
		}
		return null;
	}

	/**
	 * Set field control, which is the given field will be used to control the
	 * property of object in runtime.
	 * @param handle Handle of a report element
	 * @param propertyName Property name
	 * @param fieldName Field's mapping name. Should be one of return value of
	 * getControlFields() function.
	 * @param reportName The id of report
	 * @return boolean true: this field has been set to control the property; false: fail to set.
	 */
	public boolean setControlFields(String handle, String propertyName, String fieldName, String reportName)
	{
		this.clearMsg();

		JetObject obj = this.getObj(handle);

		if (obj != null)
		{
			JetProperty prpt = obj.nameToProperty(propertyName);

			if (prpt != null)
			{
				if (prpt.canChangeByOthers())
				{
					String[] columns = this.getControlFields(handle, propertyName, reportName);
					boolean bool = true;

					if (columns != null)
					{
						for (int i = columns.length-1; i>=0; i--)
						{
							// fieldName must exactly match, case included, one of the names
							// getControlFields returns for reportName.
							if (fieldName.equals(columns[i]))
							{
								((JetObject)this.handles.get(handle)).nameToProperty(propertyName).setChangeByObject(fieldName);
								bool = false;
								break;
							}
						}
					}

					if (bool)
					{
						this.setError("setControlFields(\"" + handle + "\",\"" + propertyName + "\",\"" + fieldName + "\"): Illegal field name " + fieldName + '.');
					}
					else
					{
						return true;
					}
				}
				else
				{
					// A property that cannot change at runtime is reported through setError, and
					// false is returned.
					this.setError("setControlFields(\"" + handle + "\",\"" + propertyName 
						+ "\",\"" + fieldName + "\"): Property " + propertyName 
						+ " of " + handle + " cannot be changed at runtime.");
				}
			}
			else
			{
				this.setError("setControlFields(\"" + handle + "\",\"" + propertyName + "\",\"" + fieldName + "\"): " 
					+ propertyName + " is not a property in " + handle + '.');
			}
		}
		else
		{
			this.setError("setControlFields(\"" + handle+ "\",\"" + propertyName + "\",\"" + fieldName + "\"): Illegal handle " + handle + '.');
		}
		return false;
	}
	
	private String dataSourceNameOf(JetObject obj){
		// For an object inside a JetRptReport the dataset from ReportTools is used. For a report
		// panel its data source is used. Otherwise the result is null.
		if(getReport(obj.getQualifyName()) instanceof JetRptReport){
			return ReportTools.getDataSet((JetRptObject)obj).getDataSourceName();
		}else if(getReportPanel(obj.getQualifyName())
				instanceof JetRptReportPanel){
				return getReportPanel(obj.getQualifyName())
					.getDataSource().sourceName.get();
		}
		
		return null;		
	}
	
	private String queryNameOf(JetObject obj){
		// The same lookup order as dataSourceNameOf, returning the query name instead.
		if(getReport(obj.getQualifyName()) instanceof JetRptReport){
			return ReportTools.getDataSet((JetRptObject)obj).getQueryName();
		}else if(getReportPanel(obj.getQualifyName())
				instanceof JetRptReportPanel){
				return getReportPanel(obj.getQualifyName())
					.getDataSource().uQueryName.get();
		}
		
		return null;		
	}
}
