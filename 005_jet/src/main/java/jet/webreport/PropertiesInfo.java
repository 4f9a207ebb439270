package jet.webreport;

import java.io.Serializable;

/**
 * The properties of a report, page, component or render, as the DHTML services hand them to the
 * property dialogs (also through RMI).
 */
public interface PropertiesInfo extends Serializable {
}
