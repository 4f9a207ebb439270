/*
 * Builds a JHyperLinkRslt for a template and record and sizes it to its text. The three-argument
 * create stores the template, record and engine precision in fields for the private helpers. It
 * then runs autoFit and wordWrap in that order. When both flags are on, wordWrap runs last and its
 * width and height replace autoFit's.
 */
package jet.udos;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;
import jet.rptengine.JReportEngine;
import jet.udo.JRObjectResultCreatorExt;
import jet.util.FontSets;
import jet.util.TextBreaker;

public class JHyperLinkCrtr implements JRObjectResultCreatorExt {
	private Record record;
	private JRObjectTemplate template;
	private JRVisiableResult result;
	private boolean highPrecision;
	
	public JHyperLinkCrtr() {
		super();
	}
	
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) {
		// This overload never builds a result; only the EngineInfo overload does.
		return null;
	}
	
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record, EngineInfo engineInfo) {
		this.template = template;
		this.record = record;
		// The cast means engineInfo must be a JReportEngine; the flag selects how precisely text
		// width is measured.
		this.highPrecision = ((JReportEngine) engineInfo).getCommunicator().isHighPrecision();
		result = new JHyperLinkRslt();
		result.setTemplate(template);
		autoFit();
		wordWrap();
		return result;
	}
	
	private int templateHeight() {
		int zoomFactor = 0;
		
		return Unit.convertUnitToPixel(template.iNHeight);
	}
	
	private int templateWidth() {
		int zoomFactor = 0;
		return Unit.convertUnitToPixel(template.iNWidth);
	}
	
	private Font createFont() {
		
		String fontFace = (String) result.getPropertyByName("fontFace", record).getObject();
		int fontStyle = Font.PLAIN | (((Boolean) result.getPropertyByName("fontBold", record).getObject()).booleanValue() ? Font.BOLD : Font.PLAIN) | (((Boolean) result.getPropertyByName("fontItalic", record).getObject()).booleanValue() ? Font.ITALIC : Font.PLAIN);
		// fontSize is read without the record, unlike the other font properties, and converted
		// from units to pixels.
		Font f = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(((Integer) result.getPropertyByName("fontSize").getObject()).intValue()));
		
		return f;
	}
	
	private void wordWrap() {
		// Without wordWrap the result keeps the size set by autoFit or by the template.
		if (!((Boolean) result.getPropertyByName("wordWrap", record).getObject()).booleanValue()) {
			return;
		}
		String strShown = (String) result.getPropertyByName("displayValue", record).getObject();
		int iWidth = templateWidth();
		int iHeight = templateHeight();
		
		Font f = createFont();
		Vector lineInfos = new Vector();
		// Only the laid-out height is used; the filled line list is discarded. The width stays at
		// the template width.
		int iWrapedHeight = Painter.layoutText(lineInfos, strShown, iWidth, f).height;
		iHeight = Math.max(iWrapedHeight, iHeight);
		result.setWidth(Unit.convertPixelToUnit(iWidth));
		result.setHeight(Unit.convertPixelToUnit(iHeight));
	}
	
	private void autoFit() {
		boolean fit = ((Boolean) result.getPropertyByName("autoFit", record).getObject()).booleanValue();
		if (!fit) {
			return;
		}
		String strShown = (String) result.getPropertyByName("displayValue", record).getObject();
		Font f = createFont();
		int iWidth = templateWidth();
		int iHeight = templateHeight();
		int iExpectedWidth = TextBreaker.charsWidth(strShown, f, this.highPrecision);
		// The text width may exceed the template width but is clamped to the space left in the
		// parent; for example, text 150, template 100 and available 120 give 120.
		iWidth = Math.min(Math.max(iExpectedWidth, iWidth), this.availableWidth());
		FontMetrics fm = null;
		if (f instanceof JFont) {
			fm = ((JFont) f).getFontMetrics();
		}
		else {
			fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
		}
		// The height grows to at least one line of the font but never shrinks below the template
		// height.
		iHeight = Math.max(iHeight, fm.getHeight());
		result.setWidth(Unit.convertPixelToUnit(iWidth));
		result.setHeight(Unit.convertPixelToUnit(iHeight));
	}
	
	private int availableWidth() {
		// The parent must be a JRObjectTemplate; its width minus this object's x offset is
		// converted to pixels.
		return Unit.convertUnitToPixel(((JRObjectTemplate) this.template.getParent()).iNWidth - template.iNX);
	}
	
}
