package SymeRia;

import java.sql.SQLException;

/**
 * Cursors implementing this interface can be controlled.
 * 
 */
public interface RowCursor
{
    /// <summary>
    /// Move to next row
    /// </summary>
    boolean hasNext() throws SQLException;
}
