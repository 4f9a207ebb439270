/*
 * Collects the table-level rules that turn parts of an XML document into relational rows. A rule
 * added through addTransformRule must agree with the first held rule on which field its NPK
 * mapping fills. setTransformRules swaps in a whole list without that check.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * This class is a rule to set rules from xml file to table
 *
 */

public class XmlTransformToRelation implements ITransformToRelation {

  /**
   * Assigned as given by setTransformRules, so later adds go into the caller's list.
   */
  private List rules;

  public XmlTransformToRelation() {
    super();
    rules = new ArrayList();
  }

  /**
   * Copies into a new array, so changing the array does not change the held list.
   */
  public ITransformToRelationRule[] getTransformRules() {
    ITransformToRelationRule[] r;
    r = new ITransformToRelationRule[rules.size()];
    rules.toArray(r);
    return r;
  }

  public XmlTransformToRelationRule[] getXmlTransformRules() {
    XmlTransformToRelationRule[] r;
    r = new XmlTransformToRelationRule[rules.size()];
    rules.toArray(r);
    return r;
  }

  public void setTransformRules(List rules) {
    this.rules = rules;
  }

  public void addTransformRule(XmlTransformToRelationRule rule) throws DSException {
    checkRuleConsistency(rule);
    rules.add(rule);
  }


  /**
   * Checks that the new rule's NPK mapping targets the same field as the
   * first rule's NPK mapping.
   */
  private void checkRuleConsistency(XmlTransformToRelationRule rule) throws
      DSException {
    // The first rule sets the reference and is accepted as is, even without an NPK mapping.
    if (rules.size() == 0) {
      return;
    }
    IXmlMappingRule[] mappingRules1 = ( (XmlTransformToRelationRule) rules.get(0)).
        getXmlMappingRules();
    IXmlMappingRule[] mappingRules2 = rule.getXmlMappingRules();

    // Type 1 marks an NPK rule; if a rule held more than one, the last one in array order is the
    // one compared.
    XmlNPKMappingRule npk1 = null;
    XmlNPKMappingRule npk2 = null;
    for (int i = 0; i < mappingRules1.length; i++) {
      if (mappingRules1[i].getType() == 1) {
        npk1 = (XmlNPKMappingRule) mappingRules1[i];
      }
    }

    for (int i = 0; i < mappingRules2.length; i++) {
      if (mappingRules2[i].getType() == 1) {
        npk2 = (XmlNPKMappingRule) mappingRules2[i];
      }
    }

    // Fails when either rule lacks an NPK mapping or the two NPK targets name different fields,
    // e.g. a first rule filling "id" and a new one filling "key".
    if (npk1 == null || npk2 == null ||
        !npk1.getXmlTransformTarget().getTransformDataFieldName().equals(npk2.
        getXmlTransformTarget().getTransformDataFieldName())) {
      throw new DSException(11310);
    }
  }

  public int getType() {
    return 1;
  }
}
