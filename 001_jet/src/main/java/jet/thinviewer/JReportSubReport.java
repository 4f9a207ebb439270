/*
 * Builds a subreport's child components from a DSContainer and paints them in layers.
 * createChildren makes one component per child result according to its object type, recurses into
 * tables and nested containers, and records the width of the last table it meets. paint runs
 * several passes over the children so that tables, interiors, outlines and table borders stack in
 * a set order, and it hands the recorded width to each section it paints. Last it draws this
 * container's own borders and shadow.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;

public class JReportSubReport extends JReportNewContainer {

	/** セクション幅の固定用 */
	int fixedWidth = -1;

	/** コンストラクタ。 */
	public JReportSubReport() {
	}

	/**
	 * Setableな親クラスから、子コンポーネントを生成する。
	 * Visibleを判定し、Bodyをセクションとして逃がす
	 */
	public void createChildren(DSContainer container) {
		
		// The resolution is set first because shape creation here and the shadow width in paint
		// depend on it.
		resolution = container.getResolution();

		removeAll();

		List childrens = ExportUtil.getContainerChildren(container);
		int size = childrens.size();

		for (int i = 0; i < size; i++) {
			
			JRObjectRender child = null;
			JRObjectResult data = (JRObjectResult) childrens.get(i);
			int type = data.getObjectType();
			
			// The checks run in this order, so a type matching an earlier test never reaches a
			// later one; an unmatched type falls back to createComponent, and figures marked
			// Invisible get no component.
			if ( type  == 262182) {
				// ボディ
				child = (JReportBody) createComponent(data);
			} else if ((type & 0x200) == 512) {
				// 図形
				if (!getBooleanPropertyByName(data, "Invisible")) {
					child = createComponent(data);
				}
			} else if ( type == 18 || type == 23 ||
				type == 22 || type == 19 || type == 20) {
				// These types are built by ViewerTools from the shape and the resolution rather
				// than by createComponent.
				child = ViewerTools.getShapeViewObject((DSShape) data, resolution);
			} else if (type == 16385) {
				// テーブル
				DSTable table = (DSTable) data;
				child = JReportViewer.toRenderObject(data);
				if (child != null) {
					child.setProperty(table);
					Rectangle bounds = table.getBounds();
					((JReportTable) child).setBounds(bounds);
						
					// Each table overwrites the width, so the last table's width is the one paint
					// passes to sections.
					fixedWidth = bounds.width;
						
					((JReportTable) child).createChildren(table);
				}
				
			} else if (type == 33 || type == 37 || type == 45 ) {
				// 入れ子のコンテナ
				child = (JReportSubReport) JReportViewer.toRenderObject(data);
				if (child != null) {
					child.setProperty(data);
					Rectangle bounds = ((DSContainer) data).getBounds();
					((JReportSubReport) child).setBounds(bounds);
					((JReportSubReport) child).createChildren((DSContainer) data);
				}
			} else {
				child =  createComponent(data);
			}

			// Null children, such as skipped invisible figures or a null from toRenderObject, are
			// not added.
			if (child != null) {
				add((Component) child);
			}
		}
	}

	/**
	 * 描画処理。
	 */
	public void paint(final Graphics g) {

		Rectangle r = g.getClipBounds();
		drawBackGround(g);
		// paint each component in the correct order
		int count = getComponentCount();

		// components paint order
		// 1. others
		// 2. tables
		// 3. figure interiors and containers
		// 4. figure shapes
		// 5. table borders
		Vector shapeCollection = new Vector();
		Vector containerCollection = new Vector();
		Component tmp = null;
		
		JReportTable lastTable = null;
		Vector tableCollection = new Vector();
		
		// drawing inside table because it must be on top layer
		TransparentPeer tpeer;
		// Children are visited from the highest index down; hidden ones, ones outside the clip,
		// and all of them when there is no clip are skipped.
		for (int i = count - 1; i >= 0; i--) {
			tmp = getComponent(i);
			Rectangle bnds = tmp.getBounds();

			if (!tmp.isVisible() || r == null || !r.intersects(bnds)) {
				continue;
			}
		
			if (tmp instanceof JReportTable) {
				// Every visible table gets its background filled and is kept to be painted.
				lastTable = (JReportTable) tmp;
				tableCollection.addElement(tmp);
				JReportTable table = (JReportTable) tmp;
				tpeer = ((TransparentPeer) table);
				
				// Only the part of the table inside the clip is filled, and only when its eraser
				// is on.
				if( tpeer.hasEraser() ) {
					Rectangle d = r.intersection(bnds);
					g.setColor(tmp.getBackground());
					g.fillRect(d.x, d.y, d.width, d.height);
				}
			} else if (tmp instanceof JReportContainer) {
				if (tmp instanceof JReportSection) {
					
                    tpeer = ((TransparentPeer) tmp);
					if( tpeer.hasEraser()){
						Rectangle d = r.intersection(bnds);
						g.setColor(tmp.getBackground());
						
						int w = d.width;
						int h = d.height;

						// A section with a shadow leaves the shadow strip unfilled; a 100 by 50
						// area with shadow width 3 is filled as 97 by 47.
						if(((JReportSection)tmp).shadow){
							w -= ((JReportSection)tmp).shadowWidth;
							h -= ((JReportSection)tmp).shadowWidth;
						}
						g.fillRect(d.x, d.y, w, h);
					}
					
					if (fixedWidth != -1) {
						((JReportSection) tmp).setFixedWidth(fixedWidth);
					}
				}
				containerCollection.addElement(tmp);
			} else if (tmp instanceof JReportGTBox || tmp instanceof JReportLine ) {
				shapeCollection.addElement(tmp);
			} else {
				// Anything that is not a table, container or shape is painted right away, before
				// the later passes.
				ViewerTools.paintComponent(tmp, g);
			}
		}

		for (int t = 0; t < tableCollection.size(); t++) {
			ViewerTools.paintComponent((Component) tableCollection.elementAt(t), g);
		}

		int shCount = shapeCollection.size();
		int coCount = containerCollection.size();
		// One loop covers shapes first, then containers; a shape without an eraser skips the
		// interior pass but still gets its outline later.
		for (int j = 0, p = shCount + coCount; j < p; j++) {			
			if (j < shCount) {
				tmp = (Component) shapeCollection.elementAt(j);
				if( !((TComponent)tmp).hasEraser() ){
					continue;
				}
			} else {
				tmp = (Component) containerCollection.elementAt(j - shCount);
			}

			Rectangle tmprec = tmp.getBounds();			
			// Each child draws through a Graphics clipped and translated to its bounds, which is
			// disposed in finally even if painting throws.
			Graphics copyGraphics = g.create(
				tmprec.x, tmprec.y, tmprec.width,tmprec.height);

			try {
				if (j < shCount) {
					((FigurePeer) tmp).paintInterior(copyGraphics);
				} else {
					tmp.paint(copyGraphics);
				}
			} finally {
				copyGraphics.dispose();
			}
		}

		for (int s = 0; s < shCount; s++) {
			tmp = (Component) shapeCollection.elementAt(s);
			Rectangle tmprec = tmp.getBounds();
			
			Graphics copyGraphics = g.create(
				tmprec.x, tmprec.y, tmprec.width,tmprec.height);
			try {
				((FigurePeer) tmp).paintShape(copyGraphics);
			} finally {
				copyGraphics.dispose();
			}
		}

		/* テーブルは一番後から囲い込み*/
		for (int t = 0; t < tableCollection.size(); t++) {
			// Table borders are drawn after every earlier pass, so they stay on top.
			lastTable = (JReportTable) tableCollection.elementAt(t);
			Rectangle tmprec = lastTable.getBounds();
			
			Graphics copyGraphics = g.create(
				tmprec.x, tmprec.y, tmprec.width,tmprec.height );

			try {
				lastTable.paintInterior(copyGraphics);
			} finally {
				copyGraphics.dispose();
			}
		}

		// Own borders and shadow are drawn only when valid is set, with the shadow width converted
		// from the default to pixels.
		if (valid) {
			Dimension d = getSize();
			Color eraserColor = hasEraser() ? getBackground() : null;

			int shadowWidth = 
				Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution );
			Color shadowColor = this.shadowColor;
 
			ViewerTools.drawBorders(
                g, d, eraserColor, lineWidths, borderWidths,
                borderColors, shadow, shadow, shadow, shadow,
                shadowColor, shadowWidth);
		}
	}

}
