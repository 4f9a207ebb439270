/*
 * Turns the design properties of a chart platform and of its child objects into the chart
 * library's property objects, and passes the label number formats back to the companion data
 * loader. init reads the platform first. It then walks the platform's children and, by each
 * child's type code, builds legend, label or paper (flat or rotated 3D) properties and their pixel
 * bounds into inherited fields. Each builder reads named properties through getPropertyByName and
 * assembles backgrounds, pens, fill patterns and text styles with the shared static helpers.
 * Settings that span several objects are parked in the values table by the builders and applied
 * only afterwards by applyLabelPrecision, so that call has to stay last in init.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.PropertySetable;

/**
 * Holds the state of one platform load: the values table fills up across the builder calls made by
 * init, and no shown method clears it. So a second init on the same instance starts with the
 * entries left from the first.
 */
public class DSChartPropertiesLoader723 extends DSChartPropertiesLoader {

	/**
	 * Scratch table that the legend and paper builders fill and applyLabelPrecision reads. Keys
	 * used are Interactive, ShowLegend, LabelPrecision, LabelScale, LabelValue, LabelPrecisionY1,
	 * LabelScaleY1, LabelPrecisionY2 and LabelScaleY2. A later paper child replaces an earlier
	 * one's entries under the same key. Hashtable rejects null values, so a stored property whose
	 * getObject returns null makes that put throw NullPointerException.
	 */
	private Hashtable values = new Hashtable();
	/**
	 * Companion loader shared with the data side. Its isPrimaryBuiltin flag and def decide how
	 * papers and label formats are built, and its primFilter and secFilter receive the number
	 * filters that applyLabelPrecision adds.
	 */
	private DSChartDataLoader723 dataLoader;
	
	/**
	 * Package-private. The platform goes to the superclass and the data loader is kept for later.
	 * No property is read here, so nothing is usable until init has run.
	 */
	DSChartPropertiesLoader723(DSChartPlatform platform, DSChartDataLoader723 dataLoader) {
		super(platform);
		this.dataLoader = dataLoader;
	}

	/**
	 * Builds the pixel rectangle of a report object from its template's x, y, width and height,
	 * each converted from report units to pixels at the element's own resolution. Each of the four
	 * values is converted on its own, so width and height are rounded independently of the
	 * position. Static and stateless; init uses it for the platform and for each child it handles.
	 */
	protected static Rectangle getObjectBounds(JRObjectResult element) {
		int res = element.getResolution();

		// The template is asked for each coordinate with the element passed back in, so the values
		// are those of this result object, not of the template alone.
		int x = Unit.convertUnitToPixel(element.getTemplate().getX(element), res);
		int y = Unit.convertUnitToPixel(element.getTemplate().getY(element), res);
		int w = Unit.convertUnitToPixel(element.getTemplate().getWidth(element), res);
		int h = Unit.convertUnitToPixel(element.getTemplate().getHeight(element), res);
		
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Entry point of the loader. Order matters: resolution, platform bounds and platform
	 * properties first, then the children, then applyLabelPrecision. The inherited label lists are
	 * replaced with new empty lists on each call, but the legend and paper fields are only written
	 * when a matching child exists, so they keep any earlier values otherwise.
	 */
	@Override
	void init() {
		// The platform resolution goes into the inherited res field. Each builder still reads the
		// resolution of the object it is given when it converts sizes.
		res = platform.getResolution();
		platformBounds = getObjectBounds(platform);
		
		// Platform properties have to exist before applyLabelPrecision runs, because that method
		// may set the legend flag on them.
		platformProperties = createPlatformProperties(platform);
		
		// Children are visited in list order. For the single-instance types a later child
		// overwrites an earlier one: with two legend children only the last one's bounds and
		// properties remain.
		Vector children = platform.getChildren();
		JRObjectResult child;
		// Label bounds and label properties live in two parallel lists; index i of labels belongs
		// to index i of labelBounds because both are appended in the same case.
		labels = new ArrayList();
		labelBounds = new ArrayList();
	
		for (int i = 0; i < children.size(); i++) {
			child = (JRObjectResult) children.elementAt(i);
			// The type code is compared against character codes: 'F' is built as the legend, 'E'
			// as a free text label, 'H' as the rotated 3D paper and 'J' as the flat coordinate
			// paper. Any other type falls to default and is skipped without error.
			switch(child.getObjectType()) {
				case (int) 'F' :
					legendBounds = getObjectBounds(child);
					// The legend builder receives the shared values table so it can store
					// ShowLegend for applyLabelPrecision.
					legendProperties = createLegendProperties(child, values);
					break;
				case (int) 'E' :
					// Bounds are added before the properties; if createLabelProperties throws,
					// labelBounds ends up one entry longer than labels.
					labelBounds.add(getObjectBounds(child));
					labels.add(createLabelProperties(child));
					break;
				case (int) 'H' :
					paperBounds = getObjectBounds(child);
					// Both paper cases write the same paperBounds and paperProperties fields, so
					// when 'H' and 'J' both appear the later child wins. isPrimaryBuiltin is
					// passed as the builders' isPie argument and turns on their pie label-position
					// handling.
					paperProperties = createRotatedPaperProperties(child, values, dataLoader.isPrimaryBuiltin);
					break;	
				case (int) 'J' :
					paperBounds = getObjectBounds(child);
					paperProperties = createCoordinatePaperProperties(child, values, dataLoader.isPrimaryBuiltin);
					break;
				default:
					break;
			}
		}
				
		// Must run after the loop, because it consumes the values entries that the legend and
		// paper builders have just stored.
		applyLabelPrecision();
	}
	
	/**
	 * Applies what the builders gathered: copies Interactive into the platform's property map,
	 * applies the legend flag to the platform properties, and turns label precision and scale
	 * pairs into number filters on the data loader. Each step is skipped when its entries are
	 * absent, except the label type read for a built-in primary chart, which must have been stored
	 * by a paper child.
	 */
	private void applyLabelPrecision() {
		PropertyValue prop;
		
		// Interactive exists only when a paper child was read. It is wrapped in a new
		// PropertyValue with tag 1 and stored on the platform's property map under the same key.
		if (values.get("Interactive") != null)
		{
			prop = new PropertyValue();
			prop.tag = 1;
			prop.setObject(values.get("Interactive"));
			platform.getProperties().put("Interactive", prop);
		}
		
        // ShowLegend is stored only by the legend builder, so without a legend child the platform
        // properties keep their initial legend setting. The stored object has to be a Boolean or
        // the cast fails.
        if(values.get("ShowLegend") != null)
        	platformProperties.setShowLegend(((Boolean) values.get("ShowLegend")).booleanValue());
		
		Number val;
		Number scale;
		// Stays -1 unless the primary part is built in; only then is it replaced by LabelValue,
		// and only then does the switch below read it.
		int type = -1;
		
		// Built-in primary or 3D-effect charts use the single LabelPrecision and LabelScale pair,
		// which both paper builders store. Other charts use the Y1 pair, which only the flat
		// coordinate paper stores; a rotated paper on such a chart therefore leaves val null and
		// adds no primary filter.
		if (dataLoader.isPrimaryBuiltin || dataLoader.def.is3DEffect())
		{
			val = (Number) values.get("LabelPrecision");
			scale = (Number) values.get("LabelScale");
			if (dataLoader.isPrimaryBuiltin)
			{
				// Unboxed without a null check: a built-in primary chart needs a paper child that
				// stored LabelValue, or this line throws NullPointerException.
				type = ((Number) values.get("LabelValue")).intValue();
			}
		}else
		{
			// Separate precision and scale for the primary axis
			val = (Number) values.get("LabelPrecisionY1");
			// Y1 keys come only from createCoordinatePaperProperties.
			scale = (Number) values.get("LabelScaleY1");
		}
		
		
		// Both precision and scale must be present; one without the other adds no filter.
		if (val != null && scale != null)
		{
			int iPrecision = val.intValue();
			// The filter gets precision minus scale as its second number. Example: LabelPrecision
			// 2 and LabelScale 0 give iPrecision 2 and iScale 2; precision 3 with scale 1 gives
			// iPrecision 3 and iScale 2.
			int iScale = iPrecision - scale.intValue();
			
			if (dataLoader.isPrimaryBuiltin)
			{
				// On the built-in path the primary filter is created on first use; on the other
				// path below primFilter is passed on as it is.
				if (dataLoader.primFilter == null)
					dataLoader.primFilter = new ChartDataFilter();
				// LabelValue 0 and 2 get the precision filter; 1 gets a filter built from the
				// fixed arguments 1 and "0%", ignoring the stored precision and scale; any other
				// value adds nothing.
				switch(type)
				{	
					case 0:
					case 2:
						JetChartPropertyValues.addFilter(dataLoader.primFilter, iPrecision, iScale);
						break;
					case 1:
						// Percentage format
						JetChartPropertyValues.addFilter(dataLoader.primFilter, 1, "0%");
						break;
				}
			}else
			{
				// Taken by 3D-effect charts and by charts using the Y1 pair; both add the same
				// precision-and-scale filter to the primary filter.
				JetChartPropertyValues.addFilter(dataLoader.primFilter, iPrecision, iScale);
			}
		}
		
		// The secondary pair comes only from a flat coordinate paper and is applied whatever the
		// chart kind, with the same precision-minus-scale rule, to secFilter.
		val = (Number) values.get("LabelPrecisionY2");
		scale = (Number) values.get("LabelScaleY2");
		
		if (val != null && scale != null)
		{
			int iPrecision = val.intValue();
			int iScale = iPrecision - scale.intValue();
			
			JetChartPropertyValues.addFilter(dataLoader.secFilter, iPrecision, iScale);
		}
	}
	
	/**
	 * Builds a pen from plain values: width as given, dash pattern, a colour pattern with alpha,
	 * end caps, line joints and the outline and variable-dash flags. Static and stateless; each
	 * call returns a new pen and colour pattern, so no two chart parts share a pen object. Callers
	 * pass pixel widths for borders, grids, ticks and axes, and a fixed 1 for font outlines.
	 */
	private static ChartPenStyle createPenStyle(float thickness, int dashPattern, Color color, int transparency, 
			int endType, int lineJoints, boolean outline, boolean variableDash)
	{
		ChartPenStyle penStyle = new ChartPenStyle();
		ChartColorPattern colorPattern = new ChartColorPattern();
		
		// The width is stored as a float exactly as passed; any unit conversion happens in the
		// caller.
		penStyle.setPenWidth(thickness);
		penStyle.setDashPattern(dashPattern);
		colorPattern.setColor(color);
		// Transparency is given in percent
		colorPattern.setAlpha(transparency / 100f);
		
		// The colour pattern carries the alpha before it is attached. Example: a transparency of
		// 40 gives alpha 0.4, and 0 gives alpha 0.
		penStyle.setPenColor(colorPattern);
		penStyle.setEndCaps(endType);
		penStyle.setLineJoints(lineJoints);
		penStyle.setOutlined(outline);
		penStyle.setVariabledDash(variableDash);

		return penStyle;
	}
	
	/**
	 * Picks one fill kind by fillPattern code and ignores the parameters of the others: 1 solid
	 * colour, 2 texture, 3 gradient, 4 image. Any other code, or code 4 with a null image, returns
	 * null, and callers pass that result straight into their setters. Positions for gradients and
	 * images are percentages of the filled area, turned into fractions of a unit square.
	 */
	private static ChartFillPattern createFillPattern(int transparency, int fillPattern, Color color,
			int textureStyle, Color textureFore, Color textureBack,
			int gradientStyle, Color gradientStartColor, Color gradientEndColor, int gstartX, int gstartY, int gendX, int gendY,
			Image image, int imageX, int imageY, int imageW, int imageH, int imageLayout)
	{
		ChartFillPattern pattern = null;
		// Shared by every kind. Example: 30 becomes 0.3. For the texture and gradient kinds the
		// alpha is set on the whole pattern, not on the colour patterns inside it.
		float alpha = transparency / 100f;
		
		switch(fillPattern)
		{
			case 1:
				// Solid fill: one colour pattern carrying the shared alpha.
				ChartColorPattern chartColorPattern = new ChartColorPattern(color);
				chartColorPattern.setAlpha(alpha);
				pattern = chartColorPattern;
				break;
			case 2:
				ChartColorPattern texForeColorPattern = new ChartColorPattern(textureFore);
				ChartColorPattern texBackColorPattern = new ChartColorPattern(textureBack);
				// The texture style selects the shape; the foreground and background colours are
				// wrapped without an alpha of their own, and the texture pattern gets the shared
				// alpha.
				ChartTexturePattern texturePattern = new ChartTexturePattern(textureStyle, texForeColorPattern, texBackColorPattern);
				texturePattern.setAlpha(alpha);
				pattern = texturePattern;
				break;
			case 3:
				// The gradient style is given to the constructor; start and end colours are
				// wrapped without alpha.
				ChartGradientPattern gradientPattern = new ChartGradientPattern(gradientStyle);
				gradientPattern.setStartColor(new ChartColorPattern(gradientStartColor));
				gradientPattern.setEndColor(new ChartColorPattern(gradientEndColor));
				// Y coordinates are measured from the bottom
				gradientPattern.setStartPoint(new Point2D.Float(gstartX / 100f, 1f - gstartY / 100f));
				gradientPattern.setEndPoint(new Point2D.Float(gendX / 100f, 1f - gendY / 100f));
				gradientPattern.setAlpha(alpha);
				pattern = gradientPattern;
				break;
			case 4:
				// Without an image this case leaves pattern null, so an image fill chosen without
				// an image gives no fill at all.
				if (image != null)
				{
					try
					{
						// Image origin and size are percentages; y is flipped like the gradient
						// points, so ImageY 10 gives y 0.9.
						float x = imageX / 100f;
						float y = 1.0f-  imageY / 100f;
						float w = imageW / 100f;
						float h = imageH / 100f;
						
						// Keep the image area inside the unit square
						if (x + w > 1)
							w = 1.0f - x;
						// Example: ImageX 60 with ImageWidth 50 gives x 0.6 and w 0.4 after
						// clipping. ImageY 0 gives y 1.0, so any positive height is cut to 0.
						if (y + h > 1)
							h = 1.0f - y;

						// Layout and the shared alpha go into the pattern together with the
						// clipped rectangle.
						pattern = new ChartCustomizedPattern(image, new Rectangle2D.Float(x, y, w, h), imageLayout, alpha);
					}catch(Exception ex)
					{
						// If building the pattern throws, the image is still used, but over the
						// whole unit square with layout 0 and alpha 0 instead of the requested
						// values.
						pattern = new ChartCustomizedPattern(image, new Rectangle2D.Float(0, 0, 1, 1), 0, 0f);
					}
				}
				break;
		}
		return pattern;
	}
	
	/**
	 * Builds a text style from font face, style, underline, strikethrough, pixel size, shearing
	 * percent, rotation in degrees and two effect codes. Shearing is divided by 100, so 20 becomes
	 * 0.2; a rotation of 90 becomes about 1.5708. No pen or fill colour is set here; each caller
	 * sets both right after the call.
	 */
	private static ChartTextStyle makeTextStyle(String fontFace, int style, int underline,
			int strikethrough, int fontSize, float shearing, double rotation, int specialEffect1, int specialEffect2)
	{
		// A new style for each call, so the effect toggles below always start from the style's
		// initial state.
		ChartTextStyle textStyle = new ChartTextStyle();
		
		textStyle.setFontName(fontFace);
		textStyle.setFontStyle(style);
		textStyle.setUnderline(underline);
		textStyle.setStrikethrough(strikethrough);
		textStyle.setFontSize(fontSize);
		textStyle.setShearing(shearing / 100f);
		// Degrees to radians
		textStyle.setRotation(rotation * Math.PI / 180);
		
		// Each effect is toggled once on the new style: 1 embossed, 2 engraved, 3 shadowed, 4
		// outlined, 5 both shadowed and outlined. 0 and any other code leave the effects
		// untouched.
		switch(specialEffect1)
		{
			case 1:
				textStyle.toggleEmbossed();
				break;
			case 2:
				textStyle.toggleEngraved();
				break;
			case 3:
				textStyle.toggleShadowed();
				break;
			case 4: 
				textStyle.toggleOutlined();
				break;
			case 5:
				textStyle.toggleShadowed();
				textStyle.toggleOutlined();
				break;
		}
		
		// Independent of the first code: 1 toggles superscript, 2 subscript, and any other value
		// neither.
		switch(specialEffect2)
		{
			case 1:
				textStyle.toggleSuperscript();
				break;
			case 2:
				textStyle.toggleSubscript();
				break;
		}
		return textStyle;
	}

	/**
	 * Reads the platform object's own appearance: background border, margins, pen and fill, an
	 * optional list of series patterns and an optional anti-aliasing flag. Each property read
	 * outside a try block is required with the expected type; only the pattern list and
	 * anti-aliasing have a fallback. The result is kept by init in the inherited
	 * platformProperties field.
	 */
	ChartPlatformProperties createPlatformProperties(DSChartPlatform cp) {
		int res = cp.getResolution();
		
        ChartPlatformProperties platformProperties = new ChartPlatformProperties();

        // The background object belongs to the new properties object; it is filled in place here.
        ChartBackground bg = platformProperties.getBackground();
		
        bg.setBorderStyle(((Number)cp.getPropertyByName("BorderStyle").getObject()).intValue());
        // Margins are read through ChartProprtyManage and divided by 100, so a Left of 10 becomes
        // 0.1. The paper, legend and label builders apply the same percent-to-fraction rule but
        // read the values directly.
        bg.setLeft(ChartProprtyManage.getIntPropertyByName(cp, "Left") / 100f); 
        bg.setRight(ChartProprtyManage.getIntPropertyByName(cp, "Right") / 100f); 
        bg.setTop(ChartProprtyManage.getIntPropertyByName(cp, "Top") / 100f); 
        bg.setBottom(ChartProprtyManage.getIntPropertyByName(cp, "Bottom") / 100f); 
        // Pen thickness is converted from report units to pixels at the platform's resolution;
        // style, colour and the other values are passed as read.
        bg.setPen(createPenStyle(
        					Unit.convertUnitToPixel(((Number) cp.getPropertyByName("PenThickness").getObject()).intValue(), res), 
        					((Number)cp.getPropertyByName("PenStyle").getObject()).intValue(), 
        					(Color)cp.getPropertyByName("PenColor").getObject(), 
        					((Number)cp.getPropertyByName("BorderTransparency").getObject()).intValue(), 
        					((Number)cp.getPropertyByName("EndCaps").getObject()).intValue(), 
        					((Number)cp.getPropertyByName("LineJoint").getObject()).intValue(), 
        					((Boolean)cp.getPropertyByName("Outline").getObject()).booleanValue(), 
        					((Boolean)cp.getPropertyByName("VariabledDash").getObject()).booleanValue() ));
        // The background fill is one of the few that accept an image with its position, size and
        // layout; the axis, wall, icon and font fills elsewhere pass null and zeros.
        bg.setPattern(createFillPattern(
        					((Number)cp.getPropertyByName("BackgroundTransparency").getObject()).intValue(), 
        					((Number)cp.getPropertyByName("FillPattern").getObject()).intValue(), 
        					(Color)cp.getPropertyByName("BackgroundColor").getObject(),
							((Number)cp.getPropertyByName("TextureStyle").getObject()).intValue(), 
							(Color)cp.getPropertyByName("TextureForeColor").getObject(),
							(Color)cp.getPropertyByName("TextureBackColor").getObject(),
							((Number)cp.getPropertyByName("GradientStyle").getObject()).intValue(), 
							(Color)cp.getPropertyByName("GradientStartColor").getObject(),
							(Color)cp.getPropertyByName("GradientEndColor").getObject(),
							((Number)cp.getPropertyByName("GradientStartX").getObject()).intValue(), 
							((Number)cp.getPropertyByName("GradientStartY").getObject()).intValue(), 
							((Number)cp.getPropertyByName("GradientEndX").getObject()).intValue(), 
							((Number)cp.getPropertyByName("GradientEndY").getObject()).intValue(), 
							(Image)cp.getPropertyByName("Image").getObject(), 
							((Number)cp.getPropertyByName("ImageX").getObject()).intValue(), 
							((Number)cp.getPropertyByName("ImageY").getObject()).intValue(),
							((Number)cp.getPropertyByName("ImageWidth").getObject()).intValue(), 
							((Number)cp.getPropertyByName("ImageHeight").getObject()).intValue(),
							((Number)cp.getPropertyByName("ImageLayout").getObject()).intValue()));

		// bg already belongs to the properties object, and it is set back after being filled in.
		platformProperties.setBackground(bg);

		Vector multiPatterns;
		Vector secPatterns;
		// mul stays 0 when no pattern list is found, which skips the patterns step below.
		int mul = 0;
		try
		{
			// PatternList is tried first; if reading it throws NullPointerException,
			// OuterGroupPatternList is read instead.
			multiPatterns = (Vector)cp.getPropertyByName("PatternList").getObject();
		}catch(NullPointerException ex)
		{
			secPatterns = (Vector)cp.getPropertyByName("OuterGroupPatternList").getObject();
			multiPatterns = (Vector)cp.getPropertyByName("OuterGroupPatternList").getObject();
			secPatterns = secPatterns == null ? null : secPatterns;
			multiPatterns = multiPatterns == null? null : multiPatterns;
		}
		// Patterns are set only when a list with at least one entry was found; with null or an
		// empty list the properties keep the patterns they were created with.
		if (multiPatterns != null)
			mul = multiPatterns.size();
		if (mul!= 0)
			platformProperties.setPatterns(JetChartPropertyValues.mapPatterns(multiPatterns));

		try
		{
			// The flag must be a Boolean when present; the cast is not guarded.
			platformProperties.setAntiAliasing(((Boolean)cp.getPropertyByName("AntiAliasing").getObject()).booleanValue());
		}catch(NullPointerException ex)
		{
			// A missing flag is not an error: only a trace message at level 3 is written, and
			// anti-aliasing keeps its initial value.
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3300020, new String("AntiAliasing"));
		}
        return platformProperties;
	}

