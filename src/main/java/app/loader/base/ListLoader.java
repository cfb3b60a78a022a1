/*
 * Loads a list page by page. loadMore marks a load as running, then calls fetchPage for the first
 * page or restoreFrom with the last page's token after that. The subclass answers through a
 * PageCallback, whose deliver stores the token and the end flag, clears the loading flag, then
 * appends the items to the binding's list and calls onLoaded. The loading and finished flags are
 * guarded by the loader's monitor.
 */
package app.loader.base;

import app.callback.Callback;
import app.http.store.StoreBinding;

import java.util.List;

/**
 * Pages a list into a store binding. Each delivered page is appended to the bound list; loadMore
 * asks for the page after the last one delivered and does nothing while a page is on its way or
 * after the last page.
 */
public abstract class ListLoader<P> {
    private StoreBinding source;
    /**
     * Token of the last delivered page; it stays null until the first delivery, which is what
     * sends loadMore to fetchPage.
     */
    private P lastPage;
    private boolean loading;
    private boolean finished;

    public ListLoader(StoreBinding<? extends List> source) {
        this.source = source;
    }

    public abstract void fetchPage(PageCallback callback);

    public abstract void restoreFrom(PageCallback callback, P data);

    public void onLoaded(List result) {
    }

    public synchronized void loadMore() {
        // Drops calls made while a page is pending or after the last page, so no page is asked for
        // twice at once.
        if (loading || finished) return;
        // Set before the subclass is called and cleared only by PageCallback.deliver, so a page
        // that never arrives blocks all further loads.
        loading = true;
        if (lastPage == null) {
            fetchPage(new PageCallback());
        } else {
            restoreFrom(new PageCallback(), lastPage);
        }
    }

    public class PageCallback {
        public void deliver(final List items, P page, boolean isLast) {
            synchronized (ListLoader.this) {
                lastPage = page;
                // The flags change under the lock before the list is touched, so a loadMore made
                // from onLoaded can already ask for the next page.
                finished = isLast;
                loading = false;
            }
            source.withValue(new Callback<List>() {
                @Override
                public void apply(List list) {
                    list.addAll(items);
                    source.setValue(list);
                    onLoaded(list);
                }
            });
        }
    }
}
