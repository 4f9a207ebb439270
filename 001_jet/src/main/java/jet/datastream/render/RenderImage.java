/*
 * Lays out and paints an image field whose picture is decoded from a database value, or supplied
 * through setImage when fromUrl is set. locate must run before painting. It obtains the image and
 * scales its pixel size by a resolution ratio. It sets the box from display-size properties or
 * from the image's own size, then either auto-fits the image or scales it into that box. Painting
 * hands the image to the shared image engine, or draws a small red cross when there is none.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.export.util.ImageTool;

public class RenderImage extends Render {
    private boolean fromUrl = false;
    private Image image;
    private DbValue value;
    private String url;
    private boolean originalSize = false;
    /**
     * Flag that indicates if the proportions are to be kept. Defaults to false.
     */
    private boolean constraintProportion = false;
    protected int renderX;
    protected int renderY;
    protected int scaleMode;
    protected float maxRatio;
    /**
     * Scalling size of image
     */
    protected Dimension drawSize;
    /**
     * Multiplier from ImageTool for the current resolution, applied to the image's pixel size in
     * locate.
     */
    protected float ratio;
    protected int imgWidth;
    protected int imgHeight;
    /**
     * Type code reported by the decoder, or -100 when decoding produced no image.
     */
    protected int imageType;

    public RenderImage(DSField field) {
        dsField = field;
        this.resolution = field.getResolution();
    }

    public void locate() {
        if (!fromUrl) {
            int mediaType = ((Integer) dsField.getPropertyByName(
                    "MediaType").
                             getObject()).intValue();
            // The decoder returns the image and its type as a two-element array. A null array
            // leaves the image, type and layout as they were.
            Object obj[]=RenderGraphicsToolkit.createImage(value,mediaType);
            if(obj==null) {return;}
            image=(Image)obj[0];
            if(image!=null)
            {
                imageType=((Integer)obj[1]).intValue();
            }
            else
            {
                imageType=-100;
            }
        }
        // With fromUrl set, the image must already have come through setImage, otherwise no layout
        // happens.
        if (image == null) {
            return;
        }

        Box box = new Box();
        ratio=ImageTool.getResolutionRatio(resolution);
        // These must be set before calculatePadding, which reads them when originalSize is on.
        imgWidth = (int)(image.getWidth(null)*ratio);
        imgHeight = (int)(image.getHeight(null)*ratio);
        calculatePadding(box);
        // Auto-fit uses the image's own size in units as both the field size and the draw size,
        // then lets the base class fit it to the box.
        if (isAutoFit) {
            x = box.x;
            y = box.y;
            width =Unit.convertPixelToUnit(imgWidth,resolution);
            height = Unit.convertPixelToUnit(imgHeight,resolution);
            drawSize=new Dimension(width,height);
            super.autoFit(box);
        } else {
            // Original size overrides any configured scale mode.
            if(originalSize) {scaleMode=5;}
            drawSize=ImageTool.getScalingSize(width,height,Unit.convertPixelToUnit(imgWidth,resolution),Unit.convertPixelToUnit(imgHeight,resolution),scaleMode,maxRatio);
            // Unrotated images are scaled and clipped to the padded box, while rotated ones are
            // only capped to it.
            if(getRotation()==0.00)//if rotation=0; no accept a clip
            {
                int[] scaleSize=RenderUtil.getClipScaleRect(width,height,box.boxWidth,box.boxHeight, image, scaleMode, maxRatio);
                width=scaleSize[0];
                height=scaleSize[1];
            }
            else
            {
                clampSize(new Dimension(box.boxWidth,box.boxHeight));
            }
            super.calculateCoordinate(box);
        }
    }

    /**
     * If image can't outbound of rectangle surround.
     * @param rect Dimension
     */
    private void clampSize(Dimension rect)
    {
        // Each side is capped on its own, so 120 by 50 in a 100 by 80 box becomes 100 by 50 with
        // proportions not kept.
        width=width>rect.width?rect.width:width;
        height=height>rect.height?rect.height:height;
    }

    protected void calculateAutoSize()
    {
    }

    protected void calculatePadding(Box box) {
        super.calculatePadding(box);
        x = box.x;
        y = box.y;
        // Size comes from the Image_Display_Width and Image_Display_Height properties, which must
        // hold Integer values, unless originalSize replaces it with the image's ratio-scaled pixel
        // size converted to units.
        width =
                ( (Integer) ( (Integer) dsField.getPropertyByName(
                "Image_Display_Width").getObject()).intValue());
        height =
                ( (Integer) ( (Integer) dsField.getPropertyByName(
                "Image_Display_Height").getObject()).intValue());
        if(originalSize)
        {
            width=Unit.convertPixelToUnit(imgWidth,resolution);
            height=Unit.convertPixelToUnit(imgHeight,resolution);
        }
    }

    /**
     * paintConcreteRender
     *
     * @param g Graphics
     * @param width int
     * @param height int
     */
    protected void paintConcreteRender(Graphics g, int ox, int oy, int width,
                                       int height)
    {
        paintImage(g, ox, oy, width, height);
    }

    private void paintImage(Graphics g, int ox, int oy, int width, int height) {
        // A missing image shows a red cross at the paint origin instead of nothing.
        if(image==null){drawPlaceholder(g, ox, oy);}
        else
        {
            imageEngine.setResolusion(resolution);
            imageEngine.drawImage(g,imageObserver,dsField);
        }
    }

    private void drawPlaceholder(Graphics g, int width, int height) {
        // The parameters named width and height carry the origin, and the two diagonals form an X
        // reaching 10 pixels right and down from it.
        g.setColor(Color.red);
        g.drawLine(width, height, width + 10, height + 10);
        g.drawLine(width + 10, height, width, height + 10);
    }

    public Image getImage() {
        return image;
    }

    public boolean isConstraintProportion() {
        return constraintProportion;
    }

    public void setConstraintProportion(boolean arg) {
        constraintProportion = arg;
    }

    public boolean isFromURL() {
        return fromUrl;
    }

    public void setFromURL(boolean arg) {
        fromUrl = arg;
    }

    public boolean isOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(boolean arg) {
        originalSize = arg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String arg) {
        url = arg;
    }

    public DbValue getValue() {
        return value;
    }

    public void setValue(DbValue arg) {
        value = arg;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getAlt()
    {
        return RenderUtil.getStringPropertyByName(dsField,"Alt");
    }

    public Dimension getdrawSize()
    {
        return drawSize;
    }

    /**
     * @param render_size Dimension
     */
    public void setRender(Dimension render_size) {
        this.drawSize = render_size;
    }

    /**
     * @return float
     */
    public float getMaxRatio() {
        return maxRatio;
    }

    /**
     * @param aMaxRatio float
     */
    public void setMaxRatio(float aMaxRatio) {
        maxRatio = aMaxRatio;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int aScaleMode) {
        scaleMode = aScaleMode;
    }

    /**
     * @return int
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * @param aImageType int
     */
    public void setImageType(int aImageType) {
        imageType = aImageType;
    }

}
