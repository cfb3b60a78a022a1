/*
 * Chains FromTo segments end to end and samples the value at a given time. The time wraps around
 * the total duration, because looping is set true and no method here changes it.
 */
package app.shake.timeline;

import b.d.a.holder.BoolHolder;

import java.util.ArrayList;

public class Timeline {

    private boolean looping;
    private ArrayList<FromTo> segments;

    public Timeline(){
        this.looping = true;
        this.segments = new ArrayList<>();
    }

    public void addSegment(FromTo fromTo){
        segments.add(fromTo);
    }

    public long getDuration(){
        long result = 0;
        for(FromTo seg : segments){
            result += seg.getDuration();
        }
        return result;
    }

    public float sample(long millis, BoolHolder success){
        int segToUse = -1;
        if(looping) {
            long total = getDuration();
            // With segments of 100 and 200 ms, 350 wraps to 50 and samples segment 0 at 50, while
            // 150 picks segment 1 at 50. Exactly 300 is not wrapped and gives the end value of
            // segment 1.
            if(millis != total) millis %= total;
        }
        // find the first segment whose end lies at or after millis
        int total = 0;
        for(int i = 0; i < segments.size(); i++){
            FromTo fromTo = segments.get(i);
            total += fromTo.getDuration();
            if(millis <= total){
                segToUse = i;
                break;
            }
        }
        if(segToUse != -1){
            FromTo fromTo = segments.get(segToUse);
            long elapsedInThisSeg = millis - (total - fromTo.getDuration());
            success.value = true;
            return fromTo.valueAt(elapsedInThisSeg);
        } else{
            success.value = false;
            return -1f;
        }
    }




}
