/*
 * Holds one PsqlTable's name, connection resource name, qualifier, owner, correlation name and
 * mapping name as string properties. The constructor reads them from a PsqlTable, and
 * makePsqlTable writes them into a new PsqlTable.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUConnection;
import jet.util.HashVector;

import toolkit.db.PsqlTable;

public class JetPsqlTable extends JetObject {

  public JetString name       = new JetString(this, "Name"); //$NON-NLS-1$      
  public JetString connection       = new JetString(this, "connection"); //真实的UConnection,不可见//$NON-NLS-1$     
  public JetString qlf = new JetString(this, "Qualifier");//$NON-NLS-1$
  public JetString owner = new JetString(this, "Owner");
  public JetString corrName        = new JetString(this, "corrName");//为了共同对应field.         //$NON-NLS-1$     
  public JetString mappingName     = new JetString(this, "mappingName"); //$NON-NLS-1$      

  public JetPsqlTable(){
  }
  
  public JetPsqlTable(PsqlTable tbl){
  	name.set(tbl.getName());
  	// The table's data object must be a JetUConnection. Only its resource name is stored, and
  	// makePsqlTable hands that name back through setConnection.
  	connection.set(((JetUConnection)tbl.getDataObj()).getResourceName());
  	qlf.set(tbl.getQualifier());
		owner.set(tbl.getOwner());
  	corrName.set(tbl.getCorrelationName());
  	mappingName.set(tbl.getMappingName());
  }
 
  public void setName(String name){
    this.name.set(name);
  }

  public String getName(){
    return name.get();
  }

  //PsqlTable make	
	public PsqlTable makePsqlTable(int i){
		// The parameter i is not read.
		PsqlTable tbl = new PsqlTable();
		tbl.setName(name.get());
		tbl.setConnection(connection.get());
		tbl.setQualifier(qlf.get());
		tbl.setOwner(owner.get());
		tbl.setCorrelationName(corrName.get());
		tbl.setMappingName(mappingName.get());
		return tbl;
	}
   
   
  public String getInstancePrefix(){
    return "PSQLTable";
  }

  /**
   * Six property names mapped to indices 0 to 5.
   */
  private final static HashMap QOIV;
  static {
     QOIV = new HashMap(6);

  	QOIV.put("Name", new Integer(0));//$NON-NLS-1$ 
  	QOIV.put("mappingName", new Integer(1));//$NON-NLS-1$ 
  	QOIV.put("corrName", new Integer(2));//$NON-NLS-1$ 
		QOIV.put("Owner", new Integer(3));
  	QOIV.put("Qualifier", new Integer(4));//$NON-NLS-1$ 
  	QOIV.put("connection", new Integer(5));//$NON-NLS-1$ 
  };

  public HashMap getIndecialMap(){
    return QOIV;
  }
  

  public HashVector getPropertyGroups() {
		HashVector props = super.getPropertyGroups();
		// An empty group list is returned as null, so callers must test for null rather than for
		// size zero.
		if(props.size() == 0 ) return null;
		return props;
	}
}
