/*
 * Adds page handling to a REST table query: initialize reads options, buildUrl fixes page size,
 * request limit, page threads and the URL including any page token and seeds the page queue,
 * advancePage queues the next numbered page after each full page, and applyParameters lifts form
 * or custom fields into named columns. The last issued page number is shared through the state
 * store under lastToken. advancePage relies on stateStore, maxPageSize and pageThreads, which
 * buildUrl sets.
 */
package SymeRia;

public class PagedTableQuery extends RestTableQuery {

    /**
     * Rows per page as chosen by buildUrl; a page holding exactly this many rows makes advancePage
     * queue another.
     */
    private int maxPageSize = 250;
    private int pageThreads;
    private PageProvider pageProvider;
    private StateStore stateStore;
    private String emptyRowFilter;
    /**
     * Tables whose rows carry form_fields_N columns that applyParameters copies into named
     * columns.
     */
    private String[] formFieldTables = new String[]{"Customers", "CustomerAddresses", "OrderShippingAddresses"};
    private boolean hasFormFields;
    private boolean usesCustomFields;
    private boolean useIdForCustomFields;
    private int totalRecords;
    private boolean noNextPageLink;

    @Override
    public void initialize(QueryConfig config) throws DataException
    {
        super.initialize(config);

        if (StringUtil.equalsIgnoreCase(params.get("IncludeCustomFields"), "true"))
        {
            ((BigCommerceQueryBuilder) queryBuilder).setIncludeCustomFields(true);
        }

        pageProvider = (PageProvider)config.getObject("pageprovider");

        // Any CustomFieldDiscovery value other than ByID, ignoring case, keys custom field columns
        // by name alone.
        useIdForCustomFields = StringUtil.equalsIgnoreCase(params.get("CustomFieldDiscovery"), "ByID");
    }

    @Override
    public void prepareRequest() throws DataException
    {
        super.prepareRequest();

        if ((StringUtil.equalsIgnoreCase(tableName, "ProductOptionValues")
                || StringUtil.equalsIgnoreCase(tableName, "Products")
                || StringUtil.equalsIgnoreCase(tableName, "ProductReviews")) && schema != null)
        {
            // For these three tables the requested columns are mapped through the schema's
            // internal names, only when a schema is present.
            TableHelper.applyInternalNames(schema, columns, "other:internalname");
        }
    }

