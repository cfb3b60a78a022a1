/*
 * Edits one image passed in through the launching intent's data URI and returns the edited copy as
 * a PNG file URI. Floating buttons handled in onClick pick a tool (image, text, paint or alpha),
 * and showToolFragment swaps the matching button fragment into buttons_root and shows or hides the
 * text and image control panels. TouchHandler reports touches as fractions of the view (px, py).
 * The touch listener scales them to pixels and routes them by the current tool to drawStroke,
 * pickColor or a ToolPanel. The shared field currentBitmap holds the working image: each commit
 * replaces it with a snapshot of a view or an altered bitmap, and the final commit writes it to a
 * file and finishes.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.fragment.AlphaFragment;
import com.jalvelio.kingofthefaceitem.fragment.ImageFragment;
import com.jalvelio.kingofthefaceitem.fragment.PaintFragment;
import com.jalvelio.kingofthefaceitem.fragment.TextFragment;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.view.ToolPanel;
import com.jalvelio.kingofthefaceitem.view.TouchHandler;
import com.jalvelio.signprotect.SignProtector;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.evdetra.android.Logger;

import app.gif.core.bitmap.BitmapUtils;
import app.http.FileCopyTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameEditActivityVer2 extends FragmentActivity {

    /**
     * Intermediate PNG written by the final commit before it is copied to a timestamped file; the
     * name is fixed, so each final commit overwrites it.
     */
    private File tempFile = new File(AppDirs.factorDir, "temp.png");
    /**
     * Chooses whether drawStroke paints with paintColor or clears pixels; the field is public, and
     * nothing in this class sets it to erase.
     */
    public enum PaintMode {
        paint, erase
    }

    public PaintMode mode = PaintMode.paint;

    /**
     * Set by onClick and read by showToolFragment, applyTool and the touch listener; nochoose is
     * the starting value and none of those switches has a case for it, so touches do nothing until
     * a tool is picked.
     */
    enum Tool {image, text, nochoose, paint, alpha}

    private TextureView textureView;
    private TouchHandler touchHandler;
    private RelativeLayout bitmapContainer;
    private ImageView mainImage;
    private TextView overlayText;
    private ImageView addImage;
    /**
     * Working image: loaded in onCreate, replaced by every commit button, sampled by pickColor and
     * written out by fab_activity_comit.
     */
    private Bitmap currentBitmap;
    /**
     * Shown in addImage; onCreate fills it with a snapshot of that view and onActivityResult
     * replaces it with a chosen picture.
     */
    private Bitmap pickedBitmap;
    private Tool tool = Tool.nochoose;
    private float alphaLevel = 0.0f;
    /**
     * Passed with transparentColor to applyAlpha; starts at 10 and changes only through the step
     * dialog.
     */
    private int alphaStep = 10;
    /**
     * Reused buffer that the touch listener refills with bitmapContainer's on-screen rectangle on
     * every event, so panel coordinates follow scrolling or layout changes.
     */
    private Rect globalRect = new Rect();
    /**
     * Bound to the main looper so the delayed text sizing posted in onResume runs on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri imageUri;
    /**
     * Scratch state for the font dialog, written by its spinner and switch and read only when the
     * dialog is confirmed.
     */
    private int fontIndex = 0;
    private boolean shadowEnabled = false;
    // -1 means no previous touch point in the current stroke
    private float lastX = -1.0f, lastY = -1.0f;
    /**
     * Radius in pixels of each dot drawStroke paints; joining lines use twice this width so they
     * match the dot diameter.
     */
    private float brushSize = 5;
    private int paintColor = Color.BLACK;
    /**
     * Last snapshot made by drawStroke; null means no stroke since showToolFragment last ran.
     */
    private Bitmap paintBitmap;
    // Set once the first resume has sized the overlay text.
    private boolean textSized = false;

    /**
     * Captures bitmapContainer at its current size (base image plus overlay text and added image)
     * and makes it the working image, so overlays become pixels of currentBitmap; it needs a
     * laid-out container because it uses getWidth and getHeight.
     */
    private void updatePreview() {
        currentBitmap = BitmapUtils.convert(BitmapUtils.fromView(bitmapContainer, bitmapContainer.getWidth(), bitmapContainer.getHeight()));
        mainImage.setImageBitmap(currentBitmap);
    }

    /**
     * Resetting both fields first means confirming without touching the controls applies the
     * default face and no shadow rather than the previous dialog's choice.
     */
    private void showFontDialog() {
        fontIndex = 0;
        shadowEnabled = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_zi, null, false);

        Spinner spinner = (Spinner) contentView.findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fontIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Switch switchButton = (Switch) contentView.findViewById(R.id.switch1);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                shadowEnabled = isChecked;
            }
        });

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_array, android.R.layout.simple_expandable_list_item_1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        builder.setTitle("设置字体");
        builder.setView(contentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Shadow radius 10 with a 5 px offset down and right; radius 0 removes the shadow
                // layer.
                if (shadowEnabled) {
                    overlayText.setShadowLayer(10, 5, 5, Color.BLACK);
                } else {
                    overlayText.setShadowLayer(0, 0, 0, Color.BLACK);
                }

                // Index 0, or any index without a case, leaves typeface null, which setTypeface
                // treats as the default face.
                Typeface typeface = null;
                switch (fontIndex) {
                    case 0:
                        // 不处理
                        break;
                    case 1:
                        // Each confirmation loads the font from the assets again; nothing is
                        // cached between dialogs.
                        typeface = Typeface.createFromAsset(getAssets(), "font/zk_black.ttf");
                        break;
                    case 2:
                        typeface = Typeface.createFromAsset(getAssets(), "font/zk_wenyi.ttf");
                        break;
                    case 3:
                        typeface = Typeface.createFromAsset(getAssets(), "font/zk_happy.ttf");
                        break;
                }
                overlayText.setTypeface(typeface);
            }
        });

        builder.create().show();
    }

    /**
     * Linking the saturation and value bars to the picker makes getColor reflect all three
     * controls; the chosen colour applies only to strokes drawn after confirming.
     */
    private void showPaintColorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_color_picker, null, false);
        ColorPicker colorPicker = (ColorPicker) contentView.findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) contentView.findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) contentView.findViewById(R.id.valuebar);

        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);

        builder.setTitle("选择文字颜色");
        builder.setView(contentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                paintColor = colorPicker.getColor();
            }
        });

        builder.create().show();
    }

    /**
     * Same picker layout as the paint colour dialog, but the colour goes straight onto overlayText
     * when confirmed instead of into a field.
     */
    private void showTextColorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_color_picker, null, false);
        ColorPicker colorPicker = (ColorPicker) contentView.findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) contentView.findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) contentView.findViewById(R.id.valuebar);

        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);

        builder.setTitle("选择文字颜色");
        builder.setView(contentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                overlayText.setTextColor(colorPicker.getColor());
            }
        });

        builder.create().show();

    }

    /**
     * The numeric input type limits the keyboard to digits; empty input shows a toast and keeps
     * the current brushSize.
     */
    private void showPaintSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AppCompatEditText input = new AppCompatEditText(this);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        builder.setTitle("输入线条尺寸大小");
        builder.setView(input);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = input.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FrameEditActivityVer2.this, "请输入正确数值", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The text is parsed as a float and becomes the new dot radius for following
                // strokes.
                float brush = Float.valueOf(content);
                brushSize = brush;
            }
        });

        builder.create().show();
    }

    /**
     * Sizes the overlay so the whole string fits the container: width divided by twice the
     * character count, e.g. 800 px and "hello" gives 800 / 10 = 80 px.
     */
    private void showEditTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AppCompatEditText input = new AppCompatEditText(this);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setTitle("输入要修改的文字");
        builder.setView(input);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String info = input.getText().toString();
                Logger.log("infoLength:" + info.length());
                // Rejecting empty text also keeps the divisor below above zero.
                if (!TextUtils.isEmpty(info)) {
                    overlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) bitmapContainer.getWidth() / (info.length() * 2)));
                    // Passes the Editable itself rather than the string, so any spans in the input
                    // are kept.
                    overlayText.setText(input.getText());
                } else {
                    Toast.makeText(FrameEditActivityVer2.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Request code 1001 is the one onActivityResult checks for.
     */
    private void pickImage() {
        ImageSourceChooser.instance.showChooserFromActivity(this, 1001);
    }

    /**
     * Runs once, 500 ms after the first resume, when the container has a measured size. It sets
     * the overlay text to one eighth of the container width (720 px gives 90 px), then writes the
     * measured width and height into the layout params as fixed pixel values, so the container
     * keeps that size afterwards.
     */
    private void adjustTextSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bitmapContainer.getLayoutParams();
        Logger.log("tSize:" + overlayText.getTextSize() + ",width:" + overlayText.getWidth());
        Logger.log("lpw:" + lp.width + ",lph:" + lp.height + ",w:" + bitmapContainer.getWidth() + ",h:" + bitmapContainer.getHeight());
        overlayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) bitmapContainer.getWidth() / 8));
        lp.width = bitmapContainer.getWidth();
        lp.height = bitmapContainer.getHeight();
        bitmapContainer.setLayoutParams(lp);
    }

    /**
     * Commit handler for both ToolPanels: the panel is reset, the container is captured into
     * currentBitmap, and then the panel is shown again; paint, alpha and nochoose do nothing here.
     */
    public void applyTool() {
        switch (tool) {
            case text:
                textPanel.reset();
                updatePreview();
                textPanel.show();
                break;
            case image:
                imagePanel.reset();
                updatePreview();
                imagePanel.show();
                break;
        }
    }

    /**
     * Maps a touch in mainImage to a pixel of currentBitmap by proportion, e.g. a 540 px wide
     * view, a 1080 px wide bitmap and x = 270 give 1080 × 0.5 = 540.
     */
    protected void pickColor(View imageView, float x, float y) {
        float imgWidth = mainImage.getWidth();
        float imgHeight = mainImage.getHeight();

        int _x = (int) (currentBitmap.getWidth() * (x / imgWidth));
        int _y = (int) (currentBitmap.getHeight() * (y / imgHeight));

        // A touch exactly on the right or bottom edge maps to width or height, which is outside
        // the bitmap; getPixel then throws, the exception is logged, and transparentColor stays as
        // it was.
        try {
            Logger.log("color:x:" + _x + ",y:" + _y);
            transparentColor = currentBitmap.getPixel(_x, _y);
            // The colour button shows the picked colour in both of its states as feedback.
            colorFab.setBackgroundColor(transparentColor, transparentColor);
        } catch (Exception e) {
            Logger.log("ex:" + e.getMessage());
        }
    }

    /**
     * Each call captures what imageView shows now (after the first call, the previous
     * paintBitmap), draws a dot at the point and a joining line from the last point, then shows
     * the result. Strokes therefore build up across calls until fab_paint_comit adopts them.
     */
    protected void drawStroke(ImageView imageView, MotionEvent event, float x, float y) {
        Paint paint = new Paint();
        paint.setColor(paintColor);

        paintBitmap = BitmapUtils.convert(BitmapUtils.fromView(imageView, imageView.getWidth(), imageView.getHeight()));
        Canvas canvas = new Canvas(paintBitmap);
        if (mode == PaintMode.erase) {
            // CLEAR makes both the dot and the joining line transparent instead of coloured.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        canvas.drawCircle(x, y, brushSize, paint);

        // The first event of a stroke has no previous point, so it draws only a dot.
        if (lastX != -1 && lastY != -1) {
            paint.setStrokeWidth(brushSize * 2);
            canvas.drawLine(lastX, lastY, x, y, paint);
            paint.setStrokeWidth(0);
        }

        lastX = x;
        lastY = y;

        // Lifting the finger ends the stroke, so the next touch starts a new one instead of
        // connecting to this point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastX = -1;
            lastY = -1;
        }

        imageView.setImageBitmap(paintBitmap);
    }

    /**
     * Swaps the tool's button fragment into buttons_root and shows only the control panel that
     * belongs to the tool. commitAllowingStateLoss avoids an exception when called after state is
     * saved, but the swap is then not restored with the activity. nochoose changes no fragment.
     */
    public void showToolFragment() {
        // This shows the last committed bitmap again, so strokes drawn in paint mode but not
        // committed with fab_paint_comit disappear when switching tools, and are dropped.
        mainImage.setImageBitmap(currentBitmap);
        // Cleared so a later paint commit cannot adopt a snapshot taken before this switch.
        paintBitmap = null;
        switch (tool) {
            case image:
                textControlRoot.setVisibility(View.GONE);
                imageControlRoot.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, imageFragment).commitAllowingStateLoss();
                break;
            case text:
                textControlRoot.setVisibility(View.VISIBLE);
                imageControlRoot.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, textFragment).commitAllowingStateLoss();
                break;
            case paint:
                textControlRoot.setVisibility(View.GONE);
                imageControlRoot.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, paintFragment).commitAllowingStateLoss();
                break;
            case alpha:
                textControlRoot.setVisibility(View.GONE);
                imageControlRoot.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, alphaFragment).commitAllowingStateLoss();
                break;
        }
    }

    private FloatingActionToggleButton toggleFab;
    public FloatingActionButton colorFab;
    private Fragment imageFragment, textFragment, paintFragment, alphaFragment;
    private View textControlRoot, imageControlRoot;
    /**
     * Colour handed to applyAlpha; stays white until a pixel is picked in alpha mode.
     */
    private int transparentColor = Color.parseColor("#ffffff");

    /**
     * Handles only the chooser started with request code 1001 and a successful result; on a read
     * failure the stack trace is printed and addImage and pickedBitmap stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && RESULT_OK == resultCode) {
            Toast.makeText(this, "GetImage", Toast.LENGTH_SHORT).show();
            try {
                pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                addImage.setImageBitmap(pickedBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches by view id. Tool buttons set tool, swap the fragment and collapse the toggle
     * menu; commit buttons replace currentBitmap and show it.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_change_image:
                pickImage();
                break;
            case R.id.fab_edit_text:
                showEditTextDialog();
                break;
            case R.id.fab_change_zi:
                showFontDialog();
                break;
            case R.id.fab_change_color:
                showTextColorDialog();
                break;
            case R.id.fab_image:
                tool = Tool.image;
                showToolFragment();
                toggleFab.toggleOff();
                break;
            case R.id.fab_text:
                tool = Tool.text;
                showToolFragment();
                toggleFab.toggleOff();
                break;
            case R.id.fab_text_size:
                Toast.makeText(this, "改变文字大小", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fab_text_comit:
                // Same capture as updatePreview: text and image overlays are flattened into the
                // working image.
                currentBitmap = BitmapUtils.convert(BitmapUtils.fromView(bitmapContainer, bitmapContainer.getWidth(), bitmapContainer.getHeight()));
                mainImage.setImageBitmap(currentBitmap);
                break;
            case R.id.fab_alpha:
                tool = Tool.alpha;
                showToolFragment();
                toggleFab.toggleOff();
                break;
            case R.id.fab_alpha_step:
                // The dialog opens with the current step, and the callback stores the step the
                // user chooses.
                DialogHelper.showStepDialog(this, alphaStep, new DialogHelper.OnStepChosenListener() {
                    @Override
                    public void onStepChosen(int newStep) {
                        alphaStep = newStep;
                    }
                });
                break;
            case R.id.fab_alpha_color:
                Toast.makeText(FrameEditActivityVer2.this, "点击图像中的颜色选择作为透明的颜色", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fab_alpha_comit:
                // 确定透明度
                currentBitmap = toolkit.common.base.image.BitmapUtils.applyAlpha(currentBitmap, transparentColor, alphaStep);
                mainImage.setImageBitmap(currentBitmap);
                break;
            case R.id.fab_paint:
                tool = Tool.paint;
                showToolFragment();
                toggleFab.toggleOff();
                break;
            case R.id.fab_paint_comit:
                // This adopts the last capture made by drawStroke as the working bitmap. With no
                // stroke since the paint tool was chosen, the working bitmap stays.
                if (paintBitmap != null) currentBitmap = paintBitmap;
                mainImage.setImageBitmap(currentBitmap);
                break;
            case R.id.fab_paint_size:
                showPaintSizeDialog();
                break;
            case R.id.fab_paint_color:
                showPaintColorDialog();
                break;
            // Final commit: currentBitmap goes to tempFile as PNG (a lossless format, so the
            // quality value has no effect), then it is copied to frame<millis>.png so each result
            // gets its own name. That file's URI is returned as the result. On an I/O error the
            // trace is printed and the activity stays open.
            case R.id.fab_activity_comit:
                try {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    currentBitmap.compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, fos);
                    fos.flush();
                    fos.close();
                    File newFile = new File(AppDirs.factorDir, "frame" + System.currentTimeMillis() + ".png");
                    FileCopyTask.copyFile(tempFile, newFile);

                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(newFile));
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private ToolPanel textPanel, imagePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameedit_ver2);

        mainImage = (ImageView) findViewById(R.id.image);
        toggleFab = (FloatingActionToggleButton) findViewById(R.id.fab_toggle);

        textureView = (TextureView) findViewById(R.id.textureView);
        textControlRoot = findViewById(R.id.control_text_root);
        imageControlRoot = findViewById(R.id.control_image_root);

        overlayText = (TextView) findViewById(R.id.textView_add);
        addImage = (ImageView) findViewById(R.id.imageView_add);
        bitmapContainer = (RelativeLayout) findViewById(R.id.bitmap_view);

        touchHandler = new TouchHandler(textureView, bitmapContainer, true);

        // Each fragment is created once and reused by every later swap in showToolFragment.
        imageFragment = new ImageFragment();
        textFragment = new TextFragment();
        paintFragment = new PaintFragment();
        alphaFragment = new AlphaFragment();

        imageUri = getIntent().getData();

        // Without a data URI there is nothing to edit, so the activity closes at once.
        if (imageUri == null) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            mainImage.setImageBitmap(currentBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that cannot be read leaves nothing to edit either.
        if (currentBitmap == null) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Snapshot of addImage at its current width and height, taken before any image is picked.
        pickedBitmap = BitmapUtils.convert(BitmapUtils.fromView(addImage, addImage.getWidth(), addImage.getHeight()));

        // 初始化工具面版
        textPanel = new ToolPanel();
        // Binds the panel to its root view and the ids of its content, size and commit views; a
        // commit calls applyTool.
        textPanel.bind(textControlRoot, R.id.contentRoot_text, R.id.imageView_size_text, R.id.imageView_commit_text);
        textPanel.setCollapsible(true);
        textPanel.setListener(new ToolPanel.ToolPanelListener() {
            @Override
            public void onCommit(final View widget) {
                applyTool();
            }
        });

        imagePanel = new ToolPanel();
        imagePanel.bind(imageControlRoot, R.id.contentRoot_image, R.id.imageView_size_image, R.id.imageView_commit_image);
        imagePanel.setCollapsible(true);
        imagePanel.setListener(new ToolPanel.ToolPanelListener() {
            @Override
            public void onCommit(final View widget) {
                applyTool();
            }
        });

        // px and py are fractions of the view. Paint and alpha scale them by mainImage's size into
        // view pixels, while text and image map them onto the screen rectangle, e.g. a rect at (0,
        // 200) of size 1080×1080 with px 0.5 and py 0.25 gives (540, 470).
        touchHandler.setListener(new TouchHandler.TouchListener() {
            @Override
            public void onTouch(MotionEvent event, float px, float py) {
                bitmapContainer.getGlobalVisibleRect(globalRect);
                switch (tool) {
                    case paint:
                        drawStroke(mainImage, event, mainImage.getWidth() * px, mainImage.getHeight() * py);
                        break;
                    case text:
                        textPanel.onTouch(event, globalRect.left + globalRect.width() * px, globalRect.top + globalRect.height() * py);
                        break;
                    case image:
                        imagePanel.onTouch(event, globalRect.left + globalRect.width() * px, globalRect.top + globalRect.height() * py);
                        break;
                    case alpha:
                        pickColor(mainImage, mainImage.getWidth() * px, mainImage.getHeight() * py);
                        break;
                }

            }
        });

        // Verifies the app against AppConfig.publicKey once setup is done.
        SignProtector.verify(AppConfig.publicKey, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * The first resume posts adjustTextSize 500 ms later, giving layout time to measure
     * bitmapContainer before its width is read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Later resumes keep the text size the user has chosen since.
        if (textSized) return;
        textSized = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustTextSize();
            }
        }, 500);
    }
}
