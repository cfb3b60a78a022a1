/*
 * Builds an animated text label inside a layout, lets the user change its text, font, colors and
 * animation type through floating buttons and dialogs, and renders the result to a GIF.
 * `textConfig` holds the current text, colors and font index. Each edit callback writes to both
 * `textConfig` and `animView`, and `refreshAnimation` rebuilds the view's animation from
 * `animType`, then reapplies everything stored in `textConfig`. `generateGif` steps the view
 * forward in 40 ms increments, snapshots the root layout at each step, encodes the frames to
 * `gifFile` and finishes with `RESULT_OK` carrying that file's Uri. `onCreate` must call
 * `initTextConfig` before `refreshAnimation`, and animation type changes arrive through
 * `onChooseType` after the activity registers for messages.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.gif.core.bitmap.BitmapUtils;
import app.model.AssetFontModel;
import app.model.CachedImage;
import app.model.MagicTextType;
import app.shake.AnimationPlayer;
import app.gif.core.shake.ColorsGroup;
import app.gif.core.shake.FlashGroup;
import app.shake.JitterGroup;
import app.shake.MagicTextView;
import app.shake.RandomShakeGroup;
import app.shake.ShakeGroup;
import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;
import app.message.dispatch.meta.Keyed;

import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.ChooseFontDialog;
import com.jalvelio.kingofthefaceitem.dialog.ChooseTextAnimTypeDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.presenter.ArrayColorPresenter;
import com.jalvelio.kingofthefaceitem.fragment.MagicTextColorsFragment;
import com.jalvelio.kingofthefaceitem.fragment.MagicTextFlashFragment;
import com.jalvelio.kingofthefaceitem.fragment.MagicTextJumpFragment;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.FontList;
import com.jalvelio.kingofthefaceitem.util.GifUtil;
import com.jalvelio.kingofthefaceitem.util.MagicTextHelper;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.history.StateListener;
import com.jalvelio.kingofthefaceitem.util.animation.AnimationConfig;
import com.jalvelio.kingofthefaceitem.util.animation.ComboAnimation;
import com.jalvelio.kingofthefaceitem.util.animation.FadeGrowAnimation;
import com.jalvelio.kingofthefaceitem.util.animation.FadeShrinkAnimation;
import com.jalvelio.kingofthefaceitem.util.animation.PulseAnimation;
import com.jalvelio.kingofthefaceitem.util.animation.SpinAnimation;
import com.jalvelio.kingofthefaceitem.util.animation.SpinFlipAnimation;
import com.jalvelio.libztoolandroidsup.message.MessageRegistrar;
import com.evdetra.android.DensityUtil;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.Task;
import com.evdetra.android.l.TaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements `View.OnClickListener` so a single `onClick` can dispatch on the clicked view's id
 * for both the floating buttons and the color swatch rows.
 */
public class MagicTextActivity extends FragmentActivity implements View.OnClickListener {

    private FloatingActionToggleButton toggleButton;
    private RelativeLayout magicTextRoot;
    /**
     * Assigned only for JUMP, SHAKE, FLASH and COLORS. The other types install an
     * `AnimationPlayer` directly on the view and leave this field holding the group built earlier,
     * which `generateGif` still resets.
     */
    private ShakeGroup animation;
    private MagicTextView animView;

    /**
     * Non-cancelable progress dialog, shown only while `GifUtil` encodes the captured frames and
     * dismissed in the encode callback.
     */
    private AppCompatDialog progressDialog;

    /**
     * These three fragments are swapped into `R.id.buttons_root` by `refreshAnimation`: flash for
     * FLASH, colors for COLORS, and this main one for every other type.
     */
    private Fragment mainButtonsFragment;
    private Fragment flashButtonsFragment;
    private Fragment colorButtonsFragment;

    private MagicTextHelper magicTextHelper;
    /**
     * Output file created in `onCreate` under `AppDirs.factorDir`; its Uri is returned as the
     * result data once encoding ends.
     */
    private File gifFile;

