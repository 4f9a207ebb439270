/*
 * Turns the SAX events of one record-level xpath into rows of one relation. The constructor sorts
 * each column's mapping rule into lookup tables: generated key columns (NPK, NFK), element text
 * keyed by relative xpath, element attributes keyed by element path, and ancestor attributes keyed
 * by name and depth. The caller calls startNewRecord when a record element opens, dealNode as each
 * element inside it ends, and apendRecord when it closes. These calls must nest, because a record
 * opened inside another record of the same handler pushes the outer tuple and xpath onto stacks,
 * and apendRecord pops them back.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.xml.sax.Attributes;

/**
 * one-to-many tuple of records generate operator of  MappingRuleSet; one mappingRuleSet corresponds to oneTupleHandler
 * each one mappingRuleSet map to a Relation
 */
public class TupleHandler {

	/**
	 * One Record, created from the pool, is refilled by every apendRecord call instead of a new
	 * one being built for each row.
	 */
	private Record record;
	private XMLTuple currentTuple;
	private IRelationData relationData;
	private JRelationMetaData metaData;
	/**
	 * Maps each NFK column name to how many levels below the top of the count stack its value is
	 * read.
	 */
	private HashMap nfkDepths = new HashMap();;
	/**
	 * Maps a relative xpath such as "./name" to the desc of the column filled from that element's
	 * text.
	 */
	private HashMap textDescs = new HashMap();;
	/**
	 * Maps an element path relative to the record, such as "./a" or "." for the record element
	 * itself, to the descs of all columns read from attributes of that element.
	 */
	private HashMap attributeDescs = new HashMap(); ;
	/**
	 * Maps a key "attributeName/deep" to the desc of the column filled from that attribute on an
	 * ancestor element.
	 */
	private HashMap ancestorDescs = new HashMap();
	private String currentXpath = "";
	private String npkColumn = null;
	private int ruleCount;
	/**
	 * Number of records of this handler that are open now; above 1, the outer ones wait in
	 * tupleStack and xpathStack.
	 */
	private int depth = 0;

	/**
	 * Parallel stacks of the outer open tuples and their begin xpaths; entry i of one belongs with
	 * entry i of the other.
	 */
	private Stack tupleStack = new Stack();;
	private Stack xpathStack = new Stack();;

