/*
 * Displays one report page, drawn by a JReportViewer fed from a Communicator, inside a JViewport
 * placed at fixed bounds in a gray panel, with its own pair of scroll bars. setZoom sets the
 * communicator's resolution, reads the first page and sizes the viewer to that page plus its
 * border and shadow. ViewerLayout then shows or hides the bars, sizes the content panel and the
 * bars, and moves the view to the bar values. The adjustment listeners move the view whenever a
 * bar changes. run relies on setZoom having set pageBounds, which happens only when the
 * communicator is non-null.
 */
package jet.swingviewer;

import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

/**
 * 报表预览窗口
 */
public class DesignerViewerPane extends JPanel {
	/**
	 * margin is the width of the shadow strip and is added to the page size; padding is the gap
	 * around the viewport, counted on both sides by the layout.
	 */
	private final int borderThickness = 1;//边框
	private final int shadowOffset = 3;//阴影
	private final int margin = 4;//保留尺寸
	private final int padding = 5;//预览面板与窗口边界的距离
	private final int wheelStep = 5;

	protected JViewport viewPort = new JViewport();	//视图面板
	protected JReportViewer viewer; //预览视图
	protected Communicator communicator;	//预览设计通信器
	private JPanel contentPanel = new JPanel();	//容纳视图面板的容器
	private Rectangle pageBounds;	//预览页面区域尺寸
	JScrollBar verticalScrollBar;	//垂直滚动条
	JScrollBar horizontalScrollBar;	//水平滚动条

	int currentPage = 0;
	int pageArea = 0;

