package com.mirevo.awt;

import java.util.Vector;

/**
 * One typeface name with up to four style variants, each a style flag paired with a style name at
 * the same index.
 */
class FontStruct {
	//font style--bold
	static int BOLD = 2;
	//font style--italic
	static int ITALIC = 4;
	//font name
	String  name;
	//the style type of the font
	int[]  styleFlags = new int[5 - 1];
	//the style name to find
	Vector  styleNames = new Vector(5);
	
	/**
	 * Instance constructor.
	 * 
	 * @param  name  the name of font.
	 */
	FontStruct(String name) {
		this.name = name;
	}

	/**
	 * Append the style name by the given styleFlag.
	 * 
	 * @param  styleFlag  the style flags.
	 * @param  styleName  the style name.
	 */
	void addStyle(int styleFlag, String styleName) {
		// The flag goes into the slot matching the name's index in styleNames, keeping the two
		// lists aligned.
		this.styleFlags[this.styleNames.size()] = styleFlag;
		this.styleNames.addElement(styleName); 
	}

	/**
	 * Replace the old style name by the given one.
	 * 
	 * @param  oldStyleName  the old style name.
	 * @param  styleName  the new style name.
	 */
	boolean replaceStyleName(String oldStyleName, String styleName) {
		boolean find = false; 
		// Only the first matching name is replaced.
		int t = this.styleNames.indexOf(oldStyleName); 
		if (t != -1) {
			this.styleNames.setElementAt(styleName, t); 
			find = true; 
		} 
		return find; 
	}

	/**
	 * Get the name.
	 * 
	 */
	String getName() {
		return this.name; 
	}

	/**
	 * Find the style by the bold and italic.
	 * 
	 * @param  isBold  the font is bold.
	 * @param  isItalic  the font is italic.
	 */
	String findStyleName(boolean isBold, boolean isItalic) {
		int style = 0; 
		String name = null; 
		if (isBold) {
			style |= this.BOLD; 
		} 
		if (isItalic) {
			style |= this.ITALIC; 
		} 
		for (int i = 0; i < this.styleNames.size(); i++) {
			// Unfilled slots stay 0, so only the slots holding an added style are searched.
			if (style == this.styleFlags[i]) {
				return (String)this.styleNames.elementAt(i);
			} 
		} 
		return name; 
	} 
}
