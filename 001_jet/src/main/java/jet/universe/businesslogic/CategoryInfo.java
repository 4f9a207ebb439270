package jet.universe.businesslogic;

/**
 * this interface provide function for Category Info
 */
public interface CategoryInfo extends BLNode,BLContainer{

    /**
     * When UniverseUtil collects nodes below the top level of a business logic, it descends into
     * categories. Dimensions, measures and other containers there are matched but not searched
     * inside.
     */
    public static final String defaultName="Category";

    /**
     * add a Dimension to this
     * @param  DimensionInfo dim
     * @exception BLDupleNameException if the dim name is existed
     */
    public DimensionInfo addDimension(DimensionInfo dim) throws BLDupleNameException;

    /**
     * get all dimensions
     * @return DimensionInfo[]
     */
    public DimensionInfo[] getDimensions();

    /**
     * add a Measure to this
     * @param  MeasureInfo measure
     * @exception BLDupleNameException if the measure name is existed
     */
    public MeasureInfo addMeasure(MeasureInfo measure) throws BLDupleNameException;

    /**
     * get all measures
     * @return MeasureInfo[]
     */
    public MeasureInfo[] getMeasures();

    /**
     * add a detailInfo to this
     * @param  DetailInfo detailInfo
     */
    public DetailInformation addDetailInformation(DetailInformation detailInfo) throws BLDupleNameException;

    /**
     * get all DetailInfos
     * @return DetailInfo[]
     */
    public DetailInformation[] getDetailInfos();

    /**
     * add a category to this
     * @param  category CategoryInfo
     */
    public CategoryInfo addCategory(CategoryInfo category) throws BLDupleNameException;

    /**
     * get all categories
     * @return CategoryInfo[]
     */
    public CategoryInfo[] getCategories();

}
