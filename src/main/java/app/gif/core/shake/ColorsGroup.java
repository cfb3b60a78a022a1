/*
 * Moves the text colour of each character through a fixed colour array over time. populate makes
 * one ColorItem per character, starting at an offset of its index times spread. bindView attaches
 * each item to its TextView, and animate pushes the elapsed time into every item, which then picks
 * its colour from the shared array. Subclasses reuse all of this by passing their own array and
 * spread.
 */
package app.gif.core.shake;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.shake.ShakeGroup;
import app.shake.ShakeItem;

import java.util.ArrayList;

/**
 * Colours the characters from a wheel of count hues. Every interval each character steps to the
 * next hue, and neighbouring characters sit one hue apart, so the colours run along the text.
 */
public class ColorsGroup implements ShakeGroup {

    /**
     * One item per character of the last non-empty input, in text order; the positions given to
     * bindView and getItem index this list.
     */
    private ArrayList<ShakeItem> items = new ArrayList<>();
    private int[] colors;
    private long interval;
    private int spread;

    public ColorsGroup(int count, long interval) {
        this(wheel(count), interval, 1);
    }

    /**
     * spread is how many colours apart neighbouring characters start; 0 colours them all alike.
     */
    protected ColorsGroup(int[] colors, long interval, int spread) {
        this.colors = colors;
        this.interval = interval;
        this.spread = spread;
    }

    private static int[] wheel(int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // Hues evenly spaced round the circle at full saturation and value; count 4 gives 0,
            // 90, 180 and 270 degrees.
            colors[i] = Color.HSVToColor(new float[]{360f * i / count, 1f, 1f});
        }
        return colors;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void bindView(int position, TextView view, FrameLayout.LayoutParams params) {
        items.get(position).bind(view);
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
        for (ShakeItem item : items) {
            item.reset();
        }
    }

    @Override
    public void animate(long millis) {
        for (ShakeItem item : items) {
            item.update(millis);
        }
    }

    @Override
    public void populate(String input) {
        // Empty input keeps the previous items instead of clearing them.
        if (input.length() > 0) {
            items.clear();
            for (int i = 0; i < input.length(); i++) {
                // With spread 1, the character at index 2 starts two colours ahead of the first
                // one.
                items.add(new ColorItem(i * spread));
            }
        }
    }

    private class ColorItem implements ShakeItem {
        private int offset;
        private TextView view;

        ColorItem(int offset) {
            this.offset = offset;
        }

        @Override
        public void reset() {
            // Time 0 puts each character back on its own offset colour.
            update(0);
        }

        @Override
        public void update(long millis) {
            if (view != null) {
                // Worked: interval 100, offset 2 and millis 350 with 6 colours give (2 + 3) % 6 =
                // index 5; integer division holds each colour for a whole interval.
                view.setTextColor(colors[(int) ((offset + millis / interval) % colors.length)]);
            }
        }

        @Override
        public TextView getView() {
            return view;
        }

        @Override
        public void bind(TextView view) {
            // Binding paints the starting colour at once, so a character shows its colour before
            // the first animate call.
            this.view = view;
            update(0);
        }
    }
}
