/*
 * Works on trees of IExpression in three ways. The is tests check whether a type code carries
 * every bit of a mask from ExpressionTypes. The walks rest on children, which lists the direct sub
 * expressions of each kind of node, and collect, which visits the tree root first; the name,
 * constant and variable helpers are built on these two. The builders get their factories from
 * ExpressionFactoryCreator. Some change a tree in place (renaming, parameter substitution,
 * flattening, time zone shifts) and others build a new one (and, or, not, copies).
 */
package jet.dataengine.api.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;

import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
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
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Tools on expressions: tests of the expression type codes of ExpressionTypes, walks that
 * gather the references, formulas, parameters and constants of an expression, and builders
 * that join, negate, copy and rename expressions.
 */
public class ExpressionToolKit {

	/**
	 * Only static helpers; the private constructor prevents instances.
	 */
	private ExpressionToolKit() {
	}

	/**
	 * True when every bit of the mask is set in the type, not just one of them. Example: with mask
	 * 0x6, type 0x7 passes and type 0x5 does not, because it lacks bit 0x2.
	 */
	private static boolean is(int type, int mask) {
		return (type & mask) == mask;
	}

	// ---------------------------------------------------------------- type tests

	public static boolean isTupleExp(int type) {
		// Each test below checks a single mask of ExpressionTypes with is, using only the code
		// passed in, never an expression object.
		return is(type, ExpressionTypes.TUPLE_EXPRESSION);
	}

	public static boolean isSetExp(int type) {
		return is(type, ExpressionTypes.SET_EXPRESSION);
	}

	public static boolean isCalculateExp(int type) {
		return is(type, ExpressionTypes.CALCULATE_EXPRESSION);
	}

	public static boolean isVariableExp(int type) {
		return is(type, ExpressionTypes.VARIABLE_EXPRESSION);
	}

	public static boolean isRelationExp(int type) {
		return is(type, ExpressionTypes.RELATION_EXPRESSION);
	}

	public static boolean isSingleExp(int type) {
		return is(type, ExpressionTypes.SINGLE_EXPRESSION);
	}

	public static boolean isBinaryExp(int type) {
		return is(type, ExpressionTypes.BINARY_EXPRESSION);
	}

	public static boolean isTripleExp(int type) {
		return is(type, ExpressionTypes.TRIPLE_EXPRESSION);
	}

	public static boolean isMultiExp(int type) {
		return is(type, ExpressionTypes.MULTI_EXPRESSION);
	}

	public static boolean isBooleanExp(int type) {
		return is(type, ExpressionTypes.BOOLEAN_EXPRESSION);
	}

	public static boolean isLogicExp(int type) {
		return is(type, ExpressionTypes.LOGIC_EXPRESSION);
	}

	public static boolean isSingleLogicExp(int type) {
		return is(type, ExpressionTypes.SINGLE_LOGIC_EXPRESSION);
	}

	public static boolean isBinaryLogicExp(int type) {
		return is(type, ExpressionTypes.BINARY_LOGIC_EXPRESSION);
	}

	public static boolean isMultiLogicExp(int type) {
		return is(type, ExpressionTypes.MULTI_LOGIC_EXPRESSION);
	}

	public static boolean isConditionExp(int type) {
		return is(type, ExpressionTypes.CONDITION_EXPRESSION);
	}

	public static boolean isSingleConditionExp(int type) {
		return is(type, ExpressionTypes.SINGLE_CONDITION_EXPRESSION);
	}

	public static boolean isBinaryConditionExp(int type) {
		return is(type, ExpressionTypes.BINARY_CONDITION_EXPRESSION);
	}

	public static boolean isTripleConditonExp(int type) {
		return is(type, ExpressionTypes.TRIPLE_CONDITION_EXPRESSION);
	}

	public static boolean isSingleTupleExp(int type) {
		return is(type, ExpressionTypes.SINGLE_TUPLE_EXPRESSION);
	}

	public static boolean isBinaryTupleExp(int type) {
		return is(type, ExpressionTypes.BINARY_TUPLE_EXPRESSION);
	}

	public static boolean isTripleTupleExp(int type) {
		return is(type, ExpressionTypes.TRIPLE_TUPLE_EXPRESSION);
	}

	public static boolean isSingleCalculateExp(int type) {
		return is(type, ExpressionTypes.SINGLE_CALCULATE_EXPRESSION);
	}

	public static boolean isBinaryCalculateExp(int type) {
		return is(type, ExpressionTypes.BINARY_CALCULATE_EXPRESSION);
	}

	public static boolean isTripleCalculateExp(int type) {
		return is(type, ExpressionTypes.TRIPLE_CALCULATE_EXPRESSION);
	}

	public static boolean isSortExp(int type) {
		return is(type, ExpressionTypes.SORTER_EXPRESSION);
	}

	public static boolean isTopNExp(int type) {
		return is(type, ExpressionTypes.TOPN_EXPRESSION);
	}

	public static boolean isReference(int type) {
		return is(type, ExpressionTypes.REFERENCE);
	}

	public static boolean isConstant(int type) {
		return is(type, ExpressionTypes.CONSTANT);
	}

	public static boolean isFormula(int type) {
		return is(type, ExpressionTypes.FORMULA);
	}

	public static boolean isParameter(int type) {
		return is(type, ExpressionTypes.PARAMETER);
	}

	public static boolean isVariableList(int type) {
		return is(type, ExpressionTypes.VARIABLELIST);
	}

	public static boolean isRelationModelExp(int type) {
		// The relation model tests follow the same rule; whether an RDB or XML model code also
		// passes the general model test depends only on the masks in ExpressionTypes.
		return is(type, ExpressionTypes.RELATIONMODELEXP);
	}

	public static boolean isRDBRelationModelExp(int type) {
		return is(type, ExpressionTypes.RDBRELATIONMODELEXP);
	}

