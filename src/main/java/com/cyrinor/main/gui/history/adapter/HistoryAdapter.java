/*
 * Turns a list of Topup records into list rows, one row per record, using a BaseAdapter. The
 * adapter starts with an empty list and shows nothing until setData replaces the list and asks the
 * list to redraw. For each row, getView fills four lines. The first is the timestamp, formatted
 * with a date pattern picked once from the default language. The second is the amount with the
 * payment type name. The third is the phone number, plus the matching favorite's name if one
 * exists. The fourth is the product label, with the voucher PIN added when one is present.
 */
package com.cyrinor.main.gui.history.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.order.OrderProduct;
import com.cyrinor.main.entities.backend.topup.Topup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends BaseAdapter {

	/**
	 * Label text read once at construction and set on every row's tvGetHistory.
	 */
	private String mGetHistory;

	private List<Topup> mDataset;
	private Context mContext;
	private SimpleDateFormat formatterDE;
	private SimpleDateFormat formatterEN;
	/**
	 * Picked once in the constructor, so a language change after that does not affect rows built
	 * by this adapter.
	 */
	private SimpleDateFormat mCorrectFormatter;

	public HistoryAdapter(Context context) {
		mGetHistory = StringUtil.getInstance().getString("app_3_Button");
		formatterDE = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
		formatterEN = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		mContext = context;
		mDataset = new ArrayList<Topup>();

		// Must come after both formatters are assigned, because getCorrectFormatter returns one of
		// those fields and would hand back null if called earlier.
		mCorrectFormatter = getCorrectFormatter();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
	 * list appear on the next redraw.
	 */
	public void setData(List<Topup> list) {
		this.mDataset = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public Topup getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topup item = mDataset.get(position);
		// A fresh row is inflated on every call, and convertView is not reused.
		View v = View.inflate(mContext, R.layout.adapter_history, null);

		TextView tvLine1 = (TextView) v.findViewById(R.id.tvLine1);
		TextView tvLine2 = (TextView) v.findViewById(R.id.tvLine2);
		TextView tvLine3 = (TextView) v.findViewById(R.id.tvLine3);
		TextView tvLine4 = (TextView) v.findViewById(R.id.tvLine4);

		TextView tvGetHistory = (TextView) v.findViewById(R.id.tvGetHistory);

		// Only the first order product is shown, so each topup must have at least one product or
		// get(0) throws.
		OrderProduct product = item.getOrderProducts().get(0);

		Date lastUpdateDate = item.getTimestamp();
		String line1 = mCorrectFormatter.format(lastUpdateDate);

		String line2 = UtilsTextFormat.getAmountString(product.getDenomination(), item.getCurrencyCodeParsed(), true) + " - " + item.getPaymentType().getName();
		// Stays empty unless the voucher has a PIN, so a voucher line without a PIN shows just the
		// product label.
		String eVoucherPin = "";
		if (product.getEVoucher().getPin() != null)
			eVoucherPin = ": " + product.getEVoucher().getPin();
		String line4;
		if (product.isVoucher())
			line4 = StringUtil.getInstance().getString("app_3_Product2") + eVoucherPin;
		else
			line4 = StringUtil.getInstance().getString("app_3_Product1");

		// tvLine3: msisdn - favorite.name
		List<Favorite> favorites = FavoriteUtils.getInstance(mContext).getFavorites();
		String tvLine3Text = item.getOrderProducts().get(0).getMsisdn();
		// The first favorite whose number equals the row's number wins, and the break stops a
		// second matching favorite from adding another name.
		for (Favorite favorite : favorites) {
			if (favorite.getMsisdn().equals(tvLine3Text)) {
				tvLine3Text += " - " + favorite.getName();
				break;
			}
		}

		tvGetHistory.setText(mGetHistory);
		tvLine1.setText(line1);
		tvLine2.setText(line2);
		tvLine3.setText(tvLine3Text);
		tvLine4.setText(line4);
		return v;
	}

	private SimpleDateFormat getCorrectFormatter() {
		// Only the language code "de" selects the dot pattern; every other language gets the slash
		// pattern.
		if (!Locale.getDefault().getLanguage().equals("de")) {
			return formatterEN;
		} else {
			return formatterDE;
		}
	}

}
