/*
 * Represents a connection to XML data that has no live session: connect and disconnect do nothing.
 * Table and column information comes from two child objects, an XML metadata container and a
 * transform relation schema that maps XML to relations; the setters remove existing children of
 * that kind before adding the new one. After loading, InitAfterLoad restores field joins from the
 * schema into the metadata and requests tree nodes for mapped paths. Column descriptors, table
 * views and pre-joins are then derived from the schema's relation models and joins.
 */
package jet.universe;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import jet.JRException;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.FieldJoinLoader;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.exception.AddTableViewException;
import jet.util.HashVector;

import toolkit.db.TableInfo;

/**
 * Connection to an XML data source.
 */
public class JetUXMLConnection extends JetUConnection{

	/**
	 * Default date, time and timestamp patterns that initDefaults applies to each new connection.
	 */
	public static final String defaultDateFormat = "yyyy-MM-dd";
	public static final String defaultTimeFormat = "HH:mm:ss";
	public static final String defaultTimestampFormat = "yyyy-MM-dd HH:mm:ss";
	public JetUXMLConnection(){
		super();
		// The field must be assigned before initDefaults runs, because initDefaults writes its
		// starting value.
		qualifiedNamePattern = new JetEnumeration(this, "QualifiedNamePattern", 83);
		initDefaults();

	}
	/**
	 * Create a new same connection.
	 * @return new one.
	 */
	@Override
	public JetUConnection createNew(){
		// Builds the copy in three steps: properties through copyProperties, then deep duplicates
		// of the metadata container and of the schema, so the two connections do not share these
		// child objects. A child that is absent here is simply not set on the copy.
		JetUXMLConnection rv = new JetUXMLConnection();
		JetObject.copyProperties(rv, this);		
		MetadataContainerImpl meta = getXMLMetadata();
		if(meta!=null)
			rv.setXMLMetadata((MetadataContainerImpl)meta.deepDup());
		JetUTransformRelationSchema model = getTransformRelationSchema();
		if(model!=null)
			rv.setTransformRelationSchema((JetUTransformRelationSchema)model.deepDup());
		return rv;	
	}
	/**
	 * Sets the default name pattern, date/time formats and encoding.
	 */
	private void initDefaults() {
		qualifiedNamePattern.set( new Integer(1));
		dateFormat.set(defaultDateFormat);
		timeFormat.set(defaultTimeFormat);
		timestampFormat.set(defaultTimestampFormat);
		encodingPattern.set(new Integer(0));
	}
	@Override
	public void InitAfterLoad(){
		// Does nothing when no schema is attached. Otherwise the joins stored in the schema are
		// loaded into the metadata first, and tree nodes are requested afterwards. A JRException
		// from either step is logged rather than thrown, so loading carries on.
		try{
			JetUTransformRelationSchema schemaModel = getTransformRelationSchema();
			if(schemaModel==null)return;
			TransformRelationSchema vSchema = schemaModel.getTransformRelationSchema();
			MetadataContainerImpl mc = getXMLMetadata();
			FieldJoinLoader.loadFieldJoin(mc, vSchema);
			loadXmlNodes(mc);
		}catch(JRException e){
			logger.error("load prejoin have error",e);
		}
		
	}

	/**
	 * Walks every relation model and takes the first transform rule of each as an XML rule. For
	 * mapping rules of type code 4 it asks the metadata for the tree nodes at the rule's absolute
	 * XPath; the returned nodes are not used. Lookup failures for single paths are ignored, and a
	 * DSException while listing the relation models ends the method silently.
	 */
	private void loadXmlNodes(MetadataContainerImpl metadata) throws JRException{
		JetUTransformRelationSchema schemaModel = getTransformRelationSchema();
		if(schemaModel==null)return;
		JRelationModel[] relationModels = null;
		try{
			relationModels = schemaModel.
							getTransformRelationSchema().getRelationModels();
		}catch(DSException e){
			return;
		}
		for(int i=0;i<relationModels.length;i++){
			XmlTransformToRelationRule rule = (XmlTransformToRelationRule)
												((TransformRelationModel)relationModels[i]).
												getTransformToRelation().
												getTransformRules()[0];
			IXmlMappingRule[] mappingRules = rule.getXmlMappingRules();
			for(int j=0;j<mappingRules.length;j++){
				int ruleType = mappingRules[j].getType();
				if(ruleType == 4){
					String path = ((XmlMappingRule)mappingRules[j]).
										getXmlTransformSource().
										getAbsoluteXpath();
					try{
						metadata.getTreeNodes(path);
					}catch(DSException e){
						//ignore
					}
				}
			}
			
		}
	}
	
