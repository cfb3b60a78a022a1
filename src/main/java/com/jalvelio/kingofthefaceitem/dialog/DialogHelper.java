/*
 * Static entry points that build and show the app's dialogs. Most of them create a dialog
 * fragment, pack its title, defaults and a Serializable callback into an argument Bundle through
 * BundleBuilder, and show it on the support fragment manager under a fixed tag; the payment, ad
 * and confirmation prompts build an AlertDialog directly instead. Methods that take a plain
 * Activity or Context show nothing unless it is a FragmentActivity, because only that type
 * provides getSupportFragmentManager. The callback interfaces at the bottom extend Serializable so
 * their instances can be stored in a Bundle with putSerializable.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.evdetra.android.i.BundleBuilder;

import java.io.File;
import java.io.Serializable;

/**
 * 该类用于显示对话框
 */

public class DialogHelper {

    /**
     * 显示关于 对话框
     */
    public static void showAbout(Activity activity) {
        // Falls back to "0" when the package lookup fails, so the about text always has a version
        // line.
        String version;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "0";
        }
        // The three lines are joined with \r\n; the text goes through showSimpleText, so nothing
        // appears unless activity is a FragmentActivity.
        showSimpleText(activity, activity.getString(R.string.about_title)
                , "应用名称：" + activity.getString(R.string.app_name) + "\r\n" +
                        "版本号：" + version + "\r\n" +
                        "示例工作室 版权所有");
    }

    /**
     * 显示步骤挑选对话框
     *
     * @param activity 上下文
     * @param step     默认选项
     * @param listener 回调器
     */
    public static void showStepDialog(Activity activity, int step, OnStepChosenListener listener) {
        // Only supplies the step title string; the default step and listener pass through
        // unchanged to showSeekBarDialog.
        showSeekBarDialog(activity, activity.getString(R.string.step_title),
                step, listener);
    }

    /**
     * 显示SeekBar对话框
     *
     * @param activity 上下文
     * @param step     默认选项
     * @param listener 回调器
     */
    public static void showSeekBarDialog(Activity activity, String title, int step,
                                         OnStepChosenListener listener) {
        // Returns silently for other activities, so in that case no dialog appears and the
        // listener is never called.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        SeekBarDialog dialog = new SeekBarDialog();
        // Each withKey names the key for the value put right after it, so keys and values must
        // stay paired in this order; renaming a key here means renaming it wherever the dialog
        // reads its arguments.
        BundleBuilder builder = BundleBuilder.obtain();
        builder.withKey("title");
        builder.putString(title);
        builder.withKey("step");
        builder.putInt(step);
        builder.withKey("result");
        // The listener can go in as a Serializable only because OnStepChosenListener extends
        // Serializable.
        builder.putSerializable(listener);
        dialog.setArguments(builder.getBundle());
        // The tag "seek" identifies this dialog within the activity's support fragment manager.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "seek");
    }

    /**
     * 显示去广告对话框
     *
     * @param activity 上下文
     */
    public static void showRemoveAdDialog(final FragmentActivity activity) {
        // The activity must be a FragmentActivity because both the payment chooser and the login
        // dialog are shown on its support fragment manager.
        new AlertDialog.Builder(activity)
                .setTitle("去除广告")
                .setMessage(R.string.del_ad_info)
                .setPositiveButton("购买去广告", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A session with a token goes straight to the payment chooser; without one
                        // the user is first asked to log in, and no payment dialog is opened from
                        // this click.
                        if (UserSession.instance.hasToken()) {
                            PayDialogHandler.instance.showPayDialog(activity);
                        } else {
                            new AlertDialog.Builder(activity)
                                    .setTitle("需要登录")
                                    .setMessage(R.string.hit_buy_login)
                                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The login dialog is built with the activity and
                                            // shown on its support fragment manager under the tag
                                            // "login".
                                            LoginRegDialog loginDialog = new LoginRegDialog(activity);
                                            loginDialog.showFragment(activity.getSupportFragmentManager(), "login");
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // Empty body: the button only closes the prompt, which
                                        // AlertDialog does after any button click.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .setNegativeButton("广告我可以忍忍", null)
                .create()
                .show();
    }

    /**
     * 显示支付状态的结果对话框
     */
    public static void showPayFailed(Activity activity) {
        // No buttons are set, so the user leaves this message by cancelling it, for example with
        // back.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("支付失败！")
                .create()
                .show();
    }

    /**
     * 显示支付状态的结果对话框
     */
    public static void showPaySuccess(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("支付成功感谢购买！重启软件广告就会消失")
                .create()
                .show();
    }

    /**
     * 显示颜色选择对话框
     *
     * @param context 上下文
     * @param color   默认选项
     * @param choose  颜色选择回调
     * @param dismiss 对话框消失回调
     */
    public static ChooseColorDialog showColorDialog(Context context, int color,
                                                    OnColorChosenListener choose,
                                                    OnDismissCallback dismiss) {
        // Returns the shown dialog so the caller can keep or dismiss it; returns null and shows
        // nothing when context is not a FragmentActivity.
        if (context instanceof FragmentActivity) {
            ChooseColorDialog colorDialog = new ChooseColorDialog();
            BundleBuilder builder = BundleBuilder.obtain();
            builder.withKey("oldColor");
            builder.putInt(color);
            builder.withKey("onChooseColor");
            builder.putSerializable(choose);
            builder.withKey("onDismiss");
            // The dismiss callback is the only extra argument over showColorChooser; both use the
            // tag "color".
            builder.putSerializable(dismiss);
            colorDialog.setArguments(builder.getBundle());
            colorDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "color");
            return colorDialog;
        }
        return null;
    }

    /**
     * 显示颜色选择对话框
     *
     * @param context 上下文
     * @param color   默认选项
     * @param choose  颜色选择回调
     */
    public static void showColorChooser(Context context, int color,
                                        OnColorChosenListener choose) {
        // Same as showColorDialog without a dismiss callback and without returning the dialog, so
        // the caller gets no handle to close it later.
        if (context instanceof FragmentActivity) {
            ChooseColorDialog colorDialog = new ChooseColorDialog();
            BundleBuilder builder = BundleBuilder.obtain();
            builder.withKey("oldColor");
            builder.putInt(color);
            builder.withKey("onChooseColor");
            builder.putSerializable(choose);
            colorDialog.setArguments(builder.getBundle());
            colorDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "color");
        }
    }

    /**
     * 文字属性选择对话框
     *
     * @param activity 必须是FragmentActivity
     * @param isShadow 决定是文字还是文字阴影
     * @param listener 选择回调
     */
    public static void showFontDialog(FragmentActivity activity, boolean isShadow, ChooseFontDialog.FontListener listener) {
        // activity is typed FragmentActivity here, so no runtime type check is needed before using
        // its fragment manager.
        ChooseFontDialog fontDialog = new ChooseFontDialog();
        BundleBuilder builder = BundleBuilder.obtain();
        builder.withKey("isShadow");
        // putSerializable boxes the boolean to a Boolean, which is Serializable.
        builder.putSerializable(isShadow);
        builder.withKey("result");
        builder.putSerializable(listener);
        fontDialog.setArguments(builder.getBundle());
        fontDialog.show(activity.getSupportFragmentManager(), "font");
    }

    /**
     * 分享的对话框
     *
     * @param activity 上下文
     * @param save     要分享的文件
     */
    public static void showShareDialog(FragmentActivity activity, File save) {
        // File is Serializable, so the file to share travels in the arguments as it is.
        HomeShareDialog shareDialog = new HomeShareDialog();
        BundleBuilder builder = BundleBuilder.obtain();
        builder.withKey("file");
        builder.putSerializable(save);
        shareDialog.setArguments(builder.getBundle());
        shareDialog.show(activity.getSupportFragmentManager(), "share");
    }


    /**
     * 输入文字的对话框
     *
     * @param context         上下文，测试时传入 FragmentActivity
     * @param title           对话框标题
     * @param hint            提示的文字
     * @param inputType       输入类型
     * @param onEntered       输入完成回调
     */
    public static void showInputDialog(Context context, String title, String hint,
                                       int inputType, String positiveBtnText,
                                       String lengthTip, OnTextEnteredListener onEntered) {
        // A null or empty hint is replaced before packing; for example a hint of "" becomes the
        // edit_default_hint string text.
        if (TextUtils.isEmpty(hint)) {
            hint = context.getString(R.string.edit_default_hint);
        }
        // Shows nothing for a non-FragmentActivity context, even though the default hint above has
        // already been resolved; the tag "input" is shared with showInputDialogWithEmpty.
        if (context instanceof FragmentActivity) {
            InputTextDialog dialog = new InputTextDialog();
            BundleBuilder builder = BundleBuilder.obtain();
            builder.withKey("title");
            builder.putString(title);
            builder.withKey("hint");
            builder.putString(hint);
            builder.withKey("inputType");
            builder.putInt(inputType);
            builder.withKey("onGetEdit");
            builder.putSerializable(onEntered);
            dialog.setArguments(builder.getBundle());
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "input");
        }
    }

    /**
     * 输入文字的对话框
     *
     * @param context   上下文，测试时传入 FragmentActivity
     * @param title     对话框标题
     * @param hint      提示的文字
     * @param inputType 输入类型
     * @param onEntered 输入完成回调
     */
    public static void showInputDialogWithEmpty(Context context, String title, String hint,
                                                int inputType, boolean canEmpty, OnTextEnteredListener onEntered) {
        // Same hint fallback as showInputDialog: null or "" becomes the edit_default_hint text.
        if (TextUtils.isEmpty(hint)) {
            hint = context.getString(R.string.edit_default_hint);
        }
        if (context instanceof FragmentActivity) {
            InputTextDialog dialog = new InputTextDialog();
            BundleBuilder builder = BundleBuilder.obtain();
            builder.withKey("title");
            builder.putString(title);
            builder.withKey("hint");
            builder.putString(hint);
            builder.withKey("inputType");
            builder.putInt(inputType);
            builder.withKey("onGetEdit");
            builder.putSerializable(onEntered);
            // The only difference from showInputDialog is the "empty" key, holding canEmpty boxed
            // to a Boolean.
            builder.withKey("empty");
            builder.putSerializable(canEmpty);
            dialog.setArguments(builder.getBundle());
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "input");
        }
    }


    /**
     * 显示简单的文字对话框
     *
     * @param activity Activity
     * @param title    标题
     * @param resId    信息内容资源id
     */
    public static void showTextDialogRes(Activity activity, String title, int resId) {
        // resId is turned into text here, so an unknown id throws Resources.NotFoundException
        // before any dialog is created.
        showSimpleText(activity, title, activity.getString(resId));
    }

    /**
     * 显示简单的文字对话框
     *
     * @param activity Activity
     * @param title    标题
     * @param msg      信息
     */
    public static void showTextDialog(Activity activity, String title, String msg) {
        // Public wrapper over the private showSimpleText, with the same FragmentActivity
        // requirement.
        showSimpleText(activity, title, msg);
    }

    /**
     * Shared by showAbout, showTextDialog and showTextDialogRes; returns without showing anything
     * for activities that have no support fragment manager.
     */
    private static void showSimpleText(Activity activity, String title, String msg) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        SimpleTextDialog dialog = new SimpleTextDialog();
        BundleBuilder builder = BundleBuilder.obtain();
        builder.withKey("title");
        builder.putString(title);
        builder.withKey("msg");
        builder.putString(msg);
        dialog.setArguments(builder.getBundle());
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "text");
    }

    /**
     * 提示对话框
     *
     * @param activity        上下文
     * @param title           标题
     * @param msg             信息
     * @param resultCallback: 回调
     */
    public static void showRightCancelDialog(Context activity, String title, String msg,
                                             SimpleTextRightCancelDialog.ResultCallback resultCallback) {
        // Unlike the other dialogs here, this one takes its values through its constructor and is
        // shown with its own show call, with no argument Bundle or fragment tag.
        new SimpleTextRightCancelDialog(activity, title, msg, resultCallback).show();
    }


    /**
     * Callback for the input dialogs, stored in their arguments under "onGetEdit".
     */
    public interface OnTextEnteredListener extends Serializable {
        void onTextEntered(final String text);
    }

    /**
     * Stored under "onChooseColor" by both colour methods.
     */
    public interface OnColorChosenListener extends Serializable {
        void onColorChosen(int color);
    }

    /**
     * Stored under "onDismiss", and only by showColorDialog.
     */
    public interface OnDismissCallback extends Serializable {
        void onDismiss();
    }

    /**
     * Stored under "result" by showSeekBarDialog.
     */
    public interface OnStepChosenListener extends Serializable {
        void onStepChosen(int step);
    }
}
