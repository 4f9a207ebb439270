/*
 * Declares the builder for operator objects, many of which are the operator parameters of
 * IExpressionFactory. Relational operators are built from information objects (select, sort,
 * extend, project, the joins) or, for the Cartesian product, from nothing. Calculate, condition,
 * logic and multi logic operators are chosen by a bare int type code, while not, in and not-in
 * take no argument and the unchecked operator is named by a string. Every method declares
 * ConditionException.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * This interface defines operator creation interfaces for creating various types of operators
 */
public interface IOperatorFactory {
    
    ISelect createSelectOp(ISelectInformation info)throws ConditionException;
    
    /**
     * Relation sorting, like plain sorting below, accepts either a single ISortInformation or an
     * ISortInformationCollector.
     */
    IRelationSort createRelationSortOp(ISortInformationCollector info)throws ConditionException;
    
    IRelationSort createRelationSortOp(ISortInformation info)throws ConditionException;
	
	IExtend createExtendOp(IExtendInformation info)throws ConditionException;
	
	IProject createProjectOp(IProjectInformation info)throws ConditionException;
	
	
	/**
	 * The four join builders share IJoinInformation and the IJoinOperator return type, so they
	 * differ only in which method is called.
	 */
	IJoinOperator createThetaJoinOp(IJoinInformation info)throws ConditionException;
	
	
	IJoinOperator createLeftOuterJoinOp( IJoinInformation info)throws ConditionException;
	
	
	IJoinOperator createRightOuterJoinOp( IJoinInformation info)throws ConditionException;
	
	
	IJoinOperator createFullOuterJoinOp( IJoinInformation info)throws ConditionException;
	
	
	/**
	 * The Cartesian operator is the only relational operator here built without an information
	 * object.
	 */
	ICartesian createCartesianOp()throws ConditionException;
    
    /**
     * The signature does not constrain the int type codes. Which values each method accepts, and
     * whether an unknown value raises ConditionException, is decided by the implementation.
     */
    ISingleCalculateOperator createSingleCalculateOp( int type) throws ConditionException;
    
    IBinaryCalculateOperator createBinaryCalculateOp( int type )throws ConditionException;
    
    ITripleCalculateOperator createTripleCalculateOp( int type )throws ConditionException;
    
    
    
    ISortOperator createSortOp( ISortInformation info )throws ConditionException;
    
    ISortOperator createSortOp( ISortInformationCollector collector )throws ConditionException;
    
    /**
     * TopN has a single builder, taking ITopNInformation; its result is the operator that
     * IExpressionFactory.createTopNExp requires.
     */
    ITopNOperator createTopNOp( ITopNInformation info )throws ConditionException;
    
    
    /**
     * Not, in and not-in take no argument. The IIn and INotIn results are the operators that the
     * createBinaryInExp overloads require.
     */
    ISingleLogicOperator createNotOp()throws ConditionException;
    
    ISingleConditionOperator createSingleConsitionOp( int type )throws ConditionException;
    
    IBinaryLogicOperator createBinaryLogicOp( int type )throws ConditionException;
    
    IMultiLogicOperator createMultiLogicOp( int type )throws ConditionException;
    
    IBinaryConditionOperator createBinaryConditionOp( int type )throws ConditionException;
    
    IIn createInOp()throws ConditionException;
    
    INotIn createNotInOp()throws ConditionException;
    
    ITripleConditionOperator createTripleConditionOp( int type )throws ConditionException;
    
    /**
     * A String, not an int code, selects this operator. Its type is the only operator type the
     * unchecked expression builders accept.
     */
    IUnCheckedOperator createUnCheckedOperator( String expressionType )throws ConditionException;
}
