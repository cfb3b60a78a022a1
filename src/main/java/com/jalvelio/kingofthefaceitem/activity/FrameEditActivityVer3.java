/*
 * Lets the user edit one image, passed in the launching Intent's data URI, and returns the edited
 * result as a PNG file URI. onCreate loads the bitmap into an ImageEditor that draws into the
 * preview ImageView, and touches on that view reach the editor as fractions of the view size. The
 * editor's mode (image, text, paint or alpha) decides which button fragment showCurrentFragment
 * places in the buttons_root container. onClick routes each button id to a mode switch, to a
 * dialog that sets one editor property, or to a bitmap operation. Committing writes the editor's
 * bitmap to a temp file, copies it to a timestamped file and finishes with RESULT_OK and that
 * file's URI.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.jalvelio.kingofthefaceitem.dialog.GetColorDialog;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor;
import com.jalvelio.signprotect.SignProtector;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.evdetra.android.Logger;

import app.http.FileCopyTask;
import toolkit.common.base.image.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameEditActivityVer3 extends FragmentActivity {
    private ImageView imageView;
    /**
     * The loaded source image; resizeImageView reads its size, and the alpha commit button
     * replaces it with the alpha-applied result.
     */
    private Bitmap bitmap;
    private Uri imageUri;
    private Fragment imageFragment, textFragment, paintFragment,alphaFragment;
    private ImageEditor editor;
    /**
     * Fixed scratch file under AppDirs.factorDir that each commit overwrites before copying it
     * under a unique name.
     */
    private File tempFile = new File(AppDirs.factorDir, "temp.png");
    private FloatingActionToggleButton menuToggle;
    /**
     * Last color reported by the editor's ColorListener, passed with stepSize to
     * BitmapUtils.applyAlpha; it stays 0 until the editor reports a color.
     */
    private int selectedColor;
    /**
     * Written by resizeImageView from the bitmap width and used there as the divisor of the aspect
     * ratio.
     */
    private float imageWidth;
    public FloatingActionButton colorButton;
    /**
     * Given to the editor as its handle color in onCreate; parsed once from the hex string when
     * the class loads.
     */
    public static final int defaultColor=Color.parseColor("#5485dD");
    /**
     * Step passed to BitmapUtils.applyAlpha; it can be changed through the step dialog.
     */
    private int stepSize=10;
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Fixes the preview width to the frameactivity_image_width dimension and derives the height
     * from the bitmap's aspect ratio, so FIT_XY stretching keeps the image's proportions. For an
     * 800x600 bitmap and a 300px dimension, scale is 600/800 = 0.75 and the view becomes 300x225.
     * The bitmap must be non-null, which onCreate checks before calling this.
     */
    private void resizeImageView() {
        imageWidth = bitmap.getWidth();
        // Dividing by the float imageWidth makes this a float division; with two ints, 600/800
        // would give 0 and collapse the view height.
        float scale = bitmap.getHeight() / imageWidth;
        float standard = getResources().getDimension(R.dimen.frameactivity_image_width);
        float imageViewHeight = standard * scale;
        Logger.log("lw:" + standard + ",lh:" + imageViewHeight + "scale:" + scale);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = (int) standard;
        lp.height = (int) imageViewHeight;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
    }
    private  int fontIndex=0;
    private  boolean switchChecked=false;
    /**
     * Builds a dialog with a font spinner and a switch, tracks the current choice in fontIndex and
     * switchChecked, and applies the font to the editor only when the positive button is pressed.
     */
    private  void  showFontDialog(){
        // Both are reset on every call so a choice from an earlier dialog does not carry over.
        fontIndex=0;
        switchChecked=false;
       AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View root= LayoutInflater.from(this).inflate(R.layout.dialog_choose_zi,null,false);
        Spinner spinner= (Spinner) root.findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fontIndex=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //select  switch
        Switch switch1= (Switch) root.findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchChecked=isChecked;
            }
        });
        ArrayAdapter<CharSequence> arrayAdapter=ArrayAdapter.createFromResource(this,R.array.spinner_array, android.R.layout.simple_expandable_list_item_1);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        builder.setTitle("设置字体");
        builder.setView(root);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Typeface typeface=null;
                // Spinner positions 1 to 3 map to bundled font assets; position 0 or any other
                // position leaves typeface null, and that null is still passed to the editor.
                switch (fontIndex){
                    case 2:
                        typeface= Typeface.createFromAsset(getAssets(),"font/zk_wenyi.ttf");
                        break;
                    case 3:
                        typeface= Typeface.createFromAsset(getAssets(),"font/zk_happy.ttf");
                        break;
                    case 1:
                        typeface= Typeface.createFromAsset(getAssets(),"font/zk_black.ttf");
                        break;
                }
                editor.setTypeface(typeface);
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * The saturation and value bars are attached to the picker so the color read on confirm
     * reflects all three controls; the confirmed color becomes the editor's paint color.
     */
    private void showPaintColorDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View root=LayoutInflater.from(this).inflate(R.layout.dialog_color_picker,null,false);
        ColorPicker picker;
        SaturationBar saturationBar;
        ValueBar valueBar;
        picker=(ColorPicker)root.findViewById(R.id.picker);
        saturationBar = (SaturationBar) root.findViewById(R.id.saturationbar);
        valueBar = (ValueBar) root.findViewById(R.id.valuebar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        builder.setTitle("选择文字颜色");
        builder.setView(root);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.setPaintColor(picker.getColor());
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Uses the same picker layout as the paint color dialog, but the confirmed color is applied as
     * the editor's text color instead.
     */
    private void showTextColorDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View root=LayoutInflater.from(this).inflate(R.layout.dialog_color_picker,null,false);
        ColorPicker picker;
        SaturationBar saturationBar;
        ValueBar valueBar;
        picker=(ColorPicker)root.findViewById(R.id.picker);
        saturationBar = (SaturationBar) root.findViewById(R.id.saturationbar);
        valueBar = (ValueBar) root.findViewById(R.id.valuebar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        builder.setTitle("选择文字颜色");
        builder.setView(root);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.setTextColor(picker.getColor());
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Asks for a line width in a number-only field and hands it to the editor on confirm;
     * cancelling leaves the size unchanged.
     */
    private void showPaintSizeDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AppCompatEditText editText=new AppCompatEditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setTitle("输入线条尺寸大小");
        builder.setView(editText);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String infoString = editText.getText().toString();
                // Empty input is rejected with a toast, and the dialog closes without changing the
                // size.
                if(TextUtils.isEmpty(infoString)){
                    Toast.makeText(FrameEditActivityVer3.this, "请输入正确数值", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is parsed as a float and then truncated to int, so "12" gives 12.0 and
                // then 12.
                float stroke=Float.valueOf(infoString);
                editor.setPaintSize((int) stroke);
            }
        });
        builder.create().show();
    }
    /**
     * Replaces the editor's text with what the user types; the length is logged before the empty
     * check.
     */
    private void showEditTextDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AppCompatEditText editText=new AppCompatEditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setTitle("输入要修改的文字");
        builder.setView(editText);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String infoString = editText.getText().toString();
                Logger.log("infoLength:"+infoString.length());
                // Empty text only shows a toast, so the editor keeps its previous text.
                if (TextUtils.isEmpty(infoString))
                    Toast.makeText(FrameEditActivityVer3.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                else {
                   editor.setText(infoString);
                }
            }
        });
        builder.create().show();
    }
      /**
       * Request code 1001 must match the one onActivityResult checks, or the chosen image never
       * reaches the editor as a sticker.
       */
      private void showImagePicker(){
          ImageSourceChooser.instance.showChooserFromActivity(this,1001);
      }
    /**
     * Swaps the button panel in buttons_root for the fragment that matches the editor's current
     * mode, reusing the single instance per mode created in onCreate. commitAllowingStateLoss lets
     * the swap go through even after the activity's state has been saved, where commit would
     * throw.
     */
    public void showCurrentFragment(){

        switch (editor.getMode()) {
            case IMAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, imageFragment).commitAllowingStateLoss();
                break;
            case TEXT:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, textFragment).commitAllowingStateLoss();
                break;
            case PAINT:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, paintFragment).commitAllowingStateLoss();
                break;
            case ALPHA:
                getSupportFragmentManager().beginTransaction().replace(R.id.buttons_root, alphaFragment).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-cancelled results for the image picker's request code are handled, and data
        // must then carry the chosen image's URI.
        if(requestCode==1001&&Activity.RESULT_OK==resultCode){
            Toast.makeText(this, "GetImage", Toast.LENGTH_SHORT).show();
            // A read failure is only printed, so the current sticker stays as it was.
            try {
                Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(),data.getData());
                editor.setStickerBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Single click handler that dispatches on the view id. Mode buttons switch the editor mode,
     * show that mode's button fragment and collapse the floating menu; the other buttons open a
     * dialog or act on the bitmap directly. Ids not listed fall through the switch and do nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.fab_get_color:
                // The dialog samples colors from the editor's current bitmap, and the picked color
                // becomes the paint color.
                new GetColorDialog(this,editor.getBitmap(), new GetColorDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        editor.setPaintColor(color);
                    }
                }).show();
                return;
            case R.id.fab_alpha_comit:
                // The result is kept in the bitmap field and made the editor's new base bitmap,
                // and the preview is refreshed so the change shows at once.
                bitmap=BitmapUtils.applyAlpha(editor.getBitmap(),selectedColor,stepSize);
                editor.setBaseBitmap(bitmap);
                editor.refreshPreview();
                return;
            case R.id.fab_alpha_color:
                Toast.makeText(this, "点击图像中的颜色选择作为透明的颜色", Toast.LENGTH_SHORT).show();
                return;
            // Both clear buttons share one action: the editor goes back to its original image.
            case R.id.fab_alpha_clear:
            case R.id.fab_paint_clear:
                editor.resetToOriginal();
                return;
            case R.id.fab_text:
                editor.setMode(ImageEditor.Mode.TEXT);
                showCurrentFragment();
                menuToggle.toggleOff();
                return;
            case R.id.fab_paint:
                editor.setMode(ImageEditor.Mode.PAINT);
                showCurrentFragment();
                menuToggle.toggleOff();
                return;
            case R.id.fab_image:
                editor.setMode(ImageEditor.Mode.IMAGE);
                showCurrentFragment();
                menuToggle.toggleOff();
                return;
            case R.id.fab_alpha:
                editor.setMode(ImageEditor.Mode.ALPHA);
                showCurrentFragment();
                menuToggle.toggleOff();
                return;
            case R.id.fab_change_color:
                showTextColorDialog();
                return;
            case R.id.fab_paint_color:
                showPaintColorDialog();
                return;
            case R.id.fab_change_zi:
                showFontDialog();
                return;
            case R.id.fab_paint_size:
                showPaintSizeDialog();
                return;
            case R.id.fab_edit_text:
                showEditTextDialog();
                return;
            case R.id.fab_change_image:
                showImagePicker();
                return;
                case R.id.fab_alpha_step:
                    // The dialog opens with the current stepSize, and the chosen value is used by
                    // the next alpha commit.
                    DialogHelper.showStepDialog(this, stepSize, new DialogHelper.OnStepChosenListener() {
                        @Override
                        public void onStepChosen(int step) {
                               stepSize=step;
                        }
                    });
                return;
            case R.id.fab_activity_comit:
                try {
                    // Writes the editor's bitmap as PNG to the temp file; Android ignores the
                    // quality argument for PNG.
                    FileOutputStream fileOutputStream=new FileOutputStream(tempFile);
                    editor.getBitmap().compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality,fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Naming the copy after the current time in milliseconds gives each commit its
                    // own file, so earlier results are not overwritten.
                    File toFile=new File(AppDirs.factorDir,"frame"+ System.currentTimeMillis()+".png");
                    FileCopyTask.copyFile(tempFile,toFile);
                    Intent intent=new Intent();
                    // The copy's file URI is returned to the caller as the result data before the
                    // activity finishes.
                    intent.setData(Uri.fromFile(toFile));
                    FrameEditActivityVer3.this.setResult(RESULT_OK,intent);
                    FrameEditActivityVer3.this.finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs first in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameedit_ver3);
        editor = new ImageEditor();
        imageView = (ImageView) findViewById(R.id.image);
        menuToggle= (FloatingActionToggleButton) findViewById(R.id.fab_toggle);
        // The editor draws its preview into this ImageView, so it must be set before
        // refreshPreview runs at the end of onCreate.
        editor.setPreview(imageView);
        // Colors reported by the editor are kept for the alpha commit and shown on colorButton's
        // background.
        editor.setColorListener(new ImageEditor.ColorListener() {
            @Override
            public void onColorPicked(int color) {
                selectedColor=color;
                colorButton.setBackgroundColor(selectedColor,selectedColor);
            }
        });
        // The handle color is set before any bitmap is given to the editor.
        editor.setHandleColor(defaultColor);
        imageFragment = new ImageFragment();
        textFragment = new TextFragment();
        paintFragment = new PaintFragment();
        alphaFragment=new AlphaFragment();
        // The image to edit comes only from the launching Intent's data URI; without it the
        // activity finishes at once.
        imageUri = getIntent().getData();
        if (imageUri == null) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        try {
            // On an I/O error the bitmap field stays null, and the check that follows ends the
            // activity.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            editor.setBaseBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that cannot be read leaves nothing to edit either.
        if (bitmap == null) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        resizeImageView();
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch points are normalized to fractions of the view size before reaching the
                // editor, so they map onto the bitmap whatever its pixel size: a touch at (150,
                // 100) on a 300x200 view becomes (0.5, 0.5).
                int width=v.getWidth();
                int height=v.getHeight();
                float  x=event.getX();
                float y=event.getY();
                editor.onTouch(event,x/width,y/height);
                // Returning true consumes the gesture, so the view keeps receiving the move and up
                // events that follow the down event.
                return true;
            }
        });
        // Starts the editor with placeholder text and the bundled default sticker image, then
        // draws the first preview.
        editor.setText("Text");
        editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.default_image));
        editor.refreshPreview();
        SignProtector.verify(AppConfig.publicKey, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is reported to StatService, paired with the report in onResume.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the StatService.onPause call above, so each visible period of this activity
        // is reported.
        StatService.onResume(this);
    }

}
