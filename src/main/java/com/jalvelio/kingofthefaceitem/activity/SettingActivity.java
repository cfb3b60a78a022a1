/*
 * Settings screen with an ad banner and a row of settings actions. On resume it asks the ad
 * provider for a banner and shows it in an animated card only if the activity is still resumed
 * when the view arrives; on pause it hides the card again. The onClick dispatcher sends each
 * settings row to its action: feedback through UserApi, help and about pages, cache clearing
 * through TaskDispatcher, output quality with a floor of 20, sharing, and password change and
 * account deletion, which both need a session token. bannerShown is the state that showBanner,
 * hideBanner and onPause share.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.ad.OnBannerDone;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.EditPassDialog;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.Globals;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.jalvelio.libztoolandroidsup.message.MessageRegistrar;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import app.callback.Callback;
import app.json.model.JsonPoint;
import app.message.reflect.MessageId;
import lib.app.net.api.UserApi;

import java.io.File;
import java.util.HashMap;

public class SettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    @BindView(R.id.ad_cardview)
    CardView adCard;
    @BindView(R.id.ad_content_root)
    LinearLayout adRoot;
    TextView outPicText;

    /**
     * True while a banner is attached and the card is showing. showBanner sets it, hideBanner
     * clears it, and onPause reads it so the out-animation runs only when a card was actually up.
     */
    private boolean bannerShown = false;

    /**
     * Returns early when the ad manager says no ad should show, leaving the card as it is.
     * Otherwise the banner view arrives later through OnBannerDone.
     */
    private void loadBanner() {
        if (!ADs.ins.shouldShowAd()) {
            return;
        }
        ADs.ins.getAdProvider().loadBanner(this, new OnBannerDone() {
            @Override
            public void onViewReady(View bannerView) {
                // only attach the banner while the activity is still resumed
                boolean shown = getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
                if (shown) showBanner(bannerView);
            }
        });
    }


    /**
     * String concatenation turns the int quality into its decimal text, so a quality of 80 shows
     * as 80.
     */
    private void refreshOutPicText(){
        outPicText.setText(""+AppConfig.outQuality);
    }

    /**
     * Removes any earlier banner first, so the root holds at most one banner view. The card is
     * made visible before the in-animation starts so that the animation is seen.
     */
    private void showBanner(View bannerView) {
        if (adRoot.getChildCount() > 0) {
            adRoot.removeAllViews();
        }
        adRoot.addView(bannerView);
        adCard.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.adcard_anim_in);
        adCard.startAnimation(showAnim);
        bannerShown = true;
    }



    @OnClick(R.id.imageView_close)
    public void closeBanner() {
        hideBanner();
    }

    /**
     * INVISIBLE rather than GONE keeps the card's layout space while the out-animation plays.
     */
    public void hideBanner() {
        adCard.setVisibility(View.INVISIBLE);
        Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.adcard_anim_out);
        adCard.startAnimation(closeAnim);
        bannerShown = false;
    }


    /**
     * The success toast appears only when UserApi.handleResult passes a JsonPoint to the
     * callback.
     */
    protected void submitFeedback(String content) {
        UserApi.instance.submitFeedback(UserSession.instance.getToken(), content, this, new HttpCallback() {
            @Override
            public void onResult(AsyncHttpResult ret) {
                UserApi.handleResult(SettingActivity.this, ret, new Callback<JsonPoint>() {
                    @Override
                    public void apply(JsonPoint point) {
                        Toast.makeText(SettingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_feedback:
                // TextUtils.isEmpty treats both null and empty text as no input, which only shows
                // a prompt. Non-empty text shows the thank-you toast at once, before the request
                // has finished, and then submits it.
                DialogHelper.showInputDialog(this, "意见反馈", "请输入内容", 1, "确定", "取消", new DialogHelper.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String content) {
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(SettingActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, "感谢提出宝贵意见", Toast.LENGTH_SHORT).show();
                            submitFeedback(content);
                        }
                    }
                });
                break;
            case R.id.setting_help:
                ActivityNavigator.openHelpPage(this);
                break;
            case R.id.setting_about:
                DialogHelper.showAbout(this);
                break;
            case R.id.setting_clean:
                // runAll receives the deletion work first and the completion toast second. The
                // first task calls delete on each entry listed in AppDirs.factorDir.
                TaskDispatcher.DEFAULT.runAll(new ResultTask() {
                    @Override
                    public void work(HashMap<String, Object> map) {
                        File[] files = AppDirs.factorDir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            f.delete();
                        }
                    }
                }, new MapTask() {
                    @Override
                    public void work(HashMap<String, Object> map) {
                        Toast.makeText(SettingActivity.this, "已清除缓存", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.setting_outpic:
                // The dialog opens at the current quality. A chosen step at or below 20 is raised
                // to 20, so 5 is saved as 20 and 35 is saved as 35; the label is then redrawn from
                // AppConfig.
                DialogHelper.showStepDialog(this, AppConfig.outQuality, new DialogHelper.OnStepChosenListener() {
                    @Override
                    public void onStepChosen(int step) {
                        if (step <= 20) {
                            step = 20;
                        }
                        AppConfig.saveQuality(SettingActivity.this, step);
                        refreshOutPicText();
                    }
                });
                break;
            case R.id.setting_share:
                ShareUtil.shareRemoteEmoji();
                break;
            case R.id.setting_edit_pass:
                // Password editing needs a token; without one, only a login prompt toast appears.
                if(UserSession.instance.hasToken()){
                    new EditPassDialog(SettingActivity.this).showFragment(getSupportFragmentManager(), "editPas");
                } else {
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_del_user:
                if(UserSession.instance.hasToken()){
                    // Deletion first asks the user to agree to the terms text in del_user_info.
                    // The negative button has a null listener, so cancelling only closes the
                    // dialog.
                    new AlertDialog.Builder(this).setTitle("账户注销协议").setMessage(R.string.del_user_info).setPositiveButton("同意",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserApi.instance.deleteAccount(UserSession.instance.getToken(), SettingActivity.this, new HttpCallback() {
                                        @Override
                                        public void onResult(AsyncHttpResult ret) {
                                            // The toast and the token clearing run only when the
                                            // server confirms; handleResult shows any failure.
                                            UserApi.handleResult(SettingActivity.this, ret, new Callback<JsonPoint>() {
                                                @Override
                                                public void apply(JsonPoint point) {
                                                    Toast.makeText(SettingActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                                                    UserSession.instance.clearToken();
                                                }
                                            });
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", null).show();

                } else {
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Fills adCard and adRoot and wires the close icon to closeBanner through
        // SettingActivity_ViewBinding. outPicText and toolbar have no binding, so they are looked
        // up by hand below.
        ButterKnife.bind(this);
        outPicText = findViewById(R.id.text_outpic);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Attaches this activity to the shared Globals.holder; onGetShareUri below is tagged with
        // message id 102.
        MessageRegistrar.attach(Globals.holder, this);

        // Must come after outPicText is looked up, because refreshOutPicText writes to that view.
        refreshOutPicText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    /**
     * Handles message 102, which carries a file, by opening the share dialog for that file.
     */
    @MessageId(what = 102)
    public void onGetShareUri(File file) {
        DialogHelper.showShareDialog(this, file);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

        // Hides the banner on leave, so on return the card stays hidden until loadBanner supplies
        // a new one.
        if (bannerShown) {
            hideBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // Runs on every resume and pairs with the hide in onPause, so each return to the screen
        // requests a new banner.
        loadBanner();
    }
}
