package jet.api;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertTableClmBuilder;
import jet.reportLogic.builder.MergeTableCellsBuilder;
import jet.reportLogic.builder.MoveTableColumnsBuilder;
import jet.reportLogic.builder.RemoveReportActionBuilder;
import jet.reportLogic.builder.RemoveTableColumnsBuilder;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.Measure;

/**
 * Designer API that works on report objects through string handles. Methods that add, remove or
 * restructure objects keep the handles map in step with the object tree.
 */
public class Designer extends API {

    boolean S = true;
    String A;
    String G;
       /**
	 * dataset 级的前过滤API
	 */
	public boolean setDatasetBLFilter(String handle ,BLFilterInformation filter)
		throws jet.api.DesignerErrorException
	{		
		clearMsg();		
		jet.controls.JetObject obj = getObj(handle);
		if(obj == null || !(obj instanceof JetRptDataSet)){
			String msg = "setDatasetBLFilter(\"" + handle + "," + filter + "\"): "
				+ "void data set obj handle " + handle;
			setError(msg);			
			throw new DesignerErrorException(msg);
		}
		try{		
			// The filter's name, display name, description and expression are copied into an
			// IExpressionInfo. A ConditionException from the data set is wrapped in a
			// DesignerErrorException.
			IExpressionInfo info = new IExpressionInfo();
			info.setName(filter.getName());
			info.setDisplayName(filter.getDisplayName());
			info.setDescription(filter.getDescription());
			info.setIExp(filter.getIExpression());
			try{
				((JetRptDataSet)obj).setPreIExpression(info);
			}catch(ConditionException ex2){
				throw new DesignerErrorException(ex2);		
			}
		}catch(Exception ex){
			return true;
		}
		return true;
		 			            
	}
	public BLFilterInformation getDatasetBLFilter(String handle)
		throws jet.api.DesignerErrorException
	{		
		clearMsg();		
		jet.controls.JetObject obj = getObj(handle);
		if(obj == null || !(obj instanceof JetRptDataSet)){
			String msg = "getDatasetBLFilter(\"" + handle + "\"): "
				+ "void data set obj handle " + handle;
			setError(msg);			
			throw new DesignerErrorException(msg);
		}
		// With no pre-expression on the data set, an empty BLFilterInformation is returned, not
		// null.
		BLFilterInformation ret = new BLFilterInformation();
		try{		
			IExpressionInfo info = ((JetRptDataSet)obj).getPreIExpressionWithName(false);
			if(info != null){
				ret.setName(info.getName());
				ret.setDisplayName(info.getDisplayName());
				ret.setDescription(info.getDescription());
				ret.setIExpression(info.getIExp());			
			}
		}catch(ConditionException ex2){
			throw new DesignerErrorException(ex2);		
		}		
		return ret ;		
	}
	/**
	 * 从一个ReportSet中删除一个report对象.
	 * @param sessionHandle reportSet的handle
	 * @param name report的名字
	 * @return boolean
	 */

	public boolean deleteReport(String sessionHandle,
			String name)
			throws jet.api.DesignerErrorException
	{
		checkUser();
		// When S is false, nothing is deleted and A is recorded as the error.
		if(S)
		{				
			JetObject obj=getObj(sessionHandle);
			if(!(obj instanceof JetRptReportSet))
			{
				String msg = "deleteReport(\"" + sessionHandle + "," + name + "\"): "
				+ "void reportset handle " + sessionHandle;
				setError(msg);
				return false;
			}
			JetRptReportSet rs=(JetRptReportSet)obj;
			/*
			 * 删除后reportSet中要保留一个report，因此要做一个判断。
			 */
			String[] reportNames=rs.getAllReportsName();
			// A report set must keep at least one report, so deleting the only remaining report is
			// refused. The name match uses equals and is case-sensitive.
			if (reportNames!=null&&reportNames.length==1&&reportNames[0].equals(name))
			{
				setError("deleteReport(\"" + sessionHandle + "," + name + "\"):ReportSet must contain a report object.");
				return false;
			}				
			JetRptReport report = rs.getReport(name);				
			if(report == null || !(report instanceof JetRptReport)){
				String msg = "deleteReport(\"" + sessionHandle + "," + name + "\"): "
				+ "void reportset handle " + sessionHandle;
				setError(msg);
				return false;					
			}
			// The path is read and the handles of the report and its descendants are removed
			// before the remove action runs, while the report is still in the set.
			String path=((JetObject)report).getQualifyName();				
			handles.remove(path);
			destroyHandles((JetContainable)report,path);
			new RemoveReportActionBuilder(rs, report).build().doAction();
			return true;
		}
		else {
			// 添加出错信息
			setError(A);
			return false;
		}

	}
    public String getCatalogName() {
        return G;
    }


