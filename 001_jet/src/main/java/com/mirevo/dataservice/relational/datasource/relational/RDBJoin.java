/*
 * Describes a join between two fields of relation models: the operator, the join type code, the
 * self and SQL-92 flags and an optional join expression. The predicates decode joinType: 0 is
 * inner, 4 left outer, 1 right outer, 2 full outer and 8 union. getQualifyName builds a text form
 * from the model and field alias names, dump logs the join at debug level, and addToContainer both
 * records the container and registers the join in it.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;

public class RDBJoin implements JRDBJoin {
	private DSLog logger = DSLog.getDSLog(getClass().getName());
	private String operator;
	private RdbDataField firstField;
	private RdbDataField secondField;
	private String comment = "";
	private String name = "";
	private String aliasName2 = "";
	private int ancestorHierarchyCount;
	private JDataServiceObjectContainer container;
	/**
	 * Decoded by isInnerJoin, isLeftOuter, isRightOuter, isFullOuter and isUnionJoin; -1 matches
	 * none of them.
	 */
	private int joinType = -1;
	private boolean self = false;
	private boolean sql92 = false;
	private IExpression joinExp = null;

	public RDBJoin(String name, String aliasName, String comment,
			String operator, RdbDataField leftField, RdbDataField rightField,
			int joinType, boolean self, boolean isSQL92, IExpression joinExp) {
		this.operator = operator;
		this.firstField = leftField;
		this.secondField = rightField;
		this.comment = comment;
		this.name = name;
		this.aliasName2 = aliasName;
		this.joinType = joinType;
		this.self = self;
		this.sql92 = isSQL92;
		this.joinExp = joinExp;
	}

	public RDBJoin(String name, String aliasName, String operator,
			RdbDataField leftField, RdbDataField rightField, boolean isSQL92,
			IExpression joinExp) {
		// The short form has an empty comment, join type 0 (inner) and self false.
		this(name, aliasName, "", operator, leftField, rightField, 0, false,
				isSQL92, joinExp);
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	public JDataField getFirstDataField() {
		return firstField;
	}

	public JDataField getSecondDataField() {
		return secondField;
	}

	public boolean isInnerJoin() {
		return joinType == 0;
	}

	public boolean isLeftOuter() {
		return joinType == 4;
	}

	public boolean isRightOuter() {
		return joinType == 1;
	}

	public boolean isFullOuter() {
		return joinType == 2;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public boolean isSelf() {
		return self;
	}

	public JRelationModel getFirstRelationModel() {
		// The first model comes through getRecordModel and the second through getRelationModel on
		// its field.
		return firstField.getRecordModel();
	}

	public JRelationModel getSecondRelationModel() {
		return secondField.getRelationModel();
	}

	public DataSchemaObjectType getSchemaObjectType() {
		return null;
	}

	public AObjectType getTypedObjectType() {
		return null;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public String getQualifyName() {
		// The operator is appended without spaces: models A and B, fields id and ref, and operator
		// "=" give "A.id=B.ref".
		StringBuffer sb = new StringBuffer();
		sb.append(getFirstRelationModel().getAliasName()).append(".");
		sb.append(firstField.getAliasName()).append(operator);
		sb.append(getSecondRelationModel().getAliasName()).append(".");
		sb.append(secondField.getAliasName());
		return sb.toString();
	}

	public void addToContainer(JDataServiceObjectContainer container) throws DSException {
		this.container = container;
		// The container is stored before addContentElement, so getContainer returns it even if the
		// add throws.
		this.container.addContentElement(this);
	}

	public JDataServiceObjectContainer getContainer() {
		return container;
	}

	public void setAncestorHierarchyCount(int count) {
		// Stores one more than the given value: passing 2 makes getAncestorHierarchyCount return
		// 3.
		ancestorHierarchyCount = count + 1;
	}

	public int getAncestorHierarchyCount() {
		return ancestorHierarchyCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NamedObjectId getId() {
		return null;
	}

	public void dump() {
		// The whole dump, including the fields' own dumps, runs only when debug logging is on.
		if (logger.isDebugEnabled()) {
			logger.debug("RDBJoin Begine:");
			logger.debug("Left Outer join: " + isLeftOuter());
			logger.debug("right Outer join: " + isRightOuter());
			logger.debug("Inner join: " + isInnerJoin());
			logger.debug("Union join: " + isUnionJoin());
			logger.debug("name: " + getName());
			logger.debug("aliasName: " + getAliasName());
			logger.debug("leftField: ");
			firstField.dump();
			logger.debug("operator: " + getOperator());
			logger.debug("rightField: ");
			secondField.dump();
			logger.debug("RDBJoin End.");
		}
	}

	public void setAliasName(String aliasName) {
		this.aliasName2 = aliasName;
	}

	public String getAliasName() {
		return aliasName2;
	}

	public int getJoinType() {
		return joinType;
	}

	public boolean isSQL92() {
		return sql92;
	}

	public void setSQL92(boolean sql92) {
		this.sql92 = sql92;
	}

	public boolean isUnionJoin() {
		return joinType == 8;
	}

	public IExpression getJoinExp() {
		return joinExp;
	}
}
