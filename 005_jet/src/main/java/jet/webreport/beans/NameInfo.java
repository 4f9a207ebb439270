package jet.webreport.beans;

import java.io.Serializable;

/**
 * The naming information of a formula or measure made on the fly. The services give an empty
 * one: such a resource has no names beyond its display name.
 */
public class NameInfo implements Serializable {
}
