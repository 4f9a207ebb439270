/*
 * Lays out and paints one report field's content inside the field's padding, border lines and
 * shadow. locate() cuts the field's area into a Box, places the render in it by layout code and,
 * when a rotation is set, resizes the parent field to the rotated bounds and stores pixel offsets.
 * paint() turns the stored unit geometry into pixels and passes it to the subclass's
 * paintConcreteRender; getImage() runs the same path on a white off-screen image. locate() must
 * run before paint, paintFieldBorder or paintFieldBackground, since they read the rotation flag
 * and offsets it sets. After clearCacheRender, setField is needed again before any method that
 * reads dsField.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.log.JRLogger;

/**
 * 组件渲染器的基类，具体的渲染由子类在paintConcreteRender中实现
 */
public abstract class Render {
	
	/** the position of render left  */
	protected int x;
	
	/** the position of render top  */
	protected int y;
	
	/** the size of render */
	protected int width;
	
	/** the size of render */
	protected int height;

	/** whether the render is cut off */
	protected boolean isCutOff = true;
	
	/** the parent dsfield */
	protected DSField dsField;
	
	/** the autoFit attribute */
	protected boolean isAutoFit;

	/** the shadowWidth attribute */
	private int shadowWidth;
	
	/** the rotation attribute */
	private double rotation;
	
	/** the padding attribute */
	private int leftPadding;

	/** the padding attribute */
	private int rightPadding;

	/** the padding attribute */
	private int topPadding;

	/** the padding attribute */
	private int bottomPadding;

	/** the char string to display on the render */
	protected String text;

	/** the font attribute */
	protected Font font;
	
	/** the resolution */
	protected int resolution = 96;
	
	/** the layout */
	protected int layout;

	/** the shadow */
	private boolean shadow;

	/**
	 * Line style of each side; 0 means no line, and in calculatePadding style 5 makes the line
	 * take three border widths instead of one.
	 */
	private int leftStyle;

	private int rightStyle;

	private int topStyle;

	private int bottomStyle;

	/** 左边线占用的宽度 */
	private int leftLineWidth = 0;

	/** 右边线占用的宽度 */
	private int rightLineWidth = 0;

	/** 顶端线占用的宽度 */
	private int topLineWidth = 0;

	/** 底线占用的宽度 */
	private int bottomLineWidth = 0;
	    

	/** whether the render is rotated */
	protected boolean isRotation = false;
	
	/** the parameter to judge if paint is called by DSField. */
	//如果paint方法被dsfield调用则必须为TRUE , 在paint中被图片渲染使用
	private boolean paintCalledByField = false;
	
	/** the wordwrap of the render*/
	protected boolean isWordwrap = false;
	
	/** 用于HTML PDF  的对象*/
	protected java.awt.image.ImageObserver imageObserver = null;
	
	/** 用于计算HTML PDF RTF PPT XLS DOC等元素所使用的变量 */
	protected ImageEngine imageEngine;

	protected int fromEncoding = -1;
	
	protected int toEncoding = -1;


    /** the class logger */
	public static final JRLogger logger = JRLogger.getLogger( Render.class );
	
	/**
	 * 设置此画面的监听器 
	 * @param imageObserver 设置observer
	 */
	public void setImageObserver(java.awt.image.ImageObserver imageObserver){
		this.imageObserver= imageObserver;
	}
	
	/**
	 * 元件布局的实现, Box 中的X,Y以及宽度与高度是render的绝对位置与宽度与高度
	 */
	public void locate(){
		// The Box starts at the origin in units; calculatePadding moves and shrinks it to the area
		// left for content.
		Box box = new Box();//该盒子包容了可以输出的区域
		// Reads the parent field's size, so setField must have been called first.
		calculatePadding(box);
		//获取绝对坐标
		this.x = box.x;
		this.y = box.y;
		//获取得到的组件的宽度与高度
		width = box.boxWidth;
		height = box.boxHeight;
		// Width and height were just set to the box size, so every layout case gives a zero offset
		// here and the render sits at the box origin.
		calculateCoordinate(box);
		//判断是否需要作旋转
		isRotation = (this.rotation!=0);
		// A nonzero angle resizes the parent field, so dsField's width and height change from here
		// on.
		if(isRotation){
			rotation();
		}
	}

