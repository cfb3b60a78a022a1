/*
 * Operation manager that seeds its shared state before launching the tag editor. It writes "color"
 * as gray and "tagName" as an empty string, then pushes a TagsManagerPresenter.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.content.Context;
import android.graphics.Color;

import com.jalvelio.kingofthefaceitem.util.history.Operation;
import com.jalvelio.kingofthefaceitem.util.history.OperationManager;

import app.json.model.JsonPoint;

public class TagEditorLauncher extends OperationManager {
    private Context context;

    public TagEditorLauncher(Context context) {
        this.context = context;
    }

    public void launchTagEditor() {
        // Both builders come from the same getState() call, so the two key/value pairs are written
        // one after the other into one state.
        JsonPoint.Builder colorBuilder = getState().builder;
        colorBuilder.key("color");
        colorBuilder.number(Color.GRAY);
        JsonPoint.Builder nameBuilder = getState().builder;
        nameBuilder.key("tagName");
        nameBuilder.string("");
        // The pushed presenter casts getManager() back to TagEditorLauncher, so it has to be
        // pushed from this class.
        Operation tagEditor = new TagsManagerPresenter(context);
        push(tagEditor);
    }
}
