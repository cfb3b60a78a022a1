/*
 * Turns a message into a reflective call of one method on its target, filling each parameter by
 * its type. The payload is used if it fits, else the tag for String, the type for int or Integer,
 * else the Message itself. If any parameter cannot be filled the call is skipped, and reflection
 * failures are printed and swallowed.
 */
package app.message.dispatch.meta;

import app.message.Handler2;
import app.message.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HandlerEntry implements Handler2 {
	public Object target;
	public String key;
	public Method method;

	public HandlerEntry(Object target, String key, Method method) {
		this.target = target;
		this.key = key;
		this.method = method;
	}

	@Override
	public void handle(Message msg) {
		ArrayList<Object> args = new ArrayList<>();
		if (method != null) {
			Class<?>[] parameterTypes = method.getParameterTypes();
			for (int i = 0; i < parameterTypes.length; i++) {
				Class<?> tmpClass = parameterTypes[i];
				Object obj;
				// The payload is checked first, so for method(String) a message with payload "x"
				// and tag "t" passes "x". An Integer payload fills an Integer parameter, but an
				// int parameter gets the type. An Object parameter gets the payload, or the
				// Message when the payload is null.
				if (msg.getObj() != null
						&& tmpClass.isAssignableFrom(msg.getObj().getClass())) {
					obj = msg.getObj();
				} else if ("String".equals(tmpClass.getSimpleName())) {
					obj = msg.getTag();
				} else if ("int".equals(tmpClass.getSimpleName())
						|| "Integer".equals(tmpClass.getSimpleName())) {
					obj = msg.getType();
				} else if (tmpClass.isAssignableFrom(Message.class)) {
					obj = msg;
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
