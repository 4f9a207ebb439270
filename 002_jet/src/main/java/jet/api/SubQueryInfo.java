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
 * Compares all four fields ignoring case; a null field on either side throws instead of returning
 * false.
 */
public boolean equals(Object obj)
{
	if(obj == this) {
		return true;
	} else if(obj instanceof SubQueryInfo) {
		SubQueryInfo info = (SubQueryInfo )obj;
        
		return info.logic.equalsIgnoreCase(logic)
				   && info.expression1.equalsIgnoreCase(expression1)
				   && info.operator.equalsIgnoreCase(operator)
				   && info.queryname.equalsIgnoreCase(queryname);
	} else {
		return false;
	}
}

}
