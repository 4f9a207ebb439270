/*
 * Paints a hyperlink result at report run time. The one-argument setProperty takes the
 * pre-laid-out lines and resolution from a JHyperLinkRslt, then copies colours, font, export flags
 * and text through the two-argument overload. That overload also loads the click handler by class
 * name. paint draws either the display image or each line with an underline.
 */
package jet.udos;

import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JHyperLinkRndr extends HyperLinkField implements JRObjectRender {
	public JHyperLinkRndr() {
		super();
	}
	
	public void setProperty(PropertySetable result) {
		JHyperLinkRslt input = (JHyperLinkRslt) result;
		// Lines and resolution are taken before the detailed setter runs, so they are set even if
		// it later throws and the exception is dropped.
		this.lines = input.getLines();
		this.resolution = input.getResolution();
		try {
			setProperty(result, input.getRecord());
			
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Starts null, so painting text requires setProperty to have run first.
	 */
	private List lines = null;
	private int resolution = 0;
	/**
	 * Kept apart from the component background so that paint fills only when a colour was given.
	 */
	private Color backgroundColor;
	
	public void paint(Graphics g) {
		Rectangle r = getBounds();
		// getBounds is in parent coordinates; zeroing x and y makes the rectangle local to this
		// component.
		r.y = 0;
		r.x = 0;
		if (this.getDisplayImage() != null) {
			// An image replaces the text entirely, stretched to the full bounds, and no underline
			// is drawn.
			g.drawImage(this.getDisplayImage(), r.x, r.y, r.width, r.height, this);
			return;
		}
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, r.width, r.height);
		}
		paintLines(g);
	}
	
	private void paintLines(Graphics g) {
		if (lines.size() == 0) {
			return;
		}
		g.setFont(this.getFont());
		g.setColor(this.getForeground());
		FontMetrics metrics = g.getFontMetrics();
		int ascent;
		ascent = metrics.getAscent();
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			// Line positions are stored in report units and converted to pixels at the result's
			// resolution.
			int x = Unit.convertUnitToPixel(((JHyperlinkLineInfo) lines.get(i)).getX(), resolution);
			int y = Unit.convertUnitToPixel(((JHyperlinkLineInfo) lines.get(i)).getY(), resolution);
			// Each line is moved down by the font ascent from its stored position.
			y += ascent;
			Painter.drawText(g, ((JHyperlinkLineInfo) lines.get(i)).getLine(), x, y);
			
			//underline
			int start_y = y + 2;
			int start_x = x;
			
			// Thickness is a tenth of the font size, plus 2 before dividing when bold, with a
			// minimum of 1; for example 12 bold gives 14/10 = 1, 25 plain gives 2, and 8 gives 0,
			// raised to 1.
			int thickness = Math.max((getFont().getSize() + ((getFont().isBold()) ? 2 : 0)) / 10, 1);
			// The underline is as wide as the line's measured text bounds in the current font.
			int width = (int) RenderGraphicsToolkit.getBounds(((JHyperlinkLineInfo) lines.get(i)).getLine(), getFont()).getWidth();
			
			int height = thickness;
			
			g.fillRect(start_x, start_y, width, height);
			
		}
	}
	
	/**
	 * record is not read; the values come from input. A null boolean or integer property throws on
	 * unboxing before the later setters run.
	 */
	public void setProperty(PropertySetable input, Record record) {
		JHyperLinkRslt result = (JHyperLinkRslt) input;
		setURL((String) input.getPropertyByName("URL").getObject());
		setEnabled((Boolean) input.getPropertyByName("enabled").getObject());
		setForeground((Color) input.getPropertyByName("foreground").getObject());
		backgroundColor = (Color) input.getPropertyByName("background").getObject();
		setBackground(backgroundColor);
		String fontFace = (String) input.getPropertyByName("fontFace").getObject();
		int fontStyle = 0;
		if (((Boolean) input.getPropertyByName("fontBold").getObject()).booleanValue()) {
			fontStyle |= Font.BOLD;
		}
		if (((Boolean) input.getPropertyByName("fontItalic").getObject()).booleanValue()) {
			fontStyle |= Font.ITALIC;
		}
		Font f = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(((Integer) input.getPropertyByName("fontSize").getObject()).intValue(), result.getResolution()));
		setFont(f);
		
		this.setEnableHyperlinkOnPDF(((Boolean) input.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
		this.setEnableHyperlinkOnExcel(((Boolean) input.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
		this.setEnableHyperlinkOnHTML(((Boolean) input.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());
		setDisplayImage((Image) input.getPropertyByName("displayImage").getObject());
		setName((String) input.getPropertyByName("name").getObject());
		setToolTipText((String) input.getPropertyByName("toolTipText").getObject());
		setDisplayValue((String) input.getPropertyByName("displayValue").getObject());
		
		try {
			// The click handler is created by name through DynamicClassManager and its no-argument
			// constructor. A null name, missing class or wrong type is ignored, leaving the
			// current handler in place.
			String strEXEClass = (String) input.getPropertyByName("ExecClassName").getObject();
			setHyperLinkExecutable((HyperLinkExecutable) DynamicClassManager.getInstance().getClass(strEXEClass).newInstance());
		}
		catch (Exception ex) {
		}
	}
	
}
