/*
 * Keeps the server's triggers in memory and mirrors each change into the trigger table when one
 * exists. The singleton constructor loads the stored rows. Create and delete touch memory only
 * after the row write succeeds, and enable changes are rolled back when the row write fails.
 * Firing checks the trigger, stamps its previous fire time, posts a TRIGGER_FIRE event and writes
 * the times back. If TriggerTableImpl.newInstance has not run before the first getInstance, the
 * table is null, every row helper reports success, and triggers live in memory only.
 */
package jet.server.trigger;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;
import jet.server.log.ServiceLogger;

public final class TriggerManagerImpl implements TriggerManager {
	/**
	 * Reset by destroy, so the next getInstance builds a fresh manager and reloads the stored
	 * rows.
	 */
	private static TriggerManager instance=null;

	public static synchronized TriggerManager getInstance(){
		if(instance==null) instance=new TriggerManagerImpl();
		return instance;
	}

	private HashList triggers=new HashList();
	private TriggerTableImpl table;

	private TriggerManagerImpl(){
		ServiceLogger.logEvent(4670015,4);
		table=TriggerTableImpl.getInstance();
		if(table != null) clear();
	}

	/**
	 * Empties the registry, closes the table (which also clears TriggerTableImpl's own singleton)
	 * and drops this singleton.
	 */
	public void destroy(){
		triggers.clear();
		if(table!=null) table.close();
		instance=null;
		ServiceLogger.logEvent(4670016,4);
	}

	public synchronized Trigger createTrigger(String name,String desc) throws TriggerManageException{
		// Names are unique; createTrigger and deleteTrigger are synchronized on the manager, so
		// this check and the later put do not interleave with another create or delete.
		if(contains(name)) throw new TriggerManageException(670001,new Object[]{name},null);
		Trigger trigger=new ExternTriggerImpl(name,desc);
		// On a failed insert the new trigger is still returned, but it is not registered and
		// getTrigger will not find it.
		if(insertRow(trigger)) triggers.put(trigger.getName(),trigger);
		return trigger;
	}
	
	public synchronized void setEnable(String name,boolean enable){
		Trigger trigger=getTrigger(name);
		if(trigger==null) return;
		boolean state=trigger.isEnable();	
		((ExternTriggerImpl)trigger).setEnable(enable);
		// roll back the state if it could not be persisted
		if(!_updateTrigger(trigger)) ((ExternTriggerImpl)trigger).setEnable(state);
	}

	public Trigger getTrigger(String name){
		return triggers.get(name);
	}

	public synchronized void deleteTrigger(String name) throws TriggerManageException{
		Trigger trigger=getTrigger(name);
		if(trigger==null) return;
		// A trigger with a nonzero reference count is refused; an unknown name returns quietly.
		int n=trigger.getReferenced();
		if(n!=0) throw new TriggerManageException(670002,new Object[]{name,new Integer(n)},null);
		if(deleteRow(trigger)) triggers.remove(trigger.getName());
	}

	public boolean contains(String name){
		return triggers.containsKey(name);
	}

	public Iterator iterator() {
		return triggers.iterator();
	}

	public int size(){
		return triggers.size();
	}

	public void fire(String trigger, Properties data) throws TriggerManageException {
		if(!contains(trigger)) throw new TriggerManageException(670003,new Object[]{trigger},null);
		Trigger w=getTrigger(trigger);
		if(!w.isEnable()) throw new TriggerManageException(670004,new Object[]{trigger},null);
		((ExternTriggerImpl)w).setPrevFireTime(System.currentTimeMillis());
		// The previous fire time was stamped in milliseconds just above; _updateTrigger persists
		// it after the event is posted, whatever the posting result.
		postFireEvent(w,data);
		_updateTrigger(w);
	}

