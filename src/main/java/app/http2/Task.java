/*
 * Abstract unit of work; subclasses put their action in run().
 */
package app.http2;

public abstract class Task {
    public abstract void run();
}
