/*
 * Design-time component that draws a rotator object. setReportPeer reads the template's display
 * value, colours, rotation, image, alignment and font into fields once. paint then hands those
 * fields, along with the component's current size, to JRotatorRender.paintRotated, so
 * setReportPeer must be called before any painting. Rotate and DisplayImage are read only when no
 * other object changes them; otherwise they keep 0 and null.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;

import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.Propertiable;

public class JRotatorDsgn extends Component implements JRObjectEditor {

	private JRObjectTemplate template = null;
	private int rotate;
	private Image image;
	private Color background, foreground;
	private int alignment;
	private Font font;
	private String displayValue;
	
	public void setReportPeer(JRObjectTemplate reportPeer) {
		this.template = reportPeer;
		
		displayValue = (String) reportPeer.getPropertyByName("DisplayValue").getObject();
		
		this.background = (Color) template.getPropertyByName("Background").getObject();
		this.foreground = (Color) template.getPropertyByName("Foreground").getObject();
		Propertiable p = reportPeer.getPropertyByName("Rotate");
		if (!p.isChangeByOther())
			rotate = ((Number)p.getObject()).intValue();
		if (!reportPeer.getPropertyByName("DisplayImage").isChangeByOther())
			image = (Image) reportPeer.getPropertyByName("DisplayImage").getObject();
		
		// The horizontal (id 979) and vertical (id 1760) alignment values are combined into the
		// single int the renderer expects.
		alignment = RenderUtil.parseAlignment((Integer) this.template
				.getPropertyByName(PropertyNameConstant.getNameByID(979))
				.getObject(), (Integer) this.template.getPropertyByName(
				PropertyNameConstant.getNameByID(1760))
				.getObject());
			
		String fFamily=(String) this.template.getPropertyByName("FontFace")
		.getObject();
	// Bold and italic are OR'ed into the style, so both true gives Font.BOLD | Font.ITALIC, which
	// is 3; the size is converted from units to pixels.
	int fStyle = 0;
	boolean fontBold = ((Boolean) this.template.getPropertyByName("FontBold").getObject()).booleanValue();
	if (fontBold) {
		fStyle |= Font.BOLD;
	}
	boolean fontItalic = ((Boolean) this.template
			.getPropertyByName("FontItalic").getObject()).booleanValue();
	if (fontItalic) {
		fStyle |= Font.ITALIC;
	}
	int fSize = ((Integer) this.template.getPropertyByName("FontSize").getObject()).intValue();
	this.font = FontSets.getFont(
			fFamily, fStyle, Unit.convertUnitToPixel(fSize));

	}
		
	/**
	 * Adds no menu entries and returns false.
	 */
	public boolean setupPopupMenu(PopupMenu p) {
		return false;
	}
	
	public void paint(Graphics g) {
		JRotatorRender.paintRotated(g, image, displayValue, rotate, this.getWidth(), this.getHeight(), background, foreground, font, this, alignment);
	}


	
	public JRObjectTemplate getReportPeer() {
		return template;
	}
}
