/*
 * Keeps one shared instance of each object-logic implementation for the report model and hands it
 * out through static getters. The static block creates every instance when the class is
 * initialized, in the order listed. Each getter returns its stored field and builds a new instance
 * only if that field is still null. OLEObjectLogicImpl calls one of these getters from its own
 * field initializer, so the order of creation in the static block matters. All callers share the
 * same objects, so any state an implementation keeps is shared by every caller.
 */
package jet.reportLogic.objectLogic;

public class ObjectLogicFactory
{
    /**
     * Each field holds the single instance its getter returns. This class only ever assigns new
     * objects to these fields and never sets one back to null.
     */
    private static SimpleComponentLogic simpleComponentLogic;
    private static BasicComponentLogic basicComponentLogic;
    private static DataSetLogic dataSetLogic;
    private static DataContainerLogic dataContainerLogic;
    private static CrosstabLogic crosstabLogic;
    private static SectionObjectLogic sectionObjectLogic;
    private static EventActionLogic eventActionLogic;
    private static FormLogic formLogic;
    private static ModeRendererLogic modeRendererLogic;
    private static MultiValueContainerLogic multiValueContainerLogic;
    private static OLEObjectLogic oleObjectLogic;
    private static ReportLogic reportLogic;
    private static ReportSetLogic reportSetLogic;
    private static SubReportLogic subReportLogic;
    private static TableLogic tableLogic;
    private static TabularLogic tabularLogic;
    private static ViewLogic viewLogic;
    private static ParagraphLogic paragraphLogic;
    private static PageLogic pageLogic;
    private static ChartComponentLogic chartComponentLogic;
    private static ResourceLogic resourceLogic;
    private static MapLogic mapLogic;
    /**
     * This field and the next are declared with the implementation type, so only that class or a
     * subclass can be stored. Their getters widen the value to the interface on return.
     */
    private static ConditionalFormattingLogicImpl conditionalFormattingLogic;
    private static OnTheFlyFormulaMeasureLogicImpl onTheFlyFormulaMeasureLogic;

    /**
     * Runs once, when the class is first initialized. If any constructor here throws,
     * initialization fails, and later uses of ObjectLogicFactory in the same class loader raise
     * NoClassDefFoundError instead of running the block again.
     */
    static
    {
        simpleComponentLogic = new SimpleComponentLogicImpl();
        // Must stay ahead of the OLEObjectLogicImpl creation below. That class's field initializer
        // calls getBasicComponentLogic while this block is still running. Java lets the same
        // thread re-enter a class it is initializing without waiting, so the getter reads this
        // field as it stands. If this line moved later, the getter would see null and build its
        // own instance. This line would then overwrite the field with a second instance, leaving
        // the OLE logic holding a different object from every other caller.
        basicComponentLogic = new BasicComponentLogicImpl();
        dataSetLogic = new DataSetLogicImpl();
        dataContainerLogic = new DataContainerLogicImpl();
        crosstabLogic = new CrosstabLogicImpl();
        sectionObjectLogic = new SectionObjectLogicImpl();
        eventActionLogic = new EventActionLogicImpl();
        formLogic = new FormLogicImpl();
        modeRendererLogic = new ModeRendererLogicImpl();
        multiValueContainerLogic = new MultiValueContainerLogicImpl();
        // basicComponentLogic is already set here, so the new OLEObjectLogicImpl keeps the same
        // instance the factory returns to other callers.
        oleObjectLogic = new OLEObjectLogicImpl();
        reportLogic = new ReportLogicImpl();
        reportSetLogic = new ReportSetLogicImpl();
        subReportLogic =  new SubReportLogicImpl();
        tableLogic = new TableLogicImpl();
        tabularLogic = new TabularLogicImpl();
        viewLogic = new ViewLogicImpl();
        paragraphLogic = new ParagraphLogicImpl();
        pageLogic = new PageLogicImpl();
        chartComponentLogic = new ChartComponentLogicImpl();
        resourceLogic = new ResourceLogicImpl();
        mapLogic = new MapLogicImpl();
        conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
        onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
    }

    /**
     * 创建BasicComponentLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个BasicComponentLogicImpl类对象。
     * 
     * @return BasicComponentLogicImpl实例
     */
    public static BasicComponentLogic getBasicComponentLogic()
    {
        // After the static block finishes, this field is never null. The branch can therefore run
        // only for a call made from a constructor inside the static block before this field's own
        // assignment, and the block later overwrites the instance built then.
        if (basicComponentLogic == null)
        {
            // The new instance is stored before it is returned, so any later call gets the same
            // object.
            basicComponentLogic = new BasicComponentLogicImpl();
            return basicComponentLogic;
        }
        return basicComponentLogic;
    }
    
