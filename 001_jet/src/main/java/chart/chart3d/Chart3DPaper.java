/*
 * Lays out, projects and paints a three-dimensional chart from the single data set in the
 * platform's model, and answers hit-tests and hover queries on it. init reads the chart type,
 * splits it into a primary type and a subtype in typeInfo, and builds the axes, walls, grid lines
 * and one series object. locate (through doLayout) computes margins, projected axis lengths,
 * per-unit sizes, half sizes and the centre, then positions walls, axes and the series. paint
 * calls transform, which builds the projection matrix once and reuses it until locate or
 * seTransformed clears the transformed flag. init must run before locate, and locate before paint.
 */
package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartGraphicsUtil;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Vector;

/**
 * 3D坐标系统
 */
//注意：此类中未被重载的方法为2D方法
public class Chart3DPaper extends ChartCoordinatePaper   {
  /**
   * Values for mode, which is kept through setMode and getMode.
   */
  public static final int ROTATION = 0;  //旋转
  public static final int RESIZING = 1;  //缩放
  private int mode = ROTATION;
  
  /**
   * Supplies the data model that init reads.
   */
  ChartPlatform platform;
  public ChartDataSetModel model;
  /**
   * Taken from the model in init; init rejects more than one entry.
   */
  List dataSets;
  
  /**
   * All three axes stay null for primary type 4; otherwise initAxes creates them.
   */
  ChartAxis yAxis;
  ChartAxis zAxis;
  ChartAxis xAxis;
  
  GridLine xGridLine;
  GridLine yGridLine;
  GridLine zGridLine;
  
  /**
   * Margins in pixels set by calculateGraphArea; graphRight and graphBottom are gaps measured from
   * the right and bottom edges of the bounds.
   */
  int graphTop;
  int graphLeft;
  int graphRight;
  int graphBottom;

  /**
   * Walls and axes stay null for primary type 4; compass is created only when walls exist.
   */
  private Chart3DWalls walls;           //后坐标墙
  private Chart3DAxes axes;             //前坐标轴
  private Chart3DObject [] seriesObjects;
  private ChartCompass compass;

  private ChartMatrix mirrorMatrix = new ChartMatrix(); //镜像效果矩阵
  private ChartMatrix transformMatrix = new ChartMatrix(); //变换矩阵
  private ChartMatrix rotationMatrix = new ChartMatrix(); //旋转矩阵
  /**
   * Pixels per category on x and z (index 0 and 2) and per value unit on y (index 1), taken from
   * each axis's getUnit.
   */
  float [] unit = new float[3]; //单位长度
  float [] length = new float[3]; //x,y,z三轴的二维长度（投影）
  /**
   * Bitmask of wall faces built in transform and exposed through getShownFace.
   */
  int shownFace;
  /**
   * While true, transform returns at once; locate clears it when walls exist.
   */
  private boolean transformed = false;

  /**
   * locate sets this false for primary type 1 and true otherwise; transform uses it to choose
   * mirror or benchmarkmirror.
   */
  private boolean mirrored = true;
  /**
   * Centre of the paper; this class assigns only the first two entries.
   */
  float [] origin = new float[3]; //原点

  /**
   * Used as the offset that centres the box before rotation and as the compass size.
   */
  private float [] halfSize = new float[3]; //三轴长度的一半


  private float [] scale = new float[3]; //缩放比例
  /**
   * Replaced from properties in locate; transform turns a value below 1 into 9.
   */
  private int perspective = 10; //透视口径
  /**
   * Pixel offset of value zero above the y-axis bottom, set in locate as -(minValue*unit[1]); for
   * min -20 and a unit of 2 it is 40.
   */
  private float originY;
  private float minValue;
  private float maxValue;
  /**
   * Index 0 holds the primary type and index 1 the subtype; subtypes used here are 0, 256, 512 and
   * 768.
   */
  private int [] typeInfo = new int[2];//图形类型
  private int chartType;
  /**
   * Coordinates of the most recent getHintValue call.
   */
  private int hintY = -1, hintZ = -1;  
  /**
   * Axis labels found by the most recent findLabel call, returned by getXDim and getZDim.
   */
  private String xDim, zDim;
  /**
   * Copied from the series object on each getHintValue call; getDrilldownGroup reads it.
   */
  private int [] drilldown;
  /**
   * Null until calculateGraphArea first runs.
   */
  private Rectangle graphArea;
  
  //构造函数
  public Chart3DPaper(ChartPlatform platform) {
    this.platform = platform;
  }
  
