/*
 * Holds a chart label's settings for its border, background fill, optional icon and text font as
 * named property objects. `init` creates those objects and the constructor gives them their
 * defaults. At render time `getPen`, `getPattern`, `getIcon` and `getTextStyle` read the
 * properties and build chart drawing objects from them. Along the way they turn percentage values
 * into 0–1 fractions and flip the vertical axis of gradient and image coordinates. `afterInit`
 * upgrades labels loaded from older saved versions before handing on to the parent class. Static
 * tables map each property name to a fixed index and sort property names into display groups,
 * while `nameToProperty` and `getPropertiesForAdhoc` translate names and enumerated values for
 * other callers.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;

/**
 * Chart label object. Each visual setting is a property object built with this label as its owner
 * and a string name, so settings are read and written through those objects rather than through
 * plain Java values.
 */
public class JetRptChartLabel extends JRObjectTemplate
{
	/**
	 * Border settings consumed by `getPen`. The border colour's alpha is `borderTrans` divided by
	 * 100.
	 */
	public JetRptChartBorderStyle	borderStyle;
	public JetEnumeration			penStyle;
	public JetColor					penColor;
	public JetRptLineWidth			penThickness;
	public JetEnumeration			endCaps;
	public JetEnumeration			lineJoint;
	public JetBoolean				outlined;
	public JetBoolean				variabledDash;
	public JetNumber				borderTrans;
	/**
	 * Background fill settings read by `getPattern`. `fillPattern` selects which of the colour,
	 * texture, gradient or image groups below is used, and `bgTrans` supplies the alpha for every
	 * fill kind.
	 */
	public JetEnumeration			fillPattern;
	public JetNumber				bgTrans;		// Transparency
	/**
	 * The constructor locks `Top`, `Left`, `Right` and `Bottom` against being changed by other
	 * objects.
	 */
	public JetNumber				top;
	public JetNumber				left;
	public JetNumber				right;
	public JetNumber				bottom;
	public JetColor					bgColor;
	public JetEnumeration			textureStyle;
	public JetColor					tForeColor;
	public JetColor					tBackColor;
	public JetEnumeration			gradientStyle;
	public JetColor					startColor;
	public JetColor					endColor;
	public JetNumber				gradX1;
	public JetNumber				gradY1;
	public JetNumber				gradX2;
	public JetNumber				gradY2;
	/**
	 * Background image settings. X, Y, width and height are percentages of the label box that
	 * `getPattern` turns into a clipped 0–1 rectangle.
	 */
	public JetImgProperty			image;
	public JetEnumeration			imgLayout;
	public JetNumber				imgX;
	public JetNumber				imgY;
	public JetNumber				imgWidth;
	public JetNumber				imgHeight;
	public JetString				text;
	public JetEnumeration			textAlign;

	/**
	 * Icon settings consumed by `getIcon`. They mirror the border and background groups above with
	 * an `Icon` prefix, plus the icon's shape, size, gap and alignment.
	 */
	public JetEnumeration			iconStyle;
	public JetNumber				iconWidth;
	public JetNumber				iconHeight;
	public JetNumber				iconTextGap;
	public JetEnumeration			iconPenStyle;
	public JetColor					iconPenColor;
	public JetEnumeration			iconEndCaps;
	public JetEnumeration			iconLineJoint;
	public JetBoolean				iconOutlined;
	public JetBoolean				iconVariabledDash;
	public JetRptLineWidth			iconPenThickness;
	public JetNumber				iconBorderTrans;
	public JetEnumeration			iconFillPattern;
	public JetNumber				iconTrans;		// Transparency
	public JetColor					iconBgColor;
	public JetEnumeration			iconTextureStyle; 
	public JetColor					iconForeColor;
	public JetColor					iconBackColor;
	public JetEnumeration			iconGradientStyle;
	public JetColor					iconStartColor;
	public JetColor					iconEndColor;
	public JetNumber				iconGradX1;
	public JetNumber				iconGradY1;
	public JetNumber				iconGradX2;
	public JetNumber				iconGradY2;
	public JetImgProperty			iconImage;
	public JetEnumeration			iconImageLayout;
	public JetNumber				iconImgX;
	public JetNumber				iconImgY;
	public JetNumber				iconImgW;
	public JetNumber				iconImgH;
	public JetEnumeration			iconAlignment;

	/**
	 * Font settings consumed by `getTextStyle`. They cover face, style, decorations, size,
	 * shearing, rotation, special effects, an outline pen and a fill that paints the glyphs.
	 */
	public JetFont					fontName;
	public JetFontStyle				fontStyle;
	public JetEnumeration			underline;
	public JetEnumeration			strikeThrough;
	public JetUnitNumber				fontSize;
	public JetNumber				fontShearing;
	public JetNumber				fontRotation;
	public JetEnumeration			fontEffect1;
	public JetEnumeration			fontEffect2;
	public JetEnumeration			fontPenStyle;
	public JetColor					fontPenColor;
	public JetRptLineWidth			fontPenThickness;
	public JetEnumeration			fontPenEndCaps;
	public JetEnumeration			fontPenLineJoint;
	public JetBoolean				fontPenOutlined;
	public JetBoolean				fontPenVariabledDash;
	public JetNumber				fontPenTrans;
	public JetEnumeration			fontFillPattern;
	public JetNumber				fontTrans;		// Transparency
	public JetColor					fontColor;
	public JetEnumeration			fontTextureStyle;
	public JetColor					fontForeColor;
	public JetColor					fontBackColor;
	public JetEnumeration			fontGradientStyle;
	public JetColor					fontStartColor;
	public JetColor					fontEndColor;
	public JetNumber				fontGradX1;
	public JetNumber				fontGradY1;
	public JetNumber				fontGradX2;
	public JetNumber				fontGradY2;

	/**
	 * Placement of the label. The constructor adds its options and selects `HeadNote`.
	 */
	public JetEnumeration			location;
	private int						initialized;

