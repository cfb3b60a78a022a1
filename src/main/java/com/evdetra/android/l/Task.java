/*
 * Runnable chain step, wired with a successor, a dispatcher and a shared parameter map.
 */
package com.evdetra.android.l;

import java.util.HashMap;

public interface Task extends Runnable {
    void setNext(Task next);
    void setDispatcher(TaskDispatcher dispatcher);
    void setParams(HashMap<String, Object> params);
}