  public Chart3DPaper(ChartPlatform platform,ChartCoordinatePaperProperties properties) {
	    this.platform = platform;
	    this.properties = properties;
	  }
  
  //初始化状态，不设置大小
  @Override
  public void init() {
      // 设定背景颜色
      setBackground(properties.getBackground());

      model = platform.getDataSetModel();

      dataSets = model.getChartDataSets();
      if(dataSets.size() > 1){
          throw new RuntimeException("datasets.size() > 1");
      }
      ChartDataSet firstDataSet = (ChartDataSet)dataSets.get(0);
      chartType = firstDataSet.getChartDataSetInfo().getChartType(); //图形的类型
      typeInfo[0] = ChartTypeInfo.getPrimType(chartType);  //得到主坐标系类型
      typeInfo[1] = ChartTypeInfo.getSubType(chartType);  //得到主坐标系子类型

      // Must follow the typeInfo assignment, because initAxes branches on typeInfo.
      initAxes();

      // Primary type 4 leaves yAxis null, so minValue and maxValue are read only for the other
      // types, after initAxes has built and initialised the y axis.
      if (typeInfo[0] != 4) { //饼图没有y轴
          minValue = (float)((ChartNumericAxis)yAxis).getMin();
          maxValue = (float)((ChartNumericAxis)yAxis).getMax();
      }

      // A single slot; paint and locate loop over it, while the transform and search code reads
      // index 0 directly.
      seriesObjects = new Chart3DObject[1]; //多系列就需要记录多组数据
      seriesObjects[0] = createObject(firstDataSet);
  }

  //设定大小
  public void doLayout(){
      locate();
  }
   //画2d纸面
  @Override
  public void paint(Graphics2D g2d){
	  background = properties.getBackground();
	  super.paint(g2d);
	  //进行三维坐标系的正交投影
	  transform();
	  if(walls!= null){
		  //画墙面
	      walls.paint(g2d);
	      //画网格线
	      axes.paintGridLines(g2d);
	  }
	  //画系列点
      for (int i = 0; i < seriesObjects.length; i++) {
          seriesObjects[i].paint(g2d);
      }
      
      //画坐标面
      if (typeInfo[0] != 4){
          axes.paint(g2d);
      }

      drawSelection(g2d);
	  super.paintBorder(g2d);
  }

