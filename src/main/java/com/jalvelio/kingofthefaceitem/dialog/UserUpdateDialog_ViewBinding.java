/*
 * Connects a UserUpdateDialog to its inflated layout. The constructor fills editName and
 * circleImageView and attaches debounced click listeners, keeping each clicked view so unbind()
 * can detach it. unbind() clears the target reference first, so a repeated call throws.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvelio.kingofthefaceitem.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds editName and circleImageView, and sends clicks on the icon, logout and save to chooseIcon(),
 * logout() and save().
 */
public class UserUpdateDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); that null is the already-cleared marker.
     */
    private UserUpdateDialog target;

    /**
     * The icon view serves both as circleImageView and as the chooseIcon() trigger.
     */
    private View viewIcon;
    private View viewLogout;
    private View viewSave;

    @UiThread
    public UserUpdateDialog_ViewBinding(final UserUpdateDialog target, View source) {
        this.target = target;

        View view;
        // Throws if edit_name is absent from source or is not an EditText.
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
        // One lookup serves both the circleImageView field and the chooseIcon() click. castView throws
        // if that view is not a CircleImageView.
        view = Utils.findRequiredView(source, R.id.circleImageView_icon, "field 'circleImageView' and method 'chooseIcon'");
        target.circleImageView = Utils.castView(view, R.id.circleImageView_icon, "field 'circleImageView'", CircleImageView.class);
        viewIcon = view;
        // Debounced like the other two, so a tap that follows another too quickly is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_logout, "method 'logout'");
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_save, "method 'save'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserUpdateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editName = null;
        target.circleImageView = null;

        // Each removed listener held the target, so once they are gone the views no longer keep
        // the dialog.
        viewIcon.setOnClickListener(null);
        viewIcon = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
