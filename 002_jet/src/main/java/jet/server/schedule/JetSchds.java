/*
 * A named, saveable root container for schedule objects: it extends JetSet and supplies the
 * JetRootable bookkeeping, namely a naming table created up front and a naming count created on
 * first request. saveToFile and loadFromFile persist the whole set through ReportLoader under the
 * type name "JetSchds", logging and swallowing any exception, so a failed load yields null.
 * Reference counting and caching do nothing here, and clearMem deletes every contained object and
 * drops the tables.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.server.log.ServiceLogger;
import jet.util.TreeIterater;

public
class JetSchds
        extends JetSet
	implements JetRootable
{
	private Hashtable namingTable;
	private Hashtable namingCount;
        private int version;

	public JetString name = new JetString(this, "Name");

	public JetSchds() { 
            namingCount = null;
            namingTable = new Hashtable(); 
            // Default version, kept until setVersion is called.
            version = 65553;
	}

	public JetSchds(String Name) 
	{
            this();
            name.set(Name);
	}

        public
	String getName() { return(name.get()); }

        public
    void saveToFile(String filePath)
    {
        // A null path is ignored; save failures are only logged, so callers cannot tell whether
        // the file was written.
        if(filePath == null) return;

        new ReportLoader();
        try { 
            ReportLoader.save(this, "JetSchds", filePath); 
        } catch(Exception e) { 
            JDebug.WARNING(e); 
            ServiceLogger.logError(e);
        }
    }

        public
    static JetSchds loadFromFile(String filePath)
    {
        if(filePath == null) return(null);

        ReportLoader loader = new ReportLoader(filePath);
        JetSchds schds = null;
        // Any failure, including a root object that is not a JetSchds and so fails the cast,
        // leaves schds null.
        try { schds = (JetSchds) loader.loadObject(); }
        catch(Exception e) { 
            JDebug.WARNING(e); 
            ServiceLogger.logError(e);
        }
        return(schds);
    }

	// Implementation of interface JetRootable -----------------------------
	public
	void setNamingTable(Hashtable table) { namingTable = table; }

	public
	Hashtable getNamingTable() { return(namingTable); }

	public
	void setNamingCount(Hashtable count) { namingCount = count; }

	public
	Hashtable getNamingCount() {
            // Created on first request, including after clearMem has set it to null.
            if(namingCount == null)
                namingCount = new Hashtable();
            return(namingCount);
        }

	public
	void clearMem()
	{
            try {
		JetObject jo;
		// Deletes every object the iterator reaches, then clears and drops both tables and the
		// name field; a Throwable is logged and skips the rest of the cleanup.
		TreeIterater it = new TreeIterater(this, true);
		while((jo=(JetObject) it.next()) != null)
                    jo.delete(); // normal removal
		if(namingTable != null) {
                    namingTable.clear();
                    namingTable = null;
                }
		if(namingCount != null) {
                    namingCount.clear();
                    namingCount = null;
                }
		name = null;
                } catch(Throwable t) { 
                JDebug.WARNING(t); 
                ServiceLogger.logError(t);
            }
	}

	/**
	 * Reference counting is inert: the count is always 0, refer and free do nothing, and the set
	 * never reports itself cached.
	 */
	public
	int getRefCount() { return(0); }

        public
	void refer() { }

        public
	void free() { }

	public
	void setCached(boolean cached) { }

	public
	boolean isCached() { return(false); }

        public
        void setVersion(int ver)
        {
            version = ver;
        }

        public
        int getVersion()
        {
            return(version);
        }
}
