/*
 * Holds an XML-to-relation transform rule in a persistable container: the source XPath is kept as
 * a property, and each mapping rule is kept as a JetUXmlMappingRule child.
 * setXmlTransformToRelationRule clears the children and rebuilds them from a rule.
 * createXmlTransformToRelationRule does the reverse, building a new rule from the XPath and from
 * each child's createXmlMappingRule, in child order.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetString;
import jet.universe.JetUResourceContainer;

public class JetUXmlTransformToRelationRule extends  JetUResourceContainer {
	public JetString transformSource_xpath = new JetString( this, "transformSource_xpath" );
	private XmlTransformToRelationRule transformRule;

	public JetUXmlTransformToRelationRule(){
		super();
	}
	
	public JetUXmlTransformToRelationRule(XmlTransformToRelationRule rule){
		super();
		setXmlTransformToRelationRule(rule);
	}

	/**
	 * @param rule The transform rule to set.
	 */
	public void setXmlTransformToRelationRule(XmlTransformToRelationRule rule) {
		this.transformRule = rule;	
		// Clearing the children first keeps repeated calls from adding mapping rules to those
		// already there.
		removeall();
		transformSource_xpath.set(rule.getXmlTransformSource().getXpath());
		IXmlMappingRule[] mappingRules = rule.getXmlMappingRules();
		for(int i = 0; i < mappingRules.length; i++){
			add(new JetUXmlMappingRule(mappingRules[i]));
		}
	}
	
	/**
	 * @return a new transform rule built from the persisted properties and child mapping rules
	 */
	public XmlTransformToRelationRule createXmlTransformToRelationRule() throws JRException {
		XmlTransformToRelationRule j_TransformRule = new XmlTransformToRelationRule(this.transformSource_xpath.get());
		JetUXmlMappingRule[] rules = getMappingRules();
		for (int i = 0; i < rules.length; i++) {
			// The mapping rules are added in child order, which matches the order they had in the
			// rule passed to setXmlTransformToRelationRule.
			j_TransformRule.addXmlMappingRuleFromPersistent(rules[i].createXmlMappingRule());
		}
		return j_TransformRule;
	 }
	
	 private JetUXmlMappingRule[] getMappingRules()
	 {
		 Vector v_rule = getChildren();
		 JetUXmlMappingRule[] j_rules = new JetUXmlMappingRule[v_rule.size()];
		 // Any child that is not a JetUXmlMappingRule makes toArray throw ArrayStoreException.
		 v_rule.toArray(j_rules);
		 return j_rules;
	 }
	 
	 /**
	  * @return the instance prefix
	  */
	 @Override
	 public String getInstancePrefix() {
		 return "XmlTransformToRelationRule";
	 }


    /**
     * "Description" and "Name" are not declared in this class, yet they are indexed alongside
     * transformSource_xpath.
     */
    private static final HashMap propertyIndexes = new HashMap(3);
    static {
		propertyIndexes.put("Description", new Integer(0 ));
        propertyIndexes.put("transformSource_xpath", new Integer(1 ));
        propertyIndexes.put("Name", new Integer(2 ));
	}

	@Override
	public HashMap getIndecialMap(){
		return propertyIndexes;
	}
}
