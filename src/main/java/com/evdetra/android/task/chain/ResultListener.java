/*
 * Gets the mutable map that both steps of a TaskChain share.
 */
package com.evdetra.android.task.chain;

import java.util.HashMap;

public interface ResultListener {
    void onResult(HashMap<String, Object> params);
}
