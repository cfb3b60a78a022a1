/*
 * Moves a bound TextView to a random offset around its original margins at most once per interval.
 * bind records the base left and top margins, so it must run before update. Each update picks a
 * fresh offset from that base rather than from the last position.
 */
package app.shake;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

public class RandomShakeItem implements ShakeItem{

    private TextView view;
    private FrameLayout.LayoutParams params;
    private int baseLeft, baseTop;
    private int interval; //in milliseconds
    private int rangeX, rangeY;
    private long lastTime = 0;
    private Random random = new Random();

    public RandomShakeItem(int interval, int rangeX, int rangeY) {
        this.interval = interval;
        this.rangeX = rangeX;
        this.rangeY = rangeY;
    }

    @Override
    public void reset() {
        lastTime = 0;
    }

    @Override
    public void update(long millis) {
        if(millis - lastTime >= interval){
            lastTime = millis;
            // nextInt needs a positive bound, so rangeX must be at least 1. With rangeX 5,
            // nextInt(10) gives 0 to 9, which becomes an offset of -5 to 4.
            int offsetX = random.nextInt(rangeX * 2) - rangeX;
            int offsetY = random.nextInt(rangeY * 2) - rangeY;
            int newLeft = baseLeft + offsetX;
            int newTop = baseTop + offsetY;
            params.leftMargin = newLeft;
            params.topMargin = newTop;
            view.setLayoutParams(params);
        }
    }

    @Override
    public TextView getView() {
        return view;
    }

    @Override
    public void bind(TextView view) {
        this.view = view;
        this.params = (FrameLayout.LayoutParams) view.getLayoutParams();
        this.baseLeft = params.leftMargin;
        this.baseTop = params.topMargin;
    }
}
