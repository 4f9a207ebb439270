/*
 * Declares the builder through which callers assemble expression trees from the bottom up. Leaves
 * such as references, constants, formulas, variable lists and parameters are made from strings,
 * and each compound expression is made from an operator object plus operand expressions that were
 * already built. The calculate, condition, logic, sort, TopN, in and unchecked operator parameters
 * are types that IOperatorFactory returns, so a caller first obtains the operator there and then
 * passes it here with its operands. Every method declares ConditionException, so any step of a
 * build can fail and the caller must handle it.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * The interface defines expression building interfaces for creating tuple expressions, relation expression, 
 * sort expression, TopN expression
 */
public interface IExpressionFactory {
	
	/**
	 * Reference leaves are made from their text. The overload below adds a checkFirst flag; both
	 * the flag's effect and the default used by this one-argument form are set by the
	 * implementation. An IReference is also one of the two right-side types that createBinaryInExp
	 * accepts.
	 */
	IReference createReference( String referenceString )throws ConditionException;
	
	IReference createReference( String referenceString, boolean checkFirst )throws ConditionException;
	
	/**
	 * Constant leaves come from their text. The two-argument overload adds an isStringTyped flag;
	 * this one-argument form carries no such flag, so that choice rests with the implementation.
	 */
	IConstant createConstant( String constantString) throws ConditionException;;
	
	IConstant createConstant( String constantString, boolean isStringTyped) throws ConditionException;;
	
	/**
	 * getTrue and getFalse return IConstant leaves, while getBooleanTrue and getBooleanFalse
	 * further down return ISingleLogicExpression values. Pick the pair whose type the consuming
	 * builder's parameter expects.
	 */
	IConstant getTrue() throws ConditionException;;
	
	IConstant getFalse()throws ConditionException;;
	
	IFormula createFormula( String formulaString ) throws ConditionException;;
	
	/**
	 * The list arrives as one string named names rather than an array, so how that text is split
	 * into items is up to the implementation. The result is the right operand of the list forms of
	 * createBinaryInExp.
	 */
	IVariableList createVariableList( String names )throws ConditionException;;
	
	/**
	 * Parameters take the names text plus a positional flag, and the implementation fixes what
	 * that flag means.
	 */
	IParameter createParameter( String names, boolean positional) throws ConditionException;;
	
	/**
	 * Relation model expressions need the model's name, an alias, a JRelationalSchema and the
	 * JRelationModel object itself. The single and binary relation builders below take
	 * IRelationExpression operands plus an alias of their own.
	 */
	IRelationModelExpression createRelationModelExp( String relationModelName, String alias, JRelationalSchema schema, JRelationModel relationModel ) throws ConditionException;;
	
	/**
	 * The single relation form takes one operand named right, as the single calculate, condition
	 * and logic builders also do; the binary form takes left and right.
	 */
	ISingleRelationExpression createSingleRelationExp(String alias, ISingleRelationOperator operator, IRelationExpression right) throws ConditionException;;
	
	IBinaryRelationExpression createBinaryRelationExp(String alias,IBinaryRelationOperator operator, IRelationExpression left,IRelationExpression right) throws ConditionException;;
	
	/**
	 * Sort expressions come in three forms: the operator alone, or the operator applied to a tuple
	 * expression or to a set expression. The ISortOperator is built by
	 * IOperatorFactory.createSortOp from sort information or from a collector.
	 */
	ISortExpression createSortExp( ISortOperator operator ) throws ConditionException;;
	
	ISortExpression createSortExp( ITupleExpression tuple, ISortOperator operator ) throws ConditionException;;
	
	ISortExpression createSortExp( ISetExpression set, ISortOperator operator ) throws ConditionException;;
	
	/**
	 * TopN expressions mirror the three sort forms. Their ITopNOperator comes from
	 * IOperatorFactory.createTopNOp with an ITopNInformation.
	 */
	ITopNExpression createTopNExp( ITopNOperator operator ) throws ConditionException;;
	
	ITopNExpression createTopNExp( ITupleExpression tuple, ITopNOperator operator ) throws ConditionException;;
	
	ITopNExpression createTopNExp( ISetExpression set, ITopNOperator operator ) throws ConditionException;;
	
	/**
	 * Each operand is typed either IVariableExpression or ICalculateExpression, and Java picks the
	 * overload from the declared argument types at compile time. Two cases make the call ambiguous
	 * and need a cast: a null literal, or a value whose declared type implements both interfaces.
	 */
	ISingleCalculateExpression createSingleCalculateExp( ISingleCalculateOperator operator ,IVariableExpression right  ) throws ConditionException;;
	
	ISingleCalculateExpression createSingleCalculateExp( ISingleCalculateOperator operator ,ICalculateExpression right  ) throws ConditionException;;
	
