package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * The ChartColorPattern class represents colors. This class contains a set of built-in colors and methods for creating 
 * custom colors.
 */
public class ChartColorPattern implements ChartFillPattern
{
	/**
	 * An array containing the definitions of the built-in colors.
	 */
	public static final int BUILTINCOLORS[] = 
	{ 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xEE82EE, 0xffa500, 
	  0x990099, 0xA52A2A, 0xff6347, 0xf0e68c, 0x00ffff, 0xffe4b5,
	  0xd8bfd8, 0xa0522d, 0xd3d3d3, 0xdeb887, 0xffc0cb, 0x7fff00, 
	  0x000080, 0xffd700, 0xa020f0, 0xfa8072, 0x708090, 0xd2691e,
	  0xb22222, 0x9acd32, 0x40e0d0, 0xfff8dc, 0xdda0dd, 0xf0fff0,
	  0xbebebe, 0xd2b48c, 0xd02090, 0x00ff7f, 0x7fffd4, 0xeedd82,
	  0xb03060, 0xff7f50, 0xffdead, 0x8b4513, 0xff4500, 0x2e8b57, 
	  0x4682b4, 0xffefd5, 0xda70d6, 0xffe4c4, 0xffffff, 0xf4a460, 
	  0xdb7093, 0x228b22, 0x6a5acd, 0xffffe0, 0xff00ff, 0xff8c00,
	  0xfaf0e6, 0xbc8f8f, 0xffe4e1, 0x6b8e23, 0x87ceeb, 0xb8860b,
	  0xfff0f5, 0xffdab9, 0xf5deb3, 0xf5f5dc, 0xcd5c5c, 0x7cfc00,
	  0x8a2be2, 0xfffacd, 0x9400d3, 0xf08080, 0x000000, 0xcd853f	};

	/**
	 * An array containing the names of the built-in colors.
	 */
	public static final String BUILTINNAMES[] = 
	{	"Red", "Green", "Blue", "Yellow", "Violet", "Orange", "Pain", 
	    "Brown", "Tomato", "Khaki", "Cyan", "Moccasin", "Thistle", 
	    "Sienna", "LightGray", "Burlywood", "Pink", "Chartreuse", 
	    "Navy", "Gold", "Purple", "Salmon", "SlateGray", "Chocolate", 
	    "Firebrick", "YellowGreen", "Turquoise", "Cornsilk", "Plum",
	    "Honeydew", "Grey", "Tan", "VioletRed", "SpringGreen", 
	    "Aquamarine", "LightGoldenrod", "Maroon", "Coral", "NavajoWhite", 
	    "SaddleBrown", "OrangeRed", "SeaGreen", "SteelBlue", "PapayaWhip", 
	    "Orchid", "Bisque", "White", "SandyBrown", "PaleVioletRed", 
	    "ForestGreen", "SlateBlue", "LightYellow", "Magenta", "DarkOrange", 
	    "Linen", "RosyBrown", "MistyRose", "OliveDrab", "SkyBlue", "DarkGoldenrod",
	    "LavenderBlush", "PeachPuff", "Wheat", "Beige", "IndianRed", 
	    "LawnGreen", "BlueViolet", "LemonChiffon", "DarkViolet", "LightCoral", 
	    "Black", "Peru" };

	/** Default value of no color. */
	public static final int NOCOLOR = BUILTINCOLORS.length;

	/**
	 * The default transparent color.
	 */
	public static final String TRANSPARENT = "c0xffffff100";

	/**
	 * Holds null when this pattern stands for "no color"; fill and highLightFill then draw
	 * nothing.
	 */
	private Color color; 
	/**
	 * Index into BUILTINCOLORS, or NOCOLOR (the array length) when the color is not one of the
	 * built-ins.
	 */
	private int index;

	/**
	 * Constructs an instance of a ChartColorPattern. Builds the color to "Black".
	 */
	public ChartColorPattern() 
	{
		// Index 70 is "Black" in BUILTINNAMES; both arrays must keep the same order for this to
		// hold.
		color = new Color(BUILTINCOLORS[70]);
		index = 70;
	}