    /**
     * JSON object with the keys text, colorBack, colorEdge, colorFont, colorFlash1, colorFlash2
     * and typeIndex; `refreshAnimation` reapplies its values every time the type changes.
     */
    private JsonPoint textConfig;
    /**
     * Bold flag from the font dialog, passed with every `setTypeface` call so reapplying the font
     * keeps the chosen weight.
     */
    private boolean boldFont;

    /**
     * Starts as JUMP, so the first `refreshAnimation` in `onCreate` builds a `JitterGroup` and
     * installs the main button fragment.
     */
    private AnimType animType = AnimType.JUMP;
    /**
     * Set when generation starts so a second tap only shows a toast instead of queuing another
     * task chain.
     */
    private boolean generating = false;

    /**
     * The two colors handed to `FlashGroup` when FLASH is built; changing them has no visible
     * effect until `refreshAnimation` builds a new group.
     */
    private int flashColor1 = 0xffffffff;
    private int flashColor2 = 0xff000000;

    /**
     * Each config's duration sets the GIF frame count, and its inset value is used for all four
     * insets of the view.
     */
    private AnimationConfig scaleAnim = new SpinAnimation();
    /**
     * Type-to-config mapping, used identically in `generateGif` and `refreshAnimation`: LABA uses
     * `labaAnim`, LABA_ROTA `labaRotaAnim`, GHOST `ghostAnim`, SEAL `sealAnim` and SEAL_BACK
     * `sealBackAnim`. A new type needs a case in both switches.
     */
    private AnimationConfig labaAnim = new ComboAnimation();
    private AnimationConfig labaRotaAnim = new SpinFlipAnimation();
    private AnimationConfig ghostAnim = new PulseAnimation();
    private AnimationConfig sealAnim = new FadeShrinkAnimation();
    private AnimationConfig sealBackAnim = new FadeGrowAnimation();

    /**
     * Fills `textConfig` with the starting text, colors and font index, each as a `key()` call
     * followed by exactly one value call; the colorBack and colorEdge values here equal the
     * fallbacks `refreshAnimation` uses when a key is missing.
     */
    private void initTextConfig() {
        JsonPoint.Builder builder = JsonPoint.newObject().builder;
        builder.key("text");
        builder.string("点击按钮'A'改变文字");
        builder.key("colorBack");
        builder.number(Color.parseColor("#a0e75a"));
        builder.key("colorEdge");
        builder.number(Color.parseColor("#cfcfcf"));
        builder.key("colorFont");
        builder.number(0xff000000);
        builder.key("colorFlash1");
        builder.number(0xff000000);
        builder.key("colorFlash2");
        builder.number(0xffffffff);
        builder.key("typeIndex");
        builder.number(0);
        // Later edits write through `textConfig.builder` with the same key-then-value pattern
        // rather than rebuilding the object.
        textConfig = builder.end();
    }

