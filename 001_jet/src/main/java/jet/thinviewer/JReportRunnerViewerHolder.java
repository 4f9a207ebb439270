/*
 * Hosts one report viewer inside an inner container and forwards page navigation, undo, redo and
 * reload calls to it. addViewer must run first: it creates the container on first use, swaps out
 * any previous viewer and attaches a listener that keeps the container the same size as the
 * viewer. clearMem detaches and releases the viewer and drops the container.
 */
package jet.thinviewer;

import guitools.UIResource;
import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jet.JRStopEngineException;

/** 
 * JReportRunnnerが出力するレポート用のViewer用ホルダーコンポーネントです。
 */
public class JReportRunnerViewerHolder extends TPaintBoard {
	
	JReportViewer viewer = null;
	TContainer container = null;

	/** コンストラクタ。 */
	public JReportRunnerViewerHolder() {
		setBackground(Color.lightGray);
	}

	/** コンストラクタ。 */
	public JReportRunnerViewerHolder(String title) {
		this();
	}

	/**
	 * Copies each new viewer size onto the container, replacing the initial 10000 by 10000 size.
	 */
	private ComponentAdapter resizeListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			container.setSize(e.getComponent().getSize());
		}
	};

	public void setBounds(int x, int y, int w, int h) {
		
		super.setBounds(x, y, w, h);
	}

	/** コンテナにViewerを追加する */
	public void addViewer(JReportViewer viewer) {
		
		// Updates stay locked while the container and viewer are swapped and are unlocked at the
		// end.
		lockUpdate();

		if (container == null) {
			container = new TContainer() {
				
				public void paint(Graphics g) {
					// Fills the clip area with the background before the children paint, so areas
					// the viewer does not cover still get the background color.
					Rectangle r = g.getClipBounds();
					g.setColor(getBackground());
					g.fillRect(r.x, r.y, r.width, r.height);

					super.paint(g);
				}
			};
			container.setBackground(UIResource.getColor("Window Background"));
			container.setSize(10000, 10000);
			add(BorderLayout.CENTER, container);
		}

		// The old viewer loses its listener before removal, so it no longer resizes the container.
		if (this.viewer != null) {
			this.viewer.removeComponentListener(resizeListener);
			container.remove(this.viewer);
		}

		this.viewer = viewer;
		viewer.addComponentListener(resizeListener);
		container.add(BorderLayout.CENTER, viewer);

		viewer.requestFocus();

		unlockUpdate();
	}

	/** レポートViewr コンポーネントの取得 */
	public JReportViewer getViewer() {
		return viewer;
	}

	/** スクロールを行なう。 */
	public void scrolls(int x, int y) {
		
		super.scrolls(x, y);
	}
	
	/** 最初のページに移動する。 */
	public String firstPage() throws JRStopEngineException {
		// Navigation calls go straight to the viewer and need addViewer to have been called first.
		return viewer.firstPage();
	}

	/** 一つ前のページに移動する。 */
	public String prevPage() throws JRStopEngineException {
		return viewer.prevPage();
	}

	/** 一つ後のページに移動する。 */
	public String nextPage() throws JRStopEngineException {
		return viewer.nextPage();
	}

	/** 最後のページに移動する。 */
	public String lastPage() throws JRStopEngineException {
		return viewer.lastPage();
	}

	/** 指定したページに移動する。 */
	public int toPage(int pageNumber) throws JRStopEngineException {
		return viewer.toPage(pageNumber);
	}

	/** Undoを行なう。 */
	public void back() throws JRStopEngineException {
		viewer.undo();
	}

	/** Redoを行なう。 */
	public void forward() throws JRStopEngineException {
		viewer.redo();
	}

	/** レポート終端か判定する。 */
	public boolean reportEnd() {
		return viewer.reportEnd();
	}

	/** 表示しているページ数を取る。 */
	public int getCurrentPageNumber() {
		return viewer.getCurrentPageNumber();
	}

	/** 全体のページ数を取る。 */
	public int getTotalPageNumber() {
		return viewer.getTotalPageNumber();
	}

	/** レポートをリロードする。 */
	public void reload() {
		viewer.reload();
	}
	
	/** メモリの開放 */
	public void clearMem(){

		if( viewer != null ){
			// The listener is removed before clearMem, so the released viewer no longer refers
			// back to this holder through it.
			viewer.removeComponentListener(resizeListener);
			viewer.clearMem();
			viewer = null;
		}

		container = null;
		resizeListener = null;
		try{
			finalize();
		} catch( Throwable t ){
		}
	}
}