	/**
	 * Creates every property object under its saved name and, where given, a default value. The
	 * constructor calls `set` and `add` on these objects, so this must run before anything else
	 * touches them. Enumerations built without an integer argument (`IconStyle`, `LabelLocation`)
	 * get their options added by the constructor. The numbered ones are set directly by option
	 * name.
	 */
	private void init()
	{

		borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");

		penStyle = new JetEnumeration(this, "PenStyle", 18);
		penColor = new JetColor(this, "PenColor", Color.black, true);
		penThickness = new JetRptLineWidth(this, "PenThickness");
		endCaps = new JetEnumeration(this, "EndCaps", 14);
		lineJoint = new JetEnumeration(this, "LineJoint", 57);
		outlined = new JetBoolean(this, "Outline", false);
		variabledDash = new JetBoolean(this, "VariabledDash", false);
		borderTrans = new JetNumber(this, "BorderTransparency", 0);
		fillPattern = new JetEnumeration(this, "FillPattern", 76);
		// No explicit default is passed here, unlike `borderTrans`, which is given 0.
		bgTrans = new JetNumber(this, "BackgroundTransparency");
		top = new JetNumber(this, "Top");
		left = new JetNumber(this, "Left");
		right = new JetNumber(this, "Right");
		bottom = new JetNumber(this, "Bottom");
		// The background colour starts as null, and the constructor's default `fillPattern` of
		// None means no colour fill is drawn until one is chosen.
		bgColor = new JetColor(this, "BackgroundColor", null, true);
		textureStyle = new JetEnumeration(this, "TextureStyle", 96);
		tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
		tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
		gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
		startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
		endColor = new JetColor(this, "GradientEndColor", Color.red, true);
		gradX1 = new JetNumber(this, "GradientStartX");
		gradY1 = new JetNumber(this, "GradientStartY");
		// Default gradient end is (100, 100). `getPattern` converts this to the point (1.0, 0.0)
		// because Y is flipped.
		gradX2 = new JetNumber(this, "GradientEndX", 100);
		gradY2 = new JetNumber(this, "GradientEndY", 100);
		image = new JetImgProperty(this, "Image");
		imgLayout = new JetEnumeration(this, "ImageLayout", 49);
		imgX = new JetNumber(this, "ImageX");
		// Image defaults of Y 100, width 100 and height 100 become a rectangle starting at y 0.0
		// and covering the full box.
		imgY = new JetNumber(this, "ImageY", 100);
		imgWidth = new JetNumber(this, "ImageWidth", 100);
		imgHeight = new JetNumber(this, "ImageHeight", 100);
		text = new JetString(this, "Text");
		textAlign = new JetEnumeration(this, "TextAlignment", 5);

		// Built without an option list. The constructor adds the ten icon shapes with integer
		// codes 0 to 9.
		iconStyle = new JetEnumeration(this, "IconStyle");
		iconWidth = new JetNumber(this, "IconWidth", 10);
		iconHeight = new JetNumber(this, "IconHeight", 10);
		iconTextGap = new JetNumber(this, "IconTextGap", 3);
		iconPenStyle = new JetEnumeration(this, "IconPenStyle", 18);
		iconPenColor = new JetColor(this, "IconPenColor", Color.blue, true);
		iconEndCaps = new JetEnumeration(this, "IconEndCaps", 14);
		iconLineJoint = new JetEnumeration(this, "IconLineJoint", 57);
		iconOutlined = new JetBoolean(this, "IconOutline", false);
		iconVariabledDash = new JetBoolean(this, "IconVariabledDash", false);
		iconPenThickness = new JetRptLineWidth(this, "IconPenThickness");
		iconBorderTrans = new JetNumber(this, "IconBorderTransparency", 0);
		iconFillPattern = new JetEnumeration(this, "IconFillPattern", 76);
		iconTrans = new JetNumber(this, "IconBackgroundTransparency");
		iconBgColor = new JetColor(this, "IconBackgroundColor", Color.red, true);
		iconTextureStyle = new JetEnumeration(this, "IconTextureStyle", 96);
		iconForeColor = new JetColor(this, "IconTextureForeColor", Color.black, true);
		iconBackColor = new JetColor(this, "IconTextureBackColor", Color.white, true);
		iconGradientStyle = new JetEnumeration(this, "IconGradientStyle", 43);
		iconStartColor = new JetColor(this, "IconGradientStartColor", Color.blue, true);
		iconEndColor = new JetColor(this, "IconGradientEndColor", Color.red, true);
		iconGradX1 = new JetNumber(this, "IconGradientStartX");
		iconGradY1 = new JetNumber(this, "IconGradientStartY");
		iconGradX2 = new JetNumber(this, "IconGradientEndX", 100);
		iconGradY2 = new JetNumber(this, "IconGradientEndY", 100);
		iconImage = new JetImgProperty(this, "IconImage");
		// The icon image layout is created with a different integer argument from the label's
		// `ImageLayout`, yet both are set to `Tile` by the constructor.
		iconImageLayout = new JetEnumeration(this, "IconImageLayout", 46);
		iconImgX = new JetNumber(this, "IconImageX");
		iconImgY = new JetNumber(this, "IconImageY", 100);
		iconImgW = new JetNumber(this, "IconImageWidth", 100);
		iconImgH = new JetNumber(this, "IconImageHeight", 100);
		iconAlignment = new JetEnumeration(this, "IconAlignment", 44);

		fontName = new JetFont(this, "FontFace");
		fontStyle = new JetFontStyle(this, "FontStyle");
		underline = new JetEnumeration(this, "FontUnderline", 29);
		strikeThrough = new JetEnumeration(this, "FontStrikeThrough", 25);
		fontSize = new JetUnitNumber(this, "FontSize");
		fontShearing = new JetNumber(this, "FontShearing");
		fontRotation = new JetNumber(this, "FontRotation");
		fontEffect1 = new JetEnumeration(this, "FontSpecialEffect1", 22);
		fontEffect2 = new JetEnumeration(this, "FontSpecialEffect2", 23);
		fontPenStyle = new JetEnumeration(this, "FontPenStyle", 18);
		fontPenColor = new JetColor(this, "FontPenColor", Color.black, true);
		fontPenThickness = new JetRptLineWidth(this, "FontPenThickness");
		fontPenEndCaps = new JetEnumeration(this, "FontPenEndCaps", 14);
		fontPenLineJoint = new JetEnumeration(this, "FontPenLineJoint", 57);
		fontPenOutlined = new JetBoolean(this, "FontPenOutline", false);
		fontPenVariabledDash = new JetBoolean(this, "FontPenVariabledDash", false);
		fontPenTrans = new JetNumber(this, "FontPenTransparency", 0);
		// The font fill enumeration takes a different integer argument from the label and icon
		// fill enumerations.
		fontFillPattern = new JetEnumeration(this, "FontFillPattern", 77);
		fontTrans = new JetNumber(this, "FontTransparency");
		fontColor = new JetColor(this, "FontColor", Color.black, true);
		fontTextureStyle = new JetEnumeration(this, "FontTextureStyle", 96);
		fontForeColor = new JetColor(this, "FontTextureForeColor", Color.black, true);
		fontBackColor = new JetColor(this, "FontTextureBackColor", Color.white, true);
		fontGradientStyle = new JetEnumeration(this, "FontGradientStyle", 43);
		fontStartColor = new JetColor(this, "FontGradientStartColor", Color.blue, true);
		fontEndColor = new JetColor(this, "FontGradientEndColor", Color.red, true);
		fontGradX1 = new JetNumber(this, "FontGradientStartX");
		fontGradY1 = new JetNumber(this, "FontGradientStartY");
		fontGradX2 = new JetNumber(this, "FontGradientEndX", 100);
		fontGradY2 = new JetNumber(this, "FontGradientEndY", 100);
		// Options are added by the constructor rather than coming from an integer argument.
		location = new JetEnumeration(this, "LabelLocation");
		initialized = 1;
		// `Bold` and `Italic` are kept only so older saved labels can be read. `afterInit` folds
		// them into `fontStyle` and then clears them.
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		wordWrap = new JetBoolean(this, "WordWrap", false);
	}