	private XmlTupleDesc[] descs;
	private IXmlMappingRule mappingRule;
	private TimeZone timeZone;
	private Locale locale;
	
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Throws DSException 11609 when the rule count differs from the column count, because columns
	 * are paired with rules by name. Throws 11610 or 11611 for an unknown rule type or node type.
	 */
	public TupleHandler(XmlTransformToRelationRule rule, IRelationData relationData, TimeZone timeZone, Locale locale) throws DSException{
		String name = null;
		String xpath = null;
		String defaultValue = null;
		String fixValue = null;
		String pat = null;
		int patType = -1;
		this.timeZone = timeZone;
		this.locale = locale;
				
		//default value
		int deep = -1;
		int type = 0;
		int dataType = 0;
		int list = 1;
		String delim = null;

		record = ((RelationPool) relationData).createRecord();

		this.relationData = relationData;
		this.metaData = relationData.getMetaData();
		ruleCount = rule.getXmlMappingRules().length;
		descs = new XmlTupleDesc[ruleCount];

		log.debug("****[TupleHandler] was create. relation name:" + relationData.getName() + ". ****");

		if (ruleCount != metaData.getColumnCount()) {
			log.debug("****[TupleHandler]:mapingrule count '" + ruleCount + "' , metaData count: '"
					+ metaData.getColumnCount() + "' .****");
			
			throw new DSException(
					11609,
					new String[] { "the metaData column count must equal the length of mapingRule" });
		}

		// Metadata columns are 1-based, so descs[i] belongs to column i+1.
		for (int i = 0; i < ruleCount; i++) {
			name = metaData.getColumnName(i + 1);
			mappingRule = rule.getXmlMappingRule(name);
			// rule type: 1 = NPK, 2 = NFK, 4 = value taken from an xpath
			int ruleType = mappingRule.getType();
			switch (ruleType) {
			case 2:
				deep = ((XmlNFKMappingRule) mappingRule).getAncestorDeep();
				// These asserts run only when the JVM enables assertions; without them, a depth of
				// 0 or a repeated NFK name is stored as given.
				assert deep > 0 : " the deep value must more than 0 ";
				assert !nfkDepths.containsKey(name) : " multi-NFK can't have same name";
				nfkDepths.put(name, new Integer(deep));
				log.debug("****[XMLField]: NFK node. name:'" + name + "', Deep:'" + deep + "' .****");
				break;
			case 1:
				npkColumn = name;
				log.debug("****[XMLField]: NPK node. name:'" + name + "'. ****");
				break;
			case 4:
				xpath = ((XmlMappingRule) mappingRule).getXmlTransformSource().getRelativeXpath();
				pat = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPattern();
				patType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPatternType();
				dataType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdDataType();
				list = ((XmlMappingRule) mappingRule).getXmlTransformSource().getMultiOccurType();
				type = ((XmlMappingRule) mappingRule).getXmlTransformSource().getNodeType();
				deep = ((XmlMappingRule) mappingRule).getXmlTransformSource().getAncestorDeep();
				break;
			default:
				throw new DSException(11610, new String[] { "unsupport mapingRule Type" });
			}

			if (ruleType != 2 && ruleType != 1) {
				descs[i] = new XmlTupleDesc(name, pat, patType, dataType, type, deep, list);
				// descendant or self node that is a multiple occurrence(list)
				if (((XmlMappingRule) mappingRule).getXmlTransformSource().isList()) {
					delim = ((XmlMappingRule) mappingRule).getXmlTransformSource().getArrayDelim();
					descs[i].setArrayDelim(delim);
				}
				defaultValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getDefaultValue();
				fixValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getFixValue();

				log.debug("**** name:'" + name + "'. default value:'" + defaultValue + "'.fixed value: '"
						+ fixValue + "' . ****");

				// When setValue reports true, the column is added to no lookup table, so no parsed
				// node ever writes it and it keeps what setValue stored.
				if (descs[i].setValue(defaultValue, fixValue)) {
					continue;
				}

				// node type: 7 = descendant or self text, 8 = descendant or self attribute, 6 = ancestor attribute
				if (type == 7) {
					log.debug("****[XMLField]: DESCENDANT_OR_SELF_TEXT node. name: " + name + ". field_xpath: '"
							+ xpath + "' ,pattern: '" + pat + "', patternType: '" + patType + "' . ****");
					assert !xpath.equals("") : "error xpath:' '";
					textDescs.put(xpath, descs[i]);
				} else if (type == 8) {
					log.debug("****[XMLField]: DESCENDANT_OR_SELF_ATTRIBUTE node. name: '" + name
							+ "', field_xpath:'" + xpath + "' ,pattern:'" + pat + "', patternType: '" + patType
							+ "' . ****");

					// For "./a/@id" the attribute name is "id" and the key is "./a", the same form
					// dealNode gets as relativeXpath; "./@id" gives key ".", which startNewRecord
					// uses for the record element.
					descs[i].setAttributeName(xpath.substring(xpath.lastIndexOf("@") + 1, xpath.length()));
					String key = xpath.substring(0, xpath.lastIndexOf("/@"));
					ArrayList al = (ArrayList) attributeDescs.get(key);
					if (al == null) {
						al = new ArrayList();
						al.add(descs[i]);
						attributeDescs.put(key, al);
					} else {
						al.add(descs[i]);
					}
				} else if (type == 6) {
					log.debug("****[XMLField]: ANCESTORATTRIBUTE node. name: '" + name + "'. deep: '"
							+ deep + "' ,pattern: '" + pat + "', patternType: '" + patType + "' . ****");

					// For "../@code" with deep 2 the key is "code/2"; setAncestorAttributeValues
					// splits the name off again at the first "/".
					ancestorDescs
							.put
							(xpath.substring(xpath.lastIndexOf("@")+1, xpath.length())+"/"+deep,descs[i]);
				} else {
					throw new DSException(11611, new String[] { "unsupport XmlMappingSource node type." });
				}
			} else { // type == NFK or NPK
				// Key columns get no lookup entry; their values come only from the count stack in
				// startNewRecord.
				descs[i] = new XmlTupleDesc(name, 1, type, deep, 1);
				descs[i].setNpkNfk();
			}
		}
		currentTuple = new XMLTuple(metaData, descs,timeZone, locale);
	}

	/**
	 * increment depth, set current xpath and currentTuple, set npk and nfk values;
	 * @throws DSException 
	 */
	public void startNewRecord(String beginXpath, Stack attributesStack, Stack countStack) throws DSException {
		// The first record fills the tuple built by the constructor; a nested record saves the
		// outer tuple and xpath so that apendRecord can restore them.
		depth++;
		if (depth > 1) { //start a child record
			tupleStack.push(currentTuple);
			xpathStack.push(currentXpath);
			currentTuple = new XMLTuple(metaData, descs, timeZone, locale);
		}
		currentTuple.setBeginXpath(beginXpath);
		// Key columns are set first, then attributes of ancestors and of the record element
		// itself, all read from the stacks as they stand when the record element starts.
		setNfkValues(countStack, nfkDepths);
		setNpkValue(countStack, npkColumn);
		currentXpath = beginXpath;
		setAncestorAttributeValues(attributesStack);
		setAttributeValues(".", attributesStack, currentTuple);
	}