    /**
     * Queues one seek, sleep and capture task per frame, then a final encode task, and runs them
     * as a single chain on `TaskDispatcher.DEFAULT`. With 10 frames the chain holds 31 tasks, and
     * playback speed matches capture because each step and each frame duration is 40 ms.
     */
    private void generateGif() {
        // Guards against overlapping runs; a repeat tap while frames are being captured only shows
        // a toast.
        if (generating) {
            Toast.makeText(this, "正在制作", Toast.LENGTH_SHORT).show();
            return;
        }
        generating = true;
        //渲染一遍
        int frameCount = 0;
        switch (animType) {
            case JUMP:
            case SHAKE:
            case COLORS:
                frameCount = 10;
                break;
            case FLASH:
                frameCount = 2;
                break;
            case RIGHT_SCALE:
                // Integer division truncates: a 1000 ms duration gives 25 frames, and 1030 ms also
                // gives 25, so the last partial step is dropped.
                frameCount = (int) (scaleAnim.getDuration() / 40L);
                break;
            case LABA:
                frameCount = (int) (labaAnim.getDuration() / 40L);
                break;
            case LABA_ROTA:
                frameCount = (int) (labaRotaAnim.getDuration() / 40L);
                break;
            case GHOST:
                frameCount = (int) (ghostAnim.getDuration() / 40L);
                break;
            case SEAL:
                frameCount = (int) (sealAnim.getDuration() / 40L);
                break;
            case SEAL_BACK:
                frameCount = (int) (sealBackAnim.getDuration() / 40L);
                break;
            default:
                break;
        }
        // Rewinds the shake-style group so captured frames start from its beginning.
        animation.reset();
        // Final so the anonymous capture tasks can append to it; frames are added in chain order,
        // which is the GIF's frame order.
        final ArrayList<CachedImage> frames = new ArrayList<>();
        List<Task> taskList = new ArrayList<>();

        for (int i = 0; i < frameCount; i++) {
            // Reads "time" from the envelope, treating a missing value as 0, seeks the view there
            // and stores time + 40 for the next read. Three frames therefore seek to 0, 40 and 80
            // ms when the same envelope is carried along.
            MapTask animationTask = new MapTask() {
                @Override
                public void work(HashMap<String, Object> envelope) {
                    Long time = (Long) envelope.get("time");
                    if (time == null) {
                        time = 0L;
                        envelope.put("time", time);
                    }
                    animView.seekTo(time);
                    envelope.put("time", time + 40L);
                }
            };
            // Pauses 40 ms between the seek and the snapshot; an interrupt is only printed and the
            // chain carries on to the capture.
            ResultTask sleepTask = new ResultTask() {
                @Override
                public void work(HashMap<String, Object> envelope) {
                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Renders `magicTextRoot` at its current width and height, converts the bitmap and
            // stores it with a 40 ms duration.
            MapTask saveTask = new MapTask() {
                @Override
                public void work(HashMap<String, Object> envelope) {
                    CachedImage image = new CachedImage();
                    image.setCacheDuration(40L);
                    image.saveBitmap(BitmapUtils.convert(BitmapUtils
                            .fromView(magicTextRoot, magicTextRoot.getWidth(), magicTextRoot.getHeight())));
                    frames.add(image);
                }
            };
            // Order per frame is seek, sleep, capture, so every snapshot shows the position set by
            // the seek just before it.
            taskList.add(animationTask);
            taskList.add(sleepTask);
            taskList.add(saveTask);
        }
        // Runs after every capture task; shows the progress dialog, turns `GifUtil.applyEffect` on
        // for the encode and hands the frames and output file to `GifUtil.encodeGif`.
        MapTask finishTask = new MapTask() {
            @Override
            public void work(HashMap<String, Object> envelope) {
                if (frames.size() >= 0) {
                    GifUtil.applyEffect = true;
                    progressDialog.show();
                    // Encode callback: dismisses the dialog, turns `applyEffect` back off and
                    // returns the file Uri as the result before finishing.
                    GifUtil.encodeGif(MagicTextActivity.this, frames, gifFile, new MapTask() {
                        @Override
                        public void work(HashMap<String, Object> envelope) {
                            progressDialog.dismiss();
                            GifUtil.applyEffect = false;
                            Intent intent = new Intent();
                            intent.setData(Uri.fromFile(gifFile));
                            MagicTextActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(MagicTextActivity.this, "帧集合长度为0", Toast.LENGTH_SHORT).show();
                }
            }
        };
        taskList.add(finishTask);
        TaskDispatcher.DEFAULT.runChain(taskList);
    }

    /**
     * Opens the font dialog preset with the current bold flag. Asset fonts are loaded from their
     * asset path, built-in fonts pass a null typeface, and the choice is applied straight to the
     * view.
     */
    private void chooseFont() {
        DialogHelper.showFontDialog(this, boldFont, new ChooseFontDialog.FontListener() {
            @Override
            public void onFontChecked(AssetFontModel model, boolean bold) {

                boldFont = bold;
                Typeface typeface;
                if (!model.isBuiltin()) {
                    typeface = Typeface.createFromAsset(getAssets(), model.getAssetPath());
                } else {
                    typeface = null;
                }
                animView.setTypeface(typeface, boldFont);
            }
        });
    }

    /**
     * 选中字体的字体色、边框色和背景色
     */
    private void changeColors() {
        // Opens a three-color editor seeded with the current back, font and edge colors. Missing
        // keys fall back to opaque black, both here and when reading the result.
        new ArrayColorPresenter().showBackFontEdgeColors(
                textConfig.query.pointFor("colorBack").query.asInt(0xff000000),
                textConfig.query.pointFor("colorFont").query.asInt(0xff000000),
                textConfig.query.pointFor("colorEdge").query.asInt(0xff000000),
                this, new StateListener() {

                    @Override
                    public void onStateChanged(JsonPoint state) {
                        // The result's "arg" entries come back in the order they were passed:
                        // index 0 back, 1 font, 2 edge.
                        int backColor = state.query.select("arg", 0).query.pointFor("color").query.asInt(0xff000000);
                        int fontColor = state.query.select("arg", 1).query.pointFor("color").query.asInt(0xff000000);
                        int edgeColor = state.query.select("arg", 2).query.pointFor("color").query.asInt(0xff000000);

                        // Recorded under the same keys `refreshAnimation` reads, so a later type
                        // switch reapplies these colors instead of the defaults.
                        textConfig.builder.key("colorBack");
                        textConfig.builder.number(backColor);
                        textConfig.builder.key("colorEdge");
                        textConfig.builder.number(edgeColor);
                        textConfig.builder.key("colorFont");
                        textConfig.builder.number(fontColor);

                        animView.setFontColor(fontColor);
                        animView.setBackColor(backColor);
                        animView.setEdgeColor(edgeColor);
                    }
                });
    }

    /**
     * 字体的背景色和边框色
     */
    private void changeBackAndEdgeColors() {
        // Two-color variant: "arg" index 0 is the back color and index 1 the edge color; the font
        // color stays as it is.
        new ArrayColorPresenter().showBackEdgeColors(
                textConfig.query.pointFor("colorBack").query.asInt(0xff000000),
                textConfig.query.pointFor("colorEdge").query.asInt(0xff000000),
                this, new StateListener() {
                    @Override
                    public void onStateChanged(JsonPoint state) {
                        int backColor = state.query.select("arg", 0).query.pointFor("color").query.asInt(0xff000000);
                        int edgeColor = state.query.select("arg", 1).query.pointFor("color").query.asInt(0xff000000);

                        textConfig.builder.key("colorBack");
                        textConfig.builder.number(backColor);
                        textConfig.builder.key("colorEdge");
                        textConfig.builder.number(edgeColor);

                        animView.setBackColor(backColor);
                        animView.setEdgeColor(edgeColor);
                    }
                });
    }

    /**
     * 闪烁的两种颜色和边框色
     */
    private void changeFlashColors() {
        // Edits the two flash colors plus the edge color, with "arg" indices 0, 1 and 2 in that
        // order.
        new ArrayColorPresenter().showFlashColors(
                textConfig.query.pointFor("colorFlash1").query.asInt(0xff000000),
                textConfig.query.pointFor("colorFlash2").query.asInt(0xff000000),
                textConfig.query.pointFor("colorEdge").query.asInt(0xff000000),
                this, new StateListener() {
                    @Override
                    public void onStateChanged(JsonPoint state) {
                        // Logs the full returned state as JSON.
                        LibLog.print("talkDoneContent:" + Codecs.parser.toJson(state));

                        int color1 = state.query.select("arg", 0).query.pointFor("color").query.asInt(0xff000000);
                        int color2 = state.query.select("arg", 1).query.pointFor("color").query.asInt(0xff000000);
                        int edgeColor = state.query.select("arg", 2).query.pointFor("color").query.asInt(0xff000000);

                        // The fields must be updated before `refreshAnimation`, because the new
                        // `FlashGroup` is built from these fields rather than from `textConfig`.
                        flashColor1 = color1;
                        flashColor2 = color2;

                        // `textConfig` is written before `refreshAnimation` runs, since its tail
                        // resets the edge color from `textConfig`; reversing the order would
                        // restore the old edge color.
                        textConfig.builder.key("colorEdge");
                        textConfig.builder.number(edgeColor);
                        textConfig.builder.key("colorFlash1");
                        textConfig.builder.number(color1);
                        textConfig.builder.key("colorFlash2");
                        textConfig.builder.number(color2);

                        animView.setEdgeColor(edgeColor);

                        refreshAnimation();
                    }
                });
    }

    /**
     * Shows the type chooser under the fragment tag "type"; this activity reacts to a chosen type
     * only in `onChooseType`.
     */
    private void showAnimTypeDialog() {
        (new ChooseTextAnimTypeDialog(this)).showFragment(getSupportFragmentManager(), "type");
    }

    /**
     * Opens a single-line text input. On confirmation it resets the helper, stores and shows the
     * text, reapplies the font, re-registers the view with the helper and starts it again.
     */
    private void editText() {
        DialogHelper.showInputDialog(this, "输入文字", "在此区域输入文字", InputType.TYPE_CLASS_TEXT, "确定", "取消", new DialogHelper.OnTextEnteredListener() {
            @Override
            public void onTextEntered(String inputText) {
                // Reset comes first so the view is not registered twice when `addListener` runs
                // below.
                magicTextHelper.reset();

                textConfig.builder.key("text");
                textConfig.builder.string(inputText);
                animView.setText(inputText);
                applyFont(textConfig.query.pointFor("typeIndex").query.asInt(0));
                magicTextHelper.addListener(animView);
                magicTextHelper.start();
            }
        });
    }

    /**
     * The font comes from `FontList`'s current selection. When nothing is selected, or the
     * selection is built in, a null typeface is passed along with `boldFont`.
     */
    private void applyFont(int index) {
        AssetFontModel model = FontList.instance.getSelectedFont();
        Typeface typeface;
        if (model != null && !model.isBuiltin()) {
            typeface = Typeface.createFromAsset(getAssets(), model.getAssetPath());
        } else {
            typeface = null;
        }
        animView.setTypeface(typeface, boldFont);
    }

    //根据上面的选项生成动画效果
    private void refreshAnimation() {
        switch (animType) {
            case JUMP:
                // `commitAllowingStateLoss` lets the fragment swap go through even after the
                // activity's state has been saved, instead of throwing.
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();
                magicTextHelper.reset();
                animation = new JitterGroup(5, 25, 40);
                animView.setAnimation(animation);
                animView.setInsets(0, 0, 0, 0);
                break;

            case SHAKE:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();
                magicTextHelper.reset();
                animation = new RandomShakeGroup(40, 2, 2);
                animView.setAnimation(animation);
                animView.setInsets(0, 0, 0, 0);
                break;

            case FLASH:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, flashButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                // Built from the current `flashColor1` and `flashColor2` and the view itself, so
                // new flash colors take effect only through this rebuild.
                animation = new FlashGroup(40, flashColor1, flashColor2, animView);
                animView.setAnimation(animation);
                animView.setInsets(0, 0, 0, 0);
                break;

            case COLORS:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, colorButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(0, 0, 0, 0);
                animation = new ColorsGroup(10, 40L);
                animView.setAnimation(animation);
                break;

            case RIGHT_SCALE:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                // The config's inset value is used on every side.
                animView.setInsets(scaleAnim.getInset(), scaleAnim.getInset(), scaleAnim.getInset(), scaleAnim.getInset());
                // A new player wraps the config's animation set and delay each time; the
                // `animation` field is left untouched for these types.
                animView.setAnimation(new AnimationPlayer(scaleAnim.getAnimationSet(), scaleAnim.getDelay()));
                break;

            case LABA:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(labaAnim.getInset(), labaAnim.getInset(), labaAnim.getInset(), labaAnim.getInset());
                animView.setAnimation(new AnimationPlayer(labaAnim.getAnimationSet(), labaAnim.getDelay()));
                break;

            case LABA_ROTA:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(labaRotaAnim.getInset(), labaRotaAnim.getInset(), labaRotaAnim.getInset(), labaRotaAnim.getInset());
                animView.setAnimation(new AnimationPlayer(labaRotaAnim.getAnimationSet(), labaRotaAnim.getDelay()));
                break;

            case GHOST:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(ghostAnim.getInset(), ghostAnim.getInset(), ghostAnim.getInset(), ghostAnim.getInset());
                animView.setAnimation(new AnimationPlayer(ghostAnim.getAnimationSet(), ghostAnim.getDelay()));
                break;

            case SEAL:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(sealAnim.getInset(), sealAnim.getInset(), sealAnim.getInset(), sealAnim.getInset());
                animView.setAnimation(new AnimationPlayer(sealAnim.getAnimationSet(), sealAnim.getDelay()));
                break;

            case SEAL_BACK:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, mainButtonsFragment).commitAllowingStateLoss();

                magicTextHelper.reset();
                animView.setInsets(sealBackAnim.getInset(), sealBackAnim.getInset(), sealBackAnim.getInset(), sealBackAnim.getInset());
                animView.setAnimation(new AnimationPlayer(sealBackAnim.getAnimationSet(), sealBackAnim.getDelay()));
                break;

            default:
                // An unknown type returns early and skips the shared tail, leaving the previous
                // animation and text in place.
                return;
        }

        animView.setText(textConfig.query.pointFor("text").query.asString());
        // These fallbacks match the defaults in `initTextConfig`, so a missing key shows the same
        // color the screen started with.
        animView.setBackColor(textConfig.query.pointFor("colorBack").query.asInt(Color.parseColor("#a0e75a")));
        animView.setEdgeColor(textConfig.query.pointFor("colorEdge").query.asInt(Color.parseColor("#cfcfcf")));
        animView.setFontColor(textConfig.query.pointFor("colorFont").query.asInt(0xff000000));
        applyFont(textConfig.query.pointFor("typeIndex").query.asInt(0));
        // Re-registers the view after the reset above so the helper keeps driving it.
        magicTextHelper.addListener(animView);
    }

    /**
     * The key names the message this handler answers; `onCreate` registers the activity for
     * messages. Ids 0–9 map to the enum constants in declaration order. An unknown id leaves
     * `animType` unchanged, but the refresh still runs.
     */
    @Keyed(key = "onChooseAnimTextType")
    public void onChooseType(MagicTextType type) {
        switch (type.getId()) {
            case 0:
                animType = AnimType.JUMP;
                break;
            case 1:
                animType = AnimType.SHAKE;
                break;
            case 2:
                animType = AnimType.FLASH;
                break;
            case 3:
                animType = AnimType.COLORS;
                break;
            case 4:
                animType = AnimType.RIGHT_SCALE;
                break;
            case 5:
                animType = AnimType.LABA;
                break;
            case 6:
                animType = AnimType.LABA_ROTA;
                break;
            case 7:
                animType = AnimType.GHOST;
                break;
            case 8:
                animType = AnimType.SEAL;
                break;
            case 9:
                animType = AnimType.SEAL_BACK;
                break;
        }
        refreshAnimation();
    }

    /**
     * Cases that open a dialog return early and keep the floating menu open. Only the mode and
     * commit cases break out and collapse it with `toggleOff`; unknown ids return without doing
     * anything.
     */
    @Override
    public void onClick(View v) {
        int color;
        DialogHelper.OnColorChosenListener colorChosenListener;
        switch (v.getId()) {
            case R.id.fab_change_color:
                changeColors();
                return;

            case R.id.fab_change_color_colors:
                changeBackAndEdgeColors();
                return;

            case R.id.fab_change_color_flash:
                changeFlashColors();
                return;

            case R.id.fab_edit_text:
                editText();
                return;

            case R.id.fab_change_zi:
                chooseFont();
                return;

            case R.id.fab_magictext_mode:
                showAnimTypeDialog();
                break;

            // Resets the helper so it is not driving the view while `generateGif` seeks it frame
            // by frame.
            case R.id.fab_activity_comit:
                magicTextHelper.reset();
                generateGif();
                break;

            // Each swatch case opens a color chooser seeded with the stored color. Its callback
            // recolors only the matching preview view inside `colorDialogView`, and only while
            // `colorDialog` is showing.
            case R.id.magictext_color_beijing:
                color = textConfig.query.pointFor("colorBack").query.asInt(0xff000000);
                colorChosenListener = new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int newColor) {
                        if (colorDialog.isShowing()) {
                            colorDialogView.findViewById(R.id.magictext_color_backgrond_view).setBackgroundColor(newColor);
                        }
                    }
                };
                DialogHelper.showColorChooser(this, color, colorChosenListener);
                return;

            case R.id.magictext_color_edge:
                color = textConfig.query.pointFor("colorEdge").query.asInt(0xff000000);
                colorChosenListener = new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int newColor) {
                        if (colorDialog.isShowing()) {
                            colorDialogView.findViewById(R.id.magictext_color_edge_view).setBackgroundColor(newColor);
                        }
                    }
                };
                DialogHelper.showColorChooser(this, color, colorChosenListener);
                return;

            // Flash swatches also store the picked color in the field `FlashGroup` reads, but only
            // while `colorDialog` is showing.
            case R.id.magictext_color_flash_1:
                color = flashColor1;
                colorChosenListener = new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int newColor) {
                        if (colorDialog.isShowing()) {
                            flashColor1 = newColor;
                            colorDialogView.findViewById(R.id.magictext_color_flash_1_view).setBackgroundColor(newColor);
                        }
                    }
                };
                DialogHelper.showColorChooser(this, color, colorChosenListener);
                return;

