/*
 * Callbacks a DupSeekBar fires while a handle moves and on release.
 */
package com.jalvelio.dupseekbar;

public interface DupSeekBarListener {
    void onSeekChanged(float first, float second, boolean isFirst);
    void onSeekFinished(float first, float second, boolean isFirst);
}
