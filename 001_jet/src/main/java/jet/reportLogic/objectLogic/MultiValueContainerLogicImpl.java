/*
 * Builds and edits a container of report fields. Creating one attaches a mode made by the mode
 * renderer logic. Fields are inserted and removed through the inherited basic component logic,
 * relabelled and revalued either directly or by their position, while moves rewrite the
 * container's children vector in place. Both format methods first empty the container and then
 * refill it, either from ready-made fields or from parallel vectors of values, names and types.
 * The editing methods return the container they were given, so calls can be chained; the
 * field-vector format method instead returns the children it removed.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;

/**
 * A logic implement class of MultiValueContainerLogic interface
 */

class MultiValueContainerLogicImpl extends DataContainerLogicImpl implements MultiValueContainerLogic{
    /**
     * Obtained from the factory once per instance and shared by creation, which needs a mode, and
     * by the label paths, which set text-field render properties.
     */
    ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
    public MultiValueContainerLogicImpl() {
    }

    @Override
    public JetRptMultiValueContainer createMultiValueContainer(int modeType) {
        // Only mode types 9 and 8 are accepted; any other value yields null, so callers must check
        // the result before use.
        if (modeType != 9 &&
            modeType != 8) {
          return null;
        }
        JetRptMultiValueContainer multiValueContainer = new JetRptMultiValueContainer();
        multiValueContainer.setEditable();
        JetRptMode mode = (JetRptMode) modeRendererLogic.createMode(modeType);
        multiValueContainer.refMode.setObject(mode);
        multiValueContainer.exportToPDF.set(false);
        return multiValueContainer;
    }

