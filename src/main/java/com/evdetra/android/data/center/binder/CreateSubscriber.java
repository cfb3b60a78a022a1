/*
 * Turns one annotated method of a bound object into a store create listener. When the store
 * reports a created item, onCreated queues a task through TaskDispatcher, and that task passes the
 * item to the method by reflection, deep-copying it first if asked. ObjectBinder builds the
 * subscriber and registers getLoader() under key().
 */
package com.evdetra.android.data.center.binder;

import app.http.Cloner;
import app.http.store.CreateListener;
import app.http.store.StoreListener;
import app.loader.annotation.KeyedLoader;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CreateSubscriber implements CreateListener, KeyedLoader{
    private Object target;
    private Method method;
    private String eventKey;
    private boolean copy = false;
    private boolean mainThread;

    public CreateSubscriber(Object obj, Method method,String eventKey,boolean copy, boolean mainThread){
        this.target = obj;
        this.method = method;
        this.eventKey = eventKey;
        this.copy = copy;
        this.mainThread = mainThread;
    }

    /**
     * With copy set, the method receives Cloner's deep copy instead of the store's own object; if
     * the copy comes back null, the original is passed.
     */
    private void invoke(Object data) {
        if (copy) {
            Object copy = Cloner.deepCopy(data);
            if(copy != null) data = copy;
        }
        if(method != null) {
            // Every parameter that accepts the data's type receives it; the rest stay null.
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // For a method taking (User, Object, String) and a User item, the first two
                // parameters get the item and the String gets null; a null item leaves every
                // argument null.
                if (data != null && type.isAssignableFrom(data.getClass())) {
                    args[i] = data;
                }
            }
            try {
                // Failures inside the method arrive as InvocationTargetException and are only
                // printed, so they do not propagate out of invoke.
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StoreListener getLoader() {
        return this;
    }

    @Override
    public void onCreated(final Object data) {
        // When main-thread delivery was requested, invoke runs in a MapTask; otherwise it runs in
        // a ResultTask. TaskDispatcher decides where each task executes.
        if (mainThread) {
            TaskDispatcher.DEFAULT.runAll(new MapTask() {
                @Override
                public void work(HashMap<String, Object> parms) {
                    invoke(data);
                }
            });
        } else {
            TaskDispatcher.DEFAULT.runAll(new ResultTask() {
                @Override
                public void work(HashMap<String, Object> params) {
                    invoke(data);
                }
            });
        }

    }

    @Override
    public String key() {
        return eventKey;
    }
}
