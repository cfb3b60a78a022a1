/*
 * Holds the int type, optional payload object and optional string tag that the message centers
 * route on and pass to handler methods. No setters exist, so a message's fields are fixed once it
 * is built.
 */
package app.message;

public class Message {
	private int type;

	private Object obj;

	private String tag;

	/**
	 * Fields not set by a constructor stay at 0 or null; a null tag means
	 * StringMessageCenter.dispatch finds no handlers for the message.
	 */
	public Message() {
	}


	public Message(int type) {
		this();
		this.type = type;
	}

	public Message(int type, Object obj) {
		this();
		this.type = type;
		this.obj = obj;
	}

	public Message(int type, Object obj, String tag) {
		this();
		this.type = type;
		this.obj = obj;
		this.tag = tag;
	}

	public Object getObj() {
		return obj;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ZMessage [type=" + type + ", tag=" + tag + ", obj=" + obj + "]";
	}

}