    /**
     * 创建PageLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个PageLogicImpl类对象。
     * 
     * @return PageLogicImpl实例
     */
    public static PageLogic getPageLogic()
    {
        // pageLogic is assigned near the end of the static block. A call reaching this getter from
        // a constructor of any implementation created before it would take the null branch, and
        // the instance built then would be replaced.
        if (pageLogic == null)
        {
            pageLogic = new PageLogicImpl();
            return pageLogic;
        }
        return pageLogic;
    }
    
    /**
     * 创建CrosstabLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个CrosstabLogicImpl类对象。
     * 
     * @return CrosstabLogicImpl实例
     */
    public static CrosstabLogic getCrosstabLogic()
    {
        if (crosstabLogic == null)
        {
            crosstabLogic = new CrosstabLogicImpl();
            return crosstabLogic;
        }
        return crosstabLogic;
    }
    
    /**
     * 创建DataContainerLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个DataContainerLogicImpl类对象。
     * 
     * @return DataContainerLogicImpl实例
     */
    public static DataContainerLogic getDataContainerLogic()
    {
        if (dataContainerLogic == null)
        {
            dataContainerLogic = new DataContainerLogicImpl();
            return dataContainerLogic;
        }
        return dataContainerLogic;
    }
    
    /**
     * 创建EventActionLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个EventActionLogicImpl类对象。
     * 
     * @return EventActionLogicImpl实例
     */
    public static EventActionLogic getEventActionLogic()
    {
        if (eventActionLogic == null)
        {
            eventActionLogic = new EventActionLogicImpl();
            return eventActionLogic;
        }
        return eventActionLogic;
    }
    
    /**
     * 创建FormLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个FormLogicImpl类对象。
     * 
     * @return FormLogicImpl实例
     */
    public static FormLogic getFormLogic()
    {
        if (formLogic == null)
        {
            formLogic = new FormLogicImpl();
            return formLogic;
        }
        return formLogic;
    }
    
    /**
     * 创建ModeRendererLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ModeRendererLogicImpl类对象。
     * 
     * @return ModeRendererLogicImpl实例
     */
    public static ModeRendererLogic getModeRendererLogic()
    {
        if (modeRendererLogic == null)
        {
            modeRendererLogic = new ModeRendererLogicImpl();
            return modeRendererLogic;
        }
        return modeRendererLogic;
    }
    
    /**
     * 创建MultiValueContainerLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个MultiValueContainerLogicImpl类对象。
     * 
     * @return MultiValueContainerLogicImpl实例
     */
    public static MultiValueContainerLogic getMultiValueContainerLogic()
    {
        if (multiValueContainerLogic == null)
        {
            multiValueContainerLogic = new MultiValueContainerLogicImpl();
            return multiValueContainerLogic;
        }
        return multiValueContainerLogic;
    }
    
    /**
     * 创建OLEObjectLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个OLEObjectLogicImpl类对象。
     * 
     * @return OLEObjectLogicImpl实例
     */
    public static OLEObjectLogic getOleObjectLogic()
    {
        if (oleObjectLogic == null)
        {
            // The instance returned keeps the basicComponentLogic reference it read when it was
            // constructed during the static block.
            oleObjectLogic = new OLEObjectLogicImpl();
            return oleObjectLogic;
        }
        return oleObjectLogic;
    }
        
    /**
     * 创建ReportLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ReportLogicImpl类对象。
     * 
     * @return ReportLogicImpl实例
     */
    public static ReportLogic getReportLogic()
    {
        if (reportLogic == null)
        {
            reportLogic = new ReportLogicImpl();
            return reportLogic;
        }
        return reportLogic;
    }
    
    /**
     * 创建ReportSetLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ReportSetLogicImpl类对象。
     * 
     * @return ReportSetLogicImpl实例
     */
    public static ReportSetLogic getReportSetLogic()
    {
        if (reportSetLogic == null)
        {
            reportSetLogic = new ReportSetLogicImpl();
            return reportSetLogic;
        }
        return reportSetLogic;
    }
        
    /**
     * 创建SectionObjectLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个SectionObjectLogicImpl类对象。
     * 
     * @return SectionObjectLogicImpl实例
     */
    public static SectionObjectLogic getSectionObjectLogic()
    {
        if (sectionObjectLogic == null)
        {
            sectionObjectLogic = new SectionObjectLogicImpl();
            return sectionObjectLogic;
        }
        return sectionObjectLogic;
    }
        
