/*
 * Extends the DataCenter store so that any object can be bound to it. ObjectBinder turns the
 * object's annotated methods into store listeners, and unbinding removes those same listeners.
 * Bindings are kept in a HashMap keyed by the receiver, so the receiver's equals and hashCode
 * decide which binding a later unbind finds.
 */
package com.evdetra.android.data.center;

import app.http.store.DataCenter;
import com.evdetra.android.data.center.binder.ObjectBinder;

import java.util.HashMap;

public class AndroidDataCenter extends DataCenter {
    private final HashMap<Object, ObjectBinder> bindings = new HashMap<>();
    public synchronized void bind(Object receiver){
        // Unbinding first makes a repeated bind replace the old listeners instead of registering
        // the same methods twice.
        unbind(receiver);
        ObjectBinder objectBinder = new ObjectBinder(receiver);
        objectBinder.attachTo(this);
        bindings.put(receiver, objectBinder);
    }

    public synchronized void unbind(Object receiver){
        if(bindings.containsKey(receiver)) {
            bindings.get(receiver).detachFrom(this);
            bindings.remove(receiver);
        }
    }

    @Override
    public String toString() {
        return super.toString()+"ZDataCenterAndroid{" +
                "objMap=" + bindings +
                '}';
    }
}
