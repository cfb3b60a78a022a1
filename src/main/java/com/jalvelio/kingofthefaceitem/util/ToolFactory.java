/*
 * Holds two shared message hubs, a MessageCenter and an AnnotatedCenter, created at class load.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.message.MessageCenter;
import app.message.dispatch.AnnotatedCenter;

public class ToolFactory {

    public static MessageCenter primary = new MessageCenter();
    public static AnnotatedCenter secondary = new AnnotatedCenter();
}
