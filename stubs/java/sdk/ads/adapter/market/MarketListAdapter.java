// Stand-in for the ad SDK's promoted-apps list adapter (no registry serves the SDK): ads serve nothing,
// so every load leaves the list empty.
package sdk.ads.adapter.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MarketListAdapter extends BaseAdapter {
	private DataLoader dataLoader = new DataLoader();

	public MarketListAdapter(Activity activity) {
	}

	public DataLoader getDataLoader() {
		return dataLoader;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public class DataLoader {

		public void load() {
			notifyDataSetChanged();
		}

		public void refresh(Runnable onDone) {
			load();
			onDone.run();
		}

		public void loadMore() {
			load();
		}
	}
}
