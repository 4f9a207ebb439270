/*
 * Rescales RTF font sizes from pixels to points by replacing the number after each \fs control
 * word with size*72/96, truncated. convert rescales every size except the first one after the
 * nearest preceding \fldrslt10 field result. scaleFieldResults then rescales those skipped
 * field-result sizes. Both passes scan one shared StringBuffer from left to right and end at the
 * first size that is zero or negative.
 */
package jet.util;

import guitools.toolkit.Unit;

/**
 * 1. Convert pixel to point if necessary.
 * 
 *
 */
public class convertRTF{
	private convertRTF(){
	}
	public static String convert(String rtfString){
		Unit.getResolution();
		StringBuffer rtfStringBuf = new StringBuffer(rtfString);
		boolean found = false;
		int startPosition=0;
		int endPosition = 0;
		int size = 0;
		String fldinst = "\\fldinst10";
		String fldrslt = "\\fldrslt10";
		String fontSize = "\\fs";
		while(!found){
			startPosition = rtfStringBuf.indexOf( fontSize, endPosition);
			if( startPosition < 0) break;
			endPosition = rtfStringBuf.indexOf( " ", startPosition);
			try{
				// The text between \fs and the next space is parsed as the size. If it is not a
				// number, the token is left unchanged and scanning resumes after that space.
				size = new Integer(rtfStringBuf.substring(startPosition+3, endPosition)).intValue();
			}catch(NumberFormatException e){
				continue;
			}
			// A zero or negative size ends this pass, but the field-result pass below still runs.
			if(size <=0) break;
			// the first size after a field result is left to scaleFieldResults, which converts it
			int rslt = rtfStringBuf.lastIndexOf( fldrslt, startPosition);
			// Only the nearest \fldrslt10 before this size is checked.
			if( rslt >= 0 && rtfStringBuf.indexOf( fontSize, rslt) == startPosition) continue;
			// Integer arithmetic truncates, so \fs32 becomes \fs24 and \fs44 becomes \fs33.
			size = size*72/96;
			rtfStringBuf.replace( startPosition+3, endPosition, ""+size);
		}
		// This pass starts again at index 0 and only touches the sizes the first pass skipped.
		scaleFieldResults(rtfStringBuf.toString(),fontSize, fldrslt,startPosition,0,size,rtfStringBuf,found);
		return rtfStringBuf.toString();
	}
	private static void scaleFieldResults(String rtfString,String fontSize, String fldrslt, int startPosition,int endPosition,
		int size,StringBuffer rtfStringBuf,boolean found){
		while(!found){
			// Each search starts after the last size handled, so only the first \fs after each
			// field result is rescaled, for example \fs112 to \fs84.
			int start = rtfStringBuf.indexOf( fldrslt, endPosition);
			if( start < 0) break;
			int tmpStart = rtfStringBuf.indexOf( fontSize, start);
			if( tmpStart < 0) break;
			endPosition = rtfStringBuf.indexOf( " ", tmpStart);
			try{
				size = new Integer(rtfStringBuf.substring(tmpStart+3, endPosition)).intValue();
			}catch(NumberFormatException e){
				continue;
			}
			if( size <=0) break;
			int fontSizeInPoint = size*72/96;
			rtfStringBuf.replace( tmpStart+3, endPosition, ""+fontSizeInPoint);
		}
	}
	
	/**
	 * Prints a sample RTF string before and after conversion.
	 */
	public static void main(String args[]) 	{
		String doc = "{\\rtf10\\deff0 {\\fonttbl{\\f0 \\fawt Agency FB}{\\f1 \\fawt Default}}{\\colortbl;\\red0 \\green255 \\blue255 ;\\red0 \\green255 \\blue0 ;}\\deftab720 \\docbk2 \\ri0 {\\f0 \\fs112 \\ 123456}{  }{\\field {\\fldinst10{\\ \\f1 \\fs44 \\ \\ \\ \\cf0 \\cb1 JetField_0 \\* }}{\\fldrslt10{\\ \\f1 \\fs44 \\ \\ \\ {\\rtf10\\deff0 {\\fonttbl{\\f0 \\fawt Agency FB}{\\f1 \\fawt Default}}{\\colortbl;\\red0 \\gr\\f0 \\fs112 \\ 123456}";
		String doc1 = "{\\rtf10\\deff0 {\\fonttbl{\\f0 \\fawt Arial}{\\f1\\fawt Default}}{\\colortbl;\\red255 \\green255 \\blue255 ;}\\docbk1 {\\b \\fs32 esfsfsfsfsfwrqt}{\\b \\fs32 qtsegdgdggggggggg}{\\b \\fs32 ggggggggggggggggggggggggggggggfnfnfnbnfngngngngngngngnnnnnnnnnnnnnnnnnnnnn}{\\field {\\fldinst10{\\b \\f1 \\fs32 \\ \\ \\ \\cf0 \\cb-1 JetField_0 \\* }}{\\fldrslt10{\\b \\fs32 XXXXXXXXX...}}}{\\par}}";
		System.out.println(doc1);
		System.out.println(convertRTF.convert(doc1));
	}
}
