/*
 * Builds the child views of a report body from a data-stream container. createChildren walks the
 * container's children and chooses a branch by object type. Any type with bit 0x200 set is a
 * section, which becomes a JReportSection added at the back. Tables become JReportTable views
 * holding their column views, and shapes and sub-reports get their own views. Every other type
 * goes to the inherited createComponent.
 */
package jet.thinviewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer {
  public JReportBody() {
  }

  public void setProperty(PropertySetable property) {
    super.setProperty(property);
  }

  public void createChildren(DSContainer visiableBody) {

    int overlapHeight;
    int floatingMinY;
    floatingMinY = getSize().height - 1;
    overlapHeight = 0;

    Vector floatingSections = new Vector();

    Component floatingFooter = null;

    List children = ViewerTools.copyList(visiableBody.getChildren());

    int cs = children.size();

    for (int i = 0; i < cs; i++) {
      // Every child is cast to JRObjectResult, so the container must hold only such objects.
      JRObjectResult object = (JRObjectResult) children.get(i);

      // For example, type 514 is 512 + 2, so bit 0x200 is set and it takes the section branch;
      // 16385 is 16384 + 1, has that bit clear and reaches the switch.
      int objectType = object.getObjectType();

      // 0x200 marks section types
      if ( (objectType & 0x200) == 512) {
        DSSection section = (DSSection) object;

        // Invisible sections are skipped before any view is built.
        if (getBooleanPropertyByName(section, "Invisible")) {
          continue;
        }

        Rectangle r = section.getBounds();
        if (!getBooleanPropertyByName(section, "Underlay") && objectType == 514) {
          overlapHeight = Math.max(overlapHeight, r.y + r.height);
        }
        if (objectType == 517) {
          floatingMinY = Math.min(floatingMinY, r.y);
        }

        // If building, sizing or filling a section view throws, the error is logged with code
        // 2401502 and only that section is dropped; the loop goes on.
        try {
          JReportContainer sectionView = (JReportSection) JReportViewer.toRenderObject(section);
          sectionView.setProperty(section);
          sectionView.setBounds(r);
          sectionView.createChildren(section);

          floatingSections.addElement(section);
          // Add to back, for overlapped cases
          add(sectionView, 0);

        }
        catch (Exception e) {
          ViewerTools.logError(2401502, e);
          continue;
        }

      }
      else { // Other component except section

        switch (objectType) {

          // Hidden tables are skipped. removeAll clears the table view before the column views are
          // added, so it holds only the columns of this table. A column whose view comes back null
          // is left out.
          case 16385: {

            if (getBooleanPropertyByName(object, "Invisible")) {
              continue;
            }

            DSTable table = (DSTable) object;
            JReportContainer tableView = (JReportTable) JReportViewer.toRenderObject(table);
            tableView.setProperty(table);
            tableView.setBounds(table.getBounds());
            tableView.removeAll();

            Vector table_cols = table.getChildren();
            for (int x = 0; x < table_cols.size(); x++) {
              DSColumn col = (DSColumn) table_cols.elementAt(x);
              JReportColumn colView = (JReportColumn) JReportViewer.toRenderObject(col);
              if (colView != null) {
                colView.setProperty(col);
                colView.setBounds(col.getBounds());
                tableView.add(colView);
              }
            }
            add(tableView);

            continue;
          }

          // shapes
          case 18:
          case 19:
          case 20:
          case 22:
          case 23: {
            // Shape views are built by ViewerTools at this body's resolution; a null result adds
            // nothing.
            JRObjectRender shapeView = ViewerTools.getShapeViewObject( (DSShape) object, resolution);
            if (shapeView != null) {
              add( (Component) shapeView);
            }
            continue;
          }

          // sub-reports
          case 33:
          case 37:
          case 45: {
            // A sub-report fills itself recursively through its own createChildren, so the object
            // must also be a DSContainer.
            JReportSubReport subreport = (JReportSubReport) JReportViewer.toRenderObject(object);
            if (subreport != null) {
              subreport.setProperty(object);
              subreport.setBounds( ( (DSContainer) object).getBounds());
              subreport.createChildren( (DSContainer) object);
              add(subreport);
            }
            continue;
          }


          default:
          {


            // All remaining types go to createComponent, and null results are skipped; unlike
            // sections and tables, no Invisible check is made here.
            JRObjectRender component = createComponent(object);
            if (component != null) {
              add( (Component) component);
            }
            continue;
          }
        }
      }// else: Other component except section
    }

  }


  public void paint(Graphics g) {
    super.paint(g);
  }

}
