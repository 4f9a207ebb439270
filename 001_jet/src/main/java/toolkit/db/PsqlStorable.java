package toolkit.db;

/**
 * A part of a query that PsqlObjectOutputStream may hand to an ObjectAccessor instead of writing
 * it in the default serialized form.
 */
public interface PsqlStorable {
}
