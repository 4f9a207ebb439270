package com.mirevo.awt;

import guitools.toolkit.JDebug;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;

class JFontMapping {
	//the property file to save the font config informations
	String  fontPropertiesPath = Env.homePath + "lib" + File.separator + "JFont.properties"; 
	//the collector of FontStruct
	Vector  fontStructs = new Vector(10);
	//convert from the name in a correspond Font to real typeface name.
	Hashtable  nameAliases = null; 

	/**
	 * Instance constructor.
	 * 
	 */
	JFontMapping() {
		// Loading fails hard: I/O problems become an Error, so no mapping object exists without
		// its property file.
		try {
			this.loadProperties();
		} catch (FileNotFoundException ex) {
			throw new Error("Can not find the font property file:" + this.fontPropertiesPath + "!"); 
		} catch (IOException ex) {
			throw new Error("Read the font property file "+this.fontPropertiesPath+" error!"); 
		} 
	} 

	/**
	 * Load font proterties.
	 * 
	 */
	void loadProperties() throws FileNotFoundException, IOException {
		RandomAccessFile file = new RandomAccessFile(this.fontPropertiesPath, "r"); 
		boolean readTypefaces = false; 
		boolean readNameAliases = false; 
		boolean readMappingNames = false; 
		String line; 
		while ((line = file.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			// Any line containing '#' is never parsed as data; it only switches sections when it
			// names one, and lines before the first section header are ignored.
			if (line.indexOf("#") != -1) {
				// Skip the lines containing descriptions; they only switch the section. 
				if (line.indexOf("JFont.properties") != -1) {
					//|The lines behined is JFont.properties for typefaces
					readTypefaces = true; 
					readNameAliases = false; 
					readMappingNames = false; 
				} else if (line.indexOf("name aliases") != -1) {
					readTypefaces = false; 
					//"name aliases" is a key word for use to recognize hashMap type for nameAliases
					readNameAliases = true; 
					readMappingNames = false; 
				} else if (line.indexOf("mapping names") != -1) {
					readTypefaces = false; 
					readNameAliases = false; 
					readMappingNames = true; 
				} 
			} else if (readTypefaces) {
				// the lines behined is JFont.properties for typefaces
				this.parseFontEntry(line); 
			} else if (readNameAliases) {
				this.parseAliasEntry(line); 
			} else if (readMappingNames) {
				this.parseMappingName(line); 
			} 
		} 
	} 

	/**
	 * Load font from a font entry.
	 * 
	 */
	void parseFontEntry(String entry) {
		// Expects key=value; a line without '=' makes the second nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(entry, "="); 
		// key
		String key = st.nextToken().trim().toLowerCase(); 
		// value
		String value = st.nextToken().trim().toLowerCase(); 

		// the styleFlag flag for type style of the font
		int styleFlag = 0;
		// "arial.bold" gives name "arial" and the bold flag; "arial.bolditalic" sets both flags.
		String name = key; 
		// add style
		int dotPostion = key.indexOf(".");
		if (dotPostion != -1) {
			name = key.substring(0, dotPostion);
			String str = key.substring(dotPostion, key.length());
			if (str.indexOf("bold") != -1) {
				styleFlag |= FontStruct.BOLD; 
			} 
			if (str.indexOf("italic") != -1) {
				styleFlag |= FontStruct.ITALIC; 
			} 
		} 
		// add the style name by the given styleFlag.
		FontStruct fontStruct = findFontStruct(name); 
		if (fontStruct == null) {
			fontStruct = new FontStruct(name); 
		} 
		// Each style adds the same FontStruct to the vector again, so it can appear several times;
		// findFontStruct returns the first match.
		fontStruct.addStyle(styleFlag, value); 
		this.fontStructs.addElement(fontStruct); 
	}

	/**
	 * Load alias for some fonts.
	 * 
	 */
	void parseAliasEntry(String entry) {
		if (this.nameAliases == null) {
			this.nameAliases = new Hashtable(6); 
		} 

		StringTokenizer st = new StringTokenizer(entry, "="); 
		// key
		String key = st.nextToken().trim().toLowerCase(); 
		// value
		String value = st.nextToken().trim().toLowerCase(); 
		// Keys and values are lowercased, so lookups must lowercase as well; a later duplicate key
		// replaces the earlier one.
		this.nameAliases.put(key, value); 
	}

	/**
	 * Mapping old name to exist one .
	 * 
	 */
	void parseMappingName(String entry) {
		StringTokenizer st = new StringTokenizer(entry, "="); 
		// key
		String key = st.nextToken().trim().toLowerCase(); 
		// value
		String value = st.nextToken().trim().toLowerCase(); 
		// for each fontStruct in vector, replace the old style name by the new one.
		for (int i = 0; i < this.fontStructs.size(); i++) {
			FontStruct fontStruct = (FontStruct)this.fontStructs.elementAt(i); 
			fontStruct.replaceStyleName(key, value); 
		} 
	}
	/**
	 * Get file Name of font.
	 *
	 * @param   font  the font whose file name is to get.
	 * @return  String the file name of the font.
	 */
	String getFontFileName(Font font) {
		// default file when no mapping is found
		String fileName = "arial.ttf";
		String name = font.getName(); 
		boolean isBold = font.isBold(); 
		boolean isItalic = font.isItalic(); 
		// alias keys are stored in lowercase
		if (this.nameAliases != null && this.nameAliases.containsKey(name.toLowerCase())) {
			name = (String)this.nameAliases.get(name.toLowerCase());
		} 
		boolean find = false; 
		FontStruct fontStruct = this.findFontStruct(name); 
		if (fontStruct != null) {
			String styleName = fontStruct.findStyleName(font.isBold(), font.isItalic()); 
			if (styleName != null) {
				fileName = styleName; 
				find = true; 
			} 
		} 
		if (!find) {
			JDebug.OUTMSG("Trace info", this.getClass().getName(), "Can not find the font:" + font, 1);
		} 
		return fileName;
	} 

	/**
	 * Try to find the font by the given name, compared in lowercase.
	 *
	 * @param   name  the given name.
	 * @return  the FontStruct if it is in the Vector, otherwise null.
	 */
	FontStruct findFontStruct(String name) {
        String baseName = name.toLowerCase(); 
		for (int i = 0; i < this.fontStructs.size(); i++) {
			FontStruct fontStruct = (FontStruct)this.fontStructs.elementAt(i); 
			// Stored names are lowercased during parsing, so comparing the lowercased name matches
			// without regard to case.
			if (fontStruct.getName().equals(baseName)) {
				return fontStruct; 
			} 
		} 
		return null; 
	}

	/**
	 * For test.
	 *
	 * @param   args  the command line arguments.
	 */
	public static void main(String[] args) {
		JFontMapping f = new JFontMapping(); 
		String name = f.getFontFileName(new Font("Serif", Font.BOLD, 12)); 
		System.err.println("^^^^^^^^^^^^^^^ get:" + name); 
	} 
}