	public static boolean isXMLRelationModelExp(int type) {
		return is(type, ExpressionTypes.XMLRELATIONMODELEXP);
	}

	/**
	 * Where an unchecked operator stands against its operand: 1 before it (not, exists...),
	 * 3 after it (is null, is not null).
	 */
	public static int getOperatorPosition(String operator) {
		// The operator is trimmed and lower-cased first, so IS NULL and is not null both give 3,
		// and a bare is also gives 3. Text such as isnull, not or exists gives 1. The operator
		// must not be null.
		String op = operator.trim().toLowerCase();
		if (op.startsWith("is ") || op.equals("is")) {
			return 3;
		}
		return 1;
	}

	// ---------------------------------------------------------------- walks

	/**
	 * The direct sub expressions of an expression, in order; none for a variable.
	 */
	private static IExpression[] children(IExpression exp) {
		// Variable lists are tested first and their items read by index; a failure to read any
		// item gives no children at all, not part of the list.
		if (exp instanceof IVariableList) {
			try {
				IVariableList list = (IVariableList) exp;
				IExpression[] subs = new IExpression[list.size()];
				for (int i = 0; i < subs.length; i++) {
					subs[i] = list.getVariableExp(i);
				}
				return subs;
			} catch (ConditionException e) {
				return new IExpression[0];
			}
		}
		// The order of these tests matters when an expression implements more than one interface,
		// because the first match decides how many children it has. A node that is both multi and
		// binary is read as multi.
		if (exp instanceof IMulti) {
			return ((IMulti) exp).getExpressions();
		}
		if (exp instanceof ITriple) {
			ITriple t = (ITriple) exp;
			return new IExpression[] { t.getExpression1(), t.getExpression2(), t.getExpression3() };
		}
		if (exp instanceof IBinary) {
			IBinary b = (IBinary) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof ISingle) {
			return new IExpression[] { ((ISingle) exp).getExpression() };
		}
		// A set expression, such as sort or top N, has one child: the expression it works on.
		if (exp instanceof ISetExpression) {
			return new IExpression[] { ((ISetExpression) exp).getExpression() };
		}
		if (exp instanceof IUnCheckedMultiExpression) {
			return ((IUnCheckedMultiExpression) exp).getExpressions();
		}
		if (exp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression t = (IUnCheckedTripleExpression) exp;
			return new IExpression[] { t.getExpression1(), t.getExpression2(), t.getExpression3() };
		}
		if (exp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression b = (IUnCheckedBinaryExpression) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof IUnCheckedSingleExpression) {
			return new IExpression[] { ((IUnCheckedSingleExpression) exp).getExpression() };
		}
		if (exp instanceof IBinaryRelationExpression) {
			IBinaryRelationExpression b = (IBinaryRelationExpression) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof ISingleRelationExpression) {
			return new IExpression[] { ((ISingleRelationExpression) exp).getExpression() };
		}
		// Anything not matched above, such as a reference, constant, formula or parameter, is a
		// leaf.
		return new IExpression[0];
	}

	/**
	 * Adds to the list every expression of the tree (the root first, then its sub expressions
	 * left to right) that is an instance of the class.
	 */
	private static void collect(IExpression exp, Class type, List result) {
		// Null sub expressions are skipped, so a null root adds nothing.
		if (exp == null) {
			return;
		}
		// The node is tested before its children, which gives pre-order. For and(x, not(y)), with
		// every node matching, the list holds the and node, then x, then not, then y.
		if (type.isInstance(exp)) {
			result.add(exp);
		}
		IExpression[] subs = children(exp);
		for (int i = 0; i < subs.length; i++) {
			collect(subs[i], type, result);
		}
	}

