/*
 * Keeps a set of up to 32 named on/off items as bits of one Integer value, where index i of the
 * mapping array names item i and bit i (1 << i) says whether it is selected. Items are registered
 * through addItem, which fills the mapping slot and then sets the bit through setItem. setItem and
 * isSelected both refuse indexes whose slot is still null. The query methods take the indexes from
 * getAllItems (the non-null slots), filter them through isSelected, and look their names up in the
 * same mapping array.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntVector;

public class JetMultiValue extends JetProperty{
    
    /**
     * Slot i names item i; a null slot means "no item", while an empty string still counts as a
     * registered item.
     */
    private String[] mapping = new String[32];

    public JetMultiValue(JetObject o, String name){
	super(o,name);
	value = new Integer(0);
	defaultValue = new Integer(0);
    }

    public String[] getMapping(){
	return mapping;
    }

    public void setMapping(String[] maps){
	mapping = maps;
    }

    /**
     * Only registered indexes 0..31 are accepted. The result goes through setObject, so it marks
     * the value non-null and fires the change notifications.
     */
    public boolean setItem(int i, boolean on){
	if(i>31 || i<0)return false;
	if(mapping[i] == null )return false;
	int pos = 1 << i;
	int s0 = ((Integer)value).intValue();
	
	// Setting bit 31 makes the int negative. In main, bits 1, 2, 22 and 31 end up set, so the
	// value is 2 + 4 + 4194304 - 2147483648 = -2143289338.
	int s = on ? (s0 | pos) : (s0 & ~pos);
	
	setObject(new Integer(s));
	
	return true;
    }


    public boolean addItem(String name, int i, boolean on){
	
	if(i>31 || i<0)return false;

	if (name == null) {
	    name = new String("");
	}
	
	mapping[i] = name;
	setItem(i,on);
	
	return true;
    }

    public boolean addItem(int i, boolean on){
	if(i>31 || i<0)return false;
	
	// The empty name is enough to make setItem accept this index.
	mapping[i] = "";
	setItem(i,on);
	return true;
    }
    
    public IntVector getSelectedItems(){
	IntVector v = new IntVector();
	IntVector all = getAllItems();
	for(int i=0;i<all.size();i++)
	    if(isSelected(all.elementAt(i)))
		v.addElement(all.elementAt(i));

	return v;
    }
    
    public Vector getSelectedItemNames(){
	Vector ret = new Vector();
	IntVector sel = getSelectedItems();
	for(int i=0;i<sel.size();i++)
	    ret.add(mapping[sel.elementAt(i)]);
	    
	return ret;
    }

    public String getItemName(int p){
	return mapping[p];
    }
    
    public IntVector getAllItems(){
	IntVector ret = new IntVector();
	for(int i=0;i<mapping.length;i++)
	    if(mapping[i] != null)ret.addElement(i);
	return ret;
    }

    public Vector getAllItemsDispName(){
	Vector ret = new Vector();
	IntVector all = getAllItems();
	for(int i=0;i<all.size();i++)
	    ret.add(mapping[all.elementAt(i)]);
	return ret;
    }
    
    public boolean isSelected(int i){
	if(mapping[i] == null){
	    JRLog.error(2, 2200006, 
			new String[]{i+"",getName(),getParent().getClass().getName()}, null);
	    return false;
	}
	int s = 1 << i;
	int val = ((Integer)this.value).intValue();
	
	// OR-ing in the bit leaves val unchanged only when that bit is already set.
	if( (val|s) == val) return true;
	return false;
    }

    public String toString(){
	return isnull?defaultValue.toString():value.toString();
    }

    /**
     * A null or empty string keeps the old bits but still clears isnull. No change event is fired.
     */
    public void set(String value){
	String def = value;
	if(value != null && value.length() != 0)
	    this.value = new Integer(value);
	isnull = false;
    }
    

    public static void print(JetMultiValue m){
	System.out.println("Value :: " + m.toString());
	System.out.println("The selected key : "+m.getSelectedItems());
	System.out.println("The selected name : "+m.getSelectedItemNames());
	System.out.println("The all key : "+m.getAllItems());
	System.out.println("The all name : "+m.getAllItemsDispName());
    }

    public static void main(String[] args){
	
	JetMultiValue m = new JetMultiValue(null,"test");
	m.addItem("a",1,true);
	m.addItem("b",2,false);
	m.addItem("c",17,true);
	m.addItem("d",31,true);
	
	m.addItem(22,true);
	m.addItem(11,false);
	
	m.setItem(17,false);
	m.setItem(2,true);

	print(m);
	
    }
}
