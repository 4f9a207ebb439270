/*
 * Holds one run of paragraph text for the report datastream: the full string, the slice of it that
 * is shown (startCharNum and splitWidth), the fonts used to measure it, and its position, line
 * spacing and script flags. Measurements go through ParagraphTools in pixels and are converted to
 * units with Unit. When a script font is set, it replaces the main font for width, wrap and
 * justification work. calculateJustifyWords reads the widths passed to setWhitSpaceWidth and fills
 * words and wordsPosition, which are then streamed. readProperties, writeProperties and propLength
 * must keep the same fields in the same order and sizes.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.FontSets;

public class DSParagraphText extends JRVisiableResult {
	
	private String text;					// text
	private Font font = null;							// 文字のフォント
	private Font scriptFont = null;		// 上付き、下付きのフォント
	/**
	 * Character offset into text where the shown slice begins.
	 */
	private int startCharNum = 0;			// この位置から文字を出力する(String.substringのbegin)
	/**
	 * Length of the slice in characters; 0 means the slice runs to the end of text.
	 */
	private int splitWidth = 0;				// 出力幅(String.substringのend - begin)
	/**
	 * Width in units of each space, taken in order by calculateJustifyWords.
	 */
	private int[] whiteSpaceWidth;			// スペースの幅の配列
	private boolean isField = false;		// field?
	private boolean isTab = false;			// tab?
	private boolean isEnd = false;			// block ending?
	private DbValue dbValue = null;			// value of the field
	private int lineSpacing = 0;			// 行間
	private int textX = 0;					// x-coordinate relative to the DSParagraphContents
	private int textY = 0;					// y-coordinate relative to the DSParagraphContents
	private boolean superscript = false;	// superscript
	private boolean subscript = false;		// subscript
	
	/**
	 * Parallel to wordsPosition: entry i is drawn at wordsPosition[i].
	 */
	private Vector words = new Vector();	// words split at spaces for justification
	private int[] wordsPosition;			// 文字列ごとのスタート位置
	/**
	 * A value of -1 means not yet measured; this value is streamed, so a read object keeps the
	 * height of the writer.
	 */
	private int cachedTextHeight = -1;		// cached text height
	private int cachedTextBaseLineY = -1;	// cached base line y
	private boolean usePrecision = true;	// high precision calculation

	private int queryID = -1;				// query ID
	
	/**
	 * Used by clone; text stays null until setText or readProperties sets it.
	 */
	public DSParagraphText() {
	}

	public DSParagraphText( String text, Font font ) {
		this.text = text;
		this.font = font;
	}
	
	public DSParagraphText( String text, int textSize ) {
		this.text = text;
		this.font = defaultFont( textSize );
	}

	public void setText( String text ) {
		this.text = text;
	}

	/** 文字列の出力 */
	public String getText() {
		// 全文字出力
		if( splitWidth == 0 )
			return text.substring( startCharNum );
		else
			return text.substring( startCharNum, startCharNum + splitWidth);
	}

	/**
	 * Ignores startCharNum and splitWidth, unlike getText.
	 */
	public String getAllText() {
		return text;
	}

	public void setFont( Font font ) {
		this.font = font;
	}

	public void setFontWhenScript( Font scriptFont ) {
		this.scriptFont = scriptFont;
	}

	public void setStartCharNum( int startCharNum ) {
		this.startCharNum = startCharNum;
	}
	public int getStartCharNum(){
		return startCharNum;
	}
	
	public void setSplitWidth( int width ) {
		this.splitWidth = width;
	}
	public int getSplitWidth() {
		return this.splitWidth;
	}

	/**
	 * Returns the same slice as getText.
	 */
	public String getSplitText(){
		if( splitWidth == 0 )
			return text.substring( startCharNum );
		else
			return text.substring( startCharNum, splitWidth + startCharNum );
	}

	/**
	 * Measures only the current slice, using the script font in place of the main font when one is
	 * set.
	 */
	public int getTextWidth() {
		if( scriptFont == null )
			return Unit.convertPixelToUnit( ParagraphTools.textWidthUsePrecision( getText(), font, usePrecision ));
		else
			return Unit.convertPixelToUnit( ParagraphTools.textWidthUsePrecision( getText(), scriptFont, usePrecision ));
	}

	/**
	 * Always measures with scriptFont, so it needs setFontWhenScript to have been called.
	 */
	public int getScriptTextH() {
		return Math.round(Unit.convertPixelToUnit( ParagraphTools.textHeightUsePrecision ( getText(), scriptFont, usePrecision )));
	}
	public int getTextHeight() {
		// Computed once and then reused; setText, setFont and the slice setters do not clear it.
		// With a null font and no cached value, the method returns -1.
		if((cachedTextHeight == -1)&&(font != null)) {
			cachedTextHeight = Math.round(Unit.convertPixelToUnit( ParagraphTools.textHeightUsePrecision ( getText(), font, usePrecision )));
		}
			return cachedTextHeight;
	}
	/**
	 * Uses the main font even when a script font is set, and is never cached.
	 */
	public int getTextHeightWhenScript() {
		// height with the text font
		return Math.round(Unit.convertPixelToUnit( ParagraphTools.textHeightUsePrecision ( getText(), font, usePrecision )));
	}

	/**
	 * Return a text width before the first decimal point.
	 *
	 * @return width in units
	 */
	public int getBeforeDecimalWidth() {
		// Picks its font the same way as getTextWidth.
		if( scriptFont == null )
			return Unit.convertPixelToUnit( ParagraphTools.getWidthBeforeFirstDecimalUsePrecision( getText(), font, usePrecision ));
		else
			return Unit.convertPixelToUnit( ParagraphTools.getWidthBeforeFirstDecimalUsePrecision( getText(), scriptFont, usePrecision ));
	}

	/** 指定幅で折り返す位置を返す */
	public int[] getWrapPostion( int width ) {
		// The width arrives in units and is converted to pixels before ParagraphTools sees it. The
		// returned positions come straight from ParagraphTools.
		if( scriptFont == null )
			return ParagraphTools.getWrapPostionUsePrecision( getText(), font, Unit.convertUnitToPixel(width), usePrecision );
		else
			return ParagraphTools.getWrapPostionUsePrecision( getText(), scriptFont, Unit.convertUnitToPixel(width), usePrecision );
	}
	
	/** 最後の区切り位置を返す */
	public int getWrapPostion() {
		// Searches the whole current slice, from 0 to its length.
		return ParagraphTools.lastBreakPos( 0, getText().length(), getText() );
	}

	private Font defaultFont( int textSize ) {
		// Every text built with the size constructor gets bold Arial at that size.
		return FontSets.getFont( "Arial", Font.BOLD, textSize );
	}

	/** 文字列のフォントを返す */
	public Font getTextFont() {
		return font;
	}

	/** 上付き、下付きのフォントを返す */
	public Font getScriptFont() {
		return scriptFont;
	}

	/** 文字列の前のスペースの文字数 */
	public int getBeforeWordWNum() {
		// Like the two counters below, this works on the current slice, not on the full text.
		return ParagraphTools.getBeforeWordWNum( getText() );
	}

	/** 文字列の後ろのスペースの文字数 */
	public int getAfterWordWNum() {
		return ParagraphTools.getAfterWordWNum( getText() );
	}
	
	/** 文字列の中のスペースの文字数を数える */
	public int getWhiteSpaceNum() {
		return ParagraphTools.getWhiteSpaceNum( getText() );
	}

	/** スペースの幅の配列を返す */
	public int[] getWhiteSpaceWidth() {
		return whiteSpaceWidth;
	}

	/** スペースの幅の配列を設定する */
	public void setWhitSpaceWidth( int[] whiteSpaceWidth ) {
		this.whiteSpaceWidth = new int[whiteSpaceWidth.length ];
		// Keeps the caller's array itself, so later changes to that array show through here.
		this.whiteSpaceWidth = whiteSpaceWidth;
	}

	@Override
	protected void readProperties( DataInput in, DSDataStreamable caller ) throws IOException, JRStopEngineException {
		
		int len;
		
		// Field order must match writeProperties exactly, after the superclass data.
		super.readProperties( in, caller );
		text = in.readUTF();
		startCharNum = in.readInt();
		splitWidth = in.readInt();
		isTab = in.readBoolean();
		lineSpacing = in.readInt();
		textX = in.readInt();
		textY = in.readInt();
		superscript = in.readBoolean();
		subscript = in.readBoolean();
		
		// スペースの配列
		boolean hasSpace = in.readBoolean();
		// A true flag with a length of 0 leaves whiteSpaceWidth as it was, so an empty array
		// written out comes back as null on a fresh object.
		if( hasSpace == true ) {
			len = in.readInt();
			if( len > 0 ) {
				whiteSpaceWidth = new int[len];
				for( int i = 0; i < len; i++ )
					whiteSpaceWidth[ i ] = in.readInt();
			}
		}
		
		// words, wordsPosition
		len = in.readInt();
		// The word count is followed by all the strings, then all the positions. Strings are
		// appended to the existing words vector.
		if( len > 0 ) {
			wordsPosition = new int[len];
			for( int i = 0; i < len; i++ ) {
				words.add( in.readUTF() );
			}
			for( int i = 0; i < len; i++ ) {
				wordsPosition[i] = in.readInt();
			}
		}

		// font and scriptFont are not streamed, so a read object relies on this stored height and
		// not on measuring again.
		cachedTextHeight = in.readInt();

	}

	@Override
	protected void writeProperties( DataOutput out ) throws IOException {
		super.writeProperties( out );
		out.writeUTF( text );
		out.writeInt( startCharNum );
		out.writeInt( splitWidth );
		out.writeBoolean( isTab );
		out.writeInt( lineSpacing );
		out.writeInt( textX );
		out.writeInt( textY );
		out.writeBoolean( superscript );
		out.writeBoolean( subscript );

		// white spaceの配列
		if( whiteSpaceWidth != null ) {
			// The presence flag is followed by the count and each width.
			out.writeBoolean( true );
			out.writeInt( whiteSpaceWidth.length );
			for( int i = 0; i < whiteSpaceWidth.length; i++ )
				out.writeInt( whiteSpaceWidth[ i ] );
		}
		else
			out.writeBoolean( false );
		
		// words, wordsPosition
		int wlen = words.size();
		// Assumes wordsPosition holds at least wlen entries.
		out.writeInt( wlen );
		if( wlen > 0 ) {
			for( int i = 0; i < wlen; i++ ) {
				out.writeUTF( ( String )words.elementAt( i ) );
			}
			for( int i = 0; i < wlen; i++ ) {
				out.writeInt( wordsPosition[i] );
			}
		}

		out.writeInt( cachedTextHeight );

	}

	@Override
	protected int propLength() {
		// Bytes
		int length = super.propLength();

		// writeUTF writes a 2-byte length prefix before the encoded bytes.
		length += ( 2 + UTFLength( text ) );
		// In order: startCharNum, splitWidth, isTab (1 byte), lineSpacing, textX, textY,
		// superscript (1) and subscript (1), matching writeProperties.
		length += 4;
		length += 4;
		length += 1;
		length += 4;
		length += 4;
		length += 4;
		length += 1;
		length += 1;
		if( whiteSpaceWidth != null ) {
			length += 1;
			// Covers the count int plus one int per width. For example, 3 widths give (3 + 1) * 4
			// = 16 bytes, after the 1-byte flag.
			length += ( whiteSpaceWidth.length + 1) * 4;
		}
		else
			length += 1;

		int wlen = words.size();
		// Word count, followed by a UTF string and a 4-byte position for each word.
		length += 4;
		if( wlen > 0 ) {
			for( int i = 0; i < wlen; i++ ) {
				length += 2 + UTFLength( ( String )words.elementAt( i ) );
			}
			for( int i = 0; i < wlen; i++ ) {
				length += 4;
			}
		}

		// The trailing cachedTextHeight int.
		length += 4;

		return length;
	}
	
	@Override
	public Object clone() {
		return( dup( new DSParagraphText() ));
	}

	public DSParagraphText dup( DSParagraphText str ) {
		// Copies only the streamed fields. The fonts, isField, isEnd, dbValue, queryID,
		// usePrecision and the cached baseline keep the defaults of the new object.
		super.dup( str );
		
		str.text = this.text;
		str.startCharNum = this.startCharNum;
		str.splitWidth = this.splitWidth;
		str.isTab = this.isTab;
		str.lineSpacing = this.lineSpacing;
		str.textX = this.textX;
		str.textY = this.textY;
		str.subscript = this.subscript;
		str.superscript = this.superscript;
		// Arrays and the vector are copied, so changes to the copy's lists do not reach this
		// object. The String elements themselves are shared.
		str.whiteSpaceWidth = this.whiteSpaceWidth == null ? null : whiteSpaceWidth.clone();
		str.words = this.words == null ? null : (Vector)words.clone();
		str.wordsPosition = this.wordsPosition == null ? null : wordsPosition.clone();
		str.cachedTextHeight = this.cachedTextHeight;

		return str;
	}
	
	/** format textを返す */
	public String getFormatText() {
		// Returns the same slice as getText, with no extra formatting.
		return getText();
	}

	/** text is field */
	public void setIsField( boolean isField ) {
		// isField, isEnd, dbValue and queryID are neither streamed nor copied by dup.
		this.isField = isField;
	}
	/** 文字列はfieldか? */
	public boolean getIsField() {
		return this.isField;
	}

	/** text is tab */
	public void setIsTab( boolean isTab ) {
		this.isTab = isTab;
	}
	/** 文字列はtabか? */
	public boolean getIsTab() {
		return this.isTab;
	}

	/** text is end */
	public void setIsEnd( boolean isEnd ) {
		this.isEnd = isEnd;
	}
	/** 文字列はblockの終わりか? */
	public boolean getIsEnd() {
		return this.isEnd;
	}
	
	/** get dbValue */
	public DbValue getDbValue() {
		return dbValue;
	}

	public void setDbValue(DbValue dbValue) {
		this.dbValue = dbValue;
	}

	/** 行間 */
	public void setLineSpacing( int lineSpacing ) {
		this.lineSpacing = lineSpacing;
	}
	public int getLineSpacing() {
		return lineSpacing;
	}
	
	/** x-coordinate relative to the DSParagraphContents */
	public int getTextX() {
		return textX;
	}
	
	/** y-coordinate relative to the DSParagraphContents */
	public int getTextY() {
		return textY;
	}
	
	/** getting font base line */
	public int getTextBaseLineY() {
		// Measured once with the main font and never cleared afterwards.
		if(cachedTextBaseLineY == -1)
			cachedTextBaseLineY = (int)Unit.convertPixelToUnit( ParagraphTools.getTextBaseLineY(getText(), font) );
		return cachedTextBaseLineY;
	}

	/** getting font base line using when subscript */
	public int getScriptBaseLineY() {
			// Measures with scriptFont and no caching, so it needs a script font to be set.
			return (int)Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), scriptFont));
	}
	
	/** getting font leading */
	public int getTextLeading() {
		// Measures with the main font and no caching.
		return (int)Unit.convertPixelToUnit( ParagraphTools.getLeading(getText(), font) );
	}

	/** getting font leading when subscript*/
	public int getScriptLeading() {
		return (int)Unit.convertPixelToUnit( ParagraphTools.getLeading(getText(), scriptFont) );
	}

	public void setTextXY( int x, int y ) {
		this.textX = x;
		this.textY = y;
	}

	/** 上付き、下付きを設定する */
	public void setScript( boolean superscript, boolean subscript ) {
			this.superscript = superscript;
			this.subscript = subscript;
	}
	
	/** returning superscript */
	public boolean getSuperscript() {
		return superscript;
	}
	
	/** returning subscript */
	public boolean getSubscript() {
		return subscript;
	}
	
	/** returning justification words */
	public Vector getWords() {
		return words;
	}
	
	/** returning justification words position */
	public int[] getWordsPosition() {
		return wordsPosition;
	}
	
	/** 両端揃えのため、スペースの幅から文字列を単語に分割する */
	public void calculateJustifyWords() {

		// Running x position in units, advanced token by token.
		int spcPo = 0;			// 文字列ごとのスタート位置
		// Two independent walks over whiteSpaceWidth: spc here and wSeq below. Each walk skips
		// spaces beyond the end of the array without adding width.
		int spc = 0;			// index into whiteSpaceWidth
		int nCheck = 0;
		// Stays true only while the spaces at the very start of the text are being read, so those
		// spaces join the first word.
		boolean hasHead = true;
		Vector vec;
		StringBuffer strBuf;

		int len = getText().length();

		// no space widths: the whole text is one word
		if(( whiteSpaceWidth == null) || (whiteSpaceWidth.length == 0) ) {
			// Appends to the existing vector rather than replacing it, so repeated calls add more
			// entries.
			words.add( getText() );
			wordsPosition = new int[1];
			wordsPosition[0] = 0;
			return;
		}

		vec = new Vector();

		char[] chars = getText().toCharArray();
		// Splits the slice into tokens. A space starts a token and absorbs the following non-space
		// run, so inner runs of spaces become single-space tokens. For "ab  cd" the tokens are
		// "ab", " " and " cd", while "  ab" gives the single token "  ab".
		for( int i = 0; i < chars.length; ) {

			strBuf = new StringBuffer();
			strBuf.append( chars[i] );
			int j = i;

			// 最初の文字を比較
			if( chars[i] == ' ' ) {
				i++;
				
				for( j = j + 1; j < len; j++ ) {

					if( chars[j] == ' ' ) {
						// following spaces
						if( hasHead == true )
							strBuf.append( chars[j] );
						else
							break;
					}
					else {
						strBuf.append( chars[j] );
						i = j + 1;
						hasHead = false;
					}
				}
				vec.add( strBuf.toString() );
			}
			else {
				hasHead = false;
				i++;
				
				for( j = j + 1; j < len; j++ ) {
					if( chars[j] == ' ' ) {
						if( hasHead == false ) {
							i = j;
							break;
						}
					}
					else {
						strBuf.append( chars[j] );
						i = j + 1;
						hasHead = false;
					}
				}
				vec.add( strBuf.toString() );
			}
		}

		// start position of each word
		int vlen = vec.size();

		// This value is subtracted from the width of each token as the positions advance.
		int errWidth = ParagraphTools.getErrorWidth( getText(), vec, (scriptFont != null ? scriptFont : font) );
		int[] spcPos = new int[ vlen ];
		// Each token's start is the running position plus the widths of its own spaces. For
		// example, with tokens "ab" and " cd", widths {10}, and "ab" 20 wide with errWidth 0, the
		// positions are 0 and 30.
		for( int i = 0; i < vlen; i++ ) {
				int sNum = ParagraphTools.getWhiteSpaceNum( ( String )vec.elementAt( i ) );
				for( int j = 0; j < sNum; j++ ) {
					if( (spc + 1) <= whiteSpaceWidth.length)
						spcPo += whiteSpaceWidth[ spc ];
					spc++;
				}
				spcPos[i] = spcPo ;	
				spcPo = spcPo + widthOf( ( String )vec.elementAt( i ) ) - errWidth;
		}
		
		// build the words with their following spaces
		Vector vec2 = new Vector();
	    int wSeq = 0;
	      
	    // Each token except the last gets trailing spaces. Their count is the integer quotient of
	    // the next token's space widths over the width of one space, plus one.
	    for( int i = 0; i < vlen; i++ ) {
	    	int sNum = 0;
	    	strBuf = new StringBuffer();
	    	sNum = ParagraphTools.getWhiteSpaceNum( ( String )vec.elementAt( i ) );
	    	// 行スタートの空白を出力
				if( (i == 0) && (sNum > 0) ) {
					// When the first token starts with spaces, those spaces are emitted as a
					// separate leading string. This makes vec2 one entry longer than vec.
					int sp = 0;
					for( int sn = 0; sn < sNum; sn++ ) {
						if((wSeq + 1) <= whiteSpaceWidth.length)
							sp += whiteSpaceWidth[ wSeq ]; 
						wSeq++;
					}
					
					// Both operands are int, so the quotient is truncated before Math.round sees
					// it; for example, 12 / 5 gives 2.
					int spaceNum = Math.round( sp / widthOf( " " ) );

					for( int j = 0; j < spaceNum; j++ ) {
						strBuf.append( ' ' );
					}
					vec2.addElement( strBuf.toString() );
					if( vlen ==  1) {
						vec2.addElement( ( String )vec.elementAt( i ) );
					} else {
						strBuf = new StringBuffer();
						strBuf.append( ( String )vec.elementAt( i ) );
						sNum = ParagraphTools.getWhiteSpaceNum( ( String )vec.elementAt(i + 1) );
						for( int k = 0; k < sNum; k++ ) {
							if( (wSeq + 1) <= whiteSpaceWidth.length)
								sp += whiteSpaceWidth[ wSeq ]; 
							wSeq++;
						}
						spaceNum = Math.round( sp / widthOf( " " ) );
						
						// With the spaces sized as above, "ab" followed by a space of width 10,
						// where " " is 5 wide, becomes "ab   ".
						for( int k = 0; k < spaceNum + 1; k++ ) {
							strBuf.append( ' ' );
						}
						vec2.addElement( strBuf.toString() );
					}
				} else {
					int sp = 0;
					strBuf.append(( String )vec.elementAt( i ));
					
					if( i == vlen -1 ) {
						vec2.addElement( strBuf.toString() );
						break;
					} else {
						sNum = ParagraphTools.getWhiteSpaceNum( ( String )vec.elementAt(i + 1) );
						for( int k = 0; k < sNum; k++ ) {
							if((wSeq + 1) <= whiteSpaceWidth.length)
								sp += whiteSpaceWidth[ wSeq ];
							wSeq++;
						}
						int spaceNum = Math.round( sp / widthOf( " " ) );

						for( int k = 0; k < spaceNum + 1; k++ ) {
							strBuf.append( ' ' );
						}
						vec2.addElement( strBuf.toString() );
					}
				}
	    }
	      
	    // The leading space string takes position 0, and every token position moves up by one
	    // slot.
	    if( vec2.size() > vec.size() ) {
				wordsPosition = new int[ vec2.size() ];
				// the leading space string starts at 0
				wordsPosition[0] = 0;
				for( int i = 0; i < spcPos.length; i++ ) {
					wordsPosition[i + 1] = spcPos[ i ];
				}
				words = (Vector)vec2.clone();
			}
	    else {
	    	wordsPosition = spcPos.clone();
			words = (Vector)vec2.clone();
	    }
	}
	
	/**
	 * Picks its font the same way as getTextWidth, but measures any given string.
	 */
	private int widthOf( String aString ) {
		if( scriptFont == null )
			return Unit.convertPixelToUnit( ParagraphTools.textWidthUsePrecision( aString, font, usePrecision ));
		else
			return Unit.convertPixelToUnit( ParagraphTools.textWidthUsePrecision( aString, scriptFont, usePrecision ));
	}

	/** 高精度計算を設定する */
	public void isHighPrecision( boolean usePrecision ){
		// Affects later measurements only; heights and baselines that are already cached are not
		// measured again.
		this.usePrecision = usePrecision;
	}

	/** 高精度計算か */
	public boolean getPrecision(){
		return usePrecision;
	}

	/** query ID */
	public int getQueryID() {
		return queryID;
	}
	public void setQueryID( int queryID ) {
		this.queryID = queryID;
	}

}
