/*
 * Lays out, paints and hit-tests one run of characters taken from a character object, starting at
 * startPos. doLayout fits as many characters as the available width and any frames allow, and it
 * records a word break so that wrapBySpace can pull the run back to that break. Justification then
 * sets an expand width, which paintChars spreads over spaces or characters as a cumulative
 * per-index array. Painting, caret placement and point-to-caret mapping all read that array, so
 * glyphs, backgrounds and the caret agree on where each character starts. Each path builds its own
 * copy of the text, upper-cased when caps formatting is on.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import jet.util.Assertion;

public class CharsHolder extends TextHolder
{

    /**
     * Absolute index of the space where the run may wrap, or -1 when doLayout found no space after
     * a word; wordBreakWidth is the width of the text before that space.
     */
    int wordBreakIndex = -1; 
    int wordBreakWidth; 
    /** 0 before the first character, 1 inside a word, 2 once the break after a word is found */
    int spaceState = 0;

    /**
     * The break test of the layout: a space is where a run may wrap and what justification
     * spreads extra width over.
     */
    boolean isDigit(char c)
    {
    	return c == ' ';
    }

    public int getCharWidth(char c)
    {
		return metrics.charWidth(c);
    }

    public int getStringWidth(String str)
    {
		return metrics.stringWidth( str );
    }
    
    /**
     * Cumulative extra pixels per character index of the run: entry i is the total extra width
     * added up to and including character i, so the difference between neighbouring entries is the
     * gap inserted in front of a character. It stays null until paintChars spreads a non-zero
     * expand width.
     */
    int[] spaceExpandWidths = null;
    public int[] getSpaceExpandWidth()
    {
    	return spaceExpandWidths;
    }
    
    int expandWidth = 0;
    /**
     * Each call adds its amount to width as well as storing it, so width grows with every call
     * while getExpandWidth returns only the latest amount.
     */
    public void setExpandWidth(int expandWidth)
    {
    	this.width = this.width + expandWidth;
    	this.expandWidth = expandWidth;
    }
    
    public int getExpandWidth(){
    	return this.expandWidth;
    }

    /**
     * When true, the expand width is spread over every character even if the run contains spaces.
     */
    boolean expandChars = false;
    
    public void setExpandChars(boolean expandChars)
    {
    	this.expandChars = expandChars;
    }
    

    public boolean getExpandChars()
    {
    	return this.expandChars;
    }

    @Override
    public void doLayout()
    {
		// Resetting to -1 means that a layout which finds no space leaves wrapBySpace with nothing
		// to do.
		wordBreakIndex = -1; 

		// Starts from all characters remaining in the object after startPos; the loop below cuts
		// this down to the count that fits.
		chrSize = chr.getTextSize() - startPos;
		int i = 0; 
		int prevWidth = 0;
		
		char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
    	char[]  chars1 = new char[chrSize];
    	System.arraycopy(chars, startPos, chars1, 0, chrSize);
    	// Caps formatting is applied to the copy before measuring, so the widths are those of the
    	// upper-case glyphs.
    	if (chr.hasValue("chrfmt.caps")&&chr.getBooleanValue("chrfmt.caps"))
    	{
    		for (int k=0; k<chars1.length; k++)
    		{
    			chars1[k] = Character.toUpperCase(chars1[k]);
    		}
    	}
	
		status = 0;
		// height is raised to the font height here but never lowered.
		if (height<metrics.height) height = metrics.height; 

		// Each pass measures the prefix of i+1 characters. Status 9 means everything fit, 4 that
		// the width ran out, and 5 that the prefix overlaps a frame, which is stored in anchor.
		// When the loop stops, i is the count that fit and prevWidth is their width.
		for (; ; i++) {
		    if (i>=chars1.length) {
			// every character fits
			status = 9;
			break;
		    }
		    int curWidth = metrics.charsWidth(chars1, 0, i+1);
		    // A width equal to the available width also stops, so a prefix is accepted only if it
		    // is strictly narrower.
		    if (curWidth>=this.width) {	
			// the available width is exceeded
			status = 4;
			break;
		    }
		    if (frames!=null) {
			if((anchor = getIntersectFrame(this.x, this.y, curWidth, this.height, frames))!=null) {
			    // the text overlaps a frame
			    status = 5;
			    break;
			}
		    }
		    
		    // For "ab cd", 'a' moves spaceState from 0 to 1, and the space at index 2 then records
		    // wordBreakIndex = startPos + 2 and wordBreakWidth = width of "ab". Each later word
		    // followed by a space overwrites both, so the break kept is the last one before the
		    // loop stopped.
		    if (isDigit(chars1[i])) {  
			// remember the first break point after a run of characters
			if (spaceState == 1) {
			    spaceState = 2;
			    wordBreakIndex  = startPos + i;
			    wordBreakWidth =  prevWidth;
			}
		    }
		    else {
			
			if (spaceState == 2 || spaceState == 0) {
			    spaceState = 1;
			}
		    }
		    prevWidth = curWidth;
		}

		
		// chrSize becomes the number of characters that fit, and width becomes their measured
		// width in place of the available width passed in.
		chrSize = i;
		width =  prevWidth;
		layoutOk = getEndPos()-startPos>0; 
    }

    public void wrapBySpace()
    {
	// Continuing "ab cd", chrSize becomes 2 and width becomes the width of "ab", so the run ends
	// before the space.
	if (wordBreakIndex==-1) return; 

	chrSize = wordBreakIndex - startPos;
	width = wordBreakWidth;
    }

    
    
    @Override
    public void paint(ExtGraphics g) {
	// Draws the whole laid-out run from its first character.
	paintBetween(0, chrSize, g);
    }

    @Override
    public void paintBetween(int x, int y, ExtGraphics g)
    {
    	paintChars(x, y, g);
    }

    
    
    
    private boolean hasStrike()
    {
		return (chr.hasValue("chrfmt.strike")
				&& chr.getBooleanValue("chrfmt.strike"));
    }

    
    
    private boolean hasUnderline()
    {
		return (chr.hasValue("chrfmt.ul")
				&& chr.getBooleanValue("chrfmt.ul"));
    }
    
    // Spreads the expand width over the spaces, or over all characters when
    // there are no spaces or character expansion is requested.
    private void layoutSpaceExpansion(String str)
    {
    	// For "a b c" (spaces at 1 and 3) with expandWidth 5, the average 5/2 = 2 gives
    	// [0,2,2,4,4]. The remainder 1 then adds one pixel from the first space onward, giving
    	// [0,3,3,5,5], so the last entry equals expandWidth.
    	int spaceCnt = getNumberofSpace();
    	spaceExpandWidths = new int[str.length()];
    	
    	
    	zeroArray(spaceExpandWidths);
    	if ((spaceCnt == 0)||(expandChars==true))
    	{
    		// In per-character mode the width is split over the len-1 gaps between characters; for
    		// "abcd" with expandWidth 7, the average 2 gives [0,2,4,6].
    		if ((str.length()<=this.expandWidth)&&(str.length()>1))
    		{
    			distributeAverage(str.toCharArray(), spaceExpandWidths, expandWidth/(str.length()-1), true);
    			distributeRemainder(str.toCharArray(), spaceExpandWidths, expandWidth%(str.length()-1), spaceCnt);
    		}
    		else distributeRemainder(str.toCharArray(), spaceExpandWidths, expandWidth, spaceCnt);
    	}
    	else
    	{
    		// When there are more spaces than extra pixels the average would be zero, so the whole
    		// width is handed out one pixel at a time through distributeRemainder instead.
    		if ((spaceCnt<=this.expandWidth)&&(spaceCnt>0))
    		{
    			distributeAverage(str.toCharArray(), spaceExpandWidths, expandWidth/spaceCnt, false);
    			distributeRemainder(str.toCharArray(), spaceExpandWidths, expandWidth%spaceCnt, spaceCnt);
    		}
    		else distributeRemainder(str.toCharArray(), spaceExpandWidths, expandWidth, spaceCnt);
    	}
    	
    }
    
    
    private void zeroArray(int[] spaceExpand)
    {
    	for (int k=0; k<spaceExpand.length; k++)
    	{
    		spaceExpand[k] = 0;
    	}
    }
    
    // Adds one pixel at a time, round robin over the space positions, until cnt is used up.
    private void distributeRemainder(char[] ch1, int[] ch2, int cnt, int spaceCnt) 
    {
    	if (spaceCnt==0) return;
    	int[] spacePos = new int[spaceCnt];
    	int tmp = 0;
 
    	for (int i=1; i<ch1.length; i++)
    	{
    		if (ch1[i]==' ')
    		{
    			spacePos[tmp] = i;
    			tmp++;
    		}
    	}
    	int j = 0;
    	while(cnt>0)
    	{
    		
     		int num = spacePos[j];
    		// Each pixel is added to every entry from the chosen space to the end, which keeps the
    		// array cumulative.
    		for (int i=num; i<ch2.length; i++)
    		{
    			ch2[i] += 1;
    		}
    		j++;
    		cnt--;
    		if (j==spaceCnt) j = 0;
     	}
    }
    
    // Adds the average extra width cumulatively, after every character or after every space.
    private void distributeAverage(char[] array, int[] spaceExpand, int average, boolean check)
    {
    	// An array of length 0 or 1 has no gap to widen.
    	if (spaceExpand.length<=1) return;
    	// With check set, entry i becomes i*average, one average per character gap; otherwise each
    	// space adds average to its own entry and to all later ones.
    	if (check)
    	{
    		spaceExpand[1] = average;
    		
    		for (int i=2; i<array.length; i++)
    		{
    			spaceExpand[i] += average + spaceExpand[i-1]; 
    		}
    	}
    	else
    	{
    		for (int i=0; i<array.length; i++)
    		{
    			if (array[i]==' ')
    			{
    				for (int j=i; j<array.length; j++)
    					spaceExpand[j] += average;
    			}
    		}
    	}
    }
    
    
    @Override
    public boolean moveCaretToPoint(int mx, int my, Caret dst)
    {
		Rectangle thisBounds = getBounds();
		// A point outside the run's bounds yields false and leaves dst unchanged.
		if (!thisBounds.contains(mx, my)) return false; 

		

    	char[] chars1 = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
    	char[]  chars2 = new char[chrSize];
    	System.arraycopy(chars1, startPos, chars2, 0, chrSize);
    	if (chr.hasValue("chrfmt.caps")&&chr.getBooleanValue("chrfmt.caps"))
    	{
    		for (int k=0; k<chars2.length; k++)
    		{
    			chars2[k] = Character.toUpperCase(chars2[k]);
    		}
    	}
		int x = thisBounds.x;
		int i=0;
		// The loop stops at the first character whose midpoint lies right of mx, so a click on the
		// left half of a glyph puts the caret before it and one on the right half puts it after
		// it; i ends as the caret's offset in this run. With expansion, character i starts at x
		// plus spaceExpandWidths[i], because that array is cumulative while x adds only natural
		// widths.
		for ( ; i<chars2.length; i++) {
			if (0 != expandWidth && null != spaceExpandWidths && spaceExpandWidths.length >0 && spaceExpandWidths.length > i)
			{
				if (x + spaceExpandWidths[i] + metrics.charWidth(chars2[i])/2 > mx) {break;}
			    x += metrics.charWidth(chars2[i]);
			}else{
			    if (x + metrics.charWidth(chars2[i])/2 > mx) {break;}
			    x += metrics.charWidth(chars2[i]);
			}

		}

		
		// The run sits in a tab holder inside a line holder inside a paragraph holder, which the
		// loops below walk in the same nesting.
		ParaHolder paraHolder1 = (ParaHolder)getParent().getParent().getParent();
		dst.paraIndex = paraHolder1.getParent().indexOf(paraHolder1);
		LineHolder lineHolder = (LineHolder)paraHolder1.getHead();
		
		dst.lineIndex=0;
		// posInLine is reset for each line and sums the chrSize of every run before this one in
		// its line, then adds i; lineIndex counts the lines passed. Runs of 4 and 3 characters
		// before this one, with i = 2, give posInLine 9.
		for (; lineHolder!=null ; lineHolder=(LineHolder)lineHolder.getNext()) {
		    dst.posInLine = 0;
		    for (TabHolder tabHolder = (TabHolder)lineHolder.getHead();
			 tabHolder!=null;
			 tabHolder=(TabHolder)tabHolder.getNext()) {

			for (TextHolder aHolder=(TextHolder)tabHolder.getHead();
			     aHolder!=null;
			     aHolder=(TextHolder)aHolder.getNext()) {

			    if (aHolder == this) {
				dst.posInLine += i;
				dst.recomputeRtfPos();
				locateCaret(dst);
				return true;
			    }
			    dst.posInLine += aHolder.chrSize;
			}
		    }
		    dst.lineIndex++;
		}
		
		
		// Reaching here means this holder is not among its paragraph's runs, which is treated as a
		// broken holder tree.
		throw new Assertion("CharsHolder not found");
    }

    
    @Override
    void locateCaret(Caret caret)
    {
		// A caret at the start of a run that is not the start of a line is placed at the end of
		// the previous run instead, so a boundary position gets a single location.
		if (caret.isHolderHead(this) && !caret.isLineHead())
		{
		    findPrevText().locateCaret(caret);
		    return;
		}
	
    	char[] chars1 = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
    	char[]  chars2;
    	// Only the characters left of the caret are measured: all of the run when the caret is at
    	// its tail, otherwise those up to the object position of the character right of the caret.
    	if (caret.isHolderTail(this))
    		chars2 = new char[chrSize];
    	else
    		chars2 = new char[caret.getRightCharPointTemp().getObjPos()-startPos];
    	System.arraycopy(chars1, startPos, chars2, 0, chars2.length);
    	if ((chr.hasValue("chrfmt.caps"))&&(chr.getBooleanValue("chrfmt.caps")))
    	{
    		for (int k=0; k<chars2.length; k++)
    		{
    			chars2[k] = Character.toUpperCase(chars2[k]);
    		}
    	}
		int caretLeft;
		
	   if (null != spaceExpandWidths){
		   int append1 = 0;
		   // Adds the cumulative extra width up to the last character before the caret; an empty
		   // prefix adds nothing.
		   if (chars2.length<=spaceExpandWidths.length&&(chars2.length>0)){
			   append1 = spaceExpandWidths[chars2.length -1];
		   }
		   caretLeft = x + metrics.charsWidth(chars2, 0, chars2.length) + append1;
	   }
	   else
	   caretLeft = x + metrics.charsWidth(chars2, 0, chars2.length);
	   
		// Top and bottom span the font's maximum ascent and descent around the baseline; the minus
		// one keeps the bottom on the last descent row.
		int caretTop = y + baseline - metrics.maxAscent;
		int caretBottom = y + baseline + metrics.maxDescent - 1;
		int caretRight = caretLeft;

		
		
		// For italic fonts, the x value passed with the top is moved right by a quarter of the
		// font height, at least one pixel (4 pixels for height 16), so the two ends of the caret
		// differ.
		if( (metrics.font.getStyle() & Font.ITALIC) != 0 ) {
		    int shift = Math.max(1, metrics.height/4);
		    caretRight += shift;
		}
	    caret.setPos(caretRight, caretTop, caretLeft, caretBottom);
    }


	
	/**
	 * Counts the characters accepted by isDigit, which are spaces, among the chrSize laid-out
	 * characters; caps is not applied because it cannot change a space.
	 */
	public int getNumberofSpace()
    {
    	int spaceCnt = 0;
     
    	char[] chars1 = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
    	char[]  chars2 = new char[chrSize];
    	System.arraycopy(chars1, startPos, chars2, 0, chrSize);
    	for (int i=0; i<chrSize; i++)
    	{
    		if ((isDigit(chars2[i])))
        		spaceCnt++;
    	}
    	return spaceCnt;
    }
    
	
	public int getNumberofChars()
	{
		return chrSize;
	}
	
	
	/**
	 * Pairs each character with its width entry; {0,2} with "a " gives "a[0] [2]". array2 must be
	 * at least as long as array1.
	 */
	public String getCharsSpaceWidth(int[] array1, char[] array2)
	{
		StringBuffer val = new StringBuffer();
		for (int i=0; i<array1.length; i++)
		{
			val.append(array2[i]+"["+array1[i]+"]");
		}
		return val.toString();
	}

    private boolean paintChars(int start, int chSize, ExtGraphics g)
    {	
		applyFont(g);
		
		char[] ch = getOwnString();
	    // The expansion array is rebuilt from the current text on each paint whenever an expand
	    // width is set.
	    prepareSpaceExpansion(ch);
		
		int upperY = getBaselineY();
		
		// startX is where character start would begin without its own extra gap; adding
		// expandDelta(start) gives its actual left edge.
		int startX = expandedCharsWidth(0, start, ch) + x;
		
		expandedCharsWidth(start, chSize, ch);
		int uH = this.height;		
		
		int dr = expandDelta( start);
		int addEdge2 = dr;
		int justify = startX + dr;	
		
		int nb = upperY, na = 0, pa = 0 ; 

	    

		
		// Each pass handles character start+i-1: it fills the background, draws the glyph unless
		// the character is a space, then moves justify to the next character's left edge, computed
		// afresh from startX rather than by adding advances.
		for (int i=1; i<= chSize ; i++)
		{
		    int dt = charAdvance(start+i-1, ch); 
		    int addEdge1 = addEdge2;
		    // addEdge2 is the gap in front of the next character, and the background width dt +
		    // addEdge2 reaches at least to that character, so spread spaces leave no unfilled
		    // strip.
		    addEdge2 = expandDelta( start+i); 

		    // background
		    fillBackground(justify, this.y, dt + addEdge2, uH, g, getColor(start+i-1));
		    
		    
		    
		    // Spaces get a background but no glyph, underline or strike-through.
		    if (ch[start+i-1] != ' ')
		    {
		    	drawChar(justify, nb, dt, extraWidth(start+i-1, ch), ch[start+i-1], g,  getComplementaryColor(start+i-1), addEdge1);
		    }
		    justify = startX + expandedCharsWidth(start, i, ch) + addEdge2;
		}
		return true;
    }


	/**
	 * The natural width of the character plus the gap inserted in front of it.
	 */
	private int charAdvance(int start, char[] ch)
    {
		return metrics.charWidth(ch[start]) + expandDelta(start);
    }

    
   private int extraWidth(int start, char[] ch)
    {
    	return 0;
    }    

    
   private void prepareSpaceExpansion(char[] ch)
    {
    	if (expandWidth != 0)
    		layoutSpaceExpansion(String.valueOf(ch));
    }
    
    private void drawChar(int x, int y, int ul, int sl, char ch, ExtGraphics g, Color color, int addEdge)
    {

		g.setColor(color);
		g.drawString(String.valueOf(ch), x, y);
		
		if (hasUnderline())
			for (int j=0; j<underlineWidth;j++)
			{
				// The underline starts addEdge pixels left of the glyph, so it also covers the gap
				// in front of this character, and it is underlineWidth rows thick going down from
				// the baseline.
				g.drawLine(x-addEdge, y+j, x+ul, y+j);
			}	
		int dwSL = getStrikelineWidth();
    	int aw = dwSL/2;
	    if (hasStrike())
	    {
		
			int dwSLU =  getStrikeline();
			// The strike line is dwSL rows centred on getStrikeline(); for dwSL 3, aw is 1 and
			// rows -1 to 1 are drawn.
			for (int j=-aw; j<dwSL-aw; j++)
			{
			    g.drawLine(x, dwSLU+j, x+ul, dwSLU+j);
			}
	    }
    }
    
    private void fillBackground(int uFt, int chY, int uHt, int height, ExtGraphics g, Color color)
    {
    	drawBkground(g, color, uFt, chY, uHt, height);
    }
    
    // Extra width added in front of the character at the given index.
    private int expandDelta(int start)
	{
		// Zero without expansion, for the first character, or past the end of the array; with
		// [0,3,3,5,5], index 1 gives 3 and index 2 gives 0.
		if (isExpanded() && !isFirst(start) && spaceExpandWidths.length>start && start>0)
		{
			return spaceExpandWidths[start] - spaceExpandWidths[start-1];
		}
		return 0;
	}
	
	
	private boolean isExpanded()
	{
		return ((0 != expandWidth) && (null != spaceExpandWidths))  ;
	}
	
	
	private void applyFont(ExtGraphics g)
	{
		g.setFont( metrics.font );
	}
	
	  /**
	   * A copy of the chrSize laid-out characters from startPos, upper-cased under caps
	   * formatting; callers index it from 0, and the object's own buffer is not changed.
	   */
	  public char[] getOwnString()
	    {
	    	
	     	char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
	    	char[]  ch = new char[chrSize];
	    	System.arraycopy(chars, startPos, ch, 0, chrSize);
	    	if (chr.hasValue("chrfmt.caps")&&chr.getBooleanValue("chrfmt.caps"))
	    	{
	    		for (int k=0; k<ch.length; k++)
	    		{
	    			ch[k] = Character.toUpperCase(ch[k]);
	    		}
	    	}
	    	return ch;
	    }
	
	private int getBaselineY()
	{
		return y + baseline;
	}
	
	
	private boolean isFirst(int start)
	{
		return (start == 0);
	}
	
	
	/**
	 * The natural width of chSize characters from start plus the extra added between the character
	 * before start and the last one; with [0,3,3,5,5], start 1 and chSize 2, the extra is 3 - 0 =
	 * 3.
	 */
	private int expandedCharsWidth(int start, int chSize, char[] ch)
	{
		if (isExpanded() && (chSize>0))
		{
			if (!isFirst(start))
				return metrics.charsWidth(ch, start, chSize) + spaceExpandWidths[start+chSize-1] - spaceExpandWidths[start-1];
			else
				return metrics.charsWidth(ch, start, chSize) + spaceExpandWidths[start+chSize-1];
		}
		else
			return metrics.charsWidth(ch, start, chSize);

	}
	
	/**
	 * The background comes from the cb colour index, or norBkground when cb is absent or maps to
	 * null. Inside the marked range it becomes defaultForeground, or the complement of the
	 * background when that already is defaultForeground.
	 */
	private Color getColor(int pos)
	{
		Color color = null;
		if (chr.hasValue("chrfmt.cb")) {
		    color = metrics.getColor( chr.getIntValue("chrfmt.cb") );
		}
		if (null == color)
		{
	        color = norBkground; 
		}
		// Marking applies only while nowMark is set and the mark has a length; markStart =
		// startPos + 2 with markSize 3 marks run positions 2 to 4.
		if (nowMark && 0<markSize) {
		    // pos is relative to this run, while markStart is absolute, hence the startPos
		    // subtraction.
		    if (markStart-startPos<=pos && pos<=markStart-startPos+markSize-1) {
			if (defaultForeground.equals(color)) {
			    color = getComplementaryColor(color);
			}
			else {
			    color = defaultForeground;
			}
		    }
		}
		return color;
	}
	
	/**
	 * The foreground comes from the cf colour index. Inside the mark it is complemented, and
	 * complemented again if it would equal the marked background, so the glyph differs from what
	 * is behind it.
	 */
	private Color getComplementaryColor(int pos)
	{
		Color color = metrics.getColor( chr.getIntValue("chrfmt.cf") );
		if (nowMark && 0<markSize) {
		    if (markStart-startPos<=pos && pos<=markStart-startPos+markSize-1) {
			
			color  = getComplementaryColor(color);
			if (color.equals(getColor(pos))){
			    color  = getComplementaryColor(color);
			}
		    }
		}
		return color;
	}
	
}