    /**
	 * 由于线的问题，可能影响组件的输出区域
	 */
	protected void calculatePadding(Box box){
		box.x=0;
		box.y=0;
		// Remembers the field size this layout started from; afterAutoFitResetFieldSize and
		// rotation() overwrite these values.
		dsFieldWidth = this.dsField.getWidth();
		dsFieldHeight = this.dsField.getHeight();
		box.boxWidth = dsFieldWidth;
		box.boxHeight = dsFieldHeight;
		//左边距
		box.x+=leftPadding;
		//水平方向上的右边距
		box.boxWidth -= leftPadding+ this.rightPadding;
		
		//顶端
		box.y+=this.topPadding;
		//垂直方向上的底端减少
		box.boxHeight -= this.topPadding + this.bottomPadding;
		//左边线
		if(leftStyle!=0){
			// Example: borderWidth 2 gives 6 for style 5 and 2 for any other nonzero style. The
			// left and top lines move the origin, while the right and bottom lines only shrink the
			// size.
			this.leftLineWidth = (leftStyle == 5)?this.borderWidth*3:this.borderWidth*1;
			box.x+=this.leftLineWidth;
			//水平方向上的右边距
			box.boxWidth -= this.leftLineWidth;
		}
		//顶端线会影响组件的输出
		if(this.topStyle!=0){
			this.topLineWidth = (this.topStyle == 5)?this.borderWidth*3:this.borderWidth*1;
			//顶端
			box.y += this.topLineWidth;
			//垂直方向上的底端减少
			box.boxHeight -= this.topLineWidth;
		}
		// A line width field keeps its last value when its style is 0, and
		// afterAutoFitResetFieldSize reads these fields later.
		if(this.rightStyle!=0){
			this.rightLineWidth = (this.rightStyle == 5)?this.borderWidth*3:this.borderWidth*1;
			//水平方向上的右边距
			box.boxWidth -= this.rightLineWidth;
		}					
		//底线
		if(this.bottomStyle!=0){
			this.bottomLineWidth = (this.bottomStyle == 5)?this.borderWidth*3:this.borderWidth*1;
			//垂直方向上的底端减少
			box.boxHeight -= this.bottomLineWidth;
		}

		//阴影是否会影响组件的输出
		//向右偏移的阴影减小了输出组件的宽（宽 - 阴影）
		box.boxWidth-=this.shadow?this.shadowWidth:0;
		//向下偏移的阴影减小了输出组件的高（高-阴影）
		box.boxHeight-=this.shadow?this.shadowWidth:0;
	 }
	
	/**
	 * 属性AUTOFIT的实现
	 */
	protected void autoFit(Box box){
		//找到了组件的请宽与高
		calculateAutoSize();
		// The box size becomes the measured text size and no longer depends on the field size.
		box.boxWidth=this.width;
		box.boxHeight=this.height;
		// Depends on the line widths recorded by the last calculatePadding, so that method must
		// run first.
		afterAutoFitResetFieldSize(box.boxWidth,box.boxHeight);
	}
	private int beforeRotationWidth;

