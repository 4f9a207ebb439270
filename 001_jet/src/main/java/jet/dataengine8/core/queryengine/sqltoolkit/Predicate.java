/*
 * Wraps one parsed SQL predicate. The type field selects which concrete predicate class obj holds,
 * and each method casts obj to that class and delegates. Printed results are stored in expression
 * and fmlExpression. isLocal stores its answer in localId, so a later call with a null finder
 * returns it without walking the tree again. getSTW lets comparison, LIKE and null predicates add
 * simple column, operator and value triples to a caller's list.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/*
 *  SQL Comparison predicate支持 :
 *   ::= <distinct predicate>
 *        | <comparison predicate>
 *        | <between predicate>
 *        | <in predicate>
 *        | <like predicate>
 *        | <null predicate>
 *        | <exists predicate>
 *        | <unique predicate>
 *        | <match predicate>
 *        | <overlaps predicate>
 */
public class Predicate {
	/**
	 * Type codes stored in type. Each one picks the predicate class held in obj.
	 */
	public static final int COMPARISON = 0;
	public static final int QANTIFIED = 1;
	public static final int BETWEEN = 2;
	public static final int IN = 3;
	public static final int LIKE = 4;
	public static final int NULL = 5;
	public static final int EXISTS = 6;
	public static final int UNIQUE = 7;
	public static final int MATCH = 8;
	public static final int OVERLAPS = 9;
	
	/**
	 * Must match the class of obj, or every dispatch below throws ClassCastException.
	 */
	public int type = COMPARISON;
	
	//程序运行的id.
	public boolean localId = false;
	public boolean localResolved = false;
	
	//原始的表达式.
	public String expression = null;
	//是否解析了原始的表达式。
	public boolean expResolved = false;
	
	
	//替换变量后的表达式.
	public String fmlExpression = null;
	//是否已经解析了替换了参数后的表达式.
	public boolean fmlResolved = false;

	//表达式.
	public Object obj = null;
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * Recomputes and stores the text on every call. An unknown type leaves the previous expression
	 * in place, which starts as null.
	 */
	public String getExpression(){
		switch(type){
          case COMPARISON :  expression = ((PredicateComparison)obj).toString(); break;	
          case QANTIFIED :  expression = ((PredicateQuantified)obj).toString(); break;	
          case BETWEEN :  expression = ((PredicateBetween)obj).toString(); break;
          case IN :  expression = ((PredicateIn)obj).toString(); break;
          case LIKE :  expression = ((PredicateLike)obj).toString(); break;
          case NULL :  expression = ((PredicateNull)obj).toString(); break;
          case EXISTS :  expression = ((PredicateExists)obj).toString(); break;
          case UNIQUE :  expression = ((PredicateUnique)obj).toString(); break;
          case MATCH :  expression = ((PredicateMatch)obj).toString(); break;
          case OVERLAPS :  expression = ((PredicateOverlaps)obj).toString(); break;
		}
		return expression;
	}
	
	/*
	 * finder 为 null 时直接返回上次计算的结果.
	 */
	public boolean isLocal(NameFinder finder){
		// A null finder before any real call returns false, the initial value.
		if(finder == null) return localId;
		
		switch(type){
          case COMPARISON : localId =  ((PredicateComparison)obj).isLocal(finder); break;	
          case QANTIFIED : localId =  ((PredicateQuantified)obj).isLocal(finder); break;	
          case BETWEEN : localId =  ((PredicateBetween)obj).isLocal(finder); break;
          case IN : localId =  ((PredicateIn)obj).isLocal(finder); break;
          case LIKE : localId =  ((PredicateLike)obj).isLocal(finder); break;
          case NULL : localId =  ((PredicateNull)obj).isLocal(finder); break;
          case EXISTS : localId =  ((PredicateExists)obj).isLocal(finder); break;
          case UNIQUE : localId =  ((PredicateUnique)obj).isLocal(finder); break;
          case MATCH : localId =  ((PredicateMatch)obj).isLocal(finder); break;
          case OVERLAPS : localId =  ((PredicateOverlaps)obj).isLocal(finder); break;
		}
		return localId;
	}
	
	/*
	 * 获取当前表达式对应的SQL Term Where.
	 * type of this  class  must be Predicate.COMPARISON,LIKE,NULL.
	 */
	public void getSTW(Vector vctSqlTermW) {
		// Other types add nothing. The list receives Object[] triples of MappingName, operator
		// text and literal value.
		switch(type){
		   case Predicate.COMPARISON  : ((PredicateComparison)obj).getSTW(vctSqlTermW);break;
		   case LIKE  : ((PredicateLike)obj).getSTW(vctSqlTermW);break;
		   case NULL  : ((PredicateNull)obj).getSTW(vctSqlTermW);break;
		}
	}
	
	/*
     * 该节点没有要求进行内存解析，仅仅是返回一个表达式。
	 */
	public String toString(){
		return getExpression();
	}
	
	/**
	 * For QANTIFIED, EXISTS, UNIQUE, MATCH and OVERLAPS the delegate returns null, so the result
	 * is null for those types.
	 */
	public String toFmlString(){
		switch(type){
        case COMPARISON :  fmlExpression = ((PredicateComparison)obj).toFmlString(); break;	
        case QANTIFIED :  fmlExpression = ((PredicateQuantified)obj).toFmlString(); break;	
        case BETWEEN :  fmlExpression = ((PredicateBetween)obj).toFmlString(); break;
        case IN :  fmlExpression = ((PredicateIn)obj).toFmlString(); break;
        case LIKE :  fmlExpression = ((PredicateLike)obj).toFmlString(); break;
        case NULL :  fmlExpression = ((PredicateNull)obj).toFmlString(); break;
        case EXISTS :  fmlExpression = ((PredicateExists)obj).toFmlString(); break;
        case UNIQUE :  fmlExpression = ((PredicateUnique)obj).toFmlString(); break;
        case MATCH :  fmlExpression = ((PredicateMatch)obj).toFmlString(); break;
        case OVERLAPS :  fmlExpression = ((PredicateOverlaps)obj).toFmlString(); break;
		}
		return fmlExpression;
	}
	
	
}
