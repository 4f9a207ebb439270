package jet.api;

/**
 * 子查询辅助类
 * 对外API暂不用
 */

public class SubQueryInfo{

String logic;
String expression1;
String operator;
String queryname;

public SubQueryInfo(){

}
/**
 * SubQueryInfo 构造器
 *
 * @param String logic
 * @param String expression1
 * @param String operator
 * @param String queryDefXml
 */

public SubQueryInfo(String logic,String expression1,String operator,
						String queryDefXml){
	this.logic = logic;
	this.expression1= expression1 ;
	this.operator = operator;
	queryname = queryDefXml;
}
public String getLogic(){
	return logic ;
}
public String getExpression1(){
	return expression1;
}
public String getOperator(){
	return operator;
}
/**
 * 查询定义信息
 * @return String
 */
public String getQueryname(){
	return queryname;
}
public void setLogic(String logic){
	this.logic= logic;
}
public void setExpression1(String expression){
	expression1 = expression;
}
public void setOperator(String operator){
	this.operator = operator;
}
public void setQueryname(String name){
	queryname = name;
}
/**
 * Compares all four fields ignoring case; two null fields are equal, a null and a non-null field
 * are not.
 */
public boolean equals(Object obj)
{
	if(obj == this) {
		return true;
	} else if(obj instanceof SubQueryInfo) {
		SubQueryInfo info = (SubQueryInfo )obj;
        
		return sameIgnoreCase(info.logic, logic)
				   && sameIgnoreCase(info.expression1, expression1)
				   && sameIgnoreCase(info.operator, operator)
				   && sameIgnoreCase(info.queryname, queryname);
	} else {
		return false;
	}
}
private static boolean sameIgnoreCase(String a, String b)
{
	return a == null ? b == null : a.equalsIgnoreCase(b);
}

}