	/**
	 * 属性AUTOFIT的实现, 找到最适合该组件的宽与高
	 * @param boxWidth render的宽度
	 * @param boxHeight render的高度
	 */
	protected void afterAutoFitResetFieldSize( int boxWidth, int boxHeight ){
		//重新调整组件的绝对宽度
		if(this.leftStyle!=0){
			//由于线的宽度会影响组件的输出，所以要重新考虑
			boxWidth += this.leftLineWidth;
		}else{
			//不做调整
		}
		
		if(this.topStyle!=0){
			//由于线的宽度会影响组件的输出，所以要重新考虑
			boxHeight += this.topLineWidth;
		}else{
			//不做调整
		}
		
		if(this.rightStyle!=0){
			//由于线的宽度会影响组件的输出，所以要重新考虑
			boxWidth += this.rightLineWidth;
		}else{
			//不做调整
		}
		
		if(this.bottomStyle!=0){
			//由于线的宽度会影响组件的输出，所以要重新考虑
			boxHeight += this.bottomLineWidth;
		}else{
			//不做调整
		}

		//阴影是否会影响组件的输出
		//阴影减小了组件的输出 ,所以要重新调整组件的尺寸
		
		int afterBoxWidth = boxWidth+(this.shadow?this.shadowWidth:0);
		// Example: text 80x36 with a 6-wide left line and shadow 4 sets the field to 90x40;
		// padding is not added back.
		int afterBoxHeight= boxHeight+(this.shadow?this.shadowWidth:0);
		
		//调整组件的大小
		dsFieldWidth = afterBoxWidth;
		dsFieldHeight = afterBoxHeight;
		//把render的实际尺寸告知组件
		dsField.setWidth(dsFieldWidth);
		dsField.setHeight(dsFieldHeight);
	}
	/**
	 * 找到组件的长与宽
	 */
	protected void calculateAutoSize(){
		//找到了前景的长度与宽度
		Rectangle2D rect = RenderGraphicsToolkit.getBounds(text,font);
		//由于设置的精度是像素级别的，所以若不用四舍五入，会自动舍，会影响精度
		this.width = (int) Unit.convertPixelToUnit(rect.getWidth() + 2*8,resolution);
		this.height = (int)Unit.convertPixelToUnit(rect.getHeight() + 2*4,resolution);
	}
	