	/**
	 * Builds properties for a flat coordinate paper with X, Y1 and Y2 axes: layout mode, walls,
	 * scaling, background, each axis's grid, tick and axis pens, label styles and ranges, wall
	 * fills, and graph settings for lines, thresholds, stock, radar and gauge charts. Label
	 * precision, scale, type and Interactive are only stored in values for applyLabelPrecision.
	 * isPie switches label placement between pie positions and the static-hint auto-fit. A missing
	 * key outside a try block aborts the whole method.
	 */
	ChartCoordinatePaperProperties createCoordinatePaperProperties(PropertySetable cp, Hashtable values, boolean isPie) {
		
		ChartCoordinatePaperProperties coordinatePaperProperties = new ChartCoordinatePaperProperties();
		// cp must also be a JRObjectResult for this cast, though everywhere else it is used only
		// through PropertySetable.
		int res = ((JRObjectResult)cp).getResolution();

		
		ChartGraphProperties graphProps = coordinatePaperProperties.getGraphProperties();
		// X is cast to the numeric axis kind because its increment and value range are set below,
		// unlike on the rotated paper.
		ChartNumericAxisProperties xAxisProps = (ChartNumericAxisProperties) coordinatePaperProperties.getAxisXProperties();
		ChartNumericAxisProperties yAxisProps = coordinatePaperProperties.getAxisYProperties();
		ChartNumericAxisProperties y2AxisProps = coordinatePaperProperties.getAxisY2Properties();
		ChartWallProperties wallProps = coordinatePaperProperties.getWallProperties();
		
		boolean keepOldLayout;
		
		// KeepOldLayout is optional; absent means the same as false, graph position 0, and true
		// selects position 1.
		try
		{
			keepOldLayout = ((Boolean)cp.getPropertyByName("KeepOldLayout").getObject()).booleanValue();	
		}catch(NullPointerException ex)
		{
			keepOldLayout = false;
		}
		
		coordinatePaperProperties.setGraphPosition(keepOldLayout ? 1 : 0);
		
		// Kept for applyLabelPrecision, which copies it to the platform's property map.
		values.put("Interactive", cp.getPropertyByName("Interactive").getObject());

		coordinatePaperProperties.setShowWall(((Boolean)cp.getPropertyByName("ShowWalls").getObject()).booleanValue());
		// Scale percentages become fractions reduced to 90 percent: ScaleX 100 gives 0.9 and 50
		// gives 0.45. The rotated paper uses the plain fraction instead.
		coordinatePaperProperties.setScaleX(((Number)cp.getPropertyByName("ScaleX").getObject()).floatValue() / 100f * 0.9f);
		coordinatePaperProperties.setScaleY(((Number)cp.getPropertyByName("ScaleY").getObject()).floatValue() / 100f * 0.9f);

        // Same background recipe as the platform's: percent margins to fractions, pen thickness in
        // pixels and a fill that may carry an image.
        ChartBackground bg = coordinatePaperProperties.getBackground();
        bg.setBorderStyle(((Number)cp.getPropertyByName("BorderStyle").getObject()).intValue());
        bg.setLeft(((Number)cp.getPropertyByName("Left").getObject()).intValue() / 100f); 
        bg.setRight(((Number)cp.getPropertyByName("Right").getObject()).intValue() / 100f); 
        bg.setTop(((Number)cp.getPropertyByName("Top").getObject()).intValue() / 100f); 
        bg.setBottom(((Number)cp.getPropertyByName("Bottom").getObject()).intValue() / 100f); 
        bg.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) cp.getPropertyByName("PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("PenColor").getObject(), 
				((Number)cp.getPropertyByName("BorderTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("EndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("LineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("Outline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("VariabledDash").getObject()).booleanValue() ));

        bg.setPattern(createFillPattern(
				((Number)cp.getPropertyByName("BackgroundTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("FillPattern").getObject()).intValue(), 
				(Color)cp.getPropertyByName("BackgroundColor").getObject(),
				((Number)cp.getPropertyByName("TextureStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("TextureForeColor").getObject(),
				(Color)cp.getPropertyByName("TextureBackColor").getObject(),
				((Number)cp.getPropertyByName("GradientStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("GradientStartColor").getObject(),
				(Color)cp.getPropertyByName("GradientEndColor").getObject(),
				((Number)cp.getPropertyByName("GradientStartX").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GradientStartY").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GradientEndX").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GradientEndY").getObject()).intValue(), 
				(Image)cp.getPropertyByName("Image").getObject(), 
				((Number)cp.getPropertyByName("ImageX").getObject()).intValue(), 
				((Number)cp.getPropertyByName("ImageY").getObject()).intValue(),
				((Number)cp.getPropertyByName("ImageWidth").getObject()).intValue(), 
				((Number)cp.getPropertyByName("ImageHeight").getObject()).intValue(),
				((Number)cp.getPropertyByName("ImageLayout").getObject()).intValue()));
		
        // Each axis has its own grid flag and grid pen; Y1 and Y2 read the GridY1 and GridY2 keys.
        xAxisProps.setShowGrid(((Boolean)cp.getPropertyByName("ShowXGrid").getObject()).booleanValue());
        yAxisProps.setShowGrid(((Boolean)cp.getPropertyByName("ShowY1Grid").getObject()).booleanValue());
        y2AxisProps.setShowGrid(((Boolean)cp.getPropertyByName("ShowY2Grid").getObject()).booleanValue());
		
        // Grid, tick and axis pens all convert their thickness to pixels at the paper's
        // resolution; font pens further down use a fixed thickness of 1.
        xAxisProps.setGridPen(createPenStyle(
        					Unit.convertUnitToPixel(((Number) cp.getPropertyByName("GridXPenThickness").getObject()).intValue(), res), 
        					((Number)cp.getPropertyByName("GridXPenStyle").getObject()).intValue(), 
        					(Color)cp.getPropertyByName("GridXPenColor").getObject(), 
        					((Number)cp.getPropertyByName("GridXTransparency").getObject()).intValue(), 
        					((Number)cp.getPropertyByName("GridXEndCaps").getObject()).intValue(), 
        					((Number)cp.getPropertyByName("GridXLineJoint").getObject()).intValue(), 
        					((Boolean)cp.getPropertyByName("GridXOutline").getObject()).booleanValue(), 
        					((Boolean)cp.getPropertyByName("GridXVariabledDash").getObject()).booleanValue() ));
        
        yAxisProps.setGridPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) cp.getPropertyByName("GridY1PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("GridY1PenStyle").getObject()).intValue(),
				(Color)cp.getPropertyByName("GridY1PenColor").getObject(), 
				((Number)cp.getPropertyByName("GridY1Transparency").getObject()).intValue(),
				((Number)cp.getPropertyByName("GridY1EndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GridY1LineJoint").getObject()).intValue(),
				((Boolean)cp.getPropertyByName("GridY1Outline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("GridY1VariabledDash").getObject()).booleanValue() ));

        y2AxisProps.setGridPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) cp.getPropertyByName("GridY2PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("GridY2PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("GridY2PenColor").getObject(), 
				((Number)cp.getPropertyByName("GridY2Transparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GridY2EndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("GridY2LineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("GridY2Outline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("GridY2VariabledDash").getObject()).booleanValue() ));
 
        // Showing the X axis is a flag on the paper, while its pens and label style are set on the
        // X axis properties.
        coordinatePaperProperties.setShowAxisX(((Boolean)cp.getPropertyByName("ShowAxisX").getObject()).booleanValue());
		
        xAxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("TickMarkXPenThickness").getObject()).intValue(), res) , 
				((Number)cp.getPropertyByName("TickMarkXPenStyle").getObject()).intValue(),
				(Color)cp.getPropertyByName("TickMarkXPenColor").getObject(), 
				((Number)cp.getPropertyByName("TickMarkXTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("TickMarkXPenEndCaps").getObject()).intValue(),
				((Number)cp.getPropertyByName("TickMarkXPenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("TickMarkXPenOutline").getObject()).booleanValue(),
				((Boolean)cp.getPropertyByName("TickMarkXPenVariabledDash").getObject()).booleanValue() ));

		xAxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisXPenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisXPenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisXPenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisXTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisXPenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisXPenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisXPenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisXPenVariabledDash").getObject()).booleanValue() ));

		// Tick type, tick count and tick label visibility for X; label count and labels-every-N
		// follow after the text style.
		xAxisProps.setTickMarkType(((Number)cp.getPropertyByName("TickMarkTypeX").getObject()).intValue());
		xAxisProps.setNumOfTickMarks(((Number)cp.getPropertyByName("NumOfTickMarksX").getObject()).intValue());
		xAxisProps.setShowTickMarkLabels(((Boolean)cp.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue());
        

		// X axis label style: the font size is converted to pixels here, while shearing and
		// rotation are passed as read and scaled inside makeTextStyle.
		ChartTextStyle ts = makeTextStyle(
				(String)cp.getPropertyByName("AxisXFontFace").getObject(),
				((Number)cp.getPropertyByName("AxisXFontStyle").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisXFontUnderline").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisXFontSize").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisXFontShearing").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisXFontRotation").getObject()).doubleValue(),
				((Number)cp.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue());
				
		// Font outline pen with a fixed width of 1; no thickness key is read for it.
		ts.setFontPen(createPenStyle(1,
				((Number)cp.getPropertyByName("AxisXFontPenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisXFontPenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisXFontPenTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisXFontPenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisXFontPenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisXFontPenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisXFontPenVariabledDash").getObject()).booleanValue()));

		// The label colour is a fill pattern without an image, so a fill code of 4 gives a null
		// colour.
		ts.setFontColor(createFillPattern(
       					((Number)cp.getPropertyByName("AxisXFillPattern").getObject()).intValue(),
       					((Number)cp.getPropertyByName("AxisXFillPattern").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisXColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisXTextureStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisXTextureForeColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisXTextureBackColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisXGradientStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisXGradientStartColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisXGradientEndColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisXGradientStartX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisXGradientStartY").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisXGradientEndX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisXGradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));
		// WordWrap is optional for the X labels; when it is absent the exception is logged at
		// error level 2 and wrapping keeps its initial value. No word-wrap key is read for Y1 or
		// Y2.
		try
		{
			ts.setWordWrapper(((Boolean)cp.getPropertyByName("WordWrap").getObject()).booleanValue());
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		
		
		// The style is attached once all its parts are set; ts is then reassigned to a new style
		// for the next axis, so no axis shares another's style.
		xAxisProps.setLabelTextStyle(ts);
		
		// Gap, tick length, label count and labels-every-N are passed as read, not converted to
		// pixels.
		xAxisProps.setLabelAxisGap(((Number)cp.getPropertyByName("LabelAxisGapX").getObject()).intValue());
		xAxisProps.setTickMarkLength(((Number)cp.getPropertyByName("TickMarkLengthX").getObject()).intValue());
		xAxisProps.setNumOfLabels(((Number)cp.getPropertyByName("NumOfLabelsX").getObject()).intValue());
		xAxisProps.setLabelEveryNTickMarks(((Number)cp.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue());
		xAxisProps.setBestEffort(((Boolean)cp.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue());

		// Increment and range are read as floats; X receives them because this paper treats X as
		// numeric.
		xAxisProps.setAxisIncrement(((Number)cp.getPropertyByName("AxisIncrementX").getObject()).floatValue());
		
		xAxisProps.setMinValue(((Number)cp.getPropertyByName("XMinValue").getObject()).floatValue());
		xAxisProps.setMaxValue(((Number)cp.getPropertyByName("XMaxValue").getObject()).floatValue());
		
        // The Y1 axis repeats the X recipe with Y1 keys, but without label count and
        // labels-every-N.
        coordinatePaperProperties.setShowAxisY(((Boolean)cp.getPropertyByName("ShowAxisY1").getObject()).booleanValue());

		yAxisProps.setAxisIncrement(((Number)cp.getPropertyByName("AxisIncrementY1").getObject()).floatValue());
		
		yAxisProps.setNumOfTickMarks(((Number)cp.getPropertyByName("NumOfTickMarksY1").getObject()).intValue());

		yAxisProps.setTickMarkType(((Number)cp.getPropertyByName("TickMarkTypeY1").getObject()).intValue());

		yAxisProps.setShowTickMarkLabels(((Boolean)cp.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue());
		
		yAxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("TickMarkY1PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("TickMarkY1PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("TickMarkY1PenColor").getObject(), 
				((Number)cp.getPropertyByName("TickMarkY1Transparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("TickMarkY1PenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("TickMarkY1PenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("TickMarkY1PenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("TickMarkY1PenVariabledDash").getObject()).booleanValue() ));

		yAxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisY1PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisY1PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisY1PenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisY1Transparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY1PenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY1PenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisY1PenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisY1PenVariabledDash").getObject()).booleanValue() ));
		
		ts = makeTextStyle(
				(String)cp.getPropertyByName("AxisY1FontFace").getObject(),
				((Number)cp.getPropertyByName("AxisY1FontStyle").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY1FontUnderline").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY1FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisY1FontSize").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisY1FontShearing").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY1FontRotation").getObject()).doubleValue(),
				((Number)cp.getPropertyByName("AxisY1FontSpecialEffect1").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY1FontSpecialEffect2").getObject()).intValue());
				
		ts.setFontPen(createPenStyle(1,
				((Number)cp.getPropertyByName("AxisY1FontPenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisY1FontPenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisY1FontPenTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY1FontPenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY1FontPenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisY1FontPenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisY1FontPenVariabledDash").getObject()).booleanValue()));
		ts.setFontColor(createFillPattern(
       					((Number)cp.getPropertyByName("AxisY1FillPattern").getObject()).intValue(),
       					((Number)cp.getPropertyByName("AxisY1FillPattern").getObject()).intValue(),
       					(Color)cp.getPropertyByName("AxisY1Color").getObject(), 
       					((Number)cp.getPropertyByName("AxisY1TextureStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisY1TextureForeColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisY1TextureBackColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisY1GradientStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisY1GradientStartColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisY1GradientEndColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisY1GradientStartX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY1GradientStartY").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY1GradientEndX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY1GradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));
		
		yAxisProps.setLabelTextStyle(ts);
		
		yAxisProps.setLabelAxisGap(((Number)cp.getPropertyByName("LabelAxisGapY1").getObject()).intValue());
		yAxisProps.setTickMarkLength(((Number)cp.getPropertyByName("TickMarkLengthY1").getObject()).intValue());
		
		// After the Y1 range, its precision and scale are stored; applyLabelPrecision uses them
		// only for charts that are neither built-in primary nor 3D effect.
		yAxisProps.setMinValue(((Number)cp.getPropertyByName("Y1MinValue").getObject()).floatValue());
		yAxisProps.setMaxValue(((Number)cp.getPropertyByName("Y1MaxValue").getObject()).floatValue());
		values.put("LabelPrecisionY1", cp.getPropertyByName("LabelPrecisionY1").getObject());
		values.put("LabelScaleY1", cp.getPropertyByName("LabelScaleY1").getObject());

		// Best-effort drawing for Y1 is read from DrawAxisYBestEffort, with no digit in the key.
		yAxisProps.setBestEffort(((Boolean)cp.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue());
		
        // The Y2 axis follows the same order with Y2 keys and stores its own precision and scale
        // pair.
        coordinatePaperProperties.setShowAxisY2(((Boolean)cp.getPropertyByName("ShowAxisY2").getObject()).booleanValue());

		y2AxisProps.setAxisIncrement(((Number)cp.getPropertyByName("AxisIncrementY2").getObject()).floatValue());
		y2AxisProps.setNumOfTickMarks(((Number)cp.getPropertyByName("NumOfTickMarksY2").getObject()).intValue());
		y2AxisProps.setTickMarkType(((Number)cp.getPropertyByName("TickMarkTypeY2").getObject()).intValue());

		y2AxisProps.setShowTickMarkLabels(((Boolean)cp.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue());
		    
		y2AxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("TickMarkY2PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("TickMarkY2PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("TickMarkY2PenColor").getObject(), 
				((Number)cp.getPropertyByName("TickMarkY2Transparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("TickMarkY2PenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("TickMarkY2PenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("TickMarkY2PenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("TickMarkY2PenVariabledDash").getObject()).booleanValue() ));

		y2AxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisY2PenThickness").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisY2PenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisY2PenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisY2Transparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY2PenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY2PenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisY2PenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisY2PenVariabledDash").getObject()).booleanValue() ));

		ts = makeTextStyle(
				(String)cp.getPropertyByName("AxisY2FontFace").getObject(),
				((Number)cp.getPropertyByName("AxisY2FontStyle").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY2FontUnderline").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY2FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)cp.getPropertyByName("AxisY2FontSize").getObject()).intValue(), res), 
				((Number)cp.getPropertyByName("AxisY2FontShearing").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY2FontRotation").getObject()).doubleValue(),
				((Number)cp.getPropertyByName("AxisY2FontSpecialEffect1").getObject()).intValue(),
				((Number)cp.getPropertyByName("AxisY2FontSpecialEffect2").getObject()).intValue());
				
		ts.setFontPen(createPenStyle(1,
				((Number)cp.getPropertyByName("AxisY2FontPenStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("AxisY2FontPenColor").getObject(), 
				((Number)cp.getPropertyByName("AxisY2FontPenTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY2FontPenEndCaps").getObject()).intValue(), 
				((Number)cp.getPropertyByName("AxisY2FontPenLineJoint").getObject()).intValue(), 
				((Boolean)cp.getPropertyByName("AxisY2FontPenOutline").getObject()).booleanValue(), 
				((Boolean)cp.getPropertyByName("AxisY2FontPenVariabledDash").getObject()).booleanValue()));
		ts.setFontColor(createFillPattern(
       					((Number)cp.getPropertyByName("AxisY2FillPattern").getObject()).intValue(),
       					((Number)cp.getPropertyByName("AxisY2FillPattern").getObject()).intValue(),
       					(Color)cp.getPropertyByName("AxisY2Color").getObject(), 
       					((Number)cp.getPropertyByName("AxisY2TextureStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisY2TextureForeColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisY2TextureBackColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisY2GradientStyle").getObject()).intValue(), 
       					(Color)cp.getPropertyByName("AxisY2GradientStartColor").getObject(), 
       					(Color)cp.getPropertyByName("AxisY2GradientEndColor").getObject(), 
       					((Number)cp.getPropertyByName("AxisY2GradientStartX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY2GradientStartY").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY2GradientEndX").getObject()).intValue(), 
       					((Number)cp.getPropertyByName("AxisY2GradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));

		y2AxisProps.setLabelTextStyle(ts);
		
		y2AxisProps.setLabelAxisGap(((Number)cp.getPropertyByName("LabelAxisGapY2").getObject()).intValue());
		y2AxisProps.setTickMarkLength(((Number)cp.getPropertyByName("TickMarkLengthY2").getObject()).intValue());
		y2AxisProps.setMinValue(((Number)cp.getPropertyByName("Y2MinValue").getObject()).floatValue());
		y2AxisProps.setMaxValue(((Number)cp.getPropertyByName("Y2MaxValue").getObject()).floatValue());

		// The Y2 pair feeds the secondary filter in applyLabelPrecision whenever both values are
		// present.
		values.put("LabelPrecisionY2", cp.getPropertyByName("LabelPrecisionY2").getObject());
		values.put("LabelScaleY2", cp.getPropertyByName("LabelScaleY2").getObject());
		y2AxisProps.setBestEffort(((Boolean)cp.getPropertyByName("DrawAxisY2BestEffort").getObject()).booleanValue());
		
		// Primary wall fill; the image arguments are null and zero, so only the solid, texture and
		// gradient codes give a pattern.
		wallProps.setPattern1(createFillPattern(
				((Number)cp.getPropertyByName("XYWallBackgroundTransparency").getObject()).intValue(), 
				((Number)cp.getPropertyByName("XYWallFillPattern").getObject()).intValue(), 
				(Color)cp.getPropertyByName("XYWallBackgroundColor").getObject(),
				((Number)cp.getPropertyByName("XYWallTextureStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("XYWallTextureForeColor").getObject(),
				(Color)cp.getPropertyByName("XYWallTextureBackColor").getObject(),
				((Number)cp.getPropertyByName("XYWallGradientStyle").getObject()).intValue(), 
				(Color)cp.getPropertyByName("XYWallGradientStartColor").getObject(),
				(Color)cp.getPropertyByName("XYWallGradientEndColor").getObject(),
				((Number)cp.getPropertyByName("XYWallGradientStartX").getObject()).intValue(), 
				((Number)cp.getPropertyByName("XYWallGradientStartY").getObject()).intValue(), 
				((Number)cp.getPropertyByName("XYWallGradientEndX").getObject()).intValue(), 
				((Number)cp.getPropertyByName("XYWallGradientEndY").getObject()).intValue(), 
				null, 0, 0, 0, 0, 0));

		// The wall boundary fill is optional; any missing WallBoundFill key skips it and logs at
		// error level 2, leaving pattern2 at its initial value.
		try
		{
			wallProps.setPattern2(createFillPattern(
					((Number)cp.getPropertyByName("WallBoundFillTransparency").getObject()).intValue(), 
					((Number)cp.getPropertyByName("WallBoundFillPattern").getObject()).intValue(), 
					(Color)cp.getPropertyByName("WallBoundFillColor").getObject(),
					((Number)cp.getPropertyByName("WallBoundFillTextureStyle").getObject()).intValue(), 
					(Color)cp.getPropertyByName("WallBoundFillTextureForeColor").getObject(),
					(Color)cp.getPropertyByName("WallBoundFillTextureBackColor").getObject(),
					((Number)cp.getPropertyByName("WallBoundFillGradientStyle").getObject()).intValue(), 
					(Color)cp.getPropertyByName("WallBoundFillGradientStartColor").getObject(),
					(Color)cp.getPropertyByName("WallBoundFillGradientEndColor").getObject(),
					((Number)cp.getPropertyByName("WallBoundFillGradientStartX").getObject()).intValue(), 
					((Number)cp.getPropertyByName("WallBoundFillGradientStartY").getObject()).intValue(), 
					((Number)cp.getPropertyByName("WallBoundFillGradientEndX").getObject()).intValue(), 
					((Number)cp.getPropertyByName("WallBoundFillGradientEndY").getObject()).intValue(), 
					null, 0, 0, 0, 0, 0));
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}

		// Set Graph properties
		graphProps.setLineNodeStyle(((Number)cp.getPropertyByName("LineNodeStyle").getObject()).intValue());

		// Contour comes first; then the single precision, scale and type entries are stored for
		// the built-in and 3D-effect cases of applyLabelPrecision.
		graphProps.setContour(((Boolean)cp.getPropertyByName("Contour").getObject()).booleanValue());
		values.put("LabelPrecision", cp.getPropertyByName("LabelPrecision").getObject());
		values.put("LabelScale", cp.getPropertyByName("LabelScale").getObject());
		values.put("LabelValue", cp.getPropertyByName("LabelValue").getObject());
		
		// isPie is init's built-in primary flag. Label type 2 sets no position list; any other
		// type places labels by LabelPosition: 0 sticker, 1 slim leg, 2 best fit. Another
		// LabelPosition leaves the single entry at 0, the array default.
		if (isPie)
		{
				int type = ((Number)cp.getPropertyByName("LabelValue").getObject()).intValue();
				if (type != 2)
				{
							// The list holds one entry, looked up in
							// VALUELABEL_POSITION_ENUMERATIONS, whose values must be Integers for
							// the cast.
							int[] positionList = new int[1];
							switch(((Number)cp.getPropertyByName("LabelPosition").getObject()).intValue())
							{
							case 0:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
								break;
							case 1:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
								break;
							case 2:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
								break;
							}
							coordinatePaperProperties.setValueLabelPositionList(positionList);
				}							
		}else
		{
				// For other charts StaticHint true selects the auto-fit position; false sets no
				// list, and a missing key is logged, not fatal.
				try
				{
					if (((Boolean)cp.getPropertyByName("StaticHint").getObject()).booleanValue())
					{
						int[] positionList = new int[1];
						positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("All_AutoFit")).intValue();
						coordinatePaperProperties.setValueLabelPositionList(positionList);
					}
				}catch (NullPointerException ignore)
				{
					if (JRLog.isError(2))
						JRLog.error(2, ignore);
				}
		
		}
		// Line thickness, X placement, threshold and mean-line settings are required; the two
		// threshold lines are set from separate keys.
		graphProps.setLineThickness(((Number)cp.getPropertyByName("LineThickness").getObject()).intValue());
		xAxisProps.setPlacement(((Number)cp.getPropertyByName("AxisXPlacement").getObject()).intValue());
		graphProps.setShowThresholdLine(((Boolean)cp.getPropertyByName("ShowThresholdLine").getObject()).booleanValue());
		graphProps.setShowMeanLine(((Boolean)cp.getPropertyByName("ShowMeanLine").getObject()).booleanValue());
		graphProps.setThresholdValue(((Number)cp.getPropertyByName("ThresholdValue").getObject()).floatValue());
		graphProps.setThresholdLineColor((Color)cp.getPropertyByName("ThresholdLineColor").getObject());
		graphProps.setMeanLineColor((Color)cp.getPropertyByName("MeanLineColor").getObject());
		graphProps.setMeanLineNodeStyle(((Number)cp.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
		graphProps.setMeanLineType(((Number)cp.getPropertyByName("MeanLineType").getObject()).intValue());

		graphProps.setShowThresholdLine2(((Boolean)cp.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue());
		graphProps.setThresholdValue2(((Number)cp.getPropertyByName("ThresholdValue2").getObject()).floatValue());
		graphProps.setThresholdLineColor2((Color)cp.getPropertyByName("ThresholdLineColor2").getObject());
		graphProps.setThresholdLineStyle(((Number)cp.getPropertyByName("ThresholdLineStyle").getObject()).intValue());

		graphProps.setFillThreshold(((Boolean)cp.getPropertyByName("FillThreshold").getObject()).booleanValue());
		graphProps.setFillThreshold2(((Boolean)cp.getPropertyByName("FillThreshold2").getObject()).booleanValue());

		// BarWidth is optional and divided by 100, so 80 becomes 0.8; a missing key is logged and
		// the width keeps its initial value.
		try
		{
			graphProps.setBarWidth(((Number)cp.getPropertyByName("BarWidth").getObject()).intValue() / 100f);
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		
		// Stock colours and radar settings are required and passed without conversion;
		// FillTransparent stays an integer and is not divided by 100.
		graphProps.setStockUpBarColor((Color)cp.getPropertyByName("UpBarColor").getObject());
		graphProps.setStockDownBarColor((Color)cp.getPropertyByName("DownBarColor").getObject());
		graphProps.setStockLineColor((Color)cp.getPropertyByName("StockLineColor").getObject());

		graphProps.setRadarIsFill(((Boolean)cp.getPropertyByName("FillRadar").getObject()).booleanValue());
		graphProps.setRadarFillTransparence(((Number)cp.getPropertyByName("FillTransparent").getObject()).intValue());
		graphProps.setRadarIsShowColumnName(((Boolean)cp.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue());
		graphProps.setRadarArrowStyle(((Number)cp.getPropertyByName("RadarArrowStyle").getObject()).intValue());

		// Everything in this block shares one catch: the first missing key ends the block, so any
		// later settings in it, such as gauge ranges, contour pen, painting order or hint style,
		// keep their initial values. Moving a line into or out of this block changes what a
		// missing key can suppress.
		try
		{
			graphProps.setDepth(((Number)cp.getPropertyByName("BarDepth").getObject()).intValue());
			coordinatePaperProperties.setShadowContents(((Boolean)cp.getPropertyByName("IsShadow").getObject()).booleanValue());


			// Gauge limits are truncated to int: a value of 12.7 becomes 12.
			graphProps.setGaugeNormalValueMin(((Number)cp.getPropertyByName("GaugeNormalValueMin").getObject()).intValue() );
			graphProps.setGaugeNormalValueMax(((Number)cp.getPropertyByName("GaugeNormalValueMax").getObject()).intValue() );
			graphProps.setGaugeAlertValueMin(((Number)cp.getPropertyByName("GaugeAlertValueMin").getObject()).intValue() );
			graphProps.setGaugeAlertValueMax(((Number)cp.getPropertyByName("GaugeAlertValueMax").getObject()).intValue() );
			graphProps.setGaugeErrorValueMin(((Number)cp.getPropertyByName("GaugeErrorValueMin").getObject()).intValue() );
			graphProps.setGaugeErrorValueMax(((Number)cp.getPropertyByName("GaugeErrorValueMax").getObject()).intValue() );
			graphProps.setGaugeNormalColor((Color)cp.getPropertyByName("GaugeNormalColor").getObject());
			graphProps.setGaugeAlertColor((Color)cp.getPropertyByName("GaugeAlertColor").getObject());
			graphProps.setGaugeErrorColor((Color)cp.getPropertyByName("GaugeErrorColor").getObject());
			// Dial angles are passed as whole numbers as read; no degree-to-radian step is applied
			// here, unlike text rotation.
			graphProps.setGaugeDialStartAngle(((Number)cp.getPropertyByName("GaugeDialStartAngle").getObject()).intValue() );
			graphProps.setGaugeDialStopAngle(((Number)cp.getPropertyByName("GaugeDialStopAngle").getObject()).intValue() );
			graphProps.setGaugeDialCurveIsFill(((Boolean)cp.getPropertyByName("IsFillGaugeDialCurve").getObject()).booleanValue());
			graphProps.setGaugeDialLineStyle(((Number)cp.getPropertyByName("GaugeDialLineStyle").getObject()).intValue());
			graphProps.setGaugeDialOuterInnerGap(((Number)cp.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue() );
			graphProps.setGaugeDialCurveStyle(((Number)cp.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue());
			graphProps.setGaugeDialLineArrowStyle(((Number)cp.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue());
			// The contour pen uses the same pen recipe as the axes, with its thickness in pixels.
			graphProps.setContourPen(createPenStyle(
					Unit.convertUnitToPixel(((Number) cp.getPropertyByName("ContourPenThickness").getObject()).intValue(), res), 
					((Number)cp.getPropertyByName("ContourPenStyle").getObject()).intValue(), 
					(Color)cp.getPropertyByName("ContourPenColor").getObject(), 
					((Number)cp.getPropertyByName("ContourPenTransparency").getObject()).intValue(), 
					((Number)cp.getPropertyByName("ContourPenEndCaps").getObject()).intValue(), 
					((Number)cp.getPropertyByName("ContourPenLineJoint").getObject()).intValue(), 
					((Boolean)cp.getPropertyByName("ContourPenOutline").getObject()).booleanValue(), 
					((Boolean)cp.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue() ));
			
			coordinatePaperProperties.setReversePaintingOrder(((Boolean)cp.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue());

			// The hint style follows the axis font recipe under the Hint prefix and is set on the
			// paper, not on an axis.
			ts = makeTextStyle(
					(String)cp.getPropertyByName("HintFontFace").getObject(),
					((Number)cp.getPropertyByName("HintFontStyle").getObject()).intValue(),
					((Number)cp.getPropertyByName("HintFontUnderline").getObject()).intValue(),
					((Number)cp.getPropertyByName("HintFontStrikeThrough").getObject()).intValue(),
					Unit.convertUnitToPixel(((Number)cp.getPropertyByName("HintFontSize").getObject()).intValue(), res), 
					((Number)cp.getPropertyByName("HintFontShearing").getObject()).intValue(),
					((Number)cp.getPropertyByName("HintFontRotation").getObject()).doubleValue(),
					((Number)cp.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue(),
					((Number)cp.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue());
					
			ts.setFontPen(createPenStyle(1,
					((Number)cp.getPropertyByName("HintFontPenStyle").getObject()).intValue(), 
					(Color)cp.getPropertyByName("HintFontPenColor").getObject(), 
					((Number)cp.getPropertyByName("HintFontPenTransparency").getObject()).intValue(), 
					((Number)cp.getPropertyByName("HintFontPenEndCaps").getObject()).intValue(), 
					((Number)cp.getPropertyByName("HintFontPenLineJoint").getObject()).intValue(), 
					((Boolean)cp.getPropertyByName("HintFontPenOutline").getObject()).booleanValue(), 
					((Boolean)cp.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()));
			ts.setFontColor(createFillPattern(
	       					((Number)cp.getPropertyByName("HintFontFillPattern").getObject()).intValue(),
	       					((Number)cp.getPropertyByName("HintFontFillPattern").getObject()).intValue(),
	       					(Color)cp.getPropertyByName("HintFontColor").getObject(), 
	       					((Number)cp.getPropertyByName("HintFontTextureStyle").getObject()).intValue(), 
	       					(Color)cp.getPropertyByName("HintFontTextureForeColor").getObject(), 
	       					(Color)cp.getPropertyByName("HintFontTextureBackColor").getObject(), 
	       					((Number)cp.getPropertyByName("HintFontGradientStyle").getObject()).intValue(), 
	       					(Color)cp.getPropertyByName("HintFontGradientStartColor").getObject(), 
	       					(Color)cp.getPropertyByName("HintFontGradientEndColor").getObject(),
	       					((Number)cp.getPropertyByName("HintFontGradientStartX").getObject()).intValue(), 
	       					((Number)cp.getPropertyByName("HintFontGradientStartY").getObject()).intValue(), 
	       					((Number)cp.getPropertyByName("HintFontGradientEndX").getObject()).intValue(), 
	       					((Number)cp.getPropertyByName("HintFontGradientEndY").getObject()).intValue(),
	       					null, 0, 0,
	       					0, 0, 0));
			coordinatePaperProperties.setHintTextStyle(ts);
			
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		// Label start values and their switches sit outside any try block, so every coordinate
		// paper must define them.
		yAxisProps.setLabelStartValue(((Number)cp.getPropertyByName("LabelStartValueY1").getObject()).floatValue());
		y2AxisProps.setLabelStartValue(((Number)cp.getPropertyByName("LabelStartValueY2").getObject()).floatValue());
		yAxisProps.setUseLabelStartValue(((Boolean)cp.getPropertyByName("UseLabelStartValueY1").getObject()).booleanValue());
		y2AxisProps.setUseLabelStartValue(((Boolean)cp.getPropertyByName("UseLabelStartValueY2").getObject()).booleanValue());

       return coordinatePaperProperties;
	}
	
	/**
	 * Builds properties for a rotated 3D paper with X, Y and Z axes, where only Y is numeric. The
	 * rotation angles build a matrix, scales include Z, and the floor gets its own fill next to
	 * the wall. Label precision, scale and type go into values as on the flat paper, but no
	 * per-axis pairs are stored, and no static-hint branch exists for non-pie charts.
	 */
	ChartCoordinatePaperProperties createRotatedPaperProperties(PropertySetable ros, Hashtable values, boolean isPie) {
		
		ChartCoordinatePaperProperties coordinatePaperProperties = new ChartCoordinatePaperProperties();
		// ros must also be a JRObjectResult; its resolution drives each pixel conversion below.
		int res = ((JRObjectResult)ros).getResolution();

		
		// Only Y is the numeric axis kind here; X and Z use the general axis properties.
		ChartNumericAxisProperties yAxisProps = coordinatePaperProperties.getAxisYProperties();
		ChartAxisProperties xAxisProps = coordinatePaperProperties.getAxisXProperties();
		ChartAxisProperties zAxisProps = coordinatePaperProperties.getAxisZProperties();
		ChartGraphProperties graphProps = coordinatePaperProperties.getGraphProperties();
		ChartWallProperties wallProps = coordinatePaperProperties.getWallProperties();
		ChartWallProperties floorProps = coordinatePaperProperties.getFloorProperties();
		
		
		// Each angle is optional and defaults to 0; any exception while reading it, not only a
		// missing key, falls back to 0.
		float angleX = 0f;
		try
		{
			angleX = ((Number)ros.getPropertyByName("AngleX").getObject()).floatValue();
		}catch (Exception ignore) {}
		
		float angleY = 0f;
		try
		{
			angleY = ((Number)ros.getPropertyByName("AngleY").getObject()).floatValue();
		}catch (Exception ignore) {}
		
		float angleZ = 0f;
		try
		{
			angleZ = ((Number)ros.getPropertyByName("AngleZ").getObject()).floatValue();
		}catch (Exception ignore) {}
		
		// Only the X and Y angles are stored as values on the paper; Z reaches it only through the
		// matrix.
		coordinatePaperProperties.setAngleX(angleX);
		coordinatePaperProperties.setAngleY(angleY);

		// A new matrix receives the X, Y and Z rotations in that call order, and its resulting
		// array is stored on the paper.
		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(angleX);
		matrix.yrot(angleY);
		matrix.zrot(angleZ);
		
		coordinatePaperProperties.setRotationMatrix(matrix.getMatrix());

		// ShowWalls drives both the wall flag and the floor flag, so they are shown or hidden
		// together.
		coordinatePaperProperties.setShowWall(((Boolean)ros.getPropertyByName("ShowWalls").getObject()).booleanValue());
		coordinatePaperProperties.setShowFloor(((Boolean)ros.getPropertyByName("ShowWalls").getObject()).booleanValue());
		// Scales are plain fractions here: ScaleX 100 gives 1.0, with no 0.9 factor; Z reads its
		// own ScaleZ.
		coordinatePaperProperties.setScaleX(((Number)ros.getPropertyByName("ScaleX").getObject()).floatValue() / 100f);
		coordinatePaperProperties.setScaleY(((Number)ros.getPropertyByName("ScaleY").getObject()).floatValue() / 100f);
		coordinatePaperProperties.setScaleZ(((Number)ros.getPropertyByName("ScaleZ").getObject()).floatValue() / 100f);
		

        // Same background recipe as the flat paper and the platform, with an image-capable fill.
        ChartBackground bg = coordinatePaperProperties.getBackground();
        bg.setBorderStyle(((Number)ros.getPropertyByName("BorderStyle").getObject()).intValue());
        bg.setLeft(((Number)ros.getPropertyByName("Left").getObject()).intValue() / 100f); 
        bg.setRight(((Number)ros.getPropertyByName("Right").getObject()).intValue() / 100f); 
        bg.setTop(((Number)ros.getPropertyByName("Top").getObject()).intValue() / 100f); 
        bg.setBottom(((Number)ros.getPropertyByName("Bottom").getObject()).intValue() / 100f); 
        bg.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) ros.getPropertyByName("PenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("PenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("PenColor").getObject(), 
				((Number)ros.getPropertyByName("BorderTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("EndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("LineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("Outline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("VariabledDash").getObject()).booleanValue() ));

        bg.setPattern(createFillPattern(
				((Number)ros.getPropertyByName("BackgroundTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("FillPattern").getObject()).intValue(), 
				(Color)ros.getPropertyByName("BackgroundColor").getObject(),
				((Number)ros.getPropertyByName("TextureStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("TextureForeColor").getObject(),
				(Color)ros.getPropertyByName("TextureBackColor").getObject(),
				((Number)ros.getPropertyByName("GradientStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("GradientStartColor").getObject(),
				(Color)ros.getPropertyByName("GradientEndColor").getObject(),
				((Number)ros.getPropertyByName("GradientStartX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GradientStartY").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GradientEndX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GradientEndY").getObject()).intValue(), 
				(Image)ros.getPropertyByName("Image").getObject(), 
				((Number)ros.getPropertyByName("ImageX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("ImageY").getObject()).intValue(),
				((Number)ros.getPropertyByName("ImageWidth").getObject()).intValue(), 
				((Number)ros.getPropertyByName("ImageHeight").getObject()).intValue(),
				((Number)ros.getPropertyByName("ImageLayout").getObject()).intValue()));
		
        // Grid keys use Y and Z without a digit, as this paper has a single value axis.
        xAxisProps.setShowGrid(((Boolean)ros.getPropertyByName("ShowXGrid").getObject()).booleanValue());
        yAxisProps.setShowGrid(((Boolean)ros.getPropertyByName("ShowYGrid").getObject()).booleanValue());
        zAxisProps.setShowGrid(((Boolean)ros.getPropertyByName("ShowZGrid").getObject()).booleanValue());
		
        xAxisProps.setGridPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) ros.getPropertyByName("GridXPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("GridXPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("GridXPenColor").getObject(), 
				((Number)ros.getPropertyByName("GridXTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GridXEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GridXLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("GridXOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("GridXVariabledDash").getObject()).booleanValue() ));
        
        yAxisProps.setGridPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) ros.getPropertyByName("GridYPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("GridYPenStyle").getObject()).intValue(),
				(Color)ros.getPropertyByName("GridYPenColor").getObject(), 
				((Number)ros.getPropertyByName("GridYTransparency").getObject()).intValue(),
				((Number)ros.getPropertyByName("GridYEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GridYLineJoint").getObject()).intValue(),
				((Boolean)ros.getPropertyByName("GridYOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("GridYVariabledDash").getObject()).booleanValue() ));

        zAxisProps.setGridPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) ros.getPropertyByName("GridZPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("GridZPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("GridZPenColor").getObject(), 
				((Number)ros.getPropertyByName("GridZTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GridZEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("GridZLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("GridZOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("GridZVariabledDash").getObject()).booleanValue() ));
 
        // Tick and axis pens are read for X, Y and Z in turn, each with its thickness in pixels.
        xAxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("TickMarkXPenThickness").getObject()).intValue(), res) , 
				((Number)ros.getPropertyByName("TickMarkXPenStyle").getObject()).intValue(),
				(Color)ros.getPropertyByName("TickMarkXPenColor").getObject(), 
				((Number)ros.getPropertyByName("TickMarkXTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("TickMarkXPenEndCaps").getObject()).intValue(),
				((Number)ros.getPropertyByName("TickMarkXPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("TickMarkXPenOutline").getObject()).booleanValue(),
				((Boolean)ros.getPropertyByName("TickMarkXPenVariabledDash").getObject()).booleanValue() ));

        yAxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("TickMarkYPenThickness").getObject()).intValue(), res) , 
				((Number)ros.getPropertyByName("TickMarkYPenStyle").getObject()).intValue(),
				(Color)ros.getPropertyByName("TickMarkYPenColor").getObject(), 
				((Number)ros.getPropertyByName("TickMarkYTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("TickMarkYPenEndCaps").getObject()).intValue(),
				((Number)ros.getPropertyByName("TickMarkYPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("TickMarkYPenOutline").getObject()).booleanValue(),
				((Boolean)ros.getPropertyByName("TickMarkYPenVariabledDash").getObject()).booleanValue() ));

        zAxisProps.setTickMarkPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("TickMarkZPenThickness").getObject()).intValue(), res) , 
				((Number)ros.getPropertyByName("TickMarkZPenStyle").getObject()).intValue(),
				(Color)ros.getPropertyByName("TickMarkZPenColor").getObject(), 
				((Number)ros.getPropertyByName("TickMarkZTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("TickMarkZPenEndCaps").getObject()).intValue(),
				((Number)ros.getPropertyByName("TickMarkZPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("TickMarkZPenOutline").getObject()).booleanValue(),
				((Boolean)ros.getPropertyByName("TickMarkZPenVariabledDash").getObject()).booleanValue() ));

		xAxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisXPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisXPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisXPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisXTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisXPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisXPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisXPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisXPenVariabledDash").getObject()).booleanValue() ));

		yAxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisYPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisYPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisYPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisYTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisYPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisYPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisYPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisYPenVariabledDash").getObject()).booleanValue() ));

		zAxisProps.setAxisPen(createPenStyle(
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisZPenThickness").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisZPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisZPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisZTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisZPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisZPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisZPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisZPenVariabledDash").getObject()).booleanValue() ));

		// Wall fill without an image; the image code 4 gives a null pattern.
		wallProps.setPattern1(createFillPattern(
				((Number)ros.getPropertyByName("XYWallBackgroundTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("XYWallFillPattern").getObject()).intValue(), 
				(Color)ros.getPropertyByName("XYWallBackgroundColor").getObject(),
				((Number)ros.getPropertyByName("XYWallTextureStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("XYWallTextureForeColor").getObject(),
				(Color)ros.getPropertyByName("XYWallTextureBackColor").getObject(),
				((Number)ros.getPropertyByName("XYWallGradientStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("XYWallGradientStartColor").getObject(),
				(Color)ros.getPropertyByName("XYWallGradientEndColor").getObject(),
				((Number)ros.getPropertyByName("XYWallGradientStartX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("XYWallGradientStartY").getObject()).intValue(), 
				((Number)ros.getPropertyByName("XYWallGradientEndX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("XYWallGradientEndY").getObject()).intValue(), 
				null, 0, 0, 0, 0, 0));

		// The floor has its own required fill under the Floor keys; unlike the boundary fill
		// below, it is not optional.
		floorProps.setPattern1(createFillPattern(
				((Number)ros.getPropertyByName("FloorBackgroundTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("FloorFillPattern").getObject()).intValue(), 
				(Color)ros.getPropertyByName("FloorBackgroundColor").getObject(),
				((Number)ros.getPropertyByName("FloorTextureStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("FloorTextureForeColor").getObject(),
				(Color)ros.getPropertyByName("FloorTextureBackColor").getObject(),
				((Number)ros.getPropertyByName("FloorGradientStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("FloorGradientStartColor").getObject(),
				(Color)ros.getPropertyByName("FloorGradientEndColor").getObject(),
				((Number)ros.getPropertyByName("FloorGradientStartX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("FloorGradientStartY").getObject()).intValue(), 
				((Number)ros.getPropertyByName("FloorGradientEndX").getObject()).intValue(), 
				((Number)ros.getPropertyByName("FloorGradientEndY").getObject()).intValue(), 
				null, 0, 0, 0, 0, 0));

		// Optional boundary fill; a missing key logs at error level 2 and keeps the wall's initial
		// second pattern.
		try
		{
			wallProps.setPattern2(createFillPattern(
					((Number)ros.getPropertyByName("WallBoundFillTransparency").getObject()).intValue(), 
					((Number)ros.getPropertyByName("WallBoundFillPattern").getObject()).intValue(), 
					(Color)ros.getPropertyByName("WallBoundFillColor").getObject(),
					((Number)ros.getPropertyByName("WallBoundFillTextureStyle").getObject()).intValue(), 
					(Color)ros.getPropertyByName("WallBoundFillTextureForeColor").getObject(),
					(Color)ros.getPropertyByName("WallBoundFillTextureBackColor").getObject(),
					((Number)ros.getPropertyByName("WallBoundFillGradientStyle").getObject()).intValue(), 
					(Color)ros.getPropertyByName("WallBoundFillGradientStartColor").getObject(),
					(Color)ros.getPropertyByName("WallBoundFillGradientEndColor").getObject(),
					((Number)ros.getPropertyByName("WallBoundFillGradientStartX").getObject()).intValue(), 
					((Number)ros.getPropertyByName("WallBoundFillGradientStartY").getObject()).intValue(), 
					((Number)ros.getPropertyByName("WallBoundFillGradientEndX").getObject()).intValue(), 
					((Number)ros.getPropertyByName("WallBoundFillGradientEndY").getObject()).intValue(), 
					null, 0, 0, 0, 0, 0));
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
				
		// Axis visibility, tick type and tick label flags are read for X, Y and Z.
		coordinatePaperProperties.setShowAxisX(((Boolean)ros.getPropertyByName("ShowAxisX").getObject()).booleanValue());
		coordinatePaperProperties.setShowAxisY(((Boolean)ros.getPropertyByName("ShowAxisY").getObject()).booleanValue());
		coordinatePaperProperties.setShowAxisZ(((Boolean)ros.getPropertyByName("ShowAxisZ").getObject()).booleanValue());

		xAxisProps.setTickMarkType(((Number)ros.getPropertyByName("TickMarkTypeX").getObject()).intValue());
		yAxisProps.setTickMarkType(((Number)ros.getPropertyByName("TickMarkTypeY").getObject()).intValue());
		zAxisProps.setTickMarkType(((Number)ros.getPropertyByName("TickMarkTypeZ").getObject()).intValue());

		xAxisProps.setShowTickMarkLabels(((Boolean)ros.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue());
		yAxisProps.setShowTickMarkLabels(((Boolean)ros.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue());
		zAxisProps.setShowTickMarkLabels(((Boolean)ros.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue());

		// Stored for applyLabelPrecision like the flat paper's Interactive value.
		values.put("Interactive", ros.getPropertyByName("Interactive").getObject());

        // X and Z label styles read an optional word-wrap flag under their own keys; Y reads none.
        ChartTextStyle ts = makeTextStyle(
				(String)ros.getPropertyByName("AxisXFontFace").getObject(),
				((Number)ros.getPropertyByName("AxisXFontStyle").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisXFontUnderline").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisXFontSize").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisXFontShearing").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisXFontRotation").getObject()).doubleValue(),
				((Number)ros.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue());
				
		ts.setFontPen(createPenStyle(1,
				((Number)ros.getPropertyByName("AxisXFontPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisXFontPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisXFontPenTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisXFontPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisXFontPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisXFontPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisXFontPenVariabledDash").getObject()).booleanValue()));

		// Here the font colour's transparency comes from the axis's BackgroundTransparency key;
		// image arguments are null, so code 4 gives no colour.
		ts.setFontColor(createFillPattern(
       					((Number)ros.getPropertyByName("AxisXBackgroundTransparency").getObject()).intValue(),
       					((Number)ros.getPropertyByName("AxisXFillPattern").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisXColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisXTextureStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisXTextureForeColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisXTextureBackColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisXGradientStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisXGradientStartColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisXGradientEndColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisXGradientStartX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisXGradientStartY").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisXGradientEndX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisXGradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));
		
		
		try
		{
			ts.setWordWrapper(((Boolean)ros.getPropertyByName("AxisXWordWrap").getObject()).booleanValue());
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		
		xAxisProps.setLabelTextStyle(ts);
		
		xAxisProps.setLabelAxisGap(((Number)ros.getPropertyByName("LabelAxisGapX").getObject()).intValue());
		xAxisProps.setTickMarkLength(((Number)ros.getPropertyByName("TickMarkLengthX").getObject()).intValue());

		// Y label style, built with the same recipe under the AxisY keys.
		ts = makeTextStyle(
				(String)ros.getPropertyByName("AxisYFontFace").getObject(),
				((Number)ros.getPropertyByName("AxisYFontStyle").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisYFontUnderline").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisYFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisYFontSize").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisYFontShearing").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisYFontRotation").getObject()).doubleValue(),
				((Number)ros.getPropertyByName("AxisYFontSpecialEffect1").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisYFontSpecialEffect2").getObject()).intValue());
			
		ts.setFontPen(createPenStyle(1,
				((Number)ros.getPropertyByName("AxisYFontPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisYFontPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisYFontPenTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisYFontPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisYFontPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisYFontPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisYFontPenVariabledDash").getObject()).booleanValue()));
		
		ts.setFontColor(createFillPattern(
       					((Number)ros.getPropertyByName("AxisYBackgroundTransparency").getObject()).intValue(),
       					((Number)ros.getPropertyByName("AxisYFillPattern").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisYColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisYTextureStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisYTextureForeColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisYTextureBackColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisYGradientStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisYGradientStartColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisYGradientEndColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisYGradientStartX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisYGradientStartY").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisYGradientEndX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisYGradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));
		

		yAxisProps.setLabelTextStyle(ts);
		
		yAxisProps.setLabelAxisGap(((Number)ros.getPropertyByName("LabelAxisGapY").getObject()).intValue());
		yAxisProps.setTickMarkLength(((Number)ros.getPropertyByName("TickMarkLengthY").getObject()).intValue());

		
		// Z label style, built with the same recipe under the AxisZ keys.
		ts = makeTextStyle(
				(String)ros.getPropertyByName("AxisZFontFace").getObject(),
				((Number)ros.getPropertyByName("AxisZFontStyle").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisZFontUnderline").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisZFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)ros.getPropertyByName("AxisZFontSize").getObject()).intValue(), res), 
				((Number)ros.getPropertyByName("AxisZFontShearing").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisZFontRotation").getObject()).doubleValue(),
				((Number)ros.getPropertyByName("AxisZFontSpecialEffect1").getObject()).intValue(),
				((Number)ros.getPropertyByName("AxisZFontSpecialEffect2").getObject()).intValue());
			
		ts.setFontPen(createPenStyle(1,
				((Number)ros.getPropertyByName("AxisZFontPenStyle").getObject()).intValue(), 
				(Color)ros.getPropertyByName("AxisZFontPenColor").getObject(), 
				((Number)ros.getPropertyByName("AxisZFontPenTransparency").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisZFontPenEndCaps").getObject()).intValue(), 
				((Number)ros.getPropertyByName("AxisZFontPenLineJoint").getObject()).intValue(), 
				((Boolean)ros.getPropertyByName("AxisZFontPenOutline").getObject()).booleanValue(), 
				((Boolean)ros.getPropertyByName("AxisZFontPenVariabledDash").getObject()).booleanValue()));
		
		ts.setFontColor(createFillPattern(
       					((Number)ros.getPropertyByName("AxisZBackgroundTransparency").getObject()).intValue(),
       					((Number)ros.getPropertyByName("AxisZFillPattern").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisZColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisZTextureStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisZTextureForeColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisZTextureBackColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisZGradientStyle").getObject()).intValue(), 
       					(Color)ros.getPropertyByName("AxisZGradientStartColor").getObject(), 
       					(Color)ros.getPropertyByName("AxisZGradientEndColor").getObject(), 
       					((Number)ros.getPropertyByName("AxisZGradientStartX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisZGradientStartY").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisZGradientEndX").getObject()).intValue(), 
       					((Number)ros.getPropertyByName("AxisZGradientEndY").getObject()).intValue(),
       					null, 0, 0,
       					0, 0, 0));
		
		
		try
		{
			ts.setWordWrapper(((Boolean)ros.getPropertyByName("AxisZWordWrap").getObject()).booleanValue());
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		
		zAxisProps.setLabelTextStyle(ts);
		
		zAxisProps.setLabelAxisGap(((Number)ros.getPropertyByName("LabelAxisGapZ").getObject()).intValue());
		zAxisProps.setTickMarkLength(((Number)ros.getPropertyByName("TickMarkLengthZ").getObject()).intValue());

		// X and Z get the label count and labels-every-N settings; Y alone gets increment, tick
		// count and range, as only Y is numeric.
		xAxisProps.setNumOfLabels(((Number)ros.getPropertyByName("NumOfLabelsX").getObject()).intValue());
		
		zAxisProps.setNumOfLabels(((Number)ros.getPropertyByName("NumOfLabelsZ").getObject()).intValue());
		
		xAxisProps.setLabelEveryNTickMarks(((Number)ros.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue());
		zAxisProps.setLabelEveryNTickMarks(((Number)ros.getPropertyByName("LabelEveryNTickMarksZ").getObject()).intValue());
		
		// Y reads the unprefixed AxisIncrement, NumberOfTickMarks, MinValue and MaxValue keys.
		yAxisProps.setAxisIncrement(((Number)ros.getPropertyByName("AxisIncrement").getObject()).floatValue());

		yAxisProps.setNumOfTickMarks(((Number)ros.getPropertyByName("NumberOfTickMarks").getObject()).intValue());
		yAxisProps.setMinValue(((Number)ros.getPropertyByName("MinValue").getObject()).floatValue());
		yAxisProps.setMaxValue(((Number)ros.getPropertyByName("MaxValue").getObject()).floatValue());

		graphProps.setContour(((Boolean)ros.getPropertyByName("Contour").getObject()).booleanValue());
		// This is the only precision pair here, so a chart that is neither built-in primary nor 3D
		// effect gets no primary filter from a rotated paper.
		values.put("LabelPrecision", ros.getPropertyByName("LabelPrecision").getObject());
		values.put("LabelScale", ros.getPropertyByName("LabelScale").getObject());
		values.put("LabelValue", ros.getPropertyByName("LabelValue").getObject());
			// type is read only on the pie path; the same LabelPosition mapping as the flat paper
			// applies, with the entry left at 0 for other positions.
			int type = 0;
			if (isPie)
			{
					type = ((Number)ros.getPropertyByName("LabelValue").getObject()).intValue();
					if (type != 2)
					{
							int[] positionList = new int[1];
							switch(((Number)ros.getPropertyByName("LabelPosition").getObject()).intValue())
							{
							case 0:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
								break;
							case 1:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
								break;
							case 2:
								positionList[0] = ((Integer)JetChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
								break;
							}
							coordinatePaperProperties.setValueLabelPositionList(positionList);
					}							
			}
			
		graphProps.setLineThickness(((Number)ros.getPropertyByName("LineThickness").getObject()).intValue());
		xAxisProps.setBestEffort(((Boolean)ros.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue());
		yAxisProps.setBestEffort(((Boolean)ros.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue());
		zAxisProps.setBestEffort(((Boolean)ros.getPropertyByName("DrawAxisZBestEffort").getObject()).booleanValue());
		
		// Perspective is required and passed as an int.
		coordinatePaperProperties.setPerspective(((Number)ros.getPropertyByName("Perspective").getObject()).intValue());
        
        // One shared catch covers thresholds, contour pen and hint style: a missing key stops the
        // rest of this block and leaves those settings at their initial values.
        try
        {
			graphProps.setShowThresholdLine(((Boolean)ros.getPropertyByName("ShowThresholdLine").getObject()).booleanValue());
			graphProps.setThresholdValue(((Number)ros.getPropertyByName("ThresholdValue").getObject()).floatValue());
			graphProps.setThresholdLineColor((Color)ros.getPropertyByName("ThresholdLineColor").getObject());

			graphProps.setShowThresholdLine2(((Boolean)ros.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue());
			graphProps.setThresholdValue2(((Number)ros.getPropertyByName("ThresholdValue2").getObject()).floatValue());
			graphProps.setThresholdLineColor2((Color)ros.getPropertyByName("ThresholdLineColor2").getObject());

			// Contour pen with its thickness in pixels, as on the flat paper.
			graphProps.setContourPen(createPenStyle(
					Unit.convertUnitToPixel(((Number) ros.getPropertyByName("ContourPenThickness").getObject()).intValue(), res), 
					((Number)ros.getPropertyByName("ContourPenStyle").getObject()).intValue(), 
					(Color)ros.getPropertyByName("ContourPenColor").getObject(), 
					((Number)ros.getPropertyByName("ContourPenTransparency").getObject()).intValue(), 
					((Number)ros.getPropertyByName("ContourPenEndCaps").getObject()).intValue(), 
					((Number)ros.getPropertyByName("ContourPenLineJoint").getObject()).intValue(), 
					((Boolean)ros.getPropertyByName("ContourPenOutline").getObject()).booleanValue(), 
					((Boolean)ros.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue() ));
			
			// Hint style under the Hint prefix, set on the paper.
			ts = makeTextStyle(
					(String)ros.getPropertyByName("HintFontFace").getObject(),
					((Number)ros.getPropertyByName("HintFontStyle").getObject()).intValue(),
					((Number)ros.getPropertyByName("HintFontUnderline").getObject()).intValue(),
					((Number)ros.getPropertyByName("HintFontStrikeThrough").getObject()).intValue(),
					Unit.convertUnitToPixel(((Number)ros.getPropertyByName("HintFontSize").getObject()).intValue(), res), 
					((Number)ros.getPropertyByName("HintFontShearing").getObject()).intValue(),
					((Number)ros.getPropertyByName("HintFontRotation").getObject()).doubleValue(),
					((Number)ros.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue(),
					((Number)ros.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue());
					
			ts.setFontPen(createPenStyle(1,
					((Number)ros.getPropertyByName("HintFontPenStyle").getObject()).intValue(), 
					(Color)ros.getPropertyByName("HintFontPenColor").getObject(), 
					((Number)ros.getPropertyByName("HintFontPenTransparency").getObject()).intValue(), 
					((Number)ros.getPropertyByName("HintFontPenEndCaps").getObject()).intValue(), 
					((Number)ros.getPropertyByName("HintFontPenLineJoint").getObject()).intValue(), 
					((Boolean)ros.getPropertyByName("HintFontPenOutline").getObject()).booleanValue(), 
					((Boolean)ros.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()));
			ts.setFontColor(createFillPattern(
	       					((Number)ros.getPropertyByName("HintFontFillPattern").getObject()).intValue(),
	       					((Number)ros.getPropertyByName("HintFontFillPattern").getObject()).intValue(),
	       					(Color)ros.getPropertyByName("HintFontColor").getObject(), 
	       					((Number)ros.getPropertyByName("HintFontTextureStyle").getObject()).intValue(), 
	       					(Color)ros.getPropertyByName("HintFontTextureForeColor").getObject(), 
	       					(Color)ros.getPropertyByName("HintFontTextureBackColor").getObject(), 
	       					((Number)ros.getPropertyByName("HintFontGradientStyle").getObject()).intValue(), 
	       					(Color)ros.getPropertyByName("HintFontGradientStartColor").getObject(), 
	       					(Color)ros.getPropertyByName("HintFontGradientEndColor").getObject(),
	       					((Number)ros.getPropertyByName("HintFontGradientStartX").getObject()).intValue(), 
	       					((Number)ros.getPropertyByName("HintFontGradientStartY").getObject()).intValue(), 
	       					((Number)ros.getPropertyByName("HintFontGradientEndX").getObject()).intValue(), 
	       					((Number)ros.getPropertyByName("HintFontGradientEndY").getObject()).intValue(),
	       					null, 0, 0,
	       					0, 0, 0));
			coordinatePaperProperties.setHintTextStyle(ts);
			
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}
		
       return coordinatePaperProperties;
	}
	
	
	/**
	 * Builds legend properties: background, margins, spacing, the icon style list, one icon and
	 * one text style for the entries, alignment, sizing, placement and an optional label filter.
	 * ShowLegend is not applied here but stored for applyLabelPrecision. Every key is required
	 * except LegendWordWrap.
	 */
	ChartLegendProperties createLegendProperties(PropertySetable ls, Hashtable values) {
		ChartLegendProperties legendProperties = new ChartLegendProperties();
		int res = ((JRObjectResult)ls).getResolution();
		
		ChartLabelProperties labelStyle = legendProperties.getLabelStyle();
		// Stored for applyLabelPrecision, which sets it on the platform properties.
		values.put("ShowLegend", ls.getPropertyByName("ShowLegend").getObject());

        ChartBackground bg = legendProperties.getBackground();
        bg.setBorderStyle(((Number)ls.getPropertyByName("BorderStyle").getObject()).intValue());
        bg.setLeft(((Number)ls.getPropertyByName("Left").getObject()).intValue() / 100f);
        bg.setRight(((Number)ls.getPropertyByName("Right").getObject()).intValue() / 100f);
        bg.setTop(((Number)ls.getPropertyByName("Top").getObject()).intValue() / 100f);
        bg.setBottom(((Number)ls.getPropertyByName("Bottom").getObject()).intValue() / 100f);
        bg.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) ls.getPropertyByName("PenThickness").getObject()).intValue(), res), 
				((Number)ls.getPropertyByName("PenStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("PenColor").getObject(), 
				((Number)ls.getPropertyByName("BorderTransparency").getObject()).intValue(), 
				((Number)ls.getPropertyByName("EndCaps").getObject()).intValue(), 
				((Number)ls.getPropertyByName("LineJoint").getObject()).intValue(), 
				((Boolean)ls.getPropertyByName("Outline").getObject()).booleanValue(), 
				((Boolean)ls.getPropertyByName("VariabledDash").getObject()).booleanValue() ));

        bg.setPattern(createFillPattern(
				((Number)ls.getPropertyByName("BackgroundTransparency").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FillPattern").getObject()).intValue(), 
				(Color)ls.getPropertyByName("BackgroundColor").getObject(),
				((Number)ls.getPropertyByName("TextureStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("TextureForeColor").getObject(),
				(Color)ls.getPropertyByName("TextureBackColor").getObject(),
				((Number)ls.getPropertyByName("GradientStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("GradientStartColor").getObject(),
				(Color)ls.getPropertyByName("GradientEndColor").getObject(),
				((Number)ls.getPropertyByName("GradientStartX").getObject()).intValue(), 
				((Number)ls.getPropertyByName("GradientStartY").getObject()).intValue(), 
				((Number)ls.getPropertyByName("GradientEndX").getObject()).intValue(), 
				((Number)ls.getPropertyByName("GradientEndY").getObject()).intValue(), 
				(Image)ls.getPropertyByName("Image").getObject(), 
				((Number)ls.getPropertyByName("ImageX").getObject()).intValue(), 
				((Number)ls.getPropertyByName("ImageY").getObject()).intValue(),
				((Number)ls.getPropertyByName("ImageWidth").getObject()).intValue(), 
				((Number)ls.getPropertyByName("ImageHeight").getObject()).intValue(),
				((Number)ls.getPropertyByName("ImageLayout").getObject()).intValue()));
		
		// One gap value feeds both left and right margins and another both top and bottom; these
		// are passed as read, not converted to pixels.
		legendProperties.setLeftMargin(((Number)ls.getPropertyByName("LeftRightMinGap").getObject()).intValue());
		legendProperties.setRightMargin(((Number)ls.getPropertyByName("LeftRightMinGap").getObject()).intValue());
		legendProperties.setTopMargin(((Number)ls.getPropertyByName("TopBottomMinGap").getObject()).intValue());
		legendProperties.setBottomMargin(((Number)ls.getPropertyByName("TopBottomMinGap").getObject()).intValue());
		
		legendProperties.setLabelVSpacing(((Number)ls.getPropertyByName("LabelVSpacing").getObject()).intValue());
		legendProperties.setLabelHSpacing(((Number)ls.getPropertyByName("LabelHSpacing").getObject()).intValue());

		// The icon style list is a string of two-digit ids
        String idString = (String)ls.getPropertyByName("IconStyleList").getObject();
        // Needs a non-null string. An empty string gives empty arrays. An odd length drops the
        // last character: "0312" gives ids 3 and 12, while "031" gives only 3.
        int len = idString.length();
        
        int[] ids = new int[len / 2];
        int[] idvs;
        
        if(len != 0) {
	        int k = idString.length();
	        k /= 2;
	        // Each pair must be digits, or Integer.valueOf throws NumberFormatException and the
	        // legend is not built.
	        for(int i = 0; i < k; i++)
	            ids[i] = Integer.valueOf(idString.substring(2 * i, 2 * i + 2)).intValue();
        }
         // Each id goes through two lookups, ICON_STYLE_INTEGERS and then ICON_STYLE_ENUMERATIONS;
         // an id missing from either map ends in an exception.
         idvs = new int[ids.length];
         for(int i = 0; i < idvs.length; i++)
        	 idvs[i] = ((Integer)(JetChartPropertyValues.ICON_STYLE_ENUMERATIONS.get(JetChartPropertyValues.ICON_STYLE_INTEGERS.get(new Integer(ids[i])))) ).intValue(); 
		
		// The mapped icon style values are stored, not the raw two-digit ids.
		legendProperties.setIconStyleList(idvs);

		ChartIcon icon = null;
        
		
		// No icon style is set on this icon, unlike the one in createLabelProperties; it gets
		// size, pen and colour only.
		icon = new ChartIcon();
		
		
		// Icon width and height are passed as read; only the pen thickness and the font size are
		// converted to pixels.
		icon.setIconWidth(((Number)ls.getPropertyByName("IconWidth").getObject()).intValue());
		icon.setIconHeight(((Number)ls.getPropertyByName("IconHeight").getObject()).intValue());
		
		icon.setPen(createPenStyle(
					Unit.convertUnitToPixel(((Number) ls.getPropertyByName("IconPenThickness").getObject()).intValue(), res), 
					((Number)ls.getPropertyByName("IconPenStyle").getObject()).intValue(), 
					(Color)ls.getPropertyByName("IconPenColor").getObject(), 
					((Number)ls.getPropertyByName("IconBorderTransparency").getObject()).intValue(), 
					((Number)ls.getPropertyByName("IconEndCaps").getObject()).intValue(), 
					((Number)ls.getPropertyByName("IconLineJoint").getObject()).intValue(), 
					((Boolean)ls.getPropertyByName("IconOutline").getObject()).booleanValue(), 
					((Boolean)ls.getPropertyByName("IconVariabledDash").getObject()).booleanValue() ));
		
		icon.setColor(createFillPattern(
			((Number)ls.getPropertyByName("IconBackgroundTransparency").getObject()).intValue(), 
			((Number)ls.getPropertyByName("IconFillPattern").getObject()).intValue(), 
			(Color)ls.getPropertyByName("IconBackgroundColor").getObject(),
			((Number)ls.getPropertyByName("IconTextureStyle").getObject()).intValue(), 
			(Color)ls.getPropertyByName("IconTextureForeColor").getObject(),
			(Color)ls.getPropertyByName("IconTextureBackColor").getObject(),
			((Number)ls.getPropertyByName("IconGradientStyle").getObject()).intValue(), 
			(Color)ls.getPropertyByName("IconGradientStartColor").getObject(),
			(Color)ls.getPropertyByName("IconGradientEndColor").getObject(),
			((Number)ls.getPropertyByName("IconGradientStartX").getObject()).intValue(), 
			((Number)ls.getPropertyByName("IconGradientStartY").getObject()).intValue(), 
			((Number)ls.getPropertyByName("IconGradientEndX").getObject()).intValue(), 
			((Number)ls.getPropertyByName("IconGradientEndY").getObject()).intValue(), 
			null, 0, 0, 0, 0, 0));

        // Legend text style: the font colour reads its transparency from FontTransparency, and its
        // fill carries no image.
        ChartTextStyle ts = makeTextStyle(
				(String)ls.getPropertyByName("FontFace").getObject(),
				((Number)ls.getPropertyByName("FontStyle").getObject()).intValue(),
				((Number)ls.getPropertyByName("FontUnderline").getObject()).intValue(),
				((Number)ls.getPropertyByName("FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)ls.getPropertyByName("FontSize").getObject()).intValue(), res), 
				((Number)ls.getPropertyByName("FontShearing").getObject()).intValue(),
				((Number)ls.getPropertyByName("FontRotation").getObject()).doubleValue(),
				((Number)ls.getPropertyByName("FontSpecialEffect1").getObject()).intValue(),
				((Number)ls.getPropertyByName("FontSpecialEffect2").getObject()).intValue());
				
		ts.setFontPen(createPenStyle(1,
				((Number)ls.getPropertyByName("FontPenStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("FontPenColor").getObject(), 
				((Number)ls.getPropertyByName("FontPenTransparency").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontPenEndCaps").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontPenLineJoint").getObject()).intValue(), 
				((Boolean)ls.getPropertyByName("FontPenOutline").getObject()).booleanValue(), 
				((Boolean)ls.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()));

		ts.setFontColor(createFillPattern(
				((Number)ls.getPropertyByName("FontTransparency").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontFillPattern").getObject()).intValue(), 
				(Color)ls.getPropertyByName("FontColor").getObject(),
				((Number)ls.getPropertyByName("FontTextureStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("FontTextureForeColor").getObject(),
				(Color)ls.getPropertyByName("FontTextureBackColor").getObject(),
				((Number)ls.getPropertyByName("FontGradientStyle").getObject()).intValue(), 
				(Color)ls.getPropertyByName("FontGradientStartColor").getObject(),
				(Color)ls.getPropertyByName("FontGradientEndColor").getObject(),
				((Number)ls.getPropertyByName("FontGradientStartX").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontGradientStartY").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontGradientEndX").getObject()).intValue(), 
				((Number)ls.getPropertyByName("FontGradientEndY").getObject()).intValue(), 
				null, 0, 0, 0, 0, 0));

		// The icon is attached before the text style is finished; both end up on the same label
		// style object.
		labelStyle.setIcon(icon);
		try
		{
			// LegendWordWrap is optional; a missing key is logged at error level 2 and wrapping
			// keeps its initial value.
			ts.setWordWrapper(((Boolean)ls.getPropertyByName("LegendWordWrap").getObject()).booleanValue());
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}

		labelStyle.setTextStyle(ts);
		
		labelStyle.setIconAlignment(((Number)ls.getPropertyByName("IconAlignment").getObject()).intValue());
		labelStyle.setTextAlignment(((Number)ls.getPropertyByName("TextAlignment").getObject()).intValue());
		labelStyle.setIconTextGap(((Number)ls.getPropertyByName("IconTextGap").getObject()).intValue());


        // The Layout value is stored as the placement code.
        legendProperties.setAutoSize(((Boolean)ls.getPropertyByName("AutoSize").getObject()).booleanValue());
		int layout = ((Number)ls.getPropertyByName("Layout").getObject()).intValue();
		legendProperties.setPlacement(layout);
		
		// Only source 1 builds a filter; with any other source only the source code itself is
		// stored.
		int iSource = ((Number)ls.getPropertyByName("LabelFilterSource").getObject()).intValue();
		legendProperties.setLabelFilterSource(iSource);
		switch(iSource)
		{
			case 1:
				// Each filter entry is a one-digit operator followed by the value
				Vector labelFilter1 = (Vector)ls.getPropertyByName("Group1LabelFilter").getObject();
				ChartDataFilter dataFilter = null;
				// A null or empty list sets no filter, and the legend keeps the filter it was
				// created with.
				if (labelFilter1 != null)
				{
					int iSize = labelFilter1.size();
					
					if (iSize != 0)
					{
						Vector conditions = new Vector();
						String index;
						for (int i = 0; i < iSize; i++)
						{
							// Entries are turned into strings first. Example: "2abc" gives the
							// condition {2, "abc"}; an empty entry throws, and a non-digit first
							// character throws NumberFormatException.
							index = labelFilter1.elementAt(i).toString();
							Object[] condition = new Object[2];
							condition[0] = new Integer(Integer.valueOf(index.substring(0, 1)).intValue());
							condition[1] = index.substring(1);
							conditions.add(condition);
						}
						dataFilter = new ChartDataFilter();
						dataFilter.setFilters(conditions);
					}
				}

				if (dataFilter != null)
					legendProperties.setLegendFilter(dataFilter);			

				break;
		}
		
		// Required flag; the legend build fails if ReverseGroup1Labels is missing.
		legendProperties.setReverseLabels(((Boolean)ls.getPropertyByName("ReverseGroup1Labels").getObject()).booleanValue());

        return legendProperties;
	}
	

	/**
	 * Builds one free text label: background, an icon with its own style and size, the text, the
	 * text style and the alignment. Every key is required except WordWrap. IconStyle must be an
	 * Integer exactly, since it is cast to Integer rather than to Number.
	 */
	ChartLabelProperties createLabelProperties(PropertySetable labelSetable) {
		ChartLabelProperties labelProperties = new ChartLabelProperties();
		int res = ((JRObjectResult)labelSetable).getResolution();
		
        ChartBackground bg = labelProperties.getBackground();
		
        bg.setBorderStyle(((Number)labelSetable.getPropertyByName("BorderStyle").getObject()).intValue());
        bg.setLeft(((Number)labelSetable.getPropertyByName("Left").getObject()).intValue() / 100f);
        bg.setRight(((Number)labelSetable.getPropertyByName("Right").getObject()).intValue() / 100f);
        bg.setTop(((Number)labelSetable.getPropertyByName("Top").getObject()).intValue() / 100f);
        bg.setBottom(((Number)labelSetable.getPropertyByName("Bottom").getObject()).intValue() / 100f);
        bg.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) labelSetable.getPropertyByName("PenThickness").getObject()).intValue(), res), 
				((Number)labelSetable.getPropertyByName("PenStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("PenColor").getObject(), 
				((Number)labelSetable.getPropertyByName("BorderTransparency").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("EndCaps").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("LineJoint").getObject()).intValue(), 
				((Boolean)labelSetable.getPropertyByName("Outline").getObject()).booleanValue(), 
				((Boolean)labelSetable.getPropertyByName("VariabledDash").getObject()).booleanValue() ));

        bg.setPattern(createFillPattern(
				((Number)labelSetable.getPropertyByName("BackgroundTransparency").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FillPattern").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("BackgroundColor").getObject(),
				((Number)labelSetable.getPropertyByName("TextureStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("TextureForeColor").getObject(),
				(Color)labelSetable.getPropertyByName("TextureBackColor").getObject(),
				((Number)labelSetable.getPropertyByName("GradientStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("GradientStartColor").getObject(),
				(Color)labelSetable.getPropertyByName("GradientEndColor").getObject(),
				((Number)labelSetable.getPropertyByName("GradientStartX").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("GradientStartY").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("GradientEndX").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("GradientEndY").getObject()).intValue(), 
				(Image)labelSetable.getPropertyByName("Image").getObject(), 
				((Number)labelSetable.getPropertyByName("ImageX").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("ImageY").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("ImageWidth").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("ImageHeight").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("ImageLayout").getObject()).intValue()));
		
		ChartIcon icon = null;
        
		
		icon = new ChartIcon();
		
		// Unlike the legend, the label's icon gets its style straight from the IconStyle property,
		// with no mapping table.
		icon.setIconStyle(((Integer)labelSetable.getPropertyByName("IconStyle").getObject()).intValue());
		icon.setIconWidth(((Number)labelSetable.getPropertyByName("IconWidth").getObject()).intValue());
		icon.setIconHeight(((Number)labelSetable.getPropertyByName("IconHeight").getObject()).intValue());
		
		icon.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) labelSetable.getPropertyByName("IconPenThickness").getObject()).intValue(), res), 
				((Number)labelSetable.getPropertyByName("IconPenStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("IconPenColor").getObject(), 
				((Number)labelSetable.getPropertyByName("IconBorderTransparency").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("IconEndCaps").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("IconLineJoint").getObject()).intValue(), 
				((Boolean)labelSetable.getPropertyByName("IconOutline").getObject()).booleanValue(), 
				((Boolean)labelSetable.getPropertyByName("IconVariabledDash").getObject()).booleanValue() ));
		
		icon.setColor(createFillPattern(
			((Number)labelSetable.getPropertyByName("IconBackgroundTransparency").getObject()).intValue(), 
			((Number)labelSetable.getPropertyByName("IconFillPattern").getObject()).intValue(), 
			(Color)labelSetable.getPropertyByName("IconBackgroundColor").getObject(),
			((Number)labelSetable.getPropertyByName("IconTextureStyle").getObject()).intValue(), 
			(Color)labelSetable.getPropertyByName("IconTextureForeColor").getObject(),
			(Color)labelSetable.getPropertyByName("IconTextureBackColor").getObject(),
			((Number)labelSetable.getPropertyByName("IconGradientStyle").getObject()).intValue(), 
			(Color)labelSetable.getPropertyByName("IconGradientStartColor").getObject(),
			(Color)labelSetable.getPropertyByName("IconGradientEndColor").getObject(),
			((Number)labelSetable.getPropertyByName("IconGradientStartX").getObject()).intValue(), 
			((Number)labelSetable.getPropertyByName("IconGradientStartY").getObject()).intValue(), 
			((Number)labelSetable.getPropertyByName("IconGradientEndX").getObject()).intValue(), 
			((Number)labelSetable.getPropertyByName("IconGradientEndY").getObject()).intValue(), 
			null, 0, 0, 0, 0, 0));

        ChartTextStyle ts = makeTextStyle(
				(String)labelSetable.getPropertyByName("FontFace").getObject(),
				((Number)labelSetable.getPropertyByName("FontStyle").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("FontUnderline").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number)labelSetable.getPropertyByName("FontSize").getObject()).intValue(), res), 
				((Number)labelSetable.getPropertyByName("FontShearing").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("FontRotation").getObject()).doubleValue(),
				((Number)labelSetable.getPropertyByName("FontSpecialEffect1").getObject()).intValue(),
				((Number)labelSetable.getPropertyByName("FontSpecialEffect2").getObject()).intValue());
				
		ts.setFontPen(createPenStyle(1,
				((Number)labelSetable.getPropertyByName("FontPenStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("FontPenColor").getObject(), 
				((Number)labelSetable.getPropertyByName("FontPenTransparency").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontPenEndCaps").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontPenLineJoint").getObject()).intValue(), 
				((Boolean)labelSetable.getPropertyByName("FontPenOutline").getObject()).booleanValue(), 
				((Boolean)labelSetable.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()));

		ts.setFontColor(createFillPattern(
				((Number)labelSetable.getPropertyByName("FontTransparency").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontFillPattern").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("FontColor").getObject(),
				((Number)labelSetable.getPropertyByName("FontTextureStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("FontTextureForeColor").getObject(),
				(Color)labelSetable.getPropertyByName("FontTextureBackColor").getObject(),
				((Number)labelSetable.getPropertyByName("FontGradientStyle").getObject()).intValue(), 
				(Color)labelSetable.getPropertyByName("FontGradientStartColor").getObject(),
				(Color)labelSetable.getPropertyByName("FontGradientEndColor").getObject(),
				((Number)labelSetable.getPropertyByName("FontGradientStartX").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontGradientStartY").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontGradientEndX").getObject()).intValue(), 
				((Number)labelSetable.getPropertyByName("FontGradientEndY").getObject()).intValue(), 
				null, 0, 0, 0, 0, 0));

		labelProperties.setIcon(icon);
		// The label text is taken as the stored String; a non-String value fails the cast.
		labelProperties.setText((String)labelSetable.getPropertyByName("Text").getObject());

		try
		{
			// WordWrap is optional; a missing key is logged at error level 2 and wrapping keeps
			// its initial value.
			ts.setWordWrapper(((Boolean)labelSetable.getPropertyByName("WordWrap").getObject()).booleanValue());
		}catch (NullPointerException ignore)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ignore);
		}

		labelProperties.setTextStyle(ts);
		
		// Alignment codes and the icon-to-text gap are passed as read, not converted to pixels.
		labelProperties.setIconAlignment(((Number)labelSetable.getPropertyByName("IconAlignment").getObject()).intValue());
		labelProperties.setTextAlignment(((Number)labelSetable.getPropertyByName("TextAlignment").getObject()).intValue());
		labelProperties.setIconTextGap(((Number)labelSetable.getPropertyByName("IconTextGap").getObject()).intValue());
		

        return labelProperties;
	}

}
