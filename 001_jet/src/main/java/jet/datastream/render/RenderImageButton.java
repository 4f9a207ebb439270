/*
 * Lays out and paints a field's image in the same way as the image field render, except that
 * auto-fit and rotation are never considered. After locate obtains the image and the display box,
 * the image is always scaled and clipped into the padded box. locate must run before painting, and
 * with fromUrl set the image must be supplied earlier through setImage. Painting hands the image
 * to the shared image engine, or draws a small red cross when there is none.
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

public class RenderImageButton extends Render {
    private boolean fromUrl = false;
    private Image image;
    private DbValue value;
    private String url;
    private boolean originalSize = false;
    /**
     * Flag that indicates if the proportions are to be kept. Defaults to false.
     */
    private boolean constraintProportion = false;
    protected int scaleMode;
    protected float maxRatio;
    /**
     * Scalling size of image
     */
    protected Dimension drawSize;
    protected float ratio;
    protected int imgWidth;
    protected int imgHeight;
    protected int imageType;

    public RenderImageButton(DSField field) {
        dsField = field;
        this.resolution = field.getResolution();
    }
    public void locate() {
        if (!fromUrl) {
            int mediaType = ((Integer) dsField.getPropertyByName(
                    "MediaType").
                             getObject()).intValue();
            // The decoder returns the image and its type as a two-element array. A null array
            // leaves the earlier image and layout untouched.
            Object obj[]=RenderGraphicsToolkit.createImage(value,mediaType);
            if(obj==null) {return;}
            image=(Image)obj[0];
            if(image!=null)
            {
                imageType=((Integer)obj[1]).intValue();
            }
            else
            {
                // -100 marks a decode that produced no image.
                imageType=-100;
            }
        }
        if (image == null) {
            return;
        }

        Box box = new Box();
        ratio=ImageTool.getResolutionRatio(resolution);
        // Pixel size is scaled by the resolution ratio, and it must be known before
        // calculatePadding reads it for originalSize.
        imgWidth = (int)(image.getWidth(null)*ratio);
        imgHeight = (int)(image.getHeight(null)*ratio);

        calculatePadding(box);
        // Original size overrides any configured scale mode.
        if(originalSize) {scaleMode=5;}
        drawSize=ImageTool.getScalingSize(width,height,Unit.convertPixelToUnit(imgWidth,resolution),Unit.convertPixelToUnit(imgHeight,resolution),scaleMode,maxRatio);
        // Clipping against the padded box happens every time, replacing the configured width and
        // height with the clipped size before coordinates are computed.
        int[] scaleSize=RenderUtil.getClipScaleRect(width,height,box.boxWidth,box.boxHeight, image, scaleMode, maxRatio);
        width=scaleSize[0];
        height=scaleSize[1];
        super.calculateCoordinate(box);
    }
    protected void calculateAutoSize()
    {
    }
    protected void calculatePadding(Box box) {
        super.calculatePadding(box);
        x = box.x;
        y = box.y;
        // Size comes from the Integer properties Image_Display_Width and Image_Display_Height, or
        // from the image's scaled pixel size in units when originalSize is set.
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
     *
     * <p>
     * paintConcreteRender
     * </p>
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
        if(image==null){drawPlaceholder(g, ox, oy);}
        else
        {
            // The engine is given this render's resolution before each draw.
            imageEngine.setResolusion(resolution);
            imageEngine.drawImage(g,imageObserver,dsField);
        }
    }
    private void drawPlaceholder(Graphics g, int width, int height) {
        // The parameters named width and height carry the origin, and the lines form a 10-pixel
        // red X from there.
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
