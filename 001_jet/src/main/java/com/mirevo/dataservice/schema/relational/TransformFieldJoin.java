/*
 * Describes one join condition between two transform data fields: a left and a right field, a
 * comparison operator string, an alias, a self-join flag and a numeric join type. The full
 * constructor records all of these, and the short constructor supplies an empty comment, type 0
 * (inner) and no self join. Each join predicate tests joinType against one exact code, so at most
 * one of them is true, and a code outside the listed ones makes all of them false. The relation
 * models on each side are not stored; they come from each field's own record model.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class TransformFieldJoin extends ASchemaObject implements JFieldJoin {

    /**
     * Logger named after the runtime class; dump writes only through it.
     */
    private DSLog logger = DSLog.getDSLog(this.getClass().getName());

    private JTransformDataField firstDataField;
    private JTransformDataField secondDataField;
    private boolean self = false;
    private String operator;
    private String aliasName = "";
    // join type codes: 0 inner, 1 right outer, 2 full outer, 4 left outer, 8 union
    private int joinType = -1;

    /**
     * lDataField becomes the first (left) field and rDataField the second (right). Neither is
     * checked for null, yet getFirstRelationModel, getSecondRelationModel and dump all dereference
     * them.
     */
    public TransformFieldJoin(String name, String aliasName, String comment, String operator,
                              JTransformDataField lDataField,
                              JTransformDataField rDataField,
                              int joinType,
                              boolean isSelf) throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMFIELDJOIN);
        setComment(comment);
        this.operator = operator;
        this.firstDataField = lDataField;
        this.secondDataField = rDataField;
        this.name = name;
        this.aliasName = aliasName;
        this.joinType = joinType;
        this.self = isSelf;
    }

    public TransformFieldJoin(String name, String aliasName, String operator,
                              JTransformDataField lDataField, JTransformDataField rDataField) throws DSException {
        // Delegates with an empty comment, joinType 0 so that isInnerJoin is true, and isSelf
        // false.
        this(name, aliasName, "", operator, lDataField, rDataField, 0, false);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#getOperator()
     */
    public String getOperator() {
        return operator;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#getFirstDataField()
     */
    public JDataField getFirstDataField() {
        return firstDataField;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#getSecondDataField()
     */
    public JDataField getSecondDataField() {
        return secondDataField;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isInnerJoin()
     */
    public boolean isInnerJoin() {
        return joinType == 0;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isLeftOuter()
     */
    public boolean isLeftOuter() {
        // Left outer uses code 4 and right outer code 1. A code such as 3 matches none of the
        // predicates, so all of them return false.
        return joinType == 4;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isRightOuter()
     */
    public boolean isRightOuter() {
        return joinType == 1;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isFullOuter()
     */
    public boolean isFullOuter() {
        return joinType == 2;
    }

    public void setSelf(boolean isSelf) {
        this.self = isSelf;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isSelf()
     */
    public boolean isSelf() {
        return self;
    }

    /**
     * Asks the left field for its record model on each call, so the result follows whichever model
     * that field currently belongs to.
     */
    public JRelationModel getFirstRelationModel() {
        return firstDataField.getRecordModel();
    }

    public JRelationModel getSecondRelationModel() {
        return secondDataField.getRecordModel();
    }

    /**
     * Emits nothing unless debug logging is enabled. When it is, the method logs the join flags,
     * names and operator, and calls dump on each field between the left and right labels.
     */
    public void dump() {
        if (logger.isDebugEnabled()) {
            logger.debug("Transform Join Begine:");
            logger.debug("Left Outer join: " + isLeftOuter());
            logger.debug("right Outer join: " + isRightOuter());
            logger.debug("Inner join: " + isInnerJoin());
            logger.debug("Union join: " + isUnionJoin());
            logger.debug("name: " + getName());
            logger.debug("aliasName: " + getAliasName());
            logger.debug("leftField: ");
            firstDataField.dump();
            logger.debug("operator: " + getOperator());
            logger.debug("rightField: ");
            secondDataField.dump();
            logger.debug("Transform End.");
        }
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#getJoinType()
     */
    public int getJoinType() {
        return joinType;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldJoin#isUnionJoin()
     */
    public boolean isUnionJoin() {
        // Union uses code 8, so a union join reports false from the inner and every outer
        // predicate.
        return joinType == 8;
    }
}
