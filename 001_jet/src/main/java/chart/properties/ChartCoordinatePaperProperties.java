package chart.properties;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;

/**
    @serial exclude
 */
public class ChartCoordinatePaperProperties extends ChartComponentProperties implements Cloneable {

    /**
     * Current angle of the X axis
     * @serial
     */
    private float angleX;

    /**
     * Current angle of the Y axis
     * @serial
     */
    private float angleY;

    /**
     * Current angle of the Z axis
     * @serial
     */
    private float angleZ;

    /**
     * Rotation matrix of the 3D chart paper
     * @serial
     */
    private float[] rotationMatrix;

    /**
     * Defines where the graph should be positioned on the chart paper.
     * @serial
     */
    private int graphPosition;

    /**
     * Control the drawing order for bars in the 3D view.
     * @serial
     */
    private boolean reversePaintingOrder;

    /**
     * The perspective angle of the 3D graph
     * @serial
     */
    private int perspective;

    /**
     * Whether the graph is interactive.
     * @serial
     */
    private boolean interactive;

    /**
     * An integer array where each element defines the position of the value
     * data labels.
     * @serial
     */
    private int[] valueLabelPositionList;

    /**
     * An array where each element defines the filter of the value data labels.
     * @serial
     */
    private ChartDataFilter[] valueLabelFormatList;

    /**
     * Text style of the hint
     * @serial
     */
    private ChartTextStyle hintTextStyle;

    /**
     * Hint enabled flag
     * @serial
     */
    private boolean showTips;

    /**
     * True to shadow contents
     * @serial
     */
    private boolean shadowContents;

    /**
     * Should display wall
     * @serial
     */
    private boolean showWall;

    /**
     * The property of a wall.
     * @serial
     */
    private ChartWallProperties wallProperties;

    /**
     * Should display floor
     * @serial
     */
    private boolean showFloor;

    /**
     * The property of a floor.
     * @serial
     */
    private ChartWallProperties floorProperties;

    /**
     * Should display axis X
     * @serial
     */
    private boolean showAxisX;

    /**
     * The property of axis X
     * @serial
     */
    private ChartAxisProperties axisXProperties;

    /**
     * Should display axis Y
     * @serial
     */
    private boolean showAxisY;

    /**
     * The property of axis Y
     * @serial
     */
    private ChartNumericAxisProperties axisYProperties;

    /**
     * Should display axis Y2
     * @serial
     */
    private boolean showAxisY2;

    /**
     * The property of axis Y2
     * @serial
     */
    private ChartNumericAxisProperties axisY2Properties;

    /**
     * Should display axis Z
     * @serial
     */
    private boolean showAxisZ;

    /**
     * The property of axis Z
     * @serial
     */
    private ChartAxisProperties axisZProperties;

    /**
     * The content properties of coordinate paper, such as scale.
     * @serial
     */
    private ChartGraphProperties graphProperties;

    /**
     * X scale ratio
     * @serial
     */
    private float scaleX;

    /**
     * Y scale ratio
     * @serial
     */
    private float scaleY;

    /**
     * Z scale ratio
     * @serial
     */
    private float scaleZ;

    /**
     * If graph can use depth.
     * @serial
     */
    private boolean canUseDepth;
    
    /**
     * If show category or series.
     * @serial
     */
    private boolean showCategoryAndSeries;

    /**
     * Default constructor.
     */
    public ChartCoordinatePaperProperties() {
        scaleX = 1.0f;
        scaleY = 1.0f;
        scaleZ = 1.0f;
        angleX = 0.0f;
        angleY = 0.0f;
        angleZ = 0.0f;
        // The 12 floats start at zero, not as an identity matrix, so a usable rotation must be
        // stored before it is applied.
        rotationMatrix = new float[12];
        graphPosition = 0;
        reversePaintingOrder = false;
        perspective = 0;
        interactive = true;
        // Both value-label lists start null, so callers must handle null as well as empty arrays.
        valueLabelPositionList = null;
        valueLabelFormatList = null;
        hintTextStyle = new ChartTextStyle();
        showTips = true;
        shadowContents = false;
        showWall = true;
        wallProperties = new ChartWallProperties();
        showFloor = true;
        floorProperties = new ChartWallProperties();
        showAxisX = true;
        // The X axis is given a ChartNumericAxisProperties even though the field type is
        // ChartAxisProperties, while the Z axis gets the plain base type.
        axisXProperties = new ChartNumericAxisProperties();
        showAxisY = true;
        axisYProperties = new ChartNumericAxisProperties();
        showAxisY2 = true;
        axisY2Properties = new ChartNumericAxisProperties();
        // Only Y2 turns the grid off, so a second value axis does not draw grid lines over the
        // first one's.
        axisY2Properties.setShowGrid(false);
        showAxisZ = true;
        // Z uses the base ChartAxisProperties, so any numeric-axis settings are unavailable for Z.
        axisZProperties = new ChartAxisProperties();
        graphProperties = new ChartGraphProperties();
        // Depth is allowed by default; with zero angles and perspective the default view is not
        // yet rotated.
        canUseDepth = true;
        showCategoryAndSeries = false;
    }