	/**
	 * decrement depth  set to record and append;
	 * if depth more than 0, restore currentXpath and currentTuple
	 * @throws DSException 
	 */
	public void apendRecord() throws DSException {
		// The row is converted and appended before the parent is restored, so each row goes out
		// when its own element closes and an inner row comes before its outer one.
		depth--;
		//set
		currentTuple.convertToRecord(record);
		//append
		((RelationPool) relationData).appendRecord(record);
		//if has parent restore
		if (depth > 0) {
			currentTuple = (XMLTuple) tupleStack.pop();
			currentXpath = (String) xpathStack.pop();
		}
	}

	/**
	 * When xpath is not the current record's begin xpath, the value goes to each saved outer tuple
	 * whose begin xpath equals it; the loop stops at depth - 1 because the current tuple is not on
	 * the stack.
	 */
	public void dealNode(String xpath, String relativeXpath, Stack attributesStack, String text) {
		if (xpath.equals(currentXpath)) {
			setDescendantValues(relativeXpath, currentTuple, attributesStack, text);
			if (!relativeXpath.equals(".")) {
				setAttributeValues(relativeXpath, attributesStack, currentTuple);
			}
		} else {
			String ancestorXpath;
			XMLTuple ancestorTuple;
			for (int i = 0; i < depth - 1; i++) {// current xpath has been saved
				ancestorXpath = (String) xpathStack.get(i);
				ancestorTuple = (XMLTuple) tupleStack.get(i);
				if (ancestorXpath.equals(xpath)) {
					setDescendantValues(relativeXpath, ancestorTuple, attributesStack, text);
					if (!relativeXpath.equals(".")) {
						setAttributeValues(relativeXpath, attributesStack, ancestorTuple);
					}
				}
			}
		}
	}

	/**
	 * An attribute desc reads from the attributes on top of the stack, which belong to the element
	 * that is ending.
	 */
	private void setDescendantValues(String xpath, XMLTuple tuple, Stack attributesStack, String text) {
		XmlTupleDesc desc = (XmlTupleDesc) textDescs.get(xpath);
		if (desc != null) {
			String columnName = desc.getColumnName();
			if (desc.isAttribut()) {
				tuple.setValue(columnName, ((Attributes) attributesStack.peek()).getValue(desc.getAttributeName()));
			} else {
				tuple.setValue(columnName, text);
			}
		}
	}

	/**
	 * Every column registered for this element path gets its named attribute from the top
	 * Attributes on the stack.
	 */
	private void setAttributeValues(String xpath, Stack attributesStack, XMLTuple tuple) {
		ArrayList al = (ArrayList) attributeDescs.get(xpath);
		if (al != null) {
			XmlTupleDesc desc;
			int size = al.size();
			for (int i = 0; i < size; i++) {
				desc = (XmlTupleDesc) al.get(i);
				tuple.setValue(desc.getColumnName(), ((Attributes) attributesStack.peek()).getValue(desc
						.getAttributeName()));
			}
		}
	}

	// keys are "attributeName/step"; the attributes are read from the ancestor step levels up
	private void setAncestorAttributeValues(Stack attributesStack) {
		Attributes as;
		int step;
		String xpath;
		XmlTupleDesc desc;
		for(String key:(Set<String>)ancestorDescs.keySet())
		{
			desc = (XmlTupleDesc) ancestorDescs.get(key);
			step = desc.getStep();
				as = (Attributes) attributesStack.get(attributesStack.size() - step - 1);
				xpath = key.substring(0, key.indexOf("/"));
				currentTuple.setValue(desc.getColumnName(), as.getValue(xpath));

		}
	}

	private void setNpkValue(Stack countStack, String npk) {
		if (npk != null) {
			// The value is the top entry of the count stack, the one pushed for the record
			// element.
			currentTuple.setValue(npk, (String) countStack.peek());
		}
	}

	private void setNfkValues(Stack countStack, HashMap map) {
		if (map.size() > 0) {
			String value = "";
			int step = 0;
			for(String key:(Set<String>)map.keySet()){
				step = ((Integer) map.get(key)).intValue();
				// Same offset rule as for ancestor attributes: step 1 reads the entry just below
				// the top.
				value = (String) countStack.get(countStack.size() - step - 1);
				currentTuple.setValue(key, value);
			}
		}
	}

	/**
	 * Empties the lookup tables and stacks, so afterwards no parsed node fills any column.
	 */
	public void close() {
		nfkDepths.clear();
		tupleStack.clear();
		xpathStack.clear();
		attributeDescs.clear();
		textDescs.clear();
		ancestorDescs.clear();
	}
}
