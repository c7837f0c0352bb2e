/*
 * A thread-safe first-in, first-out queue of page tokens; nextPage returns null once no tokens are
 * left.
 */
package SymeRia;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PageProvider {
    private final ConcurrentLinkedQueue<String> pages = new ConcurrentLinkedQueue<>();

    public void addPage(String token) {
        pages.add(token);
    }

    public String nextPage() {
        return pages.poll();
    }
}