	/**
	 * Constructs an instance of a ChartColorPattern.
	 * @param index  The index value of the color in array <i>builtInColors</i>.
	 */
	public ChartColorPattern( int index ) 
	{
		this.index = index;
		// NOCOLOR is one past the last entry, so it is caught here before indexing the array; any
		// other value outside 0..NOCOLOR-1 throws.
		if (this.index == NOCOLOR)
			this.color = null;
		else
			this.color = new Color(BUILTINCOLORS[index]);
	}
	/**
	 * Constructs an instance of a ChartColorPattern.
	 * @param color  The color for this ColorPattern.
	 */
	public ChartColorPattern( Color color ) 
	{
		this.color = color;
		// A color with an alpha other than fully opaque never equals a built-in, so it gets
		// NOCOLOR as index while color stays non-null.
		this.index = getBuiltinIndex(color);
	}
	/**
	 * Constructs an instance of a ChartColorPattern.
	 * @param colorName  The name of the color for this ChartColorPattern. For example "Red".
	 */
	public ChartColorPattern( String colorName ) 
	{
		// An unknown name gives NOCOLOR, and the next line then leaves color null.
		this.index = getBuiltinIndex(colorName);
		this.color = getBuiltinColor(this.index);
	}
	
	/**
	 * Constructs a ChartColorPattern with a Color and an index.
	 * @param color The color for this ChartColorPattern.
	 * @param index The index value of the color in array of built-in colors.
	 */
	public ChartColorPattern( Color color, int index )
	{
		this.color = color;
		this.index = index;
	}

	/**
	 * Sets the color for this ColorPattern.
	 * @param color The new color.
	 */
	public void setColor(Color color) 
	{
		this.color = color;
	}

	/**
	 * Gets the color.
	 * @return The color.
	 */
	public Color getColor() 
	{
		return color;
	}

	/**
	 * Gets the index value of the color of array of built-in colors.
	 * @return The index value of the color of array of built-in colors.
	 */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Checks whether this pattern has no color.
	 * @return true if no color is set.
	 */
	public boolean isNoColor()
	{
		return color == null;
	}

