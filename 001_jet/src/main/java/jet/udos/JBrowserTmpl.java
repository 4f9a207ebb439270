/*
 * Declares the design-time properties of the browser object and their defaults. Each Jet property
 * field is created under the name that JBrowserRndr later reads. The constructor then places every
 * property in one "others" group and seeds the defaults. The AutoFit flag decides whether the
 * preferred size comes from the renderer.
 */
package jet.udos;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate {
	public JetBoolean enabled;
	public JetString url;
	public JetString content;
	public JetColor foreground;
	public JetNumber HBarHeight;
	public JetNumber VBarWidth;
	public JetBoolean visible;
	public JetColor background;
	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean fontItalic;
	public JetBoolean fontBold;
	public JetString name;
	
	public JetBoolean autoFit;
	
	/**
	 * Property names are case-sensitive and must match the renderer's lookups; note "Content" and
	 * "AutoFit" differ in case from their fields.
	 */
	private void init() {
		enabled = new JetBoolean(this, "enabled");
		url = new JetString(this, "url");
		content = new JetString(this, "Content");
		foreground = new JetColor(this, "foreground");
		HBarHeight = new JetNumber(this, "HBarHeight");
		VBarWidth = new JetNumber(this, "VBarWidth");
		visible = new JetBoolean(this, "visible");
		background = new JetColor(this, "background");
		fontFace = new JetFont(this, "fontFace");
		fontSize = new JetUnitNumber(this, "fontSize");
		fontItalic = new JetBoolean(this, "fontItalic");
		fontBold = new JetBoolean(this, "fontBold");
		name = new JetString(this, "name");
		autoFit = new JetBoolean(this, "AutoFit");
	}
	
	public JBrowserTmpl() {
		// Must run before the set calls below, which would otherwise hit null fields.
		init();
		addPropertyGroup("others");
		
		addPropertyToGroup("enabled", "others");
		enabled.set(true);
		
		addPropertyToGroup("url", "others");
		addPropertyToGroup("Content", "others");
		
		addPropertyToGroup("foreground", "others");
		
		addPropertyToGroup("HBarHeight", "others");
		HBarHeight.set(13);
		addPropertyToGroup("VBarWidth", "others");
		VBarWidth.set(13);
		
		addPropertyToGroup("visible", "others");
		visible.set(true);
		
		// Defaults to false, so isGetPreferredSizeFromRender returns false until a designer turns
		// it on.
		addPropertyToGroup("AutoFit", "others");
		autoFit.set(false);
		
		addPropertyToGroup("background", "others");
		
		addPropertyToGroup("fontFace", "others");
		addPropertyToGroup("fontSize", "others");
		addPropertyToGroup("fontItalic", "others");
		addPropertyToGroup("fontBold", "others");
		addPropertyToGroup("name", "others");
		name.set("scrollpanel0");
		
		// The default size is 80 by 25 pixels, stored in report units.
		iNWidth = Unit.convertPixelToUnit(80);
		iNHeight = Unit.convertPixelToUnit(25);
	}
	
	public boolean isGetPreferredSizeFromRender() {
		return autoFit.get();
	}
	
	public String getPrefix() {
		// Returns the string form of whatever property is named UDOName.
		return nameToProperty("UDOName").toString();
	}
	
	public String getInstancePrefix() {
		return "JBrowser";
	}
}
