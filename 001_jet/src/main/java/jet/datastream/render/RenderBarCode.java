/*
 * Turns a barcode field's data into a measured, positioned and painted barcode. locate computes
 * the padded box, gives the barcode the resolution and calculates its width, then takes this
 * render's size from the barcode's preferred size, widening or swapping it for orientations that
 * are not multiples of 180 degrees. It then places the barcode in the box by layout and rotates it
 * when rotation is on. Both painting paths reuse the barcodeX/barcodeY centre and the width/height
 * set by locate, so locate must run first. The background colour comes from the field's Background
 * property or else from the nearest ancestor field that has one, cached in backgroundColor.
 */
package jet.datastream.render;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

/**
 * <p>转换条码域原始信息，并绘制输出</p>
 */
public class RenderBarCode extends Render {

    /**
     * Barcode model created once per render; it is measured in prepareBarcode and painted in
     * paintConcreteRender.
     */
    private BarcodeConstraints barcode;

    /**
     * Centre of the barcode in units, relative to the box origin; set by calculateCoordinate and
     * used as the paint translation when painting is called by the field.
     */
    private int barcodeX = 0;

    private int barcodeY = 0;

    private int barcodeWidth = 0;

    private int barcodeHeight = 0;

    /**
     * Colour inherited from an ancestor field, or white if none is found; filled lazily by
     * resolveBackgroundColor and, once set, preferred over the field's own Background property in
     * both paint paths.
     */
    private Color backgroundColor = null;

    private int orientation = 0;

    /**
     * Rotated width and height in units, set only when orientation is not a multiple of 180; when
     * set, getImage fills this area instead of width by height.
     */
    private int[] rotatedSize;

    /**
     * 根据原始信息<code>DSField</code>，建立<code>RenderBarCode</code>对象
     * @param dsField 原始信息
     */
    public RenderBarCode(DSField dsField) {
        this.dsField = dsField;
        barcode = new BarcodeConstraints();
        this.resolution = dsField.getResolution();
    }

    @Override
    public void locate() {
        Box box = new Box();
        super.calculatePadding(box);
        // The barcode is given the resolution and its width calculated before calculateCoordinate
        // reads its preferred size.
        prepareBarcode();
        calculateCoordinate(box);
        if(isRotation) {
            rotation();
        }
    }

    /**
     * 计算自定义坐标
     */
    @Override
    protected void calculateCoordinate(Box box) {
        Dimension preferredSize = barcode.getPreferredSize();
        // For orientations off the 0/180 axis, the bounding box of the rotated barcode is used;
        // for example 100 by 40 units at 90 degrees gives 40 by 100.
        if(orientation % 180 != 0) {
            int[] wh = computeRotatedSize(Unit.convertPixelToUnit(preferredSize.width, resolution), 
                    Unit.convertPixelToUnit(preferredSize.height, resolution), orientation);
            this.rotatedSize = wh;
            this.width = width = barcodeWidth = wh[0];
            this.height = height = barcodeHeight = wh[1];
        } else {
            this.width = width = barcodeWidth = Unit.convertPixelToUnit(preferredSize.width, resolution);
            this.height = height = barcodeHeight = Unit.convertPixelToUnit(preferredSize.height, resolution);
        }
        // Width and height are clamped to the box after any auto-fit, while barcodeWidth and
        // barcodeHeight keep the unclamped size.
        if(isAutoFit) {
            super.autoFit(box);
        }
        this.x = box.x;
        this.y = box.y;
        this.width = width = width < box.boxWidth ? width : box.boxWidth; 
        this.height = height = height < box.boxHeight ? height : box.boxHeight;
        barcodeX = barcodeWidth / 2;
        barcodeY = barcodeHeight / 2;
        // Layouts 1-3 and 10 align to the top, 4-6 and 11 to the middle, 7-9 and 12 to the bottom;
        // any other value keeps y at box.y and barcodeY at half the barcode height. With boxHeight
        // 100 and height 40, the middle case gives y = box.y + 30 and barcodeY = 50, and the
        // bottom case gives y = box.y + 60 and barcodeY = 80.
        switch(layout) {
            case 1:
            case 2:
            case 3:
            case 10: {
                y = box.y;
                barcodeY = height / 2;
                break;
            }
            case 4:
            case 5:
            case 6:
            case 11: {
                int free = box.boxHeight - height;
                // Free space is floored at zero, so y never moves above box.y.
                int freeOffset = free < 0 ? 0 : free;
                y = box.y  + freeOffset/ 2;
                barcodeY = box.boxHeight / 2;
                break;
            }
            case 7:
            case 8:
            case 9:
            case 12: {
                int free = box.boxHeight - height;
                int freeOffset = free < 0 ? 0 : free;
                y = box.y + freeOffset;
                barcodeY = box.boxHeight  - height / 2;
                break;
            }
            default:break;
        }
        // Layouts 1, 4 and 7 align left, 2, 5 and 8 centre, 3, 6 and 9 align right; layouts 10 to
        // 12 reach the default, keeping x at box.x and barcodeX at half the barcode width.
        switch(layout) {
            case 1:
            case 4:
            case 7: {
                x = box.x; 
                barcodeX = width / 2;
                break;
            }
            case 2:
            case 5:
            case 8: {
                x = box.x + (box.boxWidth - width) / 2;
                barcodeX = box.boxWidth / 2;
                break;
            }
            case 3:
            case 6:
            case 9: {
                x = box.x + (box.boxWidth - width);
                barcodeX = box.boxWidth - width / 2;
                break;
            }
            default:break;
        }        
    }