  /**
   * For primary type 4 it clears the axes and walls; otherwise it builds x and z category axes, a
   * numeric y axis, their grid lines, the walls and the front axes.
   */
  private void initAxes()
  {  
    ChartDataSet firstDataSet = (ChartDataSet)dataSets.get(0);
    int type= firstDataSet.getChartDataSetInfo().getChartType();
    int primType = ChartTypeInfo.getPrimType(type);
    List dimensions1, dimensions2;
    
    switch (primType)
    {
      case 4: //饼图
        xAxis = null;
        yAxis = null;
        zAxis = null;
        walls = null;
        break;
        
      default:  //带坐标轴的图形
        //设坐标轴标签
        if(model.isOneGroup() && (typeInfo[0] == 0 ||
                                  typeInfo[0] == 1 || 
                                  typeInfo[0] == 3) && 
         (typeInfo[1] == 0 || 
    	  typeInfo[1] == 256 ||
    	  typeInfo[1] == 512)){
        	dimensions1= model.getCategoryNames();
        	dimensions2 = null;
        } else if(typeInfo[1] != 0 && typeInfo[1] != 256 && typeInfo[1] != 512){
        	dimensions1= model.getCategoryNames();
            dimensions2 = model.getSeriesNames();
        }else {
        	dimensions1= model.getCategoryNames();
            dimensions2 = model.getSeriesNames(); 
        }
        //设置x坐标
        xAxis = new ChartCategoryAxis(properties.getAxisXProperties(),dimensions1);
        xAxis.setType("x1");
        xAxis.setAxisPosition(5);
        xGridLine = new GridLine();
        xGridLine.setType("x1");
        xGridLine.setAxis(xAxis);
        //设置y坐标
        yAxis = new ChartNumericAxis(properties.getAxisYProperties(), firstDataSet.getMin(), firstDataSet.getMax());
        yAxis.setType("y1");
        yAxis.setAxisPosition(5);
        yGridLine = new GridLine();
        yGridLine.setType("y1");
        yGridLine.setAxis(yAxis);
        // Subtype 256 keeps the y range as given; every other subtype lets the axis auto-expand
        // and uses integer steps when the data are integers.
        if (ChartTypeInfo.getSubType(type) != 256){
            ((ChartNumericAxis)yAxis).setAutoExpand(true);
            ((ChartNumericAxis)yAxis).setIntegerIncrement(firstDataSet.isIntegerData());
        }

        //设置z坐标
        zAxis = new ChartCategoryAxis(properties.getAxisZProperties(), dimensions2);
        zAxis.setType("z");
        zGridLine = new GridLine();
        zGridLine.setType("z");
        zAxis.setAxisPosition(5);
        zGridLine.setAxis(zAxis);
        //是否画该轴
        xAxis.setShow(properties.isShowAxisX());
        yAxis.setShow(properties.isShowAxisY());
        zAxis.setShow(properties.isShowAxisZ());
        
        // Walls and front axes are created last in this branch, after all three axes exist, and
        // both receive this paper.
        walls = new Chart3DWalls(this);
        walls.init();

        axes = new Chart3DAxes(this);
        axes.init();
        break;
    }  
    // Each axis gets its filter before its init call.
    if (xAxis != null) {
        xAxis.setFilter(model.getCategoryFilter());
        xAxis.init();
    }
    if (zAxis != null) {
        zAxis.setFilter(model.getSeriesFilter());
        zAxis.init();
    }
    if (yAxis != null) {
        yAxis.setFilter(firstDataSet.getDataFilter());
        yAxis.init();
    }

    // Primary types 2, 3 and 7 mark the x categories as line units, and type 7 marks z as well;
    // type 4 never reaches these casts, so the axes are non-null here.
    if (typeInfo[0] == 2 ||
        typeInfo[0] == 3 ||
        typeInfo[0] == 7){
        ((ChartCategoryAxis)xAxis).setIsLineUnit(true);
    }
    if (ChartTypeInfo.getPrimType(type) == 7){
      ((ChartCategoryAxis)zAxis).setIsLineUnit(true);
    }
}
//重加计算绘图区域的方法
public void calculateGraphArea(){
    ChartAxis axis = null;
    ChartAxis yAxis1 = null;

    Rectangle clipBounds = super.getBounds();

    Rectangle coreArea = super.getCoreArea();
    graphTop = coreArea.y;
    graphLeft = coreArea.x;
    graphRight = clipBounds.width - coreArea.x - coreArea.width;
    graphBottom = clipBounds.height - coreArea.y - coreArea.height;

    ChartDataSet firstDataSet = (ChartDataSet)dataSets.get(0);
    int type= firstDataSet.getChartDataSetInfo().getChartType();
    // For primary type 1 the roles swap: the y axis lies along the bottom and the x axis along the
    // left.
    if (ChartTypeInfo.getPrimType(type) == 1){
        axis = yAxis;
        yAxis1 = xAxis;
    } else {
        axis = xAxis;
        yAxis1 = yAxis;
    }

    if (yAxis1 != null && yAxis1.isShow()){
    	graphLeft += yAxis1.getAxisWithTickLength();
    	graphLeft += yAxis1.getMaxDimensionOfLabelsFor3D().width;
    }
    if (axis != null && axis.isShow()){
    	graphBottom += axis.getAxisWithTickLength();
    	graphBottom += axis.getMaxDimensionOfLabelsFor3D().height;
    }

    // The bottom margin stays below height minus 10, and the left margin at most half the width.
    graphBottom = graphBottom < clipBounds.height - 10 ? graphBottom : clipBounds.height - 10;
    graphLeft = graphLeft <clipBounds.width/2 ? graphLeft : clipBounds.width/2;
    graphTop += 10;
    // The right margin grows by the left margin so the plot is pulled in from both sides.
    graphRight += graphLeft;

    graphArea = new Rectangle(graphLeft, graphTop, clipBounds.width - graphLeft - graphRight, clipBounds.height - graphTop - graphBottom);
}
//重加布局方法    
@Override
public void locate(){
    calculateGraphArea();
    
    rotationMatrix.reset(properties.getRotationMatrix());
    // Properties scales are reduced to 0.9 on x and z and 0.86 on y.
    scale[0] = properties.getScaleX() * 0.9f;
    scale[1] = properties.getScaleY() * (float)0.86;
    scale[2] = properties.getScaleZ() * 0.9f;
    perspective = properties.getPerspective();
    float width = super.getBounds().width;
	float height = super.getBounds().height;
	
    // For type 1, x runs vertically, so its length comes from the height and y's from the width.
    // With width 400, left 50, height 300 and bottom 60, the other types get 300 and 240.
    if(typeInfo[0] == 1) {
        mirrored = false;
        length[0] = (int)(height - 2*graphBottom); //x轴宽度
        length[1] = (int)(width - graphLeft);  //y轴高度
    } else {
        mirrored = true;
        length[0] = (int)(width - 2*graphLeft);
        length[1] = (int)(height - graphBottom);
    }   

    // Clamps only this first estimate, which feeds xAxis.getUnit; the recomputed lengths below are
    // not clamped.
    if (length[0] < 0) {
        length[0] = 0;
    }
    if (length[1] < 0) {
        length[1] = 0;
    }
    
    //x轴距离
    if (typeInfo[0] != 4){
    	// Pie charts have no x axis, so xAxis is used here only for chart types with axes.
    	unit[0] = xAxis.getUnit(length[0]);
    }
    // When the axis reports it needs it for this unit, the x labels are rotated, which changes
    // label size, so the margins and lengths are recomputed; the else branch recomputes them
    // without rotating.
    if(xAxis != null && xAxis.getAutoOritention(unit[0])){
    	xAxis.getProperties().getLabelTextStyle().setRotation(-0.5235987912027583);
    	
    	calculateGraphArea();
    	if(typeInfo[0] == 1) {
            length[0] = (int)(height - 2*graphBottom); //x轴宽度
            length[1] = (int)(width - graphLeft);  //y轴高度
        } else {
            length[0] = (int)(width - 2*graphLeft);
            length[1] = (int)(height - graphBottom);
        } 
    	
    } else {
    	
    	calculateGraphArea();
    	
    	if(typeInfo[0] == 1) {
            length[0] = (int)(height - 2*graphBottom); //x轴宽度
            length[1] = (int)(width - graphLeft);  //y轴高度
        } else {
            length[0] = (int)(width - 2*graphLeft);
            length[1] = (int)(height - graphBottom);
        } 
    }
    
    // Depth is two fifths of the x length (300 gives 120), except for subtype 768 with more than
    // one group, where it is the shorter of the x and y lengths (240).
    if(typeInfo[1] != 768 || model.isOneGroup()){
    	length[2] = length[0]*(float)2/5;
    } else {
    	if(length[1]<length[0]){
    		length[2] = length[1];
    	}else {
    		length[2] = length[0];
    	}
    	
    }
    
    //z轴的长度
    if (typeInfo[0] != 4){
    	unit[2] = zAxis.getUnit(length[2]);
    }
    
    // With word wrapping, the x and z label widths become 80% of a unit (except for type 1), and
    // the margins are recomputed; the lengths keep the values computed above.
    if(xAxis != null && (xAxis.getProperties().getLabelTextStyle().getWordWrapper() || zAxis.getProperties().getLabelTextStyle().getWordWrapper())){ 
		
    	if(typeInfo[0] != 1) {
    		
    		xAxis.setUnitWidth((int)(unit[0]*0.8));
    		zAxis.setUnitWidth((int)(unit[2]*0.8));
    		
    	}
    	calculateGraphArea();
    }
	
    halfSize[0] = length[0]/2;
    halfSize[2] = length[2]/2;
    // The y half excludes the bottom margin once more: a length of 240 with a bottom of 60 gives
    // 90.
    halfSize[1] = (length[1]-graphBottom)/2;
    
    origin[0] = width/2;
    origin[1] = height/2;
    //y轴的长度
    if (typeInfo[0] != 4){
        // The y unit comes from the final y length; with min -20 and a unit of 2, originY is 40.
        unit[1] = yAxis.getUnit(length[1]);       
        originY = -(minValue*unit[1]);
    }

    // Only charts with walls get a compass; clearing transformed makes the next paint rebuild the
    // projection for the new size.
    if (walls != null) {
        createCompass();
        walls.locate();
        axes.locate();
        transformed = false;
    }
    // Series objects are set up last, after units, origin and originY are known.
    for (int i = 0; i < seriesObjects.length; i++) {
        seriesObjects[i].init();
        seriesObjects[i].locate();
    }
}
//创建指南针
private void createCompass()
  {
    // Takes the current half sizes, so locate must have computed them first.
    compass = new ChartCompass(halfSize[0], halfSize[1], halfSize[2], chartType);
  }
//进行正交投影的计算
public void transform()
{
    if (!transformed) {
        if (compass != null){
            if (typeInfo[0] != 4) {
                float temp = 0.0f;
                float dd = 0.0f;
                float offsetX;
                float nOffsetX;
                float offsetY;
                float nOffsetY;
                // The reference points span the screen-horizontal and screen-vertical half sizes;
                // type 2 uses x then y, and the other types swap them.
                if (typeInfo[0] == 2) {
                    offsetX = origin[0] + halfSize[0];
                    nOffsetX = origin[0] - halfSize[0];
                    offsetY = origin[1] + halfSize[1];
                    nOffsetY = origin[1] - halfSize[1];
                    // A perspective of 0 becomes 9, so with origin (200,150) the viewing distance
                    // is min(200,150)*9=1350.
                    perspective = (perspective < 1) ? 9 : perspective;
                } else {
                    offsetX = origin[0] + halfSize[1];
                    nOffsetX = origin[0] - halfSize[1];
                    offsetY = origin[1] + halfSize[0];
                    nOffsetY = origin[1] - halfSize[0];
                    perspective = (perspective < 1) ? 9 : perspective;
                }
                //坐标系统移动
                do
                {
                      //单位矩阵
                      transformMatrix.unit();
                      //给定一个透视效果
                      transformMatrix.setVisualEffect(origin[0], origin[1], Math.min(origin[0], origin[1]) * perspective);
                      //作用到坐标中点
                      transformMatrix.shift(-halfSize[0], -halfSize[1], -halfSize[2]);
                      //传入一个旋转矩阵
                      transformMatrix.mul(rotationMatrix);
                      //进行一次缩放
                      transformMatrix.scale(scale[0], scale[1], scale[2]);

                      if (mirrored) //镜像开关
                      {
                        mirrorMatrix.mirror();
                      }
                      else
                      {
                        //基准镜像
                        mirrorMatrix.benchmarkmirror();
                      }

                      mirrorMatrix.shift(origin[0], origin[1], origin[2]-temp); 
                      transformMatrix.mul(mirrorMatrix);
                      //计算旋转后的投影
                      compass.transform(transformMatrix);
                      //计算两个参考点之间的距离
                      dd = compass.adjustDistance(offsetX, nOffsetX, offsetY, nOffsetY);
                      temp += dd;

                }while (dd > 1);

                //坐标墙
                if (walls != null){
                    // Each axis i owns bits 2i and 2i+1 of faces. bit0 takes 2i if that bit is
                    // clear, or 2i+1 if that bit is clear, and that bit is set in faceIndex; for
                    // i=1, when bit 3 is set, no bit is added. With faces 0, bits 1, 3 and 5 are
                    // set, giving 42.
                    int faceIndex = 0;
                    int fmax = 3;
                    int bit0 = 0, bit1 = 0;
                    walls.transform(transformMatrix);
                    int faces = compass.shownFace(walls.getWalls().tVertex, 0);
                    for (int i = 0; i < fmax; i++){
                        if (((faces >> (2 * i)) & 0x1) != 1) {
                            bit0 = 2 * i;
                        }
                        if (((faces >> (2 * i + 1)) & 0x1) != 1) {
                            bit0 = 2 * i + 1;
                        } else if (2 * i + 1 == fmax){
                            continue;
                        }
                        faceIndex |= (1 << bit0);
                    }
                    shownFace = faceIndex;
                }

                //前座标轴
                if (axes != null){
                    // Axes and the series use the same final matrix as the walls.
                    axes.transform(transformMatrix);
                }
                //系列点
                if(seriesObjects != null && seriesObjects[0] != null){
                    seriesObjects[0].transform(transformMatrix);
                }
            }
            transformed = true;
        }
      }
 }

