/*
 * Holds one conditional format for a crosstab aggregate cell: a condition expression plus the
 * border, font and color settings tied to it. The constructor takes every value and passes each
 * through its setter, so the trace logging in setIExpression also runs at construction. Each field
 * has a plain getter and setter with no validation.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * CT中聚合字段条件格式承载类。
 *
 */
public class ConditionalFormatInfo
{
	/**
	 * Assigned only through setIExpression, which logs each new value at trace level 6.
	 */
	private IExpression expression;

	/**
	 * Border values are stored as given with no range check; the rendering code decides what each
	 * number means.
	 */
	private int topBorder;

	private int bottomBorder;

	private int leftBorder;

	private int rightBorder;

	private String fontFace;

	private int fontSize;

	private boolean bold;

	private boolean italic;

	private boolean underline;

	/**
	 * Either color may be null; nothing here substitutes a default.
	 */
	private Color fontColor;

	private Color bgColor;

	/**
	 * Creates a new <code>ConditionalFormatInfo</code> instance.
	 *
	 */
	public ConditionalFormatInfo(IExpression expression, int topBorder, int bottomBorder, int leftBorder, int rightBorder,
			String fontFace, int fontSize, boolean bold, boolean italic, boolean underline, Color fontColor, Color bgColor)
	{
		// Every field is set through its setter rather than written directly, so a subclass
		// overriding a setter also changes construction.
		setIExpression(expression);
		setTopBorder(topBorder);
		setBottomBorder(bottomBorder);
		setLeftBorder(leftBorder);
		setRightBorder(rightBorder);
		setFontFace(fontFace);
		setFontSize(fontSize);
		setBold(bold);
		setItalic(italic);
		setUnderline(underline);
		setFontColor(fontColor);
		setBgColor(bgColor);
	}

	public void setIExpression(IExpression expression)
	{
		// String concatenation uses the expression's toString, or prints "null" when the
		// expression is null, so logging a null expression does not throw.
		JRLog.trace(6, "[ConditionalFormatting] UI set IExpression as: " + expression);
		this.expression = expression;
	}

	public IExpression getIExpression()
	{
		return expression;
	}

	public void setTopBorder(int topBorder)
	{
		this.topBorder = topBorder;
	}

	public int getTopBorder()
	{
		return topBorder;
	}

	public void setBottomBorder(int bottomBorder)
	{
		this.bottomBorder = bottomBorder;
	}

	public int getBottomBorder()
	{
		return bottomBorder;
	}

	public void setLeftBorder(int leftBorder)
	{
		this.leftBorder = leftBorder;
	}

	public int getLeftBorder()
	{
		return leftBorder;
	}

	public void setRightBorder(int rightBorder)
	{
		this.rightBorder = rightBorder;
	}

	public int getRightBorder()
	{
		return rightBorder;
	}

	public void setFontFace(String fontFace)
	{
		this.fontFace = fontFace;
	}

	public String getFontFace()
	{
		return fontFace;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setBold(boolean bold)
	{
		this.bold = bold;
	}

	public boolean isBold()
	{
		return bold;
	}

	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	public boolean isItalic()
	{
		return italic;
	}

	public void setUnderline(boolean underline)
	{
		this.underline = underline;
	}

	public boolean isUnderline()
	{
		return underline;
	}

	public void setFontColor(Color fontColor)
	{
		this.fontColor = fontColor;
	}

	public Color getFontColor()
	{
		return fontColor;
	}

	public void setBgColor(Color bgColor)
	{
		this.bgColor = bgColor;
	}

	public Color getBgColor()
	{
		return bgColor;
	}
}
