package chart.properties;

/**
 * Marks the property sets of the parts drawn inside a coordinate paper (axes, graphs, walls).
 */
public interface ChartPropertiesable {
}
