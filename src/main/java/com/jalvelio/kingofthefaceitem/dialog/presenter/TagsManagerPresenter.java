/*
 * While active, this Operation shows a TagsManagerDialog, which receives the owning
 * TagEditorLauncher. When deactivated, it dismisses and drops the dialog, so the next activation
 * builds and shows a new one.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.app.Activity;
import android.content.Context;

import com.jalvelio.kingofthefaceitem.dialog.TagsManagerDialog;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

public class TagsManagerPresenter extends Operation {
    private Context context;
    private TagsManagerDialog dialog;

    public TagsManagerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void deactivate() {
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    @Override
    public void activate() {
        // If the dialog already exists, activating again neither rebuilds nor reshows it.
        if (dialog == null) {
            // Both casts can fail: the context must be an Activity, and the manager must be a
            // TagEditorLauncher, or a ClassCastException is thrown.
            dialog = new TagsManagerDialog((Activity)context, (TagEditorLauncher)getManager());
            dialog.showDialog();
        }
    }
}
