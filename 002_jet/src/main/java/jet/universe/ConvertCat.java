/*
 * Converts a stored catalog into a stripped copy. convert loads the catalog named at construction,
 * removes everything except the JetUDB entries and each database's connections, saves the result
 * to the target path and frees the loaded universe. loadCatalog must run before saveCatalogAs,
 * which throws when no universe is loaded. Any failure inside convert is printed and not rethrown.
 */
package jet.universe;

import java.io.File;
import java.util.Vector;

public class ConvertCat {
	private String catalogName = "";
	private String catalogPath = "";
	protected JetUUniverse unvs = null;
	protected JetUDatabase udb = null;
	
	public ConvertCat(String catalogName, String path){
		this.catalogName = catalogName;
		this.catalogPath = path;
	}
	public void loadCatalog() throws Exception {
		if(this.catalogName == null || this.catalogName.equals("")){
			throw new Exception("Catalog name cannot be null");
		}
		this.unvs = JetUUniverse.LoadNoCache(this.catalogName);
		this.udb = unvs.getDatabase();
	}

	public void saveCatalogAs() throws Exception{
		if(unvs == null)
			throw new Exception("Failed to open the catalog file");
		if(this.catalogPath == null){
			throw new Exception("Catalog name cannot be null");
		}
		if(!this.catalogPath.endsWith(".cat")){
			this.catalogPath += ".cat";
		}
		File file = new File(catalogPath);
		unvs.Save(file.getParent(), file.getName());
	}

	public void closeCatalog(){
		if(unvs != null){
			unvs.clearMem();
			unvs = null;
		}
	}
	
	public void convert(){
		try {
			// The existence check uses catalogPath as given, before saveCatalogAs appends ".cat".
			// An existing target is left untouched and nothing is loaded.
			File file = new File(catalogPath);
			if(file.exists()){
				return;
			}
			loadCatalog();
			if(unvs != null){
				unvs.removeExceptJetUDB();
				Vector v = unvs.getAllDatabases();
				for(int i = 0, size = v.size(); i < size; i++){
					((JetUDatabase)v.elementAt(i)).removeExceptConn();
				}
			}
			saveCatalogAs();
			closeCatalog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