	/**
	 * There is no connection state, so connect and disconnect are no-ops and isConnecting always
	 * reports false.
	 */
	@Override
	public void connect() throws Exception {}

	@Override
	public void disconnect() throws Exception {}

	@Override
	public Vector getFieldsOfTable(
		String strCatalog,
		String str,
		String str1)
		throws SQLException {
		// The catalog argument is ignored: str names the schema and str1 the relation model within
		// it. Each transform data field becomes one DbColDesc, in the order the model returns
		// them.
		Vector v = new Vector();
		JetUTransformDataField[] fields = findSchema(str)
			.getJetUTransformRelationModel(str1)
			.getJetUTransformDataFields();
		for (JetUTransformDataField field : fields) {
			v.add(toDbColDesc(field));
		}
		return v;
	}

	/**
	 * Array fields are detected from the mapped SQL type and then given the SQL type of their base
	 * element. For example, a field whose type maps to java.sql.Types.ARRAY ends with isArray true
	 * and the base type's code. Case folding and encoding are switched off for every column.
	 */
	private DbColDesc toDbColDesc(JetUTransformDataField field) {
		int type = Types.typeToSQLType(field.getDataType());
		DbColDesc desc = new DbColDesc(
			field.getFldName(),
			type,
			field.getPrecision(),
			field.getScale(),
			field.getNullable());
		desc.setCurrency(field.isCurrency());
		desc.setArray(desc.getSqlType() == java.sql.Types.ARRAY);
		if (desc.isArray())
			desc.setSqlType(Types.typeToSQLType(field.getBaseDataType()));
		desc.setIgnoreCase(false);
		desc.setEncode(false);
		return desc;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}
	@Override
	public boolean cnntToSameDB(JetUConnection cn){
		// Two XML connections match when their metadata URI strings are equal, ignoring case. Both
		// connections must therefore carry a metadata child, since getXMLMetadata is dereferenced
		// directly.
		if(cn==null||!(cn instanceof JetUXMLConnection))
			return false;
		JetUXMLConnection xmlcn = (JetUXMLConnection)cn;
		return getXMLMetadata().uriStr.get().equalsIgnoreCase(xmlcn.getXMLMetadata().uriStr.get());
	}
	
