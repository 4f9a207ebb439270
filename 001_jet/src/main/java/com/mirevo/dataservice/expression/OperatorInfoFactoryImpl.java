/*
 * Turns each IOperatorInforFactory request into a new object of one concrete information class,
 * handing the arguments straight to its constructor. The factory has no fields, so one instance
 * serves any number of callers. Sort, top N, select, project and extend each map to their own
 * class, while all four join methods build a LocalJoinInformation from the same condition and type
 * int.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.SelectInformationImpl;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.set.TopNInformationImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Creates the operator informations; loaded by name by ExpressionFactoryCreator. The four
 * join kinds share one information: the join operator made from it tells them apart.
 */
public final class OperatorInfoFactoryImpl implements IOperatorInforFactory {

    /**
     * Each call returns a new collector, so sort keys added to one never show up in another.
     */
    public ISortInformationCollector createSortInfoCollector() throws ConditionException {
        return new SortInformationCollectorImpl();
    }

    /**
     * Passes nothing to SortInformationImpl; the next overload supplies reference, sort type and
     * case flag at construction instead.
     */
    public ISortInformation createSortInfo() throws ConditionException {
        return new SortInformationImpl();
    }

    public ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) throws ConditionException {
        return new SortInformationImpl(reference, sortType, ignoreCase);
    }

    /**
     * The limit comes as a double together with its topNType code; both reach TopNInformationImpl
     * unchanged, and how the number is read depends on that class.
     */
    public ITopNInformation createTopNInfo(int topNType, double value) throws ConditionException {
        return new TopNInformationImpl(topNType, value);
    }

    /**
     * The condition is not checked here; null or not, it reaches SelectInformationImpl unchanged.
     */
    public ISelectInformation createSelectInfo(ITupleExpression condition) throws ConditionException {
        return new SelectInformationImpl(condition);
    }

    /**
     * The columns array is passed by reference, not copied in this method.
     */
    public IProjectInformation createProjectInfo(String[][] columns) throws ConditionException {
        return new ProjectInformationImpl(columns);
    }

    /**
     * Names and their attribute metadata arrive as two separate arrays; no check that their
     * lengths agree happens here.
     */
    public IExtendInformation createExtendInfo(String[] extendNames, JAttribute[] extendMetas) throws ConditionException {
        return new ExtendInformationImpl(extendNames, extendMetas);
    }

    /**
     * Theta, left outer, right outer and full outer calls with equal arguments build identical
     * LocalJoinInformation objects, so only the type value distinguishes them in the result.
     */
    public IJoinInformation createThetaJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException {
        return new LocalJoinInformation(joinCondition, type);
    }

    public IJoinInformation createLeftOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException {
        return new LocalJoinInformation(joinCondition, type);
    }

    public IJoinInformation createRightOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException {
        return new LocalJoinInformation(joinCondition, type);
    }

    public IJoinInformation createFullOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException {
        return new LocalJoinInformation(joinCondition, type);
    }
}