    /**
     * Gets angle of the X axis.
     * @return angle of the X axis.
     */
    public float  getAngleX(){
        return angleX;
    }

    /**
     * Sets angle of the X axis.
     * @param newAngle Angle of the X axis.
     */
    public void setAngleX(float newAngle){
        this.angleX = newAngle;
    }

    /**
     * Gets angle of the Y axis.
     * @return angle of the Y axis.
     */
    public float  getAngleY(){
        return angleY;
    }

    /**
     * Sets angle of the Y axis.
     * @param newAngle Angle of the Y axis.
     */
    public void setAngleY(float newAngle){
        this.angleY = newAngle;
    }

    /**
     * Gets angle of the Z axis.
     * @return angle of the Z axis.
     */
    public float  getAngleZ(){
        return angleZ;
    }

    /**
     * Sets angle of the Z axis.
     * @param newAngle Angle of the Z axis.
     */
    public void setAngleZ(float newAngle){
        this.angleZ = newAngle;
    }

    /**
     * Gets rotation matrix of the 3D chart paper
     * @return rotation matrix
     */
    public float[]  getRotationMatrix(){
        // The stored array is returned directly, so changing its elements changes this object's
        // matrix.
        return rotationMatrix;
    }

    /**
     * Sets rotation matrix of the 3D chart paper
     * @param newMatrix rotation matrix
     */
    public void setRotationMatrix(float[] newMatrix){
        // The array is kept as given, not copied, and its length is not checked against 12.
        this.rotationMatrix = newMatrix;
    }

    /**
     * Gets the X axis properties.
     * @return X axis properties.
     */
    public ChartAxisProperties getAxisXProperties() {
        return axisXProperties;
    }

    /**
     * Sets the X axis properties.
     * @param newAxis The new set of X axsis properties.
     */
    public void setAxisXProperties(ChartAxisProperties newAxis) {
        // The setter takes the base type, so a plain ChartAxisProperties can replace the numeric X
        // axis created in the constructor.
        axisXProperties = newAxis;
    }

    /**
     * Gets the Y2 axis properties.
     * @return Y2 axis properties.
     */
    public ChartNumericAxisProperties getAxisY2Properties() {
        return axisY2Properties;
    }

    /**
     * Sets the Y2 axis properties.
     * @param newAxis The new set of Y2 axsis properties.
     */
    public void setAxisY2Properties(ChartNumericAxisProperties  newAxis) {
        // A replacement Y2 axis keeps whatever grid setting it has; the constructor's grid-off
        // default applies only to the first object.
        axisY2Properties = newAxis;
    }

    /**
     * Gets the Y1 axis properties.
     * @return Y1 axis properties.
     */
    public ChartNumericAxisProperties getAxisYProperties() {
        return axisYProperties;
    }

    /**
     * Sets the Y1 axis properties.
     * @param newAxis The new set of Y1 axsis properties.
     */
    public void setAxisYProperties(ChartNumericAxisProperties newAxis) {
        axisYProperties = newAxis;
    }

    /**
     * Gets the Z axis properties.
     * @return Z axis properties.
     */
    public ChartAxisProperties getAxisZProperties() {
        return axisZProperties;
    }

    /**
     * Sets the Z axis properties.
     * @param axisZProperties The new set of Z axsis properties.
     */
    public void setAxisZProperties(ChartAxisProperties axisZProperties) {
        // Any ChartAxisProperties can be set for Z, including a numeric one.
        this.axisZProperties = axisZProperties;
    }

