package jet.api;
import java.util.Vector;
import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.report.JetRptTextObject;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Edits a report through string handles. Each insert looks up its container in handles by
 * qualified name, attaches the new object, and registers it under its own qualified name. It
 * returns that name, or null after setError.
 */
public class Designer extends API {

	/**
	 * Width given to the header and footer sections of each new group. It is static, so one value
	 * is shared by all Designer instances, and it is 0 until set.
	 */
	protected static int pw = 0;

	String B;
		
	CrosstabHandler J ; // created on the first crosstab insert
	
	protected CatalogAPI catapi;
		
	private DesignerFactory add; 
	
	
	
	/**
	 * inserts a object with the specified type into the target container with one parameter.
	 */
	public String insert( 
		String container,	    // a container
		int type,				// type of objects, which will be put into the container in target API.
		String name,			// name for new object
		String mappingName)		// table's or column's TBC name, or other object's exp
	{
		String msg;
		clearMsg( );

		// report and page bodies cannot be inserted
		if( type == 0 ||
			type == 1 ) {
			setError("insert(\"" + container +"\"," + type + ",\"" + name+"\"," + mappingName + 
				"\"): The " + D[type] + " can not be inserted into " + container + ".");
			return null;
		}
		
		JetObject obj = (JetObject)handles.get( container );
		if( obj != null ) {
			if(obj instanceof JetContainable){								
				JetObject child = null;
				Vector vec;
				switch( type ) {
				case 2:
					// Insert group header and footer automatically
					if( (obj instanceof JetRptPagePanel) || (obj instanceof JetRptGroupPanel) ) {
						child =	new JetRptGroupPanel();
						((JetRptGroupPanel)child).setEditable();
						((JetRptGroupPanel)child).groupBy.set( mappingName);
					} else {
						setError("insert(\"" + container +"\"," + type + ",\"" + name+
							"\"): Cannot insert group into " + container
							+ ", because of the " + container + " is not a page or group instance.");
						return null;
					}						
					// catchs the old groups and details, moves them to the new group
					vec = ((JetContainable)obj).getChildren();
					// The matching panels move under the new group, and their old handles are
					// dropped first. They get new handles from createHandles further down, after
					// the group itself has been added and registered.
					for( int ii = 0; ii < vec.size(); ii++ ){
						JetObject item = (JetObject)vec.elementAt( ii );
						if( (item instanceof JetRptDetailPanel) || (item instanceof JetRptGroupPanel) ) {
							String childName = item.getQualifyName();
							handles.remove( childName );
							destroyHandles( (JetContainable)item, childName );
							((JetContainable)obj).remove(item  );
							((JetContainable)child).add( item  );
						}
					}
					
					//insert sections
					JetRptSection sec;
					// Every new group gets exactly one header and one footer section, both pw wide
					// and named GroupHeader and GroupFooter.
					sec = new JetRptGroupHeaderPanel();					
					sec.setEditable();
					sec.width.set(pw);
					sec.setInstName("GroupHeader");
					((JetContainable)child).add( sec  );
					
					sec = new JetRptGroupFooterPanel();
					sec.setEditable();
					sec.width.set(pw);
					sec.setInstName("GroupFooter");
					((JetContainable)child).add( sec  );
					break;
				// This overload refuses these types, because they take no mapping name.
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					setError("insert(\"" + container + "\"," + type + ",\"" + name+
						"\",\"" + mappingName + "\"): Insert " + D[type] 
					+ " unnecessary mapping name.");
					return null;
				// A second range of types taking no mapping name, refused the same way.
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
				case 61:
					setError("insert(\"" + container + "\"," + type + ",\"" + name + 
						"\",\"" + mappingName + "\"): Insert " + D[type] 
					+ " unnecessary mapping name.");
					return null;
				case 11:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert database field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( !Z( getDBFields(container), mappingName  ) &&
						!Z( getFormulae(container), mappingName  ) )
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of DBField cannot be used in current query." );
						return null;
					}						
					
					// Get data object from universe resource tree.
					JetUResourceEntity ure;					
					// The resource comes from the universe of the data source whenever this test
					// yields a report panel. Otherwise it comes from the current universe, under
					// the data set that ReportTools returns for the container.
					if( B(obj.getQualifyName()) instanceof JetRptReportPanel ) {
						JetRptDataSource dataSource = B(obj.getQualifyName()).getDataSource();
						ure = dataSource.getUniverse()
							.getResourceByName( dataSource.sourceName.get(),
								dataSource.uQueryName.get(), mappingName );
					} else {
						DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
						ure = JetUUniverse.GetCurrentUniverse().
							getResourceByName( dataSet.getDataSourceName(), dataSet.getQueryName(), mappingName );
					}
					
					if( ure.isMediaField() ) {
						child = new JetRptMediaField();
						((JetRptMediaField)child).setEditable();					
						((JetRptMediaField)child).columnName.set( mappingName );
					} else {
						child = new JetRptDBField();
						((JetRptDBField)child).setEditable();					
						((JetRptDBField)child).columnName.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptDBField)child).format.set( format );
						
						// warns if the heigh of section will be expanded larger.
						if( boundaryValue(obj) && obj instanceof JetRptSection) {
							// The message from avoidOrphanHeader is only reported. The database
							// field is still inserted and its handle returned.
							msg = avoidOrphanHeader(child, (JetRptSection)obj);
							if( msg != null && msg.length() > 0 ) {
								setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
											 "\",\"" + mappingName + "\"): " + msg);
							}
						}
					}
						
