/*
 * Builds the hover hint text for one data point of a chart, made of a category line, a series line
 * and a value line. The two instance methods fill and return the same `hintLabels` array on every
 * call, one reading a 3D paper's model and the other a 2D paper's model. The static methods take a
 * data set and model directly and return one string whose segments are joined by newlines; bubble
 * and scatter hints have no value segment. Each path picks names from the model flags (one group,
 * swapped group, detail) and formats them through the data set.
 */
package chart.util;

import chart.ChartDataObject;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DBarP;
import chart.chart2d.Graph2DBarSt;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.Graph3DBarP;
import chart.chart3d.Graph3DBarSt;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

public class ChartHintLabel {
	ChartDataObject dataObject;
	ChartDataSet dataSet;
	Chart3DPaper paper3D;
	Chart2DPaper paper2D;
	/**
	 * Indices 0, 1 and 2 hold the category, series and value lines. The same array is returned by
	 * every call, so a kept reference is overwritten by the next call. A `dataObjectSize` below 3
	 * makes the fill methods throw `ArrayIndexOutOfBoundsException`.
	 */
	String [] hintLabels ;
	
	/**
	 * Leaves `paper2D` null, so only `hintLabelShowCategoryAndSeries` can be used on an instance
	 * built this way.
	 */
	public ChartHintLabel(ChartDataObject dataObject,ChartDataSet dataSet,Chart3DPaper paper, int dataObjectSize) {
		this.dataObject = dataObject;
		this.dataSet = dataSet;
		this.paper3D = paper;	
		hintLabels = new String [dataObjectSize];
	}
	
	/**
	 * Leaves `paper3D` null, so only `hintLabelShowCategoryAndSeriesFor2d` can be used on an
	 * instance built this way.
	 */
	public ChartHintLabel(ChartDataObject dataObject,ChartDataSet dataSet,Chart2DPaper paper, int dataObjectSize) {
		this.dataObject = dataObject;
		this.dataSet = dataSet;
		this.paper2D = paper;	
		hintLabels = new String [dataObjectSize];
	}
	
	public String [] hintLabelShowCategoryAndSeries(int datasetNumber, int objectNumber)
	{
		StringBuffer buf = new StringBuffer();   
		
		  //category name
	      if(paper3D.model.getCategoryNmae() != null )
	      {
	    	  buf.append(paper3D.model.getCategoryNmae()+ ": ");
	    	 // When the model puts all bars in one group and the object is either 3D bar kind, the
	    	 // category line shows the series name at `datasetNumber` instead of the category at
	    	 // `objectNumber`.
	    	 if(dataSet.getChartDataSetModel().isOneGroupForBar() && 
	  	    		 (dataObject instanceof Graph3DBarP || dataObject instanceof Graph3DBarSt))
	  	    	 buf.append(dataSet.getFormatedHintCategoryValue(paper3D.model.getSeriesName(datasetNumber),datasetNumber)); 
	  	    else
	  	    buf.append(dataSet.getFormatedHintCategoryValue(paper3D.model.getCategoryName(objectNumber),objectNumber)); 
	    	  hintLabels[0] = buf.toString();
	    	  buf.setLength(0);
	      }else {
	    	  // An empty entry rather than a skipped one keeps the series and value lines at their
	    	  // fixed indices.
	    	  hintLabels[0] = "";
	    	  buf.setLength(0);
	      }
	      
	        
	        //series names;
	      if(paper3D.model.getSeriesN() != null)
	      {
	    		
	    	  buf.append(paper3D.model.getSeriesN() + ": ");
	    	  
	    	  // The modulo wraps the dataset index into the series name list; for example, dataset
	    	  // 4 with 3 names gives name 1. An empty name list throws `ArithmeticException`.
	    	  buf.append(dataSet.getFormatedHintSeriesValue(paper3D.model.getSeriesName(datasetNumber % paper3D.model.getSeriesNames().size()),datasetNumber %paper3D.model.getSeriesNames().size()));
	    	  hintLabels[1] = buf.toString();
	    	  buf.setLength(0);
	      }else{
	    	  hintLabels[1] = "";
	    	  buf.setLength(0);
	      }
	      
	      //value 
	      if(paper3D.model.isSwapGroup())
	      {   
	    	
	    	  buf.append(paper3D.model.getValuesName(objectNumber)+ ": ");
	      }
	      else
	      {   
	    	  buf.append(( (Chart1DDataSet)dataSet).getValuesName(datasetNumber)+ ": ");
	      }
	      // The shown number is the raw origin value at (dataset, object), passed through the data
	      // set's hint formatter.
	      buf.append(dataSet.getFormatedHintValue(( (Chart1DDataSet)dataSet).getOriginValue(datasetNumber,objectNumber)));
	      hintLabels[2] =  buf.toString(); 
	      buf.setLength(0);
	      return hintLabels;
	}
	
