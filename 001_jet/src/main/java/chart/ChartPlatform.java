/*
 * Lays out and paints a whole chart. init() counts one fill slot per series or category across the
 * model's data sets, builds and splits the fill patterns, gathers render info per axis layer, and
 * classifies and initializes the child components. locate() carves the bordered area among labels,
 * works out the paper area from the legend's preferred placement, places the legend and paper, and
 * then positions side labels against the paper. paint() wraps the inherited drawing with an
 * optional anti-aliasing hint. init() must run before locate(), because it fills labels,
 * coordinatePaper and legend. The pattern arrays and lists are shared state read by the legend and
 * surface getters.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

/**
 * <Strong>Function:</Strong> The plarform of  whole chart. 
 * Including all components' layout, background, legend and coodinate paper.
 */
public class ChartPlatform extends ChartComponent {
    private ChartDataSetModel dataSetModel;
    private ChartPlatformProperties properties;
    private boolean antiAliasing;
    /**
     * One pattern per slot counted in totalCount, in data-set order. splitPattern() overwrites
     * slots in place with bound patterns, so the legend getters see those overrides.
     */
    private ChartFillPattern fillPatterns[];
    /**
     * One List per data set, each holding that set's slice of fillPatterns. A type-10 set gets an
     * empty list, so list indexes still match dataSets.
     */
    private List fillPatternLists;
    /**
     * Built by getChartFillPatternForSurface(Chart3DPaper) and read by the int overload; it stays
     * null until that call.
     */
    private ChartFillPattern surfacePatterns[];
    /**
     * Number of pattern slots, summed in init(): categories per set in one-group bar mode when not
     * turned, categories for primary type 4, nothing for type 10, and series otherwise.
     */
    private int totalCount;
    private List dataSets;
    private ChartCoordinatePaper coordinatePaper;
    private ChartLegend legend;
    private boolean legendRelocated;
    private boolean showLegend;
    private boolean autoLayoutLegend = true;
    private boolean autoLayoutPaper = true;
    // The gap between some components
    public static final int gap = 10;
    public static final int GAP = 0;
    private ChartDefinition definition;
    private ChartRenderInfo renderInfo;
    
    /**
     * Area left after the border and the auto-placed labels, computed by locate();
     * positionLabels() clamps side labels against its edges.
     */
    private Rectangle graphRect=null;
    /**
     * Child ChartLabel components collected by init(); locate() cannot run until init() has filled
     * it.
     */
    private List labels;
    /**
     * Resolution value compared by isSameRes(); it starts at 0.
     */
    private int res=0;

    
    /**
     *  Overview：Creates a platform without definition, data set model or properties.
     */   
    public ChartPlatform(){
        // All three stay null, so setDataSetModel() and setProperties() must be called before
        // init(), which dereferences both; computeRenderInfo() also needs a definition from
        // setChartDefinition().
        definition = null;
        dataSetModel = null;
        properties = null;
    }
    
    /**
     *  Overview：Creates a platform for the given definition, data set model and properties.
     */    
    public ChartPlatform(ChartDefinition definition,ChartDataSetModel dataSetModel,ChartPlatformProperties properties) {
        this.definition=definition;
        this.dataSetModel=dataSetModel;        
        this.properties=properties; 
    }
    
    /**
     * Order matters: dataSets and the slot count are needed by applyDefaults() and
     * computeRenderInfo(), and children are classified and initialized only after both.
     */
    @Override
    public void init(){
        // Recounted from zero on each call, so repeated init() calls do not accumulate.
        totalCount=0;
        dataSets=dataSetModel.getChartDataSets();
        for(int i=0;i<dataSets.size();i++)
           {
              ChartDataSet set = (ChartDataSet)dataSets.get(i);
              int primtype = ChartTypeInfo.getPrimType(set.getChartDataSetInfo().getChartType());
              // Example: one type-4 set with 3 categories and one other set with 2 series give
              // totalCount 5; in one-group bar mode both sets count their categories instead.
              if(dataSetModel.isOneGroupForBar()&&!dataSetModel.isTurnedXZ())
              totalCount += set.getCategorySize();
              else
              switch(primtype)
              {  
                // Type 4 adds its categories and then reaches the break of case 10, so it never
                // also adds series.
                case 4:
                totalCount += set.getCategorySize();

                case 10:
                   break;

                default:
                totalCount += set.getSeriesSize();
              }
            }    
         
        applyDefaults();
        // ------------ Calculate some rendering information ---------
        computeRenderInfo();
        // ------------------------------------------------
     
        labels = new ArrayList();
        // Walks children from last to first, so if several papers or legends exist the one
        // earliest in the list is kept, being assigned last. Each child's init() runs right after
        // it is classified.
        for(int i = children.size()-1; i >= 0; i--){
            ChartComponent comp = (ChartComponent)children.get(i);           
           if(comp instanceof ChartCoordinatePaper){
                coordinatePaper = (ChartCoordinatePaper)comp;
           }
           else if(comp instanceof ChartLegend){
                legend = (ChartLegend)comp;
            }
            else if(comp instanceof ChartLabel){
                labels.add(comp);
            }
            comp.init();
        }//for
    }
    
