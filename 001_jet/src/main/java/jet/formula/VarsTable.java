/*
 * Keeps a formula symbol table in a Hashtable keyed by name, where global symbols, local symbols
 * and user-name strings share one key space. clear() resets it to a fixed set of built-in globals,
 * while clearUp() and addOnlyUserName() leave it empty or holding only USERNAME. Adding an
 * existing name never replaces the stored entry. Defining formulas live in a separate table that
 * none of the clearing methods touch.
 */
package jet.formula;

import java.util.Hashtable;

public class VarsTable extends Hashtable
{
    /**
     * Empties the table without re-adding built-ins, because it calls the Hashtable clear directly
     * instead of the override below.
     */
    public void clearUp()
    {
        super.clear();
    }

    // 清除後重新加入內建的全域變數
    public void clear()
    {
	// Must be super.clear(); calling clear() here would re-enter this override and recurse without
	// end.
	super.clear();
        // Every built-in name is distinct, so on the emptied table each addGVar call stores its
        // entry.
        addGVar(new GSymbolInfo ( null, "USERNAME", null,
				 5, -1, 10, -1,
				 true, 256,
				 0));
        addGVar(new GSymbolInfo ( null, "PRINTDATE", null,
				 6, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "PRINTTIME", null,
				 7, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "FETCHDATE", null,
				 6, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "FETCHTIME", null,
				 7, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "MODIFIEDDATE", null,
				 6, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "MODIFIEDTIME", null,
				 7, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "RECORDNUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "GROUPNAME", null,
				 5, -1, 10, -1,
				 true, 256,
				 0));
        addGVar(new GSymbolInfo ( null, "GROUPNUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "TOTALGROUPNUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "PAGENUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "TOTALPAGENUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));

        addGVar(new GSymbolInfo ( null, "SQLSTATEMENT", null,
				 5, -1, 10, -1,
				 true, 4096,
				 0));
        addGVar(new GSymbolInfo ( null, "GLOBALPAGENUMBER", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
						 
        addGVar(new GSymbolInfo ( null, "TOTALRECORDS", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
        addGVar(new GSymbolInfo ( null, "TOTALFETCHEDRECORDS", null,
				 1, -1, 10, -1,
				 true, 0,
				 0));
    }

    // 加入區域變數,名稱已存在則不加入
    public boolean addLVar(SymbolInfo info)
    {
	boolean ret = false;
	String key = info.getSymName();
	// A duplicate name keeps the existing entry and makes the method return false.
	if(checkVar(key) == null)
	{
	    put(key, info);
	    ret = true;
	}
	return ret;
    }

    // 加入全域變數,名稱已存在時,宣告的語法與資料型態相同才算成功
    public boolean addGVar(GSymbolInfo info)
    {
	boolean ret = false;
	String key = info.getSymName();
	// When the name exists nothing is stored, but the call still reports success if the stored
	// entry's attribute is not 10 and its declare formula and data type equal the new one's, so
	// re-declaring an identical global is accepted.
	SymbolInfo info1 = checkVar(key);
	if(info1 == null)
	{
	    put(key, info);
	    ret = true;
	}
	else
	    if(info1.getAttr() != 10 &&
	       ((GSymbolInfo)info1).getDeclareFormula ().equals (info.getDeclareFormula ()) &&
	       info.getDataType () == info1.getDataType ())
                ret = true;
	return ret;
    }

    // 檢查變數名稱是否存在Table內
    public SymbolInfo checkVar(String s)
    {
	return (SymbolInfo)get(s);
    }
    // 加入使用者名稱字串
    // 如果使用者名稱字串存在則檢查它,
    // 一樣才加入否則不加入
    public boolean addUserObj(String s,String c)
    {
	boolean ret = false;
	String s1 = checkUserObj(s);
	// Stores the string when the key is new or already maps to an equal string; a different
	// existing string makes the call return false.
	if(s1 == null ||
	   c.equals(s1))
	{
	    put(s,c);
	    ret = true;
	}
	return ret;
    }
    // 檢查使用者名稱字串是否存在Table內
    public String checkUserObj(String s)
    {
	return (String)get(s);
    }
    // 清除後只加入使用者名稱
    public void addOnlyUserName()
    {
        super.clear();
        addGVar(new GSymbolInfo ( null, "USERNAME", null,
                    5, -1, 10, -1,
                    true, 256,
                    0));
    }

    /**
     * Name-to-formula strings kept apart from the symbol table; put replaces any earlier formula
     * for the same name.
     */
    private Hashtable definingFormulas = new Hashtable();

    public void addDefiningFormula(String name, String formula)
    {
	definingFormulas.put(name, formula);
    }

    public String getDefiningFormula(String name)
    {
	return (String)definingFormulas.get(name);
    }
}
