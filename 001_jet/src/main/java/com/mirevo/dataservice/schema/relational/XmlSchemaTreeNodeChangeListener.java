/*
 * Reacts to a change on an XML schema tree node by updating the data types of the transform fields
 * mapped from that node. It fetches the transform relation schema through the metadata container's
 * XML connection and walks the first XML transform rule of every relation model. For each
 * source-to-field mapping whose absolute XPath equals the node's, it records the node on the
 * source and sets the field's type from the node's XSD type. The schema object is then written
 * back to the connection. A missing connection or schema, or a failure while loading or saving,
 * ends the call without any report.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.beans.PropertyChangeEvent;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XsdToDsDataTypeMap;
import jet.universe.JetUTransformRelationSchema;

public class XmlSchemaTreeNodeChangeListener {

    private final MetadataContainer metadataContainer;

    public XmlSchemaTreeNodeChangeListener(MetadataContainer metadataContainer){
        this.metadataContainer = metadataContainer;
    }

    /**
     * The event source must be a TreeNode; otherwise the cast further down fails after the schema
     * has already been loaded.
     */
    public void treeNodeChange(PropertyChangeEvent evt){
        if(metadataContainer.getXMLConnection() == null){
            return;
        }
        JetUTransformRelationSchema jetTrs = metadataContainer.getXMLConnection().getTransformRelationSchema();
        if(jetTrs == null){
            return;
        }
        TransformRelationSchema trs;
        JRelationModel[] rModels;
        try {
            trs = jetTrs.getTransformRelationSchema();
            rModels = trs.getRelationModels();
        } catch (DSException e1) {
            return;
        } catch (JRException e) {
            return;
        }

        updateFieldTypes(rModels, (TreeNode) evt.getSource());

        // The schema is set back even when no rule matched. A DSException while saving is ignored.
        try {
            jetTrs.setTransformRelationSchema(trs);
        } catch (DSException e) {
        }
    }

    /**
     * Treats every model as a TransformRelationModel whose transform has an
     * XmlTransformToRelationRule at index 0. Only that first rule is searched.
     */
    private void updateFieldTypes(JRelationModel[] models, TreeNode node){
        final String absoluteXpath = node.getXPathExpression();
        for(int j = 0; j < models.length; j ++){
            ITransformToRelation tts = ((TransformRelationModel) models[j]).getTransformToRelation();
            final IXmlMappingRule[] rules = ((XmlTransformToRelationRule)tts.getTransformRules()[0]).getXmlMappingRules();
            for(int i = 0; i < rules.length; i ++){
                // type 4: rule mapping an XML source to a target field
                if (rules[i].getType() == 4) {
                    String absoluteXpath2 = ((XmlMappingRule) rules[i]).getXmlTransformSource().getAbsoluteXpath();
                    // Matching is exact string equality of absolute XPaths, so mappings from a
                    // parent or child path are left unchanged.
                    if(absoluteXpath.equals(absoluteXpath2)){
                        ((XmlMappingRule) rules[i]).getXmlTransformSource().setChangedProperty(node);
                        String targetFieldName = ((XmlMappingRule) rules[i]).getXmlTransformTarget().getTransformDataFieldName();
                        TransformDataField field = ((TransformRelationModel) models[j]).getTransformDataField(targetFieldName);
                        // For an array node whose XSD type maps to some code t, the field gets
                        // type 2003 with base type t. A non-array node simply gets type t.
                        int type = XsdToDsDataTypeMap.getBestMatchType(node.getType());
                        if(node.isArray()){
                            // array type, element type kept as base type
                            field.setDataType(2003);
                            field.setBaseType(type);
                        } else{
                            field.setDataType(type);
                        }
                    }

                }
            }
        }
    }
}