	/**
	 * Legacy font flags. They are private because only the upgrade in `afterInit` uses them.
	 */
	private JetBoolean	bold;
	private JetBoolean	italic;
	/**
	 * Saved under the name `WordWrap` and listed in the Label property group.
	 */
	public JetBoolean	wordWrap;

	/**
	 * One logger shared by all labels, used by `afterInit` to report legacy font settings that
	 * cannot be converted.
	 */
	private static JRLogger		logger = JRLogger.getLogger(JetRptChartLabel.class.getName());

	/**
	 * Builds a label with its default look. `init` runs first, then the font size, object type,
	 * initial geometry and enumeration selections are applied. The six outline and dash flags and
	 * the four margin numbers are locked against changes from other objects.
	 */
	public JetRptChartLabel()
	{
		init();
		// `DEFAULT_FONTSIZE` is inherited, so labels share the parent template's default size.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		setObjectType(69); // Set the object type
		// Initial geometry is 15, 15, 120 by 24, passed through `convertSize`. `setEditable`
		// applies the same numbers to the editable x, y, width and height properties, so change
		// both places together.
		iNX = convertSize(15);
		iNY = convertSize(15);
		iNWidth = convertSize(120); // Default width
		iNHeight = convertSize(24); // Default height
		// Each option pairs a display name with a compass value: head notes go North, foot notes
		// South and left notes West. `HeadNote` is the initial selection.
		location.add("HeadNote", "North");
		location.add("FootNote", "South");
		location.add("LeftNote", "West");
		location.set("HeadNote");

		textAlign.set("Center");
		iconAlignment.set("Left-Center");
		penStyle.set("Solid Line");
		endCaps.set("Square");
		lineJoint.set("Miter");
		imgLayout.set("Tile");
		textureStyle.set("Small Dot");
		gradientStyle.set("Linear");
		fillPattern.set("None");
		// These integer codes go straight to `ChartIcon.setIconStyle` in `getIcon`, so their order
		// and values must match what the chart icon expects. `No Icon` is code 9 and the default.
		iconStyle.add("Rectangle", new Integer(0));
		iconStyle.add("Diamond", new Integer(1));
		iconStyle.add("TriangleUp", new Integer(2));
		iconStyle.add("TriangleDown", new Integer(3));
		iconStyle.add("TriangleLeft", new Integer(4));
		iconStyle.add("TriangleRight", new Integer(5));
		iconStyle.add("Circle", new Integer(6));
		iconStyle.add("Cross1", new Integer(7));
		iconStyle.add("Cross2", new Integer(8));
		iconStyle.add("No Icon", new Integer(9));
		iconStyle.set("No Icon");
		iconPenStyle.set("Solid Line");
		iconEndCaps.set("Square");
		iconLineJoint.set("Miter");
		// Icon and font fills default to Color, while the label's own background fill defaults to
		// None.
		iconFillPattern.set("Color");
		iconTextureStyle.set("Small Dot");
		iconGradientStyle.set("Linear");
		underline.set("None");
		strikeThrough.set("None");
		fontEffect1.set("None");
		fontEffect2.set("None");
		fontPenStyle.set("Solid Line");
		fontPenEndCaps.set("Square");
		fontPenLineJoint.set("Miter");
		fontFillPattern.set("Color");
		iconImageLayout.set("Tile");
		fontTextureStyle.set("Small Dot");
		fontGradientStyle.set("Linear");

		// These flags and margins can only be set on this label itself, never inherited through
		// another object's change.
		outlined.setCanChangeByOthers(false);
		variabledDash.setCanChangeByOthers(false);
		iconOutlined.setCanChangeByOthers(false);
		iconVariabledDash.setCanChangeByOthers(false);
		fontPenOutlined.setCanChangeByOthers(false);
		fontPenVariabledDash.setCanChangeByOthers(false);
		top.setCanChangeByOthers(false);
		bottom.setCanChangeByOthers(false);
		left.setCanChangeByOthers(false);
		right.setCanChangeByOthers(false);
	}

	/**
	 * After the parent makes the object editable, sets the editable geometry to the same 15, 15,
	 * 120, 24 sizes the constructor puts in the `iN` fields.
	 */
	public void setEditable()
	{
		super.setEditable();
		x.setUnitValue(convertSize(15));
		y.setUnitValue(convertSize(15));
		width.setUnitValue(convertSize(120)); // Default width
		height.setUnitValue(convertSize(24)); // Default height
	}

	/**
	 * Fixed, non-localized prefix for instance names.
	 */
	public String getInstancePrefix()
	{
		return "ChartLabel"; //$NON-NLS-1$
	}

	/**
	 * Localized prefix looked up from the resource bundle under the key `ChartLabel`.
	 */
	public String getPrefix()
	{
		return JResource.getMessage("ChartLabel");
	}
	
