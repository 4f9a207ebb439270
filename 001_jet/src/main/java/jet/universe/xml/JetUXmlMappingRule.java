/*
 * Holds an XML mapping rule as named persistable properties: the constructor copies a rule's
 * values into them, and createXmlMappingRule builds a new rule back from them. typeFlag chooses
 * among three shapes. A value of 4 is a full rule with every source field, 2 is an NFK rule with
 * the source XPath, the ancestor depth and the target field, and any other value is an NPK rule
 * with only the target field. A round trip keeps only the fields that the chosen shape carries.
 * propertyIndexes gives each property name a fixed index, which is returned by getIndecialMap.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUXmlMappingRule extends JetObject {

	/**
	 * The properties keep their initial values until they are set from a rule or by direct
	 * assignment.
	 */
	public JetUXmlMappingRule(){
		super();
	}
	
	public JetUXmlMappingRule(IXmlMappingRule rule){
		super();
		// rule type 4: full mapping rule, 2: NFK rule, otherwise NPK rule
		if(rule.getType()== 4)
			setXmlMappingRule((XmlMappingRule)rule);		
		else if(rule.getType()== 2)
			populateFromNfkRule((XmlNFKMappingRule)rule);
		else
			populateFromNpkRule((XmlNPKMappingRule)rule);
	}
	
	/**
	 * Only the type and the target field are recorded, and every source property is left as it
	 * was.
	 */
	private void populateFromNpkRule(XmlNPKMappingRule rule) {
		typeFlag.set(rule.getType());
		mappingTarget_fieldName.set(rule.getXmlTransformTarget().getTransformDataFieldName());
	}

	private void populateFromNfkRule(XmlNFKMappingRule rule) {
		// The NFK source XPath is stored in source_absXpath, the same property that holds a full
		// rule's absolute XPath, and buildNfkRule reads it back from there.
		source_absXpath.set(rule.getSource_xpath());
		source_ancestorDeep.set(rule.getAncestorDeep());
		typeFlag.set(rule.getType());
		mappingTarget_fieldName.set(rule.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * @param j_mappingRule The mapping rule to copy from.
	 */
	public void setXmlMappingRule(XmlMappingRule j_mappingRule) {
		// Copies every source setting that buildMappingRule later needs, so the full-rule round
		// trip keeps all of them.
		source_absXpath.set( j_mappingRule.getXmlTransformSource().getAbsoluteXpath());
		source_relativeXpath.set( j_mappingRule.getXmlTransformSource().getRelativeXpath());
		source_xsdPattern.set( j_mappingRule.getXmlTransformSource().getXsdPattern());
		source_xsdPatternType.set( j_mappingRule.getXmlTransformSource().getXsdPatternType());
		source_fixedValue.set( j_mappingRule.getXmlTransformSource().getFixValue());
		source_defaultValue.set( j_mappingRule.getXmlTransformSource().getDefaultValue());
		source_nodeType.set( j_mappingRule.getXmlTransformSource().getNodeType());
		source_xsdDataType.set( j_mappingRule.getXmlTransformSource().getXsdDataType());
		source_ancestorDeep.set( j_mappingRule.getXmlTransformSource().getAncestorDeep());
		source_multiOccurType.set(j_mappingRule.getXmlTransformSource().getMultiOccurType());
		source_multiOccurPosition.set( j_mappingRule.getXmlTransformSource().getMultiOccurPosition());
		source_arrayDelim.set( j_mappingRule.getXmlTransformSource().getArrayDelim());
		source_isList.set( j_mappingRule.getXmlTransformSource().isList());
		// Storing the type here is what makes createXmlMappingRule rebuild the same kind of rule.
		typeFlag.set( j_mappingRule.getType());
		mappingTarget_fieldName.set( j_mappingRule.getXmlTransformTarget().getTransformDataFieldName());

	}
	public IXmlMappingRule createXmlMappingRule(){
		// For example, typeFlag 2 gives an NFK rule built from source_absXpath,
		// source_ancestorDeep and mappingTarget_fieldName. Values other than 4 and 2 all give an
		// NPK rule.
		switch(typeFlag.get()){
			case 4:
				return buildMappingRule();
			case 2:
				return buildNfkRule();
			default:
				return buildNpkRule();
		}
	}
	
	private IXmlMappingRule buildNpkRule() {
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		XmlNPKMappingRule rule = new XmlNPKMappingRule(target);
		return rule;
		
		
	}

	private IXmlMappingRule buildNfkRule() {
		XmlNFKMappingRule rule = null;
		String xpath = source_absXpath.get();
		int ancestorDeep = source_ancestorDeep.get();
		
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());

		rule = new XmlNFKMappingRule(xpath, target, ancestorDeep);
		return rule;
	}
	
	private XmlMappingRule buildMappingRule() {
		// The arguments follow the constructor's positional order, which is not the order used in
		// setXmlMappingRule; fixedValue and defaultValue come last. Several neighbours share a
		// type, so a swapped pair would still compile.
		XmlMappingSource source = new XmlMappingSource(null,source_absXpath.get(),source_relativeXpath.get(),
				source_nodeType.get(),source_xsdDataType.get(),source_xsdPattern.get(),
				source_xsdPatternType.get(),source_ancestorDeep.get(),source_multiOccurType.get(),
				source_multiOccurPosition.get(),source_arrayDelim.get(),source_isList.get(),
				source_fixedValue.get(),source_defaultValue.get());
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(mappingTarget_fieldName.get());
		XmlMappingRule rule = new XmlMappingRule(source,target);
		return rule;
	}
	
	@Override
	public String getInstancePrefix() {
		return "XmlMappingRule";
	}
	
	public JetString source_absXpath = new JetString(this, "source_absXpath");
	public JetString source_relativeXpath = new JetString(this, "source_relativeXpath");
	public JetString source_xsdPattern = new JetString(this, "source_xsdPattern");
	public JetNumber source_xsdPatternType = new JetNumber(this, "source_xsdPatternType");
	public JetString source_fixedValue = new JetString(this, "source_fixedValue");
	public JetString source_defaultValue = new JetString(this, "source_defaultValue");
	public JetNumber source_nodeType = new JetNumber(this, "source_nodeType");
	public JetNumber source_xsdDataType = new JetNumber(this, "source_xsdDataType");
	public JetNumber source_ancestorDeep = new JetNumber(this, "source_ancestorDeep");
	public JetNumber source_multiOccurType = new JetNumber(this, "source_multiOccurType");
	public JetNumber source_multiOccurPosition = new JetNumber(this, "source_multiOccurPosition");
	public JetString mappingTarget_fieldName = new JetString(this, "mappingTarget_fieldName");
	public JetNumber typeFlag = new JetNumber(this, "typeFlag");
	public JetString source_arrayDelim = new JetString(this, "source_arrayDelim");
	public JetBoolean source_isList = new JetBoolean(this, "source_isList");	


    /**
     * Each of the 15 property names maps to its own index from 0 to 14. The keys must match the
     * name strings passed to the property constructors above.
     */
    private static final HashMap propertyIndexes = new HashMap(15);
    static {
        propertyIndexes.put("source_xsdDataType", new Integer(0 ));
		propertyIndexes.put("typeFlag", new Integer(1 ));
		propertyIndexes.put("source_nodeType", new Integer(2 ));
        propertyIndexes.put("source_xsdPatternType", new Integer(3 ));
		propertyIndexes.put("source_xsdPattern", new Integer(4 ));
        propertyIndexes.put("source_absXpath", new Integer(5 ));
		propertyIndexes.put("source_isList", new Integer(6 ));
		propertyIndexes.put("source_relativeXpath", new Integer(7 ));
        propertyIndexes.put("mappingTarget_fieldName", new Integer(8 ));
		propertyIndexes.put("source_arrayDelim", new Integer(9 ));
		propertyIndexes.put("source_multiOccurType", new Integer(10 ));
        propertyIndexes.put("source_defaultValue", new Integer(11 ));
		propertyIndexes.put("source_ancestorDeep", new Integer(12 ));
		propertyIndexes.put("source_multiOccurPosition", new Integer(13 ));
        propertyIndexes.put("source_fixedValue", new Integer(14 ));

	}

	@Override
	public HashMap getIndecialMap(){
		return propertyIndexes;
	}

	/**
	 * @return Returns the propertyGroups, or null if there are none.
	 */
	@Override
	public HashVector getPropertyGroups() {
		// An empty group collection is turned into null, so callers must check for null rather
		// than for an empty result.
		HashVector v_props =super.getPropertyGroups();
		if(v_props.size() == 0){
			return null;
		}
		else return v_props;
	}

}
