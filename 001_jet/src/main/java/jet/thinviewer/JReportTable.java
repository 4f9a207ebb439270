/*
 * A table container whose border is drawn apart from its contents: paintInterior draws a one-pixel
 * rectangle in the foreground color when ShowBorder is set, and JReportSubReport calls it after
 * every other layer.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTable extends JReportContainer {

	boolean showBorder;

	/**
	 * コンストラクタ
	 */
	public JReportTable() {
	}

	/**
	 * プロパティの設定を行う。
	 */
	public void setProperty(final PropertySetable p) {
		super.setProperty(p);
		showBorder = getBooleanPropertyByName((JRObjectResult) p, "ShowBorder");
	}

	/**
	 * 描画処理
	 */
	public void paint(final Graphics g) {
		super.paint(g);
	}

	/**
	 * テーブル用境界線の描画
	 */
	public void paintInterior(final Graphics g) {
		if (showBorder) {
			Dimension d = getSize();
			g.setColor(getForeground());
			g.drawRect(0, 0, d.width - 1, d.height - 1);
		}
	}
}
