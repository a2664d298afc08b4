/*
 * Shows a list of ProgramBean entries, one plan_make_listview_item row each, with program id,
 * number, sign, multiple and forecast. Rows are inflated only when ListView passes no recycled
 * view. The five TextViews are then cached in a ViewHolder set as the view's tag and reused on
 * later binds.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.ProgramBean;

import java.util.List;

public class ProgramMakeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProgramBean> list;
	private Context context;

	public ProgramMakeAdapter(Context context, List<ProgramBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// An empty list makes getView return null rather than a row.
		if (getCount() != 0) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.plan_make_listview_item, null);

				holder.tv_program_id = (TextView) convertView
						.findViewById(R.id.tv_program_id);
				holder.tv_programNum = (TextView) convertView
						.findViewById(R.id.tv_programNum);
				holder.tv_programSign = (TextView) convertView
						.findViewById(R.id.tv_programSign);
				holder.tv_multiple = (TextView) convertView
						.findViewById(R.id.tv_multiple);
				holder.tv_programForecast = (TextView) convertView
						.findViewById(R.id.tv_programForecast);

				// The tag links the holder to this row, so the else branch can recover it on
				// recycling without repeating the findViewById lookups.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProgramBean bean = list.get(position);

			holder.tv_program_id.setText(bean.getProgram_id());
			holder.tv_programNum.setText(bean.getProgramNum());
			holder.tv_programSign.setText(bean.getProgramSign());
			holder.tv_multiple.setText(bean.getMultiple());
			// The forecast is shown with a percent sign appended, so a forecast of 85 is displayed
			// as "85%".
			holder.tv_programForecast.setText(bean.getProgramForecast() + "%");

		} else {
			return null;
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_program_id;
		private TextView tv_programNum;
		private TextView tv_programSign;
		private TextView tv_multiple;
		private TextView tv_programForecast;
	}

}
