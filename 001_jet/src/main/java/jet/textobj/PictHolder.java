/*
 * Lays out and paints a single picture inside the text flow. doLayout takes the PictDest at the
 * head of its character buffer and turns the goal size and scale properties into a pixel size
 * fitted to the holder's width. It also records where the image top sits. paint and locateCaret
 * then use imageY and the draw size stored by layout, and translate keeps imageY moving with y.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class PictHolder extends TextHolder implements ImageObserver {

	Image image;
	int imageX, imageY;
	int scaledWidth, scaledHeight;
	int drawWidth, drawHeight;

	public PictHolder() {
		super();
	}
	
	
	
	
	@Override
	public void doLayout() {
		Obj head = (Obj) ((DLLBufable)chr).getHead();

		image = ((PictDest)head).getImg();
		// Crop values are in twips and are converted to screen units into the inherited edge
		// fields.
		top  = twipToScreen(head.getIntValue("piccropt"));
		left = twipToScreen(head.getIntValue("piccropl"));
		bottom= twipToScreen(head.getIntValue("piccropb"));
		right= twipToScreen(head.getIntValue("piccropr"));

		imageX = this.x;
		imageY = this.y;
		
		int width = ((PictDest)head).getIntValue("picwgoal");
		int height = ((PictDest)head).getIntValue("pichgoal");
		int scaleX = ((PictDest)head).getIntValue("picscalex");
		int scaleY = ((PictDest)head).getIntValue("picscaley");
		
		// Scales are percentages: picwgoal 1440 at scale 100 gives 1440*9600/144000 = 96 pixels. A
		// scale of 0 throws ArithmeticException.
		scaledWidth = (width*9600)/(1440*scaleX);
		scaledHeight  = (height*9600)/(1440*scaleY);
		// A picture wider than the holder is shrunk to fit while keeping its ratio, so 200x100 in
		// width 150 draws at 150x75.
		if(scaledWidth <= this.width) {
			this.width = drawWidth = scaledWidth;
			drawHeight = scaledHeight;
		}else {
			drawWidth = this.width;
			drawHeight = (scaledHeight*drawWidth)/scaledWidth;
		}
		int maxDescent = super.metrics.maxDescent;
		this.height = Math.max(drawHeight+maxDescent, this.height);
		// A picture shorter than baseline is moved down so that its bottom lines up with baseline.
		if(drawHeight < super.baseline)
			imageY = this.y + super.baseline - drawHeight;

		// A picture that overlaps a frame gets status 5 and layoutOk false; otherwise it gets
		// status 9 and layoutOk true.
		anchor = getIntersectFrame(getBounds(), frames);
		if(anchor != null) status = 5;
		else          status  = 9;


		
		visible = true;
		chrSize = 1;
		switch(status){
		case 5:
		case 4:
			layoutOk = false;
			break;
		case 9:
			layoutOk = true;
			break;
		}
		
	}
	
	/**
	 * Applies the same bottom alignment as layout, measured against the given height instead of
	 * the baseline.
	 */
	void adjustImageTop(int w, int termHeight){
		if(drawHeight < termHeight)
			imageY = this.y + termHeight - drawHeight;
	}

	@Override
	public void paint(ExtGraphics g) {
		if(image != null){
			drawBkground(g, norBkground, x, imageY, drawWidth, drawHeight);
			g.drawImage(image, x, imageY, drawWidth, drawHeight, this);
		}
		if(nowMark) {
			g.setColor(defaultForeground);
			// The strips above and below the image are filled solid.
			g.fillRect(x, y, width, imageY-y);
			g.fillRect(x, imageY+drawHeight, width, y + height - imageY - drawHeight);
			// When marked, the image area is overlaid with a grid of dots placed every second
			// pixel on top of fill colour defaultForeground.
			for(int i=x; i < x+width; i+=2)
				for(int j=imageY; j < imageY+drawHeight; j+=2)
					g.drawLine(i, j, i, j);
		}else{
			drawBkground(g, norBkground, x, y, width, imageY-y);
			drawBkground(g, norBkground, x, imageY+drawHeight, width, y + height - imageY - drawHeight);
		}
	}

	@Override
	public void locateCaret(Caret caret) {
		int X, Y;
		// The caret sits at the right edge when it is at the holder's tail and at the left edge
		// otherwise. It spans the drawn image height, so drawHeight 20 covers imageY to imageY+19.
		if(caret.isHolderTail(this)) X = x+width;
		else X = x;
		Y = imageY;
		
		caret.setPos(X, Y, X, Y+drawHeight-1);
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
		return true;
	}


	@Override
	protected void translate(int dx, int dy) {
		// imageY moves with y, so the image keeps its offset from the holder top.
		x += dx;
		y += dy;
		imageY += dy;
	}
}
