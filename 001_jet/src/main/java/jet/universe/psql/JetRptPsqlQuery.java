/*
 * Extends the query mirror with a connection property and its own index map. That map has 18
 * entries: connection takes index 4, and every name that had index 4 or more in the parent's map
 * moves up by one. For example, mappingName goes from 4 to 5 and isJoinOnFKey from 16 to 17.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetString;

public class JetRptPsqlQuery extends JetPsqlQuery  {
  public JetString connection = new JetString(this, "connection");//不可见真实的UConnection//$NON-NLS-1$   
  public JetRptPsqlQuery(){
  	
  }
  public JetRptPsqlQuery(RptPsqlQuery rps){
  	 // An RptPsqlQuery satisfies the casts in the parent's initFromPsqlQuery.
  	 super(rps);
  }
  public void clearMem(){
    super.clearMem();
    // The parent's fields are cleared first, then this class's own property.
    connection = null;
  }

  public String getInstancePrefix(){
    return "PSQLQuery";
  }

  private final static HashMap clearMem;
  static {  
     // This map replaces the parent's through the getIndecialMap override below, so indices must
     // stay consistent with the 18 keys listed here.
     clearMem = new HashMap(18);

    clearMem.put("isShowTableName", new Integer(0));//$NON-NLS-1$ 
    clearMem.put("ver", new Integer(1));//$NON-NLS-1$ 
    clearMem.put("isDistinct", new Integer(2));//$NON-NLS-1$ 
    clearMem.put("isJoinOnName", new Integer(3));//$NON-NLS-1$ 
    clearMem.put("connection", new Integer(4));//$NON-NLS-1$ 
    clearMem.put("mappingName", new Integer(5));//$NON-NLS-1$ 
    clearMem.put("UserDefinedQueryStmt", new Integer(6));//$NON-NLS-1$ 
    clearMem.put("isShowMappingName", new Integer(7));//$NON-NLS-1$ 
    clearMem.put("extWhere", new Integer(8));//$NON-NLS-1$ 
    clearMem.put("UserName", new Integer(9));//$NON-NLS-1$ 
    clearMem.put("isQualifiedName", new Integer(10));//$NON-NLS-1$ 
    clearMem.put("Share", new Integer(11));//$NON-NLS-1$ 
    clearMem.put("replWhere", new Integer(12));//$NON-NLS-1$
    clearMem.put("isJoinOnPKey", new Integer(13));//$NON-NLS-1$ 
  	clearMem.put("ignorePredicateIfParamIsNull", new Integer(14));
    
    clearMem.put("isProhibitCartesianProducts", new Integer(15));//$NON-NLS-1$ 
    clearMem.put("PassWord", new Integer(16));//$NON-NLS-1$ 
    clearMem.put("isJoinOnFKey", new Integer(17));//$NON-NLS-1$ 
  }

  public HashMap getIndecialMap(){
    return clearMem;
  }
}
