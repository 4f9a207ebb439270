/*
 * A report section container that can draw a one-pixel black line along its bottom after its
 * children are painted.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportNewContainer {
	/**
	 * Set from ShowBottomLine only when that property exists; otherwise it stays false.
	 */
	boolean showBottomLine = false;

	/** セクション幅の固定用 */
	int fixedWidth = -1;

	public JReportSection() {
	}

	/**
	 * プロパティの設定を行う。
	 */
	public void setProperty(final PropertySetable p) {
		super.setProperty(p);
		Propertiable sbl = p.getPropertyByName("ShowBottomLine");
		if (sbl != null) {
			showBottomLine = ((Boolean) sbl.getObject()).booleanValue();
		}
	}

	/** セクション幅の固定用。*/
	void setFixedWidth(int width) {
		fixedWidth = width;
	}

	/** 描画処理 */
	public void paint(Graphics g) {
		super.paint(g);
		if (showBottomLine) {
			Dimension d = getSize();
			int w = d.width;
			if (fixedWidth != -1) {
				// A fixed width, set by JReportSubReport from a table's width, replaces the
				// component width; for width 200 and fixed width 150 the line runs from x 0 to
				// 149.
				w = fixedWidth;
			}
			g.setColor(Color.BLACK);
			g.setClip(0, d.height - 1, w, d.height - 1);
			g.drawLine(0, d.height - 1, w - 1, d.height - 1);
		}
	}
}
