/*
 * One row of a flag table: its keyword, the name listed on screen, and the id that
 * FlagProp.getOrgValue returns for that name.
 */
package jet.textobj;

/** TblItem in Flag Property Table */
class FlagPropTblItem {
 	String kwd;
 	String mappingName;	// 画面に表示される名前
	int id;

	private FlagPropTblItem() {
	}
	
	public FlagPropTblItem( String kwd, String mappingName, int id) {
	 	this.kwd = kwd;
	 	this.mappingName = mappingName;
	 	this.id = id;
	}

	public String getKwd() {
		return kwd;
	}
	public String getMappingName() {
		return mappingName;
	}
	public int getId() {
		return id;
	}
}