	/**
	 * Upgrades labels saved by older versions. It runs only once, before the object is marked as
	 * after-init, and only when the root's saved version is at or below the threshold. The
	 * parent's `afterInit` is called last in every case, so the upgrade sees the object before the
	 * parent finishes initialization.
	 */
	public void afterInit()
	{
		// Upgrade of labels saved by older report versions
		if (!isAfterInit() && (((JetRootable)JetObject.getRoot(this)).getVersion() <= 65541))
		{
			// When the inherited background is linked to another object, `bgColor` and `penColor`
			// follow that same link through `cFBackground`. Otherwise both take the current colour
			// value `cNBackground`.
			if (getBackgroundChBy())
			{
				bgColor.setChangeByObject(cFBackground);
				penColor.setChangeByObject(cFBackground);
			}
			else
			{
				Color color = cNBackground;
				bgColor.set(color);

				penColor.set(color);

			}
			// Forces fill code 1, which `getPattern` treats as a solid colour fill. Upgraded
			// labels therefore keep showing the background colour they had before.
			fillPattern.set(new Integer(1));

			// A bold or italic flag linked to another object cannot be merged into `fontStyle`. In
			// that case an error is logged and the font style is left alone.
			if (((bold.isChangeByOther()) || (italic.isChangeByOther())))
			{
				if (logger.isErrorEnabled())
				{
					// Builds the message argument naming which flags were linked: both, `Bold`
					// alone, or `Italic` alone (the `else` branch is reached only when `italic`
					// alone is linked).
					String str = "";
					if (bold.isChangeByOther() && italic.isChangeByOther())
					{
						str = "Bold and Italic"; //$NON-NLS-1$
					}
					else if (bold.isChangeByOther())
					{
						str = "Bold"; //$NON-NLS-1$
					}
					else
					{
						str = "Italic"; //$NON-NLS-1$
					}
					logger.error("", new UnsupportedFunctionException(JResource.getMessage("RPT_53", new String[]{str}))); //$NON-NLS-1$
				}
			}
			else
			{
				// Plain flags are merged. For example, bold true and italic false give a bold,
				// non-italic `fontStyle`.
				boolean bBold = bold.get();
				boolean bItalic = italic.get();
				fontStyle.setFontStyle(bBold, bItalic);
			}

			// Both legacy flags are cleared after the upgrade whichever branch ran, so they never
			// affect later saves.
			bold.set(false);
			italic.set(false);
		}
		super.afterInit();
	}

	/**
	 * Builds a new border pen on every call from the border properties, so callers may change the
	 * result without touching the label. A `BorderTransparency` of 25 gives a colour alpha of
	 * 0.25.
	 */
	public ChartPenStyle getPen()
	{
		ChartColorPattern cc = new ChartColorPattern((Color) penColor.getValue());
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(penStyle.intValue());
		cc.setAlpha(((float) borderTrans.intValue()) / 100);
		pen.setPenWidth(penThickness.intValue());
		pen.setEndCaps(endCaps.intValue());
		pen.setPenColor(cc);
		pen.setLineJoints(lineJoint.intValue());
		pen.setOutlined(outlined.booleanValue());
		pen.setVariabledDash(variabledDash.booleanValue());

		return pen;
	}

	/**
	 * Builds the background fill from `fillPattern`. Codes 1 to 4 are colour, texture, gradient
	 * and image. Code 0, an image with an empty or null name, and any code outside 0–4 all return
	 * null. An exception while building a texture or gradient is caught and ignored, and the
	 * method returns whatever `patn` held at that point.
	 */
	public ChartFillPattern getPattern(Component c)
	{
		ChartFillPattern patn = null;
		switch (fillPattern.intValue())
		{
			case 0: // none
				return null;
			case 1: // color
				// Alpha is `BackgroundTransparency` / 100, for example 40 gives 0.4. The same rule
				// applies to the texture, gradient and image branches.
				patn = new ChartColorPattern((Color) bgColor.getValue());
				((ChartColorPattern) patn).setAlpha(((float) bgTrans.intValue()) / 100);
				break;
			case 2: // texture
				try
				{
					patn = new ChartTexturePattern(textureStyle.intValue(), new ChartColorPattern((Color) tForeColor.getValue()),
							new ChartColorPattern((Color) tBackColor.getValue()));
					((ChartTexturePattern) patn).setAlpha(((float) bgTrans.intValue()) / 100);
				}
				catch (Exception ex)
				{
				}
				break;
			case 3: // gradient
				try
				{
					// Gradient points are percentages of the label box with Y flipped. A start of
					// (0, 0) becomes (0.0, 1.0), and the default end (100, 100) becomes (1.0,
					// 0.0).
					patn = new ChartGradientPattern(gradientStyle.intValue());
					((ChartGradientPattern) patn).setStartColor(new ChartColorPattern((Color) startColor.getValue()));
					((ChartGradientPattern) patn).setEndColor(new ChartColorPattern((Color) endColor.getValue()));
					((ChartGradientPattern) patn).setStartPoint(new Point2D.Float(((float) gradX1.intValue()) / 100, 1 - ((float) gradY1.intValue()) / 100));
					((ChartGradientPattern) patn).setEndPoint(new Point2D.Float(((float) gradX2.intValue()) / 100, 1 - ((float) gradY2.intValue()) / 100));
					((ChartGradientPattern) patn).setAlpha(((float) bgTrans.intValue()) / 100);
				}
				catch (Exception ex)
				{
				}
				break;
			case 4: // image
				String imgName = image.get();
				if (imgName != null && imgName.length() > 0)
				{
					// Percent values become fractions with Y flipped the same way as gradient
					// points. An `ImageY` of 100 gives y 0.0, and 30 gives y 0.7.
					float x = ((float) imgX.intValue()) / 100;
					float y = 1 - ((float) imgY.intValue()) / 100;
					float w = ((float) imgWidth.intValue()) / 100;
					float h = ((float) imgHeight.intValue()) / 100;
					// Clips the rectangle so it never passes the right or bottom edge. For x 0.3
					// and width 1.0, x + w is 1.3, so w becomes 0.7. For y 0.0 and height 1.0 the
					// sum is exactly 1, so h stays 1.0.
					w = (x + w > 1 ? 1 - x : w); // 防止长宽过大
					h = (y + h > 1 ? 1 - y : h);
					Rectangle2D.Float cr = new Rectangle2D.Float(x, y, w, h);
					int layout = imgLayout.intValue();
					float alpha = ((float) bgTrans.intValue()) / 100;
					String absImgName = ""; //$NON-NLS-1$
					// A name without a colon is treated as relative and resolved against the
					// universe path. That path comes from the label's data set if `ReportTools`
					// finds one, otherwise from the parent chart platform's data source. This
					// branch therefore needs the parent to be a `JetRptChartPlatform`.
					if (imgName.indexOf(":") == -1)
					{
						DataSet dataSet = ReportTools.getDataSet(this);
						if(dataSet != null)
						{
							absImgName = dataSet.getUniversePath();
						}
						else
						{
							absImgName = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
						}
							
					}
					// A relative name gets a platform file separator between base and name, so
					// `logo.gif` under `/reports` becomes `/reports/logo.gif` on Unix. A name
					// containing a colon is used unchanged, since `absImgName` is still empty.
					absImgName += (imgName.indexOf(":") == -1 ? File.separator : "") + image.get();	//os相关
					patn = new ChartCustomizedPattern(absImgName, cr, layout, alpha);
				}
				break;
		}
		return patn;
	}

