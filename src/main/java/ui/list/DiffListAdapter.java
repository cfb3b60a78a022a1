/*
 * Abstract RecyclerView adapter whose rows come from a list held by an AsyncListDiffer. It
 * registers with a DataCenter under the subclass's tag as a full listener. Each created, updated
 * or removed callback is posted through the dispatcher's handler. The posted task deep-copies the
 * list, or uses an empty list for removal, then submits it to the differ. The differ computes the
 * changes against the current list, and getItem and getItemCount read from that current list.
 */
package ui.list;

import android.annotation.SuppressLint;
import android.support.v7.recyclerview.extensions.AsyncListDiffer;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import app.http.Cloner;
import app.http.store.DataCenter;
import app.http.store.FullListener;

import com.evdetra.android.l.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class DiffListAdapter<T, H extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<H> implements FullListener<List<T>> {

    private DiffUtil.ItemCallback<T> diffCallback = new DiffUtil.ItemCallback<T>() {
        
        @Override
        @SuppressLint("DiffUtilEquals")
        public boolean areContentsTheSame(T old, T n) {
            // Items that implement ContentComparable choose their own content equality; others
            // fall back to equals.
            if(old instanceof ContentComparable)
                return ((ContentComparable)old).isContentSame(n);
            return old.equals(n);
        }
        
        @Override
        public boolean areItemsTheSame(T old, T n) {
            // Identity also uses equals, so an edit that changes equals is shown as a removal plus
            // an insertion rather than an in-place change.
            return old.equals(n);
        }
        
    };
    
    private void postToMain(Runnable r) {
        // Every list submission goes through this handler, so submissions run in the order they
        // were posted.
        TaskDispatcher.DEFAULT.getHandler().post(r);
    }
    
    public abstract String getTag();

    public void register(DataCenter dataCenter) {
        // register and unregister both look up by getTag, so the tag must stay the same for the
        // adapter's lifetime.
        dataCenter.addFullListener(getTag(), this);
    }

    public void unregister(DataCenter dataCenter) {
        dataCenter.removeListener(getTag(), this);
    }

    /**
     * Field initializers run in textual order, so diffCallback is already set here; declaring it
     * below this line would pass null.
     */
    private AsyncListDiffer<T> differ = new AsyncListDiffer<>(this, diffCallback);

    /** Submits a deep copy of the items (or the items themselves if copying fails) on the main thread. */
    @Override public void onUpdated(final List<T> items) {
        postToMain(new Runnable() {
           public void run() {
               // deepCopy returns null when copying fails, and the received list is submitted
               // unchanged in that case.
               List<T> copy = (List<T>) Cloner.deepCopy(items);
               if(copy == null) copy = items;
               differ.submitList(copy);
           }
        });
    }

    public T getItem(int pos) {
        // Positions refer to the differ's current list, which only changes once a submitted diff
        // has finished.
        return differ.getCurrentList().get(pos);
    }

    @Override public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * Ignores its argument and posts an empty list like onCreated does, so it lands after any
     * list posted before it.
     */
    @Override public void onRemoved(List<T> items) {
        postToMain(new Runnable() {
            public void run() {
                differ.submitList(new ArrayList<T>());
            }
        });
    }

    @Override public void onCreated(final List<T> items) {
        postToMain(new Runnable() {
            public void run() {
                // Same copy-then-submit path as onUpdated, so a newly created list is diffed
                // against whatever is shown.
                List<T> copy = (List<T>) Cloner.deepCopy(items);
                if(copy == null) copy = items;
                differ.submitList(copy);
            }
        });
    }
    
}
