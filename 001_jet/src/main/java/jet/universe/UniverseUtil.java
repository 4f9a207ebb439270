package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * This is utility class.
 */
public class UniverseUtil
{

	private static JRLogger logger = JRLogger.getLogger(UniverseUtil.class.getName());

	/**
	 * replace the  mapped name with the new  mapped name in the formula
	 * @param formulas formula 
	 * @return replaced - true means some name has been replaced
	 */
	public static boolean replaceMappedName(JetUFormula[] formulas,String oldName,String newName){
		// Summaries match their field and group-by names whole and case-insensitively. Other
		// formulas get a case-insensitive replace inside the expression. Every formula is visited,
		// and the result is true if any of them changed.
		boolean replaced = false;
		for(int i=0;i < formulas.length;i++){
			if(formulas[i] instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)formulas[i];
				String fieldName = summary.getFieldName();
				String groupByFld = summary.getGroupByFld();
				if(fieldName.equalsIgnoreCase(oldName)){
					summary.setFieldName(newName);
					replaced = true;
				}
				if(groupByFld.equalsIgnoreCase(oldName)){
					summary.setGroupByFld(newName);
					replaced = true;
				}
				
			}else{
				//otherwise replace mapping name directly
				String expression = formulas[i].getExpression();
				// replaceName returns null when nothing matched, so the expression is only
				// rewritten on a hit.
				expression = replaceName(expression,oldName,newName);
				if(expression != null){
					replaced = true;
					formulas[i].setExpression(expression);
				}
			}
		}
		return replaced;
	}
	
	/**
	 * replace the  mapped name with the new  mapped name in the where portions
	 * @param wheres where portions
	 * @return replaced - true means some name has been replaced
	 */
	public static boolean replaceMappingName(JetUWherePortion[] wheres,String oldName,String newName){
		boolean replaced = false;
		for(int i =0;i < wheres.length;i++){
			String portion = wheres[i].getWherePortion();
			// A null result means no match, and the portion is left as it was.
			portion = replaceName(portion,oldName,newName);
			if(portion !=null){
				replaced = true;
				wheres[i].setWherePortion(portion);
			}
		}

		return replaced;
	}
	
	/**
	 * replace parameter used in formular
	 * @param expresion
	 * @param oldparamName
	 * @param newparamName
	 */
	public static String replaceParamName(String expresion,String oldparamName,String newparamName){
		// the first character becomes the ':' parameter marker
		StringBuffer oldBuffer = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(oldparamName));
		oldBuffer.setCharAt(0, ':');
		// Upper-cased because replaceString matches against the upper-cased expression. The
		// replacement text is upper-cased as well.
		String oldParam = oldBuffer.toString().toUpperCase();
		StringBuffer newBuffer = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(newparamName));
		newBuffer.setCharAt(0, ':');
		String newParam = newBuffer.toString().toUpperCase();

		boolean replaced = false;
		if(expresion.toUpperCase().indexOf(oldParam) >= 0){
			replaced = true;
			expresion = replaceString(expresion,oldParam,newParam);
		}else{
			//if not find in old formula and the param is not quoted
			//try again to replace previous quoted param
			if(oldParam.charAt(1) != '\"'){
				// This is a second try with the name wrapped in quotes, e.g. :ABC becomes :"ABC".
				// It returns null if that spelling is absent too.
				String pre_oldParam = ":\"" +oldParam.substring(1) + "\"";
				return replaceString(expresion,pre_oldParam,newParam);
			}
		}

		// After a plain hit, the quoted spelling of the same parameter is also replaced, so both
		// forms end up as the new name.
		if(replaced && oldParam.charAt(1) != '\"'){
			String pre_oldParam = ":\"" +oldParam.substring(1) + "\"";
			String tempexpr = replaceName(expresion,pre_oldParam,newParam);
			if(tempexpr != null)
				return tempexpr;
		}
		return (replaced ? expresion : null);
	}
	
	/**
	 * replace mapped name or parameter name
	 * @param expression expression for search
	 * @param oldname name for search
	 * @param newname name for replace
	 */
	public static String replaceName(String expression,String oldname,String newname){
		String oldName = JetUResourceEntity.qutoedWhenNeed(JetUResourceEntity.transferQuote(oldname.toUpperCase()));
		String newName = JetUResourceEntity.qutoedWhenNeed(JetUResourceEntity.transferQuote(newname.toUpperCase()));
		//begin to search and replace
		boolean replaced = false;
		// Only the names are upper-cased. The expression keeps its own case outside the replaced
		// spans.
		String upperExpr = expression.toUpperCase();
		if(upperExpr.indexOf(oldName) >= 0){
			replaced = true;
			//replace mapping name
			expression = replaceString(expression,oldName,newName);
		}else{
			//if not find in old formula and name is not quoted
			//try again to replace previous quoted name
			if(oldName.charAt(1) != '\"'){
				// Keeps the first character and quotes the rest, e.g. XAB becomes X"AB".
				String pre_oldName = oldName.substring(0,1)+"\"" +oldName.substring(1) + "\"";
				return replaceString(expression,pre_oldName,newName);
			}	
		}

		// Quoted spellings left after the plain replace are replaced too, and that result wins if
		// it found any.
		if(replaced && oldName.charAt(1) != '\"'){
			String pre_oldName = oldName.substring(0,1)+"\"" +oldName.substring(1) + "\"";
			String temp = replaceName(expression,pre_oldName,newName);
			if(temp != null)
				return temp;
		}
	
		return (replaced ? expression : null);	
	}
	
	/**
	 * replace String
	 * @param Sql
	 * @param oldstring for search
	 * @param newstring for replace
	 */
	public static String replaceString(String Sql,String oldstring,String newstring){
		// oldstring must already be upper case, since it is sought in the upper-cased copy while
		// text is cut from the original at the same indexes. Every non-overlapping match is
		// replaced left to right, and null means no match. Example: ("a.b+A.B", "A.B", "c") gives
		// "c+c".
		String upperStr = Sql.toUpperCase();
		int oldStrLen = oldstring.length();
		
		int index = upperStr.indexOf(oldstring);
		if( index >= 0){
			String newSql = new String(Sql.substring(0,index)); 
			newSql = newSql + newstring;
			
			String subSql = Sql.substring(index + oldStrLen);
			String upperSubsql = upperStr.substring(index + oldStrLen);
			index = upperSubsql.indexOf(oldstring);
			while(index >= 0){
				newSql = newSql + subSql.substring(0,index) + newstring;
				subSql = subSql.substring(index + oldStrLen);
				upperSubsql = upperSubsql.substring(index + oldStrLen);
				index = upperSubsql.indexOf(oldstring);
			}
			
			if(subSql != null){
				newSql = newSql + subSql;
			}
				
			return newSql;
		}		
		return null;
	}


	
	/**
	 * Replace mapping name in expression
	 * @param expression the expression belong to WherePortion or Formula. 
	 *                   Sample: (SalesPerson.InternetOrders Between [[Internet]:=Sales.SalesOrderDetail.UnitPrice] And [124])
	 *                           ("Store"."StoreType"!="MBA")
	 * @param oldMapName old mapping name 
	 * @param newMapName new mapping name
	 * @param delimiter delimiter used in the expression
	 * @return the expression for result
	 */
	public static String replaceMappingName(String expression, String oldMapName, String newMapName, char delimiter)
	{
		// Only the name right after each delimiter is examined. A quoted name runs to the next
		// double quote, which must exist. An unquoted name runs to the next splitter character, so
		// it can include further delimiters, e.g. after the first '.' in T.A.B the word is A.B.
		StringBuffer sb = new StringBuffer();
		String splitter = " */-%+<>=|&!)}"; // characters that end a mapping name


		int start = 0;
		int pos = 0;
		int len = expression.length();
		
		// A new name containing a space is wrapped in quotes unless the old one was quoted, e.g.
		// T.A+1 with A renamed to B C gives T."B C"+1.
		boolean simpleSplitter = (newMapName.indexOf(' ') == -1); // new name contains no space
		String nextPart;
		char testC;
		while((pos = expression.indexOf(delimiter, start)) != -1){
			pos ++;  // jump the delimiter
			sb.append(expression.substring(start, pos));
			if(pos < len){
				StringBuffer word = new StringBuffer();
				testC = expression.charAt(pos);
				
				if(testC == '"'){ // starter of quoted name
					pos ++;
					int tmpPos = expression.indexOf('"',pos);
					sb.append(testC);
					word.append(expression.substring(pos,tmpPos));
					// pos stops on the closing quote, so that quote is copied with the following
					// text.
					pos = tmpPos;
				}else{
					while (splitter.indexOf(testC) == -1){
						word.append( testC );
						
						if(pos < expression.length()-1){
							testC  = expression.charAt(++pos);
						}else{
							// At the end of the input pos moves past the last character, leaving
							// nothing to copy after the word.
							pos++;
							break;
						}
					} 
				}

				nextPart = word.toString();			
					
				
				// if next part is old name then replace it
				if( nextPart.equalsIgnoreCase(oldMapName) ){
						if(!simpleSplitter && testC != '"')
							sb.append('"').append(newMapName).append('"');
						else
							sb.append(newMapName);
				}else{
					sb.append(word);
				}
				
			}
			start = pos;
		}
		
		
		sb.append(expression.substring(start));
		
		return sb.toString();
	}
	
	/**
	 * get  Children for BLNode className
	 * @param database JetUDatabase instance
	 * @return 	Vector 
	 */
	public static Vector getChildren(JetUDatabase  database,String className){
		// Matches by exact runtime class name, so subclasses do not match. Business logic nodes of
		// each resource are gathered before the resource itself is tested. Only the resource is
		// checked against duplicates.
		Vector tempChildren =  database.getChildren();
		Vector aValue = new Vector();
		for(int i =0;i < tempChildren.size();i++){
			JetObject  aResource = (JetObject)tempChildren.elementAt(i);
			if(aResource == null)
				continue;
			if(aResource instanceof JetUResourceContainer){
				collectBLMatches((JetUResourceContainer)aResource, className, aValue);
			}
			if(aResource.getClass().getName().equals(className)){
				if(!aValue.contains(aResource))
					aValue.add(aResource);
			}
		}
		return aValue;
	}
	