    /**
     * 创建SimpleComponentLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个SimpleComponentLogicImpl类对象。
     * 
     * @return SimpleComponentLogicImpl实例
     */
    public static SimpleComponentLogic getSimpleComponentLogic()
    {
        // simpleComponentLogic is assigned first in the static block, so this field is already set
        // even for a call made from any later constructor in that block.
        if (simpleComponentLogic == null)
        {
            simpleComponentLogic = new SimpleComponentLogicImpl();
            return simpleComponentLogic;
        }
        return simpleComponentLogic;
    }
       
    /**
     * 创建SubReportLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个SubReportLogicImpl类对象。
     * 
     * @return SubReportLogicImpl实例
     */
    public static SubReportLogic getSubReportLogic()
    {
        if (subReportLogic == null)
        {
            subReportLogic = new SubReportLogicImpl();
            return subReportLogic;
        }
        return subReportLogic;
    }
           
    /**
     * 创建TableLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个TableLogicImpl类对象。
     * 
     * @return TableLogicImpl实例
     */
    public static TableLogic getTableLogic()
    {
        if (tableLogic == null)
        {
            tableLogic = new TableLogicImpl();
            return tableLogic;
        }
        return tableLogic;
    }
        
    /**
     * 创建TabularLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个TabularLogicImpl类对象。
     * 
     * @return TabularLogicImpl实例
     */
    public static TabularLogic getTabularLogic()
    {
        if (tabularLogic == null)
        {
            tabularLogic = new TabularLogicImpl();
            return tabularLogic;
        }
        return tabularLogic;
    }
        
    /**
     * 创建ViewLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ViewLogicImpl类对象。
     * 
     * @return ViewLogicImpl实例
     */
    public static ViewLogic getViewLogic()
    {
        if (viewLogic == null)
        {
            viewLogic = new ViewLogicImpl();
            return viewLogic;
        }
        return viewLogic;
    }
        
    /**
     * 创建ParagraphLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ParagraphLogicImpl类对象。
     * 
     * @return ParagraphLogicImpl实例
     */
    public static ParagraphLogic getParagraphLogic()
    {
        if (paragraphLogic == null)
        {
            paragraphLogic = new ParagraphLogicImpl();
            return paragraphLogic;
        }
        return paragraphLogic;
    }
        
    /**
     * 创建DataSetLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个DataSetLogicImpl类对象。
     * 
     * @return DataSetLogicImpl实例
     */
    public static DataSetLogic getDataSetLogic()
    {
        if (dataSetLogic == null)
        {
            dataSetLogic = new DataSetLogicImpl();
            return dataSetLogic;
        }
        return dataSetLogic;
    }
        
    /**
     * 创建ChartComponentLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ChartComponentLogicImpl类对象。
     * 
     * @return ChartComponentLogicImpl实例
     */
    public static ChartComponentLogic getChartComponentLogic()
    {
        if (chartComponentLogic == null)
        {
            chartComponentLogic = new ChartComponentLogicImpl();
            return chartComponentLogic;
        }
        return chartComponentLogic;
    }
        
    /**
     * 创建ResourceLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个ResourceLogicImpl类对象。
     * 
     * @return ResourceLogicImpl实例
     */
    public static ResourceLogic getResourceLogic()
    {
        if (resourceLogic == null)
        {
            resourceLogic = new ResourceLogicImpl();
            return resourceLogic;
        }
        return resourceLogic;
    }
        
    /**
     * 创建MapLogicImpl类的实例。
     * 创建之前判断对象是否已经存在，如果存在，直接返回该对象，而不创建新的对象。
     * 此法保证在进行逻辑运算时，只存在一个MapLogicImpl类对象。
     * 
     * @return MapLogicImpl实例
     */
    public static MapLogic getMapLogic()
    {
        if (mapLogic == null)
        {
            mapLogic = new MapLogicImpl();
            return mapLogic;
        }
        return mapLogic;
    }

    public static ConditionalFormattingLogic getConditionalFormattingLogic()
    {
        if (conditionalFormattingLogic == null)
        {
            conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
            return conditionalFormattingLogic;
        }
        return conditionalFormattingLogic;
    }
    
    /**
     * Returns the OnTheFlyFormulaMeasureLogicImpl assigned last in the static block. That class
     * declares no fields of its own, so sharing it between callers shares no state.
     */
    public static OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic()
    {
        if (onTheFlyFormulaMeasureLogic == null)
        {
            onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
            return onTheFlyFormulaMeasureLogic;
        }
        return onTheFlyFormulaMeasureLogic;
    }
}
