/*
 * Picks a concrete ExcelChart for each chart and forwards to it. createChartInfo must run first:
 * it creates the delegate, and the three getters dereference chart, so calling them earlier throws
 * NullPointerException. Each createChartInfo call replaces the previous delegate.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPropertiesLoader723;
import jet.export.excel.ExcelCache;
import jet.report.xls.ChartInfo;
import jet.report.xls.GlobalWorksheet;

//使用了不同的产生方法
public class ExcelChartWriter
{
    private GlobalWorksheet worksheet;
    private String chartName;
    private ExcelChart chart;
    private ExcelCache cache;

    public ExcelChartWriter(GlobalWorksheet worksheet, String chartName,
                            ExcelCache cache)
    {
        this.worksheet = worksheet;
        this.chartName = chartName;
        this.cache = cache;
    }

    public ChartInfo getChartInfo()
    {
        return chart.getChartInfo();
    }

    public Image getErrorImage()
    {
        return chart.getErrorImage();
    }

    public boolean isError()
    {
        return chart.isError();
    }

    public void createChartInfo(DSChartPlatform chartPlatform)
    {
        // init runs on the platform before its properties loader is inspected and before the
        // delegate builds from it.
        chartPlatform.init();
        //按图形属性加载器的版本选择产生方法
        if(chartPlatform.getPropertiesLoader() instanceof DSChartPropertiesLoader723)
            chart = new V7ExcelChart(worksheet, chartName, cache);
        else
            chart = new V8ExcelChart(worksheet, chartName, cache);
        chart.createChartInfo(chartPlatform);
    }
}
