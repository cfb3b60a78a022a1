/*
 * Builds a HandlerEntry for each handler annotation on an object's public methods, including
 * inherited ones, then registers or removes those entries on a StringMessageCenter under their
 * keys. @Subscribe uses the cla class name, or the first parameter's class name when cla is left
 * at NoClass. @Keyed uses its key, and @MethodSubscribe uses the method name. A method carrying
 * several of these annotations yields one entry for each.
 */
package app.message.dispatch.meta;

import app.message.dispatch.StringMessageCenter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HandlerScanner {
	private ArrayList<HandlerEntry> entries = new ArrayList<HandlerEntry>();

	public HandlerScanner(Object object){
			entries.clear();

			Method[] methods = object.getClass().getMethods();
			for (Method method : methods) {
				// 扫描 @Subscribe
				Subscribe annotation = method.getAnnotation(Subscribe.class);
				if(annotation!=null){
					String key = annotation.cla().getName();
					// Example: @Subscribe on onEvent(String s) gets key "java.lang.String"; a
					// method with no parameters keeps NoClass's class name as key.
					if(NoClass.class.getName().equals(key)){
						Class<?>[] params = method.getParameterTypes();
						if(params.length>0){
							key = params[0].getName();
						}
					}

					method.setAccessible(true);
					HandlerEntry entry = new HandlerEntry(object, key, method);
					entries.add(entry);
				}

				Keyed keyed = method.getAnnotation(Keyed.class);
				if (keyed != null) {
					String key = keyed.key();
					method.setAccessible(true);
					HandlerEntry handlerEntry = new HandlerEntry(object, key, method);
					entries.add(handlerEntry);
				}

				MethodSubscribe methodSubscribe = method.getAnnotation(MethodSubscribe.class);
				if (methodSubscribe != null) {
					String key = method.getName();
					method.setAccessible(true);
					HandlerEntry handlerEntry = new HandlerEntry(object, key, method);
					entries.add(handlerEntry);
				}
			}
	}

	public void bind(StringMessageCenter center) {
		for (HandlerEntry entry: entries) {
			center.register(entry.key, entry);
		}
	}

	/**
	 * Removes the same entry instances that bind added; HandlerEntry keeps Object's equals, so
	 * removal matches by identity.
	 */
	public void unbind(StringMessageCenter center) {
		for (HandlerEntry entry: entries) {
			center.unregister(entry.key, entry);
		}
	}
}
