/*
 * Serves as the hub screen for creating face items: a style-chooser fragment fills
 * activity_fragment_root, and other fragments are swapped in over it with back-stack entries.
 * onClick either opens a fragment directly or starts an image chooser or activity with a request
 * code, and onActivityResult chains those codes onward: 101 leads to the frame editor (102) and
 * 107 to the cropper (108), while 102, 108 and 109 end in a ResultFragment and 105 opens a
 * MakeStyleFragment. A launch intent carrying startType can enter one of these paths directly.
 * Every result is also forwarded to resultHandler.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.fragment.ChoseStyleFragment;
import com.jalvelio.kingofthefaceitem.fragment.GifVideoFragment;
import com.jalvelio.kingofthefaceitem.fragment.MakeStyleFragment;
import com.jalvelio.kingofthefaceitem.fragment.ResultFragment;
import com.jalvelio.kingofthefaceitem.util.ImageTypeDetector;
import com.jalvelio.kingofthefaceitem.util.video.ImagePicker;
import com.evdetra.android.LibLog;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class CreateFaceItemActivity extends AppCompatActivity{

    /**
     * Root fragment; onCreate places it without a back-stack entry, so back presses from later
     * fragments return to it.
     */
    private ChoseStyleFragment styleFragment = new ChoseStyleFragment();
    private Toolbar toolbar;

    public static int pendingRequestCode = -1;

    /**
     * Receives every activity result after the switch in onActivityResult, whether or not a case
     * there acted on it.
     */
    public ImagePicker resultHandler = new ImagePicker();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LibLog.log("onCreateActivityResult:"+requestCode);
        switch (requestCode){
            // picked picture -> frame editor
            case 101:
                // Each case acts only on RESULT_OK; a cancelled pick or edit leaves the current
                // fragment as it is.
                if(resultCode == RESULT_OK) {
                    Intent i = new Intent(CreateFaceItemActivity.this, FrameEditActivity.class);
                    i.setData(data.getData());
                    // The editor's result comes back as request 102 below.
                    startActivityForResult(i, 102);
                }
                break;
            // picked image for cropping; 201 marks a gif, 202 anything else
            case 107:
                if(RESULT_OK == resultCode){
                    // An ImageType of 201 is taken as is; 202 or a missing extra is checked
                    // against the image bytes and upgraded to 201 for a gif. If the stream cannot
                    // be opened the type stays 202 and cropping still starts.
                    int imageType = data.getIntExtra("ImageType", 202);
                    if(imageType == 202){
                        try {
                            InputStream stream = getContentResolver().openInputStream(data.getData());
                            if(ImageTypeDetector.detectTypeFromStream(stream)== ImageTypeDetector.ImageType.GIF){
                                imageType = 201;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent i = new Intent(CreateFaceItemActivity.this, CropBitmapActivity.class);
                    i.putExtra("ImageType",imageType);
                    i.setData(data.getData());
                    // Case 108 reads ImageType back from the cropper's result data to choose the
                    // result type.
                    startActivityForResult(i, 108);
                }
                break;
            // frame editor finished
            case 102:
                if(RESULT_OK == resultCode){
                    Fragment fragment = new ResultFragment();
                    fragment.setHasOptionsMenu(true);
                    Bundle args = new Bundle();
                    args.putInt("result_type", 1);
                    args.putString("result_data", data.getData().toString());
                    fragment.setArguments(args);
                    // commitAllowingStateLoss lets the commit run even when the activity state has
                    // already been saved, which can be the case while results are delivered; such
                    // a transaction can be lost if the activity is later restored. addToBackStack
                    // lets back return to the previous fragment.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction
                            .setCustomAnimations(R.anim.fragment_in,R.anim.fragment_out,R.anim.fragment_stack_in,R.anim.fragment_stack_out)
                            .replace(R.id.activity_fragment_root, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            // cropping finished
            case 108:
                if(RESULT_OK == resultCode){
                    int imageType = data.getIntExtra("ImageType", 202);
                    // Only 201 and 202 are handled; any other ImageType shows nothing.
                    switch (imageType){
                        // A gif crop shows as result_type 2 and anything else as result_type 1,
                        // the same split onCreate makes for startType 203.
                        case 201:
                            Fragment fragment1 = new ResultFragment();
                            fragment1.setHasOptionsMenu(true);
                            Bundle args1 = new Bundle();
                            args1.putInt("result_type", 2);
                            args1.putString("result_data",data.getData().toString());
                            fragment1.setArguments(args1);
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_stack_in, R.anim.fragment_stack_out)
                                    .replace(R.id.activity_fragment_root, fragment1)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                            break;
                        case 202:
                            Fragment fragment2 = new ResultFragment();
                            fragment2.setHasOptionsMenu(true);
                            Bundle args2 = new Bundle();
                            args2.putInt("result_type", 1);
                            args2.putString("result_data",data.getData().toString());
                            fragment2.setArguments(args2);
                            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                            transaction2.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_stack_in, R.anim.fragment_stack_out)
                                    .replace(R.id.activity_fragment_root, fragment2)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                            break;
                    }
                }
                break;
            // picked gif to make a gif from
            case 105:
                if(RESULT_OK == resultCode){
                    Fragment fragment = new MakeStyleFragment();
                    fragment.setHasOptionsMenu(true);
                    Bundle args = new Bundle();
                    // The picked URI is stored as a String; together with make_style 3 this is the
                    // same argument pair onCreate builds for startType 202.
                    args.putSerializable("frag_data_key",data.getDataString());
                    args.putInt("make_style",3);
                    fragment.setArguments(args);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_stack_in, R.anim.fragment_stack_out)
                            .replace(R.id.activity_fragment_root, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;

            // magic text finished
            case 109:
                if(RESULT_OK == resultCode){
                    Fragment fragment2 = new ResultFragment();
                    fragment2.setHasOptionsMenu(true);
                    Bundle args2 = new Bundle();
                    // Magic text results are always shown with result_type 2.
                    args2.putInt("result_type", 2);
                    args2.putString("result_data",data.getData().toString());
                    fragment2.setArguments(args2);
                    FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                    transaction2.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_stack_in, R.anim.fragment_stack_out)
                            .replace(R.id.activity_fragment_root, fragment2)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;

            default:break;
        }

        // Runs for every request code, after any fragment or activity above has been started.
        resultHandler.handleResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the clicked view's id. The picture and crop buttons only set a chooser and
     * request code and break to the shared call at the end; every other id returns earlier, so
     * chooser is never null when that call runs.
     */
    public void onClick(View view) {

        ImageSourceChooser chooser = null;
        int requestCode = -1;

        switch (view.getId()) {
            case R.id.button_pic:
                chooser = ImageSourceChooser.instance;
                requestCode = 101;
                break;
            case R.id.button_gif_pics:{
                Fragment fragment = new MakeStyleFragment();
                fragment.setHasOptionsMenu(true);
                Bundle args = new Bundle();
                args.putInt("make_style", 1);
                fragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.
                        setCustomAnimations(R.anim.fragment_in,R.anim.fragment_out,R.anim.fragment_stack_in,R.anim.fragment_stack_out)
                        .replace(R.id.activity_fragment_root, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            return;
            case R.id.button_gif_gif:{
                DialogHelper.showRightCancelDialog(this, getString(R.string.hint), getString(R.string.create_gif_gif_hint), new SimpleTextRightCancelDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean btnPressed) {
                        // The chooser opens only when the dialog reports the button press; a
                        // dismissal does nothing.
                        if(btnPressed){
                            ImageSourceChooser.instance.showChooserFromActivity(CreateFaceItemActivity.this,105);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
            return;
            case R.id.button_gif_video: {
                // Opens the video fragment directly, with no chooser and no request code, and
                // without enabling its options menu.
                Fragment fragment = new GifVideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.
                        setCustomAnimations(R.anim.fragment_in,R.anim.fragment_out,R.anim.fragment_stack_in,R.anim.fragment_stack_out)
                        .replace(R.id.activity_fragment_root, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            return;
            case R.id.button_crop_bitmap:
                chooser = ImageSourceChooser.instance;
                requestCode = 107;
                break;

            case R.id.button_magictext:
                // Magic text returns through request 109.
                startActivityForResult(new Intent(this,MagicTextActivity.class),109);
                return;

            default: return ;
        }
        // Both routes arrive here; the chooser's result comes back to onActivityResult as 101 or
        // 107.
        chooser.showChooserFromActivity(this,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createfaceitem);

        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        this.styleFragment.setHasOptionsMenu(true);

        this.setSupportActionBar(this.toolbar);

        // Installs the style chooser without addToBackStack, making it the bottom of the stack
        // that later fragments return to. This runs on every onCreate, recreation included.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_fragment_root, this.styleFragment)
                .commitAllowingStateLoss();

        this.getSupportActionBar();

        Intent intent = getIntent();

        // Without startType, only the style chooser is shown. On recreation the start type was
        // handled already.
        if(savedInstanceState != null || !intent.hasExtra("startType"))return ;
        // startType selects the entry path: 202 opens MakeStyleFragment on fileUri, 201 sends
        // fileUri to the frame editor, and 203 shows the intent's data URI as a result; any other
        // value leaves only the style chooser.
        int startType = intent.getIntExtra("startType",0);
        String fileUri = intent.getStringExtra("fileUri");

        switch (startType){
            case 202:
            {
                Fragment fragment = new MakeStyleFragment();
                fragment.setHasOptionsMenu(true);
                Bundle args = new Bundle();
                args.putSerializable("frag_data_key", fileUri);
                args.putInt("make_style", 3);
                fragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction
                        .setCustomAnimations(R.anim.fragment_in,R.anim.fragment_out,R.anim.fragment_stack_in,R.anim.fragment_stack_out)
                        .replace(R.id.activity_fragment_root, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            break;
            case 201:
            {
                Intent i = new Intent(CreateFaceItemActivity.this, FrameEditActivity.class);
                i.setData(Uri.parse(fileUri));
                // Uses request 102, so the edited image ends in the ResultFragment path of
                // onActivityResult.
                startActivityForResult(i, 102);
            }
            break;

            case 203:{
                Fragment fragment2 = new ResultFragment();
                fragment2.setHasOptionsMenu(true);
                Bundle args2 = new Bundle();
                try {
                    // This path reads intent.getData(), not fileUri, and checks the bytes to
                    // choose result_type 2 for a gif and 1 otherwise.
                    InputStream stream = getContentResolver().openInputStream(intent.getData());
                    switch (ImageTypeDetector.detectTypeFromStream(stream)){
                        case GIF:
                            args2.putInt("result_type", 2);
                            break;
                        default:
                            args2.putInt("result_type", 1);
                            break;
                    }
                    args2.putString("result_data",intent.getData().toString());
                    fragment2.setArguments(args2);
                    FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                    transaction2.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out, R.anim.fragment_stack_in, R.anim.fragment_stack_out)
                            .replace(R.id.activity_fragment_root, fragment2)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } catch (FileNotFoundException e) {
                    // If the content cannot be opened, no result fragment is added and the style
                    // chooser stays visible.
                    e.printStackTrace();
                }

            }
            break;

            default:break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports this screen's pause to the StatService analytics library; onResume makes the
        // matching resume call.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