	//预览窗口的构造方法
	public DesignerViewerPane(Communicator comm) {
		// The bars are created before run because setZoom and the layout read and reset them.
		verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);	//垂直滚动条
		horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);	//水平滚动条
		communicator = comm;
		run();
	}

	public void run() {
		// ViewerLayout ignores the BorderLayout constraints given to add and places the content
		// panel and both bars itself with setBounds.
		setLayout(new ViewerLayout());	
		viewer = new JReportViewer(communicator) {
			//设置预览视图的空白边框
			public Insets getInsets() {
				// The thin left and top insets sit inside the drawn border; the wider right and
				// bottom insets leave room for the shadow.
				return new Insets(borderThickness, borderThickness, padding, padding);
			}
			/**
			 * 绘制页面
			 * @param graphics 画布
			 */
			public void paint(Graphics graphics) {
				super.paint(graphics);
				Dimension viewerSize = getSize();	//获得预览视图尺寸
				graphics.setColor(Color.black);	//画黑色边框
				// One rectangle is drawn per pixel of thickness, each inset by one more pixel. For
				// a 600-pixel-wide viewer the rectangle is 594 wide from x 0, so its right edge
				// lies at 594 and the shadow strip at 595 to 598 sits just outside it.
				for (int i = 0; i < borderThickness; i++) { /*Make a thicker border*/
					graphics.drawRect(i, i, viewerSize.width - margin - borderThickness * 2 - i * 2, viewerSize.height - margin
						- borderThickness * 2 - i * 2);
				}
				graphics.setColor(Color.black);
				//画阴影
				graphics.fillRect(shadowOffset, viewerSize.height - margin - borderThickness, viewerSize.width
					- shadowOffset - borderThickness, margin);
				graphics.fillRect(viewerSize.width - margin - borderThickness, shadowOffset, margin, 
					viewerSize.height - shadowOffset - borderThickness);
			}

			public void setLocation(int x, int y) {
				super.setLocation(x, y);
			}
		};
		// Must come before firstViewReport, because setZoom is what fills pageBounds.
		setZoom(100);
		setBackground(Color.gray);	//设置预览面板背景颜色
		contentPanel.setLayout(null);	//将布局管理器设置为null
		contentPanel.setBackground(Color.gray);
		contentPanel.add(viewPort);
		add(contentPanel, BorderLayout.CENTER);
		add(verticalScrollBar, BorderLayout.EAST);
		add(horizontalScrollBar, BorderLayout.SOUTH);
		DesignerViewerPane.this.addMouseWheelListener(new MouseWheelHandler(verticalScrollBar));
		DesignerViewerPane.this.addMouseWheelListener(new MouseWheelHandler(horizontalScrollBar));
		// Lays the pane out through ViewerLayout before the first rendering call below.
		validate();	//检测组件是否在布局中有效
		// The first rendering uses the pixel page size worked out by setZoom.
		viewer.firstViewReport(0, 0, pageBounds.width, pageBounds.height);

		//预览窗口垂直滚动条监听器
		verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
			//调整值被改变
			public void adjustmentValueChanged(AdjustmentEvent evt) {
				// Only y is replaced, so the horizontal offset survives a vertical scroll; the
				// horizontal listener mirrors this for x.
				Point point = viewPort.getViewPosition();	//获得视图位置
				point.y = verticalScrollBar.getValue();		//按垂直滚动条的值设置纵坐标
				viewPort.setViewPosition(point);
				point = viewPort.getViewPosition();	//获得视图位置
			}
		});
		//预览窗口水平滚动条监听器
		horizontalScrollBar.addAdjustmentListener(new AdjustmentListener() {
			//调整值被改变
			public void adjustmentValueChanged(AdjustmentEvent evt) {
				Point point = viewPort.getViewPosition();	//获得视图位置
				point.x = horizontalScrollBar.getValue();	//按水平滚动条的值设置横坐标
				viewPort.setViewPosition(point);
				point = viewPort.getViewPosition();	//获得视图位置
			}
		});
	}

	/**
	 * 缩放预览窗口
	 * @param 缩放因子
	 */
	public void setZoom(int nZoom) {
		if (communicator != null) {	//如果预览设计通信器不为空
			// The base resolution is scaled by the zoom percentage and truncated to int: if the
			// base were 96, a zoom of 150 gives 144 and a zoom of 0 gives 0.
			int resolution = (int) (guitools.toolkit.Unit.getResolution() * (nZoom / 100.0));	//按缩放因子设置分辨率
			communicator.setResolution(resolution);
			viewer.setUsingThread(false);	
			viewer.setDataStream(null);
			
			// Only the first page from the communicator is read, whatever page the viewer later
			// shows.
			CommEnumeration en = new CommEnumeration(communicator);
			Rectangle page = new Rectangle();
			// With no pages, page stays an empty rectangle.
			if (en.hasMoreElements()) {
				DSPage dspage = (DSPage) en.nextElement();
				page = dspage.getPageArea();
			}
			// The page origin is kept, while its size becomes pixels at the new resolution plus a
			// border on each side plus the shadow margin: a page that converts to 500 pixels wide
			// becomes 506.
			pageBounds = new Rectangle(page.x, page.y, 0, 0);
			pageBounds.width = guitools.toolkit.Unit.convertUnitToPixel(page.width, resolution)
				+ borderThickness * 2 + margin;
			pageBounds.height = guitools.toolkit.Unit.convertUnitToPixel(page.height, resolution) + borderThickness 
				* 2 + margin;

			viewer.setSize(pageBounds.width, pageBounds.height);	//设置预览视图大小
			viewPort.setView(viewer);
			// The content panel has no layout manager, so these bounds place the viewport padding
			// pixels in from its corner.
			viewPort.setBounds(padding, padding, pageBounds.width, pageBounds.height);	//设置视图面板的边界
			viewPort.setBackground(Color.gray);	//设置视图面板的背景色
			// Zooming returns the scroll position to the top-left corner.
			verticalScrollBar.setValue(0);
			horizontalScrollBar.setValue(0);
		}
	}
	
	//设置大小
	public void _setZoom() {
		// Unlike setZoom, this uses the base resolution with no zoom factor and the viewer's
		// current page. It leaves pageBounds holding the page area before pixel conversion, while
		// the pixel size goes only to tempRect.
		if (communicator != null) {
			int resolution = guitools.toolkit.Unit.getResolution();
			communicator.setResolution(resolution);
			viewer.setUsingThread(false);
			viewer.setDataStream(null);
			pageBounds = viewer.getCurrentPage().getPageArea();

			Rectangle tempRect = new Rectangle(pageBounds.x, pageBounds.y, 
				pageBounds.width, pageBounds.height);
			tempRect.width = guitools.toolkit.Unit.convertUnitToPixel(tempRect.width
				, resolution) + borderThickness * 2 + margin;
			tempRect.height = guitools.toolkit.Unit.convertUnitToPixel(tempRect.height
				, resolution) + borderThickness * 2 + margin;

			viewer.setSize(tempRect.width, tempRect.height);
			viewPort.setView(viewer);
			viewPort.setBounds(padding, padding, tempRect.width, tempRect.height);
			viewPort.setBackground(Color.gray);
			verticalScrollBar.setValue(0);
			horizontalScrollBar.setValue(0);
		}
	}

	/**
	 * Sizes the content panel and the scroll bars by hand; the preferred size is just the
	 * container's current size, so it never asks the parent for more room.
	 */
	class ViewerLayout implements LayoutManager {
		public void addLayoutComponent(String s, Component component) {}

		public void removeLayoutComponent(Component component) {}

		public Dimension preferredLayoutSize(Container container) {
			return container.getSize();
		}

		public Dimension minimumLayoutSize(Container container) {
			return preferredLayoutSize(container);
		}

		public void layoutContainer(Container parent) {
			Dimension viewerSize = parent.getSize();	//获得容器尺寸
			Dimension pageSize = viewer.getSize();	//预览视图尺寸
			int verticalScrollbarWidth = verticalScrollBar.getPreferredSize().width;	//垂直滚动条
			int horizontalScrollbarHeight = horizontalScrollBar.getPreferredSize().height;	//水平滚动条
			//设置水平、垂直滚动条可见
			if ((viewerSize.width >= pageSize.width + padding + padding) 
				&& (viewerSize.height >= pageSize.height + padding + padding)) {
				horizontalScrollBar.setVisible(false);
				verticalScrollBar.setVisible(false);
				horizontalScrollBar.setValue(0);
				verticalScrollBar.setValue(0);
				verticalScrollbarWidth = 0;
				horizontalScrollbarHeight = 0;
			} else {
				// A horizontal bar takes height from the view, so the vertical bar is needed only
				// if the page no longer fits above it. With padding 5, a 400x300 pane and a
				// 500x280 page need a horizontal bar since 400 < 510; with a 17-pixel bar the
				// check 300 >= 307 fails, so the vertical bar shows too.
				if (viewerSize.width < pageSize.width + padding + padding) { /*横向滚动条可见*/
					if (!horizontalScrollBar.isVisible()) {
						horizontalScrollBar.setVisible(true);
					}
					if (viewerSize.height >= pageSize.height + padding + padding 
						+ horizontalScrollbarHeight) {
						verticalScrollbarWidth = 0;
						verticalScrollBar.setVisible(false);
						verticalScrollBar.setValue(0);
					} else {
						if (!verticalScrollBar.isVisible()) {
							verticalScrollBar.setVisible(true);
						}
					}
				}
				// Mirror case: a vertical bar narrows the view, so the horizontal bar is hidden
				// only if the page still fits across beside it.
				if (viewerSize.height < pageSize.height + padding + padding) {
					if (!verticalScrollBar.isVisible()) {
						verticalScrollBar.setVisible(true);
					}
					if (viewerSize.width >= pageSize.width + padding + padding 
						+ verticalScrollbarWidth) {
						horizontalScrollbarHeight = 0;
						horizontalScrollBar.setVisible(false);
						horizontalScrollBar.setValue(0);
					} else {
						if (!horizontalScrollBar.isVisible()) {
							horizontalScrollBar.setVisible(true);
						}
					}
				}
			}
			//添加预览能展示的区域
			int viewWidth = viewerSize.width - verticalScrollbarWidth;
			int viewHeight = viewerSize.height - horizontalScrollbarHeight;
			contentPanel.setBounds(0, 0, viewWidth, viewHeight);

			//调整坐标位置
			if (verticalScrollBar.isVisible()) {
				// Clamps the current value to the largest useful offset, the content height plus
				// the horizontal bar minus the pane height, so a larger pane does not leave the
				// view scrolled past the end.
				int newV = Math.min(verticalScrollBar.getValue(), pageSize.height + padding 
					+ padding + horizontalScrollbarHeight - viewerSize.height);
				verticalScrollBar.setBounds(viewWidth, 0, verticalScrollbarWidth, 
					viewHeight);
				verticalScrollBar.setValue(newV);
				// With the full content height as maximum and the view height as visible amount,
				// the thumb size matches the shown fraction; a unit step is a tenth of the view,
				// truncated.
				verticalScrollBar.setMaximum(pageSize.height + padding + padding);
				verticalScrollBar.setVisibleAmount(viewHeight);
				verticalScrollBar.setBlockIncrement(viewHeight);	//向上或向下按页大小调整
				verticalScrollBar.setUnitIncrement(viewHeight / 10);	//向上或向下按少许调整
			}
			if (horizontalScrollBar.isVisible()) {
				int newH = Math.min(horizontalScrollBar.getValue(), pageSize.width + padding 
					+ padding + verticalScrollbarWidth - viewerSize.width);
				horizontalScrollBar.setBounds(0, viewHeight, viewWidth, horizontalScrollbarHeight);
				horizontalScrollBar.setValue(newH);
				horizontalScrollBar.setMaximum(pageSize.width + padding + padding);
				horizontalScrollBar.setVisibleAmount(viewWidth);
				horizontalScrollBar.setBlockIncrement(viewWidth);
				horizontalScrollBar.setUnitIncrement(viewWidth / 10);
			}
			//设置水平、垂直滚动条的位置
			Point pt = viewPort.getViewPosition();
			if (pt.x != horizontalScrollBar.getValue()) {
				pt.x = horizontalScrollBar.getValue();
				viewPort.setViewPosition(pt);
			}
			if (pt.y != verticalScrollBar.getValue()) {
				pt.y = verticalScrollBar.getValue();
				viewPort.setViewPosition(pt);
			}
		}
	}
}
