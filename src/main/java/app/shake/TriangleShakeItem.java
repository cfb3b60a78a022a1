package app.shake;

import android.widget.FrameLayout;
import android.widget.TextView;

public class TriangleShakeItem implements ShakeItem{

    private int offset;
    private TextView view;
    private FrameLayout.LayoutParams params;
    private int baseTop, range;
    private float speed;
    private int delay; //in milliseconds

    public TriangleShakeItem(int range, int speed, int delay){
        this.range = range;
        this.speed = speed;
        this.delay = delay;
    }

    private void updatePosition(){
        // Offset lifts the view upward from its bound top margin.
        int newTop = baseTop - offset;
        params.topMargin = newTop;
        view.setLayoutParams(params);
    }

    @Override
    public void reset() {

    }

    @Override
    public void update(long millis) {
        // triangle wave: offset rises from 0 to range and falls back within one period
        millis += delay;
        // Period in milliseconds to rise range pixels at speed pixels per second and fall back.
        // Range 10 and speed 20 give 1000 ms, peaking at 500.
        float period = ((float) range / speed) * 1000 * 2;
        long t = (long) period;
        // A range of 0, as bound from a top margin of 0, gives no period: the view keeps its top.
        if (t == 0) return;
        long phase = millis % t;
        if(phase <= (period / 2)){
           float x = phase;
            offset = (int) ((x / (period/2)) * range);
        } else{
            float y = t - phase;
            offset = (int) ((y / (period/2)) * range);
        }
        updatePosition();
    }

    @Override
    public TextView getView() {
        return view;
    }

    @Override
    public void bind(TextView view) {
        this.view = view;
        this.params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Range is capped at the starting top margin, so baseTop minus offset never goes below
        // zero.
        if(range > params.topMargin){
            range = params.topMargin;
        }
        this.baseTop = params.topMargin;

    }
}