 //根据系列创建相应类型的对象
  private Chart3DObject createObject(ChartDataSet dataSet)
  {
    Chart3DObject object = null;
  
    switch (typeInfo[0])
    {
      case 1:  //条形图
        switch (typeInfo[1])
        {
          case 0:
            object = new Graph3DBarSt(dataSet, this);
            break;
          case 512:
            object = new Graph3DBarSi(dataSet, this);
            break;
          case 256:  //百分比
            object = new Graph3DBarP(dataSet, this);
            break;
          case 768:
            object = new Graph3DBarA(dataSet, this);
            break;
        }
        break;

      case 0: //柱状图
        switch (typeInfo[1])
        {
          case 0:
            object = new Graph3DBarSt(dataSet, this);
            break;
          case 512:
            object = new Graph3DBarSi(dataSet, this);
            break;
          case 256:  //百分比
            object = new Graph3DBarP(dataSet, this);
            break;
          case 768:
            object = new Graph3DBarA(dataSet, this);
            break;
       }
       break;
        
      case 2: //线状图
        switch (typeInfo[1])
        {
          case 768:
            object = new Graph3DLineA(dataSet, this);
            break;
        }
        break;
      case 3: //面状图
        switch (typeInfo[1])
        {
          case 0:
            object = new Graph3DAreaSt(dataSet, this);
            break;
          case 256: //百分比
            object = new Graph3DAreaP(dataSet, this);
            break;
          case 768:
            object = new Graph3DAreaA(dataSet, this);
            break;
        }
        break;
  
      case 7:  //网格
        object = new Graph3DSurface(dataSet, this);
        break;
    }
    return object;
  }
  