	public String [] hintLabelShowCategoryAndSeriesFor2d(int datasetNumber, int objectNumber)
	{  
	    StringBuffer buf = new StringBuffer();   
	    
	        //category name
		  if(paper2D.model.getCategoryNmae() != null )
	      {
	    	  buf.append(paper2D.model.getCategoryNmae()+ ": ");
	    	  if(dataSet.getChartDataSetModel().isOneGroupForBar() && 
	    		 (dataObject instanceof Graph2DBarP || dataObject instanceof Graph2DBarSt))
	    	    buf.append(dataSet.getFormatedHintCategoryValue(paper2D.model.getSeriesName(datasetNumber),datasetNumber));
	    	  else if(dataSet.getChartDataSetModel().isSwapGroup() && paper2D.model.isDetail())
	    		  buf.append(dataSet.getFormatedHintCategoryValue(paper2D.model.getSeriesName(datasetNumber),datasetNumber));
	    	  else
	    	    buf.append(dataSet.getFormatedHintCategoryValue(paper2D.model.getCategoryName(objectNumber),objectNumber));
	    	  hintLabels[0] = buf.toString();
	    	  buf.setLength(0);
	      }else {
	    	  hintLabels[0] = "";
	    	  buf.setLength(0);
	      }
	        //series names;
	      if(paper2D.model.getSeriesN() != null)
	      {
	    	  buf.append(paper2D.model.getSeriesN() + ": ");
	    	  // With one group and swapped groups, the series line shows the category name at
	    	  // `objectNumber`, formatted as a category value.
	    	  if(dataSet.getChartDataSetModel().isOneGroup() && dataSet.getChartDataSetModel().isSwapGroup())
	    	     buf.append(dataSet.getFormatedHintCategoryValue(paper2D.model.getCategoryName(objectNumber),objectNumber));
	    	  else  
	    	     buf.append(dataSet.getFormatedHintSeriesValue(paper2D.model.getSeriesName(datasetNumber % paper2D.model.getSeriesNames().size()),datasetNumber %paper2D.model.getSeriesNames().size()));
	    	  hintLabels[1] = buf.toString();
	    	  buf.setLength(0);
	      }else{
	    	  hintLabels[1] = "";
	    	  buf.setLength(0);
	      }
	      //value 
	      if(dataSet.getChartDataSetModel().isOneGroup()) //only one series
	    	  buf.append(( (Chart1DDataSet)dataSet).getValuesName(datasetNumber)+ ": ");
	      else
	      {
	    	  // With neither a category title nor a series title, each object carries its own
	    	  // single value name.
	    	  if(paper2D.model.getCategoryNmae() == null && paper2D.model.getSeriesN() == null )
	    		  buf.append(paper2D.model.getSingleValuesName(objectNumber)+ ": ");
	    	  else if(dataSet.getChartDataSetModel().isSwapGroup())
	    	  {  
	    		  // Several value names under swapped groups select by object: the single name
	    		  // when both titles exist, otherwise the plain values name. A single value name
	    		  // falls back to the dataset's label.
	    		  if(paper2D.model.getValuesName().length > 1)
	    		  {
	    		     if(paper2D.model.getCategoryNmae() != null && paper2D.model.getSeriesN() != null)
	    			   buf.append(paper2D.model.getSingleValuesName(objectNumber)+ ": ");
	    		     else	   
	    		      buf.append(paper2D.model.getValuesName(objectNumber)+ ": ");
	    		  }
	    		  else	    		      
	    		      buf.append(( (Chart1DDataSet)dataSet).getValuesName(datasetNumber)+ ": ");	    			    	    			 
	    	  }
	    	  else
	    	  buf.append(( (Chart1DDataSet)dataSet).getValuesName(datasetNumber)+ ": ");
	      }
	    		
	      buf.append(dataSet.getFormatedHintValue(( (Chart1DDataSet)dataSet).getOriginValue(datasetNumber,objectNumber)));
	      hintLabels[2] =  buf.toString();		  
	      buf.setLength(0);
	      return hintLabels;
	}
	
