package SymeRia;

/**
 * Row reader that gets the total cols of its owning row and can read one value at a time, regarding the column index.
 * 
 */
public interface ValueReader
{
    /// <summary>
    /// Gets the total cols of its owning row.
    /// </summary>
    int getColumnCount();
    
    /// <summary>
    /// Gets a string value for the column specified by index.
    /// </summary>
    /// <param name="index">The index of the column.</param>
    /// <param name="codePage">The code-page for the string.</param>
    String getString(int index, int codePage) throws DataException;
}
