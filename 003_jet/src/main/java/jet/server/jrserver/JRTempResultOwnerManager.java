/*
 * Keeps a reference-counted registry of which id owns which temporary result file, keyed by
 * "id:fileName". Registering again refreshes the record's time and raises its count. Removal
 * lowers the count and drops the entry at zero, and a separate sweep drops entries older than the
 * timeout whatever their count.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.TempResultOwnerManager;
import jet.server.schedule.SchdTools;

public class JRTempResultOwnerManager implements TempResultOwnerManager{
	/**
	 * Milliseconds, since it is compared with differences of System.currentTimeMillis.
	 */
	long timeout=SchdTools.TIMEOUT;
	Hashtable owners = new Hashtable();
	@Override
	public void setTimeout(long timeout){
		this.timeout = timeout;
	}
	@Override
	public void registerOwner(String id, String fileName ){
		// For example, id "u1" and file "a.rst" give the key "u1:a.rst".
		String key = id +":"+fileName;
		TempRstRec rec = (TempRstRec)owners.get(key);
		if(rec==null){
			rec = new TempRstRec(id,fileName);
			owners.put(key, rec);
		}
		else{
			// Re-registration restarts the timeout clock for the existing record.
			rec.createTime = System.currentTimeMillis();
		}
		rec.count ++;
	}
	@Override
	public boolean isOwner(String id, String fileName){
		String key = id +":"+fileName;
		TempRstRec rec = (TempRstRec)owners.get(key);
		return rec!=null;
	}
	@Override
	public void removeOwner(String id, String fileName){
		String key = id +":"+fileName;
		TempRstRec rec = (TempRstRec)owners.get(key);
		if(rec!=null){
			// Two registrations need two removals before the entry goes away.
			rec.count--;
			if(rec.count<=0)
				owners.remove(key);
		}
	}
	@Override
	public void removeOwnersIfTimeout(){
		Enumeration enu = owners.keys();
		String key =null;
		TempRstRec rec = null;
		while(enu.hasMoreElements()){
			key = (String)enu.nextElement();
			rec = (TempRstRec)owners.get(key);
			// Expired entries are dropped even if their count is still above zero.
			if(rec!=null&&System.currentTimeMillis()-rec.createTime>timeout){
				owners.remove(key);
			}
			
		}
	}
}
