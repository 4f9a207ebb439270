/*
 * Mirrors a PsqlQuery as a tree of Jet property objects. initFromPsqlQuery copies the query's
 * flags, where-clause strings, credentials and user-defined statement into typed property fields.
 * It then adds children in a fixed order: tables, select columns, joins, AND-condition groups, the
 * converted search-condition expression and unions. clearMem deletes every node reached by a
 * TreeIterater started at this object and then nulls the property fields. delete removes all
 * children before the superclass delete runs, then detaches this query from a JetUQuery parent.
 * getIndecialMap exposes a fixed table from property name to index.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUQuery;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class JetPsqlQuery extends JetSet  {
  //不可见
  public JetNumber ver = new JetNumber(this, "ver");//$NON-NLS-1$  
  public JetString mappingName    = new JetString(this, "mappingName");//映射//$NON-NLS-1$ 
  public JetString extWhere       = new JetString(this, "extWhere");//$NON-NLS-1$ 
  public JetString replWhere      = new JetString(this, "replWhere");//$NON-NLS-1$ 
  public JetBoolean bStateOfUnqualifiedName  = new JetBoolean(this, "isQualifiedName");//$NON-NLS-1$ 
  public JetBoolean bStateOfJoinOnForeignKeys= new JetBoolean(this, "isJoinOnFKey");//$NON-NLS-1$ 
  public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "isJoinOnPKey");//$NON-NLS-1$
  public JetBoolean bStateOfJoinOnLikeName   = new JetBoolean(this, "isJoinOnName");//$NON-NLS-1$ 
  public JetBoolean bStateOfShowTableNames   = new JetBoolean(this, "isShowTableName");//$NON-NLS-1$ 
  public JetBoolean bShowMappingName         = new JetBoolean(this, "isShowMappingName");//$NON-NLS-1$
  public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "isProhibitCartesianProducts"); 
  public JetBoolean bDistinct                         = new JetBoolean(this, "isDistinct");
  
  public JetBoolean bIgnorePredicateIfParamIsNull     = new JetBoolean(this, "ignorePredicateIfParamIsNull");
  
  public JetString username       = new JetString(this, "UserName");//$NON-NLS-1$ 
  public JetString password       = new JetString(this, "PassWord");//$NON-NLS-1$ 
  /**
   * The only property here built with the three-argument constructor, starting at true before any
   * initialization.
   */
  public JetBoolean share = new JetBoolean(this, "Share", true);
  
  /**
   * Private holder for the user-defined statement under property name UserDefinedQueryStmt;
   * outside this class it is readable only through getUserDefinedQueryStmt.
   */
  private JetString add = new JetString(this, "UserDefinedQueryStmt");//$NON-NLS-1$
  
  
  public JetPsqlQuery(){
  }
  public JetPsqlQuery(PsqlQuery ps){
  	initFromPsqlQuery(ps);
  }
  
  //init from
  public void initFromPsqlQuery(PsqlQuery query){
  	// ver is set to 1 on every initialization, whatever the source query holds.
  	ver.set(1);
  	mappingName.set(query.getMappingName());
  	extWhere.set(query.getExtendedWhere());
  	replWhere.set(query.getReplacedWhere());
  	bDistinct.set(query.isDistinct());
  	bIgnorePredicateIfParamIsNull.set(query.isIgnorePredicateIfParamIsNull());
  	bStateOfUnqualifiedName.set(query.getStateOfUnqualifiedName());
  	bStateOfJoinOnForeignKeys.set(query.getStateOfJoinOnForeignKeys());
  	bStateOfJoinOnPrimaryKey.set(query.getStateOfJoinOnPrimaryKey());
  	bStateOfJoinOnLikeName.set(query.getStateOfJoinOnLikeName());
  	bStateOfShowTableNames.set(query.getStateOfShowTableNames());
  	bShowMappingName.set(query.isShowMappingName());
  	bStateOfProhibitCartesianProducts.set(query.getStateOfProhibitCartesianProducts());
  	// The source must be an RptPsqlQuery, since username, password and share are read through
  	// casts. Any other PsqlQuery throws ClassCastException here, after the properties above have
  	// already been set.
  	username.set(((RptPsqlQuery)query).getUsername());
  	password.set(((RptPsqlQuery)query).getPassword());
  	share.set(((RptPsqlQuery)query).getShare());
  	
  	//////////
  	Vector vecPsqlTable = query.getPsqlTablesVector();
  	int count = vecPsqlTable.size();
  	for(int i = 0; i < count; i++){
  		PsqlTable psqlTable = (PsqlTable)vecPsqlTable.elementAt(i);
  		JetPsqlTable jsqlTable = new JetPsqlTable(psqlTable);
  		add(jsqlTable, -1);
  	}
  	
  	//////////
  	Vector vecSelCol = query.getSelColsVector();
  	int count2 = vecSelCol.size();
  	JetPsqlSelColumn jsqlSelCol = null;
  	for(int i = 0; i < count2; i++){
  		PsqlSelColumn selcol = (PsqlSelColumn)vecSelCol.elementAt(i);
  		// Computed columns become JetStmtSelCol children. The exception is RptPsqlFormulaColumn,
  		// which goes through JetPsqlSelColumn so that it is kept as a formula field.
  		if(selcol.isCompCol()&&!(selcol instanceof RptPsqlFormulaColumn)){//StmtSelCol 
  				JetStmtSelCol jStmtSelCol =new JetStmtSelCol(selcol);  			
  				add(jStmtSelCol,-1);
  		}else{
  			jsqlSelCol = new JetPsqlSelColumn(query, selcol);
  			add(jsqlSelCol, -1);
  		}
  	}	  	
  	////////////
  	Vector vecJoin = query.getPsqlJoinsVector();
  	int count3 = vecJoin.size();
  	
  	for(int i = 0; i < count3; i++){
  		PsqlJoin psqlJoin = (PsqlJoin)vecJoin.elementAt(i);
  		JetPsqlJoin jsqlJoin = new JetPsqlJoin(psqlJoin);
  		add(jsqlJoin, -1);
  	}
  	
  	//////////
		Vector vAndCondition = query.getAndExpressionVector();
		// The vector is flat, read four strings per condition: left, operator, right, logic. With
		// 8 entries two conditions are added. With 7 entries the second group stops after reading
		// its right side at index 6, so only one condition is added; any incomplete trailing group
		// is dropped.
		int vcount = vAndCondition.size();
		for (int i = 0; i < vcount; i++) {
			String strLeft = (String) vAndCondition.elementAt(i++);
			if (i >= vcount)
				break;
			String strOp = (String) vAndCondition.elementAt(i++);
			if (i >= vcount)
				break;
			String strRight = (String) vAndCondition.elementAt(i++);
			if (i >= vcount)
				break;
		
			String strLogic = (String) vAndCondition.elementAt(i);
			JetPsqlAndCondition cond = new JetPsqlAndCondition(strLeft, strOp,
					strRight, strLogic);
			add(cond, -1);
		}
		
		////////////
		IExpression searchSonditionGroups = query.getSearchConditionGroups();
		// With no search-condition groups, no filter child is added.
		if(searchSonditionGroups != null){
			IExpression2Jet exp2jet = new IExpression2Jet();
			UFilterExpression uFilterExpression = null;
			try{
				uFilterExpression = exp2jet.convert(searchSonditionGroups);
			}
			catch(ConditionException e){
			}
			add(uFilterExpression, -1);
		}
		
		/////////////
		Vector vecPsqlUnion = query.getUnionVector();
		int csize = vecPsqlUnion.size();
		for(int i = 0; i < csize; i++){
			PsqlUnion p_union = (PsqlUnion)vecPsqlUnion.elementAt(i);
			JetPsqlUnion j_union = new JetPsqlUnion(p_union);
			add(j_union);
		}
		
		add.set( query.getUserDefinedQueryStmt());
  }
  
  //destructor
  
  public void clearMem(){
    
  	// Each object the iterator returns is deleted until next() yields null.
  	TreeIterater iter = new TreeIterater(this, true);
  	
  	JetObject next;
  	while((next = (JetObject)iter.next()) != null){
  		next.delete();
  	}
    
    // After this, calling initFromPsqlQuery or reading these properties throws
    // NullPointerException. The object is meant to be discarded.
    ver = null;
    mappingName = null;
    extWhere = null;
    replWhere = null;
    bDistinct = null;
    bIgnorePredicateIfParamIsNull = null;
    bStateOfUnqualifiedName = null;
    bStateOfJoinOnForeignKeys = null;
    bStateOfJoinOnPrimaryKey = null;
    bStateOfJoinOnLikeName = null;
    bStateOfShowTableNames = null;
    bShowMappingName = null;
    bStateOfProhibitCartesianProducts = null;
    username = null;
    password = null;
    share = null;
  }
  
  public void delete(){
  	Vector vc = getChildren();
  	// Removing from the last index down keeps the loop correct even if remove shrinks the vector
  	// returned by getChildren.
  	for(int i = vc.size() - 1; i >= 0; i --){
  		JetObject c = (JetObject)vc.elementAt(i);
  		remove(c);
  	}
  	
    super.delete();

    // The query detaches itself only when its parent is a JetUQuery; other parents keep their
    // reference.
    JetContainable jc = getParent();
    if(jc!=null&& jc instanceof JetUQuery){
    	((JetUQuery) jc).remove(this);
    }
  }
  
  public String getUserDefinedQueryStmt()
     { return ( add.get());}
  

  /**
   * Keys are the property names passed to the field constructors, not the Java field names; for
   * example bStateOfUnqualifiedName is keyed isQualifiedName. There are 17 entries with indices 0
   * to 16.
   */
  private final static HashMap convert;
  static {  
  	convert = new HashMap(17);
  	convert.put("isShowTableName", new Integer(0));//$NON-NLS-1$ 
  	convert.put("ver", new Integer(1));//$NON-NLS-1$ 
  	convert.put("isDistinct", new Integer(2));//$NON-NLS-1$ 
  	convert.put("isJoinOnName", new Integer(3));//$NON-NLS-1$ 
  	convert.put("mappingName", new Integer(4));//$NON-NLS-1$ 
  	convert.put("UserDefinedQueryStmt", new Integer(5));//$NON-NLS-1$ 
  	convert.put("isShowMappingName", new Integer(6));//$NON-NLS-1$ 
  	convert.put("extWhere", new Integer(7));//$NON-NLS-1$ 
  	convert.put("UserName", new Integer(8));//$NON-NLS-1$ 
  	convert.put("isQualifiedName", new Integer(9));//$NON-NLS-1$ 
  	convert.put("Share", new Integer(10));//$NON-NLS-1$ 
  	convert.put("replWhere", new Integer(11));//$NON-NLS-1$ 
  	convert.put("isJoinOnPKey", new Integer(12));//$NON-NLS-1$
  	convert.put("ignorePredicateIfParamIsNull", new Integer(13));
  	
  	convert.put("isProhibitCartesianProducts", new Integer(14));//$NON-NLS-1$ 
  	convert.put("PassWord", new Integer(15));//$NON-NLS-1$ 
  	convert.put("isJoinOnFKey", new Integer(16));//$NON-NLS-1$ 
}
  /**
   * Returns the shared static map itself, so a caller that changes it affects every instance.
   */
  public HashMap getIndecialMap(){
    return convert;
  }  
}
