/*
 * Lets whole objects be registered on the tag-based center: each object is scanned into a
 * HandlerScanner whose entries are bound under their keys. The scanner is kept per object, so
 * unregistering unbinds exactly the entries that were bound. Unregistering while a dispatch runs
 * is deferred through post.
 */
package app.message.dispatch;

import app.message.dispatch.meta.HandlerScanner;

import java.util.HashMap;

public class AnnotatedCenter extends StringMessageCenter{
	private final HashMap<Object, HandlerScanner>	scanners = new HashMap<Object, HandlerScanner>();

	public synchronized void register(Object object){
		// 先取消一遍，解决重复添加的问题
		// Dropped at once, so a deferred unbind during a dispatch removes only the old scanner's handlers.
		doUnregister(object);
		HandlerScanner scanner = new HandlerScanner(object);
		scanner.bind(this);
		scanners.put(object, scanner);
	}

	public synchronized void unregister(final Object object){
		if (dispatching) {
			// 正在触发事件中，需要延后执行
			post(new Runnable() {
				@Override
				public void run() {
					doUnregister(object);
				}
			});
		} else {
			doUnregister(object);
		}
	}

	/**
	 * Unknown objects are ignored. unbind goes through unregister(tag, handler), so during a
	 * dispatch each entry's removal is itself deferred.
	 */
	protected synchronized void doUnregister(Object object){
		if(scanners.containsKey(object)){
			HandlerScanner scanner = scanners.get(object);
			scanner.unbind(this);
			scanners.remove(object);
		}
	}

	@Override
	public String toString() {
		return super.toString()
				+"\r\nZMessageCenterCla\r\n"
				+"|-annaHandlerMapCla-"+scanners+"\r\n"
				;
	}
}
