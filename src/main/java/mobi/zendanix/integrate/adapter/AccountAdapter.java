/*
 * Backs a dropdown with a list of Account objects, drawing each row as a single TextView that
 * shows only the user name. Row ids are simply the positions.
 */
package mobi.zendanix.integrate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.integrate.account.Account;
import mobi.zendanix.integrate.util.DensityUtil;

/**
 * 登录框账号下拉列表：每行一个记住的用户名
 */
public class AccountAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Keeps the caller's own list rather than a copy, so changes to it show once the adapter is
	 * notified.
	 */
	private List<Account> accounts;

	public AccountAdapter(Context context, List<Account> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id no longer matches the same account after the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Padding, size and color are applied only to a newly built view; a recycled convertView
		// already has them.
		if (textView == null) {
			textView = new TextView(context);
			int padding = DensityUtil.dip2px(context, 10);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#333333"));
		}
		// Set on every call because a recycled view still shows the row it last displayed.
		textView.setText(accounts.get(position).getUserName());
		return textView;
	}
}
