package com.jalvelio.kingofthefaceitem.util.history;

import app.json.model.b_2;

/**
 * OperationManager calls this with its initial state once the last operation is removed.
 */
public interface StateListener {
    void onStateChanged(b_2 state);
}
