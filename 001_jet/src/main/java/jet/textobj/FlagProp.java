/*
 * Builds a property whose value is picked from a list of display names. Without a FlagPropTbl the
 * list is "off", "on", with values 0 and 1. With a table, the names and their ids come from the
 * table's entries in order. getOrgValue turns a chosen name back into its value.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/** flagを表すpropertyを構成する。<br> */
public
class FlagProp extends Prop
{
		// ------------------------------------
		//	メンバ変数
		// ------------------------------------
	FlagPropTbl flagTbl = null;

		//	------------------------------------
		//	コンストラクタ
		//	------------------------------------

	public FlagProp( String propName, String title,
			 int menuFlag, int propFlag)
	{
		super( propName, title, 2, menuFlag, propFlag);
		initMappingNames();
	}

	public FlagProp( String propName, String title,
			 int menuFlag, int propFlag, int defaultVal)
	{
		super( propName, title, 2, menuFlag, propFlag, new Integer( defaultVal));
		initMappingNames();
	}

	public FlagProp( String propName, String title,
			 int menuFlag, int propFlag, FlagPropTbl flagTbl)
	{
		super( propName, title, 2, menuFlag, propFlag);
		this.flagTbl = flagTbl;
		// Default 0 is set only when the table gives a keyword for 0; otherwise defVal is left as
		// the superclass set it.
		if ( flagTbl.getKwd( 0) != null)
			this.defVal = new Integer( 0);
		initMappingNames();
	}

	public FlagProp( String propName, String title,
			 int menuFlag, int propFlag, FlagPropTbl flagTbl, int defaultVal)
	{
		super( propName, title, 2, menuFlag, propFlag, new Integer( defaultVal));
		this.flagTbl = flagTbl;
		initMappingNames();
	}

		//	------------------------------------
		//	外部からのaccess method  
		//	------------------------------------

	public FlagPropTbl getFlagTbl()
	{
		return flagTbl;
	}

	/** 選択肢の表示名一覧を作る。flagTblが無ければ off/on。<br> */
	void initMappingNames() {
		// Rebuilt from scratch each time, so the list order matches the table's entry order, which
		// getOrgValue relies on.
		listItems =  new Vector();
		if (flagTbl != null) {
			HashVector kwdTbl = flagTbl.getKwdTbl();
			for (int i = 0; i < kwdTbl.size(); ++i) {
				FlagPropTblItem sti = (FlagPropTblItem)kwdTbl.objAt( i);
				listItems.addElement( sti.getMappingName());
			}
		}
		else {
			listItems.addElement( "off");
			listItems.addElement( "on");
		}
	}
	
	@Override
	public int getOrgValue(String mappingName) {
		// Unknown names give -1. Without a table the list position is the value ("on" gives 1).
		// With a table the position selects the entry whose id is returned: position 2 returns the
		// id of the third entry.
		int idx = indexOfListItems( mappingName);
		
		if (idx == -1) return -1;
		if (flagTbl == null) return idx;
		
		return ((FlagPropTblItem)flagTbl.getKwdTbl().objAt(idx)).getId();
	}
	

}
