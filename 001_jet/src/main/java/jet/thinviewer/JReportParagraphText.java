/*
 * Renders one run of paragraph text. setProperty reads colors, font settings and line decorations
 * from a DSParagraphText and builds a list of ExportText entries, each a string with a pixel
 * position, font, color and optional underline and strikeout lines. paint fills the background
 * when requested and draws the entries in list order through drawText. The resolution must be
 * stored before the list is built, since the font lookup and all unit-to-pixel conversions use it.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.export.util.CCUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportParagraphText extends TComponent implements JRObjectRender,PainterConstants {

	private int resolution;
	/**
	 * Entries from buildTexts; an entry is null when its word is empty, and drawText skips it.
	 */
	private List texts = new ArrayList();
	
	/**
	 * コンポーネントに対してプロパティーを設定します。
	 */
	public void setProperty(PropertySetable p) {
		DSParagraphText pc = (DSParagraphText) p;

		resolution = pc.getResolution();
		
		// A Background property turns the eraser on so that fillBackground paints it.
		Color background = CCUtil.getColorPropertyByName(pc,"Background");
		if(background!= null ){
			setBackground(background);
			setEraser(true);
		} else {
			setEraser(false);
		}
		
		// buildTexts appends to the current list and returns that same list.
		texts = buildTexts(pc);
	}
	
	
	/**
	 * イメージの描画を行う。
	 * 現在文字の背景は指定のみで自動設定は行っていない。
	 * 透過が指定されていない場合は、指定の表示のみ行う。
	 * 結局、テキストにはEraserを利用する
	 */
	public void paint(Graphics g) {
		
		// The viewer's global precision flag decides fractional metrics, which change the metrics
		// drawText uses for placement.
		if (g instanceof Graphics2D) {
			if (JReportViewer.highPrecision) {
				((Graphics2D) g).setRenderingHint(
					RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			} else {
				((Graphics2D) g).setRenderingHint(
					RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}
		}
		
		fillBackground(g);
		
		for( int i= 0; i < texts.size(); i++ ) {
			ExportText text = (ExportText)texts.get(i);
			drawText(g, text);
		}
	}

	/** 
	 * テキストの描写を行う。
	 */
	private void drawText(Graphics g, ExportText txt){
		
		if( txt == null ){
			return;
		}
		
		// Without a color nothing is drawn; the color is set before the font check.
		if( txt.color == null ){
			return;
		}
	
		g.setColor(txt.color);
		
		if( txt.font == null || txt.text == null || txt.text.length() == 0 ){
			return ;
		}
	
		g.setFont(txt.font);
		FontMetrics m = g.getFontMetrics();
		int fontHeight = m.getHeight();
		
		int leading = m.getLeading();
		int ascent = m.getAscent();
		int x = txt.x;
		// txt.y is the top of the text box, so adding the ascent gives the baseline drawString
		// needs.
		int y = txt.y + ascent;
	
		g.drawString(txt.text,x, y );
		
		if( txt.underline != null ){
			ExportLine ex = txt.underline;
			// The underline sits 2 pixels below the baseline and runs ex.length pixels from the
			// text x.
			UnderLinePainter.paint(g, x, y + 2, x + ex.length, y + 2,ex.style, ex.color );
		}
		
		if( txt.strikeout != null) {
			ExportLine ex = txt.strikeout;
			// The strikeout goes half a line height below the top, plus 1 pixel when the font has
			// leading and 3 when not; for y 10, height 15 and leading 0 it lands at 10 + 7 + 3 =
			// 20.
			int skoy = txt.y + fontHeight/2 + ( leading > 0 ? 1: 3 );
			Painter.drawLine(g,x, skoy, x + ex.length, skoy,ex.color, 1, ex.style );
		}
	}

	/** 背景の設定をチェックして、塗りつぶしを行う */
	private void fillBackground(Graphics g){
		
		Dimension r = getSize();
		Color background = getBackground();
		if( background != null && hasEraser()  ){
			g.setColor(background);
			g.fillRect(0,0, r.width, r.height );
		}
	}

	/**
	 * テキスト描画情報をまとめる。
	 */
	private List buildTexts(DSParagraphText pc){
			
		String text = pc.getText();
		// Empty text adds nothing and returns the list unchanged.
		if( text == null || text.length() == 0 ){
			return texts;
		}

		Color color = CCUtil.getColorPropertyByName(pc, "Foreground" );
		String fnam = CCUtil.getStringPropertyByName(pc, "FontFace" );
		boolean bold = CCUtil.getBooleanPropertyByName(pc,"Bold" );
		boolean italic = CCUtil.getBooleanPropertyByName(pc, "Italic" );
		int soff    = CCUtil.getIntPropertyByName(pc, "SupersubScript" );
		boolean supersubScript = ( soff == 0 ) ? false:true;

		float fsize = CCUtil.getIntPropertyByName(pc,"FontSize");

		int fstyle = Font.PLAIN;
		if( bold ){
			fstyle |= Font.BOLD;
		}
		if( italic ){
			fstyle |= Font.ITALIC;
		}

		// Any nonzero SupersubScript shrinks the font to two thirds, so 12 becomes 8; the position
		// is not shifted here.
		if( supersubScript ){
			// 縮小文字
			fsize = fsize * 2.0f / 3.0f;
		}

		Font f = FontSets.getFont(fnam,fstyle,fsize,resolution);	
		ExportLine underline = createUnderline(pc);
		ExportLine strikeout = createStrikeout(pc);

		// 親のDSParagraphからの情報で、このエントリが別の文字位置を持つ場合に、
		// 分割挿入する
		DSParagraph p = (DSParagraph) pc.getParent();
		// The value is read from the parent DSParagraph by property ID 979.
		int align = CCUtil.getIntPropertyByName(p, PropertyNameConstant.getNameByID(979) );
		// For value 3 with words present, each word gets its own entry at its word offset plus the
		// run's text x, and all entries share one font, color and set of line objects; with no
		// words it falls through to a single entry.
		if( align == 3 ){
			int wcount = pc.getWords().size();
			if( wcount> 0){
				for( int i = 0; i < wcount; i ++ ){
					ExportText expText = createText(
						(String) pc.getWords().elementAt(i),
						Unit.convertUnitToPixel(pc.getWordsPosition()[i]+pc.getTextX(), resolution), 
						Unit.convertUnitToPixel(pc.getTextY(), resolution), 
						f,	color, underline, strikeout );
					texts.add(expText);
				}			
				return texts;
			}
		} 

		// 通常はここ
		ExportText expText = createText(
			text,
			Unit.convertUnitToPixel(pc.getTextX(), resolution), 
			Unit.convertUnitToPixel(pc.getTextY(), resolution),
			f, color, underline, strikeout );

		texts.add(expText);
		
		return texts;
	}

	private ExportText createText(
		String text, int x, int y,
		Font font, Color color,
		ExportLine underline, ExportLine strikeout ) {
		
		ExportText expText = null;
		
		if (text != null && text.length() > 0) {
			expText = new ExportText(text);
			expText.color = color;
			expText.font = font;
			expText.x = x;
			expText.y = y;
			expText.strikeout = strikeout;
			expText.underline = underline;
		}

		return expText;
	}

	/** アンダーラインの生成 */
	private ExportLine createUnderline(DSParagraphText pc){

		boolean underline = CCUtil.getBooleanPropertyByName(pc, "Underline" );
		ExportLine el = null;
	
		if( !underline ){
			return el;
		}

		el = new ExportLine();

		el.style = underlineStyle(
			CCUtil.getIntPropertyByName(pc, "UnderlineStyle" ));
		el.color = CCUtil.getColorPropertyByName(pc, "UnderlineColor" );		
		el.x = Unit.convertUnitToPixel( pc.getX(), resolution );
		el.y = Unit.convertUnitToPixel( pc.getY(), resolution );
		// The length is the run's full width in pixels, not the measured string width.
		el.length = Unit.convertUnitToPixel( pc.getWidth(), resolution);

		return el;
	}

	/**
	 * Styles 1 through 16 pass through unchanged; any other value, such as 0 or 17, falls back to
	 * 1.
	 */
	private int underlineStyle(int style){

		switch(style){
			case 1 : return 1;	
			case 2: return 2;
			case 3: return 3;
			case 4: return 4;
			case 5: return 5;
			case 6: return 6;
			case 7: return 7;
			case 8: return 8;
			case 9: return 9;
			case 10: return 10;
			case 11: return 11;
			case 12: return 12;
			case 13: return 13;
			case 14: return 14;
			case 15: return 15;
			case 16: return 16;
		}
		return 1;
	}

	/** 取り消し線の生成 */
	private ExportLine createStrikeout(DSParagraphText pc){

		// The StrikeOut flag lands in a variable named underline; false returns null, so no
		// strikeout is drawn.
		boolean underline = CCUtil.getBooleanPropertyByName(pc, "StrikeOut" );

		ExportLine el = null;
	
		if( !underline ){
			return el;
		}

		el = new ExportLine();

		int style = CCUtil.getIntPropertyByName(pc, "StrikeoutStyle" );
		el.style = strikeoutStyle(style);
		el.color = CCUtil.getColorPropertyByName(pc, "StrikeoutlineColor" );
		el.x = Unit.convertUnitToPixel( pc.getX(), resolution );
		el.y = Unit.convertUnitToPixel( pc.getY(), resolution );
		el.length = Unit.convertUnitToPixel( pc.getWidth(), resolution );

		return el;
	}

	/** 現在の描画スタイルと合わせる */
	private int strikeoutStyle(int strike){

		// Maps the stored strikeout style to a Painter line style: 0 gives 1, 1 gives 5, and
		// anything else gives 0.
		switch(strike){
			case  0 : return 1;	
			case  1 : return 5;	
		}
		return 0;
	}

	/** 
	 * 文字関連の座標情報を集約するクラス
	 */
	class ExportText {
		
		int x = 0;
		int y = 0;
		Font font;
		String text = null;
		Color color;
		ExportLine underline;
		ExportLine strikeout;
	
		ExportText(String text){
			this.text = text;
		}
	}

	/** アンダーラインを引く為に使用 */
	class ExportLine {

		int x;
		int y;
		int length;
		int style;
		Color color;
	}
}
