/*
 * Builds one styled Dialog when constructed and lets callers show it either directly or through a
 * DialogFragment that returns that same Dialog. The constructor runs these steps in order:
 * status-bar styling, then the subclass's createView content, then cancel-on-outside-touch,
 * wrap-content size and gravity, and finally the configureWindow hook. Only the fragment path
 * forwards lifecycle events: the nested host fragment calls the matching onHost* hook after each
 * callback, and calls nothing when it has no BaseDialog attached.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvelio.kingofthefaceitem.R;

/**
 * Wraps one Dialog that can be shown directly or hosted in a DialogFragment, whose lifecycle
 * callbacks are forwarded to the onHost* hooks.
 */
public abstract class BaseDialog {
    private Dialog dialog;
    private DialogHostFragment fragment;

    public BaseDialog(Context context) {
        this(context,Gravity.CENTER);
    }

    public BaseDialog(Context context, int gravity){
        dialog = new Dialog(context, com.jalvelio.kingofthefaceitem.R.style.TransDialog);
        setStatusBarTransparent();
        // createView is called from inside the BaseDialog constructor, before the subclass's field
        // initializers and constructor body have run, so an override can rely only on the context
        // argument and not on its own fields.
        dialog.setContentView(createView(context));
        dialog.setCanceledOnTouchOutside(true);
        // These defaults are applied before configureWindow, so an override can replace the
        // wrap-content size or the gravity passed in (CENTER from the one-argument constructor).
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(gravity);
        // configureWindow also runs during construction, so the same rule about uninitialized
        // subclass fields applies to it.
        configureWindow(dialog.getWindow());

        // The fragment returns this same Dialog from onCreateDialog, so show and showFragment
        // display one instance.
        fragment = new DialogHostFragment();
        fragment.setBaseDialog(this);
    }


    /**
     * On API 21 and above the content is laid out behind the status bar, and the bar itself is
     * painted transparent. On API 19–20 it falls back to the translucent-status flag, and below 19
     * nothing changes.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置statusBar为透明的颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract View createView(Context context);

    /**
     * Shows without the fragment, so the onHost* lifecycle hooks are never called on this path.
     */
    public void show() {
        dialog.show();
    }

    /**
     * The fragment is created once in the constructor, so every call reuses the same fragment
     * instance, which hands back the wrapped Dialog rather than building its own.
     */
    public void showFragment(FragmentManager manager, String tag){
        fragment.show(manager,tag);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }


    /**
     * Default no-op hook; it receives the dialog's window after the base layout and gravity are
     * set.
     */
    public void configureWindow(Window window){

    }
    /**
     * The onHost* hooks are empty by default and are reached only when the dialog is shown with
     * showFragment.
     */
    public void onHostCreate(){

    }

    public void onHostDestroy(){

    }

    public void onHostPause(){

    }

    public void onHostResume(){

    }

    public void onHostStart(){

    }

    public void onHostStop(){

    }

    /**
     * Each override calls super first and then forwards to the matching hook. A fragment instance
     * created without setBaseDialog, such as one rebuilt by the FragmentManager through its
     * no-argument constructor, skips the hooks.
     */
    public static class DialogHostFragment extends DialogFragment{
        private BaseDialog baseDialog;

        public void setBaseDialog(BaseDialog baseDialog) {
            this.baseDialog = baseDialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(baseDialog!=null){
                baseDialog.onHostCreate();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without an attached BaseDialog, the fragment falls back to the default
            // DialogFragment dialog, which has none of the wrapped content.
            if(baseDialog!=null){
                return baseDialog.getDialog();
            }
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if(baseDialog!=null){
                baseDialog.onHostDestroy();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if(baseDialog!=null){
                baseDialog.onHostPause();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if(baseDialog!=null){
                baseDialog.onHostResume();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if(baseDialog!=null){
                baseDialog.onHostStart();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if(baseDialog!=null){
                baseDialog.onHostStop();
            }
        }
    }
}
