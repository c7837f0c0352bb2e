package SymeRia;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue of page tokens still to be read.
 */
public class PageProvider {
    private final ConcurrentLinkedQueue<String> pages = new ConcurrentLinkedQueue<>();

    public void addPage(String token) {
        pages.add(token);
    }

    public String nextPage() {
        return pages.poll();
    }
}
