/*
 * Builds and draws a 3D bar chart of a one-dimensional dataset, with one cube per series and
 * category and optional threshold levels that cut bars into slices and add translucent planes.
 * init reads values and graph properties, scales each value by its category's absolute sum and
 * fills the cubes' vertex lists. transform then projects every cube and reads the paper's
 * shown-face bits into direction flags. paint and search both depend on those flags and on
 * orderCol's per-category ranks, so init and transform must run first. search hit-tests in the
 * reverse of paint order and records the hit as the selection and drilldown.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarP extends Chart3DObject {
   ChartDataSet chartData;
   Chart3DPaper paper;  
   protected int[] grpIdx;
   protected int[][] barIdx; 
   protected boolean contour=false;
   private ChartPenStyle penStyle;
   private ChartCompass compass;
   
   /**
    * Indexed [series][category]; created in init, so init must precede transform, orderCol, paint
    * and search.
    */
   ChartCube[][] cubes;//for multi series with categories
   /**
    * True where the raw value is below zero; it chooses the draw method and whether a cube's face
    * bits are swapped.
    */
   boolean[][] negative;
   /**
    * Face bitmask shared between paint or search and reverseBits, which rewrites it in place.
    */
   int shownBits;
   protected ChartMatrix tempM = new ChartMatrix();
   // the viewpoint is judged from the paper's shown faces
    private boolean categoryFlag;
    /**
     * Set only by readFlags during transform: ascendingCols is false when bit 0 of the shown-face
     * mask is set, and ascendingRows is true when bit 3 is set.
     */
    private boolean ascendingCols;
    private boolean ascendingRows;
   
   int[] chartTypes;
   protected ChartMatrix matrix;
   protected int col;//Category
   protected int row;//Series
   protected int numofTicks;//Tick
   protected ChartFillPattern[] pattern;
   /**
    * Unit lengths per axis taken from the paper; init overwrites index 2 with half the paper's
    * depth.
    */
   float[] sizes;
   int thresholdCount=2;
   /**
    * Sorted ascending by init, with thresholdColors kept in the same order.
    */
   float[] thresholds;
   Color[] thresholdColors;
   float transparency=0.6f;
   boolean[][] nullValues;
   private boolean benchFlag;
   
   	/**
   	 * Only stores the data, sizes, patterns and transparency; no geometry exists until init runs.
   	 */
   	Graph3DBarP(ChartDataSet chartData,Chart3DPaper paper){
   		super(chartData,paper);
   		
		this.chartData = chartData;
       	this.chartTypes = paper.getIntType();
       	this.paper = paper;
		// Categories become columns and series become rows in every [row][col] array below.
		col = chartData.getCategorySize();
		row = chartData.getSeriesSize();
		pattern = paper.getChartPlatform().getFillPatternByArarry(0); 
		transparency=paper.getProperties().getGraphProperties().getThresholdFillTransparency();
   	}
   @Override
    public void init() {
        benchFlag = ChartTypeInfo
                    .getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;

        setCompass(paper.getCompass());
        contour = paper.getProperties().getGraphProperties().isContour();
        penStyle = properties.getGraphProperties().getContourPen();
        cubes = new ChartCube[row][col];
        sizes = paper.getUnit();
        sizes[2] = paper.getLength()[2]/2;
        // Bar width is the configured ratio of one category slot, and barX is the bar's right edge
        // when centred in the first slot; a slot of 40 and a ratio of 0.5 give width 20 and barX
        // 30, so the bar spans x 10 to 30.
        float barWidth = paper.getProperties().getGraphProperties().getBarWidth()*sizes[0];
        float barX = (sizes[0]+barWidth)/2;
        float barDepth = sizes[2];
        float xStart = 0;
        float zStart = 0;
        float[][] values = new float[row][col];
        negative = new boolean[row][col];
        nullValues = new boolean[row][col];
        float[] absSums = new float[col];
         for(int i=0;i<col;i++){//category
        	for(int j=0;j<row;j++){//series
        		float y = 0;
        		// A null value counts as zero here; it is flagged separately through the dataset's
        		// null map below.
        		if(((Chart1DDataSet)dataset).getValue(j,i)==null){
			 		y = 0;
			 	}
			 	else{
			 		y = ((Chart1DDataSet)dataset).getValue(j,i).floatValue();
			 		if(y<0){
			 			negative[j][i] = true;
			 		}
			 	}
			 	values[j][i] = y;
			 	absSums[i] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(i);
	        }
        	// A category whose absolute sum is zero would cause a division by zero later, so its
        	// divisor becomes 1.
        	if(absSums[i] == 0){
        		absSums[i] = 1;
        	}
        }
        
       	nullValues = ((Chart1DDataSet)dataset).isNullValue();
       	// Either, both or neither threshold line may be enabled; the arrays are sized to the count
       	// so later loops can rely on thresholdCount alone.
       	if(paper.getProperties().getGraphProperties().isShowThresholdLine()&&paper.getProperties().getGraphProperties().isShowThresholdLine2()){
       		thresholdCount =2;
       		thresholds = new float[thresholdCount];
       		thresholdColors = new Color[thresholdCount];
            thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
            thresholds[1] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }
        else if(paper.getProperties().getGraphProperties().isShowThresholdLine()){
        	thresholdCount =1;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
            thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        }
        else if(paper.getProperties().getGraphProperties().isShowThresholdLine2()){
        	thresholdCount =1;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
            thresholds[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }
        else{
        	thresholdCount =0;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        }
        // Exchange sort into ascending order that swaps colors along with values, so each level
        // keeps its color; thresholds 50 and 20 become 20 and 50.
        for(int i=0; i<thresholdCount; i++) {
            float tempValue = 0;
            for(int ii=i; ii<thresholdCount; ii++) {
                if(thresholds[i]>thresholds[ii]) {
                    tempValue = thresholds[ii];
                    thresholds[ii] = thresholds[i];
                    thresholds[i] = tempValue;
                    Color oldC = thresholdColors[ii];
                    thresholdColors[ii] = thresholdColors[i];
                    thresholdColors[i] = oldC;
                }
            }
        }
        float[] thresholdPos = new float[thresholdCount];
        // Each threshold is scaled by the unit height and mapped through the paper; a nonzero
        // position below 2 is raised by 3.
        for(int i=0; i<thresholdCount; i++) {
            thresholdPos[i] = paper.availableLength(thresholds[i]*sizes[1]);
            if(thresholdPos[i]<2 && thresholdPos[i]!=0) thresholdPos[i] +=3;
        }
        
        float barYPos1 = 0;
        
        // The bar depth is half the paper's depth, centred in z; with a depth length of 80 the bar
        // runs from z 20 to 60.
        float lastPos = paper.getLength()[2]/2+barDepth/2;
        
       
        for(int i=0;i<col;i++){
        	// Each positive bar starts at the level of the last positive series in this category,
        	// and each negative bar at the last negative one; both begin at 0.
        	float barYPos1Rt=0;
        	float barYPos1Gt=0;
        	float barYPos1Rt2=0;
        	float barYPos1Gt2=0;
        	// barX advances only per category, so all series of one category share the same x and
        	// z footprint and differ only in height.
        	float barX1 = barX;
        	for(int j=0;j<row;j++){
        			cubes[j][i] = new ChartCube();
            		float barValue = values[j][i]*sizes[1];
            		float barYStart;
            		if(barValue<0){
            			barYStart = paper.availableLength(barYPos1Gt);
            		}
            		else{
            			barYStart = paper.availableLength(barYPos1Rt);
            		}
            		// Holds the threshold count, the number of thresholds strictly inside the bar,
            		// and the number already passed at its start; it is stored on the cube along
            		// with the vertices.
            		int[] number=new int[3];
            		number[0]=thresholdCount;
            		number[1]=0;
            		number[2]=0;
        			// Vertex layout per cube: four base corners, four per crossed threshold, four
        			// top corners, then four per threshold for the category-wide planes; orderCol
        			// reads vertices 0 and 7 of this layout.
        			cubes[j][i].addVertex(barX1-barWidth,barYStart,lastPos-barDepth);
            		cubes[j][i].addVertex(barX1,barYStart,lastPos-barDepth);
            		cubes[j][i].addVertex(barX1,barYStart,lastPos);
                    cubes[j][i].addVertex(barX1-barWidth,barYStart,lastPos);
                    float barYEnd;
                    // The end level is this series' value times the unit height divided by the
                    // category's absolute sum, and that level becomes the start for the next
                    // series of the same sign.
                    if(barValue>=0){
                    	barYEnd = paper.availableLength(barValue/absSums[i]);
                    	barYPos1Rt = barValue/absSums[i];
                    }
                    else{
                    	barYEnd = paper.availableLength(barValue/absSums[i]);
                    	barYPos1Gt = barValue/absSums[i];
                    }
                    // split the bar at every threshold it crosses
                    if(barYStart<=barYEnd){
            			for(int tt=0;tt<thresholdCount;tt++){
            				if(thresholdPos[tt]<barYEnd&&thresholdPos[tt]>barYStart){
            					cubes[j][i].addVertex(barX1-barWidth,thresholdPos[tt],lastPos-barDepth);
            					cubes[j][i].addVertex(barX1,thresholdPos[tt],lastPos-barDepth);
            		    		cubes[j][i].addVertex(barX1,thresholdPos[tt],lastPos);
            		            cubes[j][i].addVertex(barX1-barWidth,thresholdPos[tt],lastPos);
            		            number[1]++;
            				}
            				else if((thresholdPos[tt]==barYStart&&thresholdPos[tt]==paper.availableLength(0))||thresholdPos[tt]<barYStart){
            		            number[2]++;
            				}
            			}
            		}
             		else{
             			for(int tt=thresholdCount-1;tt>=0;tt--){
             				if(thresholdPos[tt]>barYEnd&&thresholdPos[tt]<barYStart){
             					cubes[j][i].addVertex(barX1-barWidth,thresholdPos[tt],lastPos-barDepth);
             					cubes[j][i].addVertex(barX1,thresholdPos[tt],lastPos-barDepth);
             		    		cubes[j][i].addVertex(barX1,thresholdPos[tt],lastPos);
             		            cubes[j][i].addVertex(barX1-barWidth,thresholdPos[tt],lastPos);
             		            number[1]++;
             				}
             				else if((thresholdPos[tt]==barYStart&&thresholdPos[tt]==paper.availableLength(0))||thresholdPos[tt]>barYStart){
                 		            number[2]++;
                 				}
             			}
             		}
            		cubes[j][i].addVertex(barX1-barWidth,barYEnd,lastPos-barDepth);
                    cubes[j][i].addVertex(barX1,barYEnd,lastPos-barDepth);
                    cubes[j][i].addVertex(barX1,barYEnd,lastPos);
                    cubes[j][i].addVertex(barX1-barWidth,barYEnd,lastPos); 
            	
                    // threshold planes across the whole category
            		if(barYStart<=barYEnd){
            			for(int tt=0;tt<thresholdCount;tt++){
            				// Planes span the whole category slot in x and the full depth (twice
            				// sizes[2]) in z, whatever the bar width.
            				cubes[j][i].addVertex(xStart,thresholdPos[tt],zStart);
            		    	cubes[j][i].addVertex(xStart+sizes[0],thresholdPos[tt],zStart);
            		    	cubes[j][i].addVertex(xStart+sizes[0],thresholdPos[tt],zStart+sizes[2]*2);
            		    	cubes[j][i].addVertex(xStart,thresholdPos[tt],zStart+sizes[2]*2);
            		    }
            		}
              		else{
              			for(int tt=thresholdCount-1;tt>=0;tt--){
              				cubes[j][i].addVertex(xStart,thresholdPos[tt],zStart);
            		    	cubes[j][i].addVertex(xStart+sizes[0],thresholdPos[tt],zStart);
            		    	cubes[j][i].addVertex(xStart+sizes[0],thresholdPos[tt],zStart+sizes[2]*2);
            		    	cubes[j][i].addVertex(xStart,thresholdPos[tt],zStart+sizes[2]*2);
              			}
              		}
                                  
                    cubes[j][i].setNumber(number);
                 
                    cubes[j][i].setThresholdColor(thresholdColors,transparency);
                	
            		// A null bar is still built, with zero height, but is flagged on its cube.
            		if(nullValues[j][i]){
            			cubes[j][i].isNullValueBar(true);
            		}
            	}
              		    barX = barX+sizes[0];
              		    xStart = xStart+sizes[0];
        }
       
    }
    @Override
    public void paint(Graphics2D g) {
	        int[][] orderIdx = new int[row][col];
	        int colIdx,rowIdx;
	        // Ranks come from orderCol; cubes are drawn rank by rank, so lower ranks are painted
	        // first and can be overlapped.
	        orderIdx = orderCol();
	        for(int j=0;j<col;j++){
	        	colIdx=j;
	        	// The column direction follows the flag read from shown-face bit 0 during
	        	// transform.
	        	if(!ascendingCols){
        			colIdx=col-j-1;
        		}
	        	for(int i=0;i<row;i++){
	        		rowIdx=i;
	        		if(!ascendingRows){
	        			rowIdx=row-i-1;
	        		}
	        		
	        		// For each rank, every series in the column has its selection state reset, and
	        		// only the series whose rank matches is drawn.
	        		for(int c=0; c<row; c++){
	                	
	        			// Only status 1 marks the selected series; any other status clears the
	        			// selection.
	        			if(this.status==1&&c==this.selectedSeriesIndex){
	                     	 cubes[c][colIdx].setSelectedStatus(true);
	                      }
	                      else{
	                     	 cubes[c][colIdx].setSelectedStatus(false);
	                      }
	                	if(orderIdx[c][colIdx]==rowIdx){
	                		// Face bits come from the compass using the transformed vertices; for
	                		// negative bars each face pair is then swapped.
	                		shownBits=compass.shownFace(cubes[c][colIdx].tVertex, 0);
	                		if(negative[c][colIdx]) reverseBits();
	                		// Fill patterns are indexed by series, so every category draws a
	                		// series with the same pattern.
	                		cubes[c][colIdx].setPattern(pattern[c]);
	                		// The first and last ranks get different boundary flags depending on
	                		// row direction; draw1 is used when ascendingRows agrees with a
	                		// nonnegative value, and draw2 otherwise.
	                		if(ascendingRows){
	                			if(rowIdx==0){
			                		cubes[c][colIdx].setBVPosition(true, true, false);
			                	}
			                	else if(rowIdx==row-1){
			                		cubes[c][colIdx].setBVPosition(false, true, true);
			                	}
			                	else 
			                		cubes[c][colIdx].setBVPosition(false, true, false);
			                	
			                	if(!negative[c][colIdx])
			                	    cubes[c][colIdx].draw1(g,this.shownBits,contour,true,penStyle);
			                	else 
			                	    cubes[c][colIdx].draw2(g,this.shownBits,contour,false,penStyle);
			                	    
	                		}
	                		else{
	                			if(rowIdx==0)
			                		cubes[c][colIdx].setBVPosition(false, true, true);
			                	else if(rowIdx==row-1){
			                		cubes[c][colIdx].setBVPosition(true, true, false);
			                	}
			                	else 
			                		cubes[c][colIdx].setBVPosition(false, true, false);
			                	if(!negative[c][colIdx])
			                		cubes[c][colIdx].draw2(g,this.shownBits,contour,true,penStyle);
			                	else 
			                		cubes[c][colIdx].draw1(g,this.shownBits,contour,false,penStyle);
			                	
	                		}
	                	}
	                		
	                	}
	        	}
        	
		  }
    }

    @Override
    public void locate() {
    }

    
    // swaps each pair of adjacent face bits (0<->1, 2<->3, 4<->5)
    private void reverseBits(){
    	final int k=0;
    	int[] temp=new int[6];
    	// Trace: mask 0b000001 becomes 0b000010 and 0b000101 becomes 0b001010; bits above 5 are
    	// dropped.
    	for(int i=0;i<6;i++){
    		temp[i] = (shownBits>>i)&1;
    	}
    	shownBits = 0;
    	// Builds the result from bit 5 down, shifting after every bit but the last, so the partner
    	// bit read for position i lands at position i.
    	for(int i=5;i>=0;i--){
    		int j;
    		if(i%2==0){
    			 j=i+1;
    		 }
    		 else{
    			 j=i-1;
    		 }
    		shownBits +=temp[j];
    		if(i!=0) shownBits <<=1;
    	}
    }
    
    
     public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }
    @Override
    void transform(ChartMatrix m) {
    	// Every cube is transformed before the flags are reread, so paint and search see vertices
    	// and orientation from the same call.
    	for(int i=0; i<row; i++){
	    		for(int j=0; j<col; j++){
	    			cubes[i][j].transform(m); 
	    			cubes[i][j].updateXUnit();
	    		}	
    	}	   
    	readFlags();
    }
    
     private void readFlags() {
        readColumnOrder();
        readCategoryFlag();
        readRowOrder();
    }

	
	private void readCategoryFlag() {	
		// categoryFlag mirrors bit 5 of the paper's shown-face mask.
		if ((paper.getShownFace() >> 5 & 1) == 1) {
			categoryFlag = true;
		} else {
		    categoryFlag = false;
		}
	}	
	private void readColumnOrder() {
		if ((paper.getShownFace() & 1) == 1) {
		    ascendingCols = false;
		} else {
		  	ascendingCols = true;
		}
	}	
	
	private void readRowOrder() {
		if ((paper.getShownFace() >> 3 & 1) == 1) {
		    ascendingRows = true;
		} else {
		    ascendingRows = false;
		}
	}
	   
	
	
	/**
	 * Ranks each category's series for drawing. A cube whose second vertex layer (vertex 7) rises
	 * above the base of cube [0][0] joins the top group, which takes ranks from row-1 downward;
	 * the rest take ranks from 0 upward. Each newcomer then swaps ranks with every earlier cube of
	 * its group whose base is at or below its own (top group) or at or above it (ground group).
	 * The untransformed vertices are used.
	 */
	public int[][] orderCol() {
		 int[][] orderIdx = new int[row][col];
		 int[] topRows = new int[row];      
         int[] groundRows = new int[row];   
       	 int k,itmp;
		 for(int i=0; i<col; i++){ 
			 	int topIdx = 0;
	         	int groundIdx = 0; 
	         	int tmp=0; 
         	for(int j=0;j<row;j++){ 
         		if(cubes[0][0].vertex[0][1]< cubes[j][i].vertex[7][1]) {
         			// The guard keeps the counter within row, so the rank stays between 0 and
         			// row-1.
         			if(topIdx<row) topIdx ++;
         			orderIdx[j][i] = row-topIdx;
         			topRows[topIdx-1]=j;
         			for(k=0; k<topIdx; k++){
         			    if(cubes[topRows[k]][i].vertex[0][1]<=cubes[j][i].vertex[0][1]) {
         			    	itmp = orderIdx[topRows[k]][i];
         			    	orderIdx[topRows[k]][i] = orderIdx[j][i];
               				orderIdx[j][i] = itmp;
         			    }
         			    	
         			}		 		
         		}
         		else {
         			if(groundIdx<row) groundIdx ++;
               		orderIdx[j][i] = groundIdx-1;
               		groundRows[groundIdx-1] = j; 
               		for(k=0; k<groundIdx; k++){
               			if(cubes[groundRows[k]][i].vertex[0][1]>=cubes[j][i].vertex[0][1]) {
               				itmp = orderIdx[groundRows[k]][i];
               				orderIdx[groundRows[k]][i] = orderIdx[j][i];
               				orderIdx[j][i] = itmp;
               			}
               		}		 			
         		}
	         		
	       	}		 
	
	 }
	 return orderIdx;
	}	
	
    @Override
    public Shape getShapeBySeries(int idx) {
        return null;
    }
    
    
    @Override
    public Shape getShapeByItem(int i, int j) {
        // Indexed [series][category], matching cubes.
        return cubes[i][j].toHtml();
    }
    
    @Override
    public Shape[][] getItemShapes(int j) {
        // The argument is ignored; the result always covers every series and category.
        Shape[][] shapes = new Shape[row][col];
       
        for(int i=0;i<row;i++){
        	for(int jj=0;jj<col;jj++){
        		shapes[i][jj] = this.getShapeByItem(i,jj);
        	}
        }
        return shapes;
    }
    @Override
    public String[] search(int hintX, int hintY) {
    	// Drilldown is cleared first, and the selection becomes -1 when nothing is hit.
    	this.drilldown=null;
		int[] xArr = new int[2];
		int[][] cat = new int[row][col]; 
		 int[][] orderIdx = new int[row][col];
		 int ic,ir;
		 orderIdx = orderCol();
		// Columns and rows are walked in the opposite order to paint, so the cube drawn last is
		// tested first.
		for(int i=0;i<col;i++){
			ic=i;
			if(ascendingCols){
    			ic=col-i-1;
    		}
			for(int j=0;j<row;j++){
				ir=j;
				if(ascendingRows){
	    			ir=row-j-1;
	    		}
				
				
				if(cubes[ir][ic]!=null){
					for(int i11=0;i11<row;i11++){	
						if(orderIdx[i11][ic]==ir){
							// Uses the paper's shown-face mask directly rather than the compass,
							// with the same pair swap for negative bars.
							shownBits=paper.getShownFace();
							if(negative[i11][ic]) reverseBits();
							if(cubes[i11][ic].inBar( i11,ic, hintX, hintY)){
								String[] hints;
								// With category and series display enabled, the hint comes from
								// ChartHintLabel for series i11 and category ic; otherwise it is
								// the formatted original value.
								if(paper.getProperties().isShowCategoryAndSeries()){
		                    	   hints = new String[3];
		                           hints = new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeries(i11, ic);
								}
		                        else{
									
									hints = new String[1];
									hints[0]=dataset.getFormatedHintValue(((Chart1DDataSet)dataset).getOriginValue(i11,ic));
		                           }
								 // A hit records the series as selected, which paint highlights
								 // when status is 1, and stores the [series, category] pair as the
								 // drilldown.
								 this.selectedSeriesIndex = i11;
								 this.drilldown = new int[2];
								this.drilldown[0] = i11;
								this.drilldown[1] = ic;
								return hints;
								}
						}
					}
			    }
			}
		}
		 this.selectedSeriesIndex = -1;
		return null;
	}
   
    public boolean contains(final int hintX, final int hintY) {
    	return false;
	}
	
    
    @Override
    public int searchSeries(int hintX, int hintY) { 
		
				return 0;
	}
    
    public boolean isBench() {
        // True when the dataset's chart type has primary type 1, as set in init.
        return benchFlag;
    }
}
