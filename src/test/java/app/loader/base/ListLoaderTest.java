/*
 * Checks ListLoader paging with a subclass that records each request and keeps its callback, so
 * the test chooses when each page arrives and what it holds.
 */
package app.loader.base;

import app.http.store.DataCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ListLoaderTest {

    static class Pages extends ListLoader<Integer> {
        final List<String> requests = new ArrayList<>();
        PageCallback pending;
        int loaded;

        Pages(DataCenter store) {
            super(store.bind("faceSet", ArrayList.class));
        }

        @Override
        public void fetchPage(PageCallback callback) {
            requests.add("first");
            pending = callback;
        }

        @Override
        public void restoreFrom(PageCallback callback, Integer page) {
            requests.add("after " + page);
            pending = callback;
        }

        @Override
        public void onLoaded(List result) {
            loaded = result.size();
        }
    }

    @Test
    public void pagesAppendUntilTheLastOne() {
        DataCenter store = new DataCenter();
        Pages pages = new Pages(store);
        pages.loadMore();
        // A second call while the first page is pending adds no request.
        pages.loadMore();
        pages.pending.deliver(Arrays.asList("a", "b"), 1, false);
        assertEquals(2, pages.loaded);
        // The next request resumes after page 1, the number passed with the last delivery.
        pages.loadMore();
        pages.pending.deliver(Arrays.asList("c"), 2, true);
        // After a delivery flagged true, loadMore requests nothing more.
        pages.loadMore();

        assertEquals("[first, after 1]", pages.requests.toString());
        assertEquals("[a, b, c]", store.getValue("faceSet").toString());
        // onLoaded gets the whole accumulated list, not just the last page.
        assertEquals(3, pages.loaded);
    }
}
