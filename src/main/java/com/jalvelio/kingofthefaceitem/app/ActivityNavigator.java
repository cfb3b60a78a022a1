/*
 * Static helpers that start the app's screens with the extras each target screen reads. The
 * NetMate launchers branch on NetworkUtil.getNetworkType. A value of 0 shows the http_no_net
 * dialog. A value of 1 shows a confirmation dialog with http_hint_msg and launches only on the
 * right-hand answer. A value of 2 launches at once, and every launch carries workMode 1. The
 * emoticon and favourites launchers open ShowDirImageActivity on an AppDirs directory with a show
 * type and a title. Each Activity/Fragment pair differs only in which object calls
 * startActivityForResult, and that decides whose onActivityResult receives the result under
 * moreRequestCode.
 */
package com.jalvelio.kingofthefaceitem.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.NetMateActivity;
import com.jalvelio.kingofthefaceitem.activity.SettingActivity;
import com.jalvelio.kingofthefaceitem.activity.ShowDirImageActivity;
import com.jalvelio.kingofthefaceitem.activity.WebActivity;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.NetworkUtil;

public class ActivityNavigator {
    public static void startNetMate(final Activity activity, final int moreRequestCode) {
        final int flag = NetworkUtil.getNetworkType(activity);
        // Any value other than 0, 1 or 2 matches no case, so nothing is shown or started.
        switch (flag) {
            case 0:
                DialogHelper.showTextDialogRes(activity, activity.getString(R.string.hint), R.string.http_no_net);
                break;
            case 1:
                DialogHelper.showRightCancelDialog(activity, activity.getString(R.string.hint),
                        activity.getString(R.string.http_hint_msg), new SimpleTextRightCancelDialog.ResultCallback() {
                            @Override
                            public void onResult(boolean isRight) {
                                // Only the right-hand answer (isRight true) launches, with the
                                // same intent and request code as the direct case 2 path.
                                if (isRight) {
                                    Intent intent = new Intent(activity, NetMateActivity.class);
                                    intent.putExtra("workMode", 1);
                                    activity.startActivityForResult(intent, moreRequestCode);
                                }
                            }

                            // Dismissing the dialog without an answer starts nothing.
                            @Override
                            public void onDismiss() {

                            }
                        });
                break;
            case 2:
                Intent intent = new Intent(activity, NetMateActivity.class);
                intent.putExtra("workMode", 1);
                activity.startActivityForResult(intent, moreRequestCode);
                break;
        }
    }

    public static void startNetMateFromFragment(final Fragment fragment, final int moreRequestCode) {
        // The network check and dialogs use fragment.getActivity(), which is null while the
        // fragment is detached, so the fragment must be attached when this is called.
        int flag = NetworkUtil.getNetworkType(fragment.getActivity());
        switch (flag) {
            case 0:
                DialogHelper.showTextDialogRes(fragment.getActivity(), fragment.getString(R.string.hint), R.string.http_no_net);
                break;
            case 1:
                DialogHelper.showRightCancelDialog(fragment.getActivity(), fragment.getString(R.string.hint),
                        fragment.getString(R.string.http_hint_msg), new SimpleTextRightCancelDialog.ResultCallback() {
                            @Override
                            public void onResult(boolean isRight) {
                                if (isRight) {
                                    Intent intent = new Intent(fragment.getActivity(), NetMateActivity.class);
                                    intent.putExtra("workMode", 1);
                                    // Started through the fragment, so the result comes back to
                                    // the fragment's onActivityResult rather than the host
                                    // activity's.
                                    fragment.startActivityForResult(intent, moreRequestCode);
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                break;
            case 2:
                Intent intent = new Intent(fragment.getActivity(), NetMateActivity.class);
                intent.putExtra("workMode", 1);
                fragment.startActivityForResult(intent, moreRequestCode);
                break;
        }
    }

    public static void startEmoticons(Activity activity, int moreRequestCode) {
        Intent intent = new Intent(activity, ShowDirImageActivity.class);
        // Show type 1 is paired with startActivityForResult; openEmoticonsPage uses the same
        // directory and title but show type 2 and expects no result.
        intent.putExtra("image_dir", AppDirs.myfaceDir.getPath());
        intent.putExtra("acitivty_show_type", 1);
        intent.putExtra("activity_title", "我的表情");
        activity.startActivityForResult(intent, moreRequestCode);
    }

    public static void startEmoticonsFromFragment(Fragment fragment, int moreRequestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShowDirImageActivity.class);
        intent.putExtra("image_dir", AppDirs.myfaceDir.getPath());
        intent.putExtra("acitivty_show_type", 1);
        intent.putExtra("activity_title", "我的表情");
        fragment.startActivityForResult(intent, moreRequestCode);
    }

    public static void startFavorites(Activity activity, int moreRequestCode) {
        Intent intent = new Intent(activity, ShowDirImageActivity.class);
        // Identical to startEmoticons except for the favourites directory and its title.
        intent.putExtra("image_dir", AppDirs.favouriteDir.getPath());
        intent.putExtra("acitivty_show_type", 1);
        intent.putExtra("activity_title", "我的收藏");
        activity.startActivityForResult(intent, moreRequestCode);
    }

    public static void startFavoritesFromFragment(Fragment fragment, int moreRequestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShowDirImageActivity.class);
        intent.putExtra("image_dir", AppDirs.favouriteDir.getPath());
        intent.putExtra("acitivty_show_type", 1);
        intent.putExtra("activity_title", "我的收藏");
        fragment.startActivityForResult(intent, moreRequestCode);
    }

    /**
     * Started from the given context with no request code and no new-task flag, unlike
     * openSettings.
     */
    public static void openEmoticonsPage(Context context) {
        Intent intent = new Intent(context, ShowDirImageActivity.class);
        intent.putExtra("image_dir", AppDirs.myfaceDir.getPath());
        intent.putExtra("acitivty_show_type", 2);
        intent.putExtra("activity_title", "我的表情");
        context.startActivity(intent);
    }

    public static void openHelpPage(Context context) {
        // The URL is read from AppConfig at call time, so it is the remote value once
        // fetchRemoteUrls has replaced the default.
        WebActivity.start(context, AppConfig.helpUrl);
    }

    public static void openSecretPage(Context context) {
        WebActivity.start(context, AppConfig.secretUrl);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application, start the
        // screen; Android requires this flag when the caller is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