    @Override
    public void buildUrl() throws DataException
    {
        // PageSize defaults to 250 and is clamped: zero, negative or anything above 250 becomes
        // 250, e.g. 500 gives 250.
        int pageSize = StringUtil.parseInt(params.get("PageSize"), 250);
        if (pageSize <= 0 || pageSize > 250) {
            pageSize = 250;
        }

        stateStore = (StateStore)config.getObject("statestore");

        BigCommerceQueryBuilder qb = (BigCommerceQueryBuilder)queryBuilder;

        qb.prepare();
        url = baseUrl + qb.getPath();
        metadata = TableHelper.getTableMetadata(config, tableName, true);
        usesCustomFields = StringUtil.equalsIgnoreCase(tableName, "products");
        hasFormFields = StringUtil.contains(formFieldTables, tableName, true);

        emptyRowFilter = metadata.get("other:EmptyRowFilter");
        noNextPageLink = StringUtil.parseBoolean(metadata.get("other:nextPageLinkAbsent"), false);

        // URLs containing options force a page size of 10, and the final value is what advancePage
        // compares page row counts against.
        if (url.contains("options"))
        {
            pageSize = 10;
        }

        context.set("PageSize", pageSize + "");
        maxPageSize = pageSize;

        Parameter limitParam = inputs.getLimitParameter();
        int limit = pageSize;

        // With a query limit, a total at or below the page size becomes the request limit, e.g.
        // limit 40 with page size 250 requests 40; a larger total keeps the page size.
        if (limitParam.getValue() != null)
        {
            totalRecords = StringUtil.parseInt((String)((TypedValue)limitParam.getValue()).getValue(), 0);
            if (totalRecords <= pageSize)
            {
                limit = totalRecords;
            }
        }

        url = url + ((url.contains("?")) ? "&" : "?") + "limit=" + limit;
        // MaxThreads, default 5, applies only when metadata allows pagination (default true) and
        // the builder is not sequential; otherwise a single thread is used.
        pageThreads = (StringUtil.parseBoolean(metadata.get("other:supportsPagination"), true) && !qb.isSequential()) ? StringUtil.parseInt(params.get("MaxThreads"), 5) : 1;
        xpath = StringUtil.isNullOrEmpty(metadata.get("other:xpath")) ? "/" : metadata.get("other:xpath");

        if (!StringUtil.isNullOrEmpty(metadata.get("other:subRepeatElement")))
        {
            for (String s : StringUtil.split(metadata.get("other:subRepeatElement"), ";"))
            {
                resultHandler.addRepeatElement(s);
            }
        }
        if (pageThreads == 1)
        {
            ((ImageUploadRequest)request).enablePagination();
        }

        if (StringUtil.equalsIgnoreCase(tableName, "ProductOptionValues"))
        {
            resultHandler.addColumnPath("optionid", "/json/data/options/id");
            resultHandler.addColumnPath("productid", "/json/data/id");
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "OrderItemOptionValues"))
        {
            resultHandler.addColumnPath("orderitemid", "/json/id");
            resultHandler.addColumnPath("id", "/json/product_options/id");
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "ProductReviews"))
        {
            resultHandler.addColumnPath("productid", "/json/data/id");
        }

        // In query mode 3 with a next-page link and one thread the token replaces the query string
        // after the path; otherwise it is appended as a page parameter.
        if (!StringUtil.isNullOrEmpty(pageToken))
        {
            if (!noNextPageLink && qb.getQueryMode() == 3 && pageThreads == 1)
            {
                url = url.split("\\?")[0] + pageToken;
            }
            else
            {
                url = url + ((url.contains("?")) ? "&" : "?") + "page=" + pageToken;
            }

            // queue the remaining pages for the parallel threads
            if ((pageThreads != 1 || noNextPageLink) && StringUtil.parseInt(pageToken, -1) == 2)
            {
                // While fetching page 2, pages 3 through pageThreads+1 are queued at once, e.g. 5
                // threads queue 3, 4, 5 and 6, and lastToken becomes 6 so advancePage continues
                // with 7.
                for (int i = 3; i <= pageThreads + 1; i++)
                {
                    pageProvider.addPage(i + "");
                }
                stateStore.put("lastToken", new IntegerState(pageThreads + 1));
            }
        }

        if (!StringUtil.isNullOrEmpty(metadata.get("other:EmptyRowFilter")))
        {
            resultHandler.setFilterEmptyRows(true);
        }
    }

    @Override
    public void advancePage(ResultRow row) throws DataException
    {
        // A full page (maxPageSize rows, the page size buildUrl chose) means more data may follow, so the next numbered page is
        // queued. Numbering starts at 2 when no token has been stored yet.
        if (pageRowCount == maxPageSize && (queryBuilder.getQueryMode() == 2 || this.noNextPageLink || pageThreads != 1))
        {
            // The shared counter is read, incremented and stored back, e.g. a stored 6 queues page
            // 7 and stores 7.
            int newToken = (stateStore.get("lastToken") == null) ? 1 : ((IntegerState)stateStore.get("lastToken")).getValue();
            pageProvider.addPage(StringUtil.intToString(++newToken));
            stateStore.put("lastToken", new IntegerState(newToken));
        }
    }

    @Override
    public void applyParameters(ResultRow row) throws DataException
    {
        if (hasFormFields)
        {
            // Each form_fields_N_name column found means index N exists; a non-empty value is
            // copied into a column named by that field's name, e.g. name Color with value Red sets
            // column Color to Red.
            String[] formFieldNames = row.findColumns("form_fields_*_name");
            for (int i = 0; i < formFieldNames.length; i++)
            {
                if (!StringUtil.isNullOrEmpty(row.get("form_fields_" + i + "_value")))
                {
                    row.set(row.get("form_fields_" + i + "_name"), row.get("form_fields_" + i + "_value"));
                }
            }
        }
        else if (usesCustomFields)
        {
            String[] customFieldNames = row.findColumns("custom_fields_*_name");
            for (int i = 0; i < customFieldNames.length; i++)
            {
                if (!StringUtil.isNullOrEmpty(row.get("custom_fields_" + i + "_value")))
                {
                    // ByID discovery appends the field id to the column name, e.g. Size_12, so two
                    // fields sharing a name land in separate columns.
                    if (useIdForCustomFields)
                    {
                        row.set(row.get("custom_fields_" + i + "_name") + "_" + row.get("custom_fields_" + i + "_id"), row.get("custom_fields_" + i + "_value"));
                    }
                    else
                    {
                        row.set(row.get("custom_fields_" + i + "_name"), row.get("custom_fields_" + i + "_value"));
                    }
                }
            }
        }

        // With an empty-row filter configured, a row whose filter column is null or empty never
        // reaches the base processing.
        if (!StringUtil.isNullOrEmpty(emptyRowFilter))
        {
            if (!StringUtil.isNullOrEmpty(row.get(emptyRowFilter)))
            {
                super.applyParameters(row);
            }
        }
        else
        {
            super.applyParameters(row);
        }
    }
}
