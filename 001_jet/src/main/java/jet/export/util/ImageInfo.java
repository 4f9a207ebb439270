/*
 * Holds one image for export with its position, size and output type; ImageEngine fills x, y,
 * width and height in units for scaled results. A type of -1 means unset. getType then asks
 * ImageLoader for the type of the original image and stores the answer.
 */
package jet.export.util;

import java.awt.Image;

import jet.util.ImageLoader;

public class ImageInfo {
	  public static final int IMAGETYPE_GIF = 4;
	    public static final int IMAGETYPE_JPG = 0;
	    public static final int IMAGETYPE_PNG = 3;
	
		private int x ;
		private int y ;
		private int width ;
		private int height ;
		private int type = -1 ;
		private Image image ;
		
		private Image originalImage ;
		
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public Image getImage() {
			return image;
		}
		public void setImage(Image image) {
			this.image = image;
		}
		public void setOriginalImage(Image originalImage){
			this.originalImage = originalImage ;
		}
		public int getType() {
			if(type == -1){
				type = ImageLoader.getImageType(originalImage) ;
			}
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getX() {
			return x;
		}
		public void setX(int x) {
			this.x = x;
		}
		public int getY() {
			return y;
		}
		public void setY(int y) {
			this.y = y;
		}
		
		
		
		
}
