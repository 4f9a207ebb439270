/*
 * Holds a database's SQL capability settings as named JetBoolean and JetString properties, read
 * through the SqlSupportInfo getters and changed through matching setters. The constructor sets
 * every boolean flag to false, sets the qualifier separator to "." and the quote character to a
 * double quote, and sets the extra-name and extra-keyword strings to empty. The function lists and
 * the database name receive no value. Children serve as the type-info list, and add asserts that
 * each child is a JetUJDBCTypeInfo. A static map assigns each property name an index.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.SqlSupportInfo;

/**
 * Title:数据库支持情况类
 * @see toolkit.db.SqlSupportInfo
 */

public class JetUSupportInfo extends JetSet implements SqlSupportInfo
{
	// public attributes
	public JetBoolean bSuppOwner = new JetBoolean(this, "suppOwner");
	/**
	 * The string passed to each constructor is the property name, and it must match the
	 * corresponding key in indecialMap.
	 */
	public JetBoolean bSuppQlf = new JetBoolean(this, "suppQlf");
	public JetBoolean bSuppQlfStart = new JetBoolean(this, "suppQlfStart");
	public JetBoolean bSuppQlfEnd = new JetBoolean(this, "suppQlfEnd");
	public JetBoolean bSuppPKey = new JetBoolean(this, "suppPKey");
	public JetBoolean bSuppFKey = new JetBoolean(this, "suppFKey");
	public JetBoolean bSuppAlias = new JetBoolean(this, "suppAlias");
	public JetBoolean bSuppCorr = new JetBoolean(this, "suppCorr");
	public JetBoolean bSuppOuterJoin = new JetBoolean(this, "suppOuterJoin");
	public JetString sQlfSep = new JetString(this, "qlfSep");
	public JetString sQuoteChar = new JetString(this, "quoteChar");
	/**
	 * The property name is spelled "extroNameChar" both here and in indecialMap, so the two
	 * spellings must change together.
	 */
	public JetString sExtraNameChar = new JetString(this, "extroNameChar");
	public JetBoolean bSuppCatInProc = new JetBoolean(this, "suppCatInProc");
	public JetBoolean bSuppSchInProc = new JetBoolean(this, "suppSchInProc");
	public JetString sStringFuncs = new JetString(this, "stringFuncs");
	public JetString sNumericFuncs = new JetString(this, "numericFuncs");
	public JetString sTimeDateFuncs = new JetString(this, "timedateFuncs");
	public JetString sDatabaseName = new JetString(this, "databaseName");
	public JetString strExtraKeywords = new JetString(this, "ExtraKeywords");

	// for support info
	public JetUSupportInfo()
	{
		bSuppOwner.set(false);
		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
		bSuppQlfEnd.set(false);
		bSuppPKey.set(false);
		bSuppFKey.set(false);
		bSuppAlias.set(false);
		bSuppCorr.set(false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);

		sQlfSep.set(".");
		sQuoteChar.set("\"");
		sExtraNameChar.set("");
		strExtraKeywords.set("");
	}

	// 判断数据库是否支持主键和外键
	public boolean isSupportPKey()
	{
		return bSuppPKey.get();
	}

	public boolean isSupportFKey()
	{
		return bSuppFKey.get();
	}

	public boolean isSupportOwner()
	{
		return bSuppOwner.get();
	}

	public boolean isSupportQualifier()
	{
		return bSuppQlf.get();
	}

	public boolean isQualifierAtStart()
	{
		return bSuppQlfStart.get();
	}

	public boolean isQualifierAtEnd()
	{
		return bSuppQlfEnd.get();
	}

	public boolean isSupportAlias()
	{
		return bSuppAlias.get();
	}

	public boolean isSupportCorrelation()
	{
		// Returns false whatever setSupportCorrelation has stored; bSuppCorr is kept only as a
		// property.
		return false;
	}

	public boolean isSupportOuterJoin()
	{
		return bSuppOuterJoin.get();
	}

	public String getQualifierSeparator()
	{
		return sQlfSep.get();
	}

	public String getQuoteChar()
	{
		return sQuoteChar.get();
	}

	public String getExtraNameChar()
	{
		return sExtraNameChar.get();
	}

	public void setExtraNameChar(String strNameChars)
	{
		sExtraNameChar.set(strNameChars);
	}

	public String getExtraKeywords()
	{
		return strExtraKeywords.get();
	}

