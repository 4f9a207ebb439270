/*
 * Groups properties under a name in an ordered Vector, which callers can add to, insert into,
 * remove from or read directly.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup{
    
    Vector properties = new Vector(10,5);
    String name;	

    public JetPropertyGroup(String name){
	this.name = name;
    }

    public JetPropertyGroup(String name, Vector prop){
	this.name = name;
	// The caller's Vector becomes the backing list itself, so later adds through this group change
	// that Vector.
	properties = prop;
    }

    public void addProperty(JetProperty prop){
	properties.addElement(prop);
    }

    public void addPropertyAt(JetProperty prop, int pos){
	properties.insertElementAt(prop, pos);
    }

    public void removeProperty(JetProperty prop){
	properties.removeElement(prop);
    }

    public Vector getProperties(){
	return properties;
    }
    
    public String getName(){
	return name;
    }    
}
