/*
 * Callback that OperationManager calls with its initial state when its operation stack becomes
 * empty.
 */
package com.jalvelio.kingofthefaceitem.util.history;

import app.json.model.JsonPoint;

public interface StateListener {
    void onStateChanged(JsonPoint state);
}