	/**
	 * Builds a new icon on every call from the icon properties. It always returns an icon with
	 * shape, size and pen set. The fill is null for code 0, an empty image name, a code outside
	 * 0–4, or a texture or gradient whose construction throws.
	 */
	public ChartIcon getIcon()
	{
		ChartIcon icon = new ChartIcon();
		icon.setIconStyle(iconStyle.intValue());
		icon.setIconWidth(iconWidth.intValue());
		icon.setIconHeight(iconHeight.intValue());

		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(iconPenStyle.intValue());
		// Icon pen alpha is `IconBorderTransparency` / 100, worked the same way as in `getPen`.
		ChartColorPattern cc = new ChartColorPattern((Color) iconPenColor.getValue());
		cc.setAlpha(((float) iconBorderTrans.intValue()) / 100);
		pen.setPenWidth(iconPenThickness.intValue());
		pen.setEndCaps(iconEndCaps.intValue());
		pen.setPenColor(cc);
		pen.setLineJoints(iconLineJoint.intValue());
		pen.setOutlined(iconOutlined.booleanValue());
		pen.setVariabledDash(iconVariabledDash.booleanValue());
		icon.setPen(pen);

		ChartFillPattern patn = null;
		// Same codes as `getPattern`, except that code 0 breaks instead of returning, so the icon
		// is still returned with a null colour.
		switch (iconFillPattern.intValue())
		{
			case 0: // none
				break;
			case 1: // color
				patn = new ChartColorPattern((Color) iconBgColor.getValue());
				((ChartColorPattern) patn).setAlpha(((float) iconTrans.intValue()) / 100);
				break;
			case 2: // texture
				try
				{
					patn = new ChartTexturePattern(iconTextureStyle.intValue(),
							new ChartColorPattern((Color) iconForeColor.getValue()),
							new ChartColorPattern((Color) iconBackColor.getValue()));
					((ChartTexturePattern) patn).setAlpha(((float) iconTrans.intValue()) / 100);
				}
				catch (Exception ex)
				{
				}
				break;
			case 3: // gradient
				try
				{
					// Same Y-flipped percentage conversion as the label gradient. An
					// `IconGradientStartY` of 20 gives a point y of 0.8.
					patn = new ChartGradientPattern(iconGradientStyle.intValue());
					((ChartGradientPattern) patn).setStartColor(new ChartColorPattern((Color) iconStartColor.getValue()));
					((ChartGradientPattern) patn).setEndColor(new ChartColorPattern((Color) iconEndColor.getValue()));
					((ChartGradientPattern) patn).setStartPoint(new Point2D.Float(((float) iconGradX1.intValue()) / 100, 1 - ((float) iconGradY1.intValue()) / 100));
					((ChartGradientPattern) patn).setEndPoint(new Point2D.Float(((float) iconGradX2.intValue()) / 100, 1 - ((float) iconGradY2.intValue()) / 100));
					((ChartGradientPattern) patn).setAlpha(((float) iconTrans.intValue()) / 100);
				}
				catch (Exception ex)
				{
				}
				break;
			case 4: // image
				String imgName = iconImage.get();
				if (imgName != null && imgName.length() > 0)
				{
					// Same clipping and path resolution as the label image, using the icon image
					// fields and `IconBackgroundTransparency` for alpha.
					float x = ((float) iconImgX.intValue()) / 100;
					float y = 1 - ((float) iconImgY.intValue()) / 100;
					float w = ((float) iconImgW.intValue()) / 100;
					float h = ((float) iconImgH.intValue()) / 100;
					w = (x + w > 1 ? 1 - x : w); // 防止长宽过大
					h = (y + h > 1 ? 1 - y : h);
					Rectangle2D.Float cr = new Rectangle2D.Float(x, y, w, h);
					int layout = iconImageLayout.intValue();
					float alpha = ((float) iconTrans.intValue()) / 100;
					String absImgName = ""; //$NON-NLS-1$
					if (imgName.indexOf(":") == -1)
					{
						DataSet dataSet = ReportTools.getDataSet(this);
						if(dataSet != null)
						{
							absImgName = dataSet.getUniversePath();
						}
						else
						{
							absImgName = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
						}
							
					}
					absImgName += (imgName.indexOf(":") == -1 ? File.separator : "") + iconImage.get();	//os相关
					patn = new ChartCustomizedPattern(absImgName, cr, layout, alpha);
				}
				break;
		}
		icon.setColor(patn);
		return icon;
	}

