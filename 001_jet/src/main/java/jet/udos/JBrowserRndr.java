/*
 * Renders a browser component from a JBrowserRslt. It reads the result's named properties, which
 * match the names JBrowserTmpl registers, and either loads the URL or shows inline content. Fonts
 * are sized for the result's resolution. Action events are treated as URLs to execute.
 */
package jet.udos;

import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringBufferInputStream;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.thinviewer.JRContainerImpl;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.JURL;
import jet.util.PropertySetable;

public class JBrowserRndr extends JBrowser implements JRObjectRender, ActionListener {
	public JBrowserRndr() {
		super();
	}
	
	/**
	 * The action command string is used as the URL; any failure to build or run it is only
	 * printed.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		try{
			new JURL(command).exec();			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Child creation is delegated to a JRContainerImpl wrapped around this component.
	 */
	public void createChildren(DSContainer container) {
		(new JRContainerImpl(this)).createChildren(container);
	}
	
	public void setProperty(PropertySetable result) {
		JBrowserRslt input = (JBrowserRslt) result;
		try {
			// Any exception is ignored, so properties applied before a failure stay set and later
			// ones are skipped.
			setProperty(result, input.getRecord());
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * The record argument is not read; every value comes from input. A null boolean or integer
	 * property throws on unboxing, which the one-argument overload swallows.
	 */
	public void setProperty(PropertySetable input, Record record) throws Exception {
		JBrowserRslt result = (JBrowserRslt) input;
		setEnabled((Boolean) input.getPropertyByName("enabled").getObject());
		
		String strContet = (String) input.getPropertyByName("Content").getObject();
		String strURL = (String) input.getPropertyByName("url").getObject();
		// Non-empty Content is shown from memory with strURL passed alongside; only null or empty
		// Content makes the component load the URL itself.
		if (strContet != null && strContet.length() != 0) {
			try {
				setUrl(strURL, new StringBufferInputStream(strContet));
			}
			catch (Exception ex) {
			}
		}
		else {
			setUrl(strURL);
		}
		setForeground((Color) input.getPropertyByName("foreground").getObject());
		setHBarHeight((Integer) input.getPropertyByName("HBarHeight").getObject());
		setVBarWidth((Integer) input.getPropertyByName("VBarWidth").getObject());
		setVisible((Boolean) input.getPropertyByName("visible").getObject());
		setBackground((Color) input.getPropertyByName("background").getObject());
		String fontFace = (String) input.getPropertyByName("fontFace").getObject();
		// Style starts plain and ORs in the flags, so bold and italic give Font.BOLD |
		// Font.ITALIC.
		int fontStyle = 0;
		if (((Boolean) input.getPropertyByName("fontBold").getObject()).booleanValue()) {
			fontStyle |= Font.BOLD;
		}
		if (((Boolean) input.getPropertyByName("fontItalic").getObject()).booleanValue()) {
			fontStyle |= Font.ITALIC;
		}
		// fontSize is stored in report units and converted to pixels at the result's resolution.
		Font f = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(((Integer) input.getPropertyByName("fontSize").getObject()).intValue(), result.getResolution()));
		setFont(f);
		setName((String) input.getPropertyByName("name").getObject());
	}
	
}
