/*
 * Declares a single check that returns true when a mapping name is acceptable.
 */
package jet.datasource;

/**
 * Checks a name given to a user data source or its parameters; the reason of a refusal is
 * appended to error.
 */
public interface JRUDSNameChecker {

    boolean IsMappingNameOK(String mappingName, StringBuffer error);
}
