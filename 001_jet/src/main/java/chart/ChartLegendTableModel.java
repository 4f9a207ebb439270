/*
 * Rebuilds a chart legend's child labels from the chart platform's data sets. createChildrenLabels
 * clears the legend and gathers one series label per legend entry across all data sets. When there
 * is a single one-dimensional data set, it can also sum that set's values per entry to show a
 * value and a share. It then adds one ChartLabel per entry, plus an optional total label. The
 * legend, its properties and the data set model are read at call time, so calling the method again
 * reflects changed data. The getters return what the last call built and are null before the first
 * call.
 */
package chart;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartIcon;
import chart.properties.ChartLegendProperties;

import java.util.List;

public class ChartLegendTableModel{

    private ChartLegend legend;
    private ChartLegendProperties properties;
    private ChartDataSetModel dataSetModel;
    private ChartPlatform chartPlatform;
    /**
     * Collected label objects, one per legend entry in data set order; their toString gives each
     * label's text.
     */
    private List seriesLabels;
    /**
     * Series labels in legend order; entry i has legend index i.
     */
    private ChartLabel[] labels;
    /**
     * Extra row placed after the series labels; created only when values or percents are shown and
     * per-entry values exist.
     */
    private ChartLabel totalValueLabel;
    
    public ChartLegendTableModel(ChartLegend legend){
        this.legend = legend;
        this.chartPlatform = legend.getChartPlatform();
    }
    
