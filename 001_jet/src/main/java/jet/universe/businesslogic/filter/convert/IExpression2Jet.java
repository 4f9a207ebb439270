/*
 * Converts a data-engine expression tree (IExpression) into the editable universe filter tree
 * (UFilterExpression) by recursive descent. The public convert reads each node's type code and
 * hands it to a converter for its kind: set, calculate, tuple, variable, or one of the unchecked
 * forms. Each converter creates a new U-node, marks it editable and copies the operator and
 * attributes. It then calls back into convert for every child and attaches the result through the
 * setter overload that matches the child's runtime kind. The class holds no fields, so nothing is
 * shared between calls and one instance can be reused. Kinds that are not recognised give null
 * rather than an exception.
 */
package jet.universe.businesslogic.filter.convert;

import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USetExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UBooleanExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Holds no state, so each call builds a new tree. A ConditionException raised while reading the
 * source tree reaches the caller. The one place that catches it is the variable-list loop, which
 * rethrows it.
 */
public class IExpression2Jet
{
	/**
	 * The only public method and the hub of the recursion: every private converter sends its
	 * children back through here, so each child is routed by its own type code and not by its
	 * parent's kind. Null input returns null, and so does a type code that matches none of the
	 * tests. The tests run in order, so a code that isSetExp accepts never reaches the calculate
	 * or tuple branches.
	 */
	public UFilterExpression convert( IExpression exp ) throws ConditionException
	{
		if (exp == null )
			return null;
		
		UFilterExpression fe = null;
		// The type is read once and reused by every branch test below, so the whole dispatch is
		// decided by this single code.
		int type = exp.expressionType( );
		if (ExpressionToolKit.isSetExp( type ) )
		{
			// The static type after the cast picks the ISetExpression overload of convert, not
			// this method, so the call does not loop back here.
			fe = convert( (ISetExpression)exp );
		}
		else if ( ExpressionToolKit.isCalculateExp( type ) )
		{
			fe = convertCalculate( (ICalculateExpression)exp );
		}
		else if ( ExpressionToolKit.isTupleExp( type ) )
		{
			fe = convertTuple( (ITupleExpression)exp );
		}
		else if ( ExpressionToolKit.isVariableExp( type ) )
		{
			// The variable family is shared by two unrelated interfaces, so the object's class
			// decides which converter runs. An object implementing neither leaves fe null, and
			// null is returned.
			if (exp instanceof IVariableExpression )
				fe = convertVariable( (IVariableExpression)exp );
			else if ( exp instanceof IUnCheckedVariableExpression)
				fe = convertUnCheckedVariable( (IUnCheckedVariableExpression)exp );
		}
		// type codes of the unchecked binary, single, triple and multi expressions
		else if ( type == 4456448 )
		{
			// These casts assume the object behind each exact code implements the matching
			// unchecked interface; one that does not raises ClassCastException here.
			fe = convertBinary( (IUnCheckedBinaryExpression)exp );			
		}
		else if ( type == 4325376 )
		{
			fe = convertSingle((IUnCheckedSingleExpression) exp );
		}
		else if ( type == 4718592 )
		{
			fe = convertTriple( (IUnCheckedTripleExpression)exp );
		}
		else if ( type == 6291456 )
		{
			fe = convertMulti( (IUnCheckedMultiExpression)exp );
		}
		else 
		{
			return null;
		}
		// Parenthesizing only happens when a node was built. Children get their own flag in their
		// own pass through this method, so brackets are kept at every level of the tree.
		if ( fe != null )
			fe.parenthesize( exp.isParenthesized( ) );
		return fe;
	}

