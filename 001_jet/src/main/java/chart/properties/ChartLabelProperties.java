package chart.properties;

import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

/**
 * This class defines the properties of text or a text object. 
 * 
 * Application developer may use this class to define the properties.
 * 
 *  @see ChartComponentProperties
 */
public class ChartLabelProperties extends ChartComponentProperties implements Cloneable {


    /** text (null means no label text is shown). */
    private String text;
    /** Text style. */
    private ChartTextStyle textStyle;
    /**
     * 0 by default.
     */
    private int textAlignment;

    /** icon to be shown at left */
    private ChartIcon icon;
    /** icon alignment */
    private int iconAlignment;
    /** gap from the icon to the text. */
    private float iconTextGap;
    
    /**
     * Not copied by clone, so a clone always has 0.
     */
    private int titleType =0;

    /**
     * Creates a ChartLabelProperties object.
     */
    public ChartLabelProperties() {
        // null means no label text is shown.
        text = null;
        // Each label gets its own text style, so clone can copy it without sharing.
        textStyle = new ChartTextStyle();
        // No icon by default; clone checks for null.
        icon = null;
        // Text alignment starts at 0.
        textAlignment = 0;
        // Icon alignment starts at 1.
        iconAlignment = 1;
        // Default gap of 5 between icon and text.
        iconTextGap = 5;
    }

    /**
     * Gets the gap between the text and the Icon.
     * 
     * @return the gap distance between the text and the Icon.
     */
    public float getIconTextGap() {
        // 5 by default.
        return iconTextGap;
    }

    /** 
     * Sets the gap between the text and the Icon.
     * 
     * @param f the gap from the text and the Icon.
     */
    public void setIconTextGap(float f) {
        // Stored as given.
        iconTextGap = f;
    }

    /**
     * Gets the Icon shown beside the text.
     * 
     * @return the Icon beside the text.
     */
    public ChartIcon getIcon() {
        // May be null.
        return icon;
    }

    /**
     * Sets the Icon shown beside the text.
     * 
     * @param _icon the Icon beside the text.
     */
    public void setIcon(ChartIcon _icon) {
        // null removes the icon.
        icon = _icon;
    }

    /**
     * Gets the alignment relation between the text and the Icon.
     * 
     * @return the alignment relation between text and the Icon.
     */
    public int getIconAlignment() {
        // 1 by default.
        return iconAlignment;
    }

    /**
     * Sets the alignment relation between the text and the Icon. The default value is 1.
     * 
     * @param _alignment the alignment relation between the text and the Icon.
     * <ul>
     * <li>ALIGN_H_LEFT (1) Align the text and image horizontally at left and put image at bottom.
     * <li>ALIGN_H_MID (2) Align the text and image horizontally at middle and center the image.
     * <li>ALIGN_H_RIGHT (3) Align the text and image horizontally at right and put image at top.
     * <li>ALIGN_V_TOP (4) Align the text and image vertically at top and center the image. 
     * <li>ALIGN_V_MID (5) Align the text and image vertically at middle and center the image.
     * <li>ALIGN_V_BOTTOM (6) Align the text and image vertically at bottom and center the image.
     * </ul>
     */
    public void setIconAlignment(int _alignment) {
        // Values other than 1 to 6 are stored as given.
        iconAlignment = _alignment;
    }

    /**
     * Returns the text alignment of the label text.
     * 
     * @return the text alignment of the label text.
     */
    public int getTextAlignment() {
        // 0 by default.
        return textAlignment;
    }

    /**
     * Sets the text alignment of the label text. The default value is 0.
     * 
     * @param alignment the text alignment of the label text.
     */
    public void setTextAlignment(int alignment) {
        // Stored as given.
        this.textAlignment = alignment;
    }

	/**
	 * Gets the text of the object.
	 * 
	 * @return text of the  object.
	 */
	public String getText() {
		// May be null.
		return text;
	}
	
	/**
	 * Sets the text of the label.
	 * 
	 * @param _text the text of the label.
	 */
	public void setText(String _text) {
		// null hides the label text.
		text = _text;
	}
	
	/**
	 * Gets the text style of the label.
	 * 
	 * @return the text style of the label.
	 */
	public ChartTextStyle getTextStyle() {
		// Returns the shared instance, so changes made through it change this object.
		return textStyle;
	}

	/**
	 * Sets the text style of the label.
	 * 
	 * @param style the text style of the label.
	 */
	public void setTextStyle(ChartTextStyle style) {
		// The cast is a no-op; a null style would make clone fail on textStyle.clone().
		textStyle = style;
	}

	/**
	 * Returns the title type code; 0 by default.
	 */
	public int getTitleType() {
		// Returns the stored code.
		return titleType;
	}

	/**
	 * Sets the title type code.
	 */
	public void setTitleType(int titleType) {
		// Stored as given.
		this.titleType = titleType;
	}

    /**
     * Copies fields one by one instead of calling super.clone(); titleType is not copied, so a
     * clone has 0.
     */
    @Override
    public Object clone(){
        // Starts from a new object, so any field left out keeps its constructor default.
        ChartLabelProperties obj = new ChartLabelProperties();
        // Deep-copies the background; a null background throws here.
        obj.background =  (ChartBackground) background.clone();
        obj.bottomMargin = this.bottomMargin;
        // The icon may be null, so it is checked before cloning.
        obj.icon = this.icon == null ? null : (ChartIcon) this.icon.clone();
        obj.iconAlignment = this.iconAlignment;
        obj.iconTextGap = this.iconTextGap;
        obj.leftMargin = this.leftMargin;
        obj.rightMargin = this.rightMargin;
        // Strings are immutable, so sharing the reference is enough.
        obj.text = this.text;
        obj.textAlignment = this.textAlignment;
        // Deep-copies the style, so changing the copy's style leaves this one alone; a null style
        // throws here.
        obj.textStyle = (ChartTextStyle) textStyle.clone();
        obj.topMargin = this.topMargin;
        
        // Returns the new copy.
        return obj;    
    }

	

	
}
