/*
 * The project operator. It accepts only a project information, such as ProjectInformationImpl,
 * passes it up unchanged and reports its own type code.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IProject;

import jet.dataengine.api.expression.ConditionException;

/**
 * The project operator: keeps and renames the columns of its information.
 */
public final class ProjectImpl extends ASingleRelationOperator implements IProject {

	public ProjectImpl(IProjectInformation info) throws ConditionException {
		super(info);
	}

	public int operatorType() {
		return 0x18000004;
	}
}
