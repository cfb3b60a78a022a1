/*
 * Offers the user a bottom dialog of image sources and starts the matching picker screen for a
 * result. The single shared instance records, on each showChooser call, whether it was opened from
 * a Fragment or an Activity, the request code and the dialog; onClick then reads that state, so a
 * chooser must be shown before its clicks are handled, and a newer call replaces the state of an
 * older one. The picked image comes back to onActivityResult of the same fragment or activity,
 * carrying the given request code. showEditChooser and showConfirmDialog do not touch this shared
 * state.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;

/**
 * 用于选择图片的来源
 */

public class ImageSourceChooser implements View.OnClickListener {
    /**
     * Shared by all callers; its fields describe only the most recently shown chooser.
     */
    public static ImageSourceChooser instance = new ImageSourceChooser();
    /**
     * Selects which branch of onClick runs; false until showChooserFromFragment sets it.
     */
    private boolean fromFragment = false;
    private Fragment fragment;
    private BaseDialog sourceDialog;
    private FragmentActivity activity;
    /**
     * Passed unchanged to every started screen so the caller can tell its results apart in
     * onActivityResult.
     */
    private int requestCode;

    /**
     * Does not use the shared fields: both options report to the caller's listener, and the dialog
     * is returned so the caller can dismiss it from that listener.
     */
    public BaseDialog showEditChooser(Fragment fragment, View.OnClickListener listener) {
        BottomEditChooseDialog chooseDialog = new BottomEditChooseDialog(fragment.getActivity());
        View ctnView = chooseDialog.getContentView();
        ctnView.findViewById(R.id.dialog_edit_other).setOnClickListener(listener);
        ctnView.findViewById(R.id.dialog_edit_myapp).setOnClickListener(listener);
        // Shown on the fragment's own fragment manager with the tag "chooseEdit".
        chooseDialog.showFragment(fragment.getFragmentManager(), "chooseEdit");
        return chooseDialog;
    }

    /**
     * 显示源对话框
     * 要根据来源调用不同的方法，记得调用 {@link #instance}
     * Activity 覆写 onActivityResult
     * Fragment 覆写 onActivityResult
     *
     * @param fragment    你的 Fragment
     * @param requestCode 代入请求码，你可以在 onActivityResult 中取出来，为了区分
     */
    public void showChooserFromFragment(Fragment fragment, int requestCode) {
        // All state is written before the dialog is shown, so a click on this chooser sees the
        // values of this call.
        this.requestCode = requestCode;
        fromFragment = true;
        activity = fragment.getActivity();
        this.fragment = fragment;
        sourceDialog = new BottomChooseDialog(activity);
        // The cast is needed because sourceDialog is typed as BaseDialog.
        View ctnView = ((BottomChooseDialog) sourceDialog).getContentView();
        ctnView.findViewById(R.id.dialog_my_face).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_my_mate).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_my_fav).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_other).setOnClickListener(this);
        // getFragmentManager is the manager the fragment itself belongs to, not its child manager.
        sourceDialog.showFragment(fragment.getFragmentManager(), "choose");
    }

    /**
     * 显示源对话框
     * 要根据来源调用不同的方法，记得调用 {@link #instance}
     * Activity 覆写 onActivityResult
     * Fragment 覆写 onActivityResult
     *
     * @param context     你的 Activity
     * @param requestCode 代入请求码，你可以在 onActivityResult 中取出来，为了区分
     */
    public void showChooserFromActivity(FragmentActivity context, int requestCode) {
        this.requestCode = requestCode;
        // fromFragment is reset, so the fragment field may still hold an older fragment but
        // onClick no longer reads it.
        fromFragment = false;
        activity = context;
        sourceDialog = new BottomChooseDialog(activity);
        View ctnView = ((BottomChooseDialog) sourceDialog).getContentView();
        ctnView.findViewById(R.id.dialog_my_face).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_my_mate).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_my_fav).setOnClickListener(this);
        ctnView.findViewById(R.id.dialog_other).setOnClickListener(this);
        sourceDialog.showFragment(activity.getSupportFragmentManager(), "choose");
    }

    /**
     * Activity 用于确认对话框
     *
     * @param context 上下文
     * @param title   标题
     * @param msg     信息
     * @param ok      确认回调
     */
    public void showConfirmDialog(Context context, String title, String msg,
                                  final Runnable ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons; only the positive one runs ok, and the
                // negative one just lets the dialog close.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    //点了确定
                    ok.run();
                }
            }
        };
        builder.setPositiveButton(R.string.ok, listener);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.create().show();
    }


    @Override
    public void onClick(View view) {
        // Both branches offer the same four choices; only the starter differs, so the result goes
        // to whichever fragment or activity opened the chooser.
        if (fromFragment) {
            switch (view.getId()) {
                case R.id.dialog_my_mate:
                    ActivityNavigator.startNetMateFromFragment(fragment, requestCode);
                    break;
                case R.id.dialog_my_face:
                    //我的表情包
                    ActivityNavigator.startEmoticonsFromFragment(fragment, requestCode);
                    break;
                case R.id.dialog_my_fav:
                    //我的收藏
                    ActivityNavigator.startFavoritesFromFragment(fragment, requestCode);
                    break;
                case R.id.dialog_other:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    fragment.startActivityForResult(intent, requestCode);
                    break;
                // Clicks from any other view return early and leave the chooser open.
                default:
                    return;
            }
        } else {
            switch (view.getId()) {
                case R.id.dialog_my_mate:
                    ActivityNavigator.startNetMate(activity, requestCode);
                    break;
                case R.id.dialog_my_face:
                    //我的表情包
                    ActivityNavigator.startEmoticons(activity, requestCode);
                    break;
                case R.id.dialog_my_fav:
                    //我的收藏
                    ActivityNavigator.startFavorites(activity, requestCode);
                    break;
                case R.id.dialog_other:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, requestCode);
                    break;
                default:
                    return;
            }
        }
        // Reached only after a screen was started, so the chooser closes once the user has picked
        // a source.
        sourceDialog.dismiss();
    }
}
