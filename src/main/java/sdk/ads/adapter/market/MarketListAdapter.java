package sdk.ads.adapter.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvelio.infos.model.AppADItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Promoted-apps list of the ad SDK. Ads serve nothing here, so every page the loader asks for
 * comes back empty.
 */
public class MarketListAdapter extends BaseAdapter {
	private Activity activity;
	private List<AppADItem> items = new ArrayList<>();
	private DataLoader dataLoader = new DataLoader();

	public MarketListAdapter(Activity activity) {
		this.activity = activity;
	}

	public DataLoader getDataLoader() {
		return dataLoader;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AppADItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		AppADItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getAdName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAdTitle());
		return convertView;
	}

	public class DataLoader {
		private int page = 0;

		public void load() {
			page = 0;
			items.clear();
			loadMore();
		}

		public void refresh(Runnable onDone) {
			load();
			onDone.run();
		}

		public void loadMore() {
			List<AppADItem> got = fetchPage(page + 1);
			if (!got.isEmpty()) {
				page++;
				items.addAll(got);
			}
			notifyDataSetChanged();
		}

		private List<AppADItem> fetchPage(int page) {
			return new ArrayList<>();
		}
	}
}
