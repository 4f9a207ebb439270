/*
 * Keeps schema objects in a typed container that can group them into typed namespaces, which are
 * sub-containers collecting objects of one schema object type. Adding an element routes it into
 * the matching namespace when the container accepts namespaces and one exists, and otherwise into
 * the container itself. Removal looks in the namespace first. getTypedNameSpace is the lookup
 * shared by the add and remove paths and by all the per-type methods.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObjectContainer;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

abstract public class ASchemaObjectContainer
    extends ATypedObjectContainer implements JSchemaObjectContainer {
  private String comment = null;

  public ASchemaObjectContainer(String elementId, DataSchemaObjectType type) throws DSException {
    super(elementId, type);
  }

  public DataSchemaObjectType getSchemaObjectType() {
    return (DataSchemaObjectType) super.getTypedObjectType();
  }

  public boolean canContain(DataSchemaObjectType type) {
    return super.canContain(type);
  }

  public boolean canContain(JSchemaObject content) {
    return canContain(content.getSchemaObjectType());
  }

  public void addContentType(DataSchemaObjectType type) {
    contentTypeSet.add(type);
  }

  public void setComment(final String comment) {
    this.comment = comment;
  }

  public String getComment() {
    return this.comment;
  }

  /**
   * Looks first for a namespace stored under the name derived from the type. It then falls back to
   * scanning direct elements for any namespace that can contain the type, and returns null when
   * neither finds one.
   */
  protected JSchemaObjectTypedNameSpace getTypedNameSpace(DataSchemaObjectType type) {
    JSchemaObjectTypedNameSpace tns = (JSchemaObjectTypedNameSpace)
        getContentElement(SchemaObjectTypedNameSpace.
                          getTypedNameSpaceNameFor(type));
    if (tns != null) {
      return tns;
    }

    JSchemaObject[] allElements = (JSchemaObject[]) getAllContentElements(new JSchemaObject[] {});
    for (int i = 0; i < allElements.length; i++) {
      if (DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE.isTypeOfMine(allElements[i].
          getSchemaObjectType())) {
        tns = (JSchemaObjectTypedNameSpace) allElements[i];
        if (tns.canContain(type)) {
          return tns;
        }
      }
    }
    return null;
  }

  /**
   * Registers the namespace content type on demand and rejects a second namespace with the same
   * derived name via DupleDSONameException. Before storing the new namespace, it adds to it each
   * direct element whose type is the same instance as the given type.
   */
  public void addTypedNameSpace(DataSchemaObjectType type) throws DSException {
    if (!canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE)) {
      addContentType(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);
    }
    JSchemaObjectTypedNameSpace tns = new SchemaObjectTypedNameSpace(type);
    if (contains(tns.getName())) {
      throw new DupleDSONameException();
    }

    JSchemaObject[] allElements = (JSchemaObject[]) getAllContentElements(new JSchemaObject[] {});

    for (int i = 0; i < allElements.length; i++) {
      if (allElements[i].getTypedObjectType() == type) {
        tns.addContentElement(allElements[i]);
      }
    }
    addContentElement(tns);
  }

  /**
   * The namespace lookup is skipped entirely while this container does not accept namespaces, so
   * such containers always store elements directly.
   */
  public void addContentElement(JSchemaObject element) throws DSException {
    DataSchemaObjectType type = element.getSchemaObjectType();
    if (canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE)) {
      JSchemaObjectTypedNameSpace tns =
      getTypedNameSpace(type);
      if (tns != null) {
        tns.addContentElement(element);
        return;
      }
    }
    super.addContentElement(element);
  }

  /**
   * An element is taken out of its namespace only when the namespace holds its name; otherwise
   * removal is delegated to the base container. The element passed in is returned either way.
   */
  public JDataServiceObject removeContentElement(JSchemaObject element) throws
      DSException {
    DataSchemaObjectType type = element.getSchemaObjectType();
    JSchemaObjectTypedNameSpace tns = getTypedNameSpace(type);
    if ( (tns != null) && tns.contains(element.getName())) {
      removeContentElementInTypedNameSpace(element);
    }
    else {
      super.removeContentElement(element);
    }
    return element;
  }

  /**
   * Throws NoSuchDSOElementException both when no namespace exists for the type and when the
   * namespace lacks the element's name.
   */
  public JDataServiceObject removeContentElementInTypedNameSpace(JSchemaObject element) throws
      DSException {
    DataSchemaObjectType type = element.getSchemaObjectType();
    JSchemaObjectTypedNameSpace tns =
        getTypedNameSpace(type);
    if (tns == null) {
      throw new NoSuchDSOElementException();
    }
    else {
      if (!tns.contains(element.getName())) {
        throw new NoSuchDSOElementException();
      }
      else {
        tns.removeContentElement(element);
        return element;
      }
    }
  }

  /**
   * Returns null when this container does not accept the type or has no namespace for it.
   * Otherwise the type is dropped from the accepted content types before the namespace itself is
   * removed.
   */
  public JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType slaveObjectType) throws
      DSException {
    if (!canContain(slaveObjectType)) {
      return null;
    }
    JSchemaObjectTypedNameSpace tns = getTypedNameSpace(slaveObjectType);
    if (tns == null) {
      return null;
    }
    contentTypeSet.remove(slaveObjectType);
    return (JSchemaObjectTypedNameSpace) removeContentElement(tns);
  }

  /**
   * This and the per-type methods below require a namespace for the type to exist, since the
   * lookup result is dereferenced directly.
   */
  public JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType type, String id) {
    return getTypedNameSpace(type).getContentElement(id);
  }

  public void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType type) throws
      DSException {
    getTypedNameSpace(type).removeAllContentElements();
  }

  public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType type) {
    return getTypedNameSpace(type).getAllContentElements();
  }

  public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType type,
      JSchemaObject[] arrayObject) {
    return getTypedNameSpace(type).getAllContentElements(arrayObject);
  }

  public void setAllContentElementsInTypedNameSpace(DataSchemaObjectType type,
      JSchemaObject[] elements) throws DSException {
    getTypedNameSpace(type).setAllContentElements(elements);
  }

  public int sizeInTypedNameSpace(DataSchemaObjectType type) {
    return getTypedNameSpace(type).size();
  }

  public void dump() {
    super.dump();
  }
}