	private boolean insertRow(Trigger trigger){
		if(table==null) return true;
		// Positions 0 to 5 follow the column order appended in the TriggerTableImpl constructor,
		// so reordering those columns would misplace these values.
		FieldValue[] values=table.fields().values();
		values[0].setValue(trigger.getName());
		values[1].setValue(trigger.getDescription());
		values[2].setValue(new Integer(((ExternTriggerImpl)trigger).getType()));
		values[3].setValue(new Boolean(trigger.isEnable()));
		values[4].setValue(new Long(trigger.getPrevFireTime()));
		values[5].setValue(new Long(((ExternTriggerImpl)trigger).getNextFireTime()));
		try{
			table.insert(values);
			return true;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}

	private boolean deleteRow(Trigger trigger){
		if(table==null) return true;
		FieldValue[] fieldValues=new FieldValue[1];
		fieldValues[0]=table.fields("trigger_name").createFieldValue();
		fieldValues[0].setValue(trigger.getName());
		try{
			table.delete(fieldValues);
			return true;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Writes only the state and the two fire times, matching the row by name; the adapter formats
	 * the name for the WHERE clause.
	 */
	public boolean _updateTrigger(Trigger trigger){
		if(table==null) return true;
		FieldValue[] fieldValues=new FieldValue[3];
		fieldValues[0]=table.fields("trigger_state").createFieldValue();
		fieldValues[0].setValue(new Boolean(trigger.isEnable()));
		fieldValues[1]=table.fields("prev_fire_time").createFieldValue();
		fieldValues[1].setValue(new Long(trigger.getPrevFireTime()));	
		fieldValues[2]=table.fields("next_fire_time").createFieldValue();
		fieldValues[2].setValue(new Long(((ExternTriggerImpl)trigger).getNextFireTime()));	

		try{
			table.update(fieldValues, "WHERE trigger_name="+table.getDBAdapter().formatValue(trigger.getName()));
			return true;
		}catch(SQLException e){
			ServiceLogger.logError(e);
			return false;
		}
	}

	// loads the stored triggers from the trigger table
	private void clear(){
		// A failure while reading rows is logged and keeps whatever triggers were loaded before
		// it.
		Recordset recordset=null;
		try{
			recordset=table.query(table.fields().toArray(),null,true);
			while(recordset.next()){
				Trigger s=null;
				String name=recordset.getString("trigger_name");
				String desc=recordset.getString("description");
				int type=recordset.getInt("trigger_type");
				boolean state=recordset.getBoolean("trigger_state");
				long prev=recordset.getLong("prev_fire_time");
				long next=recordset.getLong("next_fire_time");

				// Only type 2 rows are rebuilt, always as ExternTriggerImpl; any other type is
				// skipped by continue before the setters below.
				switch(type){
					case 2:
						s=new ExternTriggerImpl(name,desc);
						triggers.put(s.getName(),s);
						break;
					default:
						continue;
				}
				((ExternTriggerImpl)s).setEnable(state);
				((ExternTriggerImpl)s).setPrevFireTime(prev);
				((ExternTriggerImpl)s).setNextFireTime(next);
			}
		}catch(Exception e){
			ServiceLogger.logError(e);
		}finally{
			try{
				recordset.close();
			}catch(Exception e){
				ServiceLogger.logError(e,3);
			}
		}
	}

	private boolean postFireEvent(Trigger trigger,Object data){
		ServiceLogger.logEvent(6670017,trigger.getName(),6);	
		Properties p=new Properties();		
		p.setProperty("trigger.name",trigger.getName());
		// The caller's Properties is nested whole as the value of trigger.data and is left out
		// when null.
		if(data!=null)	p.put("trigger.data",data);
		try{
			ServerEnv.getEventQueue().postEvent("TRIGGER_FIRE",0,p,1);
			return true;
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Pairs a map for lookup by name with a list that keeps insertion order for iterator and size;
	 * each method except finalize is synchronized so both collections change together. put does
	 * not check for an existing name, so a repeated name replaces the map entry but adds a second
	 * list element.
	 */
	private class HashList{
		private HashMap map=null; 
		private ArrayList list=null;

		public HashList(){
			map=new HashMap();
			list=new ArrayList();
		}

		public synchronized void clear(){
			map.clear();
			list.clear();
		}

		public synchronized int size(){
			return list.size();
		}

		public synchronized Iterator iterator(){
 			return list.iterator();
		}

		public synchronized boolean containsKey(String name){
			return map.containsKey(name);
		}

		public synchronized Trigger get(String name){
			return (Trigger)map.get(name);
		}
	
		public synchronized void put(String name, Trigger trigger){
			map.put(name,trigger);
			list.add(trigger);
		}

		public synchronized void remove(String name){
			Object obj=map.remove(name);
			if(obj!=null) list.remove(obj);
		}

		protected void finalize() throws Throwable{
			clear();
			map=null;
			list=null;
			super.finalize();
		}
	}
}
