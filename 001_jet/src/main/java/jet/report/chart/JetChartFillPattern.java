/*
 * Represents one fill of a chart area as report properties and converts it to and from the chart
 * library's pattern classes. A type enumeration picks which group of properties applies: a plain
 * color, a texture with two colors, a gradient between two colors and points, or an image placed
 * inside a box. Positions and sizes are stored as percentages, with Y counted from the opposite
 * edge, and getChartFillPattern and setChartFillPattern do the scaling and flipping in both
 * directions. Image properties exist only when the instance is built with image support.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

public class JetChartFillPattern extends JetChartElement {
	public JetEnumeration type;
	public JetNumber transparency; // 0~100, used as alpha / 100
	
	public JetColor color;
	
	public JetEnumeration textureStyle;
	public JetColor textureForeColor;
	public JetColor textureBackColor;
	
	public JetEnumeration gradientStyle;
	public JetColor gradientStartColor;
	public JetColor gradientEndColor;
	public JetNumber gradientStartX; // 0~100
	public JetNumber gradientStartY; // 0~100, inverted when converted
	public JetNumber gradientEndX; // 0~100
	public JetNumber gradientEndY; // 0~100, inverted when converted
	
	public JetImgProperty imageFile;
	public JetEnumeration imageLayout;
	public JetNumber imageX; // 0~100
	public JetNumber imageY; // 0~100, inverted when converted
	public JetNumber imageWidth; // 0~100
	public JetNumber imageHeight; // 0~100
	
	/**
	 * Fixed by the constructor; it decides whether the image properties are created and whether
	 * image patterns are read or written.
	 */
	private boolean imageSupported = false;
	
	public JetChartFillPattern(JetObject parent, String prefix) {
		// Delegates with image support turned on.
		this(parent, prefix, true);
	}
	
	public JetChartFillPattern(JetObject parent, String prefix, boolean imageSupported) {
		super(parent, prefix + "Pattern");
		this.imageSupported = imageSupported;
		prefix = this.prefix;
		
		type = new JetEnumeration(parent, prefix + "Type", 77);
		transparency = new JetNumber(parent, prefix + "Transparency");
		
		color = new JetColor(parent, prefix + "Color", null, true);
		
		textureStyle = new JetEnumeration(parent, prefix + "TextureStyle", 96);
		textureForeColor = new JetColor(parent, prefix + "TextureForeColor", Color.black, true);
		textureBackColor = new JetColor(parent, prefix + "TextureBackColor", Color.white, true);
		
		gradientStyle = new JetEnumeration(parent, prefix + "GradientStyle", 43);
		gradientStartColor = new JetColor(parent, prefix + "GradientStartColor", Color.blue, true);
		gradientEndColor = new JetColor(parent, prefix + "GradientEndColor", Color.red, true);
		gradientStartX = new JetNumber(parent, prefix + "GradientStartX", 0);
		gradientStartY = new JetNumber(parent, prefix + "GradientStartY", 0);
		gradientEndX = new JetNumber(parent, prefix + "GradientEndX", 100);
		gradientEndY = new JetNumber(parent, prefix + "GradientEndY", 100);
		
		// With image support, the type's value set is replaced by the shared pattern type set;
		// otherwise the set chosen by the constructor's number stays.
		if (imageSupported) {
			type.setEnumerationSet(JetChartPropertyValues.PATTERN_TYPE_ENUMERATIONS);
		}
		
		// Defaults are set by name after the enumeration set is in place, so "None" is resolved
		// against the final set.
		type.set("None");
		textureStyle.set("Small Dot");
		gradientStyle.set("Linear");
		
		// Image properties are created only here, so every image field stays null on an instance
		// without image support.
		if (imageSupported) {
			imageFile = new JetImgProperty(parent, prefix + "ImageFile");
			imageFile.setCanChangeByBL(false);
			imageFile.setCanChangeByFmtt(false);
			imageFile.setCanChangeByOthers(false);
			imageLayout = new JetEnumeration(parent, prefix + "ImageLayout", 49);
			imageX = new JetNumber(parent, prefix + "ImageX", 0);
			imageY = new JetNumber(parent, prefix + "ImageY", 0);
			imageWidth = new JetNumber(parent, prefix + "ImageWidth", 100);
			imageHeight = new JetNumber(parent, prefix + "ImageHeight", 100);
			imageLayout.set("Tile");
		}
	}
	
	public String getGroupName() {
		return "Pattern";
	}

	public boolean hasImage() {
		return imageSupported;
	}
	
	/**
	 * Reads the image fields, so it needs an instance built with image support; for others,
	 * addToGroupExceptImage registers the rest.
	 */
	public void addToGroup(String group) {
		addToGroupExceptImage(group);
		owner.addPropertyToGroup(imageFile.getName(), group);
		owner.addPropertyToGroup(imageLayout.getName(), group);
		owner.addPropertyToGroup(imageX.getName(), group);
		owner.addPropertyToGroup(imageY.getName(), group);
		owner.addPropertyToGroup(imageWidth.getName(), group);
		owner.addPropertyToGroup(imageHeight.getName(), group);
	}
	
	public void addToGroupExceptImage(String group) {
		owner.addPropertyToGroup(type.getName(), group);
		owner.addPropertyToGroup(transparency.getName(), group);
		owner.addPropertyToGroup(color.getName(), group);
		owner.addPropertyToGroup(textureStyle.getName(), group);
		owner.addPropertyToGroup(textureForeColor.getName(), group);
		owner.addPropertyToGroup(textureBackColor.getName(), group);
		owner.addPropertyToGroup(gradientStyle.getName(), group);
		owner.addPropertyToGroup(gradientStartColor.getName(), group);
		owner.addPropertyToGroup(gradientEndColor.getName(), group);
		owner.addPropertyToGroup(gradientStartX.getName(), group);
		owner.addPropertyToGroup(gradientStartY.getName(), group);
		owner.addPropertyToGroup(gradientEndX.getName(), group);
		owner.addPropertyToGroup(gradientEndY.getName(), group);
	}
	
	public ChartFillPattern getChartFillPattern() {
		ChartFillPattern cfp = null;
		// Codes 1 to 4 pick the pattern; any other code, or the image type without image support,
		// returns null.
		switch (type.intValue()) {
		case 1: // color
			// Transparency is a percentage, e.g. 40 gives alpha 0.4f.
			cfp = new ChartColorPattern((Color)color.getValue());
			((ChartColorPattern)cfp).setAlpha((float)transparency.intValue()/100.0f);
			break;
		case 2: // texture
			cfp = new ChartTexturePattern(
				textureStyle.intValue(), 
				new ChartColorPattern((Color)textureForeColor.getValue()), 
				new ChartColorPattern((Color)textureBackColor.getValue()));
				((ChartTexturePattern)cfp).setAlpha((float)transparency.intValue()/100.0f);
			break;
		case 3: // gradient
			// Y is flipped when converted, so a start Y of 0 becomes 1.0f and an end Y of 100
			// becomes 0.0f, while X is only scaled.
			cfp = new ChartGradientPattern(gradientStyle.intValue());
			((ChartGradientPattern)cfp).setStartColor(new ChartColorPattern(gradientStartColor.get()));
			((ChartGradientPattern)cfp).setEndColor(new ChartColorPattern(gradientEndColor.get()));
			((ChartGradientPattern)cfp).setStartPoint(new Point2D.Float(
				(float)gradientStartX.intValue()/100.0f, 
				1.0f-(float)gradientStartY.intValue()/100.0f));
			((ChartGradientPattern)cfp).setEndPoint(new Point2D.Float(
				(float)gradientEndX.intValue()/100.0f, 
				1.0f-(float)gradientEndY.intValue()/100.0f));
			((ChartGradientPattern)cfp).setAlpha((float)transparency.intValue()/100.0f);
			break;
		case 4: // image
			if (imageSupported) {
				float x = (float)imageX.intValue()/100.0f;
				// Flipped like the gradient points, e.g. imageY 30 gives 0.7.
				float y = 1.0f-(float)imageY.intValue()/100.0f;
				float w = (float)imageWidth.intValue()/100.0f;
				float h = (float)imageHeight.intValue()/100.0f;
				// Width and height are cut so the box ends at the edge: x 0.6 with width 0.6 gives
				// width 0.4, and y 0.7 with height 0.5 gives height 0.3.
				if (x+w > 1.0f) w = 1.0f-x;
				if (y+h > 1.0f) h = 1.0f-y;
				Rectangle2D.Float rect = new Rectangle2D.Float(x, y, w, h);
				int layout = imageLayout.intValue();
				// The local names transparency and imageFile shadow the fields, hence the this.
				// prefix on the field reads.
				float transparency = (float)this.transparency.intValue()/100.0f;
				Image image = (Image) imageFile.getObject();
				String imageFile = this.imageFile.get();
				// With no loaded image, the pattern is given a path made of the report's resource
				// path and the stored file name; otherwise the image object goes in with the name
				// alongside.
				if(image == null){
					JetRptReport report = JetRptReport.getReport((JetRptObject)owner);
					String resourcePath = report.getResourcePath();
					String path = resourcePath + imageFile;
					cfp = new ChartCustomizedPattern(path, rect, layout, transparency);
				}
				else
					cfp = new ChartCustomizedPattern(image, rect, layout, transparency, imageFile);
			}
			break;
		default:
			break;
		}
		return cfp;
	}
	
	public void setChartFillPattern(ChartFillPattern cfp) {
		// A null or unknown pattern fails every instanceof test and falls to the last branch,
		// which resets type to "None".
		if (cfp instanceof ChartColorPattern) {
			ChartColorPattern ccp = (ChartColorPattern)cfp;
			type.set("Color");
			color.set(ccp.getColor());
			// Reverses the alpha scaling, e.g. 0.4 is stored as 40.
			transparency.set(ccp.getAlpha()*100.0f);
		} else if (cfp instanceof ChartTexturePattern) {
			type.set("Texture");
			ChartTexturePattern ctp = (ChartTexturePattern)cfp;
			// The chart gives the texture as an integer code, and the table maps it back to the
			// name the enumeration holds.
			textureStyle.set(
				(String)JetChartPropertyValues.PATTERN_TEXTURESTYLE_INTEGERS.get(
					new Integer(ctp.getPattern())));
			textureForeColor.set(ctp.getForeground().getColor());
			textureBackColor.set(ctp.getBackground().getColor());
			transparency.set(ctp.getAlpha()*100.0f);
		} else if (cfp instanceof ChartGradientPattern) {
			type.set("Gradient");
			ChartGradientPattern cgp = (ChartGradientPattern)cfp;
			gradientStyle.set(
				(String)JetChartPropertyValues.PATTERN_GRADIENTSTYLE_INTEGERS.get(
					new Integer(cgp.getPattern())));
			gradientStartColor.set(cgp.getStartColor().getColor());
			gradientEndColor.set(cgp.getEndColor().getColor());
			gradientStartX.set(cgp.getStartPoint().x*100.0f);
			// Flipped back the same way, e.g. a point y of 1.0 is stored as 0.
			gradientStartY.set((1.0f-cgp.getStartPoint().y)*100.0f);
			gradientEndX.set(cgp.getEndPoint().x*100.0f);
			gradientEndY.set((1.0f-cgp.getEndPoint().y)*100.0f);
			transparency.set(cgp.getAlpha()*100.0f);
		} else if (cfp instanceof ChartCustomizedPattern) {
			// Only an instance built with image support holds the image properties.
			ChartCustomizedPattern cup = (ChartCustomizedPattern)cfp;
			String s = cup.getImageName();
			// A pattern with no image name, or an instance without image support, leaves all
			// fields, type included, as they were.
			if (imageSupported && s!= null && s.length()>0) {
				type.set("Image");
				// Keeps only the part after the last platform separator, e.g. "img/bg.png" with
				// '/' as separator becomes "bg.png"; a name with no separator stays whole, since
				// lastIndexOf gives -1.
				String file = s.substring(s.lastIndexOf(File.separatorChar)+1);
				imageFile.set(file);
				// Image values are rounded to whole percents, e.g. an x of 0.256 becomes 26.
				imageX.set(Math.round(cup.getAnchor().x*100.0f));
				imageY.set(Math.round((1.0f-cup.getAnchor().y)*100.0f));
				imageWidth.set(Math.round(cup.getAnchor().width*100.0f));
				imageHeight.set(Math.round(cup.getAnchor().height*100.0f));
				imageLayout.set(
					(String)JetChartPropertyValues.PATTERN_IMAGELAYOUT_INTEGERS.get(
						new Integer(cup.getLayout())));
				transparency.set((cup.getAlpha()*100));				
			}
		} else {
			type.set("None");
		}
	}
}
