package jet.report.xls;

/**
 * Fill settings for a chart area: colors, pattern and flags, plus an optional gradient, pattern or
 * texture fill.
 */
public class AreaFormatInfo {
    public static final short NONE = 0x00;
    public static final short AUTOFORMAT = 0x01;
    
    public static final int COLOR = 0x0;
    public static final int GRADIENT = 0x1;
    public static final int TEXTURE = 0x2;
    public static final int PATTERN = 0x3;
    public static final int PICTURE = 0x4;

    short pattern;
    short formatFlags;
    int foreColor;
    int backColor;
    int fillType = 0;
    GradientInfo gradientInfo;
    PatternInfo patternInfo;
    TextureInfo textureInfo;

    public AreaFormatInfo() {

        // Pattern 1 is the default; fillType stays COLOR (0) unless a gradient, pattern or texture
        // is given.
        pattern = 1;
    }

    /* This Constructor will accept the parameters and set them directly */
    /*
	     * @param foreColor The color that will be directly output as foreground
	     * color in the File Specification
	     * @param backColor The color that will be directly output as background
	     * color in the File Specification
	     * @param pattern The fill pattern
	     * @param formatFlags NONE or AUTOFORMAT
	     **/
    public AreaFormatInfo(int foreColor, int backColor, short pattern,
	    short formatFlags, GlobalWorksheet gWorksheet) {

	this.foreColor = foreColor;
	// Each color is registered with the worksheet so it can be written to the file's palette.
	gWorksheet.addColor(foreColor);
	this.backColor = backColor;
	gWorksheet.addColor(backColor);
	this.pattern = pattern;
	this.formatFlags = formatFlags;
    }
    
    /**
     * Choosing a gradient, pattern or texture fill resets pattern to 1 and clears the format
     * flags.
     */
    public AreaFormatInfo(GradientInfo gradientInfo){
    	fillType = GRADIENT;
    	this.gradientInfo = gradientInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
    }
    
    public AreaFormatInfo(PatternInfo patternInfo){
    	fillType = PATTERN;
    	this.patternInfo = patternInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
    }
    
    public AreaFormatInfo(TextureInfo textureInfo){
    	fillType = TEXTURE;
    	this.textureInfo = textureInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
    }

	/**
	 * @param pattern the pattern to set
	 */
	public void setPattern(short pattern) {
		this.pattern = pattern;
	}

	/**
	 * @return the pattern
	 */
	public short getPattern() {
		return pattern;
	}

	/**
	 * @return true if the AUTOFORMAT flag is set
	 */
	public boolean isAutoFormat() {
		// Only bit 0x01 is tested; other bits in formatFlags do not change the result.
		return (formatFlags & AUTOFORMAT) == AUTOFORMAT;
	}

    public void setForeColor(int foreColor, GlobalWorksheet gWorksheet) {
		this.foreColor = foreColor;
		gWorksheet.addColor(foreColor);
	}

	/**
	 * @return the foreColor
	 */
	public int getForeColor() {
		return foreColor;
	}

    /**
	 * @param backColor the backColor to set
	 */
	public void setBackColor(int backColor, GlobalWorksheet gWorksheet) {
		this.backColor = backColor;
		gWorksheet.addColor(backColor);
		// The background color is added a second time unless it equals 0xffffffff.
		if(this.backColor != 0xffffffff)
			gWorksheet.addColor(this.backColor);
	}

	/**
	 * @return the backColor
	 */
	public int getBackColor() {
		return backColor;
	}
	
	public void setGradientInfo(GradientInfo gradientInfo){		
        fillType = GRADIENT;
    	this.gradientInfo = gradientInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
	}
	
	public GradientInfo getGradientInfo(){
		return gradientInfo;
	}
	
	public void setPatternInfo(PatternInfo patternInfo){
		fillType = PATTERN;
    	this.patternInfo = patternInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
	}
	
	public PatternInfo getPatternInfo(){
		return patternInfo;
	}
	
	public void setTextureInfo(TextureInfo textureInfo){
		fillType = TEXTURE;
    	this.textureInfo = textureInfo;
    	
    	pattern = 1;
        formatFlags = NONE;
	}
	
	public TextureInfo getTextureInfo(){
		return textureInfo;
	}

}
