/*
 * Builds and edits the relational view of an XML connection: a TransformRelationSchema whose
 * models each map one XML element, through a single XmlTransformToRelationRule, to typed fields
 * plus generated primary and foreign key fields. automaticTransfrom walks the element tree
 * depth-first and creates one model per element, folding simple single-valued children and
 * attributes into their parent's model and linking each model to its parent through a foreign key.
 * The public editing methods add, rename and remove models and fields by name on the same schema,
 * and foreign keys are matched to primary keys through the source XPath of each model's first
 * rule. The schema must be loaded from the connection or made by automaticTransfrom or
 * createRelationSchema before any editing call, and saveTransformSchemaToConnection writes it
 * back.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUXMLConnection;

public class XmlTransformationService {

	/**
	 * Source of the XML metadata and of any stored relation schema; setJetUXMLConnection replaces
	 * it and reloads the cached values.
	 */
	JetUXMLConnection connection;
	MetadataContainer metadata;
	/**
	 * Schema that every editing method works on; stays null when the connection holds none, until
	 * automaticTransfrom or createRelationSchema sets it.
	 */
	TransformRelationSchema relationSchema;
	/**
	 * Wrapper handed to and saved on the connection; both creation paths reuse it when present and
	 * only swap the schema inside.
	 */
	JetUTransformRelationSchema jetRelationSchema;
	
	public XmlTransformationService(JetUXMLConnection conn) throws JRException {
		connection = conn;
		// Metadata and any stored schema are read right away, so failures from the connection
		// surface from the constructor as JRException.
		loadMetadata();
	}
	
	private void loadMetadata() throws JRException {
		metadata = connection.getXMLMetadata();
		jetRelationSchema = connection.getTransformRelationSchema();
		if (jetRelationSchema != null)
			relationSchema = jetRelationSchema.getTransformRelationSchema();
	}
	
	/**
	 * Does nothing when no wrapper exists, that is when the connection had no schema and none has
	 * been created yet.
	 */
	public void saveTransformSchemaToConnection() throws DSException {
		if (jetRelationSchema != null)
			connection.setTransformRelationSchema(jetRelationSchema);
	}
	
	public JetUXMLConnection getJetUXMLConnection() {
		return connection;
	}
	
	public void setJetUXMLConnection(JetUXMLConnection connection) throws JRException {
		this.connection = connection;
		loadMetadata();
	}
	
	/**
	 * True for an element that is simple and not multi; walkNode and createRelationModelWithChild
	 * turn such children into fields of the parent model instead of separate models.
	 */
	private static boolean isForeignKeyNode(ElementTreeNode e) throws DSException {		
		if (e.isSimple() && !e.isMulti()) 
			return true;
		 
		return false;
	}
	
	/**
	 * Returns its argument unchanged, so model and field names are the raw XML or XPath names.
	 */
	private static String plainName(String original) {		
		return original;
	}
	
	/**
	 * Fixed key field names used by automaticTransfrom, so every generated model has the same key
	 * names; the manual methods instead derive key names from the model name.
	 */
	public static String NPKName = "NodePrimaryKey";	
	public static String NFKName = "NodeForeignKey";
	/**
	 * Element names on the current walkNode path, read by isRepeatedName to bound recursion; each
	 * automaticTransfrom call starts it empty.
	 */
	Stack nodeNameStack;
	Stack modelStack;
		
	
	/**
	 * Adds the key field and an XmlNPKMappingRule that has only a target, no source node, naming
	 * that field.
	 */
	private void addNodePrimaryKey(TransformRelationModel model, XmlTransformToRelationRule rule) throws DSException{
		String name = NPKName;		
		TransformDataField field = new TransformDataField(name, 4, 0, 0, 0, false, 0, true);
		field.setPrimaryKey(true);
		model.addTransformDataField(field);
		
		//add node primary key to rule
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(field.getName());
		XmlNPKMappingRule npkrule = new XmlNPKMappingRule(target);
		rule.addXmlMappingRule(npkrule);
	}
	
	//parentNPK is the parent node whose primary key is referenced
	private void addNodeForeignKey(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode parentNPK ) throws DSException{
		// A foreign key needs a parent node to reference; buildNodeModel calls this only for
		// non-root nodes, so the root model gets a primary key and no foreign key.
		if (parentNPK == null) 
			throw new DSException(11316);
		
		String name = NFKName;
		TransformDataField field = new TransformDataField(name, 4, 0, 0, 0, false, 1, true);
		field.setForeignKey(true);
		model.addTransformDataField(field);
		
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(field.getName());
		XmlNFKMappingRule nfkrule = new XmlNFKMappingRule(parentNPK, target);
		rule.addXmlMappingRule(nfkrule);
	
	}
	
	/**
	 * Maps the node's XSD type string to an XSD code, then to a data-source type code, and sizes
	 * the field with that type's maximum precision; some nodes return early without adding
	 * anything, so callers cannot rely on one field per call.
	 */
	private void addNodeField(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode node) throws DSException{
		//add field
		String name = plainName(node.getName());		
		int origintype = XSDTypes.getXSDIntTypeByStr(node.getType());
		int dstype = XsdToDsDataTypeMap.getBestMatchType(origintype);
		int length = Types.getMaxPrecision(dstype);
		int scale = 0;
		
		switch (dstype) {
			case 3: {
				// For type 3 the scale is one less than the precision, e.g. a maximum precision of
				// 18 gives scale 17.
				scale = length - 1;				
				break;
			}
			case 91:
			case 92:
			case 93: {
				//Date fields with a date pattern type are skipped when no pattern is given
				if (node.getPatternIntType() == 1) {
					// Only reached when the pattern type is 1; a null or empty pattern then drops
					// both the field and its mapping rule.
					String pattern = node.getPattern();
					if (pattern == null || pattern.length() == 0)
						return;
				}
				break;
			}
			case 2004:
			case 2005: {
				//Large object fields are skipped for arrays
				if (node.isArray())
					return;	
				break;
			}
			// 2147483644 is what XsdToDsDataTypeMap returns for any XSD code it does not list, so
			// such nodes get no field.
			case 2147483644: //unmapped type
				return;			
			default: {				
				break;
			}
		}
		
		TransformDataField field = null;
		// Array nodes get the fixed type 2003 with the mapped type kept as base type, and length
		// and scale left at 0.
		if (node.isArray()) {
			field = new TransformDataField(name, 2003, 0, 0, 0, false, 2, true);
			field.setBaseType(dstype);			
		}
		else {
			field = new TransformDataField(name, dstype, length, scale, 0, false, 2, true);
		}
		model.addTransformDataField(field);
		
		//add field to rule
		XmlMappingSource source = new XmlMappingSource(node);
		// The mapping target names the field just added, so field and rule share a name;
		// renameField relies on keeping the two in step.
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(field.getName());
		XmlMappingRule npkrule = new XmlMappingRule(source, target);
		rule.addXmlMappingRule(npkrule);
	}
		
	//build node
	private TransformRelationModel buildNodeModel(ElementTreeNode node, List foreignKeyNodes) throws DSException {	
		// The model name is the node's XPath with every '/' turned into '_', e.g. "/orders/order"
		// becomes "_orders_order".
		String nodename = node.getXPathExpression();	
		nodename = plainName(nodename.replace('/', '_'));		
		
		TransformRelationModel model = new TransformRelationModel(nodename);
		XmlTransformToRelation trans2rel = new XmlTransformToRelation();
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);

		// The primary key is added first, so it precedes every other field and rule in the model.
		addNodePrimaryKey(model, rule);
					
		//add field references ref to parent model NPK
		ElementTreeNode parentnode = node.getParentTreeNode();
		if (parentnode!=null) {
			addNodeForeignKey(model, rule, parentnode);
		}
		
		// A simple element maps its own value as its only content field; attributes and folded
		// children are considered only for complex elements.
		if (node.isSimple()) {
			addNodeField(model, rule, node);
		}
		else{
			//add attributes to model
			AttributeTreeNode[] attrnodes = node.getAttributeTreeNodes();		
			if (attrnodes != null) {
				for (int i = 0; i < attrnodes.length; i++) {				
					addNodeField(model, rule, attrnodes[i]);
				}
			}
			
			//add field with rule				
			if (node.hasTextDef()) {
				// A complex element with text content also gets a field for that text, after its
				// attributes.
				addNodeField(model, rule, node);
			}
			
			//add subfield with rule
			for (Iterator iter = foreignKeyNodes.iterator(); iter.hasNext(); ) {
				// Each folded child contributes its attributes first and then its own value, all
				// in this model's single rule.
				ElementTreeNode fknode = (ElementTreeNode)iter.next();
				AttributeTreeNode[] subnodes = fknode.getAttributeTreeNodes();		
				for (int i = 0; i < subnodes.length; i++) {				
					addNodeField(model, rule, subnodes[i]);
				}
				addNodeField(model, rule, fknode);					
			}
		}		
			
		//add model rule
		List rules = new ArrayList();
		// Each generated model has exactly one rule, which firstRule and the editing methods read
		// at index 0.
		rules.add(rule);
		trans2rel.setTransformRules(rules);
		model.setTransformToRelation(trans2rel);
			
		return model;
	}

	/**
	 * Depth-first: conflict nodes and nodes whose name already repeats too often on the path are
	 * skipped with their whole subtree; other children are split into fields of this model and
	 * nodes walked recursively.
	 */
	private void walkNode(ElementTreeNode node) throws DSException {
		if (node.isConflict())
			return;
		
		if (isRepeatedName(nodeNameStack, node.getName()))
			return;
		
		nodeNameStack.push(node.getName());
		
		ElementTreeNode[] subnodes = node.getSubTreeNodes();
		
		List foreignKeyNodes = new ArrayList();
		List tlLoopNodes = new ArrayList();
		
		if (subnodes != null) {
			for (int i=0; i < subnodes.length; i++) {
				ElementTreeNode child = subnodes[i];
				if (child.isConflict())
					continue;
				
				if (isForeignKeyNode(child)) { 
					foreignKeyNodes.add(child); 
				}
				else 
					tlLoopNodes.add(subnodes[i]);
			}
		}
						
		TransformRelationModel model = buildNodeModel(node, foreignKeyNodes);
		// The model is added before its children are walked, so the schema lists each parent model
		// ahead of its descendants.
		relationSchema.addRelationModel(model);
		
		modelStack.push(model);
		
		for (Iterator iter = tlLoopNodes.iterator(); iter.hasNext(); ) {
			ElementTreeNode child = (ElementTreeNode) iter.next();
			walkNode(child);
		}
		
		modelStack.pop();
		
		// Popping after the children keeps nodeNameStack equal to the current path.
		nodeNameStack.pop();
	}
	
	/**
	 * Limit on how often one element name may appear on the current path, which bounds the walk
	 * for elements that nest inside themselves.
	 */
	private int maxNameRepeats = 10;
	private boolean isRepeatedName(Stack st, String name) {
		// count starts at 1 for the node being checked: with the limit 10, a name already on the
		// stack 9 times gives 10 and passes, 10 times gives 11 and the node is skipped.
		int count  = 1;
		Vector v = st;
		
		int i = 0;
		while (i < v.size()) {
			if (v.get(i).equals(name)) count++;
			if (count > maxNameRepeats) return true;
			i++;
		}
		return false;
	}
	
	/**
	 * Replaces any earlier schema with a new one named after treename, fills it from the tree
	 * rooted at node, then lets FieldJoinLoader add relations from the metadata before wrapping
	 * it.
	 */
	public JetUTransformRelationSchema automaticTransfrom(ElementTreeNode node, String treename) throws DSException {	
		String validname = plainName(treename);
		
		relationSchema = new TransformRelationSchema(validname);		
		
		nodeNameStack = new Stack();
		modelStack = new Stack();
		
		walkNode(node);
		
		//load relations
		FieldJoinLoader.loadFieldJoin(metadata ,relationSchema);
		
		if (relationSchema != null) {
			if (jetRelationSchema == null) {
				// The wrapper is created once and reused, so callers holding it see the new
				// schema.
				jetRelationSchema = new JetUTransformRelationSchema(relationSchema); 
			}
			else
				jetRelationSchema.setTransformRelationSchema(relationSchema);		
		}
						
		return jetRelationSchema;
	}
	
	/**
	 * Starts an empty schema for manual editing, discarding the current one.
	 */
	public void createRelationSchema(String name) throws DSException {
		relationSchema = new TransformRelationSchema(name);
		if (jetRelationSchema == null)
			jetRelationSchema = new JetUTransformRelationSchema(relationSchema);
		else
			jetRelationSchema.setTransformRelationSchema(relationSchema);
	}
	
	public void renameRelationSchema(String name) throws DSException {
		relationSchema.setName(name);
	}
	
	/**
	 * Creates a model with one rule sourced from node and no fields, not even keys; keys come
	 * later from createField or ensureNodeLinked.
	 */
	public TransformRelationModel createRelationModel(ElementTreeNode node) throws DSException {
		//Create model
		TransformRelationModel model = new TransformRelationModel(uniqueModelName(node));
		relationSchema.addRelationModel(model);
		
		//Build the mapping rule for model
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);
		
		//	Attach the rule to the model
		XmlTransformToRelation relation = new XmlTransformToRelation();
		relation.addTransformRule( rule);
		model.setTransformToRelation( relation);		
		
		return model;
	}
	
	/**
	 * Like createRelationModel, then adds each non-conflicting simple single-valued child through
	 * createField, which classifies it by XPath.
	 */
	public void createRelationModelWithChild(ElementTreeNode node) throws DSException {
		//Create model
		TransformRelationModel model = new TransformRelationModel(uniqueModelName(node));
		relationSchema.addRelationModel(model);

		//Build the mapping rule for model
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);		
	
		//	Attach the rule to the model
		XmlTransformToRelation relation = new XmlTransformToRelation();
		relation.addTransformRule( rule);
		model.setTransformToRelation( relation);
		
		//Add simple single-valued children as fields
		ElementTreeNode[] subnodes = node.getSubTreeNodes();
		for ( int i = 0; i < subnodes.length; i++)
		{
			ElementTreeNode subnode = subnodes[i];
			
			if ( subnode.isConflict() || !isForeignKeyNode( subnode))
			{
				//Ignore conflict or non-foreignkey child
				continue;
			}
							
			createField( model.getName(), subnode);
		}
		
	}
	
	/**
	 * Only the new name is checked for clashes; the old name is looked up directly in the schema.
	 */
	public void RenameRelationModel(String oldModelname, String newModelname) throws DSException {
		if (hasModelNamed(newModelname))
			throw new DSException(11317);
		
		relationSchema.getRelationModel(oldModelname).setName(newModelname);
	}
	
	public void createField(String modelName, TreeNode treenode) throws DSException {
		String fieldXpath = treenode.getXPathExpression();
		String modelXpath = getSourceXpath(modelName);
		
		// Compares the node's XPath with the model's source XPath: equal adds a primary key, an
		// ancestor of the model adds a foreign key, and a descendant, or an attribute of the model
		// element or of one of its ancestors, adds a plain field; anything else is rejected.
		if (modelXpath.equals(fieldXpath)) {
			addPrimaryKeyField(modelName, (ElementTreeNode)treenode);
		}
		else if (modelXpath.startsWith(fieldXpath)) {
			addForeignKeyToModel(modelName, (ElementTreeNode)treenode);
		}
		else if (fieldXpath.startsWith(modelXpath) || isAttributeOf(fieldXpath, modelXpath)) {
			TransformRelationModel model = getModel(modelName);
			XmlTransformToRelationRule rule = firstRule(getModel(modelName));
			addValidatedField(model, rule, treenode);
		}
		else
		{
			throw new DSException(11318);
		}
	}
	
	/**
	 * Unlike addNodeField, this rejects a node whose pattern does not fit its pattern type and
	 * mapped type, skips no type, and leaves length and scale at 0.
	 */
	private void addValidatedField(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode node) throws DSException {
		//add field
		String name = plainName(node.getName());				
		int type = XsdToDsDataTypeMap.getBestMatchType(node.getType());
		int pt = node.getPatternIntType();
		if (!PatternTool.isValidPattern(node.getPattern(), pt, type)) {
			throw new DSException(11319);
		}
		
		TransformDataField field = null;
		if (node.isArray()) {
			field = new TransformDataField(name, 2003, 0, 0, 0, false, 2, true);
			field.setBaseType(type);
		}
		else
		{
		    field = new TransformDataField(name, type, 0, 0, 0, false, 2, true);
		}
		model.addTransformDataField(field);
		
		//add field to rule
		XmlMappingSource source = new XmlMappingSource(node);
		XmlMappingTarget target = new XmlMappingTarget(field.getName());
		XmlMappingRule npkrule = new XmlMappingRule(source, target);
		rule.addXmlMappingRule(npkrule);
	}
	
	private boolean isAttributeOf(String attrXpath, String modelXpath) {
		int p0 = attrXpath.lastIndexOf("/@");
		if (p0 == -1) return false;
 
		return modelXpath.startsWith(attrXpath.substring(0, p0));
	}
	
	/**
	 * Renames the field and retargets the mapping rule found under the old name, so field and rule
	 * keep the same name.
	 */
	public void renameField(String modelname, String oldfieldname, String newfieldname) throws DSException {
		
		TransformRelationModel model = getModel(modelname);		
		model.getTransformDataField(oldfieldname).setName(newfieldname);
		
		XmlTransformToRelationRule rule = firstRule(model);
		rule.getXmlMappingRule(oldfieldname).getXmlTransformTarget().setTransformDataFieldName(newfieldname); 
	}
	
	/**
	 * A primary key that some foreign key rule still refers to cannot be removed; any other field
	 * is dropped from the model.
	 */
	public void removeField(String modelname, String fieldname) throws DSException {
		if (isReferencedPrimaryKey(modelname, fieldname))
			throw new DSException(11320);
		
		TransformRelationModel model = getModel(modelname);
		model.removeFieldByName(fieldname);
	}
	
	/**
	 * Foreign key fields that refer to this field are dropped before the field itself, so none is
	 * left pointing at a removed key.
	 */
	private void removeFieldWithReferences(String modelname, String fieldname) throws DSException {
		removeReferencingFields(modelname, fieldname);		
		getModel(modelname).removeFieldByName(fieldname);
	}
	
	/**
	 * Cascading removal: each primary key goes together with the foreign keys referring to it,
	 * then the model is deleted.
	 */
	public void removeRelationModelWithRefNFK(String modelname) throws DSException {
		TransformRelationModel model = getModel(modelname);
		TransformDataField[] fields = model.getTransformDataFields();
		for (int i=0; i<fields.length; i++) {
			if (fields[i].isPrimaryKey()) removeFieldWithReferences(modelname, fields[i].getName());
		}
		relationSchema.delRelationModel(modelname);
	}

	/**
	 * Strict removal: removeField throws for a referenced primary key, so the model is deleted
	 * only when none of its keys is referenced.
	 */
	public void removeRelationModel(String modelname) throws DSException {
		TransformRelationModel model = getModel(modelname);
		TransformDataField[] fields = model.getTransformDataFields();
		for (int i=0; i<fields.length; i++) {
			if (fields[i].isPrimaryKey()) removeField(modelname, fields[i].getName());
		}
		relationSchema.delRelationModel(modelname);
	}	
	
	/**
	 * Makes sure the referenced node has a model with a primary key, then adds a foreign key field
	 * named after that model, e.g. "order_ForeignKey", with a rule pointing at node.
	 */
	private void addForeignKeyToModel(String modelname, ElementTreeNode node) throws DSException {
		ensureNodeLinked(modelname, node);
		
		String nodeXpath = node.getXPathExpression();	
		TransformRelationModel[] refmodels = findModelsByXpath(node);
		// ensureNodeLinked has made sure exactly one model reads this XPath, so index 0 is that
		// model.
		String name = refmodels[0].getName() + "_ForeignKey";
		TransformDataField field = new TransformDataField(name, 4, 0, 0, 0, false, 1, true);
		field.setForeignKey(true);
		getModel(modelname).addTransformDataField(field);
		
		XmlMappingTarget target = new XmlMappingTarget(field.getName());
		XmlNFKMappingRule nfklrule = new XmlNFKMappingRule(node, target);
		firstRule(getModel(modelname)).addXmlMappingRule(nfklrule);
	}
		
	/**
	 * node must be the model's own element or an ancestor of it by XPath prefix; its model is
	 * created with a primary key when missing, given one when it lacks it, and two or more models
	 * for the same XPath are an error.
	 */
	private void ensureNodeLinked(String modelname, ElementTreeNode node) throws DSException {
		XmlTransformToRelationRule rule = firstRule(getModel(modelname));
		if (!rule.getXmlTransformSource().getXpath().startsWith(node.getXPathExpression()))
			throw new DSException(11321);
		
		TransformRelationModel[] refmodels = findModelsByXpath(node);
		
		if (refmodels.length == 0) {
			refmodels = new TransformRelationModel[1];
			refmodels[0] = createRelationModel(node);
			addPrimaryKeyField(refmodels[0].getName(), node);
		}
		else if (refmodels.length == 1) {
			if (!firstRule(refmodels[0]).isHaveNPK())
				addPrimaryKeyField(refmodels[0].getName(), node);
		}
		else
			throw new DSException(11322);
	}
	
	/**
	 * Returns every model whose first rule reads exactly node's XPath; the array may be empty.
	 */
	private TransformRelationModel[] findModelsByXpath(ElementTreeNode node) throws DSException {
		JRelationModel[] mms = relationSchema.getRelationModels();
		List list = new ArrayList();
		
		for (int i=0; i<mms.length; i++) {
			TransformRelationModel tm = (TransformRelationModel)mms[i];
			XmlTransformToRelationRule rule = firstRule(tm);
			if (rule.getXmlTransformSource().getXpath().equals(node.getXPathExpression()))
				list.add(mms[i]);
		}
		
		TransformRelationModel[] arr = new TransformRelationModel[list.size()];
		list.toArray(arr);
		return arr;
	}
	
	private String getSourceXpath(String modelname) throws DSException {
		return firstRule(getModel(modelname)).getXmlTransformSource().getXpath();
	}
	
	private void addPrimaryKeyField(String modelname, ElementTreeNode node) throws DSException {
		XmlTransformToRelationRule rule = firstRule(getModel(modelname));

		assert(node.getXPathExpression().equals(rule.getXmlTransformSource().getXpath()));
		
		// The key name is the model name plus "_PrimaryKey", e.g. "order_PrimaryKey"; the assert
		// above only runs with assertions enabled.
		String primaryKeyName = modelname + "_PrimaryKey";
		TransformDataField newfield = new TransformDataField(primaryKeyName, 4, 0, 0, 0, false, 0, true);
		newfield.setPrimaryKey(true);
		getModel(modelname).addTransformDataField(newfield);
		
		XmlMappingTarget target = new XmlMappingTarget(primaryKeyName);
		XmlNPKMappingRule npkrule = new XmlNPKMappingRule(target);
		rule.addXmlMappingRule(npkrule);
	}
	
	/**
	 * Every model here is built with a single rule, so index 0 is the model's rule.
	 */
	private XmlTransformToRelationRule firstRule(TransformRelationModel model) {
		return (XmlTransformToRelationRule)model.getTransformToRelation().getTransformRules()[0];
	}

	private TransformRelationModel getModel(String modelname) throws DSException {
		return (TransformRelationModel)relationSchema.getRelationModel(modelname);
	}
	
	private boolean hasModelNamed(String modelname) throws DSException {
		JRelationModel[] mms = relationSchema.getRelationModels();
		for (int i=0; i<mms.length; i++) {
			if (mms[i].getName().equals(modelname)) return true;
		}
		return false;
	}
	
	/**
	 * Tries the last XPath step, then the parent's last step joined with "_", then appends
	 * counters: with "item" and "order_item" taken, "item2" is tried next and, if that is taken
	 * too, "item23", since each number is added to the previous try.
	 */
	private String uniqueModelName(ElementTreeNode node) throws DSException {
		String xpath = node.getXPathExpression();
		String name = xpath.substring(xpath.lastIndexOf('/')+1, xpath.length());
		if (!hasModelNamed(name)) return name;
		
		// use closest ancestor
		ElementTreeNode parent = node.getParentTreeNode();
		if (parent != null) {
			String parXpath = parent.getXPathExpression();
			String parName = parXpath.substring(parXpath.lastIndexOf('/')+1, parXpath.length());
			String newname = parName + "_" + name;
			if (!hasModelNamed(newname)) return newname;
		}
		
		// just append a number
		int i = 2;
		while (hasModelNamed(name)) name += i++;
		return name;
	}
	
	/**
	 * True only for a primary key whose model's source XPath equals the source XPath of some
	 * foreign key rule in any model, this one included.
	 */
	private boolean isReferencedPrimaryKey(String modelname, String fieldname) throws DSException {
		TransformDataField field = getModel(modelname).getTransformDataField(fieldname);
		if (!field.isPrimaryKey()) return false;
		
		String modelXpath = getSourceXpath(modelname);
		
		JRelationModel[] mms = relationSchema.getRelationModels();
		for (int m=0; m<mms.length; m++) {
			IXmlMappingRule[] rules = firstRule((TransformRelationModel)mms[m]).getXmlMappingRules();
			for (int r=0; r<rules.length; r++) {
				// Rules of type 2 are the foreign key rules, hence the cast to XmlNFKMappingRule.
				if (rules[r].getType() == 2) {
					String xpath = ((XmlNFKMappingRule)rules[r]).getSource_xpath();
					if (modelXpath.equals(xpath)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same search as isReferencedPrimaryKey, but removes each matching foreign key field by the
	 * name its rule targets instead of stopping at the first match.
	 */
	private void removeReferencingFields(String modelname, String fieldname) throws DSException {
		TransformDataField field = getModel(modelname).getTransformDataField(fieldname);
		if (!field.isPrimaryKey()) return;
		
		String modelXpath = getSourceXpath(modelname);
		
		JRelationModel[] mms = relationSchema.getRelationModels();
		for (int m=0; m<mms.length; m++) {
			IXmlMappingRule[] rules = firstRule((TransformRelationModel)mms[m]).getXmlMappingRules();
			for (int r=0; r<rules.length; r++) {
				if (rules[r].getType() == 2) {
					String xpath = ((XmlNFKMappingRule)rules[r]).getSource_xpath();
					if (modelXpath.equals(xpath)) 
						removeField(mms[m].getName(), rules[r].getXmlTransformTarget().getTransformDataFieldName());
				}
			}
		}
	}
	
}
