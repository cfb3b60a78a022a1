/*
 * Routes a launch Uri to a page. If the privacy terms are not agreed, it opens PermissionActivity
 * and finishes without routing. Otherwise "my_img", "net_img" and "create_img" open their pages,
 * and any other Uri opens nothing. The activity finishes in every case.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.util.PrivacyPrefs;

public class JumpActivity extends AppCompatActivity{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Missing data becomes "default", which matches no case, so the switch on toString never
		// sees null.
		if(uri==null){
			uri = Uri.parse("default");
		}

		boolean isAgree = PrivacyPrefs.isAgreeSecret(this);
		if(!isAgree){
			Intent agreeIntent = new Intent(this, PermissionActivity.class);
			startActivity(agreeIntent);
			finish();
			return;
		}
		switch (uri.toString()){
			case "my_img":
				ActivityNavigator.openEmoticonsPage(this);
				break;
			case "net_img":
				intent = new Intent(this,NetMateActivity.class);
				startActivity(intent);
				break;
			case "create_img":
				intent = new Intent(this,CreateFaceItemActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		finish();
	}
}
