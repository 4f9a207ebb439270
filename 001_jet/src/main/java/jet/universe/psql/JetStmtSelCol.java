/*
 * Property-tree form of a computed select column. The constructor copies from a PsqlSelColumn its
 * name, table name, qualifier, owner, mapping name, expression, isTypeSet and type metadata (type,
 * type name, precision, length, scale, radix, nullable, remarks). makeStmtSelCol and makeCompCol
 * both rebuild a column through copyFieldsTo. makeCompCol also sets isTypeSet, the expression and
 * the computed flag.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

public class JetStmtSelCol extends JetObject{
    
  //物理,可见
  public JetString name               = new JetString(this, "name");//物理字段//$NON-NLS-1$
  public JetString tableName          = new JetString(this, "TableName");//Mapping name//$NON-NLS-1$  
  public JetString qlf                = new JetString(this, "Qualifier");//$NON-NLS-1$   
  public JetString owner              = new JetString(this, "Owner");
  public JetString mappingName        = new JetString(this, "mappingName");//Mapping name//$NON-NLS-1$   
  public JetString expr       				= new JetString(this, "expression");//$NON-NLS-1$  
  public JetBoolean isTypeSet         = new JetBoolean(this, "isTypeSet");//$NON-NLS-1$   
  
  public JetNumber	type							= new JetNumber(this,	"type");//$NON-NLS-1$  
  public JetString	type_name					= new JetString(this,	"typeName");//$NON-NLS-1$
  
	public JetNumber  precision					= new JetNumber(this, "precision");//$NON-NLS-1$
	
	public JetNumber  length						= new JetNumber(this, "length");//$NON-NLS-1$
	
	public JetNumber  scale							= new JetNumber(this, "scale");//$NON-NLS-1$
	
	public JetNumber  radix							= new JetNumber(this, "radix");//$NON-NLS-1$
	
	public JetNumber  nullable					= new JetNumber(this	, "nullable");//$NON-NLS-1$
	
	public JetString  remarks						= new JetString(this,	"remarks");//$NON-NLS-1$
  
  public JetStmtSelCol(){
  	
 	}
  // make by psqlselcolumn which iscompcol is true;
  public JetStmtSelCol(PsqlSelColumn pselcol){
  	// Type metadata is read directly from the column's public fields, so every value is copied
  	// as-is without checks.
  	name.set(pselcol.getName());
		tableName.set(pselcol.sTableName);
		qlf.set(pselcol.qualifier);
		owner.set(pselcol.owner);
		mappingName.set(pselcol.getMappingName());
		expr.set(pselcol.getExpressionOfCompCol());
		isTypeSet.set(pselcol.isTypeSet);

		type.set(pselcol.type);
		type_name.set(pselcol.type_name);
		precision.set(pselcol.precision);
		length.set(pselcol.length);
		scale.set(pselcol.scale);
		radix.set(pselcol.radix);
		nullable.set(pselcol.nullable);
		remarks.set(pselcol.remarks);
  }
  
  public StmtSelCol makeStmtSelCol(){
  	StmtSelCol stmtSelCol = new StmtSelCol();
  	// StmtSelCol is accepted by copyFieldsTo, so it is a PsqlSelColumn. Unlike makeCompCol, this
  	// copies neither isTypeSet nor the expression.
  	copyFieldsTo(stmtSelCol);
  	
  	return stmtSelCol;
  }
  
  public PsqlSelColumn makeCompCol(){
  	PsqlSelColumn pselcol = new PsqlSelColumn();
  	copyFieldsTo(pselcol);
  	pselcol.isTypeSet = isTypeSet.get();
  	
  	String tempCompColExp = expr.get();
  	// A null or whitespace-only expression becomes an empty string, so setExpressionOfCompCol
  	// never receives null. A non-blank expression is passed untrimmed.
  	if(tempCompColExp == null || tempCompColExp.trim().length() == 0) {
  		tempCompColExp = "";
  	}
  	pselcol.setExpressionOfCompCol(tempCompColExp);
  	
  	// The computed flag is set last and unconditionally; the JetStmtSelCol itself keeps no such
  	// flag.
  	pselcol.setCompCol(true);
  	
  	return pselcol;
  }
  
  /**
   * Copies the shared column properties onto the given column.
   */
	private void copyFieldsTo(PsqlSelColumn pselcol){
		pselcol.setName(name.get());
		pselcol.setMappingName(mappingName.get());
		pselcol.qualifier = qlf.get();
		pselcol.owner = owner.get();
		pselcol.sTableName = tableName.get();
		pselcol.type = type.get();
		pselcol.type_name = type_name.get();
		pselcol.precision = precision.get();
		pselcol.length = length.get();
		pselcol.scale = scale.get();
		pselcol.radix = radix.get();
		pselcol.nullable = nullable.get();
		pselcol.remarks = remarks.get();

	}
  
  public String getInstancePrefix(){
    return "SelectColumn"; //$NON-NLS-1$
  }
  
  private final static HashMap propertyIndexMap;
  
  static {
  	// Fifteen property names mapped to indices 0 to 14; the keys are property names such as
  	// typeName and expression, not field names.
  	propertyIndexMap = new HashMap(15);

  	propertyIndexMap.put("Qualifier", new Integer(0));//$NON-NLS-1$   
  	propertyIndexMap.put("precision", new Integer(1));
  	propertyIndexMap.put("name", new Integer(2));
  	propertyIndexMap.put("radix", new Integer(3));
  	propertyIndexMap.put("length", new Integer(4));
  	propertyIndexMap.put("isTypeSet", new Integer(5));
  	propertyIndexMap.put("remarks", new Integer(6));
  	propertyIndexMap.put("scale", new Integer(7));
  	propertyIndexMap.put("mappingName", new Integer(8));
  	propertyIndexMap.put("nullable", new Integer(9));
  	propertyIndexMap.put("expression", new Integer(10));
  	propertyIndexMap.put("type", new Integer(11));
  	propertyIndexMap.put("typeName", new Integer(12));
  	propertyIndexMap.put("TableName", new Integer(13));//$NON-NLS-1$ 
  	propertyIndexMap.put("Owner", new Integer(14));
	}
  
  public HashMap getIndecialMap(){
    return propertyIndexMap;
  }

  public HashVector getPropertyGroups() {
		HashVector props = super.getPropertyGroups();
		// An empty group list is returned as null.
		if(props.size() == 0 ) return null;
		return props;
	}  
   
}
