/*
 * A keyword object whose Kwd is looked up again on every call from its "img" character value. The
 * type, name and id accessors all delegate to that lookup.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;

/* name: KwdObj
 * purpose: to hold styling information about a keyword.
 */
public class KwdObj extends Obj
{
	private static JRLogger logger = JRLogger.getLogger(KwdObj.class.getName());

	public final Kwd getKwd()
	{
		return Kwd.getKwd(getCharsValue("img").toString());
	}

	public final int getKwdType()
	{
		return getKwd().getType();
	}

	public final String getKwdName()
	{
		return getKwd().getName();
	}

	public final int getKwdId()
	{
		return getKwd().getId();
	}

	public final boolean isKwd(int kwdId)
	{
		return getKwdId() == kwdId;
	}

	public int getTextSize()
	{
		return 1;
	}

	/**
	 * Writes an RTF group containing the character format, then a backslash and the keyword's
	 * image.
	 */
	public void toRTF(DataOutputStream os) throws IOException
	{
		os.write('{');
		writeObjProp((ObjProp) getProp("chrfmt"), os);
		os.write('\\');
		os.writeBytes( getKwd().getImg() );
		os.write('}');
	}
	
	public void dump(int l, boolean dmpEl)
	{
		JRLogger log = logger;
	}

}
