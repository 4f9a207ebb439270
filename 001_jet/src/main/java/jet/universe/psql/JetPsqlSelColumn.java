/*
 * Converts one PsqlSelColumn into a property tree and back. The two-argument constructor copies
 * the column's names, flags and table location into fields, including the table's position in the
 * query's table list. It also adds a JetPsqlCondition child, tagged with its row, for each
 * non-empty condition string. makePsqlSelColumn rebuilds either a plain PsqlSelColumn or, when
 * isFormulaField is set, an RptPsqlFormulaColumn linked to a JetUFormula found in an ancestor
 * JetUDatabase. It then writes each child's condition back into its row.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

public class JetPsqlSelColumn extends JetPsqlColumn  {
  
  public JetNumber tableIndex = new JetNumber(this, "tableIndex");//$NON-NLS-1$     //SelCond的目的,不可见
  public JetString tableName = new JetString(this, "TableName");//mapping name//$NON-NLS-1$ 
  public JetString qlf = new JetString(this, "Qualifier");//$NON-NLS-1$

  public JetString owner = new JetString(this, "Owner");
  public JetString corr = new JetString(this, "CorrelatinName");//$NON-NLS-1$ 
  public JetString mappingName = new JetString(this, "mappingName");//对应字段,暂时不可见//$NON-NLS-1$ 
  public JetBoolean isFormulaField = new JetBoolean(this, "isFormulaField");//$NON-NLS-1$ 
  public JetBoolean isHidden       = new JetBoolean(this, "isHidden");//$NON-NLS-1$ 
  public JetBoolean isCompCol = new JetBoolean(this, "isCompCol");

  public JetPsqlSelColumn(){
  }
  
  public JetPsqlSelColumn(PsqlQuery query, PsqlSelColumn selCol){
  	super(selCol);
  	uname.set(selCol.getSuperMappingName());
  	// With no query, only the name, super-mapping name, table mapping name, qualifier and owner
  	// are copied, and no flags or conditions. selCol.table must be non-null here.
  	if(query == null){
  		tableName.set(selCol.table.getMappingName());//$NON-NLS-1$ 
  		qlf.set(selCol.qualifier);//$NON-NLS-1$ 
			owner.set(selCol.owner);
  		return;
  	}
  	
  	boolean compcol = selCol.isCompCol();
    isFormulaField.set(compcol);//$NON-NLS-1$  
    isHidden.set( selCol.isHide());//$NON-NLS-1$ 
    isCompCol.set( selCol.bCompCol);
  	mappingName.set(selCol.getMappingName());
  	//compcol origin is false, term formula field is true,they are the same
  	if(compcol){
  		// A computed column has no source table, so all table-location properties are cleared.
  		tableName.set((String )null);//$NON-NLS-1$ 
			qlf.set((String )null);//$NON-NLS-1$ 
			owner.set((String) null);
  		corr.set((String) null);//$NON-NLS-1$ 
  	}else{
  		// ind is -1 when the table is not in the query's list, and tableIndex then keeps its
  		// previous value. Only that one assignment depends on the if; the table name, qualifier,
  		// owner and correlation name below are always copied.
  		int ind = query.getPsqlTablesVector().indexOf(selCol.table);
  		if(ind >= 0)
  			tableIndex.set(ind);//$NON-NLS-1$ 
  			tableName.set(selCol.table.getMappingName());//$NON-NLS-1$ 
  			qlf.set(selCol.table.getQualifier());//$NON-NLS-1$ 
			owner.set(selCol.table.getOwner());
  			corr.set(selCol.table.getCorrelationName());//$NON-NLS-1$ 
  	}
  	// Each condition's vector position becomes its row. Null or empty entries are skipped without
  	// renumbering, so ["", "x>1"] yields one child with row 1.
  	Vector vCond = selCol.vConditions;
  	int count = vCond.size();
  	for(int i = 0; i < count; i++){
  		String cond = (String)vCond.elementAt(i);
  		if(cond == null || cond.length() == 0)
  			continue;
  		JetPsqlCondition jcond = new JetPsqlCondition(cond, i);
  		add(jcond, -1);
  	}
  }
  
  public void setName(String name){
    super.setName(name);
  }

  public String getName(){
    return super.getName();
  }
  
  /**
   * Climbs the parent chain to the nearest JetUDatabase and looks up a formula by the upper-cased
   * mappingName.
   */
  private JetUFormula findFormula(){
    JetObject parent = (JetObject)getParent();//JetDataObject
    while(parent instanceof JetUDatabase == false)
      parent = (JetObject)parent.getParent();

    if(parent instanceof JetUDatabase == true)
      return ( (JetUDatabase) parent).getFormulaByResourceName( mappingName.toString().toUpperCase());

    return null;
  }

  public PsqlSelColumn makePsqlSelColumn(int tableCount){
  	PsqlSelColumn selCol = null; 
  	if(isFormulaField.get()){
      selCol = new RptPsqlFormulaColumn();
      JetUFormula formulaLinker = findFormula();
      if(formulaLinker!= null)
        ( (RptPsqlFormulaColumn) selCol).setUFormulaEntity(formulaLinker);
  	}else{
  		selCol = new PsqlSelColumn();
  	}
  	selCol.setName(name.get());
  	selCol.setSuperMappingName(uname.get());
  	selCol.setMappingName(mappingName.get());
  	selCol.qualifier = qlf.get();//$NON-NLS-1$ 
		selCol.owner = owner.get();
  	selCol.corr = corr.get();//$NON-NLS-1$ 
  	selCol.sTableName = tableName.get();//$NON-NLS-1$ 
  	selCol.tableIndex = tableIndex.get();//$NON-NLS-1$  	
  	// A formula field is always marked computed, overriding whatever isCompCol holds.
  	selCol.setCompCol(isCompCol.get());
  	if(isFormulaField.get()){
  		selCol.setCompCol(true);
  	}
  	selCol.setHide(isHidden.get());
  	Vector v = selCol.vConditions;
  	// The vector is padded to at least 16 slots so that setElementAt on rows 0 to 15 cannot go out
  	// of bounds. Conditions whose row is 16 or more are not written back.
  	if(v.size() < 16)
  		v.setSize(16);
   	Vector jcolcond = getChildren();
  	int count = jcolcond.size();
  	for(int i = 0; i < count; i++){
  		JetObject jconds = (JetObject)jcolcond.elementAt(i);
  		if(jconds instanceof JetPsqlCondition){
  			String cond = ((JetPsqlCondition)jconds).cond.get();
  			int row = ((JetPsqlCondition)jconds).row.get();
  			if(row < 16)
  				v.setElementAt(cond, row);
  		}
  	}
  	return selCol;
  }

  public void delete() {
    Vector vc = getChildren();
    // Children are removed from the last index down, as in the query's delete, before the
    // superclass delete runs.
    for (int i = vc.size() - 1; i >= 0; i--) {
      JetObject c = (JetObject) vc.elementAt(i);
      remove(c);
    }
    super.delete();
  }

  public String getInstancePrefix(){
    return "PSQLSelColumn";
  }  

  /**
   * Maps 11 property names to indices 0 to 10; the keys are property names such as CorrelatinName,
   * not field names.
   */
  private final static HashMap propertyIndexMap;
  static {  
     propertyIndexMap = new HashMap(11);

    propertyIndexMap.put("Qualifier", new Integer(0));//$NON-NLS-1$ 
    propertyIndexMap.put("Name", new Integer(1));//$NON-NLS-1$ 
    propertyIndexMap.put("isCompCol", new Integer(2));//$NON-NLS-1$ 
    propertyIndexMap.put("tableIndex", new Integer(3));//$NON-NLS-1$ 
    propertyIndexMap.put("CorrelatinName", new Integer(4));//$NON-NLS-1$ 
    propertyIndexMap.put("isHidden", new Integer(5));//$NON-NLS-1$ 
    propertyIndexMap.put("isFormulaField", new Integer(6));//$NON-NLS-1$ 
    propertyIndexMap.put("mappingName", new Integer(7)); //$NON-NLS-1$ 
    propertyIndexMap.put("UName", new Integer(8));//$NON-NLS-1$ 
    propertyIndexMap.put("TableName", new Integer(9));//$NON-NLS-1$ 
		propertyIndexMap.put("Owner", new Integer(10));
  };

  public HashMap getIndecialMap() {
    return propertyIndexMap;
  }
}
