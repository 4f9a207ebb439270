/*
 * Converts a catalog by loading the source universe without cache, pruning it, saving it under the
 * destination name and then freeing it. loadCatalog must run before saveCatalogAs, because saving
 * needs the loaded unvs.
 */
package jet.universe;

import java.io.File;
import java.util.Vector;

/**
 *<p/>
 * タイトル: ConvertCat<p/>
 * 説明: convert catalog<p/>
 */
public class ConvertCat {
    private String catNameSource = "";    //Universe Nam

    private String catNameDestination = ""; //Save as file

    protected JetUUniverse unvs = null;

    protected JetUDatabase udb = null;

    public ConvertCat(String catNameSource, String catNameDestination) {
        this.catNameSource = catNameSource;
        this.catNameDestination = catNameDestination;
    }

    /**
     * load universe
     * @throws Exception
     */
    public void loadCatalog() throws Exception {

        if (this.catNameSource == null || this.catNameSource.equals("")) {
            throw new Exception("Catalog name cannot be null");
        }

        unvs = jet.universe.JetUUniverse.LoadNoCache(this.catNameSource);
        udb = unvs.getDatabase();
    }

    /**
     * save universe to the destination file, adding ".cat" if missing
     * @throws Exception
     */
    public void saveCatalogAs() throws Exception {

        if (this.unvs == null) {
            throw new Exception("Failed to open the catalog file");
        }
        if (this.catNameDestination == null) {
            throw new Exception("Catalog name cannot be null");
        }

        // For example, "out/sales" becomes "out/sales.cat". The field itself is updated.
        if (!this.catNameDestination.endsWith(".cat")) {
            this.catNameDestination = this.catNameDestination + ".cat";
        }
        File fDest = new File(this.catNameDestination);
        this.unvs.Save(fDest.getParent(), fDest.getName());
    }

    /**
     * clear universe from momery
     */
    public void closeCatalog() {
        if (this.unvs != null) {
            this.unvs.clearMem();
            this.unvs = null;
        }
    }

    public void convert(){
    	try {
    		File saveFile = new File(this.catNameDestination);
    		// This check uses the destination as given, before ".cat" is appended.
    		if(saveFile.exists()) {
    			return;
    		}
    		
    		this.loadCatalog();
    		
    		if(this.unvs != null) {
    			// Pruning runs on the universe and then on each database before saving, so the
    			// written file holds only what these calls keep.
    			unvs.removeExceptJetUDB();
    			
    			Vector allDatabases = unvs.getAllDatabases();
    			
    			int size = allDatabases.size();

    			for (int i = 0; i < size; i++) {
    				JetUDatabase udb = (JetUDatabase) allDatabases.elementAt(i);
    				udb.removeExceptConn();
    			}
    		}

    		this.saveCatalogAs();
    		this.closeCatalog();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