	/**
	 * 属性LAYOUT的实现, 找到组件的绝对位置，用于组件的渲染
	 * 垂直方向: 4,5,6,11 居中; 7,8,9,12 靠底
	 * 水平方向: 2,5,8 居中; 3,6,9 靠右
	 */
	protected void calculateCoordinate(Box box){
		// Layouts that match no vertical or horizontal case keep the top or left edge of the box.
		this.x = box.x;
		this.y = box.y;
		switch (layout) {
		case 4:
		case 5:
		case 6:
		case 11:
			// Example: box.y 5, boxHeight 36, height 20 gives y = 5 + 8 = 13; an odd leftover
			// loses its half unit to integer division.
			this.y = box.y + (box.boxHeight - this.height)/2;
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			// With the same numbers, bottom alignment gives y = 5 + 16 = 21.
			this.y = box.y + (box.boxHeight - this.height);
			break;
		default:
			break;
		}
		switch (layout) {
		case 2:
		case 5:
		case 8:
			// Horizontal centring works like the vertical case: box.x 11, boxWidth 80, width 60
			// gives x = 21.
			this.x = box.x + (box.boxWidth - this.width)/2;
			break;
		case 3:
		case 6:
		case 9:
			this.x = box.x + (box.boxWidth - this.width);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 *属性Rotation的实现
	 *1 重新设置组件的宽与高，即适应它的输出  dsField.setWidth();
	 *2 绝对位置是原组件的绝对位置 + 计算出来的位移   
	 */
	protected void rotation(){
		int x = dsField.getX();
		int y = dsField.getY();
		int w = dsField.getWidth();
		int h = dsField.getHeight();
		// Rotates around the field's centre, so the returned rectangle is the bounding box of the
		// turned field.
		Rectangle rect = RenderGraphicsToolkit.fieldRotation(this.rotation, x+w/2, y + h/2, w, h);

		//找到了渲染器的大小
		this.dsFieldWidth = rect.width;
		this.dsFieldHeight = rect.height;
		
		//将新的尺寸告知组件
		dsField.setWidth(dsFieldWidth);
		dsField.setHeight(dsFieldHeight);
		
		// Half of the growth on each axis, converted to pixels, so the original content stays
		// centred in the enlarged field. Example: bounds 20 units wider give an x offset of 10
		// units in pixels.
		this.rotationOffsetX = Unit.convertUnitToPixel((dsFieldWidth - w)/2,this.resolution);
		this.rotationOffsetY = Unit.convertUnitToPixel((dsFieldHeight - h)/2,this.resolution);
	}
	
	//以下属性用于定位非旋转属性
	private int beforeRotationHeight;
	private int beforeRotationX;
	private int beforeRotationY;
	/**
	 * Stored already in pixels, unlike the geometry fields, which are in units.
	 */
	private int rotationOffsetX;
	private int rotationOffsetY;
	//以下四个属性用于定位新的组件位置
	/** dsfield's parameters rect */
	protected int dsFieldX;
	protected int dsFieldY;
	protected int dsFieldWidth;
	protected int dsFieldHeight;
	
	private int rotationX;
	private int rotationY;

	/** 边线的宽度 */
	private int borderWidth;
	
	/**
	 * 可以从任意一个组件中拿到输出的数据，输出是以参数的绝对坐标为原点的，即先输出的是用于定位的区域
	 * 【0，0】~【WIDTH，HEIGHT】
	 * @param graphics
	 */
	public void paint( Graphics graphics )
	{
		//渲染的起点
		int x = 0;
		// Drawing starts at the graphics origin unless the field itself calls paint.
		int y = 0;
		//找到了渲染器的宽与高的像素
		int width = Unit.convertUnitToPixel(this.width,resolution);
		int height = Unit.convertUnitToPixel(this.height,resolution);
		// When the field calls paint, the render's own unit offset inside the field is converted
		// to pixels and added; getImage clears this flag so the image starts at 0,0.
		if(this.paintCalledByField){
			 x = Unit.convertUnitToPixel(this.x,resolution);
			 y = Unit.convertUnitToPixel(this.y,resolution);
		}
		if(isRotation){
			//如果有旋转
			x += this.rotationOffsetX;
			y += this.rotationOffsetY;
		}
		// Each paint gets a new ImageEngine, so no computed state carries over between paints.
		this.imageEngine = new ImageEngine();//用于计算得到的数据
		//渲染的实现
		paintConcreteRender(graphics, x,y, width, height);
	}
	/** 组件边框的画法*/
	public void paintFieldBorder(Graphics graphics){
		Object monitor = null;
		// The border uses the field's resolution, whereas paintFieldBackground uses the render's
		// resolution.
		int dpi = dsField.getResolution();
		Rectangle rect = null;
		if(this.isRotation){
			// With rotation the border rectangle is shifted by the same pixel offsets that paint
			// uses.
			rect = new Rectangle(this.rotationOffsetX,this.rotationOffsetY,
					Unit.convertUnitToPixel(this.dsField.getWidth(),dpi),
					Unit.convertUnitToPixel(this.dsField.getHeight(),dpi));
		}else{
			rect = new Rectangle(0,0,Unit.convertUnitToPixel(this.dsField.getWidth(),dpi),
					Unit.convertUnitToPixel(this.dsField.getHeight(),dpi));
		}
		
		//背景色,边框颜色，阴影颜色
		Color bg =  RenderUtil.getColorPropertyByName(this.dsField,"Background");
 		Color bdc =  RenderUtil.getColorPropertyByName(this.dsField,"BorderColor");
 		Color shadowColor = RenderUtil.getColorPropertyByName(this.dsField,"ShadowColor");
 		//线的样式
 		int left = RenderUtil.getIntPropertyByName(this.dsField,"LeftLine"); 
 		int right = RenderUtil.getIntPropertyByName(this.dsField,"RightLine"); 
 		int top = RenderUtil.getIntPropertyByName(this.dsField,"TopLine"); 
 		int bottom = RenderUtil.getIntPropertyByName(this.dsField,"BottomLine"); 
		//线的宽
 		int bdw =  RenderUtil.getIntPropertyByName(this.dsField,"BorderWidth");
 		// The BorderWidth property is in units and is converted to pixels here.
 		bdw = Unit.convertUnitToPixel(bdw,dpi);
 		// The shadow width drawn here is the RenderCreator default, not the shadowWidth field.
 		int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH,dpi);
 		boolean isShadow = RenderUtil.getBooleanPropertyByName(dsField,"Shadow");
 		RenderGraphicsToolkit.drawBorder(graphics,rect,(bg!=null)?bg:null,bdc,bdw,top,bottom,left,right,isShadow, shadowColor, shadowWidth);
		// Called after drawing because the property reads above go through the field.
		dsField.clearCacheRecord();
	}
	
	/** 组件背景色的画法*/
	public void paintFieldBackground(Graphics graphics){
		Object monitor = null;
		Rectangle rect = null;
		//组件的区域
		if(this.isRotation){
			rect = new Rectangle(this.rotationOffsetX,this.rotationOffsetY,
					Unit.convertUnitToPixel(this.dsField.getWidth(),this.resolution),
					Unit.convertUnitToPixel(this.dsField.getHeight(),this.resolution));
		}else{
			rect = new Rectangle(0,0,Unit.convertUnitToPixel(this.dsField.getWidth(),this.resolution),
					Unit.convertUnitToPixel(this.dsField.getHeight(),this.resolution));
		}
		//背景色
		Color bg =  RenderUtil.getColorPropertyByName(this.dsField,"Background");
		if(bg!=null){//背景色
			graphics.setColor(bg);
			//!!!特别注意的是阴影也是背影的一部分，我们在用户指定的第一个背影色的画法中，必须要处理这个问题
			//阴影的长宽
			int shadowWidth = Unit.convertUnitToPixel(this.shadowWidth,this.resolution);
			// The fill stops shadowWidth pixels short on the right and bottom so the shadow strip
			// is not covered. The shadowWidth field is subtracted whatever the shadow flag is.
			graphics.fillRect(rect.x,rect.y,rect.width - shadowWidth,rect.height - shadowWidth);//背景色
		}
		//图案
		Color patternColor = RenderUtil.getColorPropertyByName(this.dsField,"PatternColor");
		int patternStyle = RenderUtil.getIntPropertyByName(this.dsField,"PatternStyle");
		//找到图案画法
		RenderGraphicsToolkit.drawPattern(graphics,rect,patternColor,patternStyle);
	}
	
	/**
	 * 渲染的具体实现方法
	 * @param graphics 画布
	 */
	abstract protected void paintConcreteRender(Graphics graphics,int x, int y, int width, int height);
	
	public Image getImage(){
		// The flag is reset so that paint draws at the image origin and not at the render's offset
		// in the field.
		this.paintCalledByField = false;
		// A zero or negative size cannot build a BufferedImage, so null is returned and callers
		// must handle it.
		if((width<=0)||(height<=0)){
			// A zero or negative size cannot build a BufferedImage, so null is returned.
			logger.error("BufferedImage can not be generated for its size is zero.");
			return null;
		}
		// TYPE_INT_RGB has no alpha, and the white fill below gives every pixel the paint leaves
		// untouched a white background.
		BufferedImage image = new BufferedImage(Unit.convertUnitToPixel(width,resolution),
				Unit.convertUnitToPixel( height,resolution), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, Unit.convertUnitToPixel(width,this.resolution), Unit.convertUnitToPixel(height,this.resolution));
		paint(g);

		return image;
	}


	/**
	 * Scratch rectangle in units that locate passes through calculatePadding and
	 * calculateCoordinate.
	 */
	class Box{
		int x;
		int y;
		//边框大小为了实现AUTOFIT
		int boxWidth;
		int boxHeight;
		Box(){
			this.boxHeight = this.boxWidth = this.y = this.x = 0;
		}
	}
	
	/**
	 * 
	 * @return int
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * @param height The height to set.
	 */
	public void setHeight( int height )
	{
		this.height = height;
	}

	/**
	 * @return Returns the width.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * @param width The width to set.
	 */
	public void setWidth( int width )
	{
		this.width = width;
	}

	/**
	 * @return Returns the x.
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * @param x The x to set.
	 */
	public void setX( int x )
	{
		this.x = x;
	}

	/**
	 * @return Returns the y.
	 */
	public int getY()
	{
		return y;
	}

	/**
	 * @param y The y to set.
	 */
	public void setY( int y )
	{
		this.y = y;
	}

	/**
	 * The same geometry as the x, y, width and height fields, converted from units to pixels at
	 * the render resolution.
	 */
	public Rectangle getBounds () {
		return new Rectangle (
			Unit.convertUnitToPixel(this.x, this.resolution),
			Unit.convertUnitToPixel(this.y, this.resolution),
			Unit.convertUnitToPixel(this.width, this.resolution),
			Unit.convertUnitToPixel(this.height, this.resolution)
		);
	}

	public DSField getParent() {
		return dsField;
	}

	public int getBeforeRotaionHeight() {
		return beforeRotationHeight;
	}

	public void setBeforeRotaionHeight(int beforeRotaionHeight) {
		this.beforeRotationHeight = beforeRotaionHeight;
	}

	public int getBeforeRotationWidth() {
		return beforeRotationWidth;
	}

	public void setBeforeRotationWidth(int beforeRotationWidth) {
		this.beforeRotationWidth = beforeRotationWidth;
	}

	public int getBeforeRotationX() {
		return beforeRotationX;
	}

	public void setBeforeRotationX(int beforeRotationX) {
		this.beforeRotationX = beforeRotationX;
	}

	public int getBeforeRotationY() {
		return this.beforeRotationY;
	}

	public void setBeforeRotationY(int beforeRotationY) {
		this.beforeRotationY = beforeRotationY;
	}

	public void setBorderWidth( int w ) {
		this.borderWidth = w;
	}

	public void setBottomStyle( int b ) {
		this.bottomStyle = b;
	}

	public Font getFont() {
		return font;
	}

	public void setFont( Font font ) {
		this.font = font;
	}

	public boolean isAutoFit()
	{
		return isAutoFit;
	}

	public void setAutoFit( boolean isAutoFit )
	{
		this.isAutoFit = isAutoFit;
	}

	public boolean isPaintCalledByField() {
		return this.paintCalledByField;
	}

	public void setPaintCalledByField(boolean paintCalledByField) {
		this.paintCalledByField = paintCalledByField;
	}

	public boolean isShadow() {
		return this.shadow;
	}

	public void setShadow( boolean shadow ) {
		this.shadow = shadow;
	}

	public boolean isWordwrap() {
		return this.isWordwrap;
	}

	public void setWordwrap( boolean wordwrap ) {
		this.isWordwrap = wordwrap;
	}
	
	public void setLayout( int layout ) {
		this.layout = layout;
	}

	public void setLeftStyle( int leftStyle ) {
		this.leftStyle = leftStyle;
	}

	public void setRightStyle( int rightStyle ) {
		this.rightStyle = rightStyle;
	}

	public double getRotation()
	{
		return this.rotation;
	}

	public void setRotation( double rotation ) {
		this.rotation = rotation;
	}

	public int getShadowWidth()
	{
		return this.shadowWidth;
	}

	public void setShadowWidth( int shadowWidth ) {
		this.shadowWidth = shadowWidth;
	}

	public String getText() {
		return text;
	}

	public void setText( String text ) {
		this.text = text;
	}

	public void setTopStyle( int topStyle ) {
		this.topStyle = topStyle;
	}

	public int getRotationOffsetX() {
		return this.rotationOffsetX;
	}
	public void setRotationOffsetX( int rotationOffsetX ) {
		this.rotationOffsetX = rotationOffsetX;
	}
	public int getRotationOffsetY() {
		return this.rotationOffsetY;
	}
	
	public int getRotationX() {
		return this.rotationX;
	}
	
	public void setRotationX(int rotationX) {
		this.rotationX = rotationX;
	}
	
	public int getRotationY() {
		return this.rotationY;
	}
	
	public void setRotationY(int rotationY) {
		this.rotationY = rotationY;
	}
	
	public void setRotationOffsetY( int rotationOffsetY ) {
		this.rotationOffsetY = rotationOffsetY;
	}

	public boolean isRotation()
	{
		return this.isRotation;
	}

	public void setRotation( boolean rotation )
	{
		this.isRotation = rotation;
	}
	
	public String getAlt(){
		return null;
	}

	/**
	 * 设置与DSField的分辨率相同的纸张出力时的分辨率
	 * @param resolution
	 */
	public void setResolution( int resolution )
	{
		this.resolution = resolution;
	}

	public int getBottomPadding()
	{
		return this.bottomPadding;
	}

	public void setBottomPadding( int bottomPadding ) {
		this.bottomPadding = bottomPadding;
	}

	public int getLeftPadding() {
		return this.leftPadding;
	}

	public void setLeftPadding( int leftPadding ) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return this.rightPadding;
	}

