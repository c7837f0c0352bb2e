/*
 * Reads all pages of a table and returns their rows in page order. execute first follows each
 * page's next-page token one request at a time, then drains tokens from the PageProvider in a
 * fixed thread pool. readPage does one page: under the object's lock it sets pageToken and lets
 * buildUrl produce url, sends outside the lock, then locks again to collect rows through
 * applyParameters and advancePage. Each page's rows go into a sorted map keyed by order number,
 * which is flattened at the end.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Reads a table: page 1, the pages each next-page link names, then the tokens queued on the
 * PageProvider, by up to MaxThreads threads until none is left or in flight. Rows keep page order.
 */
public abstract class RestTableQuery {
    protected ConnectionSettings params;
    protected RestQueryBuilder queryBuilder;
    protected String tableName;
    protected TableInfo schema;
    protected List<ColumnInfo> columns;
    protected QueryConfig config;
    protected QueryConfig context = new QueryConfig();
    protected String url;
    protected String baseUrl;
    protected Map<String, String> metadata;
    protected QueryInputs inputs;
    protected ResultHandler resultHandler = new ResultHandler();
    protected RestRequest request;
    /**
     * Token of the page being built or collected; readPage sets it under the lock before the hooks
     * read it.
     */
    protected String pageToken;
    protected String xpath = "/";
    protected int pageRowCount;
    protected Supplier<RestRequest> requestFactory;
    /**
     * Rows of the current page; replaced for each page inside the second lock of readPage.
     */
    private List<ResultRow> pageRows;

    public void initialize(QueryConfig config) throws DataException {
        this.config = config;
    }

    public void prepareRequest() throws DataException {
    }

    public abstract void buildUrl() throws DataException;

    public void advancePage(ResultRow row) throws DataException {
    }

    public void applyParameters(ResultRow row) throws DataException {
        // The default keeps every row of the page.
        pageRows.add(row);
    }

    public List<ResultRow> execute() throws DataException {
        PageProvider pages = (PageProvider) config.getObject("pageprovider");
        Map<Long, List<ResultRow>> done = new TreeMap<>();
        long order = 1;
        String link = readPage(null, order, done);
        while (link != null) link = readPage(link, ++order, done);
        // The pool size is the MaxThreads setting, never below 1.
        int threads = Math.max(1, StringUtil.parseInt(params.get("MaxThreads"), 5));
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try {
            CompletionService<String> running = new ExecutorCompletionService<>(pool);
            int inFlight = 0;
            while (true) {
                // Submits queued tokens until the pool is full or the provider has none; it is
                // polled again after each completion, so tokens queued while pages are read are
                // picked up.
                for (String token; inFlight < threads && (token = pages.nextPage()) != null; inFlight++) {
                    String t = token;
                    // Pooled pages are ordered by their token read as a number, so token "7" lands
                    // under key 7.
                    running.submit(() -> readPage(t, StringUtil.parseInt(t, 0), done));
                }
                if (inFlight == 0) break;
                // Waits for one page; get rethrows its failure as an ExecutionException, unwrapped
                // below.
                running.take().get();
                inFlight--;
            }
        } catch (ExecutionException e) {
            throw e.getCause() instanceof DataException ? (DataException) e.getCause() : new DataException("08000", e.getCause().toString());
        } catch (InterruptedException e) {
            throw new DataException("08000", "The read was interrupted.");
        } finally {
            // Stops any remaining workers after a failure or on normal completion.
            pool.shutdownNow();
        }
        List<ResultRow> rows = new ArrayList<>();
        // The TreeMap iterates by ascending key, which puts the pages in order.
        done.values().forEach(rows::addAll);
        return rows;
    }

    private String readPage(String token, long order, Map<Long, List<ResultRow>> done) throws DataException {
        RestRequest page;
        String pageUrl;
        // Locked because pageToken, request and url are shared fields that concurrent page reads
        // overwrite.
        synchronized (this) {
            pageToken = token;
            request = page = requestFactory.get();
            page.initialize(config, resultHandler);
            buildUrl();
            resultHandler.xpath = xpath;
            pageUrl = url;
        }
        // Sent outside the lock so pages run in parallel.
        List<ResultRow> rows = page.execute("GET", pageUrl);
        synchronized (this) {
            // Set again because another thread may have changed pageToken while this page was
            // sending.
            pageToken = token;
            pageRows = new ArrayList<>();
            pageRowCount = 0;
            for (ResultRow row : rows) {
                pageRowCount++;
                applyParameters(row);
                advancePage(row);
            }
            done.put(order, pageRows);
        }
        return page.nextPageToken;
    }
}
