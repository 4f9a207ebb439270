/*
 * Holds one report field result: its text, line-layout data for fields inside text objects, and a
 * Render that draws it. getText supplies the text. It prefers the DispTextInfo property over the
 * template text and may re-encode it. For text-object fields, toString then cuts out the slice
 * given by startChar and charLength. readProperties and writeProperties stream the layout,
 * line-break positions, render text and form index after the superclass data; beforeWrite sets
 * flag bits that tell newer readers which optional blocks follow. getRender and paint build or
 * reuse the Render and draw background, content and border in that order.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCreator;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderText;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult {

    /**
     * Kept render; getRender() reuses it when set, and readRenderText, dup, setRender,
     * getRenderWithCascade and getRender(ImageObserver) fill it.
     */
    Render render = null;
    /**
     * Cached value of the renderType property; null until getRenderType or createRender reads it,
     * and reset to null when createRender finds no property.
     */
    Integer renderType = null;
    /**
     * -1 means unset, so getStretchHeight falls back to getHeight.
     */
    int stretchHeight = -1;
    int lineNum;
    int startChar;
    int charLength;
    /**
     * baseline and the three line fields below are stored in units and converted to pixels by
     * their getters using getResolution.
     */
    int baseline;
    int underlineWidth;
    int strikeline;
    int strikelineWidth;
    /**
     * Pairs of [line, char position]; null when no breaks were set or read, which also decides
     * whether writeProperties emits the block.
     */
    int[][] lineBreakPos = null;
    int startLine;
    int endLine;
    protected Locale locale;
    /**
     * -1 means use the superclass resolution; see getResolution.
     */
    protected int resolution = -1;
    
    protected TimeZone timezone;
    private boolean buffered = false;
    private int beforeRotationWidth = 0;
    private int beforeRotationHeight = 0;
	/**
	 * -1 means no form; any other value is written after the render text and signalled by flag bit
	 * 64.
	 */
	private int formIndex = -1;
	private ImageObserver imageObserver;
	/**
	 * When true, getText uses fromEncoding and toEncoding as given to their setters; when false it
	 * refreshes them from the communicator on each call.
	 */
	protected boolean isRuntimeConvert = false;
    protected int fromEncoding = -1;
    protected int toEncoding = -1;
    
    protected JFieldValueNLSManager nlsManager;
    protected NLSBundleInfo nlsBundle;
    
    public DSField() {
    }
    
    public void setStringValue(String val){}
    
    /**
     * @param pos : format is [[start line of paragraph, start char position of paragraph]...]
     * Example:   
     * Original text is as below ,the field width is very small:
     * Line one
     * Line two  newLine
     * 
     * Line four
     * The result about pos should be: [[0,0], [1,5], [2,0], [3,0], [3,5]]
     * 
     */
    public void setLineBreakPos(int[][] pos) {
        // An empty array is ignored and the previous value, possibly null, is kept.
        if(pos.length > 0)
            this.lineBreakPos = pos;
    }
    
    /**
     * Returns the lineBreakPos.
     * @return int[][]
     */
    public int[][] getLineBreakPos() {
        return lineBreakPos;
    }

    /**
    * set the start line index
    */
    public void setStartLine(int line) {
        startLine = line;
    }

    /**
     * for split: the start line is the line after the given one
     * @param yAdjustedLine
     */
    public void setStartLine_split(int yAdjustedLine) {
        // Example: yAdjustedLine 4 gives startLine 5.
        startLine = (yAdjustedLine) + 1;
    }
    /**
     * return the start line index
     */
    public int getStartLine() {
        return startLine;
    }

    /**
     * set the end line index
     */
    public void setEndLine(int line) {
        endLine = line;
    }

    /**
     * return the end line index
     */
    public int getEndLine() {
        return endLine;
    }
    
    protected void beforeWrite() {
        super.beforeWrite();
        // Bit 64 tells readFieldData that a form index follows the render text.
        flag |= formIndex != -1 ? 64 : 0;
        // -128 sets every bit from 7 upward, which readFieldData tests with ~0x7f to expect the
        // line-break block for stream versions above 262160 or 0.
        flag |= lineBreakPos!=null ? -128 : 0;
    }
    
    /**
     * Same as getText() except that the DispTextInfo property is resolved against the given
     * record.
     */
    public String getText(JRecord dataRecord) {
        
        if (getObjectType() == 257 || 
                getObjectType() == 393473) {
            String properValue = null;
            Propertiable props = getPropertyByName(
                    "DispTextInfo", dataRecord);
            // An empty property value counts as absent, so the template text is used.
            if (props != null && !props.getObject().equals(""))
                properValue = (String) props.getObject();
            else {
                properValue = getTemplate().getText(this);
            }
            // Conversion happens only when both encodings are set, that is, neither is -1.
            if(isRuntimeConvert)
            {
            	if(fromEncoding != -1 && toEncoding != -1)
                    properValue = Converter.convertString(properValue,fromEncoding,toEncoding);
            }
            else
            {
	            // Stores the communicator's encodings in the fields, overwriting earlier values.
	            Communicator comm = getCommunicator();
	            fromEncoding = comm.getFromEncoding();
	            toEncoding = comm.getToEncoding();
	            if(fromEncoding != -1 && toEncoding != -1)
	                properValue = Converter.convertString(properValue,fromEncoding,toEncoding);
            }
            return properValue;
        } else
            throw new RuntimeException();
    }

    /**
     * Returns the text.
     * @return String
     */
    public String getText() {
        
        // Only object types 257 and 393473 have text; any other type throws RuntimeException.
        if (getObjectType() == 257 || 
                getObjectType() == 393473) {
            String properValue = null;
            Propertiable props = getPropertyByName("DispTextInfo");
            
            if (props != null && !props.getObject().equals("")) {
                properValue = (String)props.getObject();
            } else {
                properValue = getTemplate().getText(this);
            }
            if(isRuntimeConvert)
            {
            	if(fromEncoding != -1 && toEncoding != -1)
                    properValue = Converter.convertString(properValue,fromEncoding,toEncoding);
            }
            else
            {
	            Communicator comm = getCommunicator();
	            fromEncoding = comm.getFromEncoding();
	            toEncoding = comm.getToEncoding();
	            if(fromEncoding != -1 && toEncoding != -1)
	                properValue = Converter.convertString(properValue,fromEncoding,toEncoding);
            }
            return properValue;
        } else
            throw new RuntimeException();
    }
    
    public void setStretchHeight(int height) {
        this.stretchHeight = height;
    }
    
    /**
     * Returns the stretchHeight.
     * @return int
     */
    public int getStretchHeight() {
        // Uses the field height while no stretch height has been set.
        return stretchHeight == -1? getHeight(): stretchHeight;
    }
    
	/**
	 * @param lineNum The lineNum to set.
	 */
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	
	/**
	 * @return Returns the lineNum.
	 */
	public int getLineNum() {
		return lineNum;
	}
	/**
	 * @param startChar The startChar to set.
	 */
	public void setStartChar(short startChar) {
		this.startChar = (int)startChar;
	}
	
	/**
	 * @return Returns the startChar.
	 */
	public int getStartChar() {
		return startChar;
	}
	/**
	 * @param charLength The charLength to set.
	 */
	public void setCharLength(short charLength) {
		this.charLength = (int)charLength;
	}
	
	/**
	 * @return Returns the charLength.
	 */
	public int getCharLength() {
		return charLength;
	}
	/**
	 * @param baseline The baseline to set.
	 */
	public void setBaseline(int baseline) {
		this.baseline = baseline;
	}
	
	/**
	 * @return Returns the baseline.
	 */
	public int getBaseline() {
	    // The pixel value depends on getResolution, which honours setResolution whenever its value
	    // is not -1.
	    return Unit.convertUnitToPixel(baseline, getResolution());
	}
	/**
	 * @param underlineWidth The underlineWidth to set.
	 */
	public void setUnderlineWidth(int underlineWidth) {
		this.underlineWidth = underlineWidth;
	}
	
	/**
	 * @return Returns the underlineWidth.
	 */
	public int getUnderlineWidth() {
	    return Unit.convertUnitToPixel(underlineWidth, getResolution());
	}
	/**
	 * @param strikeline The strikeline to set.
	 */
	public void setStrikeline(int strikeline) {
		this.strikeline = strikeline;
	}
	
	/**
	 * @return Returns the strikeline.
	 */
	public int getStrikeline() {
	    return Unit.convertUnitToPixel(strikeline, getResolution());
	}
	/**
	 * @param strikelineWidth The strikelineWidth to set.
	 */
	public void setStrikelineWidth(int strikelineWidth) {
		this.strikelineWidth = strikelineWidth;
	}
	
	/**
	 * @return Returns the strikelineWidth.
	 */
	public int getStrikelineWidth() {
	    return Unit.convertUnitToPixel(strikelineWidth, getResolution());
	}
    
    /**
     * Replaces tabs and line breaks with spaces.
     */
    public final static String convertTextForTextObject(String s)
    {
        // Each of the three characters maps one-to-one to a space, so the length and the char
        // positions used by toString stay the same.
        return s.replace('\t',' ').replace('\r',' ').replace('\n',' ');
    }
    
    /**
     * Returns the string representation of the this object.
     * @return String
     */
    public String toString() {
        
        // Fields that are not text-object fields return getText unchanged.
        String result = getText();
        if (isTextobjFieldable()) {
            //for textobject
            result = convertTextForTextObject(result);
            int length = result.length();
            // When the range fits, only that slice is returned; when startChar is at or past the
            // end, the whole converted text is returned.
            if (startChar < length && (startChar + charLength) <= length)
                result = result.substring(startChar, startChar + charLength);
            else if (getObjectType() == 257 && (startChar < length && (startChar + charLength) > length))
            {
                // repeat the text until the requested range fits
                int tmpStartChar = startChar;                
                String orgResult = result;               
                // Example: text "abc", startChar 2, charLength 4: tmpStartChar goes 2, 5, 8,
                // result grows to "abcabcabc", and substring(2, 6) gives "cabc".
                while(tmpStartChar < startChar + charLength)
                {
                    result += orgResult;
                    tmpStartChar += length;
                }
                result = result.substring(startChar, startChar + charLength);
            }
        }
        return result;
    }

    private void readFieldData(DataInput in, DSDataStreamable parent)
            throws java.io.IOException, JRStopEngineException {
    	// The first block is read for streams without version control, and for versioned streams
    	// only when the version is not 0 and not above 262160.
    	boolean readable = true;
    	if (in instanceof VersionControlable)
    	{
	        int readVersion = ((VersionControlable) in).getVersion();
	        if( (0 == readVersion || readVersion > 262160))
	        {
	            readable = false;
	        }
    	}
        if (readable)
        {
            // Text-object layout values are read only from version-controlled streams; plain
            // streams read nothing for them.
            if (isTextobjFieldable()) {
            	if (in instanceof VersionControlable) {
            		int ver = ((VersionControlable) in).getVersion();
                	// Versions from 131072 use int fields, older ones short fields.
                	if (ver >= 131072 || ver == 0) {
                		lineNum = in.readInt();
                		startChar = in.readInt();
                		charLength = in.readInt();
                		baseline = in.readInt();
                		underlineWidth = in.readInt();
                		strikeline = in.readInt();
                		strikelineWidth = in.readInt();
                		
                		// Older int layouts are rescaled by 5760/65535; for example 65535 becomes
                		// 5760 and 1000 becomes 88.
                		if (ver < 131087 && ver != 0) {
                            baseline = (int)Math.round(baseline * 5760.0 / 65535.0);
                            underlineWidth = (int)Math.round(underlineWidth * 5760.0 / 65535.0);
                            strikeline = (int)Math.round(strikeline * 5760.0 / 65535.0);
                            strikelineWidth = (int)Math.round(strikelineWidth * 5760.0 / 65535.0);
                        }
                	} else {
	            		lineNum = in.readShort();
	            		startChar = in.readShort();
	            		charLength = in.readShort();
	            		baseline = in.readShort();
	            		underlineWidth = in.readShort();
	            		strikeline = in.readShort();
	            		strikelineWidth = in.readShort();
                	}                    
                }
            } else 
                stretchHeight = in.readInt();
        }

        if (in instanceof VersionControlable) {
	        int ver = ((VersionControlable) in).getVersion();
	        // Versions 7 to 131075 carry two ints that are read and discarded to keep the stream
	        // aligned.
	        if (ver >= 7 && ver < 131076) {
	            for (int i = 0; i < 2; i++) {
	                in.readInt();
	            }
	        }
	
	        // The line-break block has three layouts: short count and entries for 10 to 131084,
	        // ints for 131085 to 262160, and ints for later versions or 0 only when the flag has a
	        // bit at 7 or above.
	        if (ver >= 10 && ver < 131085) {
	            short length = in.readShort();
	            // A zero count leaves lineBreakPos, startLine and endLine unchanged.
	            if (length != 0) {
	                lineBreakPos = readLineBreakPos(in, length, false);
	                startLine = in.readShort();
	                endLine = in.readShort();
	            }
	        } else if (ver >= 131085 && ver <= 262160) {
	            int length = in.readInt();
	            if (length != 0) {
	                lineBreakPos = readLineBreakPos(in, length, true);
	                startLine = in.readInt();
	                endLine = in.readInt();
	            }
	        } else if ((ver > 262160 || ver == 0) && (flag & ~0x7f) != 0) {
	            int length = in.readInt();
	            if (length != 0) {
	                lineBreakPos = readLineBreakPos(in, length, true);
	                startLine = in.readInt();
	                endLine = in.readInt();
	            }
	        }
	
	        // The paragraph format index is present only in versions 131098 to 262160; other
	        // versions keep the current value.
	        if (ver >= 131098 && ver <= 262160) {
	            textObjParaFmtNO = in.readInt();
	        }
	        // A boolean says whether render text follows. The form index comes after it: always
	        // for versions 262145 to 262160, and otherwise only when flag bit 0x40 is set.
	        if (ver >= 262145 || ver == 0)
	        {
	            boolean isHasRenderText = in.readBoolean();
	            if(isHasRenderText)
	            	readRenderText(in);
	            if(ver > 0 && ver <= 262160)//version 0 carries no version info, so the flag decides
	            	formIndex = in.readInt();
	            else if((flag & 0x40)!=0)
	            	formIndex = in.readInt();
	        }
        }
        // Adopts the communicator's NLS manager only when none is set and that manager has
        // self-defined mappings.
        if(nlsManager == null)
        {
        	if(parent.getCommunicator() != null)
        	{
        		JFieldValueNLSManager nls = parent.getCommunicator().getFieldNLSManager();
        		if(nls != null && nls.isContainSelfDefinedMapping()){
        			this.nlsManager = nls;
        		}
        	}
        }
    }
    
    /**
     * Reads length pairs as shorts or ints depending on intEntries; a negative count throws
     * IOException before anything is read.
     */
    private static int[][] readLineBreakPos(DataInput in, int length, boolean intEntries) throws IOException {
        if (length < 0)
            throw new IOException("Invalid line break position count: " + length);
        ArrayList list = new ArrayList();
        for (int i = 0; i < length; i++) {
            int line = intEntries ? in.readInt() : in.readShort();
            int pos = intEntries ? in.readInt() : in.readShort();
            list.add(new int[] {line, pos});
        }
        return (int[][]) list.toArray(new int[list.size()][]);
    }
    
    protected void readProperties(DataInput in, DSDataStreamable parent) throws IOException, JRStopEngineException {
        super.readProperties(in, parent);
        // Runs after super.readProperties, so the superclass data precedes these bytes in the
        // stream.
        readFieldData(in,parent);
        
    }

    /**
     * Reads the renderType property once and caches it; returns 0 when neither the cache nor the
     * property exists, without caching that 0.
     */
    public int getRenderType() {
        int rt = 0;
        if (renderType != null)
            rt = renderType.intValue();
        else {
            Propertiable prop = getPropertyByName("renderType");
            if (prop != null) {
                renderType = (Integer) prop.getObject();
                rt = renderType.intValue();
            }
        }
        return rt;
    }
    
    protected void writeProperties(DataOutput out) throws java.io.IOException {
        super.writeProperties(out);
        // Written with int entries, the layout the reader uses for newer versions; the block is
        // present under the same condition that makes beforeWrite set the high flag bits.
        if(lineBreakPos != null)
        {
            out.writeInt(lineBreakPos.length);
            for(int i=0;i<lineBreakPos.length;i++){
                out.writeInt(lineBreakPos[i][0]);
                out.writeInt(lineBreakPos[i][1]);
            }
            out.writeInt(startLine);
            out.writeInt(endLine);
        }
        boolean isHasRenderText = true;
        // Render text is written only for a kept render whose type is unset or 0; otherwise
        // readers get false and read no render text.
        if(render == null || (renderType != null && renderType.intValue() != 0))
        	isHasRenderText = false;
        
        out.writeBoolean(isHasRenderText);
        if(isHasRenderText)
            writeRenderTextProperties(out);
        // Written only when set, matching flag bit 64 from beforeWrite.
        if(formIndex != -1)
        	out.writeInt(formIndex);
    }
    
    /**
     * Requires render to be a RenderText. Writes the bounds, the line count, each line with
     * writeUTF, then one position pair per line, in the order readRenderText reads back. The
     * positions array must have at least as many rows as lines.
     */
    protected void writeRenderTextProperties(DataOutput out) throws IOException
    {
    	RenderText rt = (RenderText)render;
    	out.writeInt(render.getX());
    	out.writeInt(render.getY());
    	out.writeInt(render.getWidth());
    	out.writeInt(render.getHeight());
    	
    	
    	Vector vLines = rt.getVLines();
    	int lineSize = vLines == null ? 0 : vLines.size();
    	out.writeInt(lineSize);
    	if(lineSize!= 0)
    	{
	    	for(int i=0;i<lineSize;i++)
	    	{
	    		out.writeUTF((String)vLines.get(i));
	    	}
	    	int[][] pos = rt.getEveryLinePos();
	    	for(int i=0;i<lineSize;i++)
	    	{
	    		out.writeInt(pos[i][0]);
	    		out.writeInt(pos[i][1]);
	    	}
    	}
    }
    
    private void readRenderText(DataInput in) throws IOException
    {
    	// Replaces any kept render with a new RenderText built from the stream.
    	render = new RenderText(this);
    	render.setX(in.readInt());
    	render.setY(in.readInt());
    	render.setWidth(in.readInt());
    	render.setHeight(in.readInt());
    	
    	int lineSize = in.readInt();
    	// A negative count throws IOException; zero leaves the lines and positions unset.
    	if(lineSize < 0)
    		throw new IOException("Invalid line count: " + lineSize);
    	if(lineSize!= 0)
    	{
    		Vector vLines = new Vector();
    		for(int i=0;i<lineSize;i++)
    		{
    			vLines.add(in.readUTF());
    		}
    		((RenderText)render).setVLines(vLines);
    		int[][] pos = new int[lineSize][2];
	    	for(int i=0;i<lineSize;i++)
	    	{
	    		pos[i][0] = in.readInt();
	    		pos[i][1] = in.readInt();
	    	}
    		((RenderText)render).setEveryLinePos(pos);
    	}
    	// Common properties are applied after the text data, as getRender does for a kept render.
    	RenderCreator.setCommonRenderProperteis(render, this);
    }
    
    /**
     * Counts the bytes writeRenderTextProperties writes for r: 16 for the bounds, 4 for the line
     * count, each line's UTF length plus the 2-byte writeUTF prefix, and 8 per line for positions.
     * A render that is not a RenderText counts 0. Example: two lines give 16 + 4 + both prefixed
     * strings + 16.
     */
    private int UTFLength(Render r)
    {
    	int length = 0;
    	//first x,y,width,height
    	if(r!= null && r instanceof RenderText)
    	{
    		length += 16;
    		//then get int type for Vector size
	    	Vector vLines = ((RenderText)r).getVLines();
	    	int lineSize = vLines == null ? 0 : vLines.size();
        	length += 4;
	    	if(lineSize!= 0)
	    	{
		    	for(int i=0;i<lineSize;i++)
		    	{
		    		length += UTFLength((String)vLines.get(i)) + 2;
		    	}
		    	length += lineSize * 2 * 4;
	    	}
    	}
    	return length;
    }
    /**
     * Adds to the superclass length the bytes writeProperties emits: 12 plus 8 per entry for the
     * line-break block when present, 1 for the render-text boolean, the render text size, and 4
     * for a set form index.
     */
    protected int propLength() {
        int length = super.propLength();
        if(lineBreakPos != null)
            length += 4 + 4 + 4 + lineBreakPos.length*8; // the array length + startLine + endLine + the positions
        length++;
        length += (UTFLength(render));
        if(formIndex != -1)
        	length += 4;
        return length;
    }
    
    /**
     * Requires the template to implement TextobjFieldable, otherwise the cast throws
     * ClassCastException.
     */
    public boolean isTextobjFieldable() {
        return ((TextobjFieldable)getTemplate()).isTextobjFieldable();
    }
    
    public void setLocale(Locale l) {
        locale = l;
    }
    
    /**
     * Falls back lazily to the communicator's locale; a missing communicator leaves null, so the
     * lookup is repeated on the next call.
     */
    public Locale getLocale() {
        if (locale != null) 
            return locale;
        else
            try {
                locale = getCommunicator().getLocale();
            }
            catch (NullPointerException npe){
                locale = null;
            }
            return locale;
    }
    public void setTimeZone(TimeZone t){
        timezone = t;
    }
    public TimeZone getTimeZone(){
        return timezone;
    }


    public Object clone() {
        return dup(new DSField());
    }

    /**
     * Copies layout, locale, time zone and form data into to, and to shares the same lineBreakPos
     * array object. renderType, resolution, the encodings, the NLS fields, the cached record and
     * the image observer are not copied here.
     */
    public DSField dup(DSField to) {
        super.dup(to);
        to.stretchHeight = stretchHeight;
        to.lineNum = lineNum;
        to.startChar = startChar;
        to.charLength = charLength;
        to.baseline = baseline;
        to.underlineWidth = underlineWidth;
        to.strikeline = strikeline;
        to.strikelineWidth = strikelineWidth;
        to.lineBreakPos = lineBreakPos;
        to.startLine = startLine;
        to.endLine = endLine;
        to.locale = locale;
        to.timezone = timezone; 
        to.textObjParaFmtNO = textObjParaFmtNO;
        // Only a RenderText render is duplicated; for any other render type, to.render is not set.
        if(render != null && render instanceof RenderText)
        {
        	to.render = dupRenderText(new RenderText(to));
        }
        to.formIndex = formIndex;
        return to;
    }
    
    /**
     * Copies the bounds, lines, line heights and positions from this field's render into r and
     * returns r; this field's render must be a RenderText.
     */
    public Render dupRenderText(RenderText r)
    {
    	r.setX(render.getX());
    	r.setY(render.getY());
    	r.setWidth(render.getWidth());
    	r.setHeight(render.getHeight());
    	
    	r.setVLines(((RenderText)render).getVLines());
    	r.setEveryLineHeight(((RenderText)render).getEveryLineHeight());
    	r.setEveryLinePos(((RenderText)render).getEveryLinePos());
    	return r;
    }
    
    /**
     * Formats the value with the template's format.
     * @param db a dbchar
     * @return the formatted value
     */
    protected String get(DbChar db) {
        // Format lookup errors are ignored and fall back to db.toString(). The locale field is
        // read directly, so it stays null unless setLocale or getLocale ran earlier.
        String ft = getTemplate().getFormat(this);
        DbValueFormat fmt = null;
        try {
            fmt = ReportFormat.getOneFormat(db.getSqlType(), ft, locale);
        } catch (Exception ex) {}
        if(fmt != null) {
            return fmt.format(db);
        } else {
            return db.toString();
        }
    }
    boolean pipeText = false;
    
    /**
     * Sets pipeText before delegating to toString; the flag stays true afterwards.
     */
    public String toStringPipe() {
        pipeText = true;
        return toString();
    }
    // the followings are textobject related.
    private int textObjParaFmtNO = -1;
    
    public int getTextObjParaFmtNO() {
        return textObjParaFmtNO;
    }
    public void setTextObjParaFmtNO(int textObjParaFmtNO) {
        this.textObjParaFmtNO = textObjParaFmtNO;
    }
    
    /**
     * Only a non-negative index with a DSTextObj parent yields formats; otherwise the result is
     * null.
     */
    public HashVector getTextObjParaFmts() {
        Containable p = getParent();
        if (textObjParaFmtNO >= 0 && p != null && p instanceof DSTextObj)
            return ((DSTextObj) p).getParaFormat(textObjParaFmtNO);
        else
            return null;
    }
    
    /**
     * Without a renderType property, a type-0 render is created and renderType is cleared, so
     * getRenderType rereads the property later.
     */
    protected Render createRender() {
    	Propertiable prop = getPropertyByName("renderType");
        if (prop == null) {
        	if (JRLog.isAd()) {
                JRLog.print("RenderType is null or the report you opened is not version8 or earlier, It will provide Text Type to this field.");
            }
            renderType = null;
            return RenderCreator.createConcreteRender(0, this);
        }
        renderType = (Integer)prop.getObject();
        return RenderCreator.createConcreteRender(renderType, this);
    }
    
    /**
     * A record given to setCacheRecord takes precedence over the superclass record until
     * clearCacheRecord runs, which getRender() does on every call.
     */
    public Record getSynRecord()
    {
    	if(cacheRecord != null)
    		return cacheRecord;
    	else
    		return super.getSynRecord();
    }
    
    private Record cacheRecord = null;
    public void clearCacheRecord()
    {
    	cacheRecord = null;
    }
    
    /**
     * Creates a new Render from the field's render type and keeps it.
     * @return the created render
     */
    public Render getRenderWithCascade()
    {
    	// Replaces any kept render, whereas getRender() reuses it.
    	render = createRender();
    	return render;
    }
    /**
     * Returns the kept Render, or a newly created one if none is kept.
     * The cached record is cleared in both cases.
     * @return the render
     */
    public Render getRender()
    {
        // A render created here is returned but not kept, so each call made without a kept render
        // builds a new one.
        if(render == null)
        {
        	Render creatingRender = createRender();
        	clearCacheRecord();
        	return creatingRender;
        }
        else
        {
        	// Rebinds the kept render to this field, which matters after dup or setRender, and
        	// refreshes its common properties.
        	render.setField(this);
        	RenderCreator.setCommonRenderProperteis(render, this);
        }
        clearCacheRecord();
        return render;
    }
    
    public boolean hasRender() {
        return render != null;
    }
    
    /**
     * Unlike getRender(), this keeps a newly created render and neither refreshes the common
     * properties nor clears the cached record.
     */
    public Render getRender(ImageObserver observer) {
        if(render == null)
        {
        	render = createRender();
        }

        render.setResolution(getResolution());
        render.setImageObserver(observer);
        return render;
    }

    public void paint(Graphics g){
        // Goes through getRender(), so the cached record is cleared and, when no render is kept, a
        // fresh one is drawn.
        Render render = getRender();
        // The flag is set for the duration of painting and reset at the end.
        render.setPaintCalledByField(true);
        double angle = render.getRotation();
        if(buffered ){
        	Graphics2D g2d = null;
            // When no image is returned, drawing goes straight to g.
            BufferedImage buffImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g,getBounds()); 
            Graphics paintGraphics = null;
            if(buffImage != null) {
                g2d = (Graphics2D)buffImage.getGraphics();
            } else {
                g2d = (Graphics2D)g;
            }
            // Rotates around the render's rotation point; the opposite rotate after painting
            // restores g2d's transform.
            g2d.rotate(angle, render.getRotationX(), render.getRotationY());
           
            render.paintFieldBackground(g2d);
            render.paint(g2d);
            render.paintFieldBorder(g2d);
            g2d.rotate(-angle, render.getRotationX(), render.getRotationY());
            if(buffImage != null) {
                g.drawImage(buffImage,0,0,null);
            }
        }else if(render instanceof RenderBarCode && !buffered){
        	BufferedImage buffImage = null;
			Graphics paintGraphics = null;
			Graphics2D g2d = null;
			// a field of width 0 still gets a 1 pixel area
			Rectangle r = new Rectangle(0, 0, 1, 1);
			if(getWidth() <= 0){
				r.setBounds(0, 0, 1, 1);
			} else {
				r = getBounds();
			}
        	// The image covers the field bounds, or the 1 by 1 area for a width of 0 or less, and
        	// is copied onto g at 0,0.
        	buffImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g,r 
    	                 ); 
            if(buffImage != null) {
                g2d = (Graphics2D)buffImage.getGraphics();
            } else {
                g2d = (Graphics2D)g;
            }
            render.paintFieldBackground(g2d);
            render.paint(g2d);
            render.paintFieldBorder(g2d);
            if(buffImage != null)
                g.drawImage(buffImage,0,0,null);
        }else {
            // Other renders paint directly on g in the same background, content, border order.
            render.paintFieldBackground(g);
            render.paint(g);
            render.paintFieldBorder(g);
        }
        render.setPaintCalledByField(false);
        
    }

	public int getBeforeRotationHeight() {
		return beforeRotationHeight;
	}

	public void setBeforeRotationHeight(int beforeRotationHeight) {
		this.beforeRotationHeight = beforeRotationHeight;
	}

	public int getBeforeRotationWidth() {
		return beforeRotationWidth;
	}

	public void setBeforeRotationWidth(int beforeRotationWidth) {
		this.beforeRotationWidth = beforeRotationWidth;
	}
	
	public void setFormIndex(int index)
	{
		formIndex = index;
	}
	
	public int getFormIndex()
	{
		return formIndex;
	}
	
	public String getPreviousText() {
		return getText();
	}
	
	public void setCacheRecord(Record record)
	{
		cacheRecord = record;
	}
	
	public Record getCacheRecord()
	{
		return cacheRecord;
	}
	
	public void setRender(Render render) {
        this.render = render;
    }
    
    /* (non-Javadoc)
     * @see jet.datastream.JRVisiableResult#setNLSManager(jet.util.JFieldValueNLSManager)
     */
    public void setNLSManager(JFieldValueNLSManager manager) {
    	nlsManager = manager;
    }
    
    public void setImageObserver(ImageObserver o)
    {
    	imageObserver = o;
    }
    
    public ImageObserver getImageObserver()
    {
    	return imageObserver;
    }
    
    public NLSBundleInfo getNlsBundle() {
        return nlsBundle;
    }

    public void setNlsBundle(NLSBundleInfo nlsBundle) {
        this.nlsBundle = nlsBundle;
    }

    
    /**
     * true makes getText use the encodings from setFromEncoding and setToEncoding instead of the
     * communicator's.
     */
    public void setRuntimeComvert(boolean runtimeConvert)
    {
    	isRuntimeConvert = runtimeConvert;
    }
    
    public void setFromEncoding(int enco)
    {
    	fromEncoding = enco;
    }
    
    public void setToEncoding(int enco)
    {
    	toEncoding = enco;
    }
    
    /**
     * A value given to setResolution overrides the superclass until it is set back to -1.
     */
    public int getResolution() {
        if (resolution != -1){
            return resolution;
        }
        return super.getResolution();
    }
    
	public void setResolution(int r) {
        resolution = r;
    }
	
    
}