	/**
	 * Gets the alpha value.
	 * @return The alpha value.
	 */
	public float getAlpha() 
	{
		// A null color reports 0, the same value as a fully opaque color.
		float alpha = 0;
		
		if (this.color != null)
		{
			// This is transparency, not opacity: 0 means opaque and 1 fully clear. For example
			// getAlpha() of 128 gives 1 - 128/255, about 0.498.
			alpha = 1 - (this.color.getAlpha() / 255f);
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
	
		try 
		{
			// The format and parse round trip drops everything past two decimals, so 0.498 becomes
			// 0.5; callers get at most two decimals.
			Object o = df.parse(df.format(alpha));
			String value = o.toString();
			alpha = (new Float(value)).floatValue();
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
	    return alpha;
	}

	/**
	 * Sets the alpha value of this ChartColorPattern.
	 * @param alpha The alpha value.
	 */
	public void setAlpha(float alpha) 
	{
		this.color = transparent(this.color, alpha);
	}

	/**
	 * Creates an alpha color of the current color.
	 * @param alpha The alpha value of the color.
	 * @return The alpha color.
	 */
	public ChartColorPattern createAlphaColor(float alpha)
	{
		// The index is kept even though the new alpha makes the color differ from its built-in
		// entry.
		return new ChartColorPattern( transparent(this.color, alpha), this.index );
	}

	/**
	 * Returns a darker color of this color.
	 * @return The darker color.
	 */
	public ChartColorPattern darkerColor() 
	{
		// The darker color is looked up again, so it usually ends up with index NOCOLOR; throws if
		// color is null.
		return new ChartColorPattern( this.color.darker() );
	}

	/**
	 * Returns a brighter color of this color.
	 * @return A brighter color.
	 */
	public ChartColorPattern brighterColor()
	{
		return new ChartColorPattern( this.color.brighter() );
	}

	/**
	 * Get the color of this ChartColorPattern.
	 * @param g The graphics reference.
	 * @param rect The bounds of the object to fill. 
	 * Currently this parameter is ignored.
	 * @return The color of this ChartColorPattern.
	 */
	public Paint getPaint( Graphics2D g, Rectangle2D rect )
	{
		return getColor();
	}

	/**
	 * Fills a shape with the current color.
	 * @param g The graphics reference.
	 * @param shape The shape to filled.
	 */
	public void fill( Graphics2D g, Shape shape )
	{
		if (this.color == null)
			return;
		g.setColor(this.color);
		g.fill(shape);
	}

	/**
	 * Fills a shape with a highlighted color.
	 * @param g The graphics reference.
	 * @param shape The shape to filled.
	 * @param highLightDegree The highlight degree.
	 */
	public void highLightFill( Graphics2D g, Shape shape, int highLightDegree )
	{
		if (this.color == null)
			return;
		g.setColor( ChartGraphicsUtil.highlight(this.color, highLightDegree) );
		g.fill(shape);
	}

	/**
	 * Clones this object.
	 * @return The clone of the object.
	 */
	public Object clone()
	{
		if (this == null)
			return null;
		
		return new ChartColorPattern(this.color, this.index);
	}

	/**
	 * Gets the builtin color names.
	 * @return The builtin color names.
	 */
	public static String []getBuiltinColorNames()
	{
		return BUILTINNAMES;
	}

	/**
	 * Gets the builtin colors.
	 * @return The builtin colors.
	 */
	public static int []getBuiltinColors()
	{
		return BUILTINCOLORS;
	}

	/**
	 * Gets a color whose name id defined under name of 'index'.
	 * @param index The name index for BUILTINNAMES.
	 * @return The named color.
	 */
	public static Color getBuiltinColor(int index) 
	{
		// Negative indexes are not checked and throw from the array access.
		if ( index >= ChartColorPattern.NOCOLOR )
			return null;
		return new Color(BUILTINCOLORS[index]);
	}

	/**
	 * Gets the name index for the color whose name is given by 'colorName'.
	 * @param colorName The name of the color.
	 * @return The name index for BUILTINNAMES.
	 */
	public static int getBuiltinIndex(String colorName) 
	{
		for (int i = 0; i < BUILTINNAMES.length; ++i)
		{
			// The match is exact and case sensitive; "red" gives NOCOLOR. A null name throws.
			if (colorName.equals(BUILTINNAMES[i]))
			{
				return i;
			}
		}
		return BUILTINNAMES.length;
	}

	/**
	 * Gets the index of the color in builtin colors array.
	 * @return The index of the color in builtin colors array.
	 */
	public static int getBuiltinIndex(Color color) 
	{
		for (int i = 0; i < BUILTINCOLORS.length; ++i)
		{			
			// Compares the whole color including alpha, so only opaque colors can match.
			if (getBuiltinColor(i).equals(color))
			{
				return i;
			}
		}
		return BUILTINCOLORS.length;
	}

	/**
	 * Gets a color whose name id defined under 'colorName'.
	 * @param colorName The color name. This is the same as the default name defined in ChartColorPattern.
	 * @return The named color.
	 */
	public static Color getBuiltinColor(String colorName) 
	{
		return getBuiltinColor( getBuiltinIndex(colorName) );
	}
	
	/**
	 * Returns a transparent color based on a given color.
	 * @param color The given color.
	 * @param alpha alpha The alpha value of transparency.
	 * @return The color that has been transfered.
	 */
	public static Color transparent(Color color, float alpha)
	{
		if (color == null)
			return color;
		
		// Clamps the transparency to 0..1, then stores its complement as opacity: 0.3 gives an
		// alpha component of 0.7, about 179 of 255.
		float trans =  alpha > 1 ? 1 : alpha;
		trans =  trans < 0 ? 0 : trans;
		// Only RGB is read, so any alpha already on the color is replaced, not combined.
		float []rgba = color.getRGBColorComponents(null);
		return new Color( rgba[0], rgba[1], rgba[2], 1 - trans );
	}
}
