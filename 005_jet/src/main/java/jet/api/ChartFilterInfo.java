package jet.api;

/**
 * This class facilitates specifying chart filter properties.
 */
public class ChartFilterInfo {
  /**
   * The FilterInfo string.
   */
  private String filterString = "";

  /**
   * Scale filter type.
   */
  private static String scaleType = "0";
  /**
   * Number filter type.
   */
  private static String numberType = "1";
  /**
   * Date/Time filter type.
   */
  private static String dateTimeType = "2";
  /**
   * Text filter type.
   */
  private static String textType = "3";
  /**
   * Mapping filter type.
   */
  private static String mappingType = "4";

  /**
   * Adds a scale filter.
   * @param filter The filter.
   */
  public void addScaleFilter(String filter) {
    if (!filterString.trim().equals("")) {
      filterString += '\u0007';
    }
    filterString = filterString + scaleType + filter;
  }

  /**
   * Adds a number filter.
   * @param filter The filter.
   */
  public void addNumberFilter(String filter) {
    if (!filterString.trim().equals("")) {
      filterString += '\u0007';
    }
    filterString = filterString + numberType + filter;
  }

  /**
   * Adds a date/time filter.
   * @param filter The filter.
   */
  public void addDateTimeFilter(String filter) {
    if (!filterString.trim().equals("")) {
      filterString += '\u0007';
    }
    filterString = filterString + dateTimeType + filter;
  }

  /**
   * Adds a text filter.
   * @param filter The filter.
   */
  public void addTextFilter(String filter) {
    if (!filterString.trim().equals("")) {
      filterString += '\u0007';
    }
    filterString = filterString + textType + filter;
  }

  /**
   * Adds a mapping filter.
   * @param filter The filter.
   */
  public void addMappingFilter(String filter) {
    if (!filterString.trim().equals("")) {
      filterString += '\u0007';
    }
    filterString = filterString + mappingType + filter;
  }

  /**
   * Retrieves the FilterInfo string.
   * @return The FilterInfo.
   */
  public String getFilterString() {
    return filterString;
  }

  /**
   * Returns a string representation of this object.
   * @return A string representation of this object.
   */
  public String toString() {
    return "ChartFilterInfo[" + filterString + ']';
  }
}