	public void setRightPadding( int rightPadding ) {
		this.rightPadding = rightPadding;
	}

	public int getTopPadding() {
		return this.topPadding;
	}

	public void setTopPadding( int topPadding ) {
		this.topPadding = topPadding;
	}


	/**
	 * 判断是否可以从缓存中获取序列化的数据
	 * @return true 可以从缓存中获取序列化的数据；false，不可以从缓存中获取序列化数据
	 */
	public boolean canBeCatch(){
		// The base class never allows cached serialized data.
		return false;
	}

	/**
	 * 把DSField的参数复制到Render中
	 * @param dsField render的父亲
	 */
	public void updateRender(DSField dsField) {
	}

	/** 每次数据渲染结束调用这个方法*/
	public void clearCacheRender(){
		// Drops the references after rendering; dsField-based methods need setField again before
		// any further use.
		dsField = null;
		imageObserver = null;
		imageEngine = null;
	}
	
	public int memoryLength(){
		int length = 0;
		// Fixed estimate for the object itself plus 4 more, then the UTF length of the text when
		// there is any.
		length += 136;
		length += 4;
		if(text!=null){
			length += JRObjectResult.UTFLength(text);
		}
		return length;
	}

	public void setField( DSField dsField )
	{
		this.dsField = dsField;
	}
	