  public ChartCompass getCompass() {
  	  return compass;
  }
  //对在三维坐标的坐标系里的值进行调整以适应轴
  public float availableLength(float y){
      if (y < this.minValue*unit[1]){
          return 0.0f;
      } else if (y > this.maxValue*unit[1]){
          return this.length[1];
      } else {
          return y + originY;
      } 
  }
  
  //获取原点在三维坐标系中的y值
  public float availableOriginY(float y){
      if (y < this.minValue*unit[1]){
          return 0.0f;
      } else if (y > (this.maxValue-this.minValue)*unit[1]){
          return length[1];
      } else {
          return y;
      } 
  }
  
  //对y轴上的值得绘制值进行调整以适应坐标轴
  public float availableValue(float y){
      if (y < this.minValue){
          return this.minValue;
      } else if (y > this.maxValue){
          return this.maxValue;
      } else {
          return y;
      } 
  }
  
  /**
   * Returns the field itself, so callers see later locate updates, and writes to it change this
   * paper's state.
   */
  public float[] getUnit() { //返回单位长度
    return unit;
  }
  
  public float[] getLength() { //返回长宽高
      return length;
  }

  public int getShownFace() {
    return shownFace;
  }
  
  public float [] getOrigin(){
      return origin;
  }
  /**
   * Holds only until the next locate, which recomputes originY.
   */
  public void setOriginY(float newOargin){
      this.originY = newOargin;
  }
  
