/*
 * Builds HTML image-map data for a drawn chart, where each clickable region becomes a HashMap
 * holding "shape", "coords" and, depending on the element, a "title" tooltip, raw x/z values or a
 * hyperlink built from a template. exportHTML and exportDHTML both run exportMap, which adds
 * legend label tips first, then walks the data sets and sends each one to a per-chart-type method,
 * then adds X and Z axis label areas. The per-type methods loop over seriesSize and categorySize
 * and read shapes that objectToHtml sets for each data set just before it dispatches. getResultMap
 * joins the collected lists, while getCompInfoForDHTML separately lists the bounds of the platform
 * and its components.
 */
package chart.util;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartHtmlMapExport
{
  private ChartPlatform platform;
  private ChartDataSetModel dataSetModel;
  private ChartCoordinatePaper coordinatePaper;
  /**
   * Shapes of the data set being exported, indexed [series][category]; objectToHtml reassigns this
   * for every data set before it dispatches.
   */
  private Shape itemShapes[][];
  private Shape axisXShapes[];
  private Shape axisZShapes[];
  /**
   * Loop bounds used by every per-type method; they are overwritten for each data set, so after an
   * export they hold the sizes of the last data set visited.
   */
  private int seriesSize;
  private int categorySize;
  /**
   * Maps for X and Z axis labels, filled by axisToHtml; getResultMap returns them ahead of
   * mapList.
   */
  private List xAxisMaps;
  private List zAxisMaps;
  //承接所有数据对象的映射，包括legend和label
  private List mapList;
  /**
   * Map keys and object types. The per-item and axis methods write the same text as string
   * literals ("title", "shape", "coords", "xValue" ...), so changing a constant's value only
   * changes the entries built with the constant.
   */
  public static final String TITLE = "title";
  public static final String SHAPE = "shape";
  public static final String COORDS = "coords";
  public static final String XVALUE = "xValue";
  public static final String ZVALUE = "zValue";
  public static final String XLINK = "xHyperLink";
  public static final String ZLINK = "zHyperLink";
  public static final String LINK = "hyperLink";
  public static final String INSTANCENAME = "instanceName";
  public static final String OBJECTTYPE = "objectType";
  public static final String PAPER = "paper";
  public static final String LEGEND = "legend";
  public static final String LABEL = "label";
  public static final String PLATFORM = "platform";
  private ChartLegend chartLegend;
  /**
   * The model, paper and legend references are read once here, so every later export works on
   * these objects.
   */
  public ChartHtmlMapExport(ChartPlatform platform)
  {
    this.xAxisMaps = new ArrayList();
    this.zAxisMaps = new ArrayList();
    this.mapList = new  ArrayList(); 
    this.platform = platform;
    dataSetModel = platform.getDataSetModel();
    coordinatePaper = platform.getChartCoordinatePaper();
    chartLegend = platform.getChartLegend();
  }

  /**
   * Gives the same output as exportHTML; both only delegate to exportMap.
   */
  public void exportDHTML(String array, String array1, String array2)
  {
    exportMap(array, array1, array2);
  }

  public void exportHTML(String array, String array1, String array2)
  {
    exportMap(array, array1, array2);
  }

  /**
   * Adds legend tips, then data items, then axis labels to the lists held by this object. The
   * lists are never cleared, so a second call appends a second copy of every entry. _array is the
   * item link template; array1 and array2 are the X and Z axis templates.
   */
  private void exportMap(String _array, String array1, String array2)
  {
    Point startPoint = coordinatePaper.getLocation();
    addLabelTipAreas(startPoint);//处理label shape的事件
    objectToHtml(startPoint, _array);
    axisToHtml(startPoint, array1, array2);
  }
  
  //生成label的事件
  private void addLabelTipAreas(Point startPoint) {
    if(!chartLegend.getProperties().isShowTips()) return;//label没有提示的时候不会产生对应事件；
    // Label shape i is paired with original label i, so getLabelsShapes must return at least as
    // many shapes as there are labels. Coordinates are offset by the legend's location, not the
    // paper's.
    int labelNum = chartLegend.getOriLabels().length;
    Shape[] labelShapes = chartLegend.getLabelsShapes();
    Point tipStartPoint = chartLegend.getLocation();
    for(int i = 0; i < labelNum; i++) {
      HashMap segmentAreaMap = new HashMap();
      segmentAreaMap.put(ChartHtmlMapExport.TITLE, chartLegend.getOriLabels()[i].getText());
      getRectAreaString(labelShapes[i], tipStartPoint, segmentAreaMap);
      mapList.add(segmentAreaMap);
    }
  }

  /**
   * Chooses the visiting order of data sets, sets seriesSize, categorySize and itemShapes for each
   * one, then dispatches on the chart effect and primary type. The casts in the dispatch require
   * the data set class to match its type, or a ClassCastException is thrown.
   */
  public void objectToHtml(Point startPoint, String array)
  {
    boolean  c = false;
    List chartDataSets = dataSetModel.getChartDataSets();
    int n = chartDataSets.size();
    // Only a Chart2DPaper can request forward order; any other paper always goes from the last
    // data set to the first.
    if(coordinatePaper instanceof Chart2DPaper)
      c = ((Chart2DPaper)coordinatePaper).getProperties().isReversePaintingOrder();
    if(c)  {
      for(int currentSerie = 0; currentSerie < n; currentSerie++) {
        ChartDataSet dataSet = null;
        dataSet = (ChartDataSet)chartDataSets.get(currentSerie);
        seriesSize = dataSet.getSeriesSize();
        categorySize = dataSet.getCategorySize();
        int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
        int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
        itemShapes = coordinatePaper.getItemShapes(currentSerie);
        // A data set with no item shapes adds no entries.
        if(itemShapes == null) continue;
        // Only effect 0 (dispatched on primary type) and effect 4096 (3D handling) produce
        // entries; any other effect adds nothing for that data set.
        switch(effect)  {
          case 0:
          switch(type) {
            case 4://pie
            pieObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;
            
            case 8:
            scatterObjectToHtml(startPoint, array, (Chart2DDataSet)dataSet, itemShapes);
            break;

            case 9:
            bubbleObjectToHtml(startPoint, array, (Chart3DDataSet)dataSet, itemShapes);
            break;

            case 10:
            stockObjectToHtml(startPoint, array, dataSet, itemShapes);
            break;

            case 6:
            guageObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;

            default:
            normalObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;
          }
            break;

            case 4096:
            effect3DObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);         
            break;
          }
      }    
    } else  {
      // Default order: last data set first.
      for(int currentSerie = n-1; currentSerie >= 0; currentSerie--)  {
        ChartDataSet dataSet = null;
        dataSet = (ChartDataSet)chartDataSets.get(currentSerie);
        seriesSize = dataSet.getSeriesSize();
        categorySize = dataSet.getCategorySize();
        int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
        int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
        itemShapes = coordinatePaper.getItemShapes(currentSerie);
        if(itemShapes == null) continue;
        switch(effect) {
          case 0:
          switch(type)  {
            case 4: //pie
            pieObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;

            case 8:
            scatterObjectToHtml(startPoint, array, (Chart2DDataSet)dataSet, itemShapes);
            break;

            case 9:
            bubbleObjectToHtml(startPoint, array, (Chart3DDataSet)dataSet, itemShapes);
            break;

            case 10:
            stockObjectToHtml(startPoint, array, dataSet, itemShapes);
            break;

            case 6:
            guageObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;

            default:
            normalObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);
            break;
          }
            break;

            case 4096:
            effect3DObjectToHtml(startPoint, array, (Chart1DDataSet)dataSet, itemShapes);         
            break;
          }
      }
    }
  }

  /**
   * Adds one rectangular area per non-null value, named by series and category, with either raw
   * names or a filled-in hyperlink, and a tooltip title.
   */
  public void normalObjectToHtml(Point startPoint, String array, Chart1DDataSet dataSets, Shape segmentShapes[][])
  {
    Object segment= null;
    Object list = null;
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        // Cells with a null value get no area, even when a shape exists for them.
        if(dataSets.getValue(i, j) == null) 
          continue;
        // The series index wraps by the model's series count; with 3 series, i = 4 uses series
        // name 1. A null name stays null instead of going through mapRowName.
        String seriesName = dataSetModel.getSeriesName(i % 
          dataSetModel.getSeriesCount()) == null ? null :
          dataSetModel.mapRowName(
          dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()).
          toString().trim());
        String categoryName = dataSetModel.getCategoryName(j) == null ? null : 
        dataSetModel.getCategoryName(j).toString().trim();
        HashMap segmentAreaMap = new HashMap();
        // When the model has X and Z turned, the names swap, so "xValue" then holds the series
        // name and the link's @INNER gets it.
        if(dataSetModel.isTurnedXZ())
        {
          String name = seriesName;
          seriesName = categoryName;
          categoryName = name;
        }
        // A blank or null template stores the raw names; otherwise only "hyperLink" is stored and
        // the names appear only inside it.
        if(array == null || array.trim().equals(""))
        {
          segmentAreaMap.put("xValue", categoryName);
          segmentAreaMap.put("zValue", seriesName);
        } else  {
          segmentAreaMap.put("hyperLink", parseHyperLink(array, seriesName, categoryName));
        }
        String hintLabel = "";
        // Category-and-series hints are used only on a 2D paper with that option set; every other
        // case uses the formatted value alone.
        if(coordinatePaper instanceof Chart2DPaper) {
          if(coordinatePaper.properties.isShowCategoryAndSeries()) {
            hintLabel = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSets, dataSetModel, i, j);
          } else
          hintLabel = dataSets.getFormatedHintValue(i, j); 
        } else
        hintLabel = dataSets.getFormatedHintValue(i, j);
        segmentAreaMap.put("title",hintLabel);
        // The area is the bounding box of the item shape, so non-rectangular items get a rectangle
        // that covers them.
        getRectAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
        mapList.add(segmentAreaMap);
      }

    }
  }

  /**
   * Same naming, link and hint rules as normalObjectToHtml, but without the X/Z name swap and with
   * a polygon area traced from the slice outline.
   */
  public void pieObjectToHtml(Point startPoint, String array, Chart1DDataSet chart1dDataSet, Shape segmentShapes[][])
  {
    Object segment = null;
    Object list = null;
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        if(chart1dDataSet.getValue(i, j) == null) 
          continue;        
        String seriesName = dataSetModel.getSeriesName(i % 
         (dataSetModel.getSeriesCount())) == null ? null : 
         dataSetModel.mapRowName(
         (dataSetModel.getSeriesName(i % 
         (dataSetModel.getSeriesCount())).toString()).trim());
        String categoryName = dataSetModel.getCategoryName(j) == null ? null : 
        dataSetModel.getCategoryName(j).toString().trim();

        HashMap segmentAreaMap = new HashMap();
        if(array == null || array.trim().equals(""))
        {
          segmentAreaMap.put("xValue", categoryName);
          segmentAreaMap.put("zValue", seriesName);
        } else  {
          segmentAreaMap.put("hyperLink", parseHyperLink(array, seriesName, categoryName));
        }
        String hintLabel = "";
        if(coordinatePaper instanceof Chart2DPaper) {
          if(coordinatePaper.properties.isShowCategoryAndSeries()) {
            hintLabel = ChartHintLabel.hintLbaelForNormalObjectToHtml(chart1dDataSet, dataSetModel, i, j);
          } else
          hintLabel = chart1dDataSet.getFormatedHintValue(i, j); 
        } else
        hintLabel = chart1dDataSet.getFormatedHintValue(i, j);
        segmentAreaMap.put("title",hintLabel);
        getArcAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
        mapList.add(segmentAreaMap);
      }

    }
  }

  /**
   * Scatter points get only a title and a rectangle; no names or links are stored. With x = 1.5
   * and y = 2 the title is "X: 1.5\nY:2".
   */
  public void scatterObjectToHtml(Point startPoint, String array, Chart2DDataSet obj, Shape segmentShapes[][])
  {
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        if(obj.getX(i, j) != null && obj.getY(i, j) != null)
        {
          HashMap segmentAreaMap = new HashMap();
          String hintLabel = "X: " + obj.getX(i, j).toString() + "\nY:" + obj.getY(i, j).toString();
          // The category-and-series text goes in front of the coordinate text, on its own line.
          if((coordinatePaper instanceof Chart2DPaper) && coordinatePaper.properties.isShowCategoryAndSeries()) 
            hintLabel =  ChartHintLabel.hintLabelForScatter(obj,dataSetModel,i,j) + "\n" + hintLabel;
          getRectAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
          segmentAreaMap.put("title",hintLabel);
          mapList.add(segmentAreaMap);
        }
      }
    }
  }

  /**
   * Bubbles with all three values present get a circle area and a title whose "R:" line shows the
   * Z value.
   */
  public void bubbleObjectToHtml(Point startPoint, String array, Chart3DDataSet _3d, Shape segmentShapes[][])
  {
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        if(_3d.getX(i, j) != null && _3d.getY(i, j) != null && _3d.getZ(i, j) != null)
        {
          String hintLabel = "X: " + _3d.getX(i, j).toString() + "\nY:" + _3d.getY(i, j).toString() + "\nR:" + _3d.getZ(i, j);
          if((coordinatePaper instanceof Chart2DPaper) && coordinatePaper.properties.isShowCategoryAndSeries()) 
            hintLabel =  ChartHintLabel.hintLabelForbubble(_3d,dataSetModel,i,j) + "\n" + hintLabel ;            
          HashMap segmentAreaMap = new HashMap();
          segmentAreaMap.put("title", hintLabel);
          // The map is added before its coords are filled; because the list holds the same map
          // object, the shape and coords still appear in the result.
          mapList.add(segmentAreaMap);
          getCircleAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
        }
      }
    }
  }

  /**
   * Builds high/low, high/low/C or O/H/L/C tooltips with rectangular areas, according to the
   * series type. The data set is cast to the 2D, 3D or 4D class to match that type.
   */
  public void stockObjectToHtml(Point startPoint, String array, ChartDataSet dataSet, Shape segmentShapes[][])
  {
    // Any series type other than the three listed adds no entries.
    switch(ChartTypeInfo.getSeriesType(dataSet.getChartDataSetInfo().getChartType())) {
      case 65536:
      for(int i = 0; i < seriesSize; i++) {
        for(int j = 0; j < categorySize; j++) {
          if(((Chart2DDataSet)dataSet).getX(i, j) != null && (
            (Chart2DDataSet)dataSet).getY(i, j) != null) {
            HashMap segmentAreaMap = new HashMap(); 
            String hintLabel ="H: " + ((Chart2DDataSet)dataSet).getX(i, j).toString() + "\nL:" + 
              ((Chart2DDataSet)dataSet).getY(i, j).toString();     
            // The category prefix goes straight in front of the value text with no separator; with
            // category label "Day" and value "Mon", the title starts " Day: MonH: ".
            if((coordinatePaper instanceof Chart2DPaper) && coordinatePaper.properties.isShowCategoryAndSeries()
             && (dataSetModel.getCategoryNmae() != null)) 
            hintLabel =  " " + dataSetModel.getCategoryNmae() + ": " +
              dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j),j) + hintLabel;             
            getRectAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
            segmentAreaMap.put("title",hintLabel);
            mapList.add(segmentAreaMap);
          }
        }
      }
      break;

      case 131072:
      for(int i = 0; i < seriesSize; i++) {
        for(int j = 0; j < categorySize; j++) {
          if(((Chart3DDataSet)dataSet).getX(i, j) != null && (
            (Chart3DDataSet)dataSet).getY(i, j) != null && (
            (Chart3DDataSet)dataSet).getZ(i, j) != null) {
            String hintLabel ="H: " + ((Chart3DDataSet)dataSet).getX(i, j).toString() + "\nL:" + 
              ((Chart3DDataSet)dataSet).getY(i, j).toString()+ "\nC:" + ((Chart3DDataSet)dataSet).getZ(i, j);          
            if((coordinatePaper instanceof Chart2DPaper) && coordinatePaper.properties.isShowCategoryAndSeries()
             && (dataSetModel.getCategoryNmae() != null)) 
            hintLabel =  " " + dataSetModel.getCategoryNmae() + ": " +
              dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j),j) + hintLabel;         
            HashMap segmentAreaMap = new HashMap();
            getRectAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
            segmentAreaMap.put("title",hintLabel);
            mapList.add(segmentAreaMap);
          }
        }
      }
      break;

      case 196608:
      for(int i = 0; i < seriesSize; i++) {
        for(int j = 0; j < categorySize; j++) {
          if(((Chart4DDataSet)dataSet).getV1(i, j) != null && (
            (Chart4DDataSet)dataSet).getV2(i, j) != null && (
            (Chart4DDataSet)dataSet).getV3(i, j) != null && (
            (Chart4DDataSet)dataSet).getV4(i, j) != null) {
            String hintLabel = "O: " + ((Chart4DDataSet)dataSet).getV1(i, j).toString() + "\nH: " + 
             ((Chart4DDataSet)dataSet).getV2(i, j).toString() + "\nL:" + 
              ((Chart4DDataSet)dataSet).getV3(i, j).toString() + "\nC:" + ((Chart4DDataSet)dataSet).getV4(i, j);
            if((coordinatePaper instanceof Chart2DPaper) && coordinatePaper.properties.isShowCategoryAndSeries()
             && (dataSetModel.getCategoryNmae() != null)) 
            hintLabel =  " " + dataSetModel.getCategoryNmae() + ": " +
              dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(j),j) + hintLabel;                        
            HashMap segmentAreaMap = new HashMap();
            segmentAreaMap.put("title", hintLabel);
            getRectAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
            mapList.add(segmentAreaMap);
          }
        }
      }
      break;

      default:
      return;
    }
  }

  /**
   * Follows normalObjectToHtml for names, links and hints, without the X/Z swap, and picks the
   * area shape from the chart subtype.
   */
  public void guageObjectToHtml(Point startPoint, String array, Chart1DDataSet obj, Shape segmentShapes[][])
  {
    Object segment = null;
    Object list = null;
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        if(obj.getValue(i, j) == null) 
          continue;
        String seriesName = dataSetModel.getSeriesName(i % 
         (dataSetModel.getSeriesCount())) == null ? null : 
         dataSetModel.mapRowName(
         (dataSetModel.getSeriesName(i % 
         (dataSetModel.getSeriesCount())).toString()).trim());
        String categoryName = dataSetModel.getCategoryName(j) == null ? null : 
        dataSetModel.getCategoryName(j).toString().trim();
        HashMap segmentAreaMap = new HashMap();
        if(array == null || array.trim().equals(""))
        {
          segmentAreaMap.put("xValue", categoryName);
          segmentAreaMap.put("zValue", seriesName);
        } else  {
          segmentAreaMap.put("hyperLink", parseHyperLink(array, seriesName, categoryName));
        }
        String hintLabel = "";
        if(coordinatePaper instanceof Chart2DPaper) {
          if(coordinatePaper.properties.isShowCategoryAndSeries()) {
            hintLabel = ChartHintLabel.hintLbaelForNormalObjectToHtml(obj, dataSetModel, i, j);
          } else
            hintLabel = obj.getFormatedHintValue(i, j); 
        } else
          hintLabel = obj.getFormatedHintValue(i, j);
        segmentAreaMap.put("title",hintLabel);
        // Subtype 512 gets a circle from the shape's bounds; every other subtype gets a polygon
        // traced from its outline.
        if(ChartTypeInfo.getSubType(obj.getChartDataSetInfo().getChartType()) == 512)
          getCircleAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
        else
          getPolyAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
        mapList.add(segmentAreaMap);
      }
    }
  }

  /**
   * Handles 3D-effect charts with the same naming, swap and link rules as normalObjectToHtml, and
   * polygon areas.
   */
  public void effect3DObjectToHtml(Point startPoint, String array, Chart1DDataSet obj, Shape segmentShapes[][])
  {
    for(int i = 0; i < seriesSize; i++)
    {
      for(int j = 0; j < categorySize; j++)
      {
        // Cells without a shape are skipped here too, so polygon tracing never receives a null
        // shape.
        if(obj.getValue(i, j) == null||segmentShapes[i][j] == null) 
          continue;
        String seriesName = dataSetModel.getSeriesName(i %  
          (dataSetModel.getSeriesCount()))==null?null:
          dataSetModel.mapRowName(
         (dataSetModel.getSeriesName(i %  
         (dataSetModel.getSeriesCount())).toString()).trim());
        String categoryName = dataSetModel.getCategoryName(j) == null ? null : 
        dataSetModel.getCategoryName(j).toString().trim();
        HashMap segmentAreaMap = new HashMap();
        if(dataSetModel.isTurnedXZ())
        {
          String name = seriesName;
          seriesName = categoryName;
          categoryName = name;
        }
        if(array == null || array.trim().equals(""))
        {
          segmentAreaMap.put("xValue", categoryName);
          segmentAreaMap.put("zValue", seriesName);
        } else  {
          segmentAreaMap.put("hyperLink", parseHyperLink(array, seriesName, categoryName));
        }
        String hintLabel = "";
        // The category-and-series hint depends on a Chart3DPaper here, where the other methods
        // test for Chart2DPaper.
        if(coordinatePaper instanceof Chart3DPaper) {
          if(coordinatePaper.properties.isShowCategoryAndSeries()) {
            hintLabel = ChartHintLabel.hintLbaelForNormalObjectToHtml(obj, dataSetModel, i, j);
          } else
          hintLabel = obj.getFormatedHintValue(i, j); 
        } else
        hintLabel = obj.getFormatedHintValue(i, j);
       getPolyAreaString(segmentShapes[i][j], startPoint, segmentAreaMap);
       segmentAreaMap.put("title",hintLabel);
       mapList.add(segmentAreaMap);
      }

    }

  }

  /**
   * Adds one area per X label and then per Z label. Each carries the raw label or a link made from
   * the axis template, plus a title when that axis shows label tips.
   */
  public void axisToHtml(Point startPoint, String xHyperLink, String zHyperLink)
  {
    ChartDataSetInfo dataInfos[] = dataSetModel.getDatasetInfos();
    for(int i = 0; i < dataInfos.length; i++)
    {
      int type = ChartTypeInfo.getPrimType(dataInfos[i].getChartType());
      // If any data set has one of these primary types, no axis entries are produced at all, even
      // for the other data sets.
      if(type == 9 || type == 6 || 
        type == 5 || type == 8 || 
        type == 10 || type == 4) return;
    }
    String xAxisLabels[] = coordinatePaper.getXLabels();
    String zAxisLabels[] = coordinatePaper.getZLabels();
    //取得x,z轴的shape
    axisXShapes = coordinatePaper.getAxisXShapes();
    axisZShapes = coordinatePaper.getAxisZShapes();
    // Null X labels end the method, so Z labels are skipped as well.
    if(xAxisLabels == null)
      return;
    if(xHyperLink == null || xHyperLink.trim().equals("")) {
      if(coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) {
        for(int i = 0; i < xAxisLabels.length; i++) {
          HashMap segmentAreaMap = new HashMap();
          String label = xAxisLabels[i];
          segmentAreaMap.put("xValue", label);
          segmentAreaMap.put("title", label);
          xAxisMaps.add(segmentAreaMap);
          // X shape i belongs to label i, so the shape array must be at least as long as the label
          // array; with no shapes, entries carry neither shape nor coords.
          if(axisXShapes != null) {
            getPolyAreaString(axisXShapes[i], startPoint, segmentAreaMap);
          }
        }
      } else {
        for(int i = 0; i < xAxisLabels.length; i++) {
          HashMap segmentAreaMap = new HashMap();
          segmentAreaMap.put("xValue",xAxisLabels[i] );
          xAxisMaps.add(segmentAreaMap);
          //取得每个坐标值的shape输出映射
          if(axisXShapes != null) {
            getPolyAreaString(axisXShapes[i], startPoint, segmentAreaMap);
          }
        }
      }
    } else  if(coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) {
      for(int i = 0; i < xAxisLabels.length; i++) {
        HashMap segmentAreaMap = new HashMap();
        segmentAreaMap.put("xHyperLink", parseXHyperLink(xHyperLink, xAxisLabels[i]));
        segmentAreaMap.put("title", xAxisLabels[i]);
        xAxisMaps.add(segmentAreaMap);
        //取得每个坐标值的shape输出映射
        if(axisXShapes != null) {
          getPolyAreaString(axisXShapes[i], startPoint, segmentAreaMap);
        }
      }
    } else
      for(int i = 0; i < xAxisLabels.length; i++) {
        HashMap segmentAreaMap = new HashMap();
        segmentAreaMap.put("xHyperLink", parseXHyperLink(xHyperLink, xAxisLabels[i]));
        xAxisMaps.add(segmentAreaMap);
        //取得每个坐标值的shape输出映射
        if(axisXShapes != null) {
          getPolyAreaString(axisXShapes[i], startPoint, segmentAreaMap);
        }
      }
    // The Z labels follow the same four branches as X, using the Z template, the Z tip setting and
    // "@ZDIM".
    if(zAxisLabels == null)
        return;
      if(zHyperLink == null || zHyperLink.trim().equals("")) {
        if(coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) {
          for(int i = 0; i < zAxisLabels.length; i++) {
            HashMap segmentAreaMap = new HashMap();
            segmentAreaMap.put("zValue", zAxisLabels[i]);
            segmentAreaMap.put("title", zAxisLabels[i]);
            // As in the no-tips branches, entries carry no shape or coords without Z axis shapes.
            if(axisZShapes != null) {
              getPolyAreaString(axisZShapes[i], startPoint, segmentAreaMap);
            }
            zAxisMaps.add(segmentAreaMap);
          }
        }  else {
          for(int i = 0; i < zAxisLabels.length; i++) {
            HashMap segmentAreaMap = new HashMap();
            segmentAreaMap.put("zValue", zAxisLabels[i]);
            zAxisMaps.add(segmentAreaMap);
            //取得每个坐标值的shape输出映射
            if(axisZShapes != null) {
              getPolyAreaString(axisZShapes[i], startPoint, segmentAreaMap);
            }
          }
        }
      } else
        if(coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) {
          for(int i = 0; i < zAxisLabels.length; i++) {
            HashMap segmentAreaMap = new HashMap();
            segmentAreaMap.put("zHyperLink", parseZHyperLink(zHyperLink, zAxisLabels[i]));
            segmentAreaMap.put("title", zAxisLabels[i]);    
            if(axisZShapes != null) {
              getPolyAreaString(axisZShapes[i], startPoint, segmentAreaMap);
            }
            zAxisMaps.add(segmentAreaMap);
          }
        } else {
          for(int i = 0; i < zAxisLabels.length; i++) {
            HashMap segmentAreaMap = new HashMap();
            segmentAreaMap.put("zHyperLink", parseZHyperLink(zHyperLink, zAxisLabels[i]));
            zAxisMaps.add(segmentAreaMap);
            //取得每个坐标值的shape输出映射
            if(axisZShapes != null) {
              getPolyAreaString(axisZShapes[i], startPoint, segmentAreaMap);
            }
          }
        }
        
  }

  /**
   * Replaces each character that file names forbid with '-'; "a/b:c" becomes "a-b-c". A null
   * argument throws NullPointerException at length().
   */
  public static String escapeFileName(String s)
  {
    int i = s.length();
    String ret = s;
    char c = '-';
    for(int j = 0; j < i; j++)
    {
      char _c = s.charAt(j);
      if(_c != '\\' && _c != '/' && _c != ':' && _c != '*' && _c != '?' && _c != '"' && 
        _c != '<' && _c != '>' && _c != '|')
        continue;
      // String.replace changes every occurrence of the character at once, so a repeat later in the
      // loop finds nothing left to change.
      ret = ret.replace(_c, c);
    }

    return ret;
  }

  public static String parseXHyperLink(String array, String s)
  {
    int i = -1;
    StringBuffer stringbuffer = new StringBuffer(array);
    for(i = stringbuffer.toString().indexOf("@XDIM"); i != -1;)
    {
      stringbuffer.replace(i, i + 5, s);
      break;
    }

    return stringbuffer.toString();
  }

  public static String parseZHyperLink(String array, String s)
  {
    int i = -1;
    StringBuffer stringbuffer = new StringBuffer(array);
    for(i = stringbuffer.toString().indexOf("@ZDIM"); i != -1;)
    {
      stringbuffer.replace(i, i + 5, s);
      break;
    }

    return stringbuffer.toString();
  }

  public static String parseHyperLink(String array, String seriesName, String s1)
  {
    int i = 0;
    // A null category becomes the empty string, so its markers are removed rather than filled with
    // the text "null".
    if(s1 == null)
      s1 = "";
    StringBuffer stringbuffer = new StringBuffer(array);
    // The search resumes one character after the last match, in the already-updated buffer.
    for(i = stringbuffer.toString().indexOf("@OUTER"); i != -1; i = stringbuffer.toString().indexOf("@OUTER", i + 1))
    {
      if(seriesName != null)
        stringbuffer.replace(i, i + 6, seriesName);
      else
        stringbuffer.replace(i, i + 6, s1);
    }

    if(seriesName == null && i != -1)
      return stringbuffer.toString();
 
    for(i = stringbuffer.toString().indexOf("@INNER"); i != -1; i = stringbuffer.toString().indexOf("@INNER", i + 1))
       stringbuffer.replace(i, i + 6, s1);

    return stringbuffer.toString();
  }

  /**
   * Stores the shape's bounding box as left,top,right,bottom after shifting by startPoint; bounds
   * (10,20,30,40) with start (100,50) give "110.0,70.0,140.0,110.0".
   */
  public void getRectAreaString(Shape shape, Point startPoint, HashMap segmentAreaMap)
  {
    Rectangle2D rectangle2d = shape.getBounds2D();
    float coords[][] = new float[2][2];
    float x = (float)rectangle2d.getX();
    float y = (float)rectangle2d.getY();
    float w = (float)rectangle2d.getWidth();
    float h = (float)rectangle2d.getHeight();
    coords[0][0] = ((float)startPoint.x + x);
    coords[0][1] = ((float)startPoint.y + y);
    coords[1][0] = ((float)startPoint.x + x + w);
    coords[1][1] = ((float)startPoint.y + y + h);
    String position = coords[0][0] + "," + coords[0][1] + "," + coords[1][0] + "," + coords[1][1];
    segmentAreaMap.put("shape", "rect");
    segmentAreaMap.put("coords", position);
  }

  /**
   * Traces the path outline into "x,y,x,y,..." shifted by startPoint. A square path moveTo(0,0),
   * lineTo(10,0), lineTo(10,10), close with start (5,5) gives
   * "5.0,5.0,15.0,5.0,15.0,15.0,15.0,15.0"; curves contribute only their end points.
   */
  public void getPolyAreaString(Shape shape, Point startPoint, HashMap segmentAreaMap)
  {
    float coords[] = new float[6];
    boolean b = false;
    PathIterator pathiterator = shape.getPathIterator(new AffineTransform());
    String position = "";
    int k = 0;
    for(; !pathiterator.isDone(); pathiterator.next())
    {
      b = true;
      // Only the end point of each segment is read. For
      // a SEG_CLOSE segment, currentSegment writes no points, so the previous point is emitted
      // again.
      int type = pathiterator.currentSegment(coords);
      if(type != PathIterator.SEG_CLOSE)
        k = type == PathIterator.SEG_CUBICTO ? 4 : (type == PathIterator.SEG_QUADTO ? 2 : 0);
      float x = coords[k] + (float)startPoint.x;
      float y = coords[k + 1] + (float)startPoint.y;
      position = position + x + "," + y + ",";
    }

    // The trailing comma is cut only when at least one segment was read; an empty path leaves
    // coords as "".
    int i = position.length();
    if(b)
      position = position.substring(0, i - 1);
    segmentAreaMap.put("shape", "poly");
    segmentAreaMap.put("coords", position);
  }

  /**
   * Stores centre and radius shifted by startPoint. The radius comes from the width alone, so
   * bounds (0,0,20,10) with start (5,5) give "15.0,10.0,10.0".
   */
  public void getCircleAreaString(Shape shape, Point startPoint, HashMap hashmap)
  {
    Rectangle2D rectangle2d = shape.getBounds2D();
    float x = (float)rectangle2d.getCenterX() + (float)startPoint.x;
    float y = (float)rectangle2d.getCenterY() + (float)startPoint.y;
    float r = (float)rectangle2d.getWidth() / 2.0F;
    String position = x + "," + y + "," + r;
    hashmap.put("shape", "circle");
    hashmap.put("coords", position);
  }

  /**
   * Slices are exported as polygons through the outline's segment end points, not as true arcs.
   */
  public void getArcAreaString(Shape shape, Point startPoint, HashMap hashmap)
  {
    getPolyAreaString(shape, startPoint, hashmap);
  }

  public String[] getResult()
  {
    return null;
  }

  /**
   * Returns X axis maps, then Z axis maps, then mapList (legend tips before data items). The list
   * is new on each call, but the maps in it are the same objects this exporter holds.
   */
  public List getResultMap()
  {
    List retList = new ArrayList();
    int xAxisMapsSize = xAxisMaps.size();
    for(int i = 0; i < xAxisMapsSize; i++)
      retList.add(xAxisMaps.get(i));
    
    int zAxisMapsSize = zAxisMaps.size();
    for(int i = 0; i < zAxisMapsSize; i++)
      retList.add(zAxisMaps.get(i));
    
    int mapListSize = mapList.size();
    for(int i = 0; i < mapListSize; i++)
      retList.add(mapList.get(i));
    return retList;
  }
  
  /**
   * Lists the platform first, then each component in index order. Every entry gets rect bounds;
   * only papers, labels and legends also get an instance name and object type.
   */
  public List getCompInfoForDHTML() 
  {
    List compList = new ArrayList();
    //对平台
    HashMap platform = new HashMap();
    platform.put(INSTANCENAME, this.platform.getProperties().getInstanceName());
    platform.put(OBJECTTYPE, PLATFORM);
    this.putComponentBounds(this.platform, platform);
    compList.add(platform);
    int compCount = this.platform.getComponentCount();
    for(int i = 0; i < compCount; i++) {
      ChartComponent comp = this.platform.getComponent(i);
      //存放每个组件的信息 
      HashMap compInfo = new HashMap();
      this.putComponentBounds(comp, compInfo);
      compList.add(compInfo);
      
      //分别处理不同类型的组件
      if(comp instanceof ChartCoordinatePaper) {
        compInfo.put(INSTANCENAME, ((ChartCoordinatePaper)comp).getProperties().getInstanceName());
        compInfo.put(OBJECTTYPE, PAPER);
      }
      if(comp instanceof ChartLabel) {
        compInfo.put(INSTANCENAME, ((ChartLabel)comp).getProperties().getInstanceName());
        compInfo.put(OBJECTTYPE, LABEL);
      }
      if(comp instanceof ChartLegend) {
        compInfo.put(INSTANCENAME, ((ChartLegend)comp).getProperties().getInstanceName());
        compInfo.put(OBJECTTYPE, LEGEND);
      }
    }
    return compList;
  }
  
  private void putComponentBounds(ChartComponent comp, HashMap compInfo) {
    Rectangle bound = comp.getBounds();
    // Bounds x = 10, y = 20, width 100, height 50 give "10,20,110, 70", with the text exactly as
    // concatenated here.
    String strBound = bound.x + "," + bound.y + "," + (bound.x + bound.width) + ", " + (bound.y + bound.height);
    compInfo.put(SHAPE, "rect");
    compInfo.put(COORDS, strBound);
  }
}
