/*
 * Maps activity request codes to handler methods by scanning an object's public methods for
 * ActivityResult annotations. objHandlerMap records which codes each receiver owns, so unregister
 * drops only those codes from handlerMap. All public methods are synchronized on the handler
 * instance.
 */
package com.evdetra.android.result.handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityResultHandler {
    private HashMap<Integer, Object> handlerMap = new HashMap<>();
    private HashMap<Object, ArrayList<Integer>> objHandlerMap = new HashMap<>();
    private synchronized void addHandler(int requestCode, HandlerMethod method, Object receiver){
        // For a new receiver and code 7, the list starts as [7]. The contains branch then removes
        // 7 from handlerMap and from the list, and it is added again, so the list ends as [7] with
        // no duplicate.
        ArrayList<Integer> requestList = objHandlerMap.get(receiver);
        if(requestList == null) {
            requestList = new ArrayList<>();
            requestList.add(requestCode);
            objHandlerMap.put(receiver, requestList);
        }
        // When a receiver registers the same code again, its entry is replaced instead of being
        // listed twice.
        if(requestList.contains(requestCode)) {
            removeHandler(requestCode);
            requestList.remove(Integer.valueOf(requestCode));
        }
        requestList.add(requestCode);
        // The code now belongs to this receiver alone, so unregistering an earlier one keeps it.
        for (ArrayList<Integer> codes : objHandlerMap.values()) {
            if (codes != requestList) codes.remove(Integer.valueOf(requestCode));
        }
        // handlerMap holds only the latest method for each code, so registering a second receiver
        // for code 7 replaces the first one's handler.
        handlerMap.put(requestCode, method);
    }

    private synchronized void removeHandler(int requestCode){
        handlerMap.remove(requestCode);
    }

    public synchronized void register(Object object){
        Method[] methods = object.getClass().getMethods();
        for (Method method : methods) {
            ActivityResult annotation = method.getAnnotation(ActivityResult.class);
            if (annotation != null) {
                addHandler(annotation.value(), new HandlerMethod(method, object), object);
            }
        }
    }

    public synchronized void unregister(Object object){
        ArrayList<Integer> requestCodes = objHandlerMap.get(object);
        if(requestCodes != null) {
            // Only codes this receiver still owns are removed, so handlers later claimed by other
            // receivers survive.
            for (Integer code : requestCodes) {
                removeHandler(code);
            }
        }
        objHandlerMap.remove(object);
    }

    @Override
    public String toString() {
        return "ActivityResultHandler{" +
                "handlerMap=" + handlerMap +
                ", objHandlerMap=" + objHandlerMap +
                '}';
    }
}