    /**
     * Creates all the chartLabels of the legend and adds them to the legend.
     */
    public void createChildrenLabels(){
        dataSetModel = this.legend.getChartPlatform().getDataSetModel();
        // Removes from the last index down so earlier indices stay valid while children are
        // removed.
        for(int i = this.legend.getComponentCount() - 1; i >= 0; i--){
            this.legend.remove(i);
        }
        properties = legend.getProperties();
        
        seriesLabels = new java.util.ArrayList();
        boolean isSurfaceData = false;
        boolean is3DPie = false;
        
        java.util.List chartDataSets = dataSetModel.getChartDataSets();
        // Source 0 selects the data sets' pre-filtered labels, which are added as they are; any
        // other source takes raw labels and runs them through the legend filter if one is set.
        boolean isFilterLabels = properties.getLabelFilterSource() == 0 ? true : false;
        
        ChartDataFilter df = properties.getLegendFilter();
        ChartDataFilter valueFormat = properties.getValueFormat();
        ChartDataFilter percentFormat = properties.getPercentFormat();
        boolean showValue = properties.isShowValues();
        boolean showPercent = properties.isShowPercent();
        // Stays null unless there is exactly one data set and it is a Chart1DDataSet; only then
        // are per-entry sums and shares computed.
        Number[][] values = null;
        float[] totalionSeriesValues = null;
        float[] percentions = null;
        int firstSeriesNumber = 0;
        ChartDataSet cds;
        int primType, subType;
        
        for(int i = 0; i < chartDataSets.size(); i++){
            cds = (ChartDataSet)chartDataSets.get(i);
            primType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
            subType = ChartTypeInfo.getSubType(cds.getChartDataSetInfo().getChartType());
            // These type codes leave every icon without a color further down; a primary type of 7
            // instead takes the platform's surface labels and surface fill colors.
            if(primType == 6 && subType == 512){
                is3DPie = true;
            }
            
            java.util.List labels;
            if(primType == 7){
                isSurfaceData = true;
                //get the Surface Lengend Labels
                labels = chartPlatform.getSurfaceLegendLabels();
            }else if(isFilterLabels){
                labels = cds.getFilterLegendSeriesLabels();
                if(chartDataSets.size() == 1 && cds instanceof Chart1DDataSet){
                    values = ((Chart1DDataSet)cds).getOriginValues();
                }
            }else{
                labels = cds.getLegendSeriesLabels();
                if(chartDataSets.size() == 1 && cds instanceof Chart1DDataSet){
                    values = ((Chart1DDataSet)cds).getOriginValues();
                }
                // Remembers how many labels the first data set gave, so the second set's filter
                // indices continue after them; it stays 0 if the first set took another branch.
                if(i == 0){
                    firstSeriesNumber = labels.size();
                }
            }
            
            for(int j = 0; j < labels.size(); j++){
                if(isFilterLabels){
                    seriesLabels.add(labels.get(j));
                }else if(df != null){
                    // Only the second data set is offset: with 3 labels in the first set, the
                    // second set's labels are filtered with indices 3, 4 and 5, while any later
                    // set starts again at 0.
                    if(i == 1){
                        seriesLabels.add(df.filter(labels.get(j), firstSeriesNumber + j));
                    }else{
                        seriesLabels.add(df.filter(labels.get(j), j));
                    }
                }else{
                    seriesLabels.add(labels.get(j));
                }
            }
        }
        
        int columnCount = seriesLabels.size();
        ChartIcon[] icons = new ChartIcon[columnCount];
        // Assigns the field, not the loop's local list of the same name, which is out of scope
        // here.
        labels = new ChartLabel[columnCount];
        int[] legendIndices = new int[columnCount];
        
        float totalionSeriesValue = 0;
        if((showValue || showPercent) && values != null){
            totalionSeriesValues = new float[columnCount];
            percentions = new float[columnCount];
            
            for(int i = 0; i < columnCount; i++){
                // The layout of values is chosen by which side matches the entry count. Rows are
                // summed if the row count matches, and this is checked first, so a square array is
                // summed by rows. Columns are summed if the first row's length matches; otherwise
                // entry i takes values[i][0]. For example, two entries and values
                // {{1,2,3},{4,5,6}} give sums 6 and 15.
                if(values.length == columnCount){
                    for(int j = 0; j < values[0].length; j++){
                        // An entry whose floatValue throws, such as a null, is skipped and the
                        // running sum keeps its earlier value.
                        try{
                            totalionSeriesValues[i] += values[i][j].floatValue();
                        }catch(Exception e){
                             totalionSeriesValues[i] = totalionSeriesValues[i];
                        }
                        
                    }
                }else if(values[0].length == columnCount){
                    for(int j = 0; j < values.length; j++){
                        try{
                            totalionSeriesValues[i] += values[j][i].floatValue();
                        }catch(Exception e){
                            totalionSeriesValues[i] = totalionSeriesValues[i];
                        }
                        
                    }
                }else{
                    totalionSeriesValues[i] = values[i][0].floatValue();
                }
                totalionSeriesValue += totalionSeriesValues[i];
            }
            // Prevents division by zero; with a zero grand total, each share then equals its own
            // sum.
            if(totalionSeriesValue == 0){
                totalionSeriesValue = 1;
            }
            for(int i = 0; i < columnCount; i++){
                // Shares are fractions of the grand total: sums 6 and 15 out of 21 give about
                // 0.286 and 0.714.
                percentions[i] = totalionSeriesValues[i] / totalionSeriesValue;
            }
        }
        
        for(int i = 0; i < columnCount; i++){
            // Each entry gets a clone of the style icon, so setting its color below works on that
            // copy rather than on the style's icon.
            icons[i] = (ChartIcon)properties.getLabelStyle().getIcon().clone();
            if(is3DPie){
                icons[i].setColor(null);
            }else if(isSurfaceData){
            	icons[i].setColor(chartPlatform.getChartFillPatternForSurface(i));
            }else{
            	icons[i].setColor(chartPlatform.getFillPatternForLegend(i));
            }
            Float totalValueFloat;
            String totalValueString = "";
            if(showValue){
                if(totalionSeriesValues != null){
                    if(totalionSeriesValues.length > 0){
                        totalValueFloat = new Float(totalionSeriesValues[i]);
                        if(valueFormat != null){
                            totalValueString = ":  " + valueFormat.filter(totalValueFloat);
                        }else{
                            totalValueString = ":  " + totalValueFloat.toString();
                        }
                    }
                }
            }
            String percentionString = "";
            if(showPercent){
                if(percentions != null){
                    if(percentions.length > 0){
                        Float percentFloat = new Float(percentions[i]);
                        if(percentFormat != null){
                            // A share follows the value after two spaces, or takes the colon
                            // itself when no value is shown. Without a format it is printed as the
                            // fraction times 100 with a percent sign, so 0.25 gives "25.0%".
                            percentionString = (showValue ? "  " : ":  ") + percentFormat.filter(percentFloat);
                        }else{
                            percentionString = (showValue ? "  " : ":  ") + percentions[i] * 100 + "%";
                        }
                    }
                }
            }
            
            // Text is the series label, a space, the value part, another space, then the share
            // part; with neither shown, it ends in two spaces.
            labels[i] = new ChartLabel(seriesLabels.get(i).toString() + " " + totalValueString + " " + percentionString);
            labels[i].setLegendIndex(i);
            labels[i].setIcon(icons[i]);
        }
        
        for(int i = 0; i < labels.length; i++) {
            legend.add(labels[i]);
        }
        
        //if values is null, total value not shown
        String totalValueString = "";
        // Same condition as the per-entry sums, so the total row exists only when those sums were
        // computed.
        if((showValue || showPercent) && values != null){
            Float totalValFloat = new Float(totalionSeriesValue);
            
            //calculate total value string
            if(valueFormat != null){
                totalValueString = valueFormat.filter(totalValFloat);
            }else{
                totalValueString = totalValFloat.toString();
            }
            
            //calculate percent value string
            Float oneFloat = new Float(1);
            if(showPercent){
                if(percentFormat != null){
                    // The whole is shown as a share of 1, that is 100%, either through the percent
                    // format or written literally.
                    totalValueString += "   " + percentFormat.filter(oneFloat);
                }else{
                    totalValueString += "   " + 100 + "%";
                }
            }
            
            totalValueLabel = new ChartLabel("TotalValue:  " + totalValueString);
            // Placed just after the last series label's index.
            totalValueLabel.setLegendIndex(labels.length);
            legend.add(totalValueLabel);
        }
    }
    
    
    public java.util.List getSeriesLabels(){
        return seriesLabels;
    }
    
    public ChartLabel[] getLabels(){
        return labels;
    }
    
    /**
     * Holds the label from the last call that created one; a call that shows no totals leaves the
     * field unchanged.
     */
    public ChartLabel getTotalValueLabel(){
        return totalValueLabel;
    }
}