  public float getOriginY(){
      return originY;
  }
  public void setMode(int m)
  {
    mode = m;
  }
  public int getMode()
  {
    return mode;
  }
  
  /**
   * Returns the live array holding the primary type and subtype.
   */
  public int[] getIntType(){
      return typeInfo;
  }

  public int getChartType() {
        return chartType;
  }
  
  /**
   * Holds only until the next locate recomputes unit[1].
   */
  public void setYUnit(float unit) {
      this.unit[1] = unit;
  }

  public Chart3DWalls getWalls(){
      return walls;
  }

  public ChartPlatform getChartPlatform() {
      return platform;
  }

  public ChartDataSetInfo [] getDataSetInfos(){
      return model.getDatasetInfos();
  }
  @Override
  public ChartNumericAxis getAxisY1(){
      return (ChartNumericAxis)yAxis;
   }
  
  //三维图形返回已投影到图形平面的shapes
  @Override
  public  Shape[][] getItemShapes(int i){
      return this.seriesObjects[i].getItemShapes(i);
  }
  
  @Override
  @SuppressWarnings("unchecked")
public void setXDimValue(Vector xDimValues) {
      ((ChartCategoryAxis)xAxis).setDimValue(xDimValues);
  }
  
  @Override
  @SuppressWarnings("unchecked")
public void setZDimValue(Vector zDimValues) {
      ((ChartCategoryAxis)zAxis).setDimValue(zDimValues);   
  }
  
  @Override
  public String[] getXLabels(){
	  return ((ChartCategoryAxis)xAxis).getLabelsForHtml();
  }
  
  @Override
  public String[] getZLabels(){
	  return ((ChartCategoryAxis)zAxis).getLabelsForHtml();
  }
  
  @Override
  public Shape[]  getAxisXShapes(){ 
      return xAxis.getAxisShapes();
  }
  
  @Override
  public Shape[]  getAxisZShapes(){ 
      return zAxis.getAxisShapes();
  }
  /**
   * The series object is searched first; drilldown is taken from it even when no text is found.
   * Otherwise an axis label is returned, in a one-element array whose entry may be null.
   */
  @Override
  public String [] getHintValue(int i, int j){ 
      hintY = i;
      hintZ = j;
      String [] text = null;
      drilldown = null;
      if (seriesObjects != null && seriesObjects[0] != null){
          text = seriesObjects[0].search(i, j);
          drilldown = seriesObjects[0].drilldown;
          if (text != null)
          return text;
      }
      text = new String[1]; 
      text[0] = findLabel(i, j);
      return text;
  }
  