    @Override
    public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType) {
      // Size 0 and position -1 are passed on, and -1 makes the five-argument form append the
      // field.
      return insertAField(container, fieldName, valueType, 0, -1);
    }

    @Override
    public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType, int fieldSize) {
      return this.insertAField(container, fieldName, valueType, fieldSize, -1);
    }

    @Override
    public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType, int fieldSize, int where) {
      // these value types are not inserted as fields
      if (valueType == 60 ||
          valueType == 59 ||
          valueType == 323) {
        return container;
      }
      JetRptField field = this.simpleComponentLogic.createSimpleField(
          fieldName,
          valueType,
          fieldSize);
      // Any position outside the current children appends. With 3 children, a where of 3 or 7
      // appends, while 1 inserts at index 1.
      if (where < 0 || where >= container.getChildren().size()) {
        this.basicComponentLogic.add(container, field, -1);
      } else {
        this.basicComponentLogic.add(container, field, where);
      }
      return container;
    }

    @Override
    public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, JetRptField field, int toPosition) {
      // A negative index in the children leaves the container unchanged.
      int indexInChildren = field.getIndexInChildren();
      if (indexInChildren < 0 || toPosition == indexInChildren) {
        return container;
      }
      Vector children = container.getChildren();
      int size = children.size();
      // The field is inserted after toPosition before its old entry is removed, so that entry is at
      // the old index, or one past it when the insertion lands before it. Moving forward, B in [A,B,C,D] with
      // toPosition 2 becomes [A,B,C,B,D], then [A,C,B,D]. A negative toPosition, or one at or past
      // the last index, appends.
      if (toPosition < 0 || toPosition + 1 >= size) {
        children.addElement(field);
      } else {
        children.insertElementAt(field, toPosition + 1);
      }
      // Moving backward works the same way. D in [A,B,C,D] with toPosition 0 is inserted at 1,
      // giving [A,D,B,C,D], and the entry at index 4 is removed, giving [A,D,B,C]. So toPosition
      // names the slot the field is placed after.
      children.remove(toPosition >= 0 && toPosition < indexInChildren ? indexInChildren + 1 : indexInChildren);
      return container;
    }

    @Override
    public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, int index, int toPosition) {
      // This follows the same insert-then-remove rule by index. The index must be below the child
      // count, or children.get throws.
      if (index < 0 || index == toPosition) {
        return container;
      }
      Vector children = container.getChildren();
      int size = children.size();
      JetRptField field = (JetRptField) children.get(index);
      if (toPosition < 0 || toPosition + 1 >= size) {
        children.addElement(field);
      } else {
        children.insertElementAt(field, toPosition + 1);
      }
      children.remove(toPosition >= 0 && toPosition < index ? index + 1 : index);
      return container;
    }

    @Override
    public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, JetRptField field) {
      // Removal is left entirely to the basic component logic. The container is only handed back.
      this.basicComponentLogic.remove(field);
      return container;
    }

    @Override
    public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, int index) {
      Vector children = container.getChildren();
      int size = children.size();
      // An out-of-range index is ignored, and the container is returned unchanged.
      if (index >= 0 && index < size) {
        JetRptField field = (JetRptField) children.get(index);
        this.basicComponentLogic.remove(field);
      }

      return container;
    }

    @Override
    public JetRptMultiValueContainer changeFieldLabel (JetRptMultiValueContainer container, JetRptField field, String newLable) {
      // Text fields keep their label in the "DispTextInfo" render property. Other fields keep it
      // in format.
      if (field instanceof JetRptTextField) {
        this.modeRendererLogic.setRenderProperty(field, "DispTextInfo", newLable, false);
      } else {
        field.format.set(newLable);
      }
      return container;
    }

    @Override
    public JetRptMultiValueContainer changeFieldLabel (JetRptMultiValueContainer container, int index, String newLable) {
      Vector children = container.getChildren();
      int size = children.size();
      if (index >= 0 && index < size) {
        JetRptField field = (JetRptField) children.get(index);
        return this.changeFieldLabel(container, field, newLable);
      }
      return container;
    }

    @Override
    public JetRptMultiValueContainer changeFieldValue (JetRptMultiValueContainer container, JetRptField field, String newValue) {
      // Only text fields carry a value. Other field types are left as they are.
      if (field instanceof JetRptTextField) {
        ( (JetRptTextField) field).text.set(newValue);
      }
      return container;
    }

    @Override
    public JetRptMultiValueContainer changeFieldValue (JetRptMultiValueContainer container, int index, String newValue) {
      Vector children = container.getChildren();
      int size = children.size();
      if (index >= 0 && index < size) {
        JetRptField field = (JetRptField) children.get(index);
        return this.changeFieldValue(container, field, newValue);
      }
      return container;
    }

    @Override
    public void hookOfFieldInMultivalueContainer(JetRptField field) {
      return;
    }

    @Override
    public Vector formatMultiValueContainer(JetRptMultiValueContainer container, Vector fields) {
      Vector childrenRemoved = new Vector();
      Vector children = container.getChildren();
      Object temp;
      int childrenSize = children.size();
      // Index 0 is read on each pass, once for each original child, so each remove call is
      // expected to shrink this same vector.
      for (int i = 0; i < childrenSize; ) {
        childrenRemoved.add(children.get(0));
        this.basicComponentLogic.remove((JetRptField) children.get(0));
        childrenSize--;
      }
      int fieldsSize = fields.size();
      for (int i = 0; i < fieldsSize; i++) {
        temp = fields.get(i);
        // Entries that are not report fields are skipped without error.
        if (!(temp instanceof JetRptField)) {
          continue;
        }
          this.basicComponentLogic.add(container, (JetRptField) temp);
      }
      // The removed children come back in their former order.
      return childrenRemoved;
    }

    @Override
    public JetRptMultiValueContainer formatMultiValueContainer (JetRptMultiValueContainer container, Vector values, Vector names, Vector types){
      // A null vector counts as size 0. If the three sizes differ, for example 2 values, 2 names
      // and 3 types, the container is returned untouched. If all three are null, the container is
      // cleared and nothing is added.
      int valueSize = (values == null) ? 0 : values.size();
      int nameSize = (names == null) ? 0 : names.size();
      int typeSize = (types == null) ? 0 : types.size();
      if ( (valueSize != nameSize) || (nameSize != typeSize)) {
        return container;
      }
      Vector children = container.getChildren();
      JetRptField field;
      for (int childrenSize = children.size(); childrenSize > 0; ) {
        this.basicComponentLogic.remove( (JetRptField) children.get(0));
        childrenSize--;
      }
      int type;
      for (int i = 0; i < valueSize; i++) {
        // Every type entry must be an Integer, or the cast throws after the container has already
        // been cleared. Types 60, 59 and 323 are skipped here, as in insertAField.
        type = ( (Integer) types.get(i)).intValue();
        if (type == 60 ||
            type == 59 ||
            type == 323) {
          continue;
        }
        // The two-argument form is used, so no field size is passed here, unlike insertAField.
        field = this.simpleComponentLogic.createSimpleField(
                (String) names.get(i),
                type);
        if (field instanceof JetRptTextField) {
                  this.modeRendererLogic.setRenderProperty(field, "DispTextInfo", (String) values.get(i), false);
        } else {
          field.format.set( (String) values.get(i));
        }
        this.basicComponentLogic.add(container, field);
      }
      return container;

    }
}
