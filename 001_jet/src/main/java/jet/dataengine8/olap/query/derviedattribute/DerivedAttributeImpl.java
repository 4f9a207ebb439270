package jet.dataengine8.olap.query.derviedattribute;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Holds an ordered list of components for one dimension view, with an operator combining them. The
 * name is derived from the owner at construction, so it does not follow later renames of the
 * owner.
 */
public class DerivedAttributeImpl extends NamedObjectSupport implements
    DerivedAttribute
{

  // Member variables.
  // --------------------------------------------------------------------
    private DimensionView dimensionView;
    private DAOperator operator;
    /**
     * Order is significant: the move and create methods insert by position relative to an existing
     * component.
     */
    private LinkedList components = new LinkedList();

    // Constructors.
    // --------------------------------------------------------------------

    /**
     * Creates a new <code>DerivedAttributeImpl</code> object.
     *
     */
    public DerivedAttributeImpl(DimensionView owner)
    {
      // The owner must be non-null, since its names are read before the field is set. For an owner
      // named "Region", the name becomes "Region_DerivedAttr".
      super (owner.getQualifyName() + "_DerivedAttr",
             owner.getName() + "_DerivedAttr");
      dimensionView = owner;
    }


    // Public methods.
    // --------------------------------------------------------------------

    /**
     * Returns the object's dimensionView property.
     *
     * @returns the underlying dimensionView object
     * @throws DSException if there is a problem
     */
    public DimensionView getDimensionView()
        throws DSException
    {
      return dimensionView;
    }

    /**
     * Returns the object's operator property.
     *
     * @returns the underlying operator object
     * @throws DSException if there is a problem
     */
    public DAOperator getOperator()
        throws DSException
    {
      return operator;
    }
    public void setOperator(DAOperator op) throws DSException{
        operator = op;
    }

    /**
     * Replaces the object's component property with the given components.
     *
     * @param c the new component objects
     * @throws DSException if there is a problem
     */
    public void setComponent(List c)throws DSException{
        // Copies the elements rather than keeping the caller's list, so later changes to the
        // argument do not affect this object. The elements are copied before clearing, so passing
        // the same list returned by getComponent keeps its contents.
        List copy = new LinkedList(c);
        components.clear();
        components.addAll(copy);
    }

    /**
     * Returns the object's component property.
     *
     * @returns the underlying list of component objects
     * @throws DSException if there is a problem
     */
    public List getComponent()
        throws DSException
    {
      // Returns the live internal list, so callers that change it change this object directly.
      return components;
    }

    /**
     * Removes an object from the object's component property.
     *
     * @param c the component object to remove
     * @throws DSException if there is a problem
     */
    public void removeComponent(DerivedAttributeComponent c)
        throws DSException
    {
      // Removes only the first equal element and does nothing if the component is absent.
      components.remove (c);
    }

    /**
     * Moves the specified object within the object's component property to
     * have it appear in the list immediately before the specified object that
     * is already in the list.
     *
     * @param compA the component object to move within the underlying list
     * @param compB the object immediately before which the component object
     *   will appear in the list
     * @throws DSException if there is a problem
     */


    public void moveComponentBefore(DerivedAttributeComponent compA,
                                    DerivedAttributeComponent compB)
        throws DSException
    {
      // The component is removed before the marker is looked up. If the marker is then missing,
      // the exception leaves compA already out of the list.
      if (!components.remove (compA))
        throw new OLAPException (3076, new String[] {
            compA.toString() });

      // The index is taken after the removal, so it reflects the shortened list. Moving compA
      // before itself fails, because it is no longer present.
      int pos = indexOfComponent (compB);
      components.add (pos, compA);
    }

    /**
     * Moves the specified object within the object's component property to
     * have it appear in the list immediately after the specified object that
     * is already in the list.
     *
     * @param compA the component object to move within the underlying
     *   list
     * @param compB the object immediately after which the component
     *   object will appear in the list
     * @throws DSException if there is a problem
     */

    public void moveComponentAfter(DerivedAttributeComponent compA,
                                   DerivedAttributeComponent compB)
        throws DSException
    {
      if (!components.remove (compA))
        throw new OLAPException (3076, new String[] {
            compA.toString() });

      // Adding 1 places compA just after the marker. If the marker is last, pos equals the size
      // and the add appends.
      int pos = indexOfComponent (compB) + 1;
      components.add (pos, compA);
    }

    /**
     * Creates a component object and adds it to the object's component
     * property.
     *
     * @param type the desired type of the new component object
     * @returns the newly created component object
     * @throws DSException if there is a problem
     */

    public DerivedAttributeComponent createComponent(DerivedAttributeComponentType type)
        throws DSException
    {
      // New components are always appended. They are built against this attribute's dimension
      // view.
      DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create (type,
          dimensionView);
      components.add (retVal);
      return retVal;
    }

    /**
     * Creates a component object to be inserted into the object's component
     * property immediately before the specified object.
     *
     * @param type the desired type of the new component object
     * @param before the object immediately before which the new component
     *   object will be inserted into the underlying list
     * @returns the newly created component objects
     * @throws DSException if there is a problem
     */

    public DerivedAttributeComponent createComponentBefore(DerivedAttributeComponentType type,
                                                      DerivedAttributeComponent before)
        throws DSException
    {
      DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create (type,
          dimensionView);
      // If the marker is absent, the exception is thrown after the component was created, and
      // nothing is added to the list.
      int pos = indexOfComponent (before);
      components.add (pos, retVal);
      return retVal;
    }

    /**
     * Creates a component object to be inserted into the object's component
     * property immediately after the specified component object.
     *
     * @param type the desired type of the new component object
     * @param after the component object immediately after which the new
     *   component object will be inserted into the underlying list
     * @returns the newly created component object
     * @throws DSException if there is a problem
     */

    public DerivedAttributeComponent createComponentAfter(DerivedAttributeComponentType type,
                                                     DerivedAttributeComponent after)
        throws DSException
    {
      DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create (type,
          dimensionView);
      // For a marker at index 2, the new component goes to index 3. A marker at the end appends.
      int pos = indexOfComponent (after) + 1;
      components.add (pos, retVal);
      return retVal;
    }


    // Private methods.
    // ----------------------------------------------------------------------

    private int indexOfComponent(DerivedAttributeComponent comp)
        throws DSException
    {
      // Uses equals, so the first equal component is the one found. A null comp is searched for
      // too, but a miss would fail on comp.toString().
      int retVal = components.indexOf (comp);
      if (retVal == -1)
        throw new OLAPException (3076, new String[] {
            comp.toString() });
      return retVal;
    }


}
