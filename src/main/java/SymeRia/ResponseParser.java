/*
 * Turns response content into rows and reports the next-page token.
 */
package SymeRia;

import java.util.List;

public interface ResponseParser {
    List<ResultRow> parse(String content) throws DataException;

    String getNextPageToken();
}