	public boolean isCutOff() {
		return isCutOff;
	}
	
	public String getFieldRealString(DSField field){
		String text = field.toString();
		Object monitor = null;
		// A field that starts at y position 0 returns its whole text unsliced.
		if(field.getStartYPos()==0){
			return text;
		}
		// Each row holds a line's start offset in [0] and its length in [1]; -1 as the start line
		// or an end line before the start line returns the whole text.
		int[][] breaks = field.getLineBreakPos();
		int startLine = field.getStartLine();
		int endLine = field.getEndLine();
		if ((breaks == null) || (startLine == -1) || (endLine < startLine)) {
			return text;
		} else {
			// The offsets are applied to the adjusted string, so slicing happens only after
			// adjustString.
			text = Painter.adjustString(text);
			int startPos = breaks[startLine][0];
			int endPos = breaks[startLine][0];
			String retStr = "";
			try {
				endPos = breaks[endLine][0];
				endPos += breaks[endLine][1];
				retStr = text.substring(startPos, endPos);
			} catch (Exception e) {
				// If the indexes overrun, the slice ends at the next line's start when there is a
				// next line, and at the end of the text otherwise.
				if(breaks.length>(endLine+1)){
					retStr = text.substring(startPos, breaks[endLine+1][0]);
				}else{
					retStr = text.substring(startPos);
				}
			}
			return retStr;
		}	
	}
	
	/** 默认返回null */
	public Rectangle getBox(){
		// Subclasses that have their own box override this; the base class has none.
		return null;
	}
	/** 截断字符串，默认不做处理 */
	public void clipString(){}
}