	/**
	 * 在报表中插入表.
	 * @param reportHandle
	 * @param tableTemplate
	 * @return String
	 * @throws DesignerErrorException 
	 */
	public String insertTable(String reportHandle,TableTemplateInfo tableTemplate)
	throws DesignerErrorException
	{
		return insertTable(reportHandle,tableTemplate,false);		
	}
	public double getTableWidth(
		String reportHandle,
		TableTemplateInfo tableTemplate)
	{
		clearMsg();
		JetRptReport rpt = C(reportHandle);
		
		jet.reportLogic.objectInfo.TableInfo infoModel = null;
		double ret = 0;
		if(rpt != null){
			infoModel = charAt(tableTemplate,rpt.getReportset().getDataSet(tableTemplate.getDataSet()));			
			
			int w = infoModel.getTableWidth();
			if(I == 2){
				ret = w;
			}else if(I == 0){
				ret = Unit.convertUnitToInch(w);
			}else{
				ret = Unit.convertUnitToCentimeter(w);
			}
			
		}						
		return ret;		
		
	}
	public String insertTable(
		String reportHandle,
		TableTemplateInfo tableTemplate,
		boolean middle)
		throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetRptReport rpt = C(reportHandle);
		
		jet.controls.JetObject tableAttachingPlace = null; 
		
		if(rpt != null){
			tableAttachingPlace = getObj(reportHandle);
		}
		
		JetRptNewTable table;