private static void collectBLMatches(JetUResourceContainer resource, String matchFor, Vector collectedValue)
{
	JBusinessLogic bl = null;
	// Only these four resource kinds carry a business logic. Other containers add nothing.
	if(resource instanceof JetUQuery){
		bl = ((JetUQuery)resource).getBL();
	}else if(resource instanceof JetUFileQuery){
			bl = ((JetUFileQuery)resource).getBL();
	}else if(resource instanceof JetUProcedure){
			bl = ((JetUProcedure)resource).getBL();
	}else if(resource instanceof JetUUserDataSource){
			bl = ((JetUUserDataSource)resource).getBL();
	}
	
	if (bl != null)
	{
		// Every top-level container is searched, and the business logic itself is added last,
		// after its descendants.
		BLNode [] children = bl.getBLChildren();
		for(int i = 0; i < children.length; i ++)
		{
			BLNode aBLNode = children[i];
			if(aBLNode instanceof BLContainer)
				add((BLContainer)aBLNode, matchFor, collectedValue);
			if(aBLNode.getClass().getName().equals(matchFor))
				collectedValue.add(aBLNode);
		}
		if(bl.getClass().getName().equals(matchFor))
			collectedValue.add(bl);
	}
}

private static void add(BLContainer container, String matchFor, Vector collectedValue)
{
	BLNode [] children = container.getBLChildren();
	for(int i = 0; i < children.length; i ++)
	{
		BLNode aBLNode = children[i];
		if(aBLNode instanceof BLContainer)
		{
			// Below the top level only categories and nested business logics are descended into.
			// Other containers are matched themselves, but their children are skipped.
			if(aBLNode instanceof CategoryInfo || aBLNode instanceof JBusinessLogic)
				add((BLContainer)aBLNode, matchFor, collectedValue);
		}
		if(aBLNode.getClass().getName().equals(matchFor))
			collectedValue.add(aBLNode);		
	}
}


	/**
	 * judge  the query whether support user connection enforceSecurity
	 * NOTE: jdbc object, driver: only support queries (not procedure)
	 * 		 xml, needn't to support query & procedure
	 */
	public static boolean supportUserConnection(JetUQueriable  query){
		// Plain queries support it unless the connection is XML or JDBC with the ObjectDriver
		// class. Procedures and file queries always support it, user data sources only for
		// OracleProcedureUDS, and anything else never.
		if(query instanceof JetUQuery){
			JetUConnection connection = query.getDatabase().getConnection();
			if(connection instanceof JetUJDBCConnection){
				JetUJDBCConnection jdbcConnection = (JetUJDBCConnection)connection;
				// Exact, case-sensitive match; a null driver name counts as supported.
				if("com.mirevo.jdbc.obj.ObjectDriver".equals(jdbcConnection.getJdbcDriver()))
					return false;
				else
					return true;
			}else if(connection instanceof JetUXMLConnection)
				return false;
			else
				return true;	
		}else if(query instanceof JetUProcedure)
			return true;
		else if(query instanceof JetUFileQuery)
			return true;
		else if(query instanceof JetUUserDataSource){
			String className = ((JetUUserDataSource)query).getUDSClassName();
			if(OracleProcedureUDS.class.getName().equals(className))
				return true;
		}
		return false;
	}
}
