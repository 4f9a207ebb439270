/*
 * Holds one table entry: the integer it is stored under, plus the name and description strings
 * returned for that integer.
 */
package jet.textobj;

class ValuePropTblItem {
  int value;
  String mappingName;
  String description;

  public ValuePropTblItem( int value, String mappingName, String description ) {
    this.value = value;
    this.mappingName = mappingName;
    this.description = description;
  }

  public String getMappingName() {
    return ( mappingName );
  }

  public String getDescription() {
    return ( description );
  }

  public int getValue() {
    return ( value );
  }
}
