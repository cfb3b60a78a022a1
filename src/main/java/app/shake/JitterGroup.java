/*
 * Holds one TriangleShakeItem per character of the input text. bindView attaches each item to a
 * TextView by position, and animate drives all items together. populate must run before bindView
 * and getItem, because it creates the items they index.
 */
package app.shake;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class JitterGroup implements ShakeGroup{

    private ArrayList<ShakeItem> items = new ArrayList<>();
    private int range, speed, delay;

    public JitterGroup(int range, int speed, int delay){
        this.range=range;
        this.speed=speed;
        this.delay=delay;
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
        items.clear();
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
        // An empty string leaves the current items in place.
        if(input.length()>0) {
            items.clear();
            char[] chars = input.toCharArray();
            for (int i= 0 ;i < chars.length; i++) {
                // Shifts each character's wave phase by delay*i ms, so that with delay 100 three
                // characters are offset by 0, 100 and 200 and the bounce travels along the text.
                TriangleShakeItem item = new TriangleShakeItem(range, speed, delay * i);
                items.add(item);
            }
        }
    }
}