	/**
	 * The names of the expressions of the class in the tree, each name once (names differing
	 * in case only count once, the first spelling is kept).
	 */
	private static String[] names(IExpression exp, Class type) throws ConditionException {
		List found = new ArrayList();
		collect(exp, type, found);
		// Repeats are removed with a linear case-insensitive search that keeps the first-seen
		// order. Example: Sales, sales and Cost give Sales and Cost.
		List names = new ArrayList();
		for (int i = 0; i < found.size(); i++) {
			String name = ((IExpression) found.get(i)).getName();
			boolean known = false;
			for (int j = 0; j < names.size() && !known; j++) {
				known = ((String) names.get(j)).equalsIgnoreCase(name);
			}
			if (!known) {
				names.add(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Reference names without repeats; a failure while reading the tree comes back as
	 * IllegalStateException.
	 */
	public static String[] getDependentRefNames(IExpression exp) {
		try {
			return names(exp, IReference.class);
		} catch (ConditionException e) {
			throw unchecked(e);
		}
	}

	public static String[] getDependentForNames(IExpression exp) {
		try {
			return names(exp, IFormula.class);
		} catch (ConditionException e) {
			throw unchecked(e);
		}
	}

	/**
	 * The callers of the name, join and parameter helpers take a failure to read the expression
	 * tree as a broken expression, not as a condition they handle.
	 */
	private static IllegalStateException unchecked(ConditionException e) {
		// The ConditionException stays reachable as the cause, and its message is reused as the
		// message.
		return new IllegalStateException(e.getMessage(), e);
	}

	/**
	 * Unlike the reference and formula variants, this one lets ConditionException through to the
	 * caller.
	 */
	public static String[] getDependentParNames(IExpression exp) throws ConditionException {
		return names(exp, IParameter.class);
	}

	/**
	 * The names of the relation models a relation expression is built on.
	 */
	public static String[] getDependentRelationModelExpressionNames(IRelationExpression exp) throws ConditionException {
		// Collects IRelationModelExpression nodes with the same walk, descending through the
		// single and binary relation kinds that children knows.
		return names(exp, IRelationModelExpression.class);
	}

	/**
	 * The references of the expression, in tree order (a reference used twice is listed twice).
	 */
	public static Vector getRefChildren(IExpression exp) {
		// The vector is new on each call; unlike the name helpers, it holds the expression objects
		// themselves and keeps repeats.
		Vector result = new Vector();
		collect(exp, IReference.class, result);
		return result;
	}

	/**
	 * Formula nodes in tree order, repeats kept, in a new vector.
	 */
	public static Vector getFormulaChildren(IExpression exp) {
		Vector result = new Vector();
		collect(exp, IFormula.class, result);
		return result;
	}

	/**
	 * Every constant node in pre-order, including those inside variable lists, since children
	 * expands lists.
	 */
	public static IConstant[] getAllConstants(IExpression exp) {
		List result = new ArrayList();
		collect(exp, IConstant.class, result);
		return (IConstant[]) result.toArray(new IConstant[result.size()]);
	}

	/**
	 * Unchecked variable leaves in pre-order; the array cast holds because collect adds only
	 * instances of the requested class.
	 */
	public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression exp) {
		List result = new ArrayList();
		collect(exp, IUnCheckedVariableExpression.class, result);
		return (IUnCheckedVariableExpression[]) result.toArray(new IUnCheckedVariableExpression[result.size()]);
	}

	/**
	 * Whether a tuple expression stands anywhere below the set expressions of the tree.
	 */
	public static boolean containedTupleExp(IExpression exp) {
		// Walks down the chain of set expressions, each wrapping one sub expression, and answers
		// whether anything remains at the bottom. Example: sort(topN(condition)) gives true, and a
		// sort built over nothing gives false. A root that is not a set expression gives true
		// whenever it is non-null.
		while (exp instanceof ISetExpression) {
			exp = ((ISetExpression) exp).getExpression();
		}
		return exp != null;
	}

	/**
	 * Reads the date and time constants of the expression in the time zone: a constant parsed
	 * from its text (in the default time zone) is moved to the same wall clock time in the
	 * given zone, and keeps that value from then on.
	 */
	public static void applyAllConstantTimeZone(IExpression exp, TimeZone timeZone) throws ConditionException {
		// All constants are gathered first, and the loop then changes their values in place, which
		// does not disturb the array already built.
		IConstant[] constants = getAllConstants(exp);
		TimeZone local = TimeZone.getDefault();
		for (int i = 0; i < constants.length; i++) {
			IConstant constant = constants[i];
			// Skipped: null constants, those whose value is already fixed rather than parsed from
			// text, and those of a non-time type.
			if (constant.isNull() || !constant.needParse() || !Types.isTimeType(constant.getDataType())) {
				continue;
			}
			Object value = constant.getObjectValue();
			if (value instanceof java.util.Date) {
				long time = ((java.util.Date) value).getTime();
				// Adds the default zone's offset and subtracts the target zone's, both taken at
				// the same instant. Example: with default zone UTC+1 and target UTC-5, text 12:00
				// is parsed as 11:00 UTC; adding 1 hour and then 5 gives 17:00 UTC, which reads
				// 12:00 in UTC-5. Both offsets are taken at the parsed instant, not the shifted
				// one.
				constant.setObjectValue(new java.util.Date(time + local.getOffset(time) - timeZone.getOffset(time)));
			}
		}
	}

	/**
	 * Three overloads, one per kind, each a plain setName; replaceNames picks one by the node's
	 * type.
	 */
	public static void rename(IReference ref, String newName) {
		ref.setName(newName);
	}

	public static void rename(IFormula formula, String newName) {
		formula.setName(newName);
	}

	public static void rename(IParameter parameter, String newName) {
		parameter.setName(newName);
	}

	// ---------------------------------------------------------------- names against the universe

	/**
	 * The universe resource a variable names in the data source, or null.
	 */
	private static JetUResourceEntity findResource(JetUUniverse universe, String dataSourceName, IVariableExpression exp)
			throws ConditionException {
		// Looks up the variable's name among the data source's materials; any kind of variable,
		// even a constant, is looked up by its name.
		return universe.getMaterialByName(dataSourceName, exp.getName());
	}

	/**
	 * Checks that the reference, formula or parameter names a resource of the data source.
	 *
	 * @throws ConditionException when the data source holds no resource of the name
	 */
	public static void checkExpAllName(JetUUniverse universe, String dataSourceName, IVariableExpression exp)
			throws ConditionException {
		if (findResource(universe, dataSourceName, exp) == null) {
			// The message names both the missing name and the data source, as in Can not find
			// specified name: Qty in data source: Orders.
			throw new ConditionException(8493, new Object[] { "Can not find specified name: " + exp.getName()
					+ " in data source: " + dataSourceName });
		}
	}

	/**
	 * The data type of a variable: its own when set, else that of the resource it names;
	 * Types.UNKNOW for constants and for names the universe does not know.
	 */
	private static int dataTypeOf(JetUUniverse universe, String dataSourceName, IVariableExpression exp)
			throws ConditionException {
		// Constants and value lists report unknown, so they never fail a type check on their own;
		// they are judged only through what they are compared with.
		if (exp instanceof IConstant || exp instanceof IVariableList) {
			return Types.UNKNOW;
		}
		// A type set on the variable itself takes precedence over the universe; Types.NULL marks
		// it as unset.
		if (exp.getDataType() != Types.NULL) {
			return exp.getDataType();
		}
		JetUResourceEntity resource = findResource(universe, dataSourceName, exp);
		// A resource without a column description gives unknown, just as a missing resource does.
		if (resource == null || resource.getColDesc() == null) {
			return Types.UNKNOW;
		}
		return Types.sqlTypeToType(resource.getColDesc().sqlType);
	}

	/**
	 * Checks that the two variables of a comparison hold values of compatible types (numbers
	 * with numbers, text with text, dates with dates...); the items of a value list are each
	 * checked against the first variable. Constants take the type of what they are compared
	 * with, and names of the business logic or unknown to the universe are not checked.
	 *
	 * @throws ConditionException when the types do not match
	 */
	public static void checkIVarExpTypeCompatible(JetUUniverse universe, String dataSourceName, JBusinessLogic businessLogic,
			IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
		// A value list on the right is checked item by item against the same left side,
		// recursively: x in (y, z) checks x against y, then x against z.
		if (exp2 instanceof IVariableList) {
			IVariableList list = (IVariableList) exp2;
			for (int i = 0; i < list.size(); i++) {
				checkIVarExpTypeCompatible(universe, dataSourceName, businessLogic, exp1, list.getVariableExp(i));
			}
			return;
		}
		// If the business logic knows the name on either side, the check is skipped entirely.
		if (businessLogic != null && (businessLogic.get(exp1.getName()) != null || businessLogic.get(exp2.getName()) != null)) {
			return;
		}
		int type1 = dataTypeOf(universe, dataSourceName, exp1);
		int type2 = dataTypeOf(universe, dataSourceName, exp2);
		if (type1 == Types.UNKNOW || type2 == Types.UNKNOW) {
			return;
		}
		// Two numeric types always pass, even when isCompatible rejects them, so an integer column
		// may be compared with a decimal one.
		if (!Types.isCompatible(type1, type2) && !(Types.isNumeric(type1) && Types.isNumeric(type2))) {
			throw new ConditionException(8495, new Object[] { "type of " + exp1.getName() + " ("
					+ Types.getDataTypeName(type1) + ") does not match type of " + exp2.getName() + " ("
					+ Types.getDataTypeName(type2) + ")" });
		}
	}

	/**
	 * Checks that like and not like compare text: the left variable must be of a string type.
	 *
	 * @throws ConditionException when it is not
	 */
	public static void checkLikeOrNotLikeExp(JetUUniverse universe, String dataSourceName, JBusinessLogic businessLogic,
			IBinaryConditionOperator operator, IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
		int op = operator.operatorType();
		// Any other operator returns at once, so callers may run this on every binary condition.
		if (!OperatorToolKit.isLike(op) && !OperatorToolKit.isNotLike(op)) {
			return;
		}
		if (businessLogic != null && businessLogic.get(exp1.getName()) != null) {
			return;
		}
		int type = dataTypeOf(universe, dataSourceName, exp1);
		// Only the left side is checked, and an unknown type is let through; the pattern on the
		// right is never examined.
		if (type != Types.UNKNOW && !Types.isStringType(type)) {
			throw new ConditionException(8496, new Object[] { "like operand " + exp1.getName()
					+ " must be a string, not " + Types.getDataTypeName(type) });
		}
	}

	/**
	 * Renames the references, formulas and parameters of the expression to the names of the
	 * resources they resolve to in the database (the names may differ in case or be aliases).
	 *
	 * @return the expression, changed in place
	 */
	public static IExpression replaceAllName(JetUDatabase database, IExpression exp) {
		// A null expression or database returns the input as it is.
		if (exp == null || database == null) {
			return exp;
		}
		try {
			return replaceNames(database, exp);
		} catch (ConditionException e) {
			throw unchecked(e);
		}
	}

	private static IExpression replaceNames(JetUDatabase database, IExpression exp) throws ConditionException {
		// All variables are gathered before any is renamed, so renaming cannot change which nodes
		// the walk visits.
		List vars = new ArrayList();
		collect(exp, IVariableExpression.class, vars);
		for (int i = 0; i < vars.size(); i++) {
			IVariableExpression var = (IVariableExpression) vars.get(i);
			// Constants and value lists are skipped, since only references, formulas and
			// parameters carry resource names; items inside a list are still reached, because
			// children expands lists.
			if (!(var instanceof IReference || var instanceof IFormula || var instanceof IParameter)) {
				continue;
			}
			JetUResourceEntity resource = database.getResourceByName(var.getName());
			// A name the database does not resolve, or a resource without a name of its own, keeps
			// the name it had.
			if (resource == null || resource.getResourceName() == null) {
				continue;
			}
			if (var instanceof IReference) {
				rename((IReference) var, resource.getResourceName());
			} else if (var instanceof IFormula) {
				rename((IFormula) var, resource.getResourceName());
			} else {
				rename((IParameter) var, resource.getResourceName());
			}
		}
		return exp;
	}

	/**
	 * The SQL of a join condition, an unchecked expression kept as written in the catalog.
	 */
	public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe, String dataSourceName,
			String queryName) {
		try {
			// The text is getStringValue(false) of the unchecked condition, and a failure becomes
			// IllegalStateException.
			return condition.getStringValue(false);
		} catch (ConditionException e) {
			throw unchecked(e);
		}
	}

	/**
	 * The SQL of the join condition of a join of the data source.
	 */
	public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String dataSourceName, String queryName) {
		// The cast requires the join's expression to be an unchecked one.
		return getJoinCondition((IUnCheckedExpression) join.getJoinExp(), universe, dataSourceName, queryName);
	}

	/**
	 * Replaces each parameter of the expression by a constant holding the value of the
	 * parameter of that name (names compared ignoring case); parameters without a value stay.
	 *
	 * @return the expression, changed in place (a parameter alone is returned as its constant)
	 */
	public static IExpression changeParam2Constant(IExpression exp, ParamDesc[] params) {
		try {
			return paramsToConstants(exp, params);
		} catch (ConditionException e) {
			throw unchecked(e);
		}
	}

	private static IExpression paramsToConstants(IExpression exp, ParamDesc[] params) throws ConditionException {
		// With no parameter array, or no expression, nothing is replaced.
		if (exp == null || params == null) {
			return exp;
		}
		// A parameter cannot replace itself inside its parent, so it returns its constant, and
		// each parent stores what the recursion returns back into the matching slot.
		if (exp instanceof IParameter) {
			IConstant constant = toConstant((IParameter) exp, params);
			return constant == null ? exp : constant;
		}
		// List items are replaced in place, by index, through setConstant; items are variables, so
		// there is no deeper recursion.
		if (exp instanceof IVariableList) {
			IVariableList list = (IVariableList) exp;
			for (int i = 0; i < list.size(); i++) {
				IVariableExpression item = list.getVariableExp(i);
				if (item instanceof IParameter) {
					IConstant constant = toConstant((IParameter) item, params);
					if (constant != null) {
						list.setConstant(constant, i);
					}
				}
			}
		} else if (exp instanceof IMulti) {
			IExpression[] subs = ((IMulti) exp).getExpressions();
			for (int i = 0; i < subs.length; i++) {
				subs[i] = paramsToConstants(subs[i], params);
			}
		} else if (exp instanceof ITriple) {
			ITriple t = (ITriple) exp;
			t.setExpression1(paramsToConstants(t.getExpression1(), params));
			t.setExpression2(paramsToConstants(t.getExpression2(), params));
			t.setExpression3(paramsToConstants(t.getExpression3(), params));
		} else if (exp instanceof IBinary) {
			IBinary b = (IBinary) exp;
			b.setExpression1(paramsToConstants(b.getExpression1(), params));
			b.setExpression2(paramsToConstants(b.getExpression2(), params));
		} else if (exp instanceof ISingle) {
			ISingle s = (ISingle) exp;
			s.setExpression(paramsToConstants(s.getExpression(), params));
		} else if (exp instanceof ISetExpression) {
			// Set expressions pass the substitution down to the one expression they wrap. Any kind
			// not listed in this chain is returned untouched, along with everything below it.
			ISetExpression set = (ISetExpression) exp;
			set.setExpression(paramsToConstants(set.getExpression(), params));
		}
		return exp;
	}

	private static IConstant toConstant(IParameter parameter, ParamDesc[] params) throws ConditionException {
		for (int i = 0; i < params.length; i++) {
			// The first entry whose name matches, ignoring case, decides; null entries are
			// skipped. Example: a ParamDesc named REGION turns a parameter named region into a
			// constant built from the text of REGION's value.
			if (params[i] != null && params[i].getName().equalsIgnoreCase(parameter.getName())) {
				DbValue value = params[i].getValue();
				IConstant constant = factory().createConstant(value == null ? "" : value.toString());
				// No value, or a value with bNull set, gives a null constant; when the value is
				// missing, the data type also stays as the factory set it.
				constant.setNull(value == null || value.bNull);
				if (value != null) {
					constant.setDataType(Types.sqlTypeToType(value.getSqlType()));
				}
				return constant;
			}
		}
		return null;
	}

	/**
	 * Flattens nested unchecked multi expressions of one operator (a and (b and c) becomes
	 * a and b and c), at every level of the tree.
	 *
	 * @return the expression, changed in place
	 */
	public static IUnCheckedExpression compressExpression(IUnCheckedExpression exp) {
		// Only multi expressions are flattened. A single, binary or triple unchecked root is
		// returned as it is, and nothing below it is flattened either.
		if (!(exp instanceof IUnCheckedMultiExpression)) {
			return exp;
		}
		IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) exp;
		String op = multi.getOperator().getOperationString();
		IUnCheckedExpression[] subs = multi.getExpressions();
		List flat = new ArrayList();
		for (int i = 0; i < subs.length; i++) {
			// Children are compressed first, so a child with the same operator is already flat and
			// one level of splicing is enough: or(a, or(b, or(c, d))) becomes or(a, b, c, d).
			// Operators are matched by their text, ignoring case, so AND and and merge, while an
			// or inside an and stays a single operand.
			IUnCheckedExpression sub = compressExpression(subs[i]);
			if (sub instanceof IUnCheckedMultiExpression
					&& op.equalsIgnoreCase(((IUnCheckedMultiExpression) sub).getOperator().getOperationString())) {
				IUnCheckedExpression[] inner = ((IUnCheckedMultiExpression) sub).getExpressions();
				for (int j = 0; j < inner.length; j++) {
					flat.add(inner[j]);
				}
			} else {
				flat.add(sub);
			}
		}
		// The same node is returned, with the flattened operand list set on it.
		multi.setExpressions((IUnCheckedExpression[]) flat.toArray(new IUnCheckedExpression[flat.size()]));
		return multi;
	}

