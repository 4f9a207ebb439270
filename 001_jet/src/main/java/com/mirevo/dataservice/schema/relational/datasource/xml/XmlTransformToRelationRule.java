/*
 * Describes how one XML node, named by its transform source, fills a table. Field mapping rules
 * are kept by target field name, so a later rule for the same field replaces the earlier one.
 * Adding a leaf or NFK rule makes this source its parent. addXmlMappingRule allows only one NPK
 * rule at a time, tracked by haveNPK.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * This class is to deescribe the mapping rule .
 *
 *
 */

public class XmlTransformToRelationRule implements ITransformToRelationRule {
  private XmlTransformSource transformSource;
  /**
   * Keyed by target field name; a Hashtable takes no null key, so a rule whose target field name
   * is null makes put throw.
   */
  private Hashtable mappingRules = new Hashtable();
  private boolean haveNPK;

  /**
   * Checks the node's XPath, while the String constructor stores its path unchecked.
   */
  public XmlTransformToRelationRule(TreeNode treeNode) throws DSException {
    transformSource = new XmlTransformSource(treeNode);
  }

  public XmlTransformToRelationRule(String xpath) {
    transformSource = new XmlTransformSource(xpath);
  }

  public ITransformSource getTransformSource() {
    return transformSource;
  }

  public XmlTransformSource getXmlTransformSource() {
    return transformSource;
  }

  public IMappingRule[] getMappingRules() {
    return getXmlMappingRules();
  }

  /**
   * Array order follows the Hashtable's iteration, not the order in which rules were added.
   */
  public IXmlMappingRule[] getXmlMappingRules() {
    IXmlMappingRule[] r;
    r = new IXmlMappingRule[mappingRules.size()];
    mappingRules.values().toArray(r);
    return r;
  }

  public IXmlMappingRule getXmlMappingRule(String targetFieldName) {
    return (IXmlMappingRule) mappingRules.get(targetFieldName);
  }

  public void addMappingRule(IMappingRule rule) throws DSException {
    // With assertions off, a non-XML rule still fails, at the cast, with a ClassCastException.
    assert rule instanceof IXmlMappingRule;
    addXmlMappingRule( (IXmlMappingRule) rule);
  }

  public void addXmlMappingRule(IXmlMappingRule rule) throws DSException {
    mappingRules.put(rule.getXmlTransformTarget().getTransformDataFieldName(),
                     rule);
    // type 1: NPK mapping rule, type 4: leaf XmlMappingRule
    if (rule.getType() == 1) {
      // A second NPK rule is refused; the first must be removed with removeRuleByTargetName before
      // another is added.
      if (haveNPK) {
        throw new DSException(11311);
      }
      haveNPK = true;
    }
    else if (rule.getType() == 4) {
      ( (XmlMappingRule) rule).getXmlTransformSource().setParent(
          transformSource);
    }
    else {
      ( (XmlNFKMappingRule) rule).setParent(transformSource);
    }

  }

  /**
   * @param rule
   */
  public void addXmlMappingRuleFromPersistent(IXmlMappingRule rule) {
    // Restores a saved rule: unlike addXmlMappingRule, it does not refuse a second NPK rule, and
    // it sets a parent only for leaf rules, through setParentFromPersistent.
    mappingRules.put(rule.getXmlTransformTarget().getTransformDataFieldName(),
                     rule);
    if (rule.getType() == 1) {

      haveNPK = true;
    }
    else if (rule.getType() == 4) {
      ( (XmlMappingRule) rule).getXmlTransformSource().setParentFromPersistent(
          transformSource);
    }
  }

  /**
   * Removing the NPK rule here clears haveNPK, so a new NPK rule can be added later.
   */
  public void removeRuleByTargetName(String name) {
    IXmlMappingRule removed = (IXmlMappingRule) mappingRules.remove(name);
    // remove returns null for an unknown name, which leaves haveNPK unchanged.
    if (removed != null && removed.getType() == 1) {
      haveNPK = false;
    }
  }

  public boolean isHaveNPK() {
    return haveNPK;
  }
}