    /**
     * 计算旋转后的尺寸
     * @param width
     * @param height
     * @param orientation
     * @return 宽和高
     */
    private int[] computeRotatedSize(int width, int height, int orientation) {
        int[] rotatedSize = new int[2];
        // Degrees are converted to radians, and each projected extent is made absolute and
        // truncated to int, so 45 degrees on 100 by 40 gives 98 by 98.
        double arcOrientation  = orientation * Math.PI / 180;
        rotatedSize[0] = (int)Math.abs(Math.cos(arcOrientation) * width + Math.sin(arcOrientation) * height);
        rotatedSize[1] = (int)Math.abs(Math.sin(arcOrientation) * width + Math.cos(arcOrientation) * height);
        return rotatedSize;
    }

    /**
     * 计算自适应尺寸
     */
    @Override
    protected void calculateAutoSize() {
    }

    /**
     * 计算条码尺寸
     */
    private void prepareBarcode() {  
        barcode.setUnit(resolution);
        try {
        	barcode.calculateWidth();
        }catch (Exception e) {
		}
    }

    @Override
    protected void paintConcreteRender(Graphics graphics,int clipX,int clipY,int clipWidth,int clipHeight) {
    	getParent().setRender(null);//取消引用
    	getParent().getRender();
    	
        barcode.setIsExportToPDF(true);
        
        graphics.setColor(RenderUtil.getColorPropertyByName(dsField,"Foreground")); 
        barcode.setForeground(RenderUtil.getColorPropertyByName(dsField, "Foreground"));
        // An inherited backgroundColor wins when it is set; otherwise the field's Background
        // property is used, and if both are missing, ancestors are searched with white as the
        // final fallback.
        Color backColor = RenderUtil.getColorPropertyByName(dsField, "Background");
        if(backColor == null && backgroundColor == null) {
            resolveBackgroundColor(dsField);
            backColor = backgroundColor;
        }
        if(backgroundColor != null) {
            backColor = backgroundColor;
            
        }
        barcode.setBackground(backColor);
        Color color = RenderUtil.getColorPropertyByName(dsField, "PatternColor"); 
        int pattern = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");  
        // The pattern fills the clamped width by height, starting at the graphics origin.
        RenderGraphicsToolkit.drawPattern(graphics, new Rectangle(0, 0, width, height), color, pattern);
        // When the field drives painting, the origin moves to the layout-aware centre
        // barcodeX/barcodeY; otherwise it moves to the centre of the clamped area. Each translate
        // is undone afterwards, so later drawing on the same graphics uses the original origin.
        if(super.isPaintCalledByField()) {
        	 graphics.translate(Unit.convertUnitToPixel(barcodeX,resolution), Unit.convertUnitToPixel(barcodeY,resolution));
             barcode.paint(graphics);
             graphics.translate(-Unit.convertUnitToPixel(barcodeX,resolution), -Unit.convertUnitToPixel(barcodeY,resolution));
        }else {
        	graphics.translate(Unit.convertUnitToPixel(width/2,resolution), Unit.convertUnitToPixel(height/2,resolution));
        	barcode.paint(graphics);
        	graphics.translate(-Unit.convertUnitToPixel(width/2,resolution), -Unit.convertUnitToPixel(height/2,resolution));
        }
    }
    