	public boolean supportsCatalogsInProcedureCalls()
	{
		return bSuppCatInProc.get();
	}

	public boolean supportsSchemasInProcedureCalls()
	{
		return bSuppSchInProc.get();
	}

	public String getScalarFunctions()
	{
		// The three lists are joined with no separator, so any delimiter between them must already
		// be part of the stored strings.
		return sStringFuncs.get() + sNumericFuncs.get() + sTimeDateFuncs.get();
	}

	public String getStringFunctions()
	{
		return sStringFuncs.get();
	}

	public String getNumericFunctions()
	{
		return sNumericFuncs.get();
	}

	public String getTimeDateFunctions()
	{
		return sTimeDateFuncs.get();
	}

	public String getDatabaseName()
	{
		return sDatabaseName.get();
	}

	public Vector getTypeInfo()
	{
		// The type-info list is the container's own child list.
		return getChildren();
	}

	public void setSupportPKey(boolean bSuppPKey)
	{
		this.bSuppPKey.set(bSuppPKey);
	}

	public void setSupportFKey(boolean bSuppFKey)
	{
		this.bSuppFKey.set(bSuppFKey);
	}

	public void setSupportOwner(boolean bSuppOwner)
	{
		this.bSuppOwner.set(bSuppOwner);
	}

	public void setSupportQualifier(boolean bSuppQlf)
	{
		this.bSuppQlf.set(bSuppQlf);
	}

	public void setQualifierAtStart(boolean bSuppQlfStart)
	{
		this.bSuppQlfStart.set(bSuppQlfStart);
	}

	public void setQualifierAtEnd(boolean bSuppQlfEnd)
	{
		this.bSuppQlfEnd.set(bSuppQlfEnd);
	}

	public void setSupportAlias(boolean bSuppAlias)
	{
		this.bSuppAlias.set(bSuppAlias);
	}

	public void setSupportCorrelation(boolean bSuppCorr)
	{
		this.bSuppCorr.set(bSuppCorr);
	}

	public void setSupportOuterJoin(boolean bSuppOuterJoin)
	{
		this.bSuppOuterJoin.set(bSuppOuterJoin);
	}

	public void setQualifierSeparator(String sQlfSep)
	{
		this.sQlfSep.set(sQlfSep);
	}

	public void setQuoteChar(String sQuoteChar)
	{
		this.sQuoteChar.set(sQuoteChar);
	}

	public void setStringFunctions(String sStringFuncs)
	{
		this.sStringFuncs.set(sStringFuncs);
	}

	public void setNumericFunctions(String sNumericFuncs)
	{
		this.sNumericFuncs.set(sNumericFuncs);
	}

	public void setTimeDateFunctions(String sTimeDateFuncs)
	{
		this.sTimeDateFuncs.set(sTimeDateFuncs);
	}

	public JetObject add(JetObject object, int index)
	{
		// The check works only when assertions are enabled; otherwise an object of any type is
		// still added at the given index.
		if (!(object instanceof JetUJDBCTypeInfo))
		{
			assert(false) : "The " + object.getClass().getName() + " can not be child of " + this.getClass().getName();
		}
		super.add(object, index);
		// Returns the argument itself rather than whatever the superclass add returns.
		return object;
	}

	// property index map
	private static final HashMap indecialMap = new HashMap(19);
	static
	{
		indecialMap.put("qlfSep", new Integer(0));
		indecialMap.put("stringFuncs", new Integer(1));
		indecialMap.put("databaseName", new Integer(2));
		indecialMap.put("suppSchInProc", new Integer(3));

		indecialMap.put("suppQlfStart", new Integer(4));
		indecialMap.put("numericFuncs", new Integer(5));
		indecialMap.put("extroNameChar", new Integer(6));
		indecialMap.put("suppQlfEnd", new Integer(7));

		indecialMap.put("suppCorr", new Integer(8));
		indecialMap.put("quoteChar", new Integer(9));
		indecialMap.put("suppCatInProc", new Integer(10));
		indecialMap.put("suppQlf", new Integer(11));

		indecialMap.put("suppOuterJoin", new Integer(12));
		indecialMap.put("suppPKey", new Integer(13));
		indecialMap.put("suppAlias", new Integer(14));
		indecialMap.put("timedateFuncs", new Integer(15));

		indecialMap.put("suppFKey", new Integer(16));
		indecialMap.put("ExtraKeywords", new Integer(17));
		indecialMap.put("suppOwner", new Integer(18));
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