		if (tableAttachingPlace!=null&&rpt != null)
		{						
			jet.reportLogic.objectInfo.TableInfo info =
				charAt(tableTemplate,rpt.getReportset().getDataSet(tableTemplate.getDataSet()));
			
			int width = 0;
			
			// When middle is true, width stays 0 and both width sources are skipped.
			if(!middle){
				if(tableTemplate.getWidth() > 0){
					width = convertInchToUnit(tableTemplate.getWidth());					
				}else{						
					String wStr = ((jet.controls.JetNumber)(((JetObject)tableAttachingPlace).nameToProperty("Width"))).toUnitString();
					width = Integer.parseInt(wStr);
					if(width < 0){
						width = 0;
					}									
				}					
			}				
			info.setWidth(width);						
			table = (JetRptNewTable) new CreateTableActionBuilder(info).build().doAction().get(0);							
			try {				
				new InsertOtherObjectActionBuilder(
						rpt,
						tableAttachingPlace,
						table,
						getDefaultIndex(reportHandle),
						0,
						0,
						middle).build().doAction();
				//Designer下的handles添加新建的表项
				covertJTreeNodeToSimpleNode(table);
				// After insertion, the table is registered under its qualified name together with
				// handles for its contents, and that path is returned as the new handle.
				String path = table.getQualifyName();
				handles.put(path, table);
				createHandles(table, path);
				
				return path;					
			} catch (Exception e) {
				I(e);
				return null;						
			}				
		}
			return null;		
	}
	private jet.reportLogic.objectInfo.TableInfo charAt(
			TableTemplateInfo tableTemplate,
			JetRptDataSet ds)
	{
		jet.reportLogic.objectInfo.TableInfo infoModel = null;
		try {
			Vector vecTableInfo = new Vector();

			Vector vec = tableTemplate.getChildren();			
			//设置children中的信息
			for (int j = 0; j < vec.size(); j++) {
				if (vec.elementAt(j)instanceof TableGroupInfo) {
					jet.reportLogic.objectInfo.GroupInfo myGroupInfo =
						check((TableGroupInfo) (vec.elementAt(j)),ds);				
					vecTableInfo.add(myGroupInfo);
				} else if (vec.elementAt(j)instanceof TableDetailInfo) {
					jet.reportLogic.objectInfo.DetailInfo myDetailInfo =
						columnName((TableDetailInfo) (vec.elementAt(j)),ds);
					vecTableInfo.add(myDetailInfo);
				}
			}

			//设置表信息
			infoModel =
				new jet.reportLogic.objectInfo.TableInfo(
						ds,
						null,						
						columnTotalOnLeft(tableTemplate.getHeaderInfo(),ds, true),
						contains(tableTemplate.getFooterInfo(),ds),											
						vecTableInfo,
						tableTemplate.isHorizontal());
			infoModel.setHeight(convertInchToUnit
					(tableTemplate.getHeight()));
			infoModel.setWidth(convertInchToUnit
					(tableTemplate.getWidth()));
			infoModel.setStyleInherit(tableTemplate.isStyleInherit());
			infoModel.setInheritDataSet(tableTemplate.isInheritDataSet());
			infoModel.setAlignSummaryVertically(tableTemplate.isAlignSummaryVertically());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoModel;
	}
	private jet.reportLogic.objectInfo.GroupInfo check(
			TableGroupInfo tableGroupInfo,
			DataSet ds
	)
	{		
		jet.reportLogic.objectInfo.GroupInfo myGroupInfo =
			new jet.reportLogic.objectInfo.GroupInfo(tableGroupInfo.getBLName(),
					tableGroupInfo.getGroupFieldName(),
					tableGroupInfo.getSortType(),
			null);
		if (tableGroupInfo.getHeaderInfos().size()>0)
		{
			Vector headers = tableGroupInfo.getHeaderInfos();
			Vector headerInfo=new Vector();
			for (int i=0;i<headers.size();i++)
			{
				try {
	                    headerInfo.add(
	                            columnTotalOnLeft(
	                                    (TableHeaderFooterInfo)
	                                    headers.elementAt(i), ds, false)
	                    );
	            }
				catch(Exception ex)
				{
					I(ex);
				}				
			}
			myGroupInfo.setHeaderInfos(headerInfo);
		}
		if (tableGroupInfo.getFooterInfos().size()>0)
		{
			Vector footers = tableGroupInfo.getFooterInfos();
			Vector footerInfo=new Vector();
			for (int i=0;i<footers.size();i++)
			{
				try {
	                    footerInfo.add(
	                                    contains(
	                                            (TableHeaderFooterInfo)
	                                            footers.elementAt(i),ds));
	            }
				catch(Exception ex)
				{
					I(ex);
				}				
			}
			myGroupInfo.setFooterInfos(footerInfo);
		}
		if (tableGroupInfo.getSortInfos().size()>0)
		{
			Vector sorts = tableGroupInfo.getSortInfos();
			Vector sortInfo=new Vector();
			for (int i=0;i<sorts.size();i++)
			{
				try {
	                    sortInfo.add(
	                                 closeReportSet(
	                                            (SortInfo)
	                                            sorts.elementAt(i)));
	            }
				catch(Exception ex)
				{
					I(ex);
				}				
			}
			myGroupInfo.setSortInfos(sortInfo);
		}
		if (tableGroupInfo.getGroupFilterInfos().size()>0)
		{
			Vector filters = tableGroupInfo.getGroupFilterInfos();
			Vector filterInfo=new Vector();
			for (int i=0;i<filters.size();i++)
			{
				try {
	                    filterInfo.add(
	                                    close(
	                                            (FilterInfo)
	                                            filters.elementAt(i)));
	            }
				catch(Exception ex)
				{
					I(ex);
				}				
			}
			myGroupInfo.setGroupFilterInfos(filterInfo);
		}
		if (tableGroupInfo.getAdvOption()!=null)
		{
			myGroupInfo.setAdvOption(
					clearMsg(tableGroupInfo.getAdvOption()));
		}
		if (tableGroupInfo.getSpecOption()!=null)
		{
			myGroupInfo.setSpecOption(
					checkEnv(tableGroupInfo.getSpecOption()));
		}
		if(tableGroupInfo.getChildren().size() > 0){
			Vector vec = tableGroupInfo.getChildren();			
			//设置children中的信息
			Vector children = new Vector();
			// Nested children follow the same rule as the table level: groups recurse and details
			// are converted. Other types are dropped.
			for (int j = 0; j < vec.size(); j++) {
				if (vec.elementAt(j)instanceof TableGroupInfo) {
					jet.reportLogic.objectInfo.GroupInfo myChildGroupInfo =
						check((TableGroupInfo) (vec.elementAt(j)),ds);
				
					children.add(myChildGroupInfo);
				} else if (vec.elementAt(j)instanceof TableDetailInfo) {
					jet.reportLogic.objectInfo.DetailInfo myDetailInfo =
						columnName((TableDetailInfo) (vec.elementAt(j)),ds);
					children.add(myDetailInfo);
				}
			}
			myGroupInfo.setChildren(children);
		}
		myGroupInfo.setIndentGroupName(tableGroupInfo.isIndentGroup());
		// The indent interval comes in inches and is stored in units.
		myGroupInfo.setIndentSize(convertInchToUnit(tableGroupInfo.getIndentInterval()));
		return myGroupInfo;
	}

	private SpecifieldOption checkEnv(
			TableSpecifieldOption options)
	{
		Vector specifiedDescs = options.getSpecifieldDescs();
		Vector vecDes = new Vector();
		for (int i=0;i<specifiedDescs.size();i++)
		{
			vecDes.add(
					clear(
							(SpecifiedDes)specifiedDescs.elementAt(i)));
		}
		SpecifieldOption ret = 
			new SpecifieldOption(
				options.getOtherName(),vecDes);
		return ret;
	}
	private SpecifieldDesc clear(
			SpecifiedDes desc)
	{
		return new SpecifieldDesc(
				desc.getGroupName(),
				desc.getOperator(),
				desc.getOperands());
	}
	private AdvanceOption clearMsg(
			TableAdvanceOption option)
	{
		AdvanceOption advopt = new AdvanceOption();
		advopt.setParameterNameForSelectN(option.getParameterName());
		advopt.setSelectN(option.getTopN());
		advopt.setOtherName(option.getOtherName());
		return advopt;
	}
	private jet.reportLogic.objectInfo.FilterInfo close(
			FilterInfo filter)
	{
		jet.reportLogic.objectInfo.FilterInfo info = 
			new jet.reportLogic.objectInfo.FilterInfo(filter.isNot(),
					filter.getFunction(),
					filter.getFieldName1(),
					filter.getFieldName2(),
					filter.getOperator(),
					filter.getValue(),
					filter.getMore());
		return info;
	}

	private jet.reportLogic.objectInfo.SortInfo closeReportSet(
			SortInfo sort)
	{
		jet.reportLogic.objectInfo.SortInfo info = 
			new jet.reportLogic.objectInfo.SortInfo(sort.getSortBy(),
					sort.getSortOrder());
		return info;
	}

	/**
	 * Converts a detail template. Widths and heights are converted from inches to units. If any
	 * display field fails, the stack trace is printed and null is returned.
	 */
	private DetailInfo columnName(
			TableDetailInfo detailInfo,
			DataSet ds)
	{
		DetailInfo detail = null;
		try {						
			Vector vecChildInfo = new Vector();
			Vector vec = detailInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++)
			{
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					containsKey((DisplayFieldInfo) (vec.
					elementAt(i)),ds,false);			
				vecChildInfo.add(displayField);				
			}
			detail =
				new DetailInfo(
						vecChildInfo,
						convertInchToUnit(detailInfo.getWidth()),
						convertInchToUnit(detailInfo.getHeight()),
						detailInfo.isParallel(),
						detailInfo.isTileDetail(),
						detailInfo.isTileHorizontal());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return detail;
	}
	private HeaderInfo columnTotalOnLeft(
			TableHeaderFooterInfo headerInfo, DataSet ds, boolean isHeader)
	{
		HeaderInfo header = null;
		try {

			Vector vecChildInfo = new Vector();
			Vector vec = headerInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++) {				
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					containsKey((DisplayFieldInfo)
						(vec.elementAt(i)), ds, isHeader);
				vecChildInfo.add(displayField);
			}

			header =
				new HeaderInfo(
						vecChildInfo,
						convertInchToUnit(headerInfo.getWidth()),
						convertInchToUnit(headerInfo.getHeight())
					);		
			header.setVerticalToDetail(headerInfo.isVerticalToDetail());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return header;
	}
	/**
	 * Unlike the header conversion, footer fields are never flagged as titles.
	 */
	private FooterInfo contains(
			TableHeaderFooterInfo footerInfo, DataSet ds)
	{
		FooterInfo footer = null;
		try {						
			Vector vecChildInfo = new Vector();
			Vector vec = footerInfo.getDisplayInfos();
			for (int i = 0; i < vec.size(); i++) {				
				jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
					containsKey((DisplayFieldInfo)
						(vec.elementAt(i)),ds,false);
				vecChildInfo.add(displayField);
			}			
			footer =
				new jet.reportLogic.objectInfo.FooterInfo(
						vecChildInfo,
						convertInchToUnit(footerInfo.getWidth()),
						convertInchToUnit(footerInfo.getHeight())
					);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return footer;
	}
	private jet.reportLogic.objectInfo.DisplayFieldInfo containsKey(
			DisplayFieldInfo displayValue, 
			DataSet ds,
			boolean isTitle)
	{
		JetObject titleAttachingPlace = null;
		// A title attaching place is resolved only when a handle is given; otherwise null passes
		// to the field info.
		if(displayValue.getTitleAttachingPlace() != null){
			titleAttachingPlace = getObj(displayValue.getTitleAttachingPlace());
		}
		jet.reportLogic.objectInfo.DisplayFieldInfo displayField =
			new jet.reportLogic.objectInfo.DisplayFieldInfo(
					displayValue.getBLName(),
					displayValue.getFieldName(),
					displayValue.getDisplayName(),
					titleAttachingPlace,
					convertInchToUnit(displayValue.getWidth()),
					convertInchToUnit(displayValue.getHeight()),
					convertInchToUnit(displayValue.getX()),
					convertInchToUnit(displayValue.getY())
					);
		displayField.setFieldType(displayValue.getFieldType());
		displayField.setTitle(isTitle);
		int sumFunction = -1;
		
		if(ds != null){
			
			boolean fromBl;
			// A non-empty BL name makes this a business-logic field: that name is the lookup key
			// and is mapped through getRefMappingName to the resource name. Otherwise the field
			// name is used directly.
			if(displayValue.getBLName() != null && displayValue.getBLName().length() > 0){
				fromBl = true;
			}else{
				fromBl = false;
			}
			DataSetLogic drv = ObjectLogicFactory.getDataSetLogic();
			String bName;
			if(fromBl){
				bName = displayValue.getBLName();			
			}else{
				bName = displayValue.getFieldName();
			}
			if(bName != null){
				Hashtable hs = null;
				// For field type 9 only the font face, font size and the two alignment properties
				// are copied from the dataset; every other type asks for all style properties.
				if(displayValue.getFieldType() == 9){
					 Vector types = new Vector(); 
					 types.add("FontFace");
					 types.add("FontSize");
					 types.add("HorizontalAlignment");
					 types.add("VerticalAlignment");
					 hs = drv.getFieldStyleProps(ds, bName, fromBl, types,false);
										 
				}else{
					hs = drv.getFieldStyleProps(ds, bName, fromBl, null,false);					
				}
				// ColumnName is dropped from the dataset style properties before they are applied
				// to the field.
				hs.remove("ColumnName");
				Hashtable properties = displayValue.getProperties();
				if(properties != null){
					// Caller properties are added after the dataset style properties, so a key
					// present in both takes the caller's value.
					hs.putAll(convertCentimeterToUnit(properties));
				}
				displayField.setProperties(hs);
				Hashtable ciMarks = displayValue.getControlByOtherSet();
				if(ciMarks != null){
					displayField.setMarks(ciMarks);
				}			
				String rName = null;
				if(fromBl){
					rName = ds.getRefMappingName(bName);
				}else{
					rName = bName;
				}
				JetUResourceEntity res = (JetUResourceEntity)ds.getResourceByName(rName);
				if(res != null){
					int type = res.getColDesc().getSqlType();
					// LONGVARBINARY 或 BLOB 类型的字段
					if(displayValue.getFieldType() == 10 
						&& (type == -4
							|| type == 2004)){
						displayField.setRenderType(3);
					}
				}
				if(fromBl){
					BLNode node = drv.getRefDataElement(ds,bName);
					// A referenced node with element type 5 is handled as a Measure. The field
					// then sums on the measure's mapped name with the measure's aggregate
					// function.
					if(node != null && node.getElementType() == 5){
						displayField.setSumOnFieldName(
						((Measure)node).getRefMappingName());
						displayField.setSummaryInfo(true,((Measure)node).getAggFunction(),null);
					}
				}
			}				
		}	
		return displayField;
	}
	private Hashtable convertCentimeterToUnit(Hashtable hs)
	{
		Hashtable ret = new Hashtable();
		Enumeration enu = hs.keys();
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			Object obj = hs.get(key);
			String value;
			// Double values are converted with convertInchToUnit and stored as strings. Every
			// other value must already be a String, or the cast throws ClassCastException. A new
			// table is returned and hs is left unchanged.
			if(obj instanceof Double){
				value = String.valueOf(convertInchToUnit(((Double)obj).doubleValue()));
			}else{
				value = (String)obj;
			}
			ret.put(key,value);
		}		
		return ret;
	}
	/**
	 * 在表中插入一列.
	 * @param reportHandle 表的handle
	 * @return 新建列的handle
	 * @throws jet.api.DesignerErrorException
	 */
	public String insertTableColumn(String reportHandle,
			int row,
			int col)
			throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = C(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
 			// A column is inserted only when C yields a report and the handle resolves to a
 			// JetRptNewTable; in every other case null is returned.
 			if(table != null && table instanceof JetRptNewTable){
				JetRptTableColumn column;
				try {
					column = (JetRptTableColumn) new InsertTableClmBuilder(rpt, table, row, col).build().doAction().get(0);								
					String path=column.getQualifyName();
					// The new column is registered under its qualified name, and createHandles
					// adds handles for its children.
					handles.put(path, column);	
					createHandles((JetContainable)column, path);
					return path;
				} catch (Exception e) {			
					I(e);
					return null;
				}		
 			}						
		}
		return null;		
	}
	public String insertTableColumn(String reportHandle,
			int row,
			int col,
			String fieldRefName,
			String valueRefName,
			boolean up,
			boolean horizontal)
		throws jet.api.DesignerErrorException
	{
		clearMsg();
		
		JetRptReport rpt = C(reportHandle);
		
		JetObject table = null;
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				JetRptTableColumn column;
				try {		
					JetRptField field = null;
					// A field object is created only for a non-empty name; otherwise null is
					// passed to the builder for that slot.
					if(fieldRefName != null && fieldRefName.length() > 0){
						field = (JetRptField) new CreateFieldActionBuilder(
							26,null,null,0).build().doAction().get(0);
					}
					
					JetRptField valueField = null;
					if(valueRefName != null && valueRefName.length() > 0){				
						valueField = (JetRptField) new CreateFieldActionBuilder(
							37,null,null,0).build().doAction().get(0);
					}		

					column = (JetRptTableColumn) 
						new InsertTableClmBuilder(
							rpt,
							table,
							row,
							col,
							field,
							valueField,
							up,
							horizontal,
							horizontal).build().doAction().get(0);								
					String path= column.getQualifyName();
					handles.put(path, column);	
					createHandles((JetContainable)column, path);
					return path;
				} catch (Exception e) {			
					I(e);
					return null;
				}		
 			}						
		}
		return null;		
	}

	/**
	 * 删除表中指定的列.
	 * @param reportHandle 表的handle
	 * @param cols 删除的列的实际位置
	 * @return boolean
	 */
	public boolean deleteTableColumns(String reportHandle, int[] cols)
	 throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = C(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {	
					String path=((JetRptNewTable)table).getQualifyName();			
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					new RemoveTableColumnsBuilder(rpt, table, cols).build().doAction();
					// The table's handles are dropped before the column removal and rebuilt after
					// it under the same path, so handles for columns and cells that changed are
					// regenerated from the new structure.
					handles.put(path, table);	
					createHandles((JetContainable)table, path);
					return true;
				} catch (Exception ex) {			
					I(ex);
					return false;			
				}
 			}						
		}
		return false;
	}
	
	public boolean moveTableColumns(String reportHandle, int[] cols,int left,int top) throws DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = C(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {	
					String path=((JetRptNewTable)table).getQualifyName();			
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					// Same remove, act, re-register order as deleteTableColumns: the table keeps
					// its path while its child handles are rebuilt.
					new MoveTableColumnsBuilder(rpt, table, cols,left,top).build().doAction();
					handles.put(path, table);	
					createHandles((JetContainable)table, path);
					return true;
				} catch (Exception ex) {			
					I(ex);
					return false;			
				} 
 			}						
		}
		return false;
	}
	
	public boolean mergeTableCells(String reportHandle,
			String[] tableCellHandles)
			throws jet.api.DesignerErrorException
	{
		clearMsg();
		JetObject table = null;
		JetRptReport rpt = C(reportHandle);
		if(rpt != null){
			table = getObj(reportHandle);
			
 			if(table != null && table instanceof JetRptNewTable){
				try {
					Vector v=new Vector();
					for(int i=0;i<tableCellHandles.length;i++)
					{
						JetObject obj=getObj(tableCellHandles[i]);
						// Handles that do not resolve to a JetRptTableCell are left out of v with
						// an error, and the loop goes on; canMergeTableCell then decides on the
						// full handle list.
						if(obj instanceof JetRptTableCell)
							v.add(obj);
						else setError("mergeTableCells(): void cells handle: ");
					}
					
					if (!canMergeTableCell(reportHandle,tableCellHandles))
					{
						setError("mergeTableCells(): void cells handle: ");
						return false;
					}
					// 合并后重新创建handles映射关系
					String path = ((JetRptNewTable)table).getQualifyName();
					handles.remove(path);
					destroyHandles((JetRptNewTable)table,path);
					new MergeTableCellsBuilder(rpt, table,v).build().doAction();
					
					handles.put(path, table);
					createHandles((JetContainable)table,path);			
					
					return true;
				} catch (Exception ex) {	
					
					I(ex);
					return false;			
				}
 			}						
			setError("mergeTableCells():"
					+ " void table handle: " + reportHandle);		
		}else{
			setError("mergeTableCells():"
					+ " void table handle: " + reportHandle);		
		}
		return false;
	}
}
