/*
 * Finds whether an AWT image has an alpha channel and copies it into a BufferedImage. The
 * constructor records the size and whether the image already is a BufferedImage. processImage must
 * run before hasAlpha reports a real value. For images that are not BufferedImages it must also
 * run before convertToBufferedImage, which builds its result from the pixels processImage grabbed.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class ImageGrabber{
	private int width ;
	
	private int height ;
	
	private boolean alpha = false ;
	
	private Image image ;
	
	private int pixels[] = null ;
	
	public ImageGrabber(Image image){
		this.image = image ;
		ExportUtil.waitImage(this.image) ;
		width = image.getWidth(null) ;
		height = image.getHeight(null) ;
		
		if(this.image instanceof BufferedImage){
			buffered = true ;
		}
	}
	
	/**
	 * Declared after the constructor, but field initializers run before any constructor body, so
	 * the true set there is kept.
	 */
	boolean buffered = false ;
	
	/**
	 * A BufferedImage answers from its color model without grabbing pixels. Other images are
	 * copied into pixels in default ARGB form, row by row: in a 3 by 2 image, pixel (2, 1) sits at
	 * index 5. Returns false when grabbing fails or is interrupted, and a missing color model
	 * counts as no alpha.
	 */
	public boolean processImage() {
		if(buffered){
			alpha = ((BufferedImage)image).getColorModel().hasAlpha() ;
			return true ;
		}
		
		ExportUtil.waitImage(image) ;
		
        pixels = new int[width*height];
        PixelGrabber pixelGrabber = new PixelGrabber(image, 0,0, width, height,pixels, 0, width);
        boolean grabbedPixels =false ;
        try {
                grabbedPixels = pixelGrabber.grabPixels();
        } catch (InterruptedException e) {
                e.printStackTrace();
        }
		
        ColorModel cm = pixelGrabber.getColorModel() ;
        if(cm == null){
        	alpha = false ;
        }else{
            alpha = cm.hasAlpha() ;
        }
        
        return grabbedPixels;
	}

	
	/**
	 * The parameter hides the field of the same name. A BufferedImage whose type already suits the
	 * request is returned itself. Otherwise it is redrawn onto a new INT_ARGB or INT_RGB image, on
	 * white when opaque so transparent areas turn white. Other images are rebuilt from the grabbed
	 * pixels.
	 */
	public BufferedImage convertToBufferedImage(boolean alpha){
	    BufferedImage  currentImage   ;
	

		if(buffered){
			int originalAlpha = 0 ;

			BufferedImage  current = (BufferedImage)this.image ;
			originalAlpha = current.getType() ;	
	
			if(alpha){
				if(originalAlpha == BufferedImage.TYPE_INT_ARGB || originalAlpha ==BufferedImage.TYPE_INT_ARGB_PRE){
					return current ;
				}else{
					originalAlpha = BufferedImage.TYPE_INT_ARGB ;
				}
			}else{
				if(originalAlpha == BufferedImage.TYPE_INT_RGB || originalAlpha == BufferedImage.TYPE_INT_BGR || originalAlpha == BufferedImage.TYPE_3BYTE_BGR
						||originalAlpha == BufferedImage.TYPE_USHORT_555_RGB || originalAlpha == BufferedImage.TYPE_USHORT_565_RGB || originalAlpha == BufferedImage.TYPE_USHORT_555_RGB	){
					return current ;
				}else{
					originalAlpha = BufferedImage.TYPE_INT_RGB ; 
				}
			}	
				
		    currentImage = new BufferedImage(width, height, originalAlpha) ;	
		    
		    java.awt.Graphics2D g2 = currentImage.createGraphics() ;
	        
		    if(!alpha){
		    	g2.setColor(Color.WHITE) ;
		    	g2.fillRect(0, 0, width, height) ;
		    }
	        
		    g2.drawImage(image,0,0,null) ;	        
	        g2.dispose();  
	   
			return currentImage ;

		}
		
		int type = BufferedImage.TYPE_INT_RGB  ;
	
		if(alpha){
			type = BufferedImage.TYPE_INT_ARGB ;
		}
	    currentImage = new BufferedImage(width, height, type) ;
  
	    currentImage.setRGB(0, 0, width, height, pixels, 0, width) ;
	    return currentImage ;
		
	}
	
	

	public boolean hasAlpha(){
		return alpha ;
	}
	
	public int getHeight(){
		return height ;
	}
	
	public int getWidth(){
		return width ;
	}
	
	public Image getImage(){
		return image ;
	}
	
	public boolean isBufferedImage(){
		return buffered ;
	}
	
}
