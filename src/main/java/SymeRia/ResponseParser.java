package SymeRia;

import java.util.List;

/**
 * Turns a response body into rows, and finds the token of the next page.
 */
public interface ResponseParser {
    List<ResultRow> parse(String content) throws DataException;

    String getNextPageToken();
}
