/*
 * Represents a query field built from a computed column. On top of the inherited query-field
 * properties it stores the column's expression, and it has no source table or default mapping
 * name. Its own property-name-to-index table covers eleven properties, with Expression at index 7.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * 计算列查询字段
 *
 */
public class JetUCompColQueryField extends JetUQueryField implements JetUDBField {

	public JetString expr = new JetString(this, "Expression");

	public JetUCompColQueryField() {
	}
	
	public JetUCompColQueryField(String fieldName, String fieldIDName, PsqlSelColumn column) {
		super(fieldName,fieldIDName,column);
		setExpression(column.getExpressionOfCompCol());
		// Every computed-column field sets the inherited currency property's edit flag to 3.
		currency.setEditFlag(3);
	}
	
	public String getDefaultMapingName() {
		return null;
	}
	
	public String getExpression() {
		return expr.get();
	}
	
	public void setExpression(String expr) {
		this.expr.set(expr);
	}
	
	  public String getTableName() {
		 return null;
	  }
	  
	  public JetUTableView getTable() {
		 return null;
	  }
	  
	  public JetUCompColQueryField copy() {
	  	JetUCompColQueryField c = new JetUCompColQueryField();
	  	// The copy carries only the expression; all other properties keep their defaults.
	  	c.setExpression(expr.get());
	  	return c;
	  }
	  
	  public boolean isSimilar(JetUResourceEntity another) {
	  	// The cast runs only when the inherited check succeeds, so at that point another must be a
	  	// JetUCompColQueryField.
	  	return super.isSimilar(another) &&
	      expr.equal(((JetUCompColQueryField)another).expr);
	  }

	/**
	 * Indices follow insertion order from 0 to 10, so reordering the puts changes each property's
	 * index.
	 */
	private final static HashMap propertyIndexMap = new HashMap(11);
	static {
		int idx = 0;
		propertyIndexMap.put("DisplayWidth", new Integer(idx++));
		propertyIndexMap.put("Name", new Integer(idx++));
		propertyIndexMap.put("ColumnName", new Integer(idx++));
		propertyIndexMap.put("Array", new Integer(idx++));
		propertyIndexMap.put("Precision", new Integer(idx++));
		propertyIndexMap.put("Description", new Integer(idx++));
		propertyIndexMap.put("SQLType", new Integer(idx++));
		propertyIndexMap.put("Expression", new Integer(idx++));
		propertyIndexMap.put("GUIField", new Integer(idx++));
		propertyIndexMap.put("Scale", new Integer(idx++));
		propertyIndexMap.put("Nullable", new Integer(idx++));
	}
	
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}
}