	// ---------------------------------------------------------------- builders

	private static IExpressionFactory factory() throws ConditionException {
		// Both factories are fetched from ExpressionFactoryCreator on every call, and fetching one
		// may itself throw ConditionException.
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	private static IOperatorFactory operators() throws ConditionException {
		return ExpressionFactoryCreator.getIOperatorFactory();
	}

	/**
	 * exp1 and exp2; either may be null, and then the other is returned as it is.
	 */
	public static IBooleanExpression buildAndExpression(IExpression exp1, IExpression exp2) throws ConditionException {
		// If both sides are null this returns null, and a lone side must be an IBooleanExpression
		// or the cast fails.
		if (exp1 == null) {
			return (IBooleanExpression) exp2;
		}
		if (exp2 == null) {
			return (IBooleanExpression) exp1;
		}
		return buildAndExpression(new IExpression[] { exp1, exp2 });
	}

	/**
	 * exp1 or exp2; either may be null, and then the other is returned as it is.
	 */
	public static IBooleanExpression buildOrExpression(IExpression exp1, IExpression exp2) throws ConditionException {
		if (exp1 == null) {
			return (IBooleanExpression) exp2;
		}
		if (exp2 == null) {
			return (IBooleanExpression) exp1;
		}
		return buildOrExpression(new IExpression[] { exp1, exp2 });
	}

	/**
	 * All the expressions joined by and; one expression is returned as it is.
	 */
	public static IBooleanExpression buildAndExpression(IExpression[] exps) throws ConditionException {
		// The operator code goes to createMultiLogicOp unchanged; the or builder differs only in
		// the code it passes.
		return buildMultiLogic(0x81500002, exps);
	}

	/**
	 * All the expressions joined by or; one expression is returned as it is.
	 */
	public static IBooleanExpression buildOrExpression(IExpression[] exps) throws ConditionException {
		return buildMultiLogic(0x81500004, exps);
	}

	private static IBooleanExpression buildMultiLogic(int op, IExpression[] exps) throws ConditionException {
		// Null operands are dropped first, so and(x, null, y) builds x and y. If all are null the
		// result is null, and a single remaining operand is returned unwrapped and not
		// parenthesized.
		List operands = new ArrayList();
		for (int i = 0; i < exps.length; i++) {
			if (exps[i] != null) {
				operands.add(exps[i]);
			}
		}
		if (operands.isEmpty()) {
			return null;
		}
		if (operands.size() == 1) {
			return (IBooleanExpression) operands.get(0);
		}
		// Each operand object is marked parenthesized in place before the join, including the
		// caller's own objects.
		for (int i = 0; i < operands.size(); i++) {
			((IExpression) operands.get(i)).parenthesize(true);
		}
		IMultiLogicOperator operator = operators().createMultiLogicOp(op);
		// The factory receives only the non-null operands, in the order given.
		return factory().createMultiLogicExp(operator,
				(IExpression[]) operands.toArray(new IExpression[operands.size()]));
	}

	/**
	 * not exp.
	 */
	public static IExpression buildNotExpression(IExpression exp) throws ConditionException {
		ISingleLogicOperator not = operators().createNotOp();
		// The operand is parenthesized in place, and the overload depends on whether it is
		// boolean; any other operand must be a variable, or the cast fails.
		exp.parenthesize(true);
		if (exp instanceof IBooleanExpression) {
			return factory().createSingleLogicExp(not, (IBooleanExpression) exp);
		}
		return factory().createSingleLogicExp(not, (IVariableExpression) exp);
	}

	/**
	 * A copy of the expression tree: every expression and operator is built anew, the variables
	 * keep their data type and attributes, so changing the copy leaves the expression as it was.
	 */
	public static IExpression cloneExpression(IExpression exp) throws ConditionException {
		if (exp == null) {
			return null;
		}
		// The factories are fetched once per node, and each recursive call fetches its own.
		IExpressionFactory factory = factory();
		IOperatorFactory operators = operators();
		IExpression copy;
		// Unchecked expressions are tested first and take their own copy path, whatever other
		// interfaces they implement.
		if (exp instanceof IUnCheckedExpression) {
			copy = cloneUnChecked((IUnCheckedExpression) exp, factory, operators);
		} else if (exp instanceof IVariableExpression) {
			copy = cloneVariable((IVariableExpression) exp, factory);
		} else if (exp instanceof ISetExpression) {
			ISetExpression set = (ISetExpression) exp;
			// The set operator object is not rebuilt: the copy shares the top N or sort operator
			// of the expression being copied, while the wrapped expression is cloned.
			IOperator op = set.getOperator();
			IExpression sub = cloneExpression(set.getExpression());
			if (exp instanceof ITopNExpression) {
				ITopNOperator topN = (ITopNOperator) op;
				// The factory overload depends on what the wrapped copy is: another set
				// expression, a tuple expression, or nothing.
				if (sub instanceof ISetExpression) {
					copy = factory.createTopNExp((ISetExpression) sub, topN);
				} else if (sub != null) {
					copy = factory.createTopNExp((ITupleExpression) sub, topN);
				} else {
					copy = factory.createTopNExp(topN);
				}
			} else {
				ISortOperator sort = (ISortOperator) op;
				if (sub instanceof ISetExpression) {
					copy = factory.createSortExp((ISetExpression) sub, sort);
				} else if (sub != null) {
					copy = factory.createSortExp((ITupleExpression) sub, sort);
				} else {
					copy = factory.createSortExp(sort);
				}
			}
		} else if (exp instanceof ITupleExpression) {
			copy = cloneTuple((ITupleExpression) exp, factory, operators);
		} else {
			// relation expressions are not changed by the tools, they are shared
			return exp;
		}
		// Parenthesis and local flags are copied onto every new node here, so the private helpers
		// do not copy them themselves.
		copy.parenthesize(exp.isParenthesized());
		copy.setIsLocal(exp.isLocal());
		return copy;
	}

	private static IVariableExpression cloneVariable(IVariableExpression var, IExpressionFactory factory) throws ConditionException {
		IVariableExpression copy;
		int type = var.expressionType();
		// Any reference attribute not copied below keeps the factory's default in the copy.
		if (var instanceof IReference) {
			IReference ref = (IReference) var;
			IReference r = factory.createReference(ref.getName());
			r.setCaseSensitive(ref.isCaseSensitive());
			r.setCurrency(ref.isCurrency());
			r.setNullable(ref.isNullable());
			r.setPrecision(ref.getPrecision());
			r.setScale(ref.getScale());
			r.setLength(ref.getLength());
			copy = r;
		} else if (var instanceof IConstant) {
			IConstant constant = (IConstant) var;
			// The constant is rebuilt from its name. The object value is copied only when it is
			// already fixed; a value that still needs parsing is left to the new constant.
			IConstant c = factory.createConstant(constant.getName());
			if (!constant.needParse()) {
				c.setObjectValue(constant.getObjectValue());
			}
			c.setNull(constant.isNull());
			c.setIsAll(constant.isAll());
			copy = c;
		} else if (var instanceof IFormula) {
			copy = factory.createFormula(var.getName());
		} else if (var instanceof IParameter) {
			copy = factory.createParameter(var.getName(), ((IParameter) var).isRefParameter());
		} else if (var instanceof IVariableList) {
			IVariableList list = (IVariableList) var;
			IVariableList l = factory.createVariableList(list.getName());
			// List items are cloned one at a time and re-added by kind, with addConstant,
			// addFormula or addParameter.
			for (int i = 0; i < list.size(); i++) {
				IVariableExpression item = cloneVariable(list.getVariableExp(i), factory);
				if (item instanceof IConstant) {
					l.addConstant((IConstant) item);
				} else if (item instanceof IFormula) {
					l.addFormula((IFormula) item);
				} else if (item instanceof IParameter) {
					l.addParameter((IParameter) item);
				}
			}
			copy = l;
		} else {
			// relation models and other leaves hold no state the tools change
			return var;
		}
		// Data type, error flag and error text are set on every kind of copy made above, after the
		// fields specific to each kind.
		copy.setDataType(var.getDataType());
		copy.setIsError(var.isError());
		copy.setErrorDescription(var.getErrorDescription());
		return copy;
	}

	private static IExpression cloneTuple(ITupleExpression exp, IExpressionFactory factory, IOperatorFactory operators) throws ConditionException {
		// The operator type code is read once, and each branch below builds a fresh operator of
		// its own kind from it.
		int op = exp.getOperator().operatorType();
		if (exp instanceof IMultiLogicExpression) {
			IExpression[] subs = ((IMultiLogicExpression) exp).getExpressions();
			IExpression[] copies = new IExpression[subs.length];
			for (int i = 0; i < subs.length; i++) {
				copies[i] = cloneExpression(subs[i]);
			}
			// A multi logic copy clones every operand and builds a new operator from the same
			// code.
			return factory.createMultiLogicExp(operators.createMultiLogicOp(op), copies);
		}
		if (exp instanceof ISingleLogicExpression) {
			IExpression sub = cloneExpression(((ISingleLogicExpression) exp).getExpression());
			ISingleLogicOperator not = operators.createNotOp();
			// The not operator is rebuilt with createNotOp rather than from the code, and the
			// overload again depends on whether the cloned operand is boolean.
			if (sub instanceof IBooleanExpression) {
				return factory.createSingleLogicExp(not, (IBooleanExpression) sub);
			}
			return factory.createSingleLogicExp(not, (IVariableExpression) sub);
		}
		if (exp instanceof IBinaryLogicExpression) {
			IBinaryLogicExpression b = (IBinaryLogicExpression) exp;
			IExpression left = cloneExpression(b.getExpression1());
			IExpression right = cloneExpression(b.getExpression2());
			IBinaryLogicOperator operator = operators.createBinaryLogicOp(op);
			// Four overloads cover the boolean and variable combinations of the two sides; a side
			// that is neither fails its cast.
			if (left instanceof IBooleanExpression) {
				if (right instanceof IBooleanExpression) {
					return factory.createBinaryLogicExp(operator, (IBooleanExpression) left, (IBooleanExpression) right);
				}
				return factory.createBinaryLogicExp(operator, (IBooleanExpression) left, (IVariableExpression) right);
			}
			if (right instanceof IBooleanExpression) {
				return factory.createBinaryLogicExp(operator, (IVariableExpression) left, (IBooleanExpression) right);
			}
			return factory.createBinaryLogicExp(operator, (IVariableExpression) left, (IVariableExpression) right);
		}
		if (exp instanceof ISingleConditionExpression) {
			// A single condition takes a calculation operand, or otherwise a variable operand.
			IExpression sub = cloneExpression(((ISingleConditionExpression) exp).getExpression());
			ISingleConditionOperator operator = operators.createSingleConsitionOp(op);
			if (sub instanceof ICalculateExpression) {
				return factory.createSingleConditionExp(operator, (ICalculateExpression) sub);
			}
			return factory.createSingleConditionExp(operator, (IVariableExpression) sub);
		}
		if (exp instanceof IBinaryConditionExpression) {
			IBinaryConditionExpression b = (IBinaryConditionExpression) exp;
			IExpression left = cloneExpression(b.getExpression1());
			IExpression right = cloneExpression(b.getExpression2());
			// In and not in get their own operators only when the right side is a value list or a
			// reference. With any other right side, they fall through to the general binary
			// condition operator built from the same code.
			if (OperatorToolKit.isIn(op) || OperatorToolKit.isNotIn(op)) {
				boolean in = OperatorToolKit.isIn(op);
				// Only one of the two operators is made; the other stays null, and the in flag
				// picks the overload that receives the one made.
				IIn inOp = in ? operators.createInOp() : null;
				INotIn notInOp = in ? null : operators.createNotInOp();
				if (right instanceof IVariableList) {
					IVariableList list = (IVariableList) right;
					if (left instanceof ICalculateExpression) {
						return in ? factory.createBinaryInExp(inOp, (ICalculateExpression) left, list)
								: factory.createBinaryInExp(notInOp, (ICalculateExpression) left, list);
					}
					return in ? factory.createBinaryInExp(inOp, (IVariableExpression) left, list)
							: factory.createBinaryInExp(notInOp, (IVariableExpression) left, list);
				}
				if (right instanceof IReference) {
					IReference ref = (IReference) right;
					if (left instanceof ICalculateExpression) {
						return in ? factory.createBinaryInExp(inOp, (ICalculateExpression) left, ref)
								: factory.createBinaryInExp(notInOp, (ICalculateExpression) left, ref);
					}
					return in ? factory.createBinaryInExp(inOp, (IVariableExpression) left, ref)
							: factory.createBinaryInExp(notInOp, (IVariableExpression) left, ref);
				}
			}
			IBinaryConditionOperator operator = operators.createBinaryConditionOp(op);
			// As with logic expressions, the overload depends on which sides are calculations, and
			// the others are taken as variables.
			if (left instanceof ICalculateExpression) {
				if (right instanceof ICalculateExpression) {
					return factory.createBinaryConditionExp(operator, (ICalculateExpression) left, (ICalculateExpression) right);
				}
				return factory.createBinaryConditionExp(operator, (ICalculateExpression) left, (IVariableExpression) right);
			}
			if (right instanceof ICalculateExpression) {
				return factory.createBinaryConditionExp(operator, (IVariableExpression) left, (ICalculateExpression) right);
			}
			return factory.createBinaryConditionExp(operator, (IVariableExpression) left, (IVariableExpression) right);
		}
		if (exp instanceof ITripleConditionExpression) {
			ITripleConditionExpression t = (ITripleConditionExpression) exp;
			IExpression e1 = cloneExpression(t.getExpression1());
			IExpression e2 = cloneExpression(t.getExpression2());
			IExpression e3 = cloneExpression(t.getExpression3());
			ITripleConditionOperator operator = operators.createTripleConditionOp(op);
			// The triple operator is rebuilt from the code, and createTripleCondition chooses the
			// overload.
			return createTripleCondition(factory, operator, e1, e2, e3);
		}
		if (exp instanceof ISingleCalculateExpression || exp instanceof IBinaryCalculateExpression
				|| exp instanceof ITripleCalculateExpression) {
			// calculations are kept as built: no operator of them is made by the factory
			return exp;
		}
		// Any tuple kind not handled above stops the copy with a ConditionException that carries
		// the expression's text.
		throw new ConditionException(8273, new Object[] { "can not copy expression : " + exp.toExpString() });
	}

	private static ITripleConditionExpression createTripleCondition(IExpressionFactory f, ITripleConditionOperator op,
			IExpression e1, IExpression e2, IExpression e3) throws ConditionException {
		// Eight factory overloads cover every mix of calculation and variable operands, and the
		// three flags pick one: c1 decides first, then c2, then c3. Example: a calculation, a
		// variable and a calculation take the overload (ICalculateExpression, IVariableExpression,
		// ICalculateExpression).
		boolean c1 = e1 instanceof ICalculateExpression;
		boolean c2 = e2 instanceof ICalculateExpression;
		boolean c3 = e3 instanceof ICalculateExpression;
		if (c1) {
			if (c2) {
				return c3 ? f.createTripleConditionExp(op, (ICalculateExpression) e1, (ICalculateExpression) e2, (ICalculateExpression) e3)
						: f.createTripleConditionExp(op, (ICalculateExpression) e1, (ICalculateExpression) e2, (IVariableExpression) e3);
			}
			return c3 ? f.createTripleConditionExp(op, (ICalculateExpression) e1, (IVariableExpression) e2, (ICalculateExpression) e3)
					: f.createTripleConditionExp(op, (ICalculateExpression) e1, (IVariableExpression) e2, (IVariableExpression) e3);
		}
		if (c2) {
			return c3 ? f.createTripleConditionExp(op, (IVariableExpression) e1, (ICalculateExpression) e2, (ICalculateExpression) e3)
					: f.createTripleConditionExp(op, (IVariableExpression) e1, (ICalculateExpression) e2, (IVariableExpression) e3);
		}
		return c3 ? f.createTripleConditionExp(op, (IVariableExpression) e1, (IVariableExpression) e2, (ICalculateExpression) e3)
				: f.createTripleConditionExp(op, (IVariableExpression) e1, (IVariableExpression) e2, (IVariableExpression) e3);
	}

	private static IUnCheckedExpression cloneUnChecked(IUnCheckedExpression exp, IExpressionFactory factory,
			IOperatorFactory operators) throws ConditionException {
		// Unchecked variables are rebuilt from their value text, as a constant or a plain variable
		// according to isConstantValue.
		if (exp instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression var = (IUnCheckedVariableExpression) exp;
			return var.isConstantValue() ? factory.createUnCheckedConstantVariableExpression(var.getValue())
					: factory.createUnCheckedVariableExpression(var.getValue());
		}
		// Children come from the general walk, are cast to unchecked and cloned one at a time,
		// each copy replacing its slot in the new array.
		IUnCheckedExpression[] subs = toUnChecked(children(exp));
		for (int i = 0; i < subs.length; i++) {
			subs[i] = (IUnCheckedExpression) cloneExpression(subs[i]);
		}
		String opText = exp.getOperator().getOperationString();
		// The operator is rebuilt from its text alone.
		jet.dataengine.api.expression.tuple.op.IUnCheckedOperator op = operators.createUnCheckedOperator(opText);
		// The kind decides how many cloned children are used, with multi taking them all; the
		// tests run in the same order as the unchecked tests in children.
		if (exp instanceof IUnCheckedMultiExpression) {
			return factory.createUnCheckedMultiExpression(op, subs);
		}
		if (exp instanceof IUnCheckedTripleExpression) {
			return factory.createUnCheckedTripleExpression(op, subs[0], subs[1], subs[2]);
		}
		if (exp instanceof IUnCheckedBinaryExpression) {
			return factory.createUnCheckedBinaryExpression(op, subs[0], subs[1]);
		}
		// Any other unchecked node is treated as single and uses the first child.
		return factory.createUnCheckedSingleExpression(op, subs[0]);
	}

	private static IUnCheckedExpression[] toUnChecked(IExpression[] exps) {
		// Every element must be an unchecked expression or the cast fails; the array keeps the
		// order and length of the input.
		IUnCheckedExpression[] result = new IUnCheckedExpression[exps.length];
		for (int i = 0; i < exps.length; i++) {
			result[i] = (IUnCheckedExpression) exps[i];
		}
		return result;
	}
}
