/*
 * Subclass of StringMessageCenter that adds no members of its own.
 */
package com.evdetra.android.h;

import app.message.dispatch.StringMessageCenter;

public class AsyncHandler extends StringMessageCenter{
}