            case R.id.magictext_color_flash_2:
                color = flashColor2;
                colorChosenListener = new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int newColor) {
                        if (colorDialog.isShowing()) {
                            flashColor2 = newColor;
                            colorDialogView.findViewById(R.id.magictext_color_flash_2_view).setBackgroundColor(newColor);
                        }
                    }
                };
                DialogHelper.showColorChooser(this, color, colorChosenListener);
                return;

            case R.id.magictext_color_zi:
                color = textConfig.query.pointFor("colorFont").query.asInt(0xff000000);
                colorChosenListener = new DialogHelper.OnColorChosenListener() {
                    @Override
                    public void onColorChosen(int newColor) {
                        if (colorDialog.isShowing()) {
                            colorDialogView.findViewById(R.id.magictext_color_font_view).setBackgroundColor(newColor);
                        }
                    }
                };
                DialogHelper.showColorChooser(this, color, colorChosenListener);
                return;

            default:
                return;
        }
        toggleButton.toggleOff();
    }

    /**
     * Dialog and content view whose preview swatches the `onClick` color choosers recolor.
     */
    private AlertDialog colorDialog;
    private View colorDialogView;

    /**
     * Sets up the progress dialog, views and button fragments. The order matters: the view must
     * exist before `refreshAnimation`, and `textConfig` must exist before it too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // `requestWindowFeature` is called before `super.onCreate` and `setContentView` because
        // window features must be requested before any content is added.
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(R.layout.activity_magictext);

        progressDialog = new AppCompatDialog(this);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        TextView textTip = (TextView) progressDialog.findViewById(R.id.textView);

        //初始化数据和视图
        toggleButton = (FloatingActionToggleButton) findViewById(R.id.fab_toggle);

        magicTextHelper = new MagicTextHelper();
        magicTextRoot = (RelativeLayout) findViewById(R.id.magic_text_root);

        mainButtonsFragment = new MagicTextJumpFragment();
        flashButtonsFragment = new MagicTextFlashFragment();
        colorButtonsFragment = new MagicTextColorsFragment();

        // 10 dp converted to pixels for both margins, e.g. 30 px on a density-3.0 screen under the
        // usual dp rule.
        int margin = DensityUtil.dpToPx(this, 10.0F);
        animView = new MagicTextView(this, margin, margin);
        magicTextRoot.addView(animView.getView());

        // Must run before `refreshAnimation`, whose tail reads text, colors and font index from
        // `textConfig`.
        initTextConfig();
        refreshAnimation();

        gifFile = new File(AppDirs.factorDir, "magicText.gif");
        // Started only after `refreshAnimation` has registered `animView` with the helper.
        magicTextHelper.start();
        //注册消息接收
        MessageRegistrar.register(ToolFactory.secondary, this);
    }

    /**
     * Stops the helper started here and restarted by `editText`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        magicTextHelper.stop();
    }

    /**
     * Declaration order matches ids 0–9 in `onChooseType`, but that switch maps them explicitly,
     * so reordering the constants would not change the mapping.
     */
    private enum AnimType {

        JUMP, SHAKE, FLASH, COLORS, RIGHT_SCALE, LABA, LABA_ROTA, GHOST, SEAL, SEAL_BACK
    }
}
