/*
 * Static helpers for placing an image in a box. They map vertical and horizontal codes to one
 * ALIGN_ code, turn a pixel size into units at a resolution, and scale that size by a scaling
 * mode. They also find the aligned start point and create the target raster. ImageEngine calls
 * them in the order unit size, scaled size, start point, so all three work in the same units.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class ImageTool {
	
    /**
     * Read by getScalingSize. ORIGINALSIZE and ACTUALSIZE both keep the image size, and CUSTOMSIZE
     * takes the box size.
     */
    public static final int SCALINGMODE_ACTUALSIZE = 0;
    public static final int SCALINGMODE_FITIMAGE = 1;
    public static final int SCALINGMODE_FITWIDTH = 2;
    public static final int SCALINGMODE_FITHEIGHT = 3;
    public static final int SCALINGMODE_CUSTOMSIZE = 4;
    public static final int SCALINGMODE_ORIGINALSIZE = 5;
    /**
     * Produced by transAlignment. getAlignPosition treats the JUSTIFY codes like left alignment
     * for x.
     */
    public static final int ALIGN_LEFTTOP = 1;
    public static final int ALIGN_CENTERTOP = 2;
    public static final int ALIGN_RIGHTTOP = 3;
    public static final int ALIGN_LEFTCENTER = 4;
    public static final int ALIGN_CENTERCENTER = 5;
    public static final int ALIGN_RIGHTCENTER = 6;
    public static final int ALIGN_LEFTBOTTOM = 7;
    public static final int ALIGN_CENTERBOTTOM = 8;
    public static final int ALIGN_RIGHTBOTTOM = 9;
    public static final int ALIGN_JUSTIFYTOP = 10;
    public static final int ALIGN_JUSTIFYCENTER = 11;
    public static final int ALIGN_JUSTIFYBOTTOM = 12;
	

	/**
	 * Returns null when either side is not positive; alpha selects INT_ARGB, otherwise INT_RGB.
	 */
	public static BufferedImage creatBufferedImage(boolean alpha,	int boxWidth, int boxHeight) {
		BufferedImage  currentImage = null;
		if(boxWidth <= 0 || boxHeight <= 0)
			return null;
		
		int type = BufferedImage.TYPE_INT_RGB  ;		
        if(alpha){
            type = BufferedImage.TYPE_INT_ARGB;
        }
		currentImage = new BufferedImage(boxWidth, boxHeight ,type);
        return currentImage;
	}
	

	
	/**
	 * value	0  垂直居中
                1  垂直居上 
                2  垂直居下
	 * @param verticalAlignment
	 * @param horizontalAlignment
	 * @return
	 */
	public static int transAlignment(int verticalAlignment, int horizontalAlignment) {
		// Vertical codes 0, 1 and 2 pick centre, top and bottom. Horizontal codes 0, 1, 2 and 3
		// pick left, right, centre and justify. Any other code keeps ALIGN_CENTERCENTER, so (1, 1)
		// gives ALIGN_RIGHTTOP and (4, 0) gives ALIGN_CENTERCENTER.
		int align = ALIGN_CENTERCENTER ;
		
		switch(verticalAlignment){
		case 0:
			if(horizontalAlignment == 0){
				align =  ALIGN_LEFTCENTER;
			}else if(horizontalAlignment == 2){
				align = ALIGN_CENTERCENTER ;
			}else if(horizontalAlignment == 1){
				align = ALIGN_RIGHTCENTER;
			}else if(horizontalAlignment == 3){
				align = ALIGN_JUSTIFYCENTER;
			}
			break;
		case 1:
			if(horizontalAlignment == 0){
				align = ALIGN_LEFTTOP;
			}else if(horizontalAlignment == 2){
				align = ALIGN_CENTERTOP;
			}else if(horizontalAlignment == 1){
				align =  ALIGN_RIGHTTOP ;
			}else if(horizontalAlignment == 3){
				align =  ALIGN_JUSTIFYTOP ;
			}
			break;
		case 2:
			if(horizontalAlignment == 0){
				align = ALIGN_LEFTBOTTOM;
			}else if(horizontalAlignment == 2){
				align = ALIGN_CENTERBOTTOM ;
			}else if(horizontalAlignment == 1){
				align = ALIGN_RIGHTBOTTOM;
			}else if(horizontalAlignment == 3){
				align = ALIGN_JUSTIFYBOTTOM;
			}
			break;			
		}
		return align ;
	}

	/**
	 * 计算分辨率与96的比例，用于 getImageSize() 方法传入参数
	 * @param resolution
	 * @return resolution ratio
	 */
	public static float getResolutionRatio(
			int resolution) {
		// Float division keeps fractions: 144 gives 1.5 and 96 gives 1.
		return (float)resolution/96 ;
	}
	
	
	/**
	 * 
	 * @param boxWidth
	 * @param boxHeight
	 * @param resolutionRatio  在大于0的情况下使用
	 * @return converted object is in unit 
	 * @see java.awt.Dimension
	 */
	public static Dimension getImageSize(int boxWidth, int boxHeight, float resolutionRatio) {

        // Scales the pixel size by the ratio when it is positive and not 1, then converts to units
        // at resolution ratio times 96. Example: 100 by 50 pixels at ratio 1.5 become 150 by 75
        // pixels, converted at 144.
        int boxrealWidth = boxWidth;
        int boxrealHeight = boxHeight;
        if(resolutionRatio != 1 && resolutionRatio > 0)
        {
            boxrealWidth = (int)((float)boxrealWidth * resolutionRatio);
            boxrealHeight = (int)((float)boxrealHeight * resolutionRatio);
        }
      
        //输入为像素坐标，需要转化成unit
        int res = (int)(resolutionRatio*96); 
        boxrealWidth =Unit.convertPixelToUnit(boxrealWidth,res);
        boxrealHeight =Unit.convertPixelToUnit(boxrealHeight,res);
        
        return new Dimension(boxrealWidth,boxrealHeight) ;          

	}

	
	
	/**
	 * 
	 * @param boxWidth
	 * @param boxHeight
	 * @param imageWidth in units coordinates
	 * @param imageHeight in units coordinates
	 * @param scalingMode
	 * @param maxScalingRatio
	 * @return converted object is in unit coordinates or rerturn origin object
	 * @see java.awt.Dimension
	 */
	public static Dimension getScalingSize(int boxWidth, int boxHeight, int imageWidth,int imageHeight, int scalingMode, float maxScalingRatio) {
		// A box with a zero side is returned at once. FITIMAGE becomes FITWIDTH when the image is
		// as wide as or wider than the box relative to its height, and FITHEIGHT otherwise. The
		// fit modes scale by box over image on that side, capped by maxScalingRatio when it is
		// positive, and the other side follows the image's aspect ratio. Example: box 200 by 100,
		// image 300 by 100, FITIMAGE with no cap gives ratio 3 over 2 and scale 0.667, so 200 by
		// 66. A cap of 0.5 gives 150 by 50. Unknown modes keep the image size.
		int dim1 = 0;
		int dim2 = 0;
        int realWidth = boxWidth;
        int realHeight = boxHeight;
        
        if(realWidth == 0 || realHeight == 0){      
        	return new Dimension(realWidth,realHeight);
         }
        
        float imgRatio = (float)imageWidth/(float)imageHeight;
        float boxRatio = 0;
        
        if (scalingMode == SCALINGMODE_ORIGINALSIZE) {
            dim1 = imageWidth;
            dim2 = imageHeight;
            return new Dimension(dim1,dim2);
        }
        
        if (scalingMode == SCALINGMODE_CUSTOMSIZE) {
            dim1 = boxWidth;
            dim2 = boxHeight;
            return new Dimension(dim1,dim2);
        }
        
        if (scalingMode == SCALINGMODE_FITIMAGE) 
        {
            boxRatio = (float)boxWidth/(float)boxHeight;
            if (imgRatio >= boxRatio)
                scalingMode = SCALINGMODE_FITWIDTH;
            else
                scalingMode = SCALINGMODE_FITHEIGHT;
        }
        
        switch (scalingMode) {
        case SCALINGMODE_FITWIDTH:
            float scale = (float)realWidth / (float)imageWidth;
            if (maxScalingRatio > 0.0F && scale > maxScalingRatio) {
                scale = maxScalingRatio;
                realWidth = (int)((float)imageWidth * scale);
            }
            realHeight = (int)((float)imageWidth / imgRatio * scale);
            break;

        case SCALINGMODE_ACTUALSIZE:
            realWidth = imageWidth;
            realHeight = imageHeight;
            break;

        case SCALINGMODE_FITHEIGHT:
            scale = (float)realHeight / (float)imageHeight;
            if (maxScalingRatio > 0.0F && scale > maxScalingRatio) {
                scale = maxScalingRatio;
                realHeight = (int)((float)imageHeight * scale);
            }
            realWidth = (int)((float)imageHeight * imgRatio * scale);
            break;

        case SCALINGMODE_FITIMAGE:
        default:
            realWidth = imageWidth;
            realHeight = imageHeight;
            break;
        }
        
        return new Dimension(realWidth,realHeight);
	}
	
	
	
	 /**
	  * y comes from the vertical group and x from the horizontal group; top, left and justify keep
	  * 0. Example: a 200 by 100 box with a 150 by 50 image gives (25, 25) for CENTERCENTER and
	  * (50, 50) for RIGHTBOTTOM. An image larger than the box gives negative offsets, and unknown
	  * codes give (0, 0).
	  */
	 public static Point getAlignPosition(Dimension boxsize ,Dimension imageSize ,int align){
		 Point startPoint = new Point(0,0) ;
		 	         	
         switch(align)
	     {
           case ALIGN_LEFTCENTER:
           case ALIGN_CENTERCENTER:
           case ALIGN_RIGHTCENTER:
           case ALIGN_JUSTIFYCENTER:
               // Integer division truncates, so a 100 high box and a 45 high image give 27.
               startPoint.y = (boxsize.height - imageSize.height) / 2;
               break;

           case ALIGN_LEFTBOTTOM:
           case ALIGN_CENTERBOTTOM:
           case ALIGN_RIGHTBOTTOM:
           case ALIGN_JUSTIFYBOTTOM:
               startPoint.y = boxsize.height - imageSize.height;
	     }
         
         switch(align)
	     {
           case ALIGN_CENTERTOP:
           case ALIGN_CENTERCENTER:
           case ALIGN_CENTERBOTTOM:
               startPoint.x = (boxsize.width - imageSize.width) / 2;
               break;

           case ALIGN_RIGHTTOP:
           case ALIGN_RIGHTCENTER:
           case ALIGN_RIGHTBOTTOM:
               startPoint.x = boxsize.width - imageSize.width;
	     }
        
         return startPoint ;
	 }
}
