/*
 * Adds prompt and mapping-name accessors to a business logic node; the mapping name ties the
 * element to its field.
 */
package jet.universe.businesslogic;

/**
 * A business logic element that stands for data: it maps to a field by its mapping name and may
 * carry a prompt.
 */
public interface DataElementInfo extends BLNode {

    public void setPrompt(String prompt);

    public String getPrompt();

    public void setRefMappingName(String refMappingName);

    public String getRefMappingName();
}
