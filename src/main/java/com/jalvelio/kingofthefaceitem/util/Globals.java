/*
 * Holds one static MessageCenter shared across the app; ShareUtil posts typed messages to it.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.message.MessageCenter;

public class Globals {
    public static MessageCenter holder =new MessageCenter();
}
