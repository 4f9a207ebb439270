/*
 * Wraps a project operator's information into a ProjectRelationData created once in the
 * constructor and registered there for cancellation; execute performs no work and returns that
 * same object each time, so every caller shares one result instance.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.project.ProjectRelationData;

import jet.dataengine.api.DSException;

public final class ProjectOpExecutor extends ASingleRelationOpExecutor {

    private ProjectRelationData projectData;

    public ProjectOpExecutor(IProject operator, String endDataName,
                             IRelationData input, JRelationMetaData endMetaData, IExpressionExecutorEnv env) throws DSException {

        super(operator, endDataName, input, endMetaData, env);

        // Only null is rejected; the cast below relies on the information being an
        // IProjectInformation.
        if (super.operator.getOperatorInformation() == null) {
            throw new IllegalArgumentException("project operator info was null");
        }

        this.projectData = new ProjectRelationData(endDataName,
                (IProjectInformation) super.operator.getOperatorInformation(),
                input, endMetaData,
                env);
        // Registered at construction, so cancel can be forwarded before execute is ever called.
        this.registCancelListener(projectData);
    }

    public IRelationData execute() throws DSException {
        return this.projectData;

    }
}
