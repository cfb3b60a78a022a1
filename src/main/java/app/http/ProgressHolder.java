/*
 * Base for progress listeners that lazily creates a single ProgressCounter per holder, under a
 * lock. The counter is used to throttle progress reports and turn byte counts into percentages.
 */
package app.http;

public abstract class ProgressHolder implements ProgressListener {
    
    private ProgressCounter counter;

    public synchronized ProgressCounter getCounter() {
        if(counter == null)
            counter = new ProgressCounter();
        return counter;
    }
    
    public class ProgressCounter {
        private int lastStep;

        /** True (and remembers current) once current has moved at least step past the last remembered value. */
        public boolean advanceIfStep(final int current, final int step) {
            boolean result;
            // With step 5 and lastStep 0: current 3 gives false, 5 gives true and remembers 5, and
            // 7 then gives false.
            if(current - lastStep >= step) {
                result = true;
                lastStep = current;
            } else {
                result = false;
            }
            return result;
        }

        public int percent(long current, long total) {
            // Example: 50 of 200 gives 25. A total of 0 produces infinity or NaN, which the int
            // cast turns into Integer.MAX_VALUE or 0.
            float percentage = (current/(float)total) * 100;
            return (int)percentage;
        }
    }

    
}