    /**
     * Returns the properties of the chart floor.
     * @return The current style for the floor.
     */
    public ChartWallProperties getFloorProperties() {
        return floorProperties;
    }

    /**
     * Sets the properties of the chart floor.
     * @param newProperties The new properties for the floor.
     */
    public void setFloorProperties(ChartWallProperties newProperties) {
        // The wall and the floor start as separate objects but may be set to one shared instance,
        // which would then style both.
        floorProperties = newProperties;
    }

    /**
     * Get the position of the graph in the chart paper
     * @return the position of the graph in the chart paper
     */
    public int getGraphPosition() {
        return graphPosition;
    }

    /**
     * Sets the position of the graph in the chart paper
     * @param pos the position of the graph in the chart paper
     */
    public void setGraphPosition(int pos){
        graphPosition = pos;
    }

    /**
     * Gets the graph properties of the content drawn onto the chart paper.
     * @return The graph properties.
     */
    public ChartGraphProperties getGraphProperties() {
        return graphProperties;
    }

    /**
     * Sets the graph properties of the content drawn onto the chart paper.
     * @param content The new graph properties.
     */
    public void setGraphProperties(ChartGraphProperties content) {
        // The reference is stored as given; null is not rejected.
        this.graphProperties = content;
    }

    /**
     * Returns the hint text style of the paper
     * @return the hint text style of the paper
     */
    public ChartTextStyle getHintTextStyle(){
        return hintTextStyle;
    }

    /**
     * Sets the hint text style of the paper
     * @param style new hint text style
     */
    public void setHintTextStyle(ChartTextStyle style){
        hintTextStyle=style;
    }

    /**
     * Returns the 3D paper perspective angle
     * @return the 3D paper perspective angle
     */
    public int getPerspective(){
        return perspective;
    }

    /**
     * Sets the 3D perspective angle
     * @param perspectiveIndex angle for perspective
     */
    public void setPerspective(int perspectiveIndex){
        // The perspective is stored as an int without any range check.
        perspective=perspectiveIndex;
    }

    /**
     *  Use this method to figure out if the order of painting items to
     *  the chart is reversed.
     *
     *  @return    true/false.
     */
    public boolean isReversePaintingOrder() {
        return reversePaintingOrder;
    }

    /**
     *  Set the paining order of items in the chart to be reversed or not.
     *
     *  @param value A boolean value to enable/disable REVERSE PAINTING ORDER.
     */
    public void setReversePaintingOrder(boolean value) {
        reversePaintingOrder = value;
    }


    /**
     * Get X scale ratio
     * @return X scale ratio
     */
    public float getScaleX(){
        return scaleX;
    }

    /**
     * Set X scale ratio
     * @param s X scale ratio
     */
    public void setScaleX(float s){
        // Scale ratios default to 1. Zero or negative values are stored without checks.
        scaleX=s;
    }

    /**
     * Get Y scale ratio
     * @return Y scale ratio
     */
    public float getScaleY(){
        return scaleY;
    }

    /**
     * Set Y scale ratio
     * @param s Y scale ratio
     */
    public void setScaleY(float s){
        scaleY=s;
    }

    /**
     * Get Z scale ratio
     * @return Z scale ratio
     */
    public float getScaleZ(){
        return scaleZ;
    }

    /**
     * Set Z scale ratio
     * @param s Z scale ratio
     */
    public void setScaleZ(float s){
        scaleZ=s;
    }

    /**
     * Find if the showdow is drawn.
     * @return true - shadow contents
     */
    public boolean isShadowContents() {
        return shadowContents;
    }

    /**
     * Sets if the shadow is drawn.
     * @param newShadowContents New value
     */
    public void setShadowContents(boolean newShadowContents) {
        shadowContents = newShadowContents;
    }

    /**
     * @return true - show axix X
     */
    public boolean isShowAxisX() {
        return showAxisX;
    }

    /**
     * Sets the show X axis flag.
     * @param newShowAxisX New value
     */
    public void setShowAxisX(boolean newShowAxisX) {
        showAxisX = newShowAxisX;
    }

    /**
     * @return - true, show Y1 axis.
     */
    public boolean isShowAxisY() {
        return showAxisY;
    }

