/*
 * Translates the integer XSD type codes of XSDTypes into data-source type codes, taking either the
 * code or the type name; several XSD codes share one result.
 */
package jet.dataengine.api.datasource.xml;

public class XsdToDsDataTypeMap {

	public static int getBestMatchType(String strTypeName) {
		return getBestMatchType(XSDTypes.getXSDIntTypeByStr(strTypeName));
	}
	
	public static int getBestMatchType(int type)
	{	
		switch ( type)
		{
			case 0:
				return -7;
			
			case 1:
				return 4;
			
			case 2:
				return 5;
			
			case 3:
				return -6;
			
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return 3;
			
			case 9:
			case 10:
				return -5;
			
			case 11:
				return 4;
			
			case 12:
				return 5;
			
			case 13:
				return 3;
			
			case 14:
				return 6;
			
			case 15:
				return 8;
			
			case 16:
				return 3;
			
			case 17:
				return 12;
			
			case 18:
				return 91;
			
			case 19:
				return 92;
			
			case 20:
				return 93;
			
			case 21:
				return 2004;
			
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				return 12;
			
			case 28:
				return 2004;
	
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
				return 12;
				
			// Any code not listed, such as 22 or 29 to 31, returns 2147483644, which addNodeField
			// treats as unmapped and skips.
			default:
				return 2147483644;
		}
	}
}
