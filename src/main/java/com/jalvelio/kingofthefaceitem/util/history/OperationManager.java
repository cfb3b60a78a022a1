/*
 * Keeps a stack of operations in which only the top one is active. Once the stack empties, it
 * passes the initial state to a StateListener.
 */
package com.jalvelio.kingofthefaceitem.util.history;

import app.json.model.JsonPoint;

import java.util.Stack;

public class OperationManager {
    private Stack<Operation> operations = new Stack<>();
    private JsonPoint initialState = JsonPoint.newObject();
    private StateListener listener;

    public OperationManager() {
    }

    public JsonPoint getState() {
        return initialState;
    }

    /**
     * 压入新的Action,原顶层Action先被停用
     *
     * @param operation 被压入的Action
     */
    public void push(Operation operation) {
        // Attaches the operation before activating it, so activate can already push further
        // operations or read state.
        operation.setManager(this);
        if (!operations.isEmpty()) {
            operations.peek()
                    .deactivate();
        }
        operations.push(operation);
        operation.activate();
    }

    public void remove(Operation operation){
        if (operations.contains(operation)) {
            // Recorded before removal, because only removing the top should activate the entry
            // below it.
            boolean peek = operations.peek()
                    .equals(operation);
            operations.remove(operation);
            operation.deactivate();
            // The listener fires only when the last operation leaves; removing an operation that
            // is not on the stack does nothing.
            if (operations.isEmpty()) {
                if (listener != null) {
                    listener.onStateChanged(initialState);
                }
            } else {
                if (peek) {
                    operations.peek()
                            .activate();
                }
            }
        }
    }


    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
