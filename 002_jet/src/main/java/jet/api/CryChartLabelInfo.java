package jet.api;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/*********************************
 Chart label info holding titles keyed by title type
 *********************************/

public class CryChartLabelInfo extends ChartLabelInfo {

	private	Hashtable titles	=	null;
	private boolean horizontal;
	
	/**
	 * Constructor.
	 */
	public CryChartLabelInfo() 
	{
		titles = new Hashtable();
	}
	
	/**
	 * Constructor.
	 */
	public CryChartLabelInfo(boolean isHorizontal) 
	{
		titles = new Hashtable();
		this.horizontal = isHorizontal;
	}
		
	/**
	 * Convert the object to string.
	 * @return the string  
	 */
	public String toString()
	{
		// Titles are joined with a trailing space; the order follows the Hashtable and is
		// unspecified.
		String message="";
		for ( Enumeration e = titles.elements(); e.hasMoreElements(); )
			message += ((TitleInfo)e.nextElement()).toString() + " ";
			
		return message;
	}
	
	/**
	 * set the font,size,style and textStr properties.
	 * @param textType -- the type of title
	 *	textStr  -- this text 
	 *	fontName -- Font name
	 *	fontSize -- Font size
 	 */
	public boolean addTitle(int textType,String textStr,String fontName,int fontSize)				
	{
		return addTitle(textType,textStr,fontName,fontSize,Font.PLAIN);

	}

	/**
	 * set the font,size,style and textStr properties.
	 * @param textType -- the type of title
	 *	textStr  -- this text 
	 *	fontName -- Font name
	 *	fontSize -- Font size
	 *	style 	 -- Font style
 	 */
	public boolean addTitle(int textType,String textStr,String fontName,int fontSize,int style)				
	{
		if (textStr != null && textStr.length() > 0) 
		{
			Font 	font = new Font(fontName, style, fontSize);
			TitleInfo ti = new TitleInfo(textType, textStr, font);
			// The type is boxed because a Hashtable needs object keys.
			titles.put(new Integer(textType), ti);
			return true;
		}
		return false;
	}

	
	/**
	 * get all the text properties.
	 * @return the enumeration of the text list  
	 */
	Enumeration titleElements()		
	{
		return titles.elements();
	}

	public boolean isHorizontal(){
		return horizontal;
	}

	public void setHorizontal(boolean horizontal){
		this.horizontal = horizontal;
	}
	
	/**
	 * get the Hashtable titles
	 * @return the hashtable  
	 */
	public java.util.Hashtable getHtTable(){
		return titles;
	}
}
