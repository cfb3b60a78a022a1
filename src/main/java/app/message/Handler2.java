/*
 * Receiver of a Message; the message centers call handle for each delivered message.
 */
package app.message;

public interface Handler2 {
	public void handle(Message msg);
}
