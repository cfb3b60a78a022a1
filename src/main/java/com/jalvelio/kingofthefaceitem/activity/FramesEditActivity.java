/*
 * Applies one set of edits to a series of frames. The serializable KEY_DATA extra maps integer
 * keys to image Uri strings, and the first entry its iterator returns becomes the editable
 * preview. The editor records the user's actions, and each alpha commit is stored in history as a
 * colour and step pair. The commit button calls saveAllFrames, which builds a task chain that
 * loads each frame, replays the recorded actions and then the alpha steps, and saves the result.
 * The chain then returns frameData, keyed like the input. The busy flag refuses a second save
 * until the chain's last internal task clears it.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.fragment.AlphaFragment;
import com.jalvelio.kingofthefaceitem.fragment.ImageFragment;
import com.jalvelio.kingofthefaceitem.fragment.TextFragment;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor.Mode;
import com.jalvelio.signprotect.SignProtector;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.Task;
import com.evdetra.android.l.TaskDispatcher;

import app.model.AssetFontModel;
import toolkit.common.base.image.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class FramesEditActivity extends FragmentActivity {
	private ImageView imageView;
	private ImageEditor editor;
	private FloatingActionToggleButton toggleButton;
    public FloatingActionButton fab;
    private Fragment imageFragment;
    private Fragment textFragment;
    private Fragment alphaFragment;
    public static final int DEFAULT_COLOR = Color.parseColor("#5485dD");
    
    private Bitmap bitmap;
    
    /**
     * True from the start of saveAllFrames until its chain reaches the task that resets it, so a
     * second commit is refused while frames are being processed.
     */
    private boolean busy = false;
    /**
     * Starts as white, is replaced by the editor's ColorListener, and is the colour used by the
     * alpha commit and recorded in each AlphaStep.
     */
    private int fillColor = Color.parseColor("#ffffff");
    private int step = 10;
    
    /**
     * Input map taken from the intent; its keys are reused as the keys of frameData.
     */
    private HashMap<Integer,String> savedFrames;
    /**
     * Output map with the keys of savedFrames whose image could be read. Each value is the path of
     * that frame's saved result, or null if saving failed.
     */
    private HashMap<Integer,String> frameData = new HashMap<>();
    
    /**
     * Alpha commits in the order they were made. It is cleared at the end of onCreate and when a
     * clear button is pressed, and saveAllFrames replays it on every frame after the editor's
     * recorded actions.
     */
    private ArrayList<AlphaStep> history = new ArrayList<>();

    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framesedit_ver3);
		
		imageView = (ImageView) findViewById(R.id.image);
		toggleButton = (FloatingActionToggleButton) findViewById(R.id.fab_toggle);
		
		imageFragment = new ImageFragment();
		textFragment = new TextFragment();
		alphaFragment = new AlphaFragment();
		// Unchecked cast of the serializable extra; it is null if the intent carries no KEY_DATA,
		// and the check below handles that.
		savedFrames = (HashMap<Integer, String>) getIntent().getSerializableExtra(KEY_DATA);
		editor = new ImageEditor();
        editor.setPreview(imageView);
        editor.setColorListener(new ImageEditor.ColorListener() {

            @Override
            public void onColorPicked(int newColor) {
                fillColor = newColor;
                fab.setBackgroundColor(fillColor,fillColor);
            }
        });
        editor.setHandleColor(DEFAULT_COLOR);
        editor.setText("Text");
        editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
        // Recording is turned on before any edit, so replayActions in saveAllFrames has the user's
        // actions to apply to each frame.
        editor.setRecordActions(true);
        editor.refreshPreview();
        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int vw = view.getWidth();
                int vh = view.getHeight();

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                editor.onTouch(motionEvent, x/vw, y/vh);
                return true;
            }
        });

        // A missing or empty frame map leaves nothing to edit, so the activity shows a toast and
        // finishes.
        if(savedFrames==null||savedFrames.size()==0) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Iterator<Map.Entry<Integer,String>> it = savedFrames.entrySet().iterator();
        try {
            // Only the first entry the HashMap iterator returns is loaded for editing. Its value
            // is parsed as a Uri string.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(it.next().getValue()));
            editor.setBaseBitmap(bitmap);
            editor.setText("Text");
            editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
            editor.refreshPreview();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A first frame that cannot be read leaves nothing to preview either.
        if(bitmap==null) {
            Toast.makeText(this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        resizeImageView();
        // When verifyWithCode returns false, the process exits with status -1.
        boolean good = SignProtector.verifyWithCode(AppConfig.publicKey,this, 2);
        if(!good){
        	System.exit(-1);
        }
        // Editing starts with no recorded alpha steps.
        history.clear();
	}
	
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
		DialogHelper.showColorChooser(this, editor.getTextColor(), new OnColorChosenListener() {
			
			@Override
			public void onColorChosen(int color) {
				editor.setTextColor(color);
			}
		});
	}
	
	private void showChangeFontDialog(){
		DialogHelper.showFontDialog(this, editor.hasShadow(), new ChooseFontDialog.FontListener() {

			@Override
			public void onFontChecked(AssetFontModel model,boolean isUseShadow) {
				LibLog.log("isUseShadow:"+isUseShadow);
				editor.setShadow(isUseShadow);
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
		ImageSourceChooser.instance.showChooserFromActivity(this,REQUEST_PICK_IMAGE);
	}
	
	private final int REQUEST_PICK_IMAGE = 1001;
	
	public static final String KEY_DATA = "data";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
					Toast.makeText(FramesEditActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				editor.setText(text);
			}
		});
	}
	
	/**
	 * One alpha commit, with its colour and step; saveAllFrames applies these in order to every
	 * frame.
	 */
	class AlphaStep{
		int color;
		int step;
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.fab_edit_text:
			showEditTextDialog();
			break;
		case R.id.fab_image:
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
		// Besides resetting the editor, the alpha history is dropped, so steps undone here are not
		// replayed on the other frames.
		case R.id.fab_paint_clear://same
		case R.id.fab_alpha_clear:
			editor.resetToOriginal();
			history.clear();
			break;
		case R.id.fab_activity_comit:
			// This callback is added as the last task of the chain, after busy is cleared. It
			// returns frameData under KEY_DATA and finishes the activity.
			saveAllFrames(new MapTask() {
				
				@Override
				public void work(HashMap<String, Object> input) {
					Intent intent = new Intent();
					intent.putExtra(KEY_DATA, frameData);
					FramesEditActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
			break;
		case R.id.fab_alpha_color:
			Toast.makeText(this, "点击图像中的颜色选择作为透明的颜色", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fab_alpha_step:
			DialogHelper.showStepDialog(this, step, new DialogHelper.OnStepChosenListener() {
				
				@Override
				public void onStepChosen(int chosenStep) {
					step = chosenStep;
				}
			});
			break;
		case R.id.fab_alpha_comit:
			// The alpha is applied to the preview and the same colour and step are recorded, so
			// saveAllFrames can repeat the same steps on each frame.
			bitmap = BitmapUtils.applyAlpha(editor.getBitmap(), fillColor, step);
			editor.setBaseBitmap(bitmap);
			editor.refreshPreview();
			AlphaStep alphaStep = new AlphaStep();
			alphaStep.color = fillColor;
			alphaStep.step = step;
			history.add(alphaStep);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike the single-frame editor, there is no paint panel; PAINT and any other mode return
	 * without a transaction.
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
		default:
			return;
		}
		transaction.replace(R.id.buttons_root, show).commitAllowingStateLoss();
		
	}


	// Re-applies the recorded edits to every frame, saves each result and then runs the given task.
	private void saveAllFrames(final MapTask task) {
        // A commit pressed while a chain is already running only shows a toast.
        if(busy){
            Toast.makeText(this,"正在修改，请稍后",Toast.LENGTH_SHORT).show();
            return;
        }
        busy = true;
        toggleButton.toggleOff();
        Toast.makeText(this,"正在修改所有帧，请稍后",Toast.LENGTH_SHORT).show();
        // Each frame adds three tasks: load, replay and save. Two more tasks follow, so three
        // frames give eleven tasks. The tasks pass each frame through the bitmap field and the
        // editor rather than their map arguments, so each frame's tasks must run in the order they
        // were added.
        LinkedList<Task> callStack = new LinkedList<Task>();
        editor.setMode(Mode.EMPTY);
        // entry is final so the anonymous tasks can read that frame's key and Uri.
        for(final Map.Entry<Integer,String> entry : savedFrames.entrySet()){
        	callStack.add(new ResultTask() {
				
				@Override
				public void work(HashMap<String, Object> map) {
					// A frame that cannot be read leaves bitmap null, not the previous frame.
					bitmap = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(entry.getValue()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
        	callStack.add(new MapTask() {
				
				@Override
				public void work(HashMap<String, Object> input) {
					// Skips replay for a frame whose image could not be read.
					if(bitmap==null) return;
					editor.setBaseBitmap(bitmap);
		            editor.refreshPreview();
		            // Recorded actions are replayed first and the alpha steps after them. Each
		            // step works on the previous step's output, so a history of two steps calls
		            // applyAlpha twice in turn.
		            editor.replayActions();
		            for(AlphaStep step: history){
		                editor.setBaseBitmap(BitmapUtils.applyAlpha(editor.getBitmap(), step.color, step.step));
		                editor.refreshPreview();
		            }
				}
			});
        	callStack.add(new ResultTask() {
				
				@Override
				public void work(HashMap<String, Object> map) {
					// An unread frame is left out, so the caller keeps its picture.
					if(bitmap==null) return;
					// saveBitmapToTemp returns null on a write error, and the key is still stored
					// with that null path.
					String filePath = saveBitmapToTemp(editor.getBitmap());
                    frameData.put(entry.getKey(),filePath);
				}
			});
        }
        // busy is cleared before the caller's task runs, so that task sees the activity as idle.
        callStack.add(new MapTask() {
			
			@Override
			public void work(HashMap<String, Object> input) {
				busy = false;
			}
		});
        callStack.add(task);
        TaskDispatcher.DEFAULT.runChain(callStack);
    }

    /**
     * Writes the bitmap as a PNG to factorDir, under the name BitmapUtils.bitmapFileName gives,
     * and returns the file path. It returns null if opening or writing the file throws.
     */
    protected String saveBitmapToTemp(Bitmap saveBmp){
        String filename = BitmapUtils.bitmapFileName(saveBmp);
        File file = new File(AppDirs.factorDir,filename);

        try {
            FileOutputStream fout = new FileOutputStream(file);
            saveBmp.compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, fout);
            fout.close();
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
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
