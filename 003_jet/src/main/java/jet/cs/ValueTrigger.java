/*
 * Holds one trigger: an optional name, a boolean value and an optional task property set, and
 * converts it to and from flat Properties under the keys jrs.trg_name, jrs.trg_val and
 * jrs.trg_task. The static helpers pack several triggers into one Properties, each as a query
 * string under jrs.trigger plus its vector index, and unpack every such entry back into new
 * instances.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ValueTrigger {
	private String name = null;
	private boolean value = true;
	private Properties task = null;
	public ValueTrigger() { }
	public ValueTrigger(String query) {
		this(CSUtil.parseQuery(query));
	}
	public ValueTrigger(Properties ht) {
		this();
		initFromHt(ht);
	}
	public void initFromHt(Properties ht) {
		if (ht != null) {
			// Name and task keep their current values when their keys are absent.
			String name = (String) ht.get("jrs.trg_name");
			if (name != null)
				this.name = name;
			
			// Unlike name and task, value is always overwritten: a missing or unparsable
			// jrs.trg_val resets it to true.
			this.value = CSUtil.getBoolean((String) ht.get("jrs.trg_val"), true);
			
			String task = (String) ht.get("jrs.trg_task");
			if (task != null)
				this.task = CSUtil.parseQuery(task);
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean getValue() {
		return value;
	}
	public void setValue(boolean value) {
		this.value = value;
	}
	
	public Properties getTask() {
		return task;
	}
	public void setTask(Properties task) {
		this.task = task;
	}
	
	public Properties toProperties(Properties ht) {
		if (ht == null) ht = new Properties();
		
        // A blank name or task is left out of the output, while the value is always written as
        // "true" or "false".
        if (name != null && name.trim().length() > 0)
        	ht.put("jrs.trg_name", name);
        
        if (task != null) {
            String str_task = CSUtil.makeNoHeadQuery(task);
            if (str_task != null && str_task.trim().length() > 0)
            	ht.put("jrs.trg_task", str_task);
        }
        
        ht.put("jrs.trg_val", value ? "true" : "false");
        
		return ht;
	}
	
    public static Properties toProperties(Vector vec_trigger, Properties ht) {
    	if (ht == null) ht = new Properties();
    	
        if (vec_trigger != null) {
        	int count = vec_trigger.size();
        	
	    	for (int i = 0; i < count; i ++) {
	            Object trigger = vec_trigger.elementAt(i);
	            if (trigger != null && trigger instanceof ValueTrigger) {
	                // Each trigger is first turned into its own Properties and then flattened to
	                // one query string, which is what the String constructor parses back.
	                String str_trigger = CSUtil.makeNoHeadQuery(((ValueTrigger) trigger).toProperties(null));
	                if (str_trigger != null && str_trigger.trim().length() > 0)
	                    ht.put("jrs.trigger" + String.valueOf(i), str_trigger);
	            }
	    	}
        }
        
        return ht;
    }
    
    public static Vector getTriggers(Properties ht) {
    	Vector vec_trigger = new Vector();
    	
    	if (ht != null) {
	        // Keys come in hash order, not suffix order, so the returned vector need not match the
	        // order that was saved.
	        Enumeration enum_ht = ht.keys();
	        while (enum_ht.hasMoreElements()) {
	            String name = (String) enum_ht.nextElement();
	            Object val = ht.get(name);
	            if (val instanceof String) {
	                String value = (String) val;
	                if (name != null && value != null && value.trim().length() > 0 &&
	                    name.startsWith("jrs.trigger"))
	                	vec_trigger.addElement(new ValueTrigger(value));
	            }
	        }
    	}
        
        return vec_trigger;
    }
	
	public String toString() {
		return super.toString() +
			"\r\nname=" + name + 
			"\r\nvalue=" + value + 
			"\r\ntask=" + task;
	}
}
