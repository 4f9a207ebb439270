/*
 * Splits a query expression into parts the data source can run as SQL and parts that must be
 * evaluated locally. A static factory first clones the input and preprocesses it. It then builds a
 * SQL92PushDownParser and calls parse. parse walks sort nodes and AND chains, putting each filter
 * leaf into pushFilterExps or localExps and each sort node into pushSortExp or localSortExp,
 * according to the recursive canPushDown check against the ResourceContainer. The static root,
 * leafSet, parentSet and leafFilter fields are shared by all instances and are assigned only in
 * getSQL92Instance; getLocalSetExpression reads root and parentSet from them.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.LinkedList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUSupportInfo;

public abstract class ExpPushDownParser
{
    /**
     * Static, so each getSQL92Instance call overwrites it for every parser; it holds the
     * preprocessed clone that getLocalSetExpression returns when parentSet is set.
     */
    protected static IExpression root;

    /**
     * Innermost set node above the tuple leaf, from NotProcessor.getLeafSetExp; null when root is
     * not a set expression.
     */
    protected static IExpression leafSet;

    /**
     * Set node directly above leafSet; null when leafSet is root itself or root is not a set
     * expression.
     */
    protected static IExpression parentSet;
    
    /**
     * Tuple node at the bottom of the set chain, or root itself when root is a tuple.
     */
    protected static IExpression leafFilter;

    private static DSLog log = DSLog.getDSLog(ExpPushDownParser.class.getName());

    protected JDSConnection connection;
    protected ResourceContainer resource;
    protected JetUSupportInfo supportInfo;

    /**
     * Filter leaves accepted by canPushDown, in the order parse reached them.
     */
    protected List pushFilterExps;
    /**
     * Leaves kept for local evaluation; getLocalConditionExpression empties this list when it
     * holds two or more.
     */
    protected List localExps;
    /**
     * A sort node goes into exactly one of localSortExp and pushSortExp; a later sort node seen by
     * parse overwrites an earlier one in the same field.
     */
    protected ISortExpression localSortExp;    
    protected ISortExpression pushSortExp;
    /**
     * sortString, topNString and filterString start null and are not assigned anywhere in this
     * class.
     */
    protected String sortString;
    protected String topNString;
    protected String filterString;

    protected ExpPushDownParser( ResourceContainer resource, JDSConnection connection, JetUSupportInfo supportInfo ) throws DSException
    {
        // These asserts only run with assertions enabled; otherwise null arguments are stored as
        // given.
        assert ( resource != null ) : "ResourceContainer was null";
        this.resource = resource;
        assert ( connection != null ) : "JDSConnection was null";
        this.connection = connection;
        assert ( supportInfo != null ) : "JetUJdbcSupportInfo was null";
        this.supportInfo = supportInfo;

        pushFilterExps = new LinkedList();
        localExps = new LinkedList();
        localSortExp = null;
        pushSortExp = null;
        sortString = null;
        topNString = null;
        filterString = null;
    }
    
    public static ExpPushDownParser getInstance(IExpression uncheck, ResourceContainer resource, 
            JDSConnection connection, JetUSupportInfo jJdbcSupportInfo) throws DSException
    {
        try 
        {
            // Work on a clone so that preprocessing, and parse detaching sort children, do not
            // change the caller's expression; clone failure is reported as DSException 2509.
            uncheck = ExpressionToolKit.cloneExpression(uncheck);
        } 
        catch (ConditionException e) 
        {
            throw new DSException(2509, new Object[]{"Condition Exception"}, e);
        }
        assert ( uncheck != null ) : "uncheck exp was null";
        assert ( resource != null ) : "resource containter was null";
        assert ( connection != null ) : "JDSConnection was null";
        assert ( jJdbcSupportInfo != null ) : "JDSConnection was null";
	    
        IExpression checked = preprocess(uncheck, resource);
        ExpPushDownParser parser = createParser(resource, connection, jJdbcSupportInfo);
        parser.parse(checked);
        return parser;
    }
    
    /**
     * Same flow as the overload above, except that preprocessing also resolves constant formulas
     * using the supplied values.
     */
    public static ExpPushDownParser getInstance(IExpression uncheck, ResourceContainer resource, 
            JDSConnection connection, JetUSupportInfo jJdbcSupportInfo, DbValue[] values) throws DSException
    {
        try 
        {
            uncheck = ExpressionToolKit.cloneExpression(uncheck);
        } 
        catch (ConditionException e) 
        {
            throw new DSException(2509, new Object[]{"Condition Exception"}, e);
        }
        assert ( uncheck != null ) : "uncheck exp was null";
        assert ( resource != null ) : "resource containter was null";
        assert ( connection != null ) : "JDSConnection was null";
        assert ( jJdbcSupportInfo != null ) : "JDSConnection was null";
        
        IExpression checked = preprocessWithValues(uncheck, resource, values);
        ExpPushDownParser parser = createParser(resource, connection, jJdbcSupportInfo);
        parser.parse(checked);
        return parser;
    }
    
    private static IExpression preprocessWithValues(IExpression exp, ResourceContainer resource, DbValue[] values) throws DSException
    {
        // Both processors rewrite exp in place; logging before and after puts the expression text,
        // before and after the rewrite, into the debug log.
        logExpression(exp);
        (new ExpPreProcess(resource)).process(exp);
        (new ConstatntFormulaProcessor( resource,values)).processConstantFormulas(exp);
        logExpression(exp);
        return exp;
    }
    
    private static IExpression preprocess(IExpression exp, ResourceContainer resource) throws DSException
    {
        logExpression(exp);
        (new ExpPreProcess(resource)).process(exp);
        logExpression(exp);
        return exp;
    }
    
    private static ExpPushDownParser createParser(ResourceContainer packageResource, JDSConnection connection, JetUSupportInfo jJdbcSupportInfo) throws DSException
    {
        // Every factory path yields the SQL92 subclass.
        return new SQL92PushDownParser( packageResource, connection, jJdbcSupportInfo );
    }
    
    /**
     * Unlike getInstance, records the tree's shape in the static fields and parses only the
     * innermost set node, or the tuple filter when root has no set layer, so outer set nodes stay
     * out of the push-down lists.
     */
    public static ExpPushDownParser getSQL92Instance(IExpression uncheck, ResourceContainer resource, 
            JDSConnection connection, JetUSupportInfo jJdbcSupportInfo) throws DSException
    {
        try 
        {
            uncheck = ExpressionToolKit.cloneExpression(uncheck);
        } 
        catch (ConditionException e) 
        {
            throw new DSException(2509, new Object[]{"Condition Exception"}, e);
        }
        assert ( uncheck != null ) : "uncheck exp was null";
        assert ( resource != null ) : "resource containter was null";
        assert ( connection != null ) : "JDSConnection was null";
	    
        root = preprocess(uncheck, resource);
        leafSet = NotProcessor.getLeafSetExp(root);
        parentSet = NotProcessor.getLastSecondLeafSetExp(root);
        leafFilter = NotProcessor.getLeafTupleExp(root);
        ExpPushDownParser parser = new SQL92PushDownParser( resource, connection, jJdbcSupportInfo );
        // leafSet is null exactly when root is not a set expression; leafFilter is then root
        // itself.
        if( leafSet == null )
        {
        	parser.parse(leafFilter);
        }
        else
        {
        	parser.parse(leafSet);
        }
        return parser;
    }
    
    private static void logExpression(IExpression exp) throws DSException
    {
        try {
            // The message is the digits 2500 followed directly by the expression text, because the
            // int is concatenated with the string.
            log.debug(2500+exp.toExpString());
        } 
        catch (ConditionException e) 
        {
            throw new DSException(2500, new Object[]{"exp to string error"}, e);
        }
    }
    
    /**
     * Recursive classifier: a sort node is handled as described below, each operand of an AND is
     * parsed on its own, and any other candidate node goes whole into one list. Example: AND(a=1,
     * OR(b=2, c)) puts a=1 and OR(b=2, c) into the lists separately, and the OR goes to localExps
     * if any of its operands fails canPushDown.
     */
    protected void parse(IExpression exp) throws DSException
    {
        try 
        {
            if( isSort(exp) )
            {
                ISortExpression sortExp = (ISortExpression)exp;
                IExpression innerExp = sortExp.getExpression();
                if( innerExp != null )
                {
                    // Detach the child before parsing it, so the stored sort node carries only its
                    // keys and canPushDown judges only those keys rather than the filter below
                    // them.
                    sortExp.setExpression(null);
                    parse(innerExp);
                }
                if( canPushDown( sortExp ) )
                {
                    pushSortExp = sortExp;
                }
                else
                {
                    localSortExp = sortExp;
                }
            }
            else if( isAndExpression(exp) )
            {
                IMultiLogicExpression mlexp = (IMultiLogicExpression)exp;
                IExpression[] subExps = mlexp.getExpressions();
                for( int i = 0; i < subExps.length; i++ )
                {
                    parse(subExps[i]);
                }
            }
            else if( isFilterCandidate(exp) )
            {
                if( canPushDown( exp ) )
                {
                    pushFilterExps.add(exp);
                }
                else
            	{
                    localExps.add(exp);
            	}
            }
        } 
        catch (ConditionException e) 
        {
            throw new DSException(2502, new Object[]{"Condition Exception"}, e);
        }
    }
    
    private boolean isSort(IExpression exp)
    {
        int type = exp.expressionType();
        return ExpressionToolKit.isSortExp(type);	
    }
    
    private boolean isAndExpression(IExpression exp)
    {
        int type = exp.expressionType();
        // True for multi- or binary-logic nodes whose operator is AND; such nodes are flattened by
        // parse.
        if( ( ExpressionToolKit.isMultiLogicExp(type) || ExpressionToolKit.isBinaryLogicExp(type) ) && OperatorToolKit.isAnd(((IMultiLogicExpression)exp).getOperator().operatorType()) ) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Dispatches on expression kind; kinds other than variable, logic, condition and sort are
     * reported as not pushable rather than raising an error.
     */
    private boolean canPushDown(IExpression exp) throws DSException
    {
        int type = exp.expressionType();
        if( ExpressionToolKit.isVariableExp(type) )
        {
            return canPushDownVariable((IVariableExpression)exp);
        }
        else if( ExpressionToolKit.isLogicExp(type) )
        {
            return canPushDownLogic((ILogicExpression)exp);
        }
        else if( ExpressionToolKit.isConditionExp(type) )
        {
            return canPushDownCondition((IConditionExpression)exp);
        }else if( ExpressionToolKit.isSortExp(type) )
        {
            return canPushDownSort((ISortExpression)exp);
        }
        else
        {
            return false;
        }
    }
    
    private boolean canPushDownSort(ISortExpression sortExp) throws DSException
    {
        // A sort carries either one key or a collector of keys; it is pushable only if every key
        // reference is. An empty collector counts as pushable, and any other information type
        // throws 2503.
        ISortOperator sortOpe = (ISortOperator)sortExp.getOperator();
        IOperatorInformation opInfo = sortOpe.getOperatorInformation();
        if( OperatorInfoToolkit.isSortInformation(opInfo.informationType()) )
        {
            IVariableExpression sortField = ((ISortInformation)opInfo).getReference();
            return canPushDown(sortField);
        }
        if( OperatorInfoToolkit.isSortInformationCollector(opInfo.informationType()) )
        {
            ISortInformationCollector collector = (ISortInformationCollector)opInfo;
            for( int i = 0; i < collector.size(); i++ )
            {
                if( !canPushDown(collector.getSortInformation(i).getReference()))
                	return false;
            }
            return true;
        }
        throw new DSException(2503,new Object[]{ "sort infor type error : " + opInfo.informationType()});
    }
    
    private boolean canPushDownCondition(IConditionExpression cExp) throws DSException
    {
        // Pushable only when every operand of the single, binary or triple node is; any other
        // arity falls through to false.
        int type = cExp.expressionType();
        if( ExpressionToolKit.isSingleExp(type) )
        {
            ISingle sExp = (ISingle)cExp;
            if( canPushDown(sExp.getExpression()) )
            {
                return true;
            }
        }
        else if( ExpressionToolKit.isBinaryExp(type) )
        {
            IBinary bExp = (IBinary)cExp;
            if( canPushDown(bExp.getExpression1()) && canPushDown(bExp.getExpression2()) )
            {
                return true;
            }
        }
        else if( ExpressionToolKit.isTripleExp(type) )
        {
            ITriple tExp = (ITriple)cExp;
            if( canPushDown(tExp.getExpression1()) && canPushDown(tExp.getExpression2()) && canPushDown(tExp.getExpression3()) )
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean canPushDownLogic(ILogicExpression logicExp) throws DSException
    {
        // NOT is pushable when its operand is. OR and AND need every operand to be pushable and at
        // least one operand, so an empty operand list yields false. Any other operator throws
        // 2504.
        if( OperatorToolKit.isNot(logicExp.getOperator().operatorType()) )
        {
            if( canPushDown(((ISingle)logicExp).getExpression()) )
            {
                return true;
            }
        }
        else if( OperatorToolKit.isOr(logicExp.getOperator().operatorType()) )
        {
            IMulti mExp = (IMulti) logicExp;
            IExpression[] subExps = mExp.getExpressions();
            for(int i = 0; i < subExps.length; i++)
            {
                if( !canPushDown(subExps[i]) )
                {
                    return false;
                }
           }
            return subExps.length > 0;
        }
        else if( OperatorToolKit.isAnd(logicExp.getOperator().operatorType()) )
        {
            IMulti mExp = (IMulti) logicExp;
            IExpression[] subExps = mExp.getExpressions();
            for(int i = 0; i < subExps.length; i++)
            {
                if( !canPushDown(subExps[i]) )
                {
                    return false;
                }
           }
            return subExps.length > 0;
        }
        else
        {
            throw new DSException(2504,
                				  new Object[]{ "logic exp type error : " + logicExp.expressionType()});
        }
        return false;
    }
    
	/**
	 * Named variables are looked up case-insensitively in resource. Each branch calls
	 * containsIgnoreCase, then getStringValue, then a was... query on the same shared resource;
	 * keep that call order when changing a branch.
	 */
	private boolean canPushDownVariable(IVariableExpression vExp) throws DSException
	{
		try 
		{
			int type = vExp.expressionType();
			if ( ExpressionToolKit.isFormula( type ) )
			{ 
				if ( resource.containsIgnoreCase( vExp.getName() ) )
				{
					resource.getStringValue();
					// A formula is pushable only when resource reports it as a constant formula
					// with a non-empty push-down string.
					if ( resource.wasFormula() 
						 && 
						 resource.wasConstantFornula() 
						 && 
						 resource.getFormulaPushDownString() != null 
						 &&
						 !resource.getFormulaPushDownString().equals("") )
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else if (ExpressionToolKit.isVariableList(type))
			{
				IVariableList rootNode = (IVariableList) vExp;
				// A variable list is pushable only if every element is; an empty list counts as
				// pushable.
				for (int i = 0; i < rootNode.size(); i++)
				{
					if (!canPushDown(rootNode.getVariableExp(i)))
					{
						return false;
					}
				}
				return true;
			}
			else if (ExpressionToolKit.isConstant(type))
			{
				// Null constants are kept for local evaluation.
				if (((IConstant) vExp).isNull() )
				{
					return false;
				}
				return true;
			}
			else if (ExpressionToolKit.isReference(type)) 
			{
				if ( resource.containsIgnoreCase( vExp.getName() ) )
				{
					resource.getStringValue();
					if ( resource.wasField() )
					{
						return true;
					}
					else
					{	
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else if (ExpressionToolKit.isParameter(type))
			{
				if ( resource.containsIgnoreCase( vExp.getName() ) )
				{
					resource.getStringValue();
					if ( resource.wasParameter() )
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				// Unknown variable kinds throw 2505; ConditionException from the lookups is
				// rethrown as 2506.
				throw new DSException(2505,new Object[]{ "variable expression type error" });
			}
		} 
		catch (ConditionException e) 
		{
			throw new DSException( 2506, new Object[]{ "Condition Exception" }, e );
		}
	}
    
    /**
     * Whether the expression is a candidate for a filter.
     */
    private boolean isFilterCandidate(IExpression exp)
    {
        int type = exp.expressionType();
        // Top-N nodes always qualify. Sort nodes never qualify, because parse handles them in its
        // own branch. A boolean AND is rejected because parse splits it. Every other node
        // qualifies.
        if( ExpressionToolKit.isTopNExp(type) )
        {
            return true;
        }
        if( ExpressionToolKit.isSortExp(type) )
        {
            return false;
        }
        if( ExpressionToolKit.isBooleanExp(type) )
        {
            if( OperatorToolKit.isAnd(((ITupleExpression)exp).getOperator().operatorType()) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        return true;
    }
    
    /**
     * Without a parent set, returns just the local sort, which is null if the sort was pushed or
     * absent. Otherwise puts localSortExp in place of leafSet under parentSet and returns the
     * shared root, so this relies on the static fields set by getSQL92Instance.
     */
    public IExpression getLocalSetExpression() throws DSException
    {
    	if( parentSet == null)
    	{
    		return localSortExp;
    	}
    	else
    	{
    		try
    		{
	    		((ISetExpression) parentSet).setExpression(localSortExp);
    		}
    		catch (ConditionException e) 
    		{
    			throw new DSException( 2509, new Object[]{ "Condition Exception" }, e );
    		}
    		return root;
    	}
    }
    
    /**
     * Folds local leaves into a left-deep AND chain: [a, b, c] becomes AND(AND(a, b), c). With one
     * leaf it is returned as is and the list is kept. With none the result is null. Each leaf is
     * cast to IBooleanExpression when there are two or more.
     */
    public IExpression getLocalConditionExpression() throws DSException
    {
        IExpression localFilter = null;
        IBooleanExpression aExp1 = null;
		IBooleanExpression aExp2 = null;

        if (localExps.size() > 0) 
        {
            if (localExps.size() == 1) 
            { 
                localFilter = (IExpression) localExps.get(0); 
            } 
            else 
            {
                aExp1 = (IBooleanExpression) localExps.get(0);
                localExps.remove(0);
                aExp2 = (IBooleanExpression) localExps.get(0);
                localExps.remove(0);

                try 
                {
                    // A failure to build the AND is reported as DSException 2507.
                    localFilter = ExpressionToolKit.buildAndExpression(aExp1, aExp2);
                    while (localExps.size() > 0) 
                    {
                        aExp2 = (IBooleanExpression) localExps.get(0);
                        localExps.remove(0);
                        localFilter = ExpressionToolKit.buildAndExpression((IBooleanExpression)localFilter, aExp2);
                    }
                } 
                catch (ConditionException e) 
                {
                    throw new DSException( 2507, new Object[]{ "can not build and logic exp" }, e);
                }
            }
        }
        if( localFilter != null )
        {
        	localFilter = processLocalFilter(localFilter);
        }
        return localFilter;
    }
	
	private IExpression processLocalFilter(IExpression localFilter)
	{
		return localFilter;
	}

	/**
	 * Subclasses render the pushed filter, top-N and sort parts as SQL text.
	 */
	public abstract String getSQLConditionString() throws DSException;
    public abstract String getSQLTopNString() throws DSException;
    public abstract String getSQLSortString() throws DSException;
}
