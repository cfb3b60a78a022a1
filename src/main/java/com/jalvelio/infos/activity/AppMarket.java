/*
 * Shows a title-less screen listing promoted apps, with its layout, views, drawable and color
 * looked up by resource name at run time. The adapter's data loader drives three flows: an initial
 * load as soon as the list is built, a pull-to-refresh that ends its indicator through a callback,
 * and a footer button that asks for more entries. A close image ends the activity.
 */
package com.jalvelio.infos.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import sdk.ads.adapter.market.MarketListAdapter;

import com.jalvelio.infos.weight.PullToRefreshListView;
import com.jalvelio.evdetra.android.ResourceUtil;

public class AppMarket extends Activity{
	MarketListAdapter adapter;
	private PullToRefreshListView listView;
	private ImageView closeButton;
	private String layoutName = "ad_activity_market";
	private String listViewName = "listView";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		//获取Activity页面布局文件(ad_activity_market)
    	setContentView(ResourceUtil.getLayoutId(this, layoutName));
    	
    	
    	//绑定listView
    	listView = (PullToRefreshListView) findViewById(ResourceUtil.getViewId(this, listViewName));
    	
    	
    	
    	//为listView生成适配器,绑定到listView上
    	adapter = new MarketListAdapter(this);
    	listView.setAdapter(adapter);
    	
    	
    	
    	
    	//获取并显示推广列表
    	adapter.getDataLoader().load();
        
        
        
        //设置上拉刷新监听,并在监听中显示停止刷新
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// onRefreshComplete is reached only through this Runnable, so the refresh
				// indicator stays active until the loader runs it.
				adapter.getDataLoader().refresh(new Runnable() {
					
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		});
        
        
        
        
        //加载更多按钮
        Button more = new Button(this);
        more.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "ad_button_selector")));
        more.setText("点击加载更多");
        more.setTextSize(15);
        more.setTextColor(ResourceUtil.getColor(this, "ad_theme_color"));
        more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing here disables the button while a request is running, so repeated clicks
				// each call loadMore.
				adapter.getDataLoader().loadMore();
			}
		});
        
        
        //把加载更多按钮添加到底部
        listView.addFooterView(more);
        
        
        
        
        //初始化关闭按钮,监听点击时关闭当前页面;
    	closeButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "image_close"));
    	closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the activity is closed; the loader and adapter are not stopped here.
				AppMarket.this.finish();
			}
		});
	}
}