	/**
	 * Set transform relation schema model to connection.
	 * @param model The model to be added.
	 */
	public void setTransformRelationSchema(
		JetUTransformRelationSchema model) {
		// Removing first keeps getTransformRelationSchema, which returns the first matching child,
		// pointing at the new model.
		removeTransformRelationSchema();
		super.add(model);
	}
	/**
	 * Get transform relation schema model from connection.
	 * @return The model existed.
	 */
	public JetUTransformRelationSchema getTransformRelationSchema(){
		Vector objs = getChildren();
		int size = objs.size();
		for(int i=0;i<size;i++){
			JetObject obj = (JetObject)objs.elementAt(i);
			if(obj instanceof JetUTransformRelationSchema){
				return (JetUTransformRelationSchema)obj;
			}
		}
		return null;
	}
	/**
	 * Only the attached schema can match. A different name, or no schema at all, gives null.
	 */
	private JetUTransformRelationSchema findSchema(String schemaName) {
		JetUTransformRelationSchema model = getTransformRelationSchema();
		if(model==null)return null;
		if (model.getResourceName().equals(schemaName)) {
			return model;
		}
		return null;
	}
	public void removeTransformRelationSchema() {
		Vector objs = getChildren();
		int size = objs.size();
		for(int i=0;i<size;i++){
			JetObject obj = (JetObject)objs.elementAt(i);
			if(obj instanceof JetUTransformRelationSchema){
				remove(obj);
			}
		}
	}	
	public String getSchemaName(){
		JetUTransformRelationSchema model = getTransformRelationSchema();
		if(model==null)return null;
		else
			return model.getResourceName();
	}
	/**
	 * Table names are the resource names of the schema's relation models. An unknown schema name
	 * yields an empty array, not null.
	 */
	public String[] getAllTableNames(String schemaName) throws JRException {
		JetUTransformRelationSchema model = findSchema(schemaName);
		if(model==null) return new String[0];
		JetUTransformRelationModel[] relations = model.getJetUTransformRelationModels();
		String[] names = new String[relations.length];
		for(int i=0, len = relations.length;i<len;i++){
			names[i] = relations[i].getResourceName();
		}
		return names;
	}
	/**
	 * Set metadata container implementation to connection.
	 * @param model The model to be setted.
	 */
	public void setXMLMetadata(
		MetadataContainerImpl model) {
		removeXMLMetadata();
		super.add(model);
	}
	/**
	 * Get model from the connection.
	 * @return The model existed.
	 */
	public MetadataContainerImpl getXMLMetadata(){
		Vector objs = getChildren();
		int size = objs.size();
		for(int i=0;i<size;i++){
			JetObject obj = (JetObject)objs.elementAt(i);
			if(obj instanceof MetadataContainerImpl){
				return (MetadataContainerImpl)obj;
			}
		}
		return null;
	}
	/**
	 * Remove the model.
	 */
	public void removeXMLMetadata() {
		Vector objs = getChildren();
		int size = objs.size();
		for(int i=0;i<size;i++){
			JetObject obj = (JetObject)objs.elementAt(i);
			if(obj instanceof MetadataContainerImpl){
				remove(obj);
			}
		}
	}
	/**
	 * create TableInfo in this connection by specified parameter
	 * @param catalog String indicating the catalog naming scheme
	 * @param schema String indicating the schema naming scheme
	 * @param table String indicating the table naming scheme
	 * @param addedOption int indicating TABLE or VIEW or UNKNOWN
	 * @return TableInfo
	 * @throws SQLException
	 */
	@Override
	public TableInfo createTableInfo(String catalog,String schema,String table,int addedOption)
	throws SQLException{
		// Columns are filled at once from getFieldsOfTable, so the schema and table names must
		// resolve in the attached schema.
		TableInfo info = new TableInfo(catalog,schema,table,addedOption);
		info.setColumns(getFieldsOfTable(catalog,schema,table));
		return info;
	}
	@Override
	public JetUSupportInfo getSupportInfo(){
		// Creates and attaches a JetUXMLSupportInfo on the first request, so later calls return
		// the same child. fetchSupportInfo and updateSupportInfo rely on this lazy creation and
		// query no external source.
		Vector v = getChildren();
		int size = v.size();
		for(int i=0;i<size;i++){
			JetObject o = (JetObject)v.elementAt(i);
			if(o instanceof JetUXMLSupportInfo)
				return (JetUXMLSupportInfo)o;
		}
		JetUXMLSupportInfo info = new JetUXMLSupportInfo();
		add(info);
		return info;
	}
	@Override
	public void fetchSupportInfo() throws SQLException,ClassNotFoundException{
		getSupportInfo();
	}
	@Override
	public void updateSupportInfo() throws SQLException, ClassNotFoundException {
		fetchSupportInfo();
	}
	
	@Override
	public Vector addTableViews(String catalog, String schema, String pattern, int addedOption)
	throws ClassNotFoundException,SQLException,AddTableViewException{
		// Adds one table view per relation model in the named schema, ignoring the catalog and
		// pattern arguments, and returns an empty list when addedOption is 2. A name already taken
		// gets the counter appended cumulatively: Orders becomes Orders0, then Orders01 if that is
		// taken too. The name of a view that addTableView rejects is still returned, and all
		// collected messages are thrown together after the loop.
		Vector namesAdded = new Vector();
		if(addedOption == 2) return namesAdded;
		StringBuffer buffer = new StringBuffer();
		JetUTransformRelationSchema usdb= findSchema(schema);
		JetUTransformRelationModel[] tables = usdb.getJetUTransformRelationModels();
		for(JetUTransformRelationModel table:tables){
			String currentName = table.getResourceName();
			int index = 0;
			while(isNameExist(currentName)){
				currentName += String.valueOf(index++);
			}
			if(addTableView(currentName, createTableInfo("",usdb.getResourceName(),table.getResourceName(),addedOption)) == null){
				String msg = "Catalog Name: "+" "
				+"\nSchema Name: "+usdb.getResourceName()
				+"\nTable Name: "+table.getResourceName();
				if(buffer.length()>0)
					buffer.append(msg);
				else
					buffer = new StringBuffer(msg);
			}
			namesAdded.add(currentName);
		}
		if(buffer.length()>0)
			throw new AddTableViewException(0,buffer.toString());
		return namesAdded;
	}
	@Override
	public Vector getTypeInfo(){
		return getSupportInfo().getTypeInfo();
	}
	
