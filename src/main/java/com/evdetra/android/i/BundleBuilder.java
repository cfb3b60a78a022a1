/*
 * Fluent builder for an Android Bundle: withKey sets the current key, and each put call stores its
 * value under that key, so several puts after one withKey overwrite the same entry.
 */
package com.evdetra.android.i;

import android.os.Bundle;

import java.io.Serializable;

public class BundleBuilder {
    private String key = null;
    private Bundle bundle = new Bundle();

    public BundleBuilder() {
        super();
    }

    public static BundleBuilder obtain() {
        return new BundleBuilder();
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public BundleBuilder withKey(String key) {
        this.key = key;
        return this;
    }

    public BundleBuilder putInt(int v) {
        // With no key set yet, the value is silently dropped and the builder is returned
        // unchanged.
        if (key != null) {
            bundle.putInt(key, v);
        }
        return this;
    }

    public BundleBuilder putSerializable(Serializable s) {
        if (this.key != null) {
            this.bundle.putSerializable(key, s);
        }
        return this;
    }

    public BundleBuilder putString(String v) {
        if (this.key != null) {
            this.bundle.putString(key, v);
        }
        return this;
    }
}
