/*
 * Holds one RandomShakeItem per character of the input text, and all items share one update
 * interval and one pair of x and y ranges. populate creates the items and bindView attaches each
 * one to its TextView by position. animate passes the current time to every item, and each item
 * jumps to a new random offset once its interval has passed.
 */
package app.shake;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RandomShakeGroup implements ShakeGroup{

    private ArrayList<ShakeItem> items = new ArrayList<>();
    private int interval; //UPDATE INTERVAL MILLIS
    private int rangeX, rangeY;
    public RandomShakeGroup(int interval, int rangeX, int rangeY){
        this.interval=interval;
        this.rangeX=rangeX;
        this.rangeY=rangeY;
    }

    @Override
    public int size() {
        return items.size();
    }


    @Override
    public void bindView(int position, TextView view, FrameLayout.LayoutParams params) {
        ShakeItem item = items.get(position);
        item.bind(view);

    }

    @Override
    public ShakeItem getItem(int pos) {
        return items.get(pos);
    }



    @Override
    public void clear() {
    }

    @Override
    public void reset() {
        for(ShakeItem item : items){
            item.reset();
        }
    }
    @Override
    public void animate(long millis) {

        for(ShakeItem item : items){
            item.update(millis);
        }
    }

    @Override
    public void populate(String input) {
        // An empty string keeps the earlier items; any other input replaces them.
        if(input.length()>0) {
            items.clear();
            char[] chars = input.toCharArray();
            for (int i= 0 ;i < chars.length; i++) {
                RandomShakeItem item = new RandomShakeItem(interval, rangeX, rangeY);
                items.add(item);
            }
        }
    }
}