  /**
   * Checks x, then z, then y. xDim and zDim are updated even when tips are off, but an early
   * return on x leaves zDim from an earlier call.
   */
  private String findLabel(int i, int j){    
      String text;
      if (xAxis != null) {
          text = xAxis.searchAxisLabel(i , j);
          if (text != null) {
              xDim = text;
              if (xAxis.IsShowLabelTips()) return text;
          } else xDim = null;
      }
      if (zAxis != null) {
          text = zAxis.searchAxisLabel(i, j);
          if (text != null){
              zDim = text;
              if (zAxis.IsShowLabelTips()) return text;
          } else zDim = null;
      }
      if (yAxis != null) {
          text = yAxis.searchAxisLabel(i, j);
          if (text != null && yAxis.IsShowLabelTips()) return text;      
      }    
      return null;
  }
  @Override
  public String getXDim(){
      return xDim;
  }
  @Override
  public String getZDim(){
      return zDim;
  }  

  @Override
public int [] getDrilldown(){
      return drilldown;
  }
  /**
   * Always returns two slots, both null without a drilldown. drilldown[0] is taken modulo the
   * series count (7 with 3 series gives series 1), which throws if the count is zero. A turned
   * model fills only slot 1, with the series; otherwise slot 0 holds the series and slot 1 the
   * category at drilldown[1].
   */
  @Override
public String [] getDrilldownGroup(){
      String [] tmp = new String[2];
      if (drilldown != null){
          if(model.isTurnedXZ()){
              tmp[0] = null;
              tmp[1] = (model.getSeriesName((drilldown[0])%(model.getSeriesCount())) == null)?
                       null : model.mapRowName( model.getSeriesName((drilldown[0])%(model.getSeriesCount())).toString());
          }else{
              tmp[0] = (model.getSeriesName((drilldown[0])%(model.getSeriesCount())) == null)?
                       null : model.mapRowName( model.getSeriesName((drilldown[0])%(model.getSeriesCount())).toString());
              tmp[1] =  (model.getCategoryName(drilldown[1]) == null)? 
                         null : model.getCategoryName(drilldown[1]).toString();
          }
      }   
      return tmp;
  }
  protected Chart3DAxes getAxes() {
	  return axes;
  }
  
  /**
   * 80% of the absolute x and z units, matching the widths set in locate: a unit of 50 gives 40.
   */
  public float[] getWordWrapUnit() {// 获取X轴和Z轴的单位长度（换行需要）
		float[] unitWordW = new float[2];
		unitWordW[0] = Math.abs(unit[0]* (float) 0.8);
		unitWordW[1] = Math.abs(unit[2]* (float) 0.8);
		return unitWordW;
  }
  /**
   * Coordinates become relative to the bounds, and series search runs first so selectedSeriesIndex
   * is ready. Priority is then the x, y and z axes, the series, the x, y and z grid lines, and the
   * XY, YZ and floor walls. The paper itself is returned for an empty hit, and null outside the
   * bounds.
   */
  @Override
  public ChartObject getChartObject(int x, int y) {
      selectedSeriesIndex = -1;
      if (getBounds().contains(x, y)) {
          int axisX = x - getBounds().x;
          int axisY = y - getBounds().y;
          searchSelectedSeriesIndex(axisX, axisY); 
         if (xAxis != null && xAxis.searchSelectedAxis(axisX, axisY)) {
            return xAxis;
        } else if (yAxis != null && yAxis.searchSelectedAxis(axisX, axisY)) {
           return yAxis;
        }else if (zAxis != null && zAxis.searchSelectedAxis(axisX, axisY)) {
           return zAxis;
        }else if (selectedSeriesIndex !=-1){
           return seriesObjects[0];       
        }else if(axes!= null && axes.searchSelectedGridX(axisX, axisY)){
           return xGridLine;
        }else if(axes!= null && axes.searchSelectedGridY(axisX, axisY)){
           return yGridLine;
        }else if(axes!= null && axes.searchSelectedGridZ(axisX, axisY)){
           return zGridLine;
        }else if(walls != null && walls.searchSelectedWallXY(axisX, axisY)){
           walls.getWallXY().setType("xy");
           return walls.getWallXY();
        } else if(walls != null && walls.searchSelectedWallYZ(axisX, axisY)){
           walls.getWallYZ().setType("yz");
           return walls.getWallYZ();
        }else if(walls != null && walls.searchSelectedWallFloor(axisX, axisY)){
           walls.getWallFloor().setType("floor");
           return walls.getWallFloor();
        }
        return this;
    }
    return null;
}
  public boolean contains(int x, int y) {
      return false;
  }
  
