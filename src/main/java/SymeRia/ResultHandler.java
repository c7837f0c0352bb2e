/*
 * Holds the settings a table query and its requests share: headers in insertion order, a content
 * type that defaults to JSON, comma-split sensitive names, an image path, and how rows are read
 * from the response. RestTableQuery overwrites xpath with its own value before each page.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a table query and its request share: headers, content type, sensitive parameter names, the
 * image to upload, and how rows are read from the response.
 */
public class ResultHandler {
    final Map<String, String> headers = new LinkedHashMap<>();
    String contentType = "application/json";
    String[] sensitiveParams = new String[0];
    private String imagePath;
    String xpath = "/json";
    /**
     * addRepeatElement skips duplicates.
     */
    final List<String> repeatElements = new ArrayList<>();
    /**
     * A later path for the same column replaces the earlier one.
     */
    final Map<String, String> columnPaths = new LinkedHashMap<>();
    boolean filterEmptyRows;

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSensitiveParams(String names) {
        sensitiveParams = StringUtil.split(names, ",");
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void addRepeatElement(String element) {
        if (!repeatElements.contains(element)) repeatElements.add(element);
    }

    public void addColumnPath(String column, String path) {
        columnPaths.put(column, path);
    }

    public void setFilterEmptyRows(boolean filter) {
        filterEmptyRows = filter;
    }
}