    /**
     * 生成条码图像
     */
    @Override
    public Image getImage() {
        // A width or height below one cannot back a BufferedImage, so null is returned and the error
        // logged.
        if (width <= 0 || height <= 0){
            logger.error("BufferedImage can not be generated for its size is zero.");
            return null;
        } else {
            // TYPE_INT_RGB has no alpha and starts black, so the background fill below is what
            // gives the image its backdrop.
            BufferedImage image = new BufferedImage(Unit.convertUnitToPixel(width,resolution), Unit.convertUnitToPixel(height,resolution), BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.createGraphics();
            Color backColor = RenderUtil.getColorPropertyByName(dsField, "Background");
            if(backColor == null && backgroundColor == null) {
                resolveBackgroundColor(dsField);
                backColor = backgroundColor;
            }
            if(backgroundColor != null) {
                backColor = backgroundColor;
            }
            graphics.setColor(backColor);
            // With rotation, the fill covers the rotated size in pixels, and anything beyond the
            // image bounds is clipped.
            if(rotatedSize == null) {
                graphics.fillRect(0, 0, Unit.convertUnitToPixel(width,resolution), Unit.convertUnitToPixel(height,resolution));
            } else {
                graphics.fillRect(0, 0, Unit.convertUnitToPixel(rotatedSize[0],resolution), Unit.convertUnitToPixel(rotatedSize[1],resolution));
            }
            this.paint(graphics);
            return image;
        }

    }

    /**
     * 获取条码
     * @return  条码
     */
    public BarcodeConstraints getBarCode() {
        return barcode;
    }

    /**
     * 获取条码图像的X坐标
     * @return  X坐标
     */
    public int getBarcodeX() {
        return barcodeX;
    }

    /**
     * Overrides the centre computed by calculateCoordinate; the next locate replaces it.
     */
    public  void setBarcodeX(int x) {
        barcodeX = x;
    }

    /**
     * 获取条码图像的Y坐标
     * @return  Y坐标
     */
    public int getBarcodeY() {
        return barcodeY;
    }

    public void setBarcodeY(int y) {
        barcodeY = y;
    }
    
    /**
     * 获取条码图像的背景颜色
     * 如果条码中没有设置背景颜色，则找到上一级域，直到找到设置了背景颜色的，把该背景颜色作为条码底部背景颜色
     */
    private void resolveBackgroundColor(JRObjectResult dsField) {
        // The search runs only while nothing is cached and climbs one parent per call. The first
        // JRObjectResult ancestor with a Background wins, and reaching a null or
        // non-JRObjectResult parent sets white.
        if(backgroundColor == null) {
            if(dsField.getParent() == null || !(dsField.getParent() instanceof JRObjectResult)) {
                backgroundColor = Color.WHITE;
                return;
            }
            JRObjectResult fatherField = (JRObjectResult)(dsField.getParent());
            Color backColor = RenderUtil.getColorPropertyByName(fatherField, "Background");
            if(backColor != null) {
                backgroundColor = backColor;
                return;
            } 
            resolveBackgroundColor(fatherField);
        }
    }
    
    /**
     * 设置条码旋转角度(度)
     */
    public void setOrientation(int orientation) {
        // Orientation is read only in calculateCoordinate, so it must be set before locate to
        // affect the size.
        this.orientation = orientation;
    }

}
