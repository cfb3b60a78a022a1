/*
 * HomeActivity is the app's home screen. onCreate colors the status bar, builds a sliding side
 * menu that holds the user's name and avatar, unpacks the bundled res.zip on first launch, loops a
 * star animation, and shows or hides the ad-removal button. It then registers the activity through
 * MessageRegistrar and AppHelper.bind and asks UserSession for the token and the user. The
 * annotated methods are entry points for user-data changes, token errors, login and ad-config
 * events. The avatar flow runs through choosePic, then the image picker, then the crop screen,
 * then a TaskChain that scales, writes and uploads the image. onClick routes taps on the home
 * cards and the side-menu entries.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.app.net.api.UserApi;
import app.http.FileCopyTask;
import app.http.StreamPump;
import app.toolkit.core.ZipUtil;
import app.callback.Callback;
import app.http2.FileUploadPart;
import app.http2.Params;
import app.http2.StringPart;
import app.json.model.JsonPoint;
import app.http.store.StoreListener;
import app.loader.annotation.LoadMethod;
import app.message.dispatch.meta.Keyed;
import app.message.reflect.MessageId;
import b.d.a.storage.MapKeys;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import com.baidu.mobstat.StatService;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.ad.ADs;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.app.AppInitializer;
import com.jalvelio.kingofthefaceitem.dialog.BaseDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.LoginRegDialog;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.dialog.SingleProgressDialog;
import com.jalvelio.kingofthefaceitem.dialog.UserUpdateDialog;
import com.jalvelio.kingofthefaceitem.model.net.User;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.Globals;
import com.jalvelio.kingofthefaceitem.util.LaunchHelper;
import com.jalvelio.kingofthefaceitem.util.NetworkUtil;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.UserSession;
import com.jalvelio.kingofthefaceitem.util.imaging.ImageScaler;
import com.jalvelio.libztoolandroidsup.message.MessageRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evdetra.android.FileLogger;
import com.evdetra.android.LibLog;
import com.evdetra.android.g.AsyncHttpResult;
import com.evdetra.android.g.HttpCallback;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import com.evdetra.android.task.chain.ResultListener;
import com.evdetra.android.task.chain.TaskChain;
import com.evdetra.android.h.c.RunOn;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HomeActivity extends AppCompatActivity {

	/**
	 * Assigned in onCreate just before the first updateAdVisibility call, which dereferences it,
	 * so that call must not move above the findViewById.
	 */
	private ImageView delAdd;
	private ImageView homeStar;
	/**
	 * Both views live in the side menu's own layout, not in activity_home, so they stay null until
	 * initSlidingMenu has run.
	 */
	private TextView userName;
	private CircleImageView userIcon;

	SlidingMenu sideMenu;

	/**
	 * Shown while a cropped avatar is processed. It is dismissed either by the upload callback or
	 * by the chain's main listener.
	 */
	private SingleProgressDialog loadingDialog;

	/**
	 * Bound to the main looper in the constructor, so the delayed star restarts always run on the
	 * UI thread.
	 */
	private Handler mainHandler;
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * exit hint.
	 */
	private long lastBackPressTime = 0;

	public HomeActivity() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Night mode picks nightColor ("#232526"), any other mode picks dayColor ("#87CEFF").
		int uiMode = getResources().getConfiguration().uiMode;
		int dayColor = Color.parseColor("#87CEFF");
		int nightColor = Color.parseColor("#232526");
		LaunchHelper.setStatusBarColor(this, (uiMode & Configuration.UI_MODE_NIGHT_MASK)
				== Configuration.UI_MODE_NIGHT_YES ? nightColor : dayColor);

		// The status bar color is applied before super.onCreate and setContentView, and the layout
		// is then inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		loadingDialog = new SingleProgressDialog(this);

		// Runs after setContentView because the binding looks up imageView_title and
		// imageView_sliding_menu in the inflated layout.
		ButterKnife.bind(this);

		// Must come before anything that writes userName or userIcon, such as onUpdateUser or
		// onTokenError.
		initSlidingMenu();

		AppConfig.loadQuality(this);
		unpackResourcesIfNeeded();

		FileLogger logger = new FileLogger(new File(Environment.getExternalStorageDirectory(),
				"giflog.txt"));

		startStarAnimation();

		// The ad button is looked up here, after the star view is found in startStarAnimation.
		delAdd = (ImageView) findViewById(R.id.del_add);

		updateAdVisibility();

		MessageRegistrar.register(Globals.holder, this);
		MessageRegistrar.subscribe(ToolFactory.secondary, this);

		AppHelper.helper.bind(this);

		initFlags();

		AppInitializer.fetchAdConfig(this);

		// The token is refreshed before the user fetch. The user's name and icon reach the side
		// menu through onCreateUser and onUpdateUser.
		UserSession.instance.refreshToken();
		UserSession.instance.fetchUser();
	}

	/**
	 * Called from onCreate, after every user update and from onAdConfig, so the button follows
	 * whatever ADs.ins.shouldShowAd reports at that moment.
	 */
	private void updateAdVisibility() {
		if (ADs.ins.shouldShowAd()) {
			delAdd.setVisibility(View.VISIBLE);
		} else {
			delAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Extraction runs only when AppConfig reports a first launch. It is asynchronous, so onCreate
	 * goes on while the dialog is showing.
	 */
	private void unpackResourcesIfNeeded() {
		if (AppConfig.isFirstLaunch(this)) {
			unzipResources();
		}
	}

	private void initFlags() {
		boolean needUpdate = AppConfig.needUpdate;
	}

	/**
	 * A newly created user for key "keyDataUser" is handled exactly like an update.
	 */
	@LoadMethod(type = StoreListener.Action.CREATE, value = "keyDataUser")
	public void onCreateUser(User user) {
		onUpdateUser(user);
	}

	/**
	 * An empty or null nickname shows the fixed placeholder name. A non-empty icon is loaded with
	 * Glide only while the context is alive; otherwise the current image stays. For example, a
	 * user with nickname "" and icon "" gets the placeholder name and keeps the old avatar. The
	 * user argument must not be null.
	 */
	@LoadMethod(type = StoreListener.Action.UPDATE, value = "keyDataUser")
	public void onUpdateUser(User user) {
		String name = user.getNickName();
		String icon = user.getIcon();

		userName.setText(TextUtils.isEmpty(name) ? "游客" : name);
		if (!TextUtils.isEmpty(icon) && ContextUtil.isContextAlive(this)) {
			Glide.with(this).load(icon)
					.into(userIcon);
		}

//		更新登录后广告状态
		updateAdVisibility();
	}

	/**
	 * The star animation loops with a pause: each time it ends, a restart of the same Animation
	 * instance is posted 2000 ms later, so it plays, waits two seconds, then plays again.
	 */
	private void startStarAnimation() {
		homeStar = (ImageView) findViewById(R.id.home_star);
		final Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.star_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						homeStar.startAnimation(mAnimation);
					}
				}, 2000);
			}
		});
		homeStar.startAnimation(mAnimation);
	}

	/**
	 * The menu width comes from R.dimen.sliding_menu_width and the fade degree is 0.35. The name
	 * and icon views are looked up in the menu view because they belong to the siliding_left
	 * layout.
	 */
	private void initSlidingMenu() {
		sideMenu = new SlidingMenu(this);
		sideMenu.setMode(0);
		sideMenu.setTouchModeAbove(0);
		sideMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		sideMenu.setFadeEnabled(true);
		sideMenu.setFadeDegree(0.35f);
		sideMenu.attachToActivity(this, 1);
		sideMenu.setMenu(R.layout.siliding_left);
		userName = (TextView) sideMenu.getMenu().findViewById(R.id.text_user_name);
		userIcon = (CircleImageView) sideMenu.getMenu().findViewById(R.id.circleImageView_icon);
	}

	@OnClick(R.id.imageView_sliding_menu)
	public void slidingMenu() {
		sideMenu.toggle();
	}

	/**
	 * Resets the side menu to the empty avatar and the click_login prompt.
	 */
	@Keyed(key = "tokenError")
	public void onTokenError() {
		userIcon.setImageResource(R.drawable.icon_actor_empty);
		userName.setText(R.string.click_login);
	}

	/**
	 * Shows a modal progress dialog, then the first task extracts assets/res.zip into
	 * AppDirs.myfaceDir and stores the Boolean result under "state". The second task reads
	 * "state". If the activity is destroyed it returns without touching the dialog; otherwise it
	 * cancels the dialog and toasts success or failure.
	 */
	private void unzipResources() {
		final ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在解压自带素材，不会消耗流量，请稍等。");
		dialog.show();
		TaskDispatcher.DEFAULT.runAll(new ResultTask() {
			@Override
			public void work(HashMap<String, Object> params) {
				AssetManager manager = getAssets();
				try {
					InputStream resInput = manager.open("res.zip");
					boolean success = ZipUtil.extract(resInput, AppDirs.myfaceDir.getPath(),
							null);

					params.put("state", success);
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException still sets "state", so the second task's unboxing finds a
					// value when the first task ends this way.
					params.put("state", false);
				}
			}
		}, new MapTask() {
			@Override
			public void work(HashMap<String, Object> params) {
				if (isDestroyed()) {
					return;
				}

				dialog.cancel();

				boolean success = (Boolean) params.get("state");

				Toast.makeText(HomeActivity.this, success ? "解压成功，点击我的表情查看" : "解压失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Keyed(key = "onGetAdConfig") @RunOn(RunOn.ThreadMode.MAIN)
	public void onAdConfig() {
		LibLog.log("thread:" + Thread.currentThread().getName());
		updateAdVisibility();
	}

	@Keyed(key = "loginSuccess")
	public void onLoginSuccess() {
		LibLog.log("login..success...");
//		登录后同步用户服务器数据
		UserSession.instance.fetchUser();
	}

	/**
	 * Request code 2001 ties this picker launch to the first case in onActivityResult. Any image
	 * MIME type is accepted.
	 */
	@Keyed(key = "requestChooseIconPic")
	public void choosePic() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2001);
	}

	/**
	 * A picked image (2001, RESULT_OK) goes on to the crop screen with its Uri. A successful crop
	 * starts the background chain. Cancelled picks or crops do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 2001:
				if (resultCode == RESULT_OK) {
					CropImage.activity(data.getData()).start(this);
				}
				break;
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				final CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
				if (resultCode == RESULT_OK && cropResult.isSuccessful()) {
					loadingDialog.setMessage("处理图像中");
					loadingDialog.show();
					// The two listeners share the params map, and the chain starts only on
					// execute.
					TaskChain chain = TaskChain.create();
					chain.onWork(new ResultListener() {
						@Override
						public void onResult(HashMap<String, Object> params) {
							try {
								// The whole cropped image is read into memory, scaled by
								// ImageScaler with argument 200, and written over temp.png in the
								// external cache dir each time.
								ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
								InputStream inputStream = getContentResolver()
										.openInputStream(cropResult.getUri());
								File smallImg = new File(getExternalCacheDir(), "temp.png");
								StreamPump pump = new StreamPump(inputStream, outputStream);
								boolean work = pump.copy();

								if (work) {
									byte[] bytes = ImageScaler.scaleJpeg(outputStream.toByteArray(), 200);

									work = FileCopyTask.writeBytes(bytes, smallImg);

									// Records whether temp.png was written. The main listener
									// reads this flag.
									MapKeys.INSTANCE.putBool(params, work);

									// The upload starts whether or not writeBytes succeeded. It
									// sends the session token as a string part and temp.png as a
									// file part.
									StringPart stringPart = new StringPart(
											Params.create("token", UserSession.instance.getToken()));
									FileUploadPart filePart = new FileUploadPart(smallImg);
									UserApi.instance.upload(stringPart, filePart, new HttpCallback() {
										@Override
										public void onResult(AsyncHttpResult result) {
											// If the activity is gone, the callback returns before
											// touching the dialog or views.
											if (isDestroyed()) {
												return;
											}

											loadingDialog.dismiss();

											UserApi.handleResult(HomeActivity.this, result, new Callback<JsonPoint>() {
												@Override
												public void apply(JsonPoint bean) {
													// The new icon value from the response is sent as
													// "iconUploadSuccess" on ToolFactory.secondary, and
													// the toast confirms the upload.
													String icon = bean.query.asString();
													ToolFactory.secondary.sendTagWithObj(
															"iconUploadSuccess", icon);
													Toast.makeText(HomeActivity.this, "上传成功", Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									});
								}

								// Reached only when openInputStream succeeded. A
								// FileNotFoundException skips both the close and the upload.
								pump.closeStreams();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					});

					chain.onMain(new ResultListener() {
						@Override
						public void onResult(HashMap<String, Object> params) {
							// A true flag leaves dismissal to the upload callback. Any other value
							// dismisses the dialog here.
							if (!MapKeys.INSTANCE.getBool(params)) {
								loadingDialog.dismiss();
							}
						}
					});
					chain.execute();
				}
				break;
		}
	}

	/**
	 * Opens the share dialog for the File delivered with message id 102.
	 */
	@MessageId(what = 102)
	public void onGetShareUri(File uri) {
		DialogHelper.showShareDialog(this, uri);
	}

	/**
	 * Opens or closes the side menu instead, and returns false so no options menu is displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		sideMenu.toggle();
		return false;
	}

	/**
	 * Does the same as tapping home_star in onClick.
	 */
	@OnClick(R.id.imageView_title)
	public void gifTitle() {
		ShareUtil.shareRemoteEmoji();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	/**
	 * Exiting takes two back presses within 2000 ms. With lastBackPressTime 10000, a press at
	 * 11500 (1500 ms later) finishes the activity, while a press at 13000 (3000 ms later) only
	 * shows the hint again and resets the time. Back is consumed in both cases; other keys go to
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			long now = System.currentTimeMillis();
			if ((now - lastBackPressTime) > 2000) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = now;
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes AppHelper.helper.bind from onCreate.
		AppHelper.helper.unbind(this);
	}

	/**
	 * Branches that act directly return. Branches that set intent break to the shared
	 * startActivity at the end. A break with no intent set ends without starting anything.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.text_user_name:
			case R.id.layout_actor:
				BaseDialog dialog;
				FragmentManager manager = getSupportFragmentManager();
				String name;
				// A stored token opens the profile-update dialog under tag "update"; otherwise the
				// login/registration dialog opens under tag "login".
				if (UserSession.instance.hasToken()) {
					dialog = new UserUpdateDialog(this);
					name = "update";
				} else {
					dialog = new LoginRegDialog(this);
					name = "login";
				}

				dialog.showFragment(manager, name);
				break;
			case R.id.face_mymate_ll:
				// Network type 2 opens NetMateActivity directly, 1 asks for confirmation with
				// http_hint_msg first, 0 shows http_no_net, and any other value is ignored.
				int state = NetworkUtil.getNetworkType(this);
				switch (state) {
					case 2:
						intent = new Intent(this, NetMateActivity.class);
						break;
					case 1:
						DialogHelper.showRightCancelDialog(this, getString(R.string.hint),
								getString(R.string.http_hint_msg),
								new SimpleTextRightCancelDialog.ResultCallback() {
									@Override
									public void onResult(boolean confirm) {
										if (confirm) {
											Intent intent = new Intent(HomeActivity.this,
													NetMateActivity.class);
											startActivity(intent);
										}
									}

									@Override
									public void onDismiss() {

									}
								});
						return;
					case 0:
						DialogHelper.showTextDialogRes(this, getString(R.string.hint),
								R.string.http_no_net);
						return;
					default:
						return;
				}
				break;
			case R.id.face_myfavorvite_ll:
				WebActivity.startWithCatchPic(this, AppConfig.webSearchUrl, true);
				return;
			case R.id.face_myface_ll:
				ActivityNavigator.openEmoticonsPage(this);
				return;
			case R.id.home_star:
				ShareUtil.shareRemoteEmoji();
				return;
			case R.id.face_factory_ll:
				intent = new Intent(this, CreateFaceItemActivity.class);
				break;
			case R.id.del_add:
				// A VIP user only has the button hidden locally; everyone else sees the remove-ad
				// dialog.
				if (UserSession.instance.isVip()) {
					delAdd.setVisibility(View.GONE);
				} else {
					DialogHelper.showRemoveAdDialog(this);
				}
				break;
			// Each side-menu entry closes the menu before navigating.
			case R.id.siliding_help:
				sideMenu.toggle();
				ActivityNavigator.openHelpPage(this);
				return;
			case R.id.siliding_setting:
				sideMenu.toggle();
				ActivityNavigator.openSettings(this);
				return;
			case R.id.siliding_save_self:
				sideMenu.toggle();
				ActivityNavigator.openSecretPage(this);
				return;
			case R.id.siliding_about:
				sideMenu.toggle();
				DialogHelper.showAbout(this);
				break;
		}

		if (intent == null) {
			return;
		}
		startActivity(intent);
	}
}