	/**
	 * The four binary overloads cover every variable/calculate pairing of left and right, so an
	 * operand never has to be wrapped to fit.
	 */
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator ,IVariableExpression left,  IVariableExpression right  ) throws ConditionException;;
	
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator ,IVariableExpression left,  ICalculateExpression right  ) throws ConditionException;;
	
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator ,ICalculateExpression left, IVariableExpression right  ) throws ConditionException;;
	
	IBinaryCalculateExpression createBinaryCalculateExp( IBinaryCalculateOperator operator ,ICalculateExpression left, ICalculateExpression right  ) throws ConditionException;;
	
	/**
	 * Eight triple overloads cover all combinations of variable and calculate operands across
	 * left, middle and right. The triple condition builders below repeat the same eight
	 * combinations, declared in a different order.
	 */
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,IVariableExpression left,  IVariableExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,IVariableExpression left,  IVariableExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,IVariableExpression left,  ICalculateExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,IVariableExpression left,  ICalculateExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,ICalculateExpression left,  IVariableExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,ICalculateExpression left,  IVariableExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,ICalculateExpression left,  ICalculateExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleCalculateExpression createTripleCalculateExp( ITripleCalculateOperator operator,ICalculateExpression left,  ICalculateExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	/**
	 * Condition builders use the same variable/calculate operand scheme as the calculate builders,
	 * but take condition operators and return condition expressions.
	 */
	ISingleConditionExpression createSingleConditionExp( ISingleConditionOperator operator ,IVariableExpression right  ) throws ConditionException;;	

	ISingleConditionExpression createSingleConditionExp( ISingleConditionOperator operator ,ICalculateExpression right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator ,IVariableExpression left,  IVariableExpression right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator ,IVariableExpression left,  ICalculateExpression right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator ,ICalculateExpression left, IVariableExpression right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryConditionExp( IBinaryConditionOperator operator ,ICalculateExpression left, ICalculateExpression right  ) throws ConditionException;;
	
	/**
	 * Membership tests are split by operator type and by right-side type. The operator is IIn or
	 * INotIn, the right side is an IReference or an IVariableList, and the left side is a variable
	 * or calculate expression, giving eight overloads. All of them return
	 * IBinaryConditionExpression, and their operators come from IOperatorFactory.createInOp and
	 * createNotInOp, which take no type code.
	 */
	IBinaryConditionExpression createBinaryInExp(IIn operator ,IVariableExpression left,  IReference right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(IIn operator ,ICalculateExpression left,  IReference right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(INotIn operator ,IVariableExpression left,  IReference right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(INotIn operator ,ICalculateExpression left,  IReference right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(IIn operator ,IVariableExpression left,  IVariableList right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(IIn operator ,ICalculateExpression left,  IVariableList right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(INotIn operator ,IVariableExpression left,  IVariableList right  ) throws ConditionException;;
	
	IBinaryConditionExpression createBinaryInExp(INotIn operator ,ICalculateExpression left,  IVariableList right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,ICalculateExpression left,  IVariableExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,IVariableExpression left,  ICalculateExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,IVariableExpression left,  IVariableExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,ICalculateExpression left,  ICalculateExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,IVariableExpression left,  ICalculateExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,ICalculateExpression left,  IVariableExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,IVariableExpression left,  IVariableExpression middle, IVariableExpression right  ) throws ConditionException;;
	
	ITripleConditionExpression createTripleConditionExp( ITripleConditionOperator operator,ICalculateExpression left,  ICalculateExpression middle, ICalculateExpression right  ) throws ConditionException;;
	
	ISingleLogicExpression createSingleLogicExp( ISingleLogicOperator operator ,IVariableExpression right  ) throws ConditionException;;	

	/**
	 * Unlike the other logic builders, this overload is declared to return the wider IExpression
	 * rather than ISingleLogicExpression. A caller that needs the narrower type must check or cast
	 * the result.
	 */
	IExpression createSingleLogicExp( ISingleLogicOperator operator ,IBooleanExpression right  ) throws ConditionException;;
	
	ISingleLogicExpression getBooleanTrue() throws ConditionException;;
	
	ISingleLogicExpression getBooleanFalse() throws ConditionException;;
	
	/**
	 * Binary logic accepts each side as a variable or a boolean expression, and the four overloads
	 * cover all pairings of IVariableExpression and IBooleanExpression.
	 */
	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator ,IVariableExpression left,  IVariableExpression right  ) throws ConditionException;;
	
	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator ,IBooleanExpression left,  IVariableExpression right  ) throws ConditionException;;

	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator, IVariableExpression left,  IBooleanExpression right  ) throws ConditionException;;
	
	IBinaryLogicExpression createBinaryLogicExp( IBinaryLogicOperator operator ,IBooleanExpression left, IBooleanExpression right  ) throws ConditionException;;	
	
	/**
	 * Operands arrive as an IExpression array, so the signature places no bound on their number or
	 * their specific type. How an empty or null array is treated is left to the implementation.
	 */
	IMultiLogicExpression createMultiLogicExp( IMultiLogicOperator operator ,IExpression[] operand  ) throws ConditionException;;
	
	/**
	 * The unchecked builders form a parallel family: every operand is an IUnCheckedExpression, and
	 * all four arities share one IUnCheckedOperator type, which
	 * IOperatorFactory.createUnCheckedOperator builds from an expression type string.
	 */
	IUnCheckedMultiExpression createUnCheckedMultiExpression(IUnCheckedOperator operator ,IUnCheckedExpression[] operand ) throws ConditionException;;
	
	IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IUnCheckedOperator operator ,IUnCheckedExpression left, IUnCheckedExpression right ) throws ConditionException;;

	IUnCheckedSingleExpression createUnCheckedSingleExpression (IUnCheckedOperator operator ,IUnCheckedExpression operand  ) throws ConditionException;;

	IUnCheckedTripleExpression createUnCheckedTripleExpression(IUnCheckedOperator operator , IUnCheckedExpression left, IUnCheckedExpression middle, IUnCheckedExpression right) throws ConditionException;;
	
	/**
	 * Unchecked variables are made from a name, with an optional checkFirst flag as in
	 * createReference. The constant variant below takes the value text instead.
	 */
	IUnCheckedVariableExpression createUnCheckedVariableExpression( String name ) throws ConditionException;;
	
	IUnCheckedVariableExpression createUnCheckedVariableExpression( String name, boolean checkFirst ) throws ConditionException;;

	IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String value) throws ConditionException;;
}
