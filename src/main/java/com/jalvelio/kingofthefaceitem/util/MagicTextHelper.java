/*
 * Drives MagicTextView animations from one clock: start runs a background thread that adds 40 ms
 * to elapsed per tick and posts the value to every listener on the main thread. stop clears the
 * flag, resets elapsed, drops the listeners and interrupts the thread. Built with a
 * LifecycleOwner, it registers itself, so ON_CREATE starts the clock and ON_DESTROY stops it and
 * unregisters. Listeners must be added again after stop or reset, since both clear the set.
 */
package com.jalvelio.kingofthefaceitem.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import app.shake.MagicTextView;

import java.util.HashSet;

public class MagicTextHelper implements LifecycleObserver {

    private LifecycleOwner owner;
    private Thread thread;
    private HashSet<MagicTextView> listeners = new HashSet<>();
    /**
     * Bound to the main looper so listener updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    /**
     * Milliseconds since start; written by the ticking thread and read in the posted runnables.
     */
    private long elapsed = 0L;

    public MagicTextHelper() {
    }

    public MagicTextHelper(LifecycleOwner owner) {
        this.owner = owner;
        // With the no-argument constructor owner stays null, so onDestroy relies on the owner
        // constructor having been used.
        owner.getLifecycle().addObserver(this);
    }

    public void addListener(MagicTextView listener){
        listeners.add(listener);
    }

    /**
     * Clears listeners and elapsed but leaves a running thread ticking.
     */
    public void reset(){
        elapsed = 0L;
        listeners.clear();
    }

    public void start(){
        // A second start while running does nothing, so only one ticking thread exists.
        if(running) return;
        running = true;
        elapsed = 0L;
        // ticks every 40ms and notifies the listeners on the main thread
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running){
                    try {
                        Thread.sleep(40);
                        // The value is read when the post runs, so it may already be larger; after
                        // three ticks it is 120.
                        elapsed += 40;
                        // Checked again after the sleep so a stop during the sleep ends the loop
                        // without posting.
                        if(!running){
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (MagicTextView listener:listeners) {
                                    listener.update(elapsed);
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        // An interrupt from stop lands here; the loop condition then sees running
                        // false and exits.
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stops the clock before unregistering from the owner.
        stop();
        owner.getLifecycle().removeObserver(this);
    }

    public void stop(){
        running = false;
        elapsed = 0;
        listeners.clear();
        if(thread !=null){
            thread.interrupt();
        }
    }

}
