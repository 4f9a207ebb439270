/*
 * Adds no behaviour of its own; all drawing and layout come from RenderButton, given the field.
 */
package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders a reset button field; it is drawn as a button.
 */
public class RenderResetButton extends RenderButton {

    public RenderResetButton(DSField dsField) {
        super(dsField);
    }
}
