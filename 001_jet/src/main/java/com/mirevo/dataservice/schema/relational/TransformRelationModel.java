/*
 * Keeps the fields of a relation model that is filled from a transformation, together with the
 * transform that produces its rows. Fields are added either from raw type values or as ready
 * objects, and removing a field also removes any XML transform rule that targets its name.
 * setTransformToRelation requires an XML transform and uses assertions to check that each mapping
 * rule names an existing field. Reads return the stored fields cast to TransformDataField, and
 * getAttributes turns each one into a new Attribute, passing the base type only for the array code
 * 2003.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

public class TransformRelationModel extends RelationModel {

    private ITransformToRelation transformToRelation;

    public TransformRelationModel(String name) throws DSException {
        super(name);
    }

    /**
     * The values reach the TransformDataField constructor in the order name, type, precision,
     * scale, length, currency, nullable, case sensitivity, which differs from this method's
     * parameter order. This overload does not set the new field's relation model, unlike the one
     * below.
     */
    public void addTransformDataField(String name,
                                      int dataType,
                                      int precision,
                                      int scale,
                                      int displayLength,
                                      boolean isCaseSensitive,
                                      int isNullable,
                                      boolean isCurrency) throws DSException {
        addContentElement(new TransformDataField(name,
                dataType, precision, scale, displayLength, isCurrency, isNullable,
                isCaseSensitive));
    }

    /**
     * Expects a TransformDataField. After the field is added as content, it is pointed back at
     * this model.
     */
    public void addTransformDataField(JTransformDataField field) throws DSException {
        addContentElement(field);
        ((TransformDataField) field).setRelationModel(this);
    }

    /**
     * The content element is removed first, then the field's back-reference is cleared, then each
     * transform rule drops entries whose target is the field's name. The transform must already be
     * set, because its rules are read without a null check.
     */
    public void removeField(JTransformDataField dataField) throws DSException {
        removeContentElement(dataField);
        ((TransformDataField) dataField).setRelationModel(null);

        ITransformToRelationRule[] rules = getTransformToRelation().getTransformRules();
        for (int i = 0; i < rules.length; i++) {

            if (rules[i] instanceof XmlTransformToRelationRule) {
                ((XmlTransformToRelationRule) rules[i]).removeRuleByTargetName(dataField.getName());
            } else {
                // A rule of any other kind trips this assertion when assertions are enabled and is
                // passed over when they are not.
                assert (false) : "now, there is only XmlTransformToRelationRule";
            }
        }
    }

    /**
     * A name with no matching field passes null on to removeField.
     */
    public void removeFieldByName(String name) throws DSException {
        JTransformDataField dataField = getTransformDataField(name);
        removeField(dataField);
    }

    /**
     * Copies the fields into a new array of the same length, casting each one. A stored field of
     * another type raises ClassCastException.
     */
    public TransformDataField[] getTransformDataFields() {
        JDataField[] dataFields = getDataFields();
        TransformDataField[] transformDataFields = new TransformDataField[dataFields.length];
        for (int i = 0; i < dataFields.length; i++) {
            transformDataFields[i] = (TransformDataField) dataFields[i];
        }
        return transformDataFields;
    }

    public TransformDataField getTransformDataField(String name) {
        return (TransformDataField) getDataField(name);
    }

    public ITransformToRelation getTransformToRelation() {
        return transformToRelation;
    }

    /**
     * The check runs before the assignment, so a transform that fails it leaves the previous value
     * in place.
     */
    public void setTransformToRelation(ITransformToRelation transformToRelation) {
        checkRelation(transformToRelation);
        this.transformToRelation = transformToRelation;
    }

    /**
     * The cast to XmlTransformToRelation runs whether or not assertions are enabled, so any other
     * transform fails here. With assertions on, each rule must have as many mapping rules as there
     * are fields, for example exactly 3 when there are 3 fields, and every target name must
     * resolve to a field.
     */
    private void checkRelation(ITransformToRelation transformToRelation) {
        TransformDataField[] transformDataFields = getTransformDataFields();

        // only XML transforms (type 1) are supported
        assert transformToRelation.getType() == 1;
        XmlTransformToRelationRule[] rules = ((XmlTransformToRelation) transformToRelation).getXmlTransformRules();

        for (int i = 0; i < rules.length; i++) {
            IXmlMappingRule[] mappingRules = rules[i].getXmlMappingRules();
            assert mappingRules.length == transformDataFields.length;
            for (int j = 0; j < mappingRules.length; j++) {
                String targetName = mappingRules[j].getXmlTransformTarget().getTransformDataFieldName();
                JDataField dataField = getDataField(targetName);
                assert dataField != null;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.schema.relational.RelationModel#toString()
     */
    public String toString() {
        // Starts with a line giving the name and alias, then adds one line per field, each
        // indented by two tabs.
        String output = "name: [" + getName() + "] / aliasName: [" + getAliasName() + "]\n";
        TransformDataField[] transformDataFields = getTransformDataFields();
        for (int i = 0; i < transformDataFields.length; i++) {
            output += "\t\t" + transformDataFields[i].toString() + "\n";
        }
        return output;
    }

    /**
     * Each call returns new Attribute objects built from the fields' current values, in the same
     * order as getDataFields.
     */
    public JAttribute[] getAttributes() {

        JDataField[] dataFields = getDataFields();
        JAttribute[] attributes = new JAttribute[dataFields.length];

        for (int i = 0; i < dataFields.length; i++) {
            attributes[i] = toAttribute((TransformDataField) dataFields[i]);
        }

        return attributes;
    }

    public JAttribute getAttribute(String name) {
        // Looks the field up by content name. An unknown name sends null to toAttribute, which
        // then throws NullPointerException on the first getter.
        return toAttribute((TransformDataField) getContentElement(name));
    }

    /**
     * Only the 2003 case passes getBaseType to Attribute. A field of any other type gets the
     * eight-argument Attribute, and its base type is dropped.
     */
    private JAttribute toAttribute(TransformDataField transformDataField) {
        // 2003 is the array type, which also carries a base type
        if (transformDataField.getDataType() == 2003) {
            return new Attribute(transformDataField.getName(),
                    transformDataField.getDataType(),
                    transformDataField.getPrecision(),
                    transformDataField.getScale(),
                    transformDataField.getLength(),
                    transformDataField.isNullable(),
                    transformDataField.isCurrency(),
                    transformDataField.isReadOnly(),
                    transformDataField.getBaseType());
        } else {
            return new Attribute(transformDataField.getName(),
                    transformDataField.getDataType(),
                    transformDataField.getPrecision(),
                    transformDataField.getScale(),
                    transformDataField.getLength(),
                    transformDataField.isNullable(),
                    transformDataField.isCurrency(),
                    transformDataField.isReadOnly());
        }
    }

}
