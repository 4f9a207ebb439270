/*
 * Base for engine queries that share a lifecycle with a QueryManager. Construction registers the
 * query under a unique id, close unregisters it and releases fields through the clearMemory hook,
 * and cancel flags it and notifies the manager. Most accessors call checkClose first, so a closed
 * query throws DSException 1050. check tests that a query is ready to run.
 */
package jet.dataengine8.query;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ACanBeChange;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;

public abstract class AQuery extends ACanBeChange implements JQuery {
    private static String dumpTag = "AQuery";

    protected final DSLog log = DSLog.getDSLog(getClass().getName());
    protected final QueryManager manager;
    protected final Integer id;
    protected final String queryType;
    
    protected boolean isClose = false;
    protected JavaFormula javaFormula;
    
    protected boolean isCancel = false;
    
    protected AQuery(String queryType,QueryManager manager,int generatedQueryId) throws DSException {
        // Checked before any field is set; the query reaches addQuery at the end of this
        // constructor, before subclass field initializers have run.
        manager.ensureQueryIdAbsent(generatedQueryId);
        this.manager = manager;
        this.id = new Integer(generatedQueryId);
        this.queryType = queryType;
        
        this.manager.addQuery(this);
    }
    
    public final int getQueryId() {
        return id.intValue();
    }
    
    public String getQueryType() throws DSException {
        this.checkClose();
        return queryType;
    }
    
    public void close() throws DSException {
        // Calls after the first close do nothing.
        if( isClose ) return;
        manager.removeQuery(this);
        isClose = true;
        // Runs after the flag is set; ARawDataQuery overrides clearMemory to drop its own fields
        // and chains to this one.
        this.clearMemory();
        
        if(JRLog.isTrace(6)){
        	log.externalDebug(1013, new Object[]{queryType,(new StringBuilder()).append("[").append(hashCode()).append("] id = ").append(id.toString()).toString()});
        }
    }

    protected void clearMemory(){
        javaFormula = null;
    }
    
    public boolean isClosed() {
        return isClose;
    }
    
    public void cancel(CancelEvent cancelEvent) throws DSException {
        this.checkClose();
        log.debug("stop query("+queryType+"), id:"+id);
        isCancel=true;
        manager.cancelQuery(id,cancelEvent);
    }

    public void check() throws DSException,JRStopEngineException {
    	this.checkClose();
    	// Order matters: a closed query fails with 1050 first, a cancelled one with
    	// JRStopEngineException, one still changeable with 1094, and one without a formula with
    	// 1051.
    	if(isCancel)throw new JRStopEngineException();
        if(canBeChange)
            throw new DSException(1094,new Object[]{String.valueOf(id)});
        if(javaFormula==null)
            throw new DSException(1051);
    }
    
    public void dump() throws DSException {
        this.checkClose();
        if( !DSLog.isAdhoc() || !log.isDebugEnabled()) return;
        
        {
        	log.debug("AQuery");
        	log.indent(dumpTag);
        	log.debug("query id: " + id);
        	log.debug("isClose: " + isClose);
        	log.debug("canBeChange: " + canBeChange);
        	log.debug("javaFormula: " + javaFormula);
        	log.deIndent(dumpTag);
        	log.debug("End AQuery.");
        }
    }
    
    protected void checkClose() throws DSException {
        if(isClose)
            throw new DSException(1050,new Object[]{id.toString()});
    }
    
    public JavaFormula getJavaFormula() throws DSException {
        this.checkClose();
        return javaFormula;
    }
    
    public void setJavaFormula(JavaFormula javaFormula) throws DSException {
        this.checkClose();
        // Setting the formula is refused once the query has been made unchangeable.
        this.checkCanBeChange();
        this.javaFormula = javaFormula;
    }
    
    public boolean isCancel(){
    	return isCancel;
    }
    
    
    public void setCacheZip() throws DSException {
    	// Pushes the engine option's cache-zip flag into whichever option object getQueryOption
    	// returns.
    	getQueryOption().setCacheZip(manager.getEngineOption().isCacheZip());
    	
    }
    
    
}
