/*
 * Adds the stored catalog file path to the common version fields and can be serialized.
 * CatalogVersionTableImpl fills one from each row, where the path is kept relative to the history
 * directory when it lay under it.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * This class is used to save the catalog version information
 */
public class CatalogVersionRecord extends AbstractVersionRecord implements Serializable {
	/**
	 * catalog file
	 */
	private String catFile;

	/**
	 * constructor of CatalogVersionRecord
	 */
	public CatalogVersionRecord() {
	}
	
	/**
	 * Sets every field at once; the argument order follows the table's column order, with the
	 * catalog file last.
	 */
	public CatalogVersionRecord(int verNumber, String verName, int reId,
		String creator, long crtTime, String modifier, long modifiedTime, String catalogFile)
	{
		this.verId = verNumber;
		this.verName = verName;
		this.recId = reId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modifiedTime;
		this.catFile = catalogFile;
	}

	/**
	 * Get the catalog file
	 * @return catFile the catalog file
	 */
	public String getCatalogFile() {
		return catFile;
	}

	/**
	 * Set a new catalog file
	 * @param catalogFile the new catalog file
	 */
	public void setCatalogFile(String catalogFile) {
		catFile = catalogFile;
	}
	
	public String toString() {
		return super.toString() + " catFIle=" + catFile;
	}
}
