/*
 * Pairs a title kind code with a text and a font, and converts codes 0 to 6 to names and back.
 */
package jet.api;

import java.awt.Font;

/**
 * 描述表标题信息的类
 */
public class TitleInfo
{
	public TitleInfo(int type, String name, Font font)
	{
		this.type = type;
		this.name = name;
		this.font = font;
	}
	int type;
	String name;
	Font font;

	public String toString()
	{
		return getType(type) + ":" + name + " Font:" + font ;
	}

	public static String getType(int type)
	{
		String res = null ;
		switch(type)
		{
		case 0:	res = "Title";
			break;
		case 1:	res = "SubTitle";
			break;
		case 2:	res = "GroupTitle";
			break;
		case 3:	res = "FootNote";
			break;
		case 4:	res = "DataTitle";
			break;
		case 5:	res = "Data2Title";
			break;
		case 6:	res = "SeriesTitle";
			break;
		default:res = "Unknow";
			break;
		}
		return res ;
	}
	public static int getTypeByName(String str)
	{
		// Matching is by case-sensitive prefix, so toString output such as "SubTitle:Sales
		// Font:null" maps back to 1. Unmatched names return 0, so getTypeByName(getType(9)) is 0,
		// not 9, and a null str throws NullPointerException.
		if( str.startsWith("Title") ) {
			return 0;
		} else if( str.startsWith("SubTitle") ) {
			return 1;
		} else if( str.startsWith("GroupTitle") ) {
			return 2;
		} else if( str.startsWith("FootNote") ) {
			return 3;
		} else if( str.startsWith("DataTitle") ) {
			return 4;
		} else if( str.startsWith("Data2Title") ) {
			return 5;
		} else if( str.startsWith("SeriesTitle") ) {
			return 6;
		} else {
			return 0;
		}
	}
}
