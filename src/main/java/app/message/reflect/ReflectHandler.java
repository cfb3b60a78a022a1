/*
 * Wraps one target object for MessageCenter by mapping each @MessageId number on its public
 * methods to that method. On handle it invokes the method whose number equals the message type,
 * choosing arguments by parameter type. Messages whose type has no mapped method are ignored, and
 * reflection failures are printed and swallowed.
 */
package app.message.reflect;

import app.message.Handler2;
import app.message.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ReflectHandler implements Handler2 {

	private HashMap<Integer, Method> methodMap = new HashMap<Integer, Method>();
	private Object target;

	public ReflectHandler(Object target) {
		this.target = target;
		Method[] methods = target.getClass().getMethods();
		for (Method method : methods) {
			MessageId msgId = method.getAnnotation(MessageId.class);
			if (msgId != null) {
				int what = msgId.what();
				method.setAccessible(true);
				// Two methods with the same what share one key, so the later one from getMethods
				// replaces the earlier.
				methodMap.put(what, method);
			}
		}
	}

	@Override
	public void handle(Message msg) {
		int event = msg.getType();
		Method method = methodMap.get(event);
		Object obj = null;
		ArrayList<Object> args = new ArrayList<Object>();
		if (method!=null) {
			Class<?>[] parameterTypes = method.getParameterTypes();
			for (int i = 0; i < parameterTypes.length; i++) {
				Class<?> tmpClass = parameterTypes[i];
				// Unlike HandlerEntry, a Message parameter is never filled. A Message parameter
				// with a null payload matches no branch and the call is skipped, as does any
				// unmatched parameter.
				if (msg.getObj() != null
						&& tmpClass.isAssignableFrom(msg.getObj().getClass())) {
					obj = msg.getObj();
				} else if ("String".equals(tmpClass.getSimpleName())) {
					obj = msg.getTag();
				} else if ("int".equals(tmpClass.getSimpleName())
						|| "Integer".equals(tmpClass.getSimpleName())) {
					obj = event;
				} else {
					return;
				}
				args.add(obj);
			}
			Object[] params = args.toArray();
			try {
				method.invoke(target, params);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}

	}

}
