/*
 * Turns arbitrary strings into names that can be used in the exported schema. isValidName accepts
 * only an NCName that contains no dot. getValidName first asks JResource for a mapped XML tag.
 * Otherwise it replaces bad characters with '_' and remembers the result per source string.
 */
package jet.export.xml.xs;

import java.util.Hashtable;

import jet.JResource;

import org.apache.xerces.util.XMLChar;

public class CharTools
{  
	/**
	 * Static and shared by every caller, so a source string that JResource does not map gets the
	 * name built on its first call for as long as the class is loaded.
	 */
	private static Hashtable validNameCache=new Hashtable(6);//source name -> generated valid name
    public static  boolean isValidName(String s)
    {
        return XMLChar.isValidNCName(s)&&s.indexOf('.')==-1;
    }
    
    public static  String getValidName(String s)
    {
    	String name=JResource.getXMLTag(s);
    	if (name!=null)
    		return name;
    	
    	name=(String)validNameCache.get(s);
    	if (name==null)
    	{
            StringBuffer ret = new StringBuffer(s.length());
            int start=0;
            if(s.length()>0)
            {
                char ch = s.charAt(0);
                // A bad first character is not dropped: '_' is prefixed and the loop starts at
                // index 0 to check it again, so "1a.b" becomes "_1a_b".
                if(!XMLChar.isNCNameStart(ch))
                {
                    ret.append('_');
                } else
                {
                    start++;
                    ret.append(ch);
                }
                for(int i=start; i<s.length(); i++)
                {
                    ch = s.charAt(i);
                    if(XMLChar.isNCName(ch) && ch!='.')
                        ret.append(ch);
                    else
                        ret.append('_');
                }
            	
            }
            name = ret.toString();
            // Only names already produced for other sources are checked. For example, "a b" after
            // "a.b" gives "a_b_".
            if (validNameCache.containsValue(name))
            	name+='_';
            validNameCache.put(s,name);
    	}
        return name;
    }
}
