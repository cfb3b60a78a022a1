/*
 * Lets the user edit one image, named by the launching intent's data Uri, and return the edited
 * result. onCreate loads the bitmap into an ImageEditor, sizes the preview to the image's aspect
 * ratio and passes each touch to the editor as a fraction of the view's size. onClick sends each
 * floating button to an editor mode, a dialog or an action. A mode button sets the editor mode
 * before calling showFragment, because showFragment chooses the button panel from
 * editor.getMode(). The commit button writes the edited bitmap as a PNG, copies it to a
 * timestamped file and returns that file's Uri with RESULT_OK.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.dialog.ChooseFontDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper.OnColorChosenListener;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper.OnTextEnteredListener;
import com.jalvelio.kingofthefaceitem.dialog.GetPicColorDialog;
import com.jalvelio.kingofthefaceitem.dialog.GetPicColorDialog.ColorPickCallback;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.fragment.AlphaFragment;
import com.jalvelio.kingofthefaceitem.fragment.ImageFragment;
import com.jalvelio.kingofthefaceitem.fragment.PaintFragment;
import com.jalvelio.kingofthefaceitem.fragment.TextFragment;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor.Mode;
import com.jalvelio.signprotect.SignProtector;
import com.evdetra.android.LibLog;

import app.model.AssetFontModel;
import toolkit.common.base.image.BitmapUtils;
import app.http.FileCopyTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameEditActivity extends FragmentActivity{
	private ImageView imageView;
	private ImageEditor editor;
	/**
	 * Last colour reported by the editor's ColorListener; it is the colour argument of
	 * BitmapUtils.applyAlpha when the alpha commit button is pressed.
	 */
	private int color;
	private FloatingActionToggleButton toggleButton;
    public FloatingActionButton fab;
    private Fragment imageFragment;
    private Fragment textFragment;
    private Fragment paintFragment;
    private Fragment alphaFragment;
    /**
     * Colour given to the editor through setHandleColor.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#5485dD");
    
    private Bitmap bitmap;
    /**
     * Step value passed to applyAlpha; it starts at 10 and is replaced by whatever the step dialog
     * returns.
     */
    private int step = 10;
    private Uri imageUri;
    
    /**
     * Fixed scratch file that each commit overwrites; the result is copied from it to a file whose
     * name carries the current time in milliseconds.
     */
    private File tempFile = new File(AppDirs.factorDir,"temp.png");
    
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts requestWindowFeature only before content is added, so this runs before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frameedit_ver3);
		editor = new ImageEditor();
		imageView = (ImageView) findViewById(R.id.image);
		toggleButton = (FloatingActionToggleButton) findViewById(R.id.fab_toggle);
	
		editor.setPreview(imageView);
		// Keeps the picked colour in the color field and tints fab with it as both of its
		// background colours.
		editor.setColorListener(new ImageEditor.ColorListener() {
			
			@Override
			public void onColorPicked(int newColor) {
				color = newColor;
				fab.setBackgroundColor(color, color);
			}
		});
		editor.setHandleColor(DEFAULT_COLOR);
		
		imageFragment = new ImageFragment();
		textFragment = new TextFragment();
		paintFragment = new PaintFragment();
		alphaFragment = new AlphaFragment();
		// With no data Uri there is nothing to edit: the activity shows a toast and finishes, and
		// the return keeps the rest of onCreate from running.
		imageUri = getIntent().getData();
		if(imageUri==null){
			Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			// A read failure is only printed here, which leaves bitmap null; the null check below
			// handles that case.
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			editor.setBaseBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An image that cannot be read leaves nothing to edit either.
		if(bitmap==null){
			Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// resizeImageView reads bitmap's size, so it can run only after the null check.
		resizeImageView();
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Coordinates are divided by the view size, so the editor gets fractions: a touch
				// at x=150 on a 300-wide view arrives as 0.5.
				int vw = view.getWidth();
				int vh = view.getHeight();
				
				float x = motionEvent.getX();
				float y = motionEvent.getY();
				
				editor.onTouch(motionEvent, x/vw, y/vh);
				// Returning true consumes the gesture, so the move and up events that follow the
				// down event also reach the editor.
				return true;
			}
		});
		// A default caption and sticker are set before the first refresh, so the preview starts
		// with both.
		editor.setText("Text");
		editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
		editor.refreshPreview();
		SignProtector.verify(AppConfig.publicKey,this);
	}
	
	
	/**
	 * Gives the preview a fixed width from the dimension resource and a height that keeps the
	 * bitmap's aspect ratio. For an 800x600 bitmap and a 300px width, scale is 0.75 and the height
	 * is 225, so FIT_XY stretches the image without distorting it.
	 */
	private void resizeImageView(){
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float scale = h/w;
		
		float lw = getResources().getDimension(R.dimen.frameactivity_image_width);
		float lh = lw*scale;
		LibLog.log("lw:"+lw+",lh:"+lh+"scale:"+scale);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lp.width = (int) lw;
		lp.height = (int)lh;
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setLayoutParams(lp);
	}
	
	private void showChangeColorDialog(){
		// The chooser opens at the editor's text colour, and the chosen colour is applied as the
		// text colour.
		DialogHelper.showColorChooser(this, editor.getTextColor(), new OnColorChosenListener() {
			
			@Override
			public void onColorChosen(int color) {
				editor.setTextColor(color);
			}
		});
	}
	
	private void showPaintColorDialog(){
		// The chooser opens at the current paint colour, and the chosen colour becomes the paint
		// colour.
		DialogHelper.showColorChooser(this, editor.getPaintColor(), new OnColorChosenListener() {
			
			@Override
			public void onColorChosen(int color) {
				editor.setPaintColor(color);
			}
		});
	}
	
	private void showPaintSizeDialog(){
		DialogHelper.showInputDialog(this,"输入线条尺寸大小","输入线条粗细值",InputType.TYPE_CLASS_NUMBER,"确定","取消",new OnTextEnteredListener() {
			
			@Override
			public void onTextEntered(String text) {
				// Empty input is rejected with a toast and leaves the paint size as it was.
				if(TextUtils.isEmpty(text)){
					Toast.makeText(FrameEditActivity.this, "请输入正确数值", Toast.LENGTH_SHORT).show();
					return;
				}
				// The value is parsed as a float and truncated, so an entry of 12.9 sets a size of
				// 12.
				float size = Float.valueOf(text);
				editor.setPaintSize((int) size);
			}
		});
	}
	
	private void showChangeFontDialog(){
		DialogHelper.showFontDialog(this, editor.hasShadow(),new ChooseFontDialog.FontListener() {
			
			@Override
			public void onFontChecked(AssetFontModel model,boolean isUseShadow) {
				LibLog.log("isUseShadow:"+isUseShadow);
				// The dialog's shadow flag is stored through setShadow. A builtin font has no
				// asset path, so no Typeface is loaded for it.
				editor.setShadow(isUseShadow);
				// A builtin font has no asset path, so null is passed as the typeface.
				if(model.isBuiltin()){
					editor.setTypeface(null);
				}else{
					Typeface tf = Typeface.createFromAsset(getAssets(), model.getAssetPath());
					editor.setTypeface(tf);
				}
			}
		});
	}
	
	private void pickImage() {
		// The chooser result comes back through onActivityResult under REQUEST_PICK_IMAGE.
		ImageSourceChooser.instance.showChooserFromActivity(this,REQUEST_PICK_IMAGE);
	}
	
	private final int REQUEST_PICK_IMAGE = 1001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled. The picked image replaces the
		// sticker, not the base bitmap.
		if(requestCode==REQUEST_PICK_IMAGE&&RESULT_OK==resultCode){
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),data.getData());
				editor.setStickerBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private void showEditTextDialog(){
		DialogHelper.showInputDialog(this,"输入要修改的文字","",InputType.TYPE_CLASS_TEXT,"确定","取消",new OnTextEnteredListener() {
			
			@Override
			public void onTextEntered(String text) {
				if(TextUtils.isEmpty(text)){
					Toast.makeText(FrameEditActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				editor.setText(text);
			}
		});
	}
	
	
	/**
	 * Handles clicks on the floating buttons, choosing the action by view id.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.fab_edit_text:
			showEditTextDialog();
			break;
		case R.id.fab_image:
			// The mode must be set first because showFragment reads it; toggleOff then collapses
			// the button menu.
			editor.setMode(Mode.IMAGE);
			showFragment();
			toggleButton.toggleOff();
			break;
		case R.id.fab_text:
			editor.setMode(Mode.TEXT);
			showFragment();
			toggleButton.toggleOff();
			break;
		case R.id.fab_alpha:
			editor.setMode(Mode.ALPHA);
			showFragment();
			toggleButton.toggleOff();
			break;
		case R.id.fab_paint:
			editor.setMode(Mode.PAINT);
			showFragment();
			toggleButton.toggleOff();
			break;
		case R.id.fab_change_color:
			showChangeColorDialog();
			break;
		case R.id.fab_change_zi:
			showChangeFontDialog();
			break;
		case R.id.fab_change_image:
			pickImage();
			break;
		case R.id.fab_text_comit:
			editor.commitEdit();
			break;
		// Both clear buttons return the editor to its original image.
		case R.id.fab_paint_clear://same
		case R.id.fab_alpha_clear:
			editor.resetToOriginal();
			break;
		case R.id.fab_activity_comit:
			try {
				// The PNG is written and the stream closed before the copy. setResult and finish
				// are reached only if every step succeeds; on an IOException the activity stays
				// open. PNG output is lossless, so Android ignores the quality argument.
				FileOutputStream fout = new FileOutputStream(tempFile);
				editor.getBitmap().compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, fout);
				fout.flush();
				fout.close();
				File outfile = new File(AppDirs.factorDir,"frame"+System.currentTimeMillis()+".png");
				FileCopyTask.copyFile(tempFile, outfile);
				Intent intent = new Intent();
				intent.setData(FileUriUtil.getFileUri(this, outfile));
				setResult(RESULT_OK, intent);
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.fab_paint_color:
			showPaintColorDialog();
			break;
		case R.id.fab_paint_size:
			showPaintSizeDialog();
			break;
		case R.id.fab_get_color:
			GetPicColorDialog gpcd = new GetPicColorDialog(this);
			// A colour picked from the current edited bitmap becomes the paint colour.
			gpcd.setPicture(editor.getBitmap(), new ColorPickCallback() {
				
				@Override
				public void onColorPicked(int color) {
					editor.setPaintColor(color);
				}
			});
			gpcd.show();
			break;
		case R.id.fab_alpha_color:
			// This button only shows a hint; the colour used for transparency comes from the
			// editor's ColorListener when the image is touched.
			Toast.makeText(this, "点击图像中的颜色选择作为透明的颜色", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fab_alpha_step:
			DialogHelper.showStepDialog(this, step, new DialogHelper.OnStepChosenListener() {
				
				@Override
				public void onStepChosen(int chosenStep) {
					LibLog.log("step:"+chosenStep);
					step = chosenStep;
				}
			});
			break;
		case R.id.fab_alpha_comit:
			// Alpha is applied to the current edited bitmap, and the result becomes the new base,
			// so later resets and alpha commits start from it rather than from the loaded image.
			bitmap = BitmapUtils.applyAlpha(editor.getBitmap(), color, step);
			editor.setBaseBitmap(bitmap);
			editor.refreshPreview();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the contents of buttons_root with the panel for the current mode; for any other
	 * mode it returns without starting a transaction. commitAllowingStateLoss lets the change run
	 * even after the activity state is saved, but that change may be missing if the state is
	 * restored.
	 */
	public void showFragment(){
		FragmentTransaction transaction = null;
		Fragment show = null;
		switch (editor.getMode()) {
		case IMAGE:
			transaction = this.getSupportFragmentManager().beginTransaction();
			show = imageFragment;
			break;
		case TEXT:
			transaction = this.getSupportFragmentManager().beginTransaction();
			show = textFragment;
			break;
		case ALPHA:
			transaction = this.getSupportFragmentManager().beginTransaction();
			show = alphaFragment;
			break;
		case PAINT:
			transaction = this.getSupportFragmentManager().beginTransaction();
			show = paintFragment;
			break;
		default:
			return;
		}
		transaction.replace(R.id.buttons_root, show).commitAllowingStateLoss();
		
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume calls come in pairs, one for each lifecycle callback.
		StatService.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
