/*
 * Shows top-up products in a grid. Each cell shows the amount, a localized price line, a
 * product-type label and a product image. Unavailable products get a striped overlay. Captions are
 * looked up once in the constructor. setData replaces the list and calls notifyDataSetChanged, and
 * getView then builds every cell from scratch.
 */
package com.cyrinor.main.gui.charging.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.image.ImageLoader;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.entities.backend.providers.Provider;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends BaseAdapter {
	private static final String TAG = ProductsAdapter.class.getName();
	private Context mContext;
	private ImageUtils mImageUtils;
	private List<Product> mDataset;
	private Provider mCurrentProvider;
	/**
	 * These captions are cached at construction, so a language change after that shows only in an
	 * adapter created afterwards.
	 */
	private String mAmount, mBuy, mPrice;
	
	public ProductsAdapter(Context context, Provider currentProvider) {
		mContext = context;
		mCurrentProvider = currentProvider;
		mDataset = new ArrayList<Product>();
		mImageUtils = ImageUtils.getInstance();

		// Get strings
		mAmount = StringUtil.getInstance().getString("app_2_betrag");
		mBuy = StringUtil.getInstance().getString("app_2_buttonbuy");
		mPrice = StringUtil.getInstance().getString("app_2.4_price");
	}

	/**
	 * The caller's list is kept by reference, not copied.
	 */
	public void setData(List<Product> data) {
		this.mDataset = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public Product getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position must lie between 0 and getCount() - 1, or the list lookup throws.
		final Product item = mDataset.get(position);

		// Inflate views
		View v = View.inflate(mContext, R.layout.adapter_product, null);
		TextView tvAmount = (TextView)v.findViewById(R.id.tvAmount);
		final TextView tvPrice = (TextView)v.findViewById(R.id.tvPrice);
		final ImageView ivProvider = (ImageView)v.findViewById(R.id.ivProvider);
		final TextView tvInfo = (TextView)v.findViewById(R.id.tvInfo);
		final RelativeLayout rlDisable = (RelativeLayout)v.findViewById(R.id.rlDisable);

		// Set text
		MyLog.d(TAG, "nom: " + item.getDenomination());
		MyLog.d(TAG, "cur: " + item.getCurrency());
		// The amount text comes from the denomination and the parsed currency, with false passed
		// as the last formatting flag.
		tvAmount.setText(UtilsTextFormat.getAmountString(item.getDenomination(), item.getCurrencyParsed(), false));
		tvPrice.setText(mPrice + ": " + UtilsTextFormat.getPriceStringWithDecimalPlaces(item));
		// The raw product type is shown as it is unless it is exactly "DIRECT_TOPUP" or
		// "EVOUCHER". Those two are swapped for localized labels, so "EVOUCHER" becomes the
		// eVoucher caption.
		String info = item.getProductType();
		if ("DIRECT_TOPUP".equals(info)) {
			info = StringUtil.getInstance().getString("app_2_Direct");
		}
		if ("EVOUCHER".equals(info)) {
			info = StringUtil.getInstance().getString("app_2_eVoucher");
		}
		tvInfo.setText(info);

		// Check if product is available
		if (!item.isAvailable()) {
			// Setup image background according to android version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rlDisable.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_stripes));
			} else {
				rlDisable.setBackground(mContext.getResources().getDrawable(R.drawable.background_stripes));
			}
		}

		// Set image
		String imageUrl = mImageUtils.getProductUrl(item.getCode());
		ImageLoader.loadImage(ivProvider, imageUrl);

		return v;
	}
}
