/*
 * Keeps each row's DbTime millisecond value in the inherited long array, copying it into and out
 * of a DbTime one row at a time.
 */
package jet.connect;

public class DbTimeColumnBuffer extends DbLongColumnBuffer
{
    public DbTimeColumnBuffer(DbColDesc c, int n)
    {
        super(c, n);
    }

    public void updateCell(int row, DbValue dbv)
    {
        values[row] = ((DbTime)dbv).get();
    }

    public void refreshFromCell(int row, DbValue dbv)
    {
        ((DbTime)dbv).set(values[row]);
    }
}
