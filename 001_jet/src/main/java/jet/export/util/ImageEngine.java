/*
 * Draws report pictures and image fields, either straight onto a Graphics2D or through ImageInfo
 * objects that hold a pre-rendered image for export. A picture's settings come from its named
 * properties. A field's settings come from the field's alignment plus its render's image and
 * rotation. Both become an ImageProperty. ImageTool works out sizes and positions in units (scaled
 * size, then aligned start point), and the resolution field converts them to pixels only at the
 * drawing or rendering step. Per-template caches keep picture results when no formula can change
 * the picture's image, maximum ratio or rotation.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;

public class ImageEngine {
	private ImageProperty imageProperty = null;
	/**
	 * Holds picture ImageInfo results keyed by template. A hit returns the stored object whatever
	 * convertToRgb and canDropOriginalImage the later call passes, and its image was rendered at
	 * the resolution in force when it was built.
	 */
	private HashMap imageInfoCache = new HashMap();
	/**
	 * Used for every unit-to-pixel conversion here and, through ImageTool.getResolutionRatio, for
	 * the unit size of source images.
	 */
	private int resolution = Unit.getResolution();
	public static final int IMAGETYPE_GIF = 4;
	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	
	/**
	 * Affects only later conversions; entries already in imageInfoCache are not rebuilt.
	 */
	public void setResolusion(int resolution){
		this.resolution = resolution;
	}
	
	//减少每次换算造成的耗时
	private Hashtable propertyCache = new Hashtable();
	
	/**
	 * A null area draws nothing. A Graphics2D target gets clipped, rotated drawing of the source
	 * image. Any other Graphics gets the pre-rendered image from getImage through drawImageInfo.
	 */
	public void drawImage(Graphics g,ImageObserver imageObserver,JRVisiableResult csarea ){
   
		if(csarea == null ){
			return ;
		}
		
		if(g instanceof Graphics2D){		 
		    Render render = null ;
		    int boxWidth = 0 , boxHeight = 0 ;
		    ImageProperty ip = null ;
		    Dimension convertedImageSize = null ;
		    Rectangle clipRect = null ;
		    Point alignPosition = null ;
		    DSTemplatible templatible = csarea.getTemplate() ;
		    
		    // Only pictures fill this cache, keyed by template, and only when no formula can
		    // change their image, maximum ratio or rotation per record.
		    ip = (ImageProperty) propertyCache.get( templatible) ;
		    
		    if( csarea instanceof DSPicture){		    	
		    	if(ip == null){		   
					 ip = createPictureProperty((DSPicture)csarea);	
					 if(!CCUtil.isChangeByFormularProperty(csarea, "PictureName") && !CCUtil.isChangeByFormularProperty(csarea, "MaxScalingRatio") && !CCUtil.isChangeByFormularProperty(csarea, "Rotation")){
						 propertyCache.put(templatible, ip) ;
					 }
		    	}
			    
			    boxWidth = csarea.getWidth() ;
			    boxHeight = csarea.getHeight() ;
			    
			    convertedImageSize = getConvertedImageSize(boxWidth, boxHeight, ip);
			    // A picture clips to its whole box, so a scaled image larger than the box is cut
			    // at the box edges.
			    clipRect = new Rectangle(0,0,boxWidth, boxHeight) ;
			    alignPosition = ImageTool.getAlignPosition(new Dimension(boxWidth,boxHeight), convertedImageSize, ip.getAlignment()) ;			    
			    		    
		    }else{
		    	 // Every non-picture area is cast to DSField. Its property is rebuilt on each call
		    	 // because the image and rotation come from the render, and the size used is the
		    	 // one the render already computed.
		    	 DSField field = (DSField)csarea ;
		    	 render = field.getRender(imageObserver) ;
		    	 
		    	 boxWidth = field.getWidth() ;
		    	 boxHeight = field.getHeight() ;
		    	 ip = createFieldProperty(field ,render);
		    	 
		    	 convertedImageSize = getDrawSize(render);	

		    	 // A field clips to the render's own rectangle inside the field rather than to the
		    	 // whole box.
		    	 clipRect = new Rectangle(render.getX(),render.getY(), render.getWidth(), render.getHeight() ) ; 
		    	 alignPosition = ImageTool.getAlignPosition(new Dimension(boxWidth,boxHeight), convertedImageSize, ip.getAlignment()) ;
		    }
		    
		    drawRotatedImage((Graphics2D)g, ip, alignPosition, convertedImageSize, clipRect, imageObserver) ; 
		}else{
			drawImageInfo(g,imageObserver,csarea);
		}

	}
	
    /**
     * Converts position, size and clip from units to pixels, then draws the image rotated by the
     * property's angle in degrees about the centre of its own rectangle. Example: a 100 by 50
     * pixel image at (10, 20) turns about (60, 45). With no image nothing is drawn, and the clip
     * and transform are left unchanged.
     */
    private void drawRotatedImage(Graphics2D g2 , ImageProperty ip , Point location , Dimension size , Rectangle clipRect ,ImageObserver imageObserver ){
    	int x = Unit.convertUnitToPixel(location.x, resolution);
    	int y = Unit.convertUnitToPixel(location.y, resolution);
    	int width = Unit.convertUnitToPixel(size.width, resolution);
    	int height = Unit.convertUnitToPixel(size.height, resolution) ;
    	
    	Rectangle newClipRect = new Rectangle() ;
    	newClipRect.x = Unit.convertUnitToPixel(clipRect.x, resolution);
        newClipRect.y = Unit.convertUnitToPixel(clipRect.y, resolution);
    	newClipRect.width = Unit.convertUnitToPixel(clipRect.width, resolution);
    	newClipRect.height = Unit.convertUnitToPixel(clipRect.height, resolution);
    	
    	//image旋转弧度
    	double rotate = Math.toRadians(ip.getAngle());
    	
    	//旋转中心点
    	Point rotatedCenter = new Point(x + width/2 , y + height/2) ;
    	
    	//绘制image的位置
    	Point startPoint = new Point(x,y) ;
    	
    	Image image = ip.getImage();
    	ExportUtil.waitImage(image) ;
    	
		if(image != null){
	    	Shape oldClip = g2.getClip();
	   
	    	// Graphics.clipRect intersects with the current clip. It is applied before the
	    	// rotation, so the clip stays axis-aligned in box coordinates. The old clip is
	    	// restored afterwards so later drawing is not cut.
	    	g2.clipRect(newClipRect.x,newClipRect.y,newClipRect.width,newClipRect.height) ;
	    	
	    	AffineTransform affineTransform = new AffineTransform() ;
	    	affineTransform.rotate(rotate,rotatedCenter.x, rotatedCenter.y) ;
	    	g2.transform(affineTransform);
	    	g2.drawImage(image, startPoint.x, startPoint.y, width, height,imageObserver) ;
	    	
	    	// Rotating the current transform back by the same angle about the same centre cancels
	    	// the rotation added above and keeps any transform the caller had set.
	    	AffineTransform bounds = g2.getTransform() ;
	    	bounds.rotate(-rotate, rotatedCenter.x, rotatedCenter.y) ;
	    	g2.setTransform(bounds) ;
	    	g2.setClip(oldClip);
		}
    }

	/**
	 * Fallback for non-2D graphics. It asks getImage for the image with convertToRgb true and
	 * canDropOriginalImage false, so where alignment settings exist the rotation is already baked
	 * into a box-sized raster. It then draws that image at the info's position and size, converted
	 * to pixels. An info without an image, such as emptyInfo, draws nothing.
	 */
	private void drawImageInfo(Graphics g ,ImageObserver imageObserver , JRVisiableResult csarea) {
		
		ImageInfo ii = null ;
			
		if( csarea instanceof DSPicture){
			ii = getImage(true, false, (DSPicture)csarea);
		}
		
		if(csarea instanceof DSField){
			ii = getImage(true, false, ((DSField)csarea).getRender());
		}
		
		if(ii != null){
			Image image = ii.getImage() ;
			int x = Unit.convertUnitToPixel(ii.getX(),resolution) ;
			int y = Unit.convertUnitToPixel(ii.getY(),resolution) ;
			int width = Unit.convertUnitToPixel(ii.getWidth(),resolution) ;
			int height = Unit.convertUnitToPixel(ii.getHeight(),resolution) ;

			if(image != null){
				g.drawImage(image,x,y,width ,height,imageObserver);
			}
		}
	
	}

	/**
	 * Shared result with no image and zero size, returned as this same instance for every area
	 * with nothing to draw.
	 */
	private static ImageInfo emptyInfo = new ImageInfo() ;

	/**
	 * Builds export info for a field render. With canDropOriginalImage and no rotation, the info
	 * holds the aligned position and scaled size in units and keeps the original so its type can
	 * be detected later. Otherwise it holds a PNG-typed raster the size of the render box, with
	 * the image rotated inside it.
	 */
	public ImageInfo getImage(boolean convertToRgb , boolean canDropOriginalImage , Render aRender){
		
		Render render = aRender ;
		DSField parentField = render.getParent() ;
		
		// Without a parent field there are no alignment settings, so the render's image is
		// returned as is.
		if(parentField == null){
			ImageInfo ii = createImageInfo(render.getImage()) ;
			return ii ;
		}
		
		Image originalImage = null ;
		Image image = null ;
		int boxWidth = render.getWidth() ;
		int boxHeight = render.getHeight() ;
		ImageProperty ip = createFieldProperty(parentField ,render );
		originalImage = ip.getImage() ;
		
		int oWidth = 0 ;
		int oHeight = 0 ;
		if(originalImage != null){
			oWidth = originalImage.getWidth(null) ;
			oHeight = originalImage.getHeight(null) ;
		}
		
	
		// Image.getWidth returns -1 while the size is unknown, so images not yet loaded also end
		// in emptyInfo.
		if( originalImage != null  && oWidth > 0 && oHeight > 0 ){
						
			Dimension conertedImageSize = getDrawSize(render);
			// Render types other than image, image button and rank give no draw size, so the
			// original image is returned unscaled.
			if(conertedImageSize == null){
				ImageInfo ii = createImageInfo(originalImage) ;
				return ii ;
			}
		
			ImageInfo ii = new ImageInfo() ;	
		
			Dimension boxSize = new Dimension(boxWidth,boxHeight) ;
		
			Dimension imageSize = conertedImageSize ;
			Point startPoint = ImageTool.getAlignPosition(boxSize, imageSize, ip.getAlignment()) ;				
			
			if( canDropOriginalImage && ip.getAngle() == 0){
				ii.setX(startPoint.x);
				ii.setY(startPoint.y);
				ii.setWidth(imageSize.width);
				ii.setHeight(imageSize.height);
				ii.setOriginalImage(originalImage);
			}else{
				// x and y stay 0 here because createImage already places the aligned offset inside
				// the box-sized raster.
				ii.setWidth(boxWidth);
				ii.setHeight(boxHeight);
				ii.setType(ImageInfo.IMAGETYPE_PNG);	
			}		
			
			image =createImage(originalImage,
					new Rectangle(startPoint.x,startPoint.y,imageSize.width,imageSize.height) ,	new Dimension(boxWidth, boxHeight) ,		
					ip.getAngle(), convertToRgb ,canDropOriginalImage);
			
			ii.setImage(image);	
			return ii ;
		}
		return emptyInfo ;

	}
	
	/**
	 * Needs a non-null image. Width and height are the image's own pixel size, the position stays
	 * (0, 0), and the type stays unset so ImageInfo detects it from the original.
	 */
	private ImageInfo createImageInfo(Image originalImage) {
		ImageInfo ii = new ImageInfo() ;
		ii.setImage(originalImage);
		ii.setWidth(originalImage.getWidth(null));
		ii.setHeight(originalImage.getHeight(null));
		ii.setOriginalImage(originalImage);
		return ii ;
	}

	/**
	 * Gives the same two kinds of result as the render version. Here the box is the picture, and
	 * the scaled size comes from the picture's scaling mode and maximum ratio.
	 */
	public ImageInfo getImage(boolean convertToRgb , boolean canDropOriginalImage,DSPicture picture){
		
		Image originalImage = null ;	
		Image image = null ;
		
		DSTemplatible templatible = picture.getTemplate() ;
		Object buffered = imageInfoCache.get(templatible) ;

		if(buffered != null){
			return (ImageInfo)buffered ;
		}
		
		ImageInfo ii = new ImageInfo() ;

		int boxWidth = picture.getWidth() ;
		int boxHeight = picture.getHeight() ;
	
		ImageProperty ip = createPictureProperty(picture);
		originalImage = ip.getImage() ;
		Dimension conertedImageSize = getConvertedImageSize(boxWidth, boxHeight, ip) ;
		
		// A missing image or a scaled size with no area gives emptyInfo, which is not cached. An
		// example is the (0, 0) that getConvertedImageSize returns for an unloaded image.
		if(originalImage   == null  || conertedImageSize.width <= 0 || conertedImageSize.height <= 0){
			return emptyInfo ;
		}
		
		int imageWidth ;
		int imageHeight ;

		if(canDropOriginalImage && ip.getAngle() == 0){
			// Clamps to the box: a 200 by 100 box and a scaled size of 300 by 80 give 200 by 80.
			imageWidth = conertedImageSize.width>boxWidth ? boxWidth : conertedImageSize.width  ;
			imageHeight = conertedImageSize.height>boxHeight ? boxHeight : conertedImageSize.height  ;
		}else{
			imageWidth = boxWidth  ;
			imageHeight = boxHeight ;
		}
		
		
		Dimension boxSize = new Dimension(boxWidth,boxHeight) ;		
		Dimension imageSize = conertedImageSize ;
		Point startPoint = ImageTool.getAlignPosition(boxSize, imageSize, ip.getAlignment()) ;				
		
		if(canDropOriginalImage && ip.getAngle() == 0){
			ii.setX(startPoint.x);
			ii.setY(startPoint.y);
			ii.setWidth(imageSize.width);
			ii.setHeight(imageSize.height);
			ii.setOriginalImage(originalImage);
		}else{
			ii.setWidth(imageWidth);
			ii.setHeight(imageHeight);
			ii.setType(ImageInfo.IMAGETYPE_PNG);	
		}
	
		image =createImage(originalImage, new Rectangle(startPoint.x,startPoint.y,imageSize.width,imageSize.height)
				, new Dimension(imageWidth, imageHeight), ip.getAngle(), convertToRgb ,canDropOriginalImage);
		
		ii.setImage(image);	
		// Stores only results that no formula can change per record; later calls for the same
		// template then return at the cache lookup above.
		if(!CCUtil.isChangeByFormularProperty(picture, "PictureName") && !CCUtil.isChangeByFormularProperty(picture, "MaxScalingRatio") && !CCUtil.isChangeByFormularProperty(picture, "Rotation")){
			imageInfoCache.put(templatible, ii) ;
		}
		
		return ii ;
	}
	private static Dimension emptyDimension = new Dimension(0,0) ;
	/**
	 * Turns the source's pixel size into units through the resolution ratio, then applies the
	 * property's scaling mode and maximum ratio against the box. Returns the shared emptyDimension
	 * when the image is missing or its size is not positive.
	 */
	private Dimension getConvertedImageSize(int boxWidth , int boxHeight , ImageProperty ip){
		Image originalImage = ip.getImage() ;	
		int oWidth = 0 ;
		int oHeight = 0 ;
		if(originalImage != null){
			oWidth = originalImage.getWidth(null) ;
			oHeight = originalImage.getHeight(null) ;
		}
		
	
		if( originalImage != null  && oWidth > 0 && oHeight > 0 ){
			
			float ratio = ImageTool.getResolutionRatio(resolution) ; 

			Dimension imageSize = ImageTool.getImageSize(oWidth, oHeight, ratio) ;	
		
			Dimension conertedImageSize = ImageTool.getScalingSize(boxWidth, boxHeight, imageSize.width, imageSize.height, ip.getScaleMode(), ip.getMaxRatio()) ;
			return conertedImageSize ;
		}
		return emptyDimension ;
	}
	/**
	 * Returns the size the render already computed, or null for any render type other than the
	 * three checked.
	 */
	private Dimension getDrawSize(Render render){
		Dimension d = null ;
		if(render instanceof RenderImage ){
			d = ((RenderImage)render).getdrawSize() ;
		}else if(render instanceof RenderImageButton){
			d = ((RenderImageButton)render).getdrawSize() ;
		}else if(render instanceof RenderRank){
			d = ((RenderRank)render).getdrawSize() ;
		}
		
		return d  ;
		
	}
	
	/**
	 * Unrotated output that may drop the original is the source image itself, except that with
	 * convertToRgb false an image with alpha is flattened to an opaque RGB BufferedImage. Every
	 * other case is rendered into a new box-sized raster, after the rectangle and box are
	 * converted from units to pixels.
	 */
	private Image createImage(Image image,Rectangle rotateRect, Dimension boxSize, double rotate, boolean convertToRgb, boolean canDropOriginalImage){
	
		ImageGrabber ig = new ImageGrabber(image) ;
		
		if(canDropOriginalImage && rotate == 0 ){
			
			if(!convertToRgb){
				ig.processImage();
				if(ig.hasAlpha()){
					return ig.convertToBufferedImage(false) ;
				}
			}
			
			return image ;
		}else{
				
			return rotateImage(image,rotate ,convertToRgb, 
					Unit.convertUnitToPixel(rotateRect.x,resolution) ,Unit.convertUnitToPixel(rotateRect.y,resolution) ,
					Unit.convertUnitToPixel(rotateRect.width,resolution),Unit.convertUnitToPixel(rotateRect.height,resolution), 
					Unit.convertUnitToPixel(boxSize.width,resolution),Unit.convertUnitToPixel(boxSize.height,resolution) );
		}
	}	
	
	
	/**
	 * Paints the source scaled to width by height at (x, y), rotated by angle degrees about that
	 * rectangle's centre, into a new raster of box size. Parts that fall outside the raster are
	 * lost. Example: a 100 by 100 box and a rectangle of (25, 25, 50, 50) rotate about (50, 50).
	 */
	private BufferedImage rotateImage(Image aSource,double angle  ,boolean convertToRgb ,int x,int y,int width,int height,int boxWidth, int boxHeight){
		   
		    BufferedImage  currentImage = ImageTool.creatBufferedImage(convertToRgb ,boxWidth, boxHeight) ;

	    	//image旋转弧度
	    	double rotate = Math.toRadians(angle);
	    	    	
	    	//旋转中心点
	    	Point rotatedCenter = new Point(x + width/2 , y + height/2) ;
	    	
	    	//绘制image的位置
	    	Point startPoint = new Point(x,y) ;
	    	ExportUtil.waitImage(aSource) ;   	
	   
	        Graphics2D g2 = currentImage.createGraphics() ;
	        
	        // Only the opaque case is filled: creatBufferedImage makes RGB when convertToRgb is
	        // false, so that box is painted white; the ARGB box stays transparent around the image.
	        if(!convertToRgb){
	        	g2.setColor(Color.white) ;
	        	g2.fillRect(0, 0, boxWidth, boxHeight );
	        }
	        
	        AffineTransform affineTransform = new AffineTransform() ;
	    	affineTransform.rotate(rotate,rotatedCenter.x, rotatedCenter.y) ;
	    	g2.transform(affineTransform);  
	    	g2.drawImage(aSource, startPoint.x, startPoint.y, width, height,null) ;
	    	
	    	g2.dispose();  	
			return currentImage ;
    }
	
	/**
	 * Reads the picture's named properties. Rotation is an integer number of degrees, and
	 * ImageTool.transAlignment merges the two alignments into one code.
	 */
	private ImageProperty createPictureProperty(DSPicture picResult) {
	
		
		Image gmtPicture = CCUtil.getImagePropertyByName(picResult, "PictureName");
		int verticalAlignment = CCUtil.getIntPropertyByName(picResult, "VerticalAlignment");
		int horizontalAlignment = CCUtil.getIntPropertyByName(picResult, "HorizontalAlignment");		
		int degree = CCUtil.getIntPropertyByName(picResult, "Rotation");
		int scalingMode = CCUtil.getIntPropertyByName(picResult, "ScalingMode");
		float maxScalingRatio = CCUtil.getFloatPropertyByName(picResult, "MaxScalingRatio");
		int align = ImageTool.transAlignment(verticalAlignment,horizontalAlignment) ;
		
		
		ImageProperty ip = new ImageProperty();
		ip.setImage(gmtPicture);
		ip.setAngle(degree);		
		ip.setAlignment(align) ;	
		ip.setMaxRatio(maxScalingRatio) ;
		ip.setScaleMode(scalingMode) ;
		
		return ip ;
	}	
	

	/**
	 * Alignment comes from the field; image and rotation come from the render. Scale mode and
	 * maximum ratio stay 0 because the field paths take their size from getDrawSize.
	 */
	private ImageProperty createFieldProperty(DSField field ,Render render ) {
		int verticalAlignment = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
		int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
		int align = ImageTool.transAlignment(verticalAlignment,horizontalAlignment) ;
		
		double degree = render.getRotation() ;	
		Image gmtPicture = render.getImage();
	
		ImageProperty ip = new ImageProperty();
		ip.setImage(gmtPicture);
		ip.setAngle(degree);		
		ip.setAlignment(align) ;
		
		return ip ;
	}
}