	@Override
	protected boolean isSQLTypeCaseSensitive(int jdbcDataType){
		JetUJDBCTypeInfo typeInfo = getTypeInfo(jdbcDataType);
		if(typeInfo == null)return true; // defaults to case sensitive.
		return typeInfo.CaseSensitive.get();
	}
	private static final JetUPrejoin[] EMPTY_PREJOINS = new JetUPrejoin[0];
	/**
	 * Returns the pre-joins whose both tables are table views of this connection.
	 */
	public JetUPrejoin[] getAllPrejoin() throws JRException{
		// Converts a schema join into a JetUPrejoin only when both of its relation models exist as
		// table views by name, so joins to tables not yet added are dropped. Inner join is tested
		// first and keeps 0. The other join kinds map to the codes below, and a join matching none
		// of the tests also gets 0.
		JetUTransformRelationSchema schemaModel = getTransformRelationSchema();
		if(schemaModel==null)return EMPTY_PREJOINS;
		TransformRelationSchema schema = schemaModel.getTransformRelationSchema();
		TransformFieldJoin[] joins = (TransformFieldJoin[])schema.getJoin();
		ArrayList joinModels = new ArrayList(joins.length);
		Set existNames = getTableViewNames();
		for(int i=0,len = joins.length;i<len;i++){
			JFieldJoin joinrp = (JFieldJoin)joins[i];
			String tableFrom = joinrp.getFirstRelationModel().getName();
			String tableTo =joinrp.getSecondRelationModel().getName(); 
			if(existNames.contains(tableFrom) && existNames.contains(tableTo)){
				JetUPrejoin join = new JetUPrejoin();
				join.tableFrom.set(tableFrom);
				join.columnFrom.set(joinrp.getFirstDataField().getName());
				join.tableTo.set(tableTo);				
				join.columnTo.set(joinrp.getSecondDataField().getName());	
				join.operator.set(joinrp.getOperator());		
				int joinType = 0;
				if(joinrp.isInnerJoin())
					joinType = 0;
				else if(joinrp.isFullOuter()){
					joinType = 2;
				}else if(joinrp.isLeftOuter()){
					joinType = 4;
				}else if(joinrp.isRightOuter()){
					joinType = 1;
				}else if(joinrp.isUnionJoin()){
					joinType = 8;
				}
				join.outerJoin.set(joinType);			
				joinModels.add(join);
			}
		}
		return (JetUPrejoin[])joinModels.toArray(new JetUPrejoin[joinModels.size()]);		
	}
	/**
	 * Collects the resource names of JetUTableView children; getAllPrejoin matches these against
	 * the relation model names in each join.
	 */
	private Set getTableViewNames(){
		Vector objs = getChildren();
		Set existNames = new HashSet(objs.size());
		for(int i=0,len = objs.size();i<len;i++){
			JetObject obj = (JetObject)objs.elementAt(i);
			if(obj instanceof JetUTableView){
				existNames.add(((JetUTableView)obj).getResourceName());
			}
		}
		return existNames;
	}
	@Override
	public String getInstancePrefix(){
		return "XMLConnection";
	}
	/**
	 * Map for property indexes.
	 */
	private static final HashMap propertyIndex = new HashMap(9);
	/**
	 * Maps each connection property name to the fixed index that getIndecialMap exposes.
	 */
	static
	{
		propertyIndex.put("Name", new Integer(0));
		propertyIndex.put("TimestampFormat", new Integer(1));
		propertyIndex.put("EncodingPattern", new Integer(2));
		propertyIndex.put("Description", new Integer(3));
		propertyIndex.put("Pre-join", new Integer(4));
		propertyIndex.put("TimeFormat", new Integer(5));
		propertyIndex.put("SecurityCheck", new Integer(6));
		propertyIndex.put("QualifiedNamePattern", new Integer(7));
		propertyIndex.put("DateFormat", new Integer(8));
	}
	private static final HashVector propGroupDescs;
	static
	{
		// All listed properties sit in a single group keyed anonymous.
		propGroupDescs = new HashVector(1);
		String key = "anonymous";
		Vector val = null;
		val = new Vector(9);
		val.add("Name");
		val.add("TimestampFormat");
		val.add("Description");
		val.add("Pre-join");
		val.add("TimeFormat");
		val.add("SecurityCheck");
		val.add("QualifiedNamePattern");
		val.add("DateFormat");
		propGroupDescs.put(key,val);
	}
	
	@Override
	public HashMap getIndecialMap() {
		return propertyIndex;
	}
	
	@Override
	public HashVector getPropGrpsDesc() {
		// Property groups are exposed only while bEditable is set; otherwise null is returned.
		if(bEditable)
			return propGroupDescs;
		else
			return null;
	}
	

	
	
}
