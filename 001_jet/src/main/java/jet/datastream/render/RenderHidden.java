/*
 * Renders a field that takes no space and draws nothing: the constructor shrinks the field to zero
 * size and painting does nothing.
 */
package jet.datastream.render;

import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;

public class RenderHidden extends Render
{

    public RenderHidden(DSField field)
    {
        dsField = field;
        dsField.setWidth(0);
        dsField.setHeight(0);
        this.resolution = field.getResolution();
    }


    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height)
    {
    }

    public Image getImage() {
        return null;
    }
}