    /**
     * Sets the show Y1 axis flag.
     * @param newShowAxisY New value
     */
    public void setShowAxisY(boolean newShowAxisY) {
        showAxisY = newShowAxisY;
    }

    /**
     * @return - true, show Y2 axis.
     */
    public boolean isShowAxisY2() {
        return showAxisY2;
    }

    /**
     * Sets the show Y2 axis flag.
     * @param newShowAxisY2 New value
     */
    public void setShowAxisY2(boolean newShowAxisY2) {
        showAxisY2 = newShowAxisY2;
    }

    /**
     * @return - true, show Z axis.
     */
    public boolean isShowAxisZ() {
        return showAxisZ;
    }

    /**
     * Sets the show Z axis flag.
     * @param newShowAxisZ New value.
     */
    public void setShowAxisZ(boolean newShowAxisZ) {
        showAxisZ = newShowAxisZ;
    }

    /**
     * @return - true, show floor.
     */
    public boolean isShowFloor() {
        return showFloor;
    }

    /**
     * Sets whether to show floor.
     * @param newShowFloor New value
     */
    public void setShowFloor(boolean newShowFloor) {
        showFloor = newShowFloor;
    }

    /**
     * @return finds if the wall is shown.
     */
    public boolean isShowWall() {
        return showWall;
    }

    /**
     * Sets if the back wall is shown.
     * @param newShowWall New setting.
     */
    public void setShowWall(boolean newShowWall) {
        showWall = newShowWall;
    }

    /**
     * Returns array contains user defined filters in a Value Label.
     * @return filter list
     */
    public ChartDataFilter[] getValueLabelForamtList(){
        // "Foramt" is the method's own spelling, and callers must use it. The array is returned as
        // stored, and may be null.
        return valueLabelFormatList;
    }

    /**
     * Sets the list of user defined filters for Value Label
     * @param newList new filter list
     */
    public void setValueLabelForamtList(ChartDataFilter[] newList){
        // The format list and the position list are set separately, and nothing here keeps their
        // lengths in step.
        valueLabelFormatList = newList;
    }

    /**
     * Returns array of position for Value Label
     * @return array of position for Value Label
     */
    public int[] getValueLabelPositionList(){
        return valueLabelPositionList;
    }

    /**
     * Sets the list of position for Value Label
     * @param newList New position list
     */
    public void setValueLabelPositionList(int[] newList){
        // The array is stored as given, not copied.
        valueLabelPositionList = newList;
    }

    /**
     * Returns the properties of the chart wall.
     * @return The current style for the wall.
     */
    public ChartWallProperties getWallProperties() {
        return wallProperties;
    }

    /**
     * Sets the properties of the chart wall.
     * @param newProperties The new properties for the wall.
     */
    public void setWallProperties(ChartWallProperties newProperties) {
        wallProperties = newProperties;
    }

    /**
     * Gets interactive flag for the 3D paper.
     * @return true/false.
     */
    public boolean isInteractive(){
        return interactive;
    }

    /**
     * Sets interactive flag for the 3D paper.
     * @param interactive True/False.
     */
    public void setInteractive(boolean interactive){
        // The interactive flag defaults to true in the constructor.
        this.interactive = interactive;
    }

    /**
     * Returns show tips flag.
     * @return show tips flag.
     */
    public boolean isShowTips() {
        return showTips;
    }

    /**
     * Sets showTip flag.
     * @param showTips True/false.
     */
    public void setShowTips(boolean showTips) {
        // Tips are on by default; their text style is hintTextStyle.
        this.showTips = showTips;
    }

    /**
     * Returns if depth is being used.
     * @return true if using depth.
     */
    public boolean isCanUseDepth() {
        return canUseDepth;
    }

    /**
     * True if using depth.
     * @param newDepth New value.
     */
    public void setCanUseDepth(boolean newDepth) {
        // Depth is allowed by default.
        canUseDepth = newDepth;
    }

    /**
     * Gets if the category and series are shown.
     * @return True if the category and series are shown.
     */
    public boolean isShowCategoryAndSeries() {
        return showCategoryAndSeries;
    }

    /**
     * Sets if the category and series are shown.
     * @param newCS New display value.
     */
    public void setShowCategoryAndSeries(boolean newCS) {
        // Showing category and series is off by default.
        showCategoryAndSeries = newCS;
    }
}
