/*
 * Holds, under one registry name, six names for the parts of a user-defined object, read back
 * through getters. The values come either from the public constructor or from UDOManager's file
 * reader, which sets the fields directly inside the package.
 */
package jet.udo;

public class UDODesc {
    String template;
    String designObject;
    String resultCreator;
    String renderObject;
    String resultObject;
    String name;

    /**
     * An empty descriptor that UDOManager fills one key at a time while reading a file.
     */
    UDODesc() {
    }

    public UDODesc(final String name, final String template, final String designObject, final String resultCreator, final String renderObject, final String resultObject) throws UnsupportedUDOException {
        this.name = name;
        this.template = template;
        this.designObject = designObject;
        this.resultCreator = resultCreator;
        this.renderObject = renderObject;
        this.resultObject = resultObject;
    }

    public String getName() {
        return this.name;
    }

    public String getTemplate() {
        return this.template;
    }

    public String getDesignObject() {
        return this.designObject;
    }

    public String getJRObjectResultCreator() {
        return this.resultCreator;
    }

    public String getRenderObject() {
        return this.renderObject;
    }

    public String getResultObject() {
        return this.resultObject;
    }

    final void validate() throws UnsupportedUDOException {
    }
}