  @Override
  public void searchSelectedSeriesIndex(int axisX, int axisY){
      selectedSeriesIndex = -1;
      //判断x,y是否落在系列图形中
      if (seriesObjects[0] != null) { 
              seriesObjects[0].search(axisX, axisY);
              selectedSeriesIndex = seriesObjects[0].selectedSeriesIndex;
      }
  }
  /**
   * Passing false makes the next paint recompute the projection.
   */
  public void seTransformed(boolean flag) {
	  transformed = flag;
  }
  //绘制选中对象的轮廓
  private void drawSelection(Graphics2D g2d){
      //画选择区轮廓
   if (xAxis != null && xAxis.getStatus() == 1){
      ChartGraphicsUtil.drawSelectedShape(g2d, xAxis.getAxisAreaPath());
      return;
   }
   if (yAxis != null && yAxis.getStatus() == 1){
      ChartGraphicsUtil.drawSelectedShape(g2d, yAxis.getAxisAreaPath());  
      return;
   }
   if (zAxis != null && zAxis.getStatus() == 1){
      ChartGraphicsUtil.drawSelectedShape(g2d, zAxis.getAxisAreaPath());
      return;
   }
   if ((xGridLine != null) && (selectedSeriesIndex !=-1) && (xGridLine.getStatus() == 1)){
      ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridXAreaPath());
      return;
   }
   if (yGridLine != null && (selectedSeriesIndex==-1) && yGridLine.getStatus() == 1){
      ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridYAreaPath());
      return;
   }
   if (zGridLine != null && (selectedSeriesIndex==-1) && zGridLine.getStatus() == 1){
      ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridZAreaPath());
      return;
   }
   if ((walls.getWallXY() != null) && walls.getWallXY().getStatus() == 1 && (selectedSeriesIndex==-1)){
      ChartGraphicsUtil.drawSelectedShape(g2d,(GeneralPath)walls.getWallXYAreaPath());
      return;
   }     
   if ((walls.getWallYZ() != null) && walls.getWallYZ().getStatus() == 1 && (selectedSeriesIndex==-1)){
      ChartGraphicsUtil.drawSelectedShape(g2d,(GeneralPath)walls.getWallYZAreaPath());
      return;
   }       
   if ((walls.getWallFloor() != null) && walls.getWallFloor().getStatus() == 1 && (selectedSeriesIndex==-1)){
      ChartGraphicsUtil.drawSelectedShape(g2d,(GeneralPath)walls.getWallFloorAreaPath());
      return;
   }
  } 
  @Override
   public Vector getChartObjects(){
      Vector chartObjects = new Vector();
      
      chartObjects.add(this);

      if(xAxis != null){
      	xAxis.setType("x1");
        chartObjects.add(xAxis);
      }
      if(yAxis != null){
      	yAxis.setType("y1");
        chartObjects.add(yAxis);
      }
      if (zAxis != null && (typeInfo[1]==768)){
      	zAxis.setType("z");
        chartObjects.add(zAxis);
      }

      if (xAxis != null && (this.xGridLine != null)){
        this.xGridLine.setType("x1");
        this.xGridLine.setAxis(xAxis);
        chartObjects.add(this.xGridLine);
      }

      if (yAxis != null && (yGridLine != null)){
      	yGridLine.setType("y1");
      	yGridLine.setAxis(yAxis);
        chartObjects.add(yGridLine);
      }

      if (zAxis != null && (zGridLine != null) && typeInfo[1]==768){
      	zGridLine.setType("z");
      	zGridLine.setAxis(zAxis);
        chartObjects.add(zGridLine);
      }
      
      if(walls != null){
        if  (walls.getWallXY() != null){
          walls.getWallXY().setType("xy");
          chartObjects.add(walls.getWallXY());
        }
        if  (walls.getWallFloor() != null){
          walls.getWallFloor().setType("floor");
          chartObjects.add(walls.getWallFloor());
        }     
        if  (walls.getWallYZ() != null){
          walls.getWallYZ().setType("yz");
          chartObjects.add(walls.getWallYZ());
      }
     }
     return chartObjects;
   }
@Override
public Rectangle getGraphArea() {
	return graphArea;
}

}