	/**
	 * Builds a new text style on every call from the font properties: face, style, decorations,
	 * size, shearing, rotation, effects, an outline pen and a fill colour for the glyphs.
	 */
	public ChartTextStyle getTextStyle()
	{
		ChartTextStyle style = new ChartTextStyle();

		ChartColorPattern cc = new ChartColorPattern((Color) fontPenColor.getValue());
		style.setFontName((String) fontName.getValue());
		style.setFontStyle(fontStyle.intValue());
		style.setUnderline(underline.intValue());
		style.setStrikethrough(strikeThrough.intValue());
		style.setFontSize(fontSize.intValue());
		// Shearing is stored as a percentage, so 25 becomes 0.25.
		style.setShearing(((float) fontShearing.intValue()) / 100);
		// Rotation is stored in degrees and converted to radians. For example, 90 becomes π/2 ≈
		// 1.5708.
		style.setRotation(fontRotation.doubleValue() * Math.PI / 180);

		// Effect codes 1 to 4 toggle embossed, engraved, shadowed or outlined. Code 5 toggles both
		// shadowed and outlined. Code 0 and any other value leave the style unchanged.
		switch (fontEffect1.intValue())
		{
			case 0:
				break;
			case 1:
				style.toggleEmbossed();
				break;
			case 2:
				style.toggleEngraved();
				break;
			case 3:
				style.toggleShadowed();
				break;
			case 4:
				style.toggleOutlined();
				break;
			case 5:
				style.toggleShadowed();
				style.toggleOutlined();
				break;
		}
		// A second, independent effect: code 1 toggles superscript and code 2 toggles subscript.
		// Both can combine with the first effect.
		switch (fontEffect2.intValue())
		{
			case 0:
				break;
			case 1:
				style.toggleSuperscript();
				break;
			case 2:
				style.toggleSubscript();
				break;
		}

		// Font outline pen. Its alpha is `FontPenTransparency` / 100, applied to the colour
		// pattern created at the start of the method.
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(fontPenStyle.intValue());
		cc.setAlpha(((float) fontPenTrans.intValue()) / 100);
		pen.setEndCaps(fontPenEndCaps.intValue());
		pen.setPenColor(cc);
		pen.setLineJoints(fontPenLineJoint.intValue());
		pen.setOutlined(fontPenOutlined.booleanValue());
		pen.setVariabledDash(fontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		ChartFillPattern patn = null;
		// Same fill codes as the background, with `FontTransparency` / 100 as alpha. Code 4
		// (image) leaves the glyph fill null, exactly like code 0.
		switch (fontFillPattern.intValue())
		{
			case 0: // no fill
				break;
			case 1: // color
				patn = new ChartColorPattern((Color) fontColor.getValue());
				((ChartColorPattern) patn).setAlpha(((float) fontTrans.intValue()) / 100);
				break;
			case 2: // texture
				try
				{
					patn = new ChartTexturePattern(fontTextureStyle.intValue(),
								new ChartColorPattern((Color) fontForeColor.getValue()),
								new ChartColorPattern((Color) fontBackColor.getValue()));
					((ChartTexturePattern) patn).setAlpha(((float) fontTrans.intValue()) / 100);		
				}
				catch (Exception ex)
				{
				}
				break;
			case 3: // gradient
				try
				{
					patn = new ChartGradientPattern(fontGradientStyle.intValue());
					((ChartGradientPattern) patn).setStartColor(new ChartColorPattern((Color) fontStartColor.getValue()));
					((ChartGradientPattern) patn).setEndColor(new ChartColorPattern((Color) fontEndColor.getValue()));
					((ChartGradientPattern) patn).setStartPoint(new Point2D.Float(((float) fontGradX1.intValue()) / 100, 1 - ((float) fontGradY1.intValue()) / 100));
					((ChartGradientPattern) patn).setEndPoint(new Point2D.Float(((float) fontGradX2.intValue()) / 100, 1 - ((float) fontGradY2.intValue()) / 100));
					((ChartGradientPattern) patn).setAlpha(((float) fontTrans.intValue()) / 100);
				}
				catch (Exception ex)
				{
				}
				break;
			case 4: // image
				break;
		}
		style.setFontColor(patn);
		return style;
	}

	/**
	 * Translates a property name through the `ChangedProperties` table for chart labels. If the
	 * name is listed there, the first entry of its array is looked up instead, so renamed
	 * properties still resolve. Unlisted names pass through unchanged.
	 */
	public JetProperty nameToProperty(String name)
	{
		String[] sTmp = (String[]) (ChangedProperties.htJetRptChartLabel.get(name));
		if (sTmp != null)
			return super.nameToProperty(sTmp[0]);
		return super.nameToProperty(name);
	}

	/**
	 * Returns a copy of the property table in which each enumerated property's entry is replaced
	 * by its current integer code. The replacements go into the clone, so the label's own table is
	 * left as it was.
	 */
	public Hashtable getPropertiesForAdhoc()
	{
		Hashtable h = (Hashtable) getProperties().clone();
		h.put("BorderStyle", new Integer(borderStyle.intValue()));
	    h.put("PenStyle", new Integer(penStyle.intValue()));
	    h.put("EndCaps", new Integer(endCaps.intValue()));
	    h.put("LineJoint", new Integer(lineJoint.intValue()));
	    h.put("FillPattern", new Integer(fillPattern.intValue()));
	    h.put("TextureStyle", new Integer(textureStyle.intValue()));
	    h.put("GradientStyle", new Integer(gradientStyle.intValue()));
	    h.put("ImageLayout", new Integer(imgLayout.intValue()));
	    h.put("TextAlignment", new Integer(textAlign.intValue()));
	    h.put("IconStyle", new Integer(iconStyle.intValue()));
	    h.put("IconPenStyle", new Integer(iconPenStyle.intValue()));
	    h.put("IconEndCaps", new Integer(iconEndCaps.intValue()));
	    h.put("IconLineJoint", new Integer(iconLineJoint.intValue()));
	    h.put("IconFillPattern", new Integer(iconFillPattern.intValue()));
	    h.put("IconTextureStyle", new Integer(iconTextureStyle.intValue()));
	    h.put("IconGradientStyle", new Integer(iconGradientStyle.intValue()));
	    h.put("IconAlignment", new Integer(iconAlignment.intValue()));
	    h.put("FontStyle", new Integer(fontStyle.intValue()));
	    h.put("FontUnderline", new Integer(underline.intValue()));
	    h.put("FontStrikeThrough", new Integer(strikeThrough.intValue()));
	    h.put("FontSpecialEffect1", new Integer(fontEffect1.intValue()));
	    h.put("FontSpecialEffect2", new Integer(fontEffect2.intValue()));
	    h.put("FontPenStyle", new Integer(fontPenStyle.intValue()));
	    h.put("FontPenEndCaps", new Integer(fontPenEndCaps.intValue()));
	    h.put("FontPenLineJoint", new Integer(fontPenLineJoint.intValue()));
	    h.put("FontFillPattern", new Integer(fontFillPattern.intValue()));
	    h.put("FontTextureStyle", new Integer(fontTextureStyle.intValue()));
	    h.put("FontGradientStyle", new Integer(fontGradientStyle.intValue()));
		return h;
	}
	/**
	 * Fixed index for each property name, including names handled by the parent class such as `X`,
	 * `Width` and `class`. Indices run from 0 to 138 with no repeats. New properties need an
	 * unused index and must not renumber existing ones.
	 */
	private static final HashMap indexMap = new HashMap(136);
	static{
	indexMap.put("IconImage",new Integer(0));
	indexMap.put("IconAlignment",new Integer(1));
	indexMap.put("Bottom",new Integer(2));
	indexMap.put("LineJoint",new Integer(3));
	indexMap.put("IconImageHeight",new Integer(4));
	indexMap.put("GradientStartColor",new Integer(5));
	indexMap.put("Text",new Integer(6));
	indexMap.put("FontGradientStartColor",new Integer(7));
	indexMap.put("IconBackgroundColor",new Integer(8));
	indexMap.put("IconImageWidth",new Integer(9));
	indexMap.put("FontTextureStyle",new Integer(10));
	indexMap.put("float",new Integer(11));
	indexMap.put("FontPenTransparency",new Integer(12));
	indexMap.put("FontFillPattern",new Integer(13));
	indexMap.put("display",new Integer(14));
	indexMap.put("IconVariabledDash",new Integer(15));
	indexMap.put("BackgroundColor",new Integer(16));
	indexMap.put("TOCAnchor",new Integer(17));
	indexMap.put("IconGradientEndY",new Integer(18));
	indexMap.put("IconGradientEndX",new Integer(19));
	indexMap.put("WordWrap",new Integer(20));
	indexMap.put("class",new Integer(21));
	indexMap.put("WebStyleGroup",new Integer(22));
	indexMap.put("DisplayName",new Integer(23));
	indexMap.put("FontTextureBackColor",new Integer(24));
	indexMap.put("IconTextGap",new Integer(25));
	indexMap.put("FontStyle",new Integer(26));
	indexMap.put("IconTextureBackColor",new Integer(27));
	indexMap.put("GradientStartY",new Integer(28));
	indexMap.put("GradientStartX",new Integer(29));
	indexMap.put("FontTextureForeColor",new Integer(30));
	indexMap.put("SuppressedIfNoRecords",new Integer(31));
	indexMap.put("IconTextureForeColor",new Integer(32));
	indexMap.put("ColumnIndex",new Integer(33));
	indexMap.put("ExternalCSSClassValue",new Integer(34));
	indexMap.put("Invisible",new Integer(35));
	indexMap.put("ExportToDHTML",new Integer(36));
	indexMap.put("Right",new Integer(37));
	indexMap.put("IconBorderTransparency",new Integer(38));
	indexMap.put("FontPenThickness",new Integer(39));
	indexMap.put("VariabledDash",new Integer(40));
	indexMap.put("z-order",new Integer(41));
	indexMap.put("UDOResultName",new Integer(42));
	indexMap.put("IconImageLayout",new Integer(43));
	indexMap.put("ExportToCSV",new Integer(44));
	indexMap.put("IconPenStyle",new Integer(45));
	indexMap.put("FillPattern",new Integer(46));
	indexMap.put("IconImageY",new Integer(47));
	indexMap.put("UDOName",new Integer(48));
	indexMap.put("IconImageX",new Integer(49));
	indexMap.put("RowIndex",new Integer(50));
	indexMap.put("StyleName",new Integer(51));
	indexMap.put("PenColor",new Integer(52));
	indexMap.put("FontSize",new Integer(53));
	indexMap.put("Image",new Integer(54));
	indexMap.put("FontPenLineJoint",new Integer(55));
	indexMap.put("ImageWidth",new Integer(56));
	indexMap.put("GradientEndY",new Integer(57));
	indexMap.put("GradientEndX",new Integer(58));
	indexMap.put("FontPenStyle",new Integer(59));
	indexMap.put("IconGradientStyle",new Integer(60));
	indexMap.put("Background",new Integer(61));
	indexMap.put("id",new Integer(62));
	indexMap.put("IconHeight",new Integer(63));
	indexMap.put("BorderStyle",new Integer(64));
	indexMap.put("ExportToXLS",new Integer(65));
	indexMap.put("IconOutline",new Integer(66));
	indexMap.put("TextureBackColor",new Integer(67));
	indexMap.put("FontPenVariabledDash",new Integer(68));
	indexMap.put("BackgroundTransparency",new Integer(69));
	indexMap.put("position",new Integer(70));
	indexMap.put("IconLineJoint",new Integer(71));
	indexMap.put("TextureForeColor",new Integer(72));
	indexMap.put("Suppressed",new Integer(73));
	indexMap.put("Bold",new Integer(74));
	indexMap.put("IconWidth",new Integer(75));
	indexMap.put("IconGradientStartColor",new Integer(76));
	indexMap.put("IconTextureStyle",new Integer(77));
	indexMap.put("FontGradientStartY",new Integer(78));

	indexMap.put("FontGradientStartX",new Integer(79));
	indexMap.put("IconStyle",new Integer(80));
	indexMap.put("IconEndCaps",new Integer(81));
	indexMap.put("GradientStyle",new Integer(82));
	indexMap.put("FontStrikeThrough",new Integer(83));
	indexMap.put("Name_",new Integer(84));
	indexMap.put("ImageHeight",new Integer(85));
	indexMap.put("Left",new Integer(86));
	indexMap.put("AnchorDispValue",new Integer(87));
	indexMap.put("FontFace",new Integer(88));
	indexMap.put("FontGradientEndColor",new Integer(89));
	indexMap.put("ImageY",new Integer(90));
	indexMap.put("ImageX",new Integer(91));
	indexMap.put("IconGradientEndColor",new Integer(92));
	indexMap.put("RecordLocation",new Integer(93));
	indexMap.put("FontGradientEndY",new Integer(94));
	indexMap.put("FontColor",new Integer(95));
	indexMap.put("FontGradientEndX",new Integer(96));
	indexMap.put("UDORenderName",new Integer(97));
	indexMap.put("IconPenThickness",new Integer(98));
	indexMap.put("FontShearing",new Integer(99));
	indexMap.put("IconFillPattern",new Integer(100));
	indexMap.put("Y",new Integer(101));
	indexMap.put("X",new Integer(102));
	indexMap.put("TextAlignment",new Integer(103));
	indexMap.put("TextureStyle",new Integer(104));
	indexMap.put("IconBackgroundTransparency",new Integer(105));
	indexMap.put("BorderTransparency",new Integer(106));
	indexMap.put("FontSpecialEffect2",new Integer(107));

	indexMap.put("WebStyleName",new Integer(108));
	indexMap.put("Height",new Integer(109));
	indexMap.put("FontSpecialEffect1",new Integer(110));
	indexMap.put("FontPenOutline",new Integer(111));
	indexMap.put("IconPenColor",new Integer(112));
	indexMap.put("Italic",new Integer(113));
	indexMap.put("Outline",new Integer(114));
	indexMap.put("clear",new Integer(115));
	indexMap.put("FontGradientStyle",new Integer(116));
	indexMap.put("RTFID",new Integer(117));
	indexMap.put("PenStyle",new Integer(118));
	indexMap.put("Top",new Integer(119));
	indexMap.put("FontPenColor",new Integer(120));
	indexMap.put("refMode",new Integer(121));
	indexMap.put("Width",new Integer(122));
	indexMap.put("FontPenEndCaps",new Integer(123));
	indexMap.put("ObjectIndex",new Integer(124));
	indexMap.put("ImageLayout",new Integer(125));
	indexMap.put("LabelLocation",new Integer(126));
	indexMap.put("FontRotation",new Integer(127));
	indexMap.put("PenThickness",new Integer(128));
	indexMap.put("EndCaps",new Integer(129));
	indexMap.put("IconGradientStartY",new Integer(130));
	indexMap.put("IconGradientStartX",new Integer(131));
	indexMap.put("Style",new Integer(132));
	indexMap.put("FontTransparency",new Integer(133));
	indexMap.put("GradientEndColor",new Integer(134));
	indexMap.put("FontUnderline",new Integer(135));
	indexMap.put("Lang",new Integer(136));
	indexMap.put("ExternalStyle",new Integer(137));
	indexMap.put("ExternalID",new Integer(138));
	}
	/**
	 * Returns the single static map itself, so every label and caller shares the same instance and
	 * changes through it affect all labels.
	 */
	public HashMap getIndecialMap(){
		return indexMap;
	}
	/**
	 * Display groups of property names, keyed by group name, with the names in each group in
	 * order. The table is built once for the class.
	 */
	private static final HashVector propGroupsDesc;

	static {
		// Five groups are added: Geometry, CSS, Label, Icon and Font. Each vector's initial
		// capacity equals the number of names put into it.
		propGroupsDesc=new HashVector(5);
		{
			String groupName="Geometry";
			Vector vector=null;
			{
				vector=new Vector(4);
				vector.add("X");
				vector.add("Y");
				vector.add("Width");
				vector.add("Height");
			}
			propGroupsDesc.put(groupName,vector);
		}
		{
			String groupName="CSS";
			Vector vector=null;
			{
				vector=new Vector(3);
				vector.add("Style");
				vector.add("class");
				vector.add("ExternalCSSClassValue");
			}
			propGroupsDesc.put(groupName,vector);
		}
		{
			// The Label group covers text, border, background fill and image settings, plus
			// `WordWrap`, in the order the names are added.
			String groupName="Label";
			Vector vector=null;
			{
				vector=new Vector(35);
				vector.add("Text");
				vector.add("TextAlignment");
				vector.add("BorderStyle");
				vector.add("PenStyle");
				vector.add("PenColor");
				vector.add("PenThickness");
				vector.add("EndCaps");
				vector.add("LineJoint");
				vector.add("Outline");
				vector.add("VariabledDash");
				vector.add("BorderTransparency");
				vector.add("FillPattern");
				vector.add("BackgroundTransparency");
				vector.add("Top");
				vector.add("Left");
				vector.add("Right");
				vector.add("Bottom");
				vector.add("BackgroundColor");
				vector.add("TextureStyle");
				vector.add("TextureForeColor");
				vector.add("TextureBackColor");
				vector.add("GradientStyle");
				vector.add("GradientStartColor");
				vector.add("GradientEndColor");
				vector.add("GradientStartX");
				vector.add("GradientStartY");
				vector.add("GradientEndX");
				vector.add("GradientEndY");
				vector.add("Image");
				vector.add("ImageLayout");
				vector.add("ImageX");
				vector.add("ImageY");
				vector.add("ImageWidth");
				vector.add("ImageHeight");
				vector.add("WordWrap");
			}
			propGroupsDesc.put(groupName,vector);
		}
		{
			// The Icon group lists all 32 icon property names, with shape and size first and fill
			// and image settings last.
			String groupName="Icon";
			Vector vector=null;
			{
				vector=new Vector(32);
				vector.add("IconStyle");
				vector.add("IconWidth");
				vector.add("IconHeight");
				vector.add("IconTextGap");
				vector.add("IconAlignment");
				vector.add("IconPenStyle");
				vector.add("IconPenColor");
				vector.add("IconEndCaps");
				vector.add("IconLineJoint");
				vector.add("IconOutline");
				vector.add("IconVariabledDash");
				vector.add("IconPenThickness");
				vector.add("IconBorderTransparency");
				vector.add("IconFillPattern");
				vector.add("IconBackgroundTransparency");
				vector.add("IconBackgroundColor");
				vector.add("IconTextureStyle");
				vector.add("IconTextureForeColor");
				vector.add("IconTextureBackColor");
				vector.add("IconGradientStyle");
				vector.add("IconGradientStartColor");
				vector.add("IconGradientEndColor");
				vector.add("IconGradientStartX");
				vector.add("IconGradientStartY");
				vector.add("IconGradientEndX");
				vector.add("IconGradientEndY");
				vector.add("IconImage");
				vector.add("IconImageLayout");
				vector.add("IconImageX");
				vector.add("IconImageY");
				vector.add("IconImageWidth");
				vector.add("IconImageHeight");
			}
			propGroupsDesc.put(groupName,vector);
		}
		{
			// The Font group lists the 30 font property names in the same order their fields are
			// created in `init`.
			String groupName="Font";
			Vector vector=null;
			{
				vector=new Vector(30);
				vector.add("FontFace");
				vector.add("FontStyle");
				vector.add("FontUnderline");
				vector.add("FontStrikeThrough");
				vector.add("FontSize");
				vector.add("FontShearing");
				vector.add("FontRotation");
				vector.add("FontSpecialEffect1");
				vector.add("FontSpecialEffect2");
				vector.add("FontPenStyle");
				vector.add("FontPenColor");
				vector.add("FontPenThickness");
				vector.add("FontPenEndCaps");
				vector.add("FontPenLineJoint");
				vector.add("FontPenOutline");
				vector.add("FontPenVariabledDash");
				vector.add("FontPenTransparency");
				vector.add("FontFillPattern");
				vector.add("FontTransparency");
				vector.add("FontColor");
				vector.add("FontTextureStyle");
				vector.add("FontTextureForeColor");
				vector.add("FontTextureBackColor");
				vector.add("FontGradientStyle");
				vector.add("FontGradientStartColor");
				vector.add("FontGradientEndColor");
				vector.add("FontGradientStartX");
				vector.add("FontGradientStartY");
				vector.add("FontGradientEndX");
				vector.add("FontGradientEndY");
			}
			propGroupsDesc.put(groupName,vector);
		}
	}


	/**
	 * Returns the shared static grouping table itself, not a copy.
	 */
	public HashVector getPropGrpsDesc(){
		return propGroupsDesc;
	}
}