	 /**
	  * The chart type is split into primary type and subtype, and the three segments are joined
	  * with `\n`. A missing category title leaves the first segment empty, so the result then
	  * starts with a newline.
	  */
	 public static String hintLbaelForNormalObjectToHtml(Chart1DDataSet ds,ChartDataSetModel model,int datasetNumber,int objectNumber)
	  {
			
		    int t = ds.getChartDataSetInfo().getChartType();
			int ct = ChartTypeInfo.getPrimType(t);
			int st = ChartTypeInfo.getSubType(t);
		    String catName = "";
		    String seriesName = "";
		    String valuesName = "";
		    if(model.getCategoryNmae() != null )
		    {
		    
		       catName += model.getCategoryNmae()+ ": ";
		    	 // Only primary type 0 with subtype 256 or 0, together with the one-group-for-bar
		    	 // flag, shows the series name in the category segment.
		    	 if(ds.getChartDataSetModel().isOneGroupForBar()  && ct == 0 && (st == 256 || st == 0))
		    	   catName += ds.getFormatedHintCategoryValue(model.getSeriesName(datasetNumber),datasetNumber); 
		  	      else
		  	          catName += ds.getFormatedHintCategoryValue(model.getCategoryName(objectNumber),objectNumber); 
		    	 
		    }
		    
		    if(model.getSeriesN() != null)
		    {
		    	// Segments after the first start with a space.
		    	seriesName += " "+ model.getSeriesN() + ": ";
		    	// Unlike the 2D instance method, the category name here goes through the series
		    	// formatter.
		    	if(ds.getChartDataSetModel().isOneGroup() && ds.getChartDataSetModel().isSwapGroup())
		    	    seriesName += ds.getFormatedHintSeriesValue(model.getCategoryName(objectNumber),objectNumber);
		    	else
		    	    seriesName += ds.getFormatedHintSeriesValue(model.getSeriesName(datasetNumber % model.getSeriesNames().size()),datasetNumber % model.getSeriesNames().size());
		    }
		    
		    
		    //value 
		    if(ds.getChartDataSetModel().isOneGroup()) //only one series
		    	valuesName += " " + ds.getValuesName(datasetNumber)+ ": ";
		    	else
		    	{
		    		if(model.getCategoryNmae() == null && model.getSeriesN() == null )
		    			valuesName += " "+ model.getSingleValuesName(objectNumber) + ": ";
		    		else if(model.isSwapGroup())
		    		{  
		    			if(model.getValuesName().length > 1)
		    			{
		    				if(model.getCategoryNmae()!=null && model.getSeriesN() !=null)
		    					valuesName += " "+model.getSingleValuesName(objectNumber) + ": ";
		    				else
		    					valuesName += " "+model.getValuesName(objectNumber) + ": ";
		    			}else
		    				valuesName += " " + ds.getValuesName(datasetNumber)+ ": ";		    				    				
		    	    }
		    		 else
		    			 valuesName += " " + ds.getValuesName(datasetNumber)+ ": " ;
		    		
		    	}	    
		    // The value is formatted by the data set straight from the indices, not from a
		    // separately fetched origin value.
		    valuesName += ds.getFormatedHintValue(datasetNumber,objectNumber);
		    return catName+"\n"+seriesName+"\n"+valuesName;
	  }
	 
	 /**
	  * The category segment is built without a null check, so a null category title is
	  * concatenated as text. The series segment stays empty when no series title is set, leaving a
	  * trailing newline.
	  */
	 public static String hintLabelForbubble(Chart3DDataSet ds,ChartDataSetModel model,int datasetNumber,int objectNumber)
	 {

		    String catName = "";
		    String seriesName = "";
		    catName += model.getCategoryNmae()+ ": ";
		    catName += ds.getFormatedHintCategoryValue(model.getCategoryName(objectNumber),objectNumber); 
		    
		    if(model.getSeriesN() != null)
		    {
		    	seriesName += " "+ model.getSeriesN() + ": ";
		    	// The same modulo wrap as the other methods applies, so an empty series name list
		    	// throws `ArithmeticException`.
		    	seriesName += ds.getFormatedHintSeriesValue(model.getSeriesName(datasetNumber % model.getSeriesNames().size()),datasetNumber % model.getSeriesNames().size());
		    }
	  return catName+"\n"+seriesName;
		    
	 }
	 
	/**
	 * Builds the same two segments as the bubble hint, but reads from a `Chart2DDataSet`.
	 */
	public static String hintLabelForScatter(Chart2DDataSet ds,ChartDataSetModel model,int datasetNumber,int objectNumber)  
	{
		   String catName = "";
		    String seriesName = "";
		    catName += model.getCategoryNmae()+ ": ";
		    catName += ds.getFormatedHintCategoryValue(model.getCategoryName(objectNumber),objectNumber); 
		    
		    if(model.getSeriesN() != null)
		    {
		    	seriesName += " "+ model.getSeriesN() + ": ";
		    	seriesName += ds.getFormatedHintSeriesValue(model.getSeriesName(datasetNumber % model.getSeriesNames().size()),datasetNumber % model.getSeriesNames().size());
		    }
	        return catName+"\n"+seriesName;

    }
}