					break;
				case 12:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert parameter into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Cannot catch the table list which are defined in universe, these can be used here.
					if( Z( getDBFields( container ), mappingName  ) ) {
						child = new JetRptDBField( );
						((JetRptDBField)child).setEditable();					
						((JetRptDBField)child).columnName.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptDBField)child).format.set( format );
					} else {
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
						return null;
					}
					break;
				case 14:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert summary into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Cannot catch the table list which are defined in universe, these can be used here.
					if( Z( getSummaries( container ), mappingName  ) ) {
						// A summary name that passes Z is still refused in page header and footer
						// panels. Outside detail panels it also needs add(obj, mappingName) to
						// hold.
						if( (obj instanceof JetRptPageHeaderPanel) ||   // cannot be inserted into the page header and footer.
							(obj instanceof JetRptPageFooterPanel )) {
							setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): " + JResource.getMessage( "RPT_CANNOT_INS_AGG") + " " + container + '.');
							return null;	
						} else if(obj instanceof JetRptDetailPanel)	{
							// the summary is inserted as a DBField
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );
							
							// warns if the heigh of section will be expanded larger.
							if( boundaryValue(obj)) {
								msg = avoidOrphanHeader(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
												 "\",\"" + mappingName + "\"): " + msg);
								}
								// With boundaryValue true, clearing child makes insert return null
								// at the child == null check. The summary is then never named,
								// added or registered by this method, and only the message from
								// avoidOrphanHeader, if any, is reported.
								child = null;
							}
						} else if( add( obj, mappingName ) ) {
							// the summary is inserted as a DBField
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );
							
							// warns if the heigh of section will be expanded larger.
							if( boundaryValue(obj)) {
								msg = avoidOrphanHeader(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name +
												 "\",\"" + mappingName + "\"): " + msg);
								}
								// As in the detail branch, when boundaryValue holds the child is
								// discarded and insert returns null.
								child = null;
							}

						} else {
							setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): " + JResource.getMessage( "RPT_CANNOT_INS_AGG") + " " + container + '.');
							return null;
						}						
					} else {
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of summary cannot be used in current query." );
						return null;
					}
					break;
				case 13:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert formula into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( Z( getFormulae(container), mappingName) )
					{
						// Get data object from universe resource tree.
						if( B(obj.getQualifyName()) instanceof JetRptReportPanel ) {
							JetRptDataSource dataSource = B(obj.getQualifyName()).getDataSource();
							ure = dataSource.getUniverse()
								.getResourceByName( dataSource.sourceName.get(),
									dataSource.uQueryName.get(), mappingName );
						} else {
							DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
							ure = JetUUniverse.GetCurrentUniverse().
								getResourceByName( dataSet.getDataSourceName(), dataSet.getQueryName(), mappingName );
						}
						if( ure.isMediaField() ) {
							child = new JetRptMediaField();
							((JetRptMediaField)child).setEditable();					
							((JetRptMediaField)child).columnName.set( mappingName );
						} else {					
							child = new JetRptDBField();
							((JetRptDBField)child).setEditable();					
							((JetRptDBField)child).columnName.set( mappingName );
							String format = getFormat(obj, mappingName);
							((JetRptDBField)child).format.set( format );						
							
							// warns if the heigh of section will be expanded larger.
							if( boundaryValue(obj) && obj instanceof JetRptSection) {
								msg = avoidOrphanHeader(child, (JetRptSection)obj);
								if( msg != null && msg.length() > 0 ) {
									setError( "insert(\"" + container+ "\"," + type + ",\"" + name + 
											"\",\"" + mappingName + "\"): " + msg);
								}
								// When boundaryValue holds, the formula field is dropped and
								// insert returns null. In the type 11 branch the field is still
								// inserted after the message.
								child = null;
							}
						}
							
					}
					else
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name 
								+"\",\"" + mappingName +"\"): Mapping name " + mappingName 
								+ " of formula cannot be used in current query." );
						return null;
					}
					break;
				case 57:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert database field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// Semantic Check: cannot insert mapping name that has been used in former
					if( Z( getDBFields(container), mappingName  ) ||
						Z( getFormulae(container), mappingName  ))
					{
						child = new JetRptMediaField();
						((JetRptMediaField)child).setEditable();					
						((JetRptMediaField)child).columnName.set( mappingName );
					}
					else
					{
						setError( "insert(\""+container+"\"," + type + ",\"" + name + "\",\"" + mappingName 
								+ "\"): Mapping name " + mappingName 
								+ " of MediaField cannot be used in current query." );
						return null;
					}						
						
					break;
				case 15:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert parameter into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					// A parameter field needs a name that passes Z against getParameter(). Its
					// format comes from getFormat, as for database fields.
					if( Z( getParameter(), mappingName ) ) {
						child = new JetRptParameterField();
						((JetRptParameterField)child).setEditable();
						((JetRptParameterField)child).param.set( mappingName );
						String format = getFormat(obj, mappingName);
						((JetRptParameterField)child).format.set( format );
					} else {
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								"\",\"" + mappingName + "\"): Illegal mapping name of parameter.");
						return null;
					}
					break;
				case 56:
					// Columns go only into a table. The field inside the column is added after
					// registration, further down.
					if( obj instanceof JetRptTable ) {
						child = new JetRptColumn();
						child.setEditable();
					} else {
						setError("insert(\"" + container + "\"," + type + ",\"" + name +
							"\",\"" + mappingName + "\"): Cannot insert column into " + container
							+ ", because of the [" + container + "] is not a table instance.");
						return null;
					}
					break;
				case 60:
					// semantic checks
					if(!(obj instanceof JetRptSection) && !(obj instanceof JetRptTextObject)){
						setError("insert(\"" + container+ "\"," + type + ",\"" + name +
								 "\",\"" + mappingName + "\"): Cannot insert barcode field into "
						+ container + ", because of the " + container + " is not a section or text object.");
						return null;
					}		
					
					child = new JetRptBarcode();
					((JetRptBarcode)child).setEditable();
					// The barcode is inserted even when this check fails; it then has no column
					// name.
					if( Z( getDBFields(container), mappingName ) ) {
						((JetRptDBField)child).columnName.set( mappingName );
					}
					break;
				default:
					setError("insert(\"" + container + "\"," + type + ",\"" + name + 
						"\",\"" + mappingName + "\"): Illegal class type.");
					return null;
				}

				// A null child means a branch has already declined, for example after
				// boundaryValue held; any message has already been set.
				if( child == null ) {
					return null;
				}

				// validate name
				if( I( (JetContainable )obj, name) ) {
					I( "insert(\"" + container +"\"," + type + 
					",\"" + name+"\",\"" + mappingName + "\"): The " + name + " has existed in " + container + '.');	
					name = null;						
				}
				
				if( name != null && name.length() > 0 ){			
					child.setInstName( name );
				}
				// Sections take the new child at index 0, in front of their existing children.
				// Every other container appends it.
				if( obj instanceof JetRptSection ) {
					((JetRptSection)obj).add( child ,0 );
				} else {
					((JetContainable)obj).add( child );
				}
				
				// The handle key is read only after the child has been attached and named, so it
				// is the qualified name the object reports from now on.
				String childName = child.getQualifyName();
				handles.put( childName, child );
						
				// A new group needs handles for its header, its footer and the moved panels, not
				// only for itself.
				if (child instanceof JetRptGroupPanel) {
					createHandles( (JetContainable)child, childName );
				}

				// afterInit runs only once the object is attached and registered.
				if (child instanceof JRObjectTemplate) {
					((JRObjectTemplate) handles.get(childName)).afterInit();
				}
				
				// a new table column refers to a field inserted into its detail section
				if( obj instanceof JetRptTable && child instanceof JetRptColumn ){
					// A new table column gets its content through a recursive insert of type 11
					// into the first section from getSections(childName, true, 9). The column
					// refers to that field only if the nested insert returned a handle. A failed
					// nested insert still leaves the column in place.
					String exp = mappingName;				
					String[] sections = getSections(childName,true, 9);
					if( sections.length > 0 ) {
						String dbField = insert( sections[0], 11, null, exp);
						if(dbField != null){	
							((JetRptColumn)child).refers.set( getObj(dbField) );	
						}							
						((JetRptColumn)child).refers.get();
					}
					((JetRptTable)obj).adjustSize();
				}

				return childName;
			} else {
				setError("insert(\"" + container + "\"," + type + ",\"" + name + 
					"\",\"" + mappingName + "\"): The " + container + " is not a container.");
				return null;
			}
		} else {
			setError("insert(\"" + container +"\"," + type + 
					",\"" + name+"\",\"" + mappingName + "\"): Illegal handle " + container + '.');
			return null;
		}

	}

	/**
	 *	inserts a column with the specified type into the table.
	 */
	public String insertColumn( 
		String table,			// table object's name
		int type,				// type of column
		String name,			// name of column
		String mappingName,		// table define's TBC name, or other object's exp
		int index)				// index of column, which the row will be put, start from 0
	{
		clearMsg();

		JetObject obj = (JetObject)handles.get(table);
		JetObject column = null;

		if( obj != null ){
			if( obj instanceof JetRptTable ) {
				column = new JetRptColumn();
				column.setEditable();								
			} else {
			
				setError("insertColumn (\"" + table +"\"," + name + 
					",\"" + mappingName + ",\"" + index + "\"): Cannot insert column into "
					 + table + ", because of the [" + table + "] is not a table instance.");
				return null;
			}
		} else {
			// A missing table only sets the error. column stays null, and the method returns null
			// below.
			setError("insertColumn(\"" + table +"\"," + name + 
				",\"" + mappingName + ",\"" + index + "\"): Cannot insert column into "
				 + table + ", because of the [" + table + "] is a void handle.");
		}

		if( column != null ) {
			// validate name
			if( I( (JetContainable)obj, name) ) {
				I( "insert(\"" + table +"\"," + name + 
				"\",\"" + mappingName + "\"): The " + name + " has existed in " + table + '.');	
				name = null;						
			}
			
			// The column is added at index, counted from 0 among the table's existing children.
			if( name != null && name.length() > 0 ){			
				column.setInstName( name );
			}
			
			((JetRptDataContainer)obj).add( column ,index );

			String colName = column.getQualifyName();
			handles.put( colName, column );

			if (column instanceof JRObjectTemplate) {
				((JRObjectTemplate) handles.get(colName)).afterInit();
			}

			// Unlike insert with type 56, the caller's type is passed on to the nested insert. The
			// column's field can therefore be any type that insert accepts with a mapping name.
			String[] sections = getSections(colName,true, 9);
			if( sections.length > 0 ) {
				String dbField = insert( sections[0], type, null, mappingName);
				if(dbField != null){	
					((JetRptColumn)column).refers.set( getObj(dbField) );	
				}							
				((JetRptColumn)column).refers.get();
			}

			((JetRptTable)obj).adjustSize();

			return colName;
		} else {
			return null;					
		}
	}

	/**
	 * Builds a crosstab from the row, column and aggregate lists and adds it to the target.
	 * Returns the crosstab's handle, or null after setting an error.
	 */
	public String insert( // insert crosstab panel
		String target,				// target's handle to hold the crosstab's header and footer
		String name,				// crosstab name
		CTRowColFieldInfo[] rowList, // classify field of rows			
		CTRowColFieldInfo[] colList, // classify field of columns
		CTAggFieldInfo[] aggList)   // summary field
	{
		clearMsg( );

		// A crosstab needs at least one aggregate field; a null or empty aggList is refused before
		// the target is looked up.
		if(aggList == null || aggList.length == 0 ){
			setError("insert(\"" + target + "\",\"" + name + 
				"\"," + I("CTRowColFieldInfo",rowList) + ',' + I("CTRowColFieldInfo",colList) + ',' + I("CTAggFieldInfo",aggList)
			+ "): In a crosstab at least there is a aggregate field.");
			return null;
		}		

		JetObject obj = (JetObject)handles.get(target);
		if( obj != null ) {
			if(obj instanceof JetContainable){			
				// Only report and group header or footer panels are accepted. Every other
				// container, page panels included, is refused.
				if (obj instanceof JetRptReportHeaderPanel || 
					obj instanceof JetRptReportFooterPanel ||
					obj instanceof JetRptGroupHeaderPanel  ||
					obj instanceof JetRptGroupFooterPanel) {
					// go on do
				} else {
					setError("insert(\"" + target + "\",\"" + name + "\"," 
								+ I("CTRowColFieldInfo",rowList) + ',' + I("CTRowColFieldInfo",colList) + ',' 
								+ I("CTAggFieldInfo",aggList) + "): The crosstab can not be put in the "
								+ obj.getInstName() + ". Because of it only is put in the header/footer of page or group.");
					return null;
				}

				String[] fields = getDBFields(target);
				String[] formulae = getFormulae( target);
				if( (I( fields, rowList ) || I( formulae, rowList )) &&
					(I( fields, colList )|| I( formulae, colList )) &&
					(I( fields, aggList ) || I( formulae, aggList)) )
				{
					// Once created, J is reused by every later crosstab insert on this Designer.
					if( J == null ) {
						J = new CrosstabHandler(  );
					}									
					JetRptCTCrossTab tab = J.create( B(obj.getQualifyName()).getDataSource(), rowList, colList, aggList );

					if( name != null && name.length() > 0 ){			
						tab.setInstName( name );
					}	
					
					((JetContainable)obj).add( tab);
					
					Vector vec = tab.getChildren();
										
					String tabObj = tab.getQualifyName();
					handles.put( tabObj, tab );
					
					// Handles for the crosstab's children are created only after the crosstab is
					// attached and registered.
					createHandles( tab, tabObj );
					
					for( int i = 0; i < vec.size(); i++ ) {
						JetObject item = (JetObject)vec.elementAt( i );
						if( item instanceof JetRptCTDBField ) {
							// Aggregate fields always get the fixed "#,###.00" pattern. Other
							// crosstab DB fields take the first entry of I(item, catapi.S) and
							// keep their format when that array is empty, so catapi has to be set
							// before such a crosstab is inserted.
							if( item instanceof JetRptCTAggField ) {
								((JetRptCTDBField)item).format.set( "#,###.00" );
							} else {
								String[] dbFields = I( item, catapi.S );
								if( dbFields.length > 0 ) {
									((JetRptCTDBField)item).format.set( dbFields[0] );
								}
							}
						}
					}	
					// The crosstab is made editable only after all field formats are set.
					tab.setEditable();	
					
					return tabObj;					
				} else {
					setError("insert(\"" + target + "\",\"" + name + 
							"\"," + I("CTRowColFieldInfo",rowList) + ',' + I("CTRowColFieldInfo",colList) + ',' + I("CTAggFieldInfo",aggList)
						+ "): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
					return null;
				}	
			} else {
				setError("insert(\"" + target + "\",\"" + name + 
							"\"," + I("CTRowColFieldInfo",rowList) + ',' + I("CTRowColFieldInfo",colList) + ',' + I("CTAggFieldInfo",aggList)
							+ "): The " + target + " is not a container.");
				return null;
			}
		} else {
			setError("insert(\"" + target + "\",\"" + name + 
				"\"," + I("CTRowColFieldInfo",rowList) + ',' + I("CTRowColFieldInfo",colList) + ',' + I("CTAggFieldInfo",aggList)
				+ "): Illegal handle " + target + '.');
			return null;
		}
	}
}