    /**
     * <P><strong>Overview：</strong> Initiates every fill pattern at one time.</P>
     * <P><strong>Method：</strong> Repeats the configured patterns, or the default colors if none are set.</P>
     * @see ChartFillPattern
     */
    public void setPatterns()
    {
        // Example: 3 configured patterns and totalCount 5 fill slots 0,1,2,0,1; with none
        // configured, slot i gets default color i modulo COLORLENGTH.
        ChartFillPattern temp[]=properties.getPatterns(); 
        // Sized by totalCount, so init() must count slots first. The filled array is also stored
        // back into the properties, so a later init() cycles over it instead of the earlier
        // configured list.
        fillPatterns=new ChartFillPattern[totalCount];       
        if(temp!=null)
          for(int i=0;i<totalCount;i++)
              fillPatterns[i]=temp[i%temp.length];
        else
          for(int i=0;i<totalCount;i++)
             fillPatterns[i]=new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i%ChartPropertyValues.COLORLENGTH]));

     (this.properties).setPatterns(fillPatterns);
     
 }    
    /**
     * <P><strong>Overview：</strong> Applies anti-aliasing, background and fill patterns from the properties.</P>
     * <P><strong>Result：</strong> <b>void</b></P>
     * @see ChartPropertyValues#COLORLENGTH
     * @see ChartPropertyValues#DEFAULTCOLORS
     * @see ChartFillPattern
     * @see ChartColorPattern
     */
    private void applyDefaults(){
        antiAliasing = properties.isAntiAliasing();
        setBackground(properties.getBackground());
        // Must run before splitPattern(), which reads and overwrites the fillPatterns array that
        // setPatterns() builds.
        this.setPatterns(); 
        splitPattern();
    }
   
  
    /**
     * <P><strong>Overview：</strong>Splitting fill patterns Between multiple dataSets.</P>
     * <P><strong>Method：</strong> Uses the patterns made by <strong>setPatterns()</strong>, replaced by binded patterns where a key matches.</P>
     * @see ChartFillPattern
     */
    public void splitPattern()
    {   
    	// Rebuilt on every call. index walks fillPatterns with the same counting rules as init(),
    	// so the two must stay in step, or index would run past the array.
    	fillPatternLists=new ArrayList();
        int index=0;
        int size;
        for(int i=0;i<dataSets.size();i++)
         {
          List fills=new ArrayList();
          ChartDataSet set = (ChartDataSet)dataSets.get(i);
          int primtype = ChartTypeInfo.getPrimType(set.getChartDataSetInfo().getChartType());
          if(dataSetModel.isOneGroupForBar()&&!dataSetModel.isTurnedXZ())
          {
              size=set.getCategorySize(); 
              for(int j=0;j<size;j++)
              {
               // In this mode category names are the binding keys. A match replaces the slot in
               // fillPatterns itself, so the full array and this set's list agree.
               String key=String.valueOf(set.getChartDataSetModel().getCategoryName(j));
               ChartFillPattern c=null;
               if(key!=null)
               c=findBindedPattern(key);
               if(c!=null)
               fillPatterns[j+index]=c;
               fills.add(fillPatterns[j+index]);
               }
              index+=size;
          } 
          else
               switch(primtype)
                  {  
                   case 4:
                    size=set.getCategorySize();
                    for(int j=0;j<size;j++)
                    {
                     String key=String.valueOf(set.getChartDataSetModel().getCategoryName(j));
                     ChartFillPattern c=null;
                     if(key!=null)
                     c=findBindedPattern(key);
                     if(c!=null)
                     fillPatterns[j+index]=c;
                     fills.add(fillPatterns[index+j]);
                  }
                 index+=size;
                 break;
                    
                   // Type 10 uses no slots: index stays put and the set gets an empty list.
                   case 10:
                    break ;

                   default: 
                    size=set.getSeriesSize();
                    for(int j=0;j<size;j++)
                    {
                    // Series use their legend labels as keys. With no legend labels no lookup is
                    // made and the default slot is kept. Label j is read for each series, so a
                    // non-empty label list needs at least getSeriesSize() entries.
                    String key=null;
                    if(set.getLegendSeriesLabels()!=null&&set.getLegendSeriesLabels().size()>0)
                    key=String.valueOf(set.getLegendSeriesLabels().get(j));
                    ChartFillPattern c=null;
                    if(key!=null)
                    c=findBindedPattern(key);
                    if(c!=null)
                    fillPatterns[j+index]=c;
                    fills.add(fillPatterns[index+j]);
                    }
                    index+=size;
                    break;
                    
                  }
          fillPatternLists.add(fills);
       }
    }
    
    /**
     * <P><strong>Overview：</strong>Return a matching pattern for dataSet.</P>
     * @param key A String matching to a fillPattern.
     * @see ChartFillPattern
     */    
    private ChartFillPattern findBindedPattern(String key)
    {
        // Looks the key up in the bound-pattern map. It returns null when no map is set or the key
        // has no entry, which leaves the default pattern in place.
        if(properties.getBindedPatterns()==null)
        return null;
        else  
        return (ChartFillPattern)properties.getBindedPatterns().get(key);
    }

    /**
     * <P><strong>Overview：</strong>Calculate the locations of every page Components.</P>
     * @see ChartRenderTools
     */   
    @Override
    public synchronized void locate()
   {
    // Border line
    int borderWidth=properties.getBackground().getBorderStyle()==0?0:((int)(properties.getBackground().getPen().getPenWidth()))+ChartEnv.GAP_BETWEEN_COMPNENT;
	  // The border inset is 0 when the border style is 0; otherwise it is the pen width plus the
	  // component gap, taken off every side. Example: width 800, pen 2 and gap g give w = 800 -
	  // 2*(2+g).
	  int w = width - 2*borderWidth;
    int h = height - 2*borderWidth;
    
    // graphRect starts as the inset area, and each label step below returns the space that is
    // still free.
    graphRect = new Rectangle(borderWidth, borderWidth, w, h);
    
    //
    // labels
    //
    int lsize = labels.size();
    // Title labels (type 1) with no location shrink graphRect; type 0 keeps it; side labels
    // reserve their space here and are placed in positionLabels().
    for(int i = 0; i < lsize; i++) {
            // Labels come in list order, which is the reverse of children order, so earlier titles
            // in this list claim space first.
            ChartLabel label = (ChartLabel)labels.get(i);
            int titleType = label.getTitleType();
            if(titleType == 1) {
                graphRect = layoutTitleLabel(label, graphRect);
            } else if(titleType == 0) {
                graphRect = locateLabel(label, graphRect);
            } else {
                // Side labels without a location shrink graphRect by their space.
                graphRect = layoutSideLabel(label, graphRect);
            }
    }    
    
    //
    // graph area and legend
    //
    Rectangle graphA=computeGraphArea(graphRect);

    // The legend is located here, but the paper area was already fixed by computeGraphArea() from
    // the legend's preferred placement, not from its actual bounds.
    layoutLegend(this.legend);  
    // positionLabels() reads the paper's bounds and graph area, so it must come after the paper
    // has been sized and located.
    layoutPaper(this.coordinatePaper,graphA);  
    
    //
    // position labels
    //
    positionLabels(coordinatePaper.getGraphArea());
   }
    

    /*
     * Compute the Rect of graphic(paper) area.
     * According to the coordinate's locations, if needed computing Legend's locations
     */
    private Rectangle computeGraphArea(Rectangle parentR)
    {
      // Any positive bound on the paper counts as a fixed area and is reused as it is. Since
      // layoutPaper() stores its result on the paper, later locate() calls also take this path
      // unless the paper bounds are cleared.
      Rectangle r=new Rectangle();
      if(this.coordinatePaper.x>0||
    	 this.coordinatePaper.y>0||
    	 this.coordinatePaper.height>0||
    	 this.coordinatePaper.width>0)
      {
        r.setRect(coordinatePaper.x,
                  coordinatePaper.y,
                  coordinatePaper.width,
                  coordinatePaper.height); 
      }
      else
      {
    	 // Without a shown legend the paper takes the parent area inset by 10 on all sides.
    	 // Example: parent (0,0,800,600) gives (10,10,780,580).
    	 if(this.legend==null||this.properties.isShowLegend()==false)
         {
           int c=10;
           r.setLocation(parentR.x+c,parentR.y+c);
           r.setSize(parentR.width-2*c,parentR.height-2*c);
         }
    	 else
    	 {
    		// Placements 1 and 3 keep 15/16 of the width and 12/16 of the height, leaving a
    		// horizontal band; the others keep 12/16 of the width and 15/16 of the height, leaving
    		// a vertical band. Each size is also reduced by twice the component gap.
    		switch(this.legend.getPreferredPlacement())
            {
             case 1:
            	 r.setSize((int)(parentR.width*15/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
            			   (int)(parentR.height*12/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                 break;
                 
             case 3:
            	 r.setSize((int)(parentR.width*15/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
       			           (int)(parentR.height*12/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                 break;
                 
             case 2:
            	 r.setSize((int)(parentR.width*12/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
			                   (int)(parentR.height*15/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                 break;
                 
             case 4:
            	 r.setSize((int)(parentR.width*12/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
			                   (int)(parentR.height*15/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                 break;
                 
             default:
            	 r.setSize((int)(parentR.width*12/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
			                   (int)(parentR.height*15/16.0f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
                 break;
            }
    		int w=(int)r.getSize().getWidth(),h=(int)r.getSize().getHeight();
    		
    		// Centers the area in its share of the parent and shifts it by the gap. Placement 1
    		// sits below a top band of 4/16 height, 3 in the upper 12/16, 4 right of a left band
    		// of 4/16 width, and 2 and the default in the left 12/16 when parentR.x is 0. Example
    		// for placement 1 with parent (0,0,800,600) and gap g: size 750-2g by 450-2g at
    		// (25+2g, 150+2g).
    		switch(this.legend.getPreferredPlacement())
            {
             case 1:
            	 r.setLocation(parentR.x+(parentR.width-w)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
        			           parentR.y+(parentR.height*4/16)+(parentR.height*12/16-h)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
                 break;
             case 3:
            	 r.setLocation(parentR.x+(parentR.width-w)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
        			           parentR.y+(parentR.height*12/16-h)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
                 break;
             case 2:
            	 r.setLocation((parentR.x+parentR.width*12/16-w)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
 			                   parentR.y+(parentR.height-h)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
                 break;
             case 4:
            	 r.setLocation(parentR.x+parentR.width*4/16+(parentR.width*12/16-w)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
			                   parentR.y+(parentR.height-h)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
                 break;
             default:
                 r.setLocation(parentR.x+(parentR.width*12/16-w)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
			                   parentR.y+(parentR.height-h)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
                 break;
            }
         }
      }
      return r;
    }  
    
    /**
     * A title label with no positive x or y is auto-placed: ChartRenderTools picks its box in mode
     * 0, the label takes that box, and the box is cut out of the remaining space. A label with a
     * location is only located and takes no space.
     */
    private Rectangle layoutTitleLabel(ChartLabel label, Rectangle parentSpace) {
        // If there has no location info, treats it as a title.
        if(label.x <=0 && label.y <= 0){
            // find new space not used by this title label
            Rectangle newSpace = 
                ChartRenderTools.calculateTitleAutoPos(parentSpace, label, 0);
            // relocate label
            label.setBounds(newSpace);
            
            label.locate();
            
            // cut 
            return ChartRenderTools.cutRectangle(parentSpace, newSpace, 0);
        } else {
            label.locate();
            return parentSpace;
        }
    }   
    
    /**
     * Type-0 labels keep their own location and never reduce the space.
     */
    private Rectangle locateLabel(ChartLabel label, Rectangle parentSpace) {
        label.locate();
        return parentSpace;
    }

    /**
     * Type 2 is measured and cut in mode 2, type 3 in mode 3 and type 4 in mode 1; labels with a
     * location keep it and take no space.
     */
    private Rectangle layoutSideLabel(ChartLabel label, Rectangle parentSpace) {
        if(label.x <=0 && label.y <= 0){
            Rectangle newSpace = null;
            // find new space not used by this title label
            int titleType = label.getTitleType();
            Rectangle location = null;
            switch(titleType) {
                case 2:
                    location = ChartRenderTools.calculateTitleAutoPos(parentSpace, label, 2);
                    // Only the size matters here, with the origin at 0,0; positionLabels() moves
                    // the label next to the paper once the paper is placed.
                    label.setBounds(0,0,location.width, location.height);
                    newSpace = ChartRenderTools.cutRectangle(parentSpace, location, 2);
                    break;
                    
                case 3:
                    location = ChartRenderTools.calculateTitleAutoPos(parentSpace, label, 3);
                    label.setBounds(0,0,location.width, location.height);
                    newSpace =ChartRenderTools.cutRectangle(parentSpace, location, 3);
                    break;
                    
                case 4:
                    location = ChartRenderTools.calculateTitleAutoPos(parentSpace, label, 1);
                    label.setBounds(0,0,location.width, location.height);
                    newSpace =ChartRenderTools.cutRectangle(parentSpace, location, 1);
                    break;
                    
                default:
                    break;// nothing, will not happen
            }
              
            return newSpace;
        } else {
            label.locate();
            return parentSpace;
        }
        
    }   
    
    /**
     * Only labels without a location are moved. Every label, moved or not, is located again at the
     * end so that it follows its final position.
     */
    private void positionLabels(Rectangle parentSpace) {
        // place labels without a given location around the paper
         for(int i = 0; i<labels.size(); i++){
             ChartLabel label = (ChartLabel)labels.get(i);
             if(label.x <= 0 && label.y <=0){
                 switch(label.getTitleType()){
                 case 2:
                     // A type-2 label goes below the paper but is pulled up so it does not pass
                     // the space kept for it below graphRect.
                     int y = coordinatePaper.height+coordinatePaper.y>graphRect.y+graphRect.height ?
                             graphRect.y+graphRect.height: 
                             coordinatePaper.y+coordinatePaper.height;
                             // Centered horizontally over the graph area, offset by the paper
                             // origin. Example: paper bottom 500 and graphRect bottom 480 give y
                             // 480; paper bottom 450 gives y 450.
                             label.setLocation(coordinatePaper.x+parentSpace.x+(parentSpace.width-label.width)/2, y);
                     break;
                 case 3:
                     // Ends at the paper's left edge and is centered vertically on the graph area;
                     // x is clamped at 0 when the label is wider than the space left of the paper.
                     label.setLocation(coordinatePaper.x-label.width < 0?0:coordinatePaper.x-label.width, coordinatePaper.y+parentSpace.y+(parentSpace.height-label.height)/2);
                     break;
                 case 4:
                     // A type-4 label sits right of the paper, pulled in so it stays inside
                     // the space kept for it right of graphRect.
                     int x = coordinatePaper.width+coordinatePaper.x>graphRect.x+graphRect.width ?
                             graphRect.x+graphRect.width : coordinatePaper.x+coordinatePaper.width;
                     // Example: paper x 50, width 700 and graphRect right edge 740 give x 740;
                     // with paper width 600, x is 650.
                     label.setLocation(x, coordinatePaper.y+parentSpace.y+(parentSpace.height-label.height)/2);
                     break;
                 }
             }
             label.locate();
         }    
    }
    
	/*
	 * Computes the locations of Legend.
     * @param legend
     */	
    private void layoutLegend(ChartLegend legend) {
        // A hidden legend is collapsed to zero bounds rather than skipped, so it takes no space; a
        // null legend is ignored.
        if(legend != null) {
        if(this.properties.isShowLegend())
            legend.locate();
        else
            legend.setBounds(0,0,0,0);
        }
    }
    
    /**
     * Takes the area from computeGraphArea() and then lets the paper lay out its own contents.
     */
    private void layoutPaper(ChartCoordinatePaper paper,Rectangle r) {
	paper.setBounds(r);
    paper.locate();
    }
    
    /**
     * <P><strong>Overview：</strong>Call out the super's paint() method to complete the drawing fuction. </P>
     * <P><strong>Method：</strong>Use <strong>antiAliasing</strong> parameter to assess whether enabled the rendering engine. </P>
     * @param g graphics
     * @see ChartComponent
     */
    @Override
    public synchronized void paint(Graphics2D g) {

    // o keeps the previous anti-aliasing hint so it can be restored after drawing. It stays null
    // when anti-aliasing is off, and then nothing is restored.
    Object o = null;
    // Reread on each paint, so a background from newly set properties shows without another
    // init().
    background=properties.getBackground();
    
    if(antiAliasing) {
        o = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    }
    
    // call out the super's paint method to complete the drawing fuction.
    super.paint(g);
    
    if(o != null)
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, o);
    }
    
    /**
     * Empty body: the platform draws no border of its own here.
     */
    @Override
    protected void paintBorder(Graphics2D d) {
    }
    
    public boolean getLegendRelocated(){
        return legendRelocated;
    }
    
    public boolean getShowLegend(){
        return showLegend;
    }

    public List getFillPatterns(){
        return fillPatternLists;
    }
    
    /**
     * Returns the fill list of data set i, in dataSets order; a type-10 set yields an empty list.
     */
    public List getFillPatternByList(int i){
        return(List)fillPatternLists.get(i);
    }
    
    /**
     * Copies that list into a new array, so writing to the array does not touch fillPatternLists.
     */
    public ChartFillPattern[] getFillPatternByArarry(int i){
    	List list=getFillPatternByList(i);
    	ChartFillPattern[] cs=new ChartFillPattern[list.size()];
    	for(int j=0;j<list.size();j++)
           cs[j]=(ChartFillPattern)list.get(j);
    	return cs;
    }
    
    /**
     * Returns the full slot array itself, including any bound-pattern overrides.
     */
    public ChartFillPattern[] getFillPatternsForLegend(){
        return fillPatterns;
    }
    
    /*
     * Matches ChartFillPattern for each Legend.
     */
    public ChartFillPattern getFillPatternForLegend(int i){
    	// In one-group bar mode, when not turned, and with a paper that does not vary color by
    	// value, every legend entry uses slot 0; otherwise entry i uses slot i.
    	if(this.dataSetModel.isOneGroupForBar()&&!this.dataSetModel.isTurnedXZ()&&this.coordinatePaper!=null)
    	 if(!this.coordinatePaper.getProperties().getGraphProperties().isVaryColorbyValues())
           return fillPatterns[0];
    	return fillPatterns[i];
    }
    
    public void setAutoLayoutPaper(boolean autoLayoutPaper) {
        this.autoLayoutPaper = autoLayoutPaper;
    }
    
    public void setAutoLayoutLegend(boolean autoLayoutLegend) {
        this.autoLayoutLegend = autoLayoutLegend;
    }  
    
    /**
     * init() reads patterns, background and anti-aliasing from the properties, so it must be run
     * again after a change; paint() rereads only the background.
     */
    public void setProperties(ChartPlatformProperties properties) {
        this.properties = properties;
    }
    
    public ChartPlatformProperties getProperties(){
        return properties;
    }
    
    /**
     * Builds one range string per surface color band from the Y1 axis, using start s, step d and n
     * ticks. Example: s 0, d 10, n 3 and both flags set give -10.0~0.0, 0.0~10.0, 10.0~20.0,
     * 20.0~30.0, 30.0~40.0. coordinatePaper must be set by init(). For the same axis it yields as
     * many entries as getChartFillPatternForSurface() builds.
     */
    public List getSurfaceLegendLabels()
    {
      List l=new ArrayList();
      ChartNumericAxis na=coordinatePaper.getAxisY1();
      int n=na.getNumOfTick();
      double d=na.getTickPace();
      double s=na.getLabelStartValue();
      boolean b[]=na.surfacePatternIncrea();
      if(b[0])
      l.add(String.valueOf(s-d)+"~"+String.valueOf(s));
      if(b[1])
      n++;  
      for(int i=0;i<n;i++)
      {
         double v1=s+i*d;
         double v2=s+(i+1)*d;
         String k1=String.valueOf(v1);
         String k2=String.valueOf(v2);
         l.add(k1+"~"+k2); 
      }
      return l;
    }

    
    /**
     * <P><strong>Overview：</strong> Return legend.</P>
     * <P><strong>Result：</strong> <b>ChartLegend</b></P>
     * @see ChartLegend
     */
    public ChartLegend getChartLegend(){
        return legend;
    }
    
    protected void setChartLegend(ChartLegend legend) {
        this.legend = legend;
    }
    
    /**
     * <P><strong>Overview：</strong> Return coordinatePaper.</P>
     * <P><strong>Result：</strong> <b>ChartCoordinatePaper</b></P>
     * @see ChartCoordinatePaper
     */
    public ChartCoordinatePaper getChartCoordinatePaper(){
        return coordinatePaper;
    }
    
    protected void setChartCoordinatePaper(ChartCoordinatePaper coordinatePaper) {
        this.coordinatePaper = coordinatePaper;
    }
    
    /**
     * <P><strong>Overview：</strong> Return dataSetMode</P>
     * <P><strong>Result：</strong> <b>ChartDataSetModel</b></P>
     * @see ChartDataSetModel
     */
    public ChartDataSetModel getDataSetModel(){
        return dataSetModel;
    }
    
    public void setDataSetModel(ChartDataSetModel dataSetModel){
        this.dataSetModel = dataSetModel;
    }
    
    /**
     * The band count is the tick count plus one for each flag from surfacePatternIncrea(). Bands
     * reuse fillPatterns by index and fall back to default colors past its end. Example: 2 slots
     * and 4 bands give slots 0 and 1, then default colors 2 and 3 modulo COLORLENGTH. The result
     * replaces the properties' patterns.
     */
    public ChartFillPattern[] getChartFillPatternForSurface(Chart3DPaper cp){
        ChartNumericAxis na=cp.getAxisY1();
        int n=na.getNumOfTick();
        boolean b[]=na.surfacePatternIncrea();
        if(b[0])
        n++;
        if(b[1])
        n++;
        surfacePatterns=new ChartFillPattern[n];
        for(int i=0;i<n;i++)
        {
            if(i>fillPatterns.length-1)
              surfacePatterns[i]=new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i%ChartPropertyValues.COLORLENGTH]));
            else
              surfacePatterns[i]=fillPatterns[i];
        }
        this.properties.setPatterns(surfacePatterns);
        return surfacePatterns;
    }
    
    /**
     * Valid only after getChartFillPatternForSurface(Chart3DPaper), and only for i below that
     * call's band count.
     */
    public ChartFillPattern getChartFillPatternForSurface(int i){
    	return surfacePatterns[i];
    }
    
    /**
     * The hit test uses local coordinates from 0,0, whereas contains() tests the parent-relative
     * bounds.
     */
    @Override
    public ChartObject getChartObject(int x, int y)
    {
    	if(new Rectangle(0,0,getWidth(),getHeight()).contains(x,y))
    		return this;
    	else
    		return null;
    }

    public boolean contains(int px, int py) {
          return getBounds().contains(px, py);
    }
    
    /**
     * <P><strong>Overview：</strong> Return ChartDefinition.</P>
     * <P><strong>Result：</strong> <b>ChartDefinition</b></P>
     * @see ChartDefinition
     */
    public ChartDefinition getChartDefinition(){
        return definition;
    }
    
    public void setChartDefinition(ChartDefinition definition) {
        this.definition = definition;
    }

    /*
     * According to coordinate's type, 
     * calculates some needed rending information before rending.
     */
    private void computeRenderInfo(){
        // The definition fills the coordinate part of renderInfo first; fillLayerInfo() then
        // widens renderInfo's x-range and sets each layer's flags.
        this.renderInfo = new ChartRenderInfo();
        // get the type info from coordinate part
        this.getChartDefinition().getCoordinateInfo(renderInfo);
       
        List primatys=new ArrayList(); 
        List seconds=new ArrayList();
        for(int i=0;i<this.dataSets.size();i++)
          {
            ChartDataSet set = (ChartDataSet)dataSets.get(i);
            // Axis info 0 sends a set to the primary layer and 1 to the secondary; sets with other
            // values are left out of both.
            switch(set.getChartDataSetInfo().getAxisInfo())
            {
               case 0:
            	   primatys.add(set);
                   break;
                   
               case 1:
            	   seconds.add(set);
                   break;
            }
          }
        // A layer left null by the definition is skipped, and then its sets change nothing.
        fillLayerInfo(renderInfo, renderInfo.primLayer,primatys);
        fillLayerInfo(renderInfo, renderInfo.secLayer,seconds);
        
        // x-axis line unit only when the single existing layer is all line/area
        renderInfo.xAxisLineUnit = (renderInfo.primLayer != null && renderInfo.secLayer == null && (renderInfo.primLayer.allLineArea)) ||
                                   (renderInfo.secLayer != null && renderInfo.primLayer == null && (renderInfo.secLayer.allLineArea));
        // pass on whether the legend is shown
        renderInfo.setHasLegend(properties.isShowLegend());
    }
    
    /**
     * Merges each set into the layer's y-range and flags, and widens r's x-range; x values come
     * only from 2D and 3D sets.
     */
    private void fillLayerInfo(ChartRenderInfo r, ChartRenderInfo.ChartLayerRenderInfo info, List dataSets){
        double min = r.xMin;
        double max = r.xMax;
        if(info != null){
             // The y bounds start at 0, so the range always includes zero: values 5 to 20 give
             // yMin 0 and yMax 20.
             double yMin = 0, yMax = 0;
             
             boolean integerData = true;
             boolean depth = true;
             boolean large = true;
             boolean lineArea = true;
             boolean bubble=false;
             boolean percent=false;
             for(int i=0;i<dataSets.size();i++){
            	 ChartDataSet set = (ChartDataSet)dataSets.get(i);
                 if(integerData){
                     if(!set.isIntegerData())
                         integerData = false;
                 }
                 
                 int type = set.getChartDataSetInfo().getChartType();
                 int primType= ChartTypeInfo.getPrimType(type);
                 int secType= ChartTypeInfo.getSubType(type);
                 int dimType= ChartTypeInfo.getSeriesType(type);
                 // The flags start true and each type clears some. allLineArea survives only if
                 // every set is type 2 or 3, depth only if all are type 1, and large only if all
                 // are type 0; depthEnable is depth or large. Any type-9 set sets bubble.
                 switch(primType){
                    case 0:
                    	depth = false;
                    	lineArea = false;
                    	break;
                    case 1:
                    	large = false;
                        lineArea = false;
                        break;
                    case 2:
                    case 3:
                        large = false;
                        depth = false;
                        break;
                    case 9:
                    	large = false;
                        depth = false;
                        lineArea = false;
                        bubble=true;
                        break;
                    default:
                        large = false;
                        depth = false;
                        lineArea = false;
                 }
                 switch(secType)
                 {
                     // Any set with sub type 256 marks the layer as having percent data.
                     case 256:
                        percent=true;
                        break;
                     default:
                 }
                 
                 // Series types 0 and 196608 give only y values from getMin/getMax. Types 65536
                 // and 131072 cast to the 2D or 3D set and merge both x and y. Other types add no
                 // range.
                 switch(dimType){
                     case 0:
                     case 196608:
                         double v1_min=set.getMin();
                         double v1_max=set.getMax();
                         yMin=(yMin<v1_min?yMin:v1_min);
                         yMax=(yMax>v1_max?yMax:v1_max);
                         break;
                     case 65536:
                         double v2_min=((Chart2DDataSet)set).getXMin();
                         double v2_max=((Chart2DDataSet)set).getXMax();
                         min=(min<v2_min?min:v2_min);
                         max=(max>v2_max?max:v2_max);
                         
                         v2_min=((Chart2DDataSet)set).getYMin();
                         v2_max=((Chart2DDataSet)set).getYMax();
                         yMin=(yMin<v2_min?yMin:v2_min);
                         yMax=(yMax>v2_max?yMax:v2_max);
                         break;
                     case 131072:
                         double v3_min=((Chart3DDataSet)set).getXMin();
                         double v3_max=((Chart3DDataSet)set).getXMax();
                         min=(min<v3_min?min:v3_min);
                         max=(max>v3_max?max:v3_max);
                         
                         v3_min=((Chart3DDataSet)set).getYMin();
                         v3_max=((Chart3DDataSet)set).getYMax();
                         yMin=(yMin<v3_min?yMin:v3_min);
                         yMax=(yMax>v3_max?yMax:v3_max);
                         
                         
                 }
             }// for
             // With no data sets the layer keeps y 0..0 and every starting flag, so an empty layer
             // reports all line/area.
             info.yMin = yMin;
             info.yMax = yMax;
             info.allIsIntegerData=integerData;
             info.depthEnable = depth || large;
             info.allLineArea = lineArea;
             info.hasBubble=bubble;
             info.hasPercent=percent;
        }
        // Merges back into r; when info is null, min and max equal r's own values, so nothing
        // changes.
        r.xMin = r.xMin<min?r.xMin:min;
        r.xMax = r.xMax>max?r.xMax:max;
     }
    
    public ChartRenderInfo getChartRenderInfo(){
        return renderInfo;
    }

    public Rectangle getGraphisRect()
    {
    	return graphRect;
    }
    
    /**
     * True only when res equals the value last passed to setRes(), or 0 before any call.
     */
    public boolean isSameRes(int res)
    {
    	if(this.res==res)
    		return true;
    	else
    		return false;
    }
    
    public void setRes(int res)
    {
    	this.res=res;
    }
}
