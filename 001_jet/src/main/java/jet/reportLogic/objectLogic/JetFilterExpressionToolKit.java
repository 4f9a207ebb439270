/*
 * Walks a filter expression tree and collects the names it depends on, in three groups: formula
 * names, database field names and parameter names. Each node's kind is read from bit flags in its
 * integer type, and the is... predicates test those flags by masking and comparing. The recursive
 * addResourceList dispatches on the type, casts the node to its concrete class and recurses into
 * its children. At variable leaves it adds names, without duplicates inside a group. The public
 * getters build a fresh grouped array and return it as is or flattened, and two helpers convert an
 * expression to an IExpression through one shared, lazily created converter.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;
import jet.reportset.DataSet;

public class JetFilterExpressionToolKit {
	/**
	 * Counter used only while the class initialises: each constant below takes its current value
	 * and then increments it. The declaration order therefore fixes the group indexes as formula
	 * 0, database field 1 and parameter 2, and the counter ends at 3, the number of groups.
	 */
	private static int groupCount = 0;
	public final static int RES_FORMULA = groupCount ++;
	public final static int RES_DBFIELD = groupCount ++;
	public final static int RES_PARAMETER = groupCount ++;

	/**
	 * Without a DataSet, qualified reference names are stored as written rather than mapped.
	 */
	public static List getFilterResourceList(
			JetFilterExpression fexpr){
		return getFilterResourceList(null, fexpr);
	}

	public static List getFilterResourceList(DataSet ds,
			JetFilterExpression fexpr){
		// The flattened result lists formulas first, then database fields, then parameters. A name
		// is unique only within its own group, so the same string can appear once in each group.
		List[] rets = getFilterGroupedResourceList(ds, fexpr);
		List vector = new Vector();
		for (int i = 0; i < rets.length; i ++){
			vector.addAll(rets[i]);
		}
		return vector;
	}

	/**
	 * Appends to the caller's list without checking what it already holds, so names already in
	 * resList can be added again.
	 */
	public synchronized static void addResourceList(List resList,
			JetFilterExpression fexpr){
		List[] rets = getFilterGroupedResourceList(null, fexpr);
		for (int i = 0; i < rets.length; i ++){
			resList.addAll(rets[i]);
		}
	}


	public static List[] getFilterGroupedResourceList(
			JetFilterExpression fexpr){
		return getFilterGroupedResourceList(null, fexpr);
	}

	public static List[] getFilterGroupedResourceList(DataSet ds,
			JetFilterExpression fexpr){
		// Sized 3 to match groupCount after static initialisation. The loop fills each slot with
		// an empty Vector, so a null expression yields three empty lists rather than nulls.
		List[] rets = new Vector[3];
		for (int i = 0; i < groupCount; i ++)
			rets[i] = new Vector();

		if(fexpr != null)
			addResourceList(ds, rets, fexpr);

		return rets;
	}

	public static synchronized void addResourceList(List[] rets,
				JetFilterExpression fexpr){
		addResourceList(null, rets, fexpr);
	}
	//caution!!! the array must hold at least 3 lists
	public synchronized static void addResourceList(DataSet ds, List[] rets,
			JetFilterExpression fexpr){
		if(fexpr == null)
			return;

		// Branch order matters: the calculate bit 0x4000 is tested first, then set 0x2000, tuple
		// 0x1000, variable 0x8000 and multi 0x200000, and only the first matching category is
		// walked. Within a category, type codes not listed below add nothing.
		if(isCaculateFilter(fexpr)){
			int type = fexpr.getType();
			// 278528 is 0x44000, the binary bit 0x40000 plus the calculate bit, which matches the
			// JetBinaryCaculateExpression cast. 147456 (0x24000) and 540672 (0x84000) pair the
			// single and triple bits with the calculate bit in the same way.
			if(type == 278528){
				JetFilterExpression jfe = ((JetBinaryCaculateExpression)fexpr)
							.getExpression1();
				addResourceList(ds, rets, jfe);
				jfe = ((JetBinaryCaculateExpression)fexpr)
							.getExpression2();
				addResourceList(ds, rets, jfe);
			}
			else if(type ==  147456){
				JetFilterExpression jfe = ((JetSingleCaculateExpression)fexpr)
							.getExpression();
				addResourceList(ds, rets, jfe);
			}
			else if(type ==  540672){
				JetFilterExpression jfe = ((JetTripleCaculateExpression)fexpr)
							.getExpression1();
				addResourceList(ds, rets, jfe);
				jfe = ((JetTripleCaculateExpression)fexpr).getExpression2();
				addResourceList(ds, rets, jfe);
				jfe = ((JetTripleCaculateExpression)fexpr).getExpression3();
				addResourceList(ds, rets, jfe);
			}
		}
		else if(isSetFilter(fexpr)){
			int type = fexpr.getType();
			// 139265 is 0x22001, the value isSortFilter checks for. Both the sorted expression and
			// every sort key reference are walked, while the top-N case 139266 walks only its
			// inner expression.
			if(type == 139265){
				JetFilterExpression jfe = ((JetSortExpression)fexpr)
							.getExpression();
				addResourceList(ds, rets, jfe);
				//sort info references
				Vector v = ((JetSortExpression)fexpr).getSortInfoList();
				int size = v.size();
				for(int i = 0; i < size; i ++){
					jfe = ((JetSortInfo)v.get(i)).getReference();
					addResourceList(ds, rets, jfe);
				}
			}
			else if(type ==  139266){
				JetFilterExpression jfe = ((JetTopNSortExpression)fexpr)
							.getExpression();
				addResourceList(ds, rets, jfe);
			}
		}
		else if(isTupleFilter(fexpr)){
			// Only tuple types that also carry 0x100000 reach the condition or logic checks.
			// Condition is tested before logic, so a type with both low bits 0x1 and 0x2 set is
			// walked as a condition.
			if(isTupleBoolanFilter(fexpr)){
				if(isTupleConditionFilter(fexpr)){
					int type = fexpr.getType();
					if(type == 1314818){
						JetFilterExpression jfe = ((JetBinaryConditionExpression)fexpr)
									.getExpression1();
						addResourceList(ds, rets, jfe);
						jfe = ((JetBinaryConditionExpression)fexpr)
									.getExpression2();
						addResourceList(ds, rets, jfe);
					}
					else if(type ==  1183746){
						JetFilterExpression jfe = ((JetSingleConditionExpression)fexpr)
									.getExpression();
						addResourceList(ds, rets, jfe);
					}
					else if(type ==  1576962){
						JetFilterExpression jfe = ((JetTripleConditionExpression)fexpr)
									.getExpression1();
						addResourceList(ds, rets, jfe);
						jfe = ((JetTripleConditionExpression)fexpr).getExpression2();
						addResourceList(ds, rets, jfe);
						jfe = ((JetTripleConditionExpression)fexpr).getExpression3();
						addResourceList(ds, rets, jfe);
					}
				}
				else if(isLogicFilter(fexpr)){
					int type = fexpr.getType();
					if(type == 1314817){
						JetFilterExpression jfe = ((JetBinaryLogicExpression)fexpr)
									.getExpression1();
						addResourceList(ds, rets, jfe);
						jfe = ((JetBinaryLogicExpression)fexpr)
									.getExpression2();
						addResourceList(ds, rets, jfe);
					}
					else if(type ==  1183745){
						JetFilterExpression jfe = ((JetSingleLogicExpression)fexpr)
									.getExpression();
						addResourceList(ds, rets, jfe);
					}
					else if(type ==  3149825){
						// 3149825 is 0x301001, which has the tuple and boolean bits, so
						// multi-logic nodes are walked here before the later isMultiFilter branch
						// is reached.
						JetFilterExpression [] jfe = ((JetMultiLogicExpression)fexpr)
									.getExpressions();
						for(int i = 0; i < jfe.length; i ++){
							addResourceList(ds, rets, jfe[i]);
						}
					}
				}
			}
		}
		else if(isVariable(fexpr)){
			int type = fexpr.getType();
			if(type ==  32769){
				JetReferenceExpression jre = (JetReferenceExpression)fexpr;
				String refaName = jre.getAtrributeName();
				// Only qualified names are mapped through the DataSet, and only when one was
				// supplied; with ds null the raw attribute name is stored.
				if(jre.isQualifyName() && ds != null){
					refaName = ds.getRefMappingName(refaName);
				}
				addUniqueString(rets[RES_DBFIELD], refaName);
			}
			else if(type ==  32770){
				//constants carry no resources
			}
			else if(type ==  32772){
				addUniqueString(rets[RES_FORMULA],
						((JetFormulaExpression)fexpr).getFormulaName());
			}
			else if(type ==  32776){
				// Every element of the parameter value vector must be a String, otherwise the cast
				// throws ClassCastException. Each element is added as a separate parameter name.
				Vector vp = ((JetParameterExpression)fexpr).getParaValue();
				for(int i = 0; i < vp.size(); i ++){
					addUniqueString(rets[RES_PARAMETER], (String)vp.get(i));
				}
			}
			else if(type ==  32784){
				// Variable-list items are themselves expressions, so they are walked recursively
				// rather than added directly. A list of size 0 adds nothing.
				int vls = ((JetVariableListExpression)fexpr).variableListSize();
				for(int i = 0; i < vls; i ++){
					JetFilterExpression vle = ((JetVariableListExpression)fexpr).
							getVariableListItem(i);
					addResourceList(ds, rets, vle);
				}
			}
		}
		else if(isMultiFilter(fexpr)){
			int type = fexpr.getType();
			if(type == 3149825){
				JetFilterExpression [] jfe = ((JetMultiLogicExpression)fexpr)
							.getExpressions();
				for(int i = 0; i < jfe.length; i ++){
					addResourceList(ds, rets, jfe[i]);
				}
			}
		}
	}

	private synchronized static void addUniqueString(List vc,
			String refaName){
		// Uniqueness relies on List.contains, which means equals and a linear scan, so each add
		// costs time proportional to the group's size.
		if(!vc.contains(refaName))
			vc.add(refaName);
	}
	/**
	 * True when bit 0x4000 (16384) is set. isCalculateFilter performs the same test.
	 */
	public static boolean isCaculateFilter(JetFilterExpression fexpr){
		return (fexpr.getType() & 0x4000)
					== 16384;	}

	public static boolean isVariable(JetFilterExpression fexpr){
		return (fexpr.getType() & 0x8000)
					== 32768;	}

	/**
	 * Requires both 0x100000 and 0x1000, the same test as isBooleanFilter. For example, 1183746
	 * (0x121002) masks to 0x101000 and passes.
	 */
	public static boolean isTupleBoolanFilter(JetFilterExpression fe){
		return (fe.getType() & 0x101000) ==
			1052672;
	}
	/**
	 * Adds bit 0x2 to the boolean test; isConditionFilter performs the same check.
	 */
	public static boolean isTupleConditionFilter(JetFilterExpression fe){
	return (fe.getType() & 0x101002) ==
		1052674;
	}
	/**
	 * whether the given expression is variable
	 * */
	public static boolean isVariableFilter(JetFilterExpression fe){
		return (fe.getType() & 0x8000)
						== 32768;
	}

	/**
	 * whether the given expression is tuple
	 * */
	public static boolean isTupleFilter(JetFilterExpression fe){
		return (fe.getType() & 0x1000)
						== 4096;
	}

	/**
	 * whether the given expression is caculate
	 * */
	public static boolean isCalculateFilter(JetFilterExpression fe){
		return (fe.getType() & 0x4000)
						== 16384;
	}

	/**
	 * whether the given expression is set type filter, including sort and topn
	 * */
	public static boolean isSetFilter(JetFilterExpression fe){
		return (fe.getType() & 0x2000)
						== 8192;
	}

	/**
	 * The single, binary and triple flags 0x20000, 0x40000 and 0x80000 are separate bits, so these
	 * tests do not exclude each other. The combined predicates below just AND one arity flag with
	 * one category test.
	 */
	public static boolean isSingleFilter(JetFilterExpression fe){
		return (fe.getType() & 0x20000)
						== 131072;
	}
	public static boolean isBinaryFilter(JetFilterExpression fe){
		return (fe.getType() & 0x40000)
						== 262144;
	}
	public static boolean isTripleFilter(JetFilterExpression fe){
		return (fe.getType() & 0x80000)
						== 524288;
	}

	public static boolean isBooleanFilter(JetFilterExpression fe){
		return (fe.getType() & 0x101000)
					== 1052672;
	}
	/**
	 * Requires 0x100000, 0x1000 and 0x1. Binary logic 1314817 (0x141001) masks to 0x101001 and
	 * passes, while binary condition 1314818 masks to 0x101000 and fails.
	 */
	public static boolean isLogicFilter(JetFilterExpression fe){
		return (fe.getType() & 0x101001)
						== 1052673;
	}
	public static boolean isConditionFilter(JetFilterExpression fe){
		return (fe.getType() & 0x101002)
					== 1052674;
	}

	public static boolean isSingleConditionFitler(JetFilterExpression fe){
		return isSingleFilter(fe) && isConditionFilter(fe);
	}
	public static boolean isBinaryConditionFitler(JetFilterExpression fe){
		return isBinaryFilter(fe) && isConditionFilter(fe);
	}
	public static boolean isTripleConditonFilter(JetFilterExpression fe){
		return isTripleFilter(fe) && isConditionFilter(fe);
	}

	public static boolean isSingleLogicFilter(JetFilterExpression fe){
		return isSingleFilter(fe) && isLogicFilter(fe);
	}
	public static boolean isBinaryLogicFilter(JetFilterExpression fe){
		return isBinaryFilter(fe) && isLogicFilter(fe);
	}

	public static boolean isSingleTupleFilter(JetFilterExpression fe){
		return isSingleFilter(fe) && isTupleFilter(fe);
	}
	public static boolean isSingleBooleanFilter(JetFilterExpression fe){
		return isSingleFilter(fe) && isBooleanFilter(fe);
	}

	public static boolean isBinaryTupleFilter(JetFilterExpression fe){
		return isBinaryFilter(fe) && isTupleFilter(fe);
	}
	public static boolean isBinaryBooleanFilter(JetFilterExpression fe){
		return isBinaryFilter(fe) && isBooleanFilter(fe);
	}

	public static boolean isTripleTupleFilter(JetFilterExpression fe){
		return isTripleFilter(fe) && isTupleFilter(fe);
	}
	public static boolean isTripleBooleanFilter(JetFilterExpression fe){
		return isTripleFilter(fe) && isBooleanFilter(fe);
	}

	/**
	 * Mask 0x22001 requires the single bit, the set bit 0x2000 and 0x1; the top-N test differs
	 * only in using 0x2.
	 */
	public static boolean isSortFilter(JetFilterExpression fe){
		return (fe.getType()
						& 0x22001)
					== 139265;
	}
	public static boolean isTopNFilter(JetFilterExpression fe){
		return (fe.getType()
						& 0x22002)
						== 139266;
	}

	public static boolean isSingleCalculateFilter(JetFilterExpression fe){
		return isSingleFilter(fe) && isCalculateFilter(fe);
	}
	public static boolean isBinaryCalculateFilter(JetFilterExpression fe){
		return isBinaryFilter(fe) && isCalculateFilter(fe);
	}
	public static boolean isTripleCalculateFilter(JetFilterExpression fe){
		return isTripleFilter(fe) && isCalculateFilter(fe);
	}
	/**
	 * Each variable-kind test pairs 0x8000 with one low bit: 0x1 reference, 0x2 constant, 0x4
	 * formula, 0x8 parameter and 0x10 variable list. These are the same codes addResourceList
	 * switches on.
	 */
	public static boolean isReferenceFilter(JetFilterExpression fe){
		return (fe.getType() & 0x8001)
					== 32769;
	}
	public static boolean isConstant(JetFilterExpression fe){
		return (fe.getType() & 0x8002)
					== 32770;
	}
	public static boolean isFormula(JetFilterExpression fe){
		return (fe.getType() & 0x8004)
					== 32772;
	}
	public static boolean isParameter(JetFilterExpression fe){
		return (fe.getType() & 0x8008)
					== 32776;
	}
	public static boolean isVariableList(JetFilterExpression fe){
		return (fe.getType() & 0x8010)
					== 32784;
	}

	/**
	 * Delegates to the expression itself, so fe must not be null.
	 */
	public static boolean isBorwserTypedFilterExpression(JetRptTypedFilterExpression fe){
		return fe.isBrowserUsedType();
	}

	public static boolean isDrillTypedFilterExpression(JetRptTypedFilterExpression fe){
		return fe.isDrillUsedType();
	}
	/**
	 * whether the given expression is multi type filter
	 */
	public static boolean isMultiFilter(JetFilterExpression fe){
		// Multi is bit 0x200000, separate from the arity bits, so isMultiLogicFilter combines it
		// with the logic test instead of with an arity flag.
		return (fe.getType() & 0x200000)
						== 2097152;
	}

	public static boolean isMultiLogicFilter(JetFilterExpression fe){
		return isMultiFilter(fe) && isLogicFilter(fe);
	}

    /**
     * Converter created on first use and then shared by both conversion overloads for the life of
     * the class.
     */
    private static CvJetExpression add = null;

	/**
	 * convert jet filter expression to IExpression, the exterior logics is
	 * same as convert(by CvJetExpression)
	 *
	 * */
	protected static IExpression convertToIExpression(JetFilterExpression je) throws ConditionException{
		// A null expression returns null before the converter is created, so converting null never
		// instantiates it.
		if(je == null)
			return null;
		if(add == null)
			add = new CvJetExpression();
		return add.cvExpression(je);
	}

	/**
	 * convert jet filter expression to IExpression, the exterior logics is
	 * same as convert(by CvJetExpression)
	 *
	 * */
	protected static IExpression convertToIExpression(DataSet ds, JetFilterExpression je)
										throws ConditionException{
		if(je == null)
			return null;
		if(add == null)
			add = new CvJetExpression();
		return add.cvExpression(ds, je, true);
	}
}
