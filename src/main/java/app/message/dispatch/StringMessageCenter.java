/*
 * Routes messages by string tag to sets of Handler2 listeners, and can buffer messages that found
 * no handler until the first handler for their tag registers. Most public methods synchronize on
 * the center, so register, dispatch and unregister take turns. The dispatching flag makes
 * unregister calls from inside handlers become Runnables on a stack, which dispatch runs after
 * delivering. Buffered messages are flushed from register and go back through dispatch.
 */
package app.message.dispatch;

import app.message.Handler2;
import app.message.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;

public class StringMessageCenter{
	private final HashMap<String, HashSet<Handler2>>	handlers = new HashMap<String, HashSet<Handler2>>();
	private final HashMap<String, LinkedList<Message>>	pendingMessages = new HashMap<String, LinkedList<Message>>();

	private final HashMap<Object, Object>	annaScanners = new HashMap<Object, Object>();

	private final Stack<Runnable> tasks = new Stack<Runnable>();

	protected boolean dispatching = false;

	/**
	 * Buffered messages are flushed only when the tag had no handler set, that is when its first
	 * handler arrives.
	 */
	public synchronized void register(String tag, Handler2 handler) {
		HashSet<Handler2> handlerSet = handlers.get(tag);
		if (handlerSet == null) {
			handlerSet = new HashSet<Handler2>();
			handlerSet.add(handler);
			handlers.put(tag, handlerSet);

			// Check pending messages
			synchronized (pendingMessages) {
				LinkedList<Message> msgs = pendingMessages.get(tag);
				// Buffering pushes to the front and poll takes from the front, so the newest
				// message goes first; buffering A then B delivers B, then A. Each goes through
				// sendMessage with buffering off, so nothing is buffered again.
				if (msgs != null) {
					while (true) {
						Message msg = msgs.poll();
						if (msg == null) {
							break;
						}
						sendMessage(msg);
					}
					pendingMessages.remove(tag);
				}
			}
		} else {
			// Replaces an equal handler already present with this instance, since add alone would
			// keep the old one.
			if (handlerSet.contains(handler))
				handlerSet.remove(handler);
			handlerSet.add(handler);
		}
	}

	public boolean sendTyped(int type, String tag, Object object,
			boolean sendBuffer) {
		Message msg = new Message(type, object, tag);
		return dispatch(msg, sendBuffer);
	}

	public boolean sendMessage(Message msg) {
		return dispatch(msg, false);
	}

	public synchronized boolean dispatch(Message msg, boolean sendBuffer) {
		dispatching = true;
		String tag = msg.getTag();
		boolean sent = false;

		HashSet<Handler2> handlerSet;
		// sent becomes true only if at least one handler ran; sets are removed once empty, so a
		// present set has handlers.
		if (tag != null && (handlerSet = handlers.get(tag)) != null) {
			sent = false;
			// A copy, so handlers that register or unregister (also through a nested dispatch) do
			// not change the set being walked.
			for (Handler2 handler : new HashSet<Handler2>(handlerSet)) {
				handler.handle(msg);
				sent = true;
			}
		}

		// Only unhandled messages with sendBuffer true are kept, under their tag, for the next
		// first registration.
		if (!sent && sendBuffer) {
			synchronized (pendingMessages) {
				LinkedList<Message> msgs = pendingMessages.get(tag);
				if (msgs == null) {
					msgs = new LinkedList<Message>();
				}
				msgs.push(msg);
				pendingMessages.put(tag, msgs);
			}
		}

		// Runs tasks posted during delivery, most recently posted first; a null entry ends the
		// loop and leaves older tasks on the stack.
		if(!tasks.isEmpty())
		{
			synchronized(tasks){
				while(!tasks.isEmpty()){
					Runnable task = tasks.pop();
					if(task!=null){
						task.run();
					}else{
						// 用task==null来判断是否执行完毕
						break;
					}
				}
			}
		}
		dispatching = false;

		return sent;
	}

	public boolean sendTag(String tag) {
		return sendTagFlag(tag, false);
	}

	public boolean sendTagWithObj(String tag, Object object) {
		return sendTagWithObjFlag(tag, object, false);
	}

	/**
	 * Tag-only sends use type 0.
	 */
	public boolean sendTagWithObjFlag(String tag, Object obj, boolean sendBuffer) {
		return sendTyped(0, tag, obj, sendBuffer);
	}

	public boolean sendTagFlag(String tag, boolean sendBuffer) {
		return sendTyped(0, tag, null, sendBuffer);
	}

	public void post(Runnable runnable){
		synchronized(tasks){
			tasks.push(runnable);
		}
	}

	public synchronized void unregister(final String tag, final Handler2 handler) {
		if (dispatching) {
			// 正在触发事件中，需要延后执行
			post(new Runnable() {
				@Override
				public void run() {
					doUnregister(tag, handler);
				}
			});
		} else {
			doUnregister(tag, handler);
		}
	}

	protected synchronized void doUnregister(String tag, Handler2 handler){
		HashSet<Handler2> handlerSet = handlers.get(tag);
		if (handlerSet != null) {
			handlerSet.remove(handler);
			if (handlerSet.isEmpty()) {
				handlers.remove(tag);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("ZMessageCenterStr\r\n")
				.append("|-handlerMap-"+handlers+"\r\n")
				.append("|-annaHandlerMap-"+annaScanners+"\r\n")
		;
		return buf.toString();
	}

}