	/**
	 * Converts an unchecked expression with any number of operands. The operator is stored as its
	 * text through getOperationString, whereas the checked converters store the integer
	 * operatorType.
	 */
	private UUnCheckedMultiExpression convertMulti( IUnCheckedMultiExpression exp  ) throws ConditionException
	{
		UUnCheckedMultiExpression multiExp = new UUnCheckedMultiExpression( );
		multiExp.setEditable( );
		multiExp.setOp( exp.getOperator( ).getOperationString( ) );
		IUnCheckedExpression[] expArr = exp.getExpressions();
		// Operands are converted and added in array order, so their order in the source is kept.
		// An empty array gives a node with an operator and no children.
		for ( int i = 0; i < expArr.length; i++ )
		{
			multiExp.add( convert( expArr[i] ) );
		}
		return multiExp;
	}
	
	
	/**
	 * Converts an unchecked three-operand expression. The three children are converted before any
	 * is attached, so an exception from a later child leaves nothing half-attached to a returned
	 * node.
	 */
	private UUnCheckedTripleExpression convertTriple( IUnCheckedTripleExpression exp  ) throws ConditionException
	{
		UUnCheckedTripleExpression tripleExp = new UUnCheckedTripleExpression( );
		tripleExp.setEditable( );
		tripleExp.setOp( exp.getOperator( ).getOperationString( ) );
		// The operands are read through the concrete implementation class. An input that
		// implements only the interface fails this cast with ClassCastException.
		UnCheckedTripleExpressionImpl tripleExpImpl = (UnCheckedTripleExpressionImpl)exp;
		
		UFilterExpression ufe1 = convert( tripleExpImpl.getExpression1( ) );
		UFilterExpression ufe2 = convert( tripleExpImpl.getExpression2( ) );
		UFilterExpression ufe3 = convert( tripleExpImpl.getExpression3( ) );
		// The setter overload is chosen by the converted child's runtime class among the five
		// unchecked node kinds. A child of any other kind, or null, leaves slot 1 unset without an
		// error. Slots 2 and 3 below follow the same rule independently of each other.
		if ( ufe1 instanceof UUnCheckedBinaryExpression )
			tripleExp.setExpression1( (UUnCheckedBinaryExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedMultiExpression )
			tripleExp.setExpression1( (UUnCheckedMultiExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedSingleExpression )
			tripleExp.setExpression1( (UUnCheckedSingleExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedTripleExpression )
			tripleExp.setExpression1( (UUnCheckedTripleExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedVariableExpression )
			tripleExp.setExpression1( (UUnCheckedVariableExpression)ufe1 );
		
		if ( ufe2 instanceof UUnCheckedBinaryExpression )
			tripleExp.setExpression2( (UUnCheckedBinaryExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedMultiExpression )
			tripleExp.setExpression2( (UUnCheckedMultiExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedSingleExpression )
			tripleExp.setExpression2( (UUnCheckedSingleExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedTripleExpression )
			tripleExp.setExpression2( (UUnCheckedTripleExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedVariableExpression )
			tripleExp.setExpression2( (UUnCheckedVariableExpression)ufe2 );
		
		if ( ufe3 instanceof UUnCheckedBinaryExpression )
			tripleExp.setExpression3( (UUnCheckedBinaryExpression)ufe3 );
		else if ( ufe3 instanceof UUnCheckedMultiExpression )
			tripleExp.setExpression3( (UUnCheckedMultiExpression)ufe3 );
		else if ( ufe3 instanceof UUnCheckedSingleExpression )
			tripleExp.setExpression3( (UUnCheckedSingleExpression)ufe3 );
		else if ( ufe3 instanceof UUnCheckedTripleExpression )
			tripleExp.setExpression3( (UUnCheckedTripleExpression)ufe3 );
		else if ( ufe3 instanceof UUnCheckedVariableExpression )
			tripleExp.setExpression3( (UUnCheckedVariableExpression)ufe3 );
		
		return tripleExp;
	}
	
	
	/**
	 * Converts an unchecked one-operand expression. It uses the same steps as the triple form but
	 * has a single child slot.
	 */
	private UUnCheckedSingleExpression convertSingle(IUnCheckedSingleExpression exp)throws ConditionException
	{
		UUnCheckedSingleExpression singExp = new UUnCheckedSingleExpression( );
		singExp.setEditable( );
		singExp.setOp( exp.getOperator( ).getOperationString( ) );
		// The single operand is read through the implementation class. Another implementation of
		// the interface raises ClassCastException here.
		UnCheckedSingleExpressionImpl singExpImpl = (UnCheckedSingleExpressionImpl)exp;
		UFilterExpression ufe = convert( singExpImpl.getExpression( ) );
		// Only the five unchecked kinds are attached. Any other result leaves the operand unset
		// while the operator is still kept.
		if ( ufe instanceof UUnCheckedBinaryExpression )
			singExp.setExpression( (UUnCheckedBinaryExpression)ufe );
		else if ( ufe instanceof UUnCheckedMultiExpression )
			singExp.setExpression( (UUnCheckedMultiExpression)ufe );
		else if ( ufe instanceof UUnCheckedSingleExpression )
			singExp.setExpression( (UUnCheckedSingleExpression)ufe );
		else if ( ufe instanceof UUnCheckedTripleExpression )
			singExp.setExpression( (UUnCheckedTripleExpression)ufe );
		else if ( ufe instanceof UUnCheckedVariableExpression )
			singExp.setExpression( (UUnCheckedVariableExpression)ufe );
		return singExp;
	}
	
	/**
	 * A leaf converter: it calls nothing recursively and throws nothing. It copies the raw value
	 * and the constant flag as they are.
	 */
	private UUnCheckedVariableExpression convertUnCheckedVariable( IUnCheckedVariableExpression exp )
	{
		UUnCheckedVariableExpression exp_v = new UUnCheckedVariableExpression( );
		exp_v.setEditable( );
		exp_v.setValue( exp.getValue( ) );
		exp_v.setIsConstantValue( exp.isConstantValue( ) );
		return exp_v;
	}
	
	/**
	 * Converts an unchecked two-operand expression. It converts both children first and then
	 * attaches each one by its runtime class, as the triple form does.
	 */
	private UUnCheckedBinaryExpression convertBinary( IUnCheckedBinaryExpression exp ) throws ConditionException
	{
		UUnCheckedBinaryExpression binaryExp = new UUnCheckedBinaryExpression( );
		binaryExp.setEditable( );
		binaryExp.setOp( exp.getOperator( ).getOperationString( ) );
		// The operands are only reachable through the implementation class, so another
		// implementation of the interface fails this cast.
		UnCheckedBinaryExpressionImpl binaryExpImpl = (UnCheckedBinaryExpressionImpl)exp;
		UFilterExpression ufe1 = convert( binaryExpImpl.getExpression1( ) );
		UFilterExpression ufe2 = convert( binaryExpImpl.getExpression2( ) );
		
		// Slot 1 and slot 2 are resolved independently. An unrecognised left operand does not stop
		// the right one from being attached.
		if ( ufe1 instanceof UUnCheckedBinaryExpression )
			binaryExp.setExpression1( (UUnCheckedBinaryExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedMultiExpression )
			binaryExp.setExpression1( (UUnCheckedMultiExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedSingleExpression )
			binaryExp.setExpression1( (UUnCheckedSingleExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedTripleExpression )
			binaryExp.setExpression1( (UUnCheckedTripleExpression)ufe1 );
		else if ( ufe1 instanceof UUnCheckedVariableExpression )
			binaryExp.setExpression1( (UUnCheckedVariableExpression)ufe1 );
		
		if ( ufe2 instanceof UUnCheckedBinaryExpression )
			binaryExp.setExpression2( (UUnCheckedBinaryExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedMultiExpression )
			binaryExp.setExpression2( (UUnCheckedMultiExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedSingleExpression )
			binaryExp.setExpression2( (UUnCheckedSingleExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedTripleExpression )
			binaryExp.setExpression2( (UUnCheckedTripleExpression)ufe2 );
		else if ( ufe2 instanceof UUnCheckedVariableExpression )
			binaryExp.setExpression2( (UUnCheckedVariableExpression)ufe2 );
		return binaryExp;
	}
	
	/**
	 * Converts set expressions, handling only sort and top-N. Any other set kind returns null
	 * before the inner expression is read. After the head node is built, the wrapped expression is
	 * converted and attached.
	 */
	private USetExpression convert( ISetExpression sexp ) throws ConditionException
	{
		USetExpression set_exp = null;
		USortInfo sortInfo = null;
		int expType = sexp.expressionType( );
		if ( ExpressionToolKit.isSortExp( expType ) )
		{
			set_exp = new USortExpression( );
			set_exp.setEditable( );
			USortExpression sort_exp = (USortExpression)set_exp;
			ISortOperator op = (ISortOperator) sexp.getOperator( );
			IOperatorInformation opInfo = op.getOperatorInformation( );
			// The sort operator carries either a collector holding several sort keys or a single
			// key. Both paths build one USortInfo per key, each with a sort type, a reference and
			// an ignore-case flag.
			if ( OperatorInfoToolkit.isSortInformationCollector( opInfo.informationType( ) ) )
			{
				ISortInformationCollector sortInfos = (ISortInformationCollector)opInfo;
				int size = sortInfos.size( );
				// Keys are appended in index order, so the sort priority is kept. For example, a
				// collector of size 2 produces two addSortInfo calls, key 0 first.
				for ( int i = 0; i < size; i++ )
				{
					ISortInformation sortInfo_1 = sortInfos.getSortInformation( i );
					sortInfo = new USortInfo( );
					sortInfo.setEditable( );
					sortInfo.setSortType( sortInfo_1.getSortType( ) );
					UFilterExpression ref = convert( sortInfo_1.getReference( ) );
					// The key's reference is attached only when its converted node reports the
					// reference type. Otherwise the USortInfo is still added, without a reference.
					if ( ExpressionToolKit.isReference( ref.getType( ) ) )
						sortInfo.setReference( (UReferenceExpression)ref );
					sortInfo.setIgnoreCase( sortInfo_1.isIgnoreCase( ) );
					sort_exp.addSortInfo( sortInfo );
				}
		}
			else if ( OperatorInfoToolkit.isSortInformation( opInfo.informationType( ) ) )
			{
				// This is the single-key form of the same copy. It appends exactly one USortInfo.
				ISortInformation toolKit = (ISortInformation)opInfo;
				sortInfo = new USortInfo( );
				sortInfo.setEditable( );
				sortInfo.setSortType( toolKit.getSortType( ) );
				UFilterExpression ref = convert( toolKit.getReference( ) );
				if ( ExpressionToolKit.isReference( ref.getType( ) ) )
					sortInfo.setReference( (UReferenceExpression)ref );
				sortInfo.setIgnoreCase( toolKit.isIgnoreCase( ) );
				sort_exp.addSortInfo( sortInfo );
			}
		}
		else if ( ExpressionToolKit.isTopNExp( expType ) )
		{
			set_exp = new UTopNSortExpression( );
			set_exp.setEditable( );
			UTopNSortExpression topN_exp = (UTopNSortExpression)set_exp;
			ITopNOperator op = (ITopNOperator) sexp.getOperator( );
			IOperatorInformation opInfo = op.getOperatorInformation( );
			// If the operator info is not top-N information, the node is returned without its
			// top-N type or count.
			if ( OperatorInfoToolkit.isTopNInformation( opInfo.informationType( ) ) )
			{
				ITopNInformation topInfo = (ITopNInformation)opInfo;
				topN_exp.setTopNInfo( topInfo.getTopNType( ) );
				// The count N from the source information is stored as the node's value.
				topN_exp.setValue(topInfo.getN( ) );
			}
		}
		else
		{
			return null;
		}
		
		// Only a set or tuple result is attached as the wrapped expression. Any other converted
		// kind is dropped, and the set node is returned without it.
		if ( sexp.getExpression( ) != null )
		{
			UFilterExpression ue = convert( sexp.getExpression( ) );
			if ( ue != null )
			{
				if ( ExpressionToolKit.isSetExp( ue.getType( ) ) )
					set_exp.setExpression( (USetExpression)ue );
				else if ( ExpressionToolKit.isTupleExp( ue.getType( ) ) )
					set_exp.setExpression( (UTupleExpression)ue );
			}
		}
		return set_exp;
	}
	
	/**
	 * Converts arithmetic expressions with one, two or three operands. Every operand is converted
	 * through convert and must come back as a calculate node or a variable node to be attached. A
	 * type matching no arity leaves calExp null, and null is returned.
	 */
	private UCalculateExpression convertCalculate( ICalculateExpression cexp ) throws ConditionException
	{
		UCalculateExpression calExp = null;
		UFilterExpression ue = null;
		int expType = cexp.expressionType( );
		if ( ExpressionToolKit.isBinaryCalculateExp( expType ) )
		{
			calExp = new UBinaryCalculateExpression( );
			calExp.setEditable( );
			// The integer operator type is copied here, not the operator text used by the
			// unchecked forms.
			calExp.setOperator( cexp.getOperator( ).operatorType( ) );
			UBinaryCalculateExpression bexp = (UBinaryCalculateExpression)calExp;
			IBinaryCalculateExpression cexp_v = (IBinaryCalculateExpression)cexp;
			UFilterExpression uep1 = convert( cexp_v.getExpression1( ) );
			UFilterExpression uep2 = convert( cexp_v.getExpression2( ) );

			// The branch on operand 1 picks its setter overload. Operand 2 is only examined inside
			// that branch, so if operand 1 is neither kind, operand 2 is not attached either.
			if ( ExpressionToolKit.isCalculateExp( uep1.getType( ) ) )
			{
				bexp.setExpression1( (UCalculateExpression)uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
					bexp.setExpression2( (UCalculateExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
			else if ( ExpressionToolKit.isVariableExp( uep1.getType( )) )
			{
				bexp.setExpression1( (UVariableExpression )uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
					bexp.setExpression2( (UCalculateExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
		}
		else if ( ExpressionToolKit.isSingleCalculateExp( expType ) )
		{
			calExp = new USingleCalculateExpression( );
			calExp.setEditable( );
			USingleCalculateExpression sexp = (USingleCalculateExpression)calExp;
			ISingleCalculateExpression cexp_v = (ISingleCalculateExpression)cexp; 
			// The child is converted before the operator is copied. Both must be read from the
			// source before the operand kind is tested.
			ue = convert( cexp_v.getExpression( ) );
			sexp.setOperator( cexp_v.getOperator( ).operatorType( ) );
			if ( ExpressionToolKit.isCalculateExp( ue.getType( ) ) )
				sexp.setExpression( (UCalculateExpression)ue );
			else if ( ExpressionToolKit.isVariableExp( ue.getType( ) ) )
				sexp.setExpression( (UVariableExpression)ue );
		}
		else if ( ExpressionToolKit.isTripleCalculateExp( expType ) )
		{
			calExp = new UTripleCalculateExpression( );
			calExp.setEditable( );
			UTripleCalculateExpression texp = (UTripleCalculateExpression)calExp;
			ITripleCalculateExpression cexp_v = (ITripleCalculateExpression)cexp;
			// All three operands are converted up front. Any ConditionException is therefore
			// thrown before the node has any children.
			UFilterExpression uep1 = convert( cexp_v.getExpression1( ) );
			UFilterExpression uep2 = convert( cexp_v.getExpression2( ) );
			UFilterExpression uep3 = convert( cexp_v.getExpression3( ) );
			texp.setOperator( cexp_v.getOperator( ).operatorType( ) );
			
			// Slots are filled left to right, and each later slot is only considered inside the
			// branch taken for the earlier one. For example, with a variable operand 1 and a
			// calculate operand 2, operand 3 is attached whether it is a calculate or a variable
			// node. If operand 2 is neither kind, operand 3 is skipped.
			if ( ExpressionToolKit.isCalculateExp( uep1.getType( ) ) )
			{
				texp.setExpression1( (UCalculateExpression)uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
				{
					texp.setExpression2( (UCalculateExpression)uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp.setExpression3( (UVariableExpression)uep3 );
				}
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
				{
					texp.setExpression2( (UVariableExpression) uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp.setExpression3( (UVariableExpression)uep3 );
				}
			}
			else if ( ExpressionToolKit.isVariableExp( uep1.getType( )) )
			{
				texp.setExpression1( (UVariableExpression )uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
				{
					texp.setExpression2( (UCalculateExpression)uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp.setExpression3( (UVariableExpression)uep3 );
				}
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
				{
					texp.setExpression2( (UVariableExpression) uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp.setExpression3( (UVariableExpression)uep3 );
				}
			}
		}
		return calExp;
	}
	
	/**
	 * Converts the six tuple kinds: binary, single and triple condition; binary and single logic;
	 * and multi logic. Condition operands are attached when they are calculate or variable nodes.
	 * Logic operands are attached when they are boolean or variable nodes. An unmatched type
	 * returns null.
	 */
	private UTupleExpression convertTuple( ITupleExpression texp) throws ConditionException
	{
		UTupleExpression tupleExp = null;
		UFilterExpression uep = null;
		int exp_type = texp.expressionType( );
		if ( ExpressionToolKit.isBinaryConditionExp( exp_type ) )
		{
			tupleExp = new UBinaryConditionExpression( );
			tupleExp.setEditable( );
			UBinaryConditionExpression bexp = (UBinaryConditionExpression)tupleExp;
			IBinaryConditionExpression cexp = (IBinaryConditionExpression)texp;
			UFilterExpression uep1 = convert( cexp.getExpression1( ) );
			UFilterExpression uep2 = convert( cexp.getExpression2( ) );
			// The integer operator type is copied after both operands are converted.
			bexp.setOperator( cexp.getOperator( ).operatorType( ) );
	
			// The same left-to-right rule as the calculate converters applies: operand 2 is only
			// tested inside the branch for operand 1's kind.
			if ( ExpressionToolKit.isCalculateExp( uep1.getType( ) ) )
			{
				bexp.setExpression1( (UCalculateExpression)uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
					bexp.setExpression2( (UCalculateExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
			else if ( ExpressionToolKit.isVariableExp( uep1.getType( )) )
			{
				bexp.setExpression1( (UVariableExpression )uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
					bexp.setExpression2( (UCalculateExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
		}
		else if ( ExpressionToolKit.isMultiLogicExp( exp_type ) )
		{
			tupleExp = new UMultiTupleExpression( );
			tupleExp.setEditable( );
			// Only the multi-logic branch sets the operator through the base tuple reference.
			// Every other branch sets it through its concrete subtype.
			tupleExp.setOperator( texp.getOperator( ).operatorType( ) );
			// The child array is read from the implementation class, so another implementation of
			// the multi-logic interface fails this cast.
			MultiLogicExpressionImpl impl = (MultiLogicExpressionImpl)texp;
			IExpression[] exps = impl.getExpressions( );
			for ( int i = 0; i < exps.length; i++ )
			{
				// Children go through convert without a kind filter and are added in array order.
				// Nested logic and conditions of any kind therefore keep their position.
				tupleExp.add( convert( exps[i] ) ); 
			}
		}
		else if ( ExpressionToolKit.isSingleConditionExp( exp_type ) )
		{
			tupleExp = new USingleConditionExpression( );
			tupleExp.setEditable( );
			USingleConditionExpression sexp = (USingleConditionExpression)tupleExp;
			ISingleConditionExpression cexp = (ISingleConditionExpression)texp; 
			sexp.setOperator( cexp.getOperator( ).operatorType( ) );
			// The operator is copied before the operand is converted. The operand is attached only
			// if it is a calculate or a variable node.
			uep = convert( cexp.getExpression( ) );
			if ( ExpressionToolKit.isCalculateExp( uep.getType( ) ) )
				sexp.setExpression( (UCalculateExpression)uep );
			else if ( ExpressionToolKit.isVariableExp( uep.getType( ) ) )
				sexp.setExpression( (UVariableExpression)uep );
		}
		else if ( ExpressionToolKit.isTripleConditonExp( exp_type ) )
		{
			tupleExp = new UTripleConditionExpression( );
			tupleExp.setEditable( );
			UTripleConditionExpression texp_v = (UTripleConditionExpression)tupleExp;
			ITripleConditionExpression cexp = (ITripleConditionExpression)texp;
			// Three operands are converted before the operator is copied, and they are attached in
			// the same nested order as the triple calculate branch.
			UFilterExpression uep1 = convert( cexp.getExpression1( ) );
			UFilterExpression uep2 = convert( cexp.getExpression2( ) );
			UFilterExpression uep3 = convert( cexp.getExpression3( ) );
			texp_v.setOperator( cexp.getOperator( ).operatorType( ) );
			
			if ( ExpressionToolKit.isCalculateExp( uep1.getType( ) ) )
			{
				texp_v.setExpression1( (UCalculateExpression)uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
				{
					texp_v.setExpression2( (UCalculateExpression)uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp_v.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp_v.setExpression3( (UVariableExpression)uep3 );
				}
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
				{
					texp_v.setExpression2( (UVariableExpression) uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp_v.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp_v.setExpression3( (UVariableExpression)uep3 );
				}
			}
			else if ( ExpressionToolKit.isVariableExp( uep1.getType( )) )
			{
				texp_v.setExpression1( (UVariableExpression )uep1 );
				if ( ExpressionToolKit.isCalculateExp( uep2.getType( )) )
				{
					texp_v.setExpression2( (UCalculateExpression)uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp_v.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp_v.setExpression3( (UVariableExpression)uep3 );
				}
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
				{
					texp_v.setExpression2( (UVariableExpression) uep2 );
					if ( ExpressionToolKit.isCalculateExp( uep3.getType( )) )
						texp_v.setExpression3( (UCalculateExpression)uep3 );
					else if ( ExpressionToolKit.isVariableExp( uep3.getType( ) ) )
						texp_v.setExpression3( (UVariableExpression)uep3 );
				}
			}
		}
		else if ( ExpressionToolKit.isBinaryLogicExp( exp_type ) )
		{
			tupleExp = new UBinaryLogicExpression( );
			tupleExp.setEditable( );
			UBinaryLogicExpression bexp = (UBinaryLogicExpression)tupleExp;
			IBinaryLogicExpression cexp = (IBinaryLogicExpression)texp;
			UFilterExpression uep1 = convert( cexp.getExpression1( ) );
			UFilterExpression uep2 = convert( cexp.getExpression2( ) );
			bexp.setOperator( cexp.getOperator( ).operatorType( ) );
	
			// Logic operands are accepted as boolean nodes or variable nodes, not calculate nodes.
			// An arithmetic result here leaves the slot unset.
			if ( ExpressionToolKit.isBooleanExp( uep1.getType( ) ) )
			{
				bexp.setExpression1( (UBooleanExpression)uep1 );
				if ( ExpressionToolKit.isBooleanExp( uep2.getType( )) )
					bexp.setExpression2( (UBooleanExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
			else if ( ExpressionToolKit.isVariableExp( uep1.getType( )) )
			{
				bexp.setExpression1( (UVariableExpression )uep1 );
				if ( ExpressionToolKit.isBooleanExp( uep2.getType( )) )
					bexp.setExpression2( (UBooleanExpression)uep2 );
				else if ( ExpressionToolKit.isVariableExp( uep2.getType( ) ) )
					bexp.setExpression2( (UVariableExpression)uep2 );
			}
		}
		else if ( ExpressionToolKit.isSingleLogicExp( exp_type ) )
		{
			tupleExp = new USingleLogicExpression( );
			tupleExp.setEditable( );
			USingleLogicExpression sexp = (USingleLogicExpression)tupleExp;
			ISingleLogicExpression cexp = (ISingleLogicExpression)texp; 
			sexp.setOperator( cexp.getOperator( ).operatorType( ) );
			uep = convert( cexp.getExpression( ) );
			// A boolean operand may be a logic or a condition node, as in NOT (a > 1).
			if ( ExpressionToolKit.isBooleanExp( uep.getType( ) ) )
				sexp.setExpression( (UBooleanExpression)uep );
			else if ( ExpressionToolKit.isVariableExp( uep.getType( ) ) )
				sexp.setExpression( (UVariableExpression)uep );
		}
		return tupleExp;
	}
	
	/**
	 * Converts leaf variables: constants, formulas, parameters, column references and lists of
	 * variables. Lists recurse into this method directly, not into convert, so list items skip the
	 * main dispatch and are not given a parenthesized flag. An unmatched type returns null.
	 */
	private UVariableExpression convertVariable( IVariableExpression vexp ) throws ConditionException
	{
		UVariableExpression varExp = null;
		int exp_type = vexp.expressionType( );
		
		if ( ExpressionToolKit.isConstant( exp_type ) )
		{
			varExp = new UConstantExpression( );
			varExp.setEditable( );
			UConstantExpression con = (UConstantExpression)varExp;
			IConstant cons = (IConstant)vexp;
			con.setName( cons.getName( ) );
			// The constant keeps its value as the source string, along with its data type and the
			// special-field flag.
			con.setValueString( cons.getValue( ) );
			con.setDataType( cons.getDataType( ) );
			con.setIsSpecialField( cons.isSpecialField( ) );
		}
		else if ( ExpressionToolKit.isFormula( exp_type ) )
		{
			varExp = new UFormulaExpression( );
			varExp.setEditable( );
			UFormulaExpression formula = (UFormulaExpression)varExp;
			IFormula form = (IFormula)vexp;
			formula.setName( form.getName( ) );
			formula.setDataType( form.getDataType( ) );
		}
		else if ( ExpressionToolKit.isParameter( exp_type ) )
		{
			varExp = new UParameterExpression( );
			varExp.setEditable( );
			UParameterExpression parm = (UParameterExpression)varExp;
			IParameter para = (IParameter)vexp;
			// The parameter's value list holds a single element, its own name. For example, a
			// parameter named P gets the name P and the value list [P].
			Vector vt = new Vector( );
			vt.add( para.getName( ) );
			parm.setName( para.getName( ) );
			parm.setParaValue( vt );
			// The direct-reference flag is taken from isRefParameter on the source parameter.
			parm.setDirectRef( para.isRefParameter( ) );
			parm.setDataType( para.getDataType( ) );
		}
		else if ( ExpressionToolKit.isReference( exp_type ) )
		{
			// A reference carries the column metadata the filter needs: attribute name, case
			// sensitivity, currency, length, nullability, precision, scale and whether the name is
			// qualified.
			varExp = new UReferenceExpression( );
			varExp.setEditable( );
			UReferenceExpression ref = (UReferenceExpression)varExp;
			IReference refer = (IReference)vexp;
			ref.setName( refer.getName( ) );
			ref.setAttributeName( refer.getAttributeName( ) );
			ref.setCaseSensitive( refer.isCaseSensitive( ) );
			ref.setCurrency( refer.isCurrency( ) );
			ref.setLength( refer.getLength( ) );
			ref.setNullable( refer.isNullable( ) );
			ref.setPrecision( refer.getPrecision( ) );
			ref.setScale( refer.getScale( ) );
			ref.setIsQualifyName( refer.isQualifyName( ) );
		}
		else if ( ExpressionToolKit.isVariableList( exp_type ) )
		{
			varExp = new UVariableListExpression( );
			varExp.setEditable( );
			UVariableListExpression lst = (UVariableListExpression)varExp;
			IVariableList vlist = (IVariableList)vexp;
			lst.setName( vlist.getName( ) );
			int size = vlist.size( );
			// Items are converted in index order, so the list keeps the source order. A size of
			// zero gives a named, empty list.
			for ( int i = 0; i < size; i++ )
			{
				// Each item must itself be a variable expression, since convertVariable is called
				// on it directly.
				try{
					lst.addVariableListItem( convertVariable( vlist.getVariableExp( i )) );
				} catch ( ConditionException ex){
					// When an item fails, the children already added are cleared and the exception
					// is rethrown. The caller receives the exception and never a partly filled
					// list.
					lst.getChildren( ).clear( );
					lst = null;
					throw ex;
				}
			}
		}
		// A non-null result has already been marked editable. The parenthesized flag is applied by
		// convert, not here.
		return varExp;
	}

}
