/*
 * Base class for entries in an OperationManager stack. The manager calls activate when an
 * operation reaches the top, and deactivate when another is pushed over it or it is removed.
 * finish removes the operation through its manager, or calls onDetached if it has none. push does
 * nothing without a manager, and getState then returns a null JSON value.
 */
package com.jalvelio.kingofthefaceitem.util.history;

import app.json.model.JsonPoint;

public abstract class Operation {
    private OperationManager manager;

    public void finish(){
        if (manager != null) {
            manager.remove(this);
        } else {
            onDetached();
        }
    }

    public OperationManager getManager() {
        return manager;
    }

    /**
     * 将Action压入所属的管理器
     *
     * @param action Action子类
     */
    public void push(Operation action) {
        if (manager != null) {
            manager.push(action);
        }
    }

    /**
     * 当有新Action压在当前Action之上或当前Action被移除时触发
     */
    public abstract void deactivate();

    /**
     * 当当前Action成为顶层Action时触发
     */
    public abstract void activate();

    public void setManager(OperationManager manager) {
        this.manager = manager;
    }

    /**
     * While unattached, this falls back to JsonPoint.newNull().
     */
    public JsonPoint getState() {
        return manager != null ? manager.getState() : JsonPoint.newNull();
    }

    public void onDetached() {
    }
}
