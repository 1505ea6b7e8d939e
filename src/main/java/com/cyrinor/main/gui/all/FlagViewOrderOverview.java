package com.cyrinor.main.gui.all;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.classes.image.ImageLoader;

/**
 * Flag styled view showing an order overview
 * with header, additional info lines, tax and sum.
 *
 */
public class FlagViewOrderOverview extends FrameLayout {
	private static final String TAG = FlagViewOrderOverview.class.getName();

	private TextView tvHeader;
	private TextView tvSum;
	private TextView tvSumAmount;
	private TextView tvTax;
	private LinearLayout llAdditionalInfo;
	private ImageView ivFlagImage;
	private Context mContext;

	public FlagViewOrderOverview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Initialize the view
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_flag_order_overview, this);
		tvHeader = (TextView) findViewById(R.id.tvHeaderText);
		llAdditionalInfo = (LinearLayout) findViewById(R.id.llAdditionalInfo);
		tvSum = (TextView) findViewById(R.id.tvSum);
		tvSumAmount = (TextView) findViewById(R.id.tvSumAmount);
		ivFlagImage = (ImageView) findViewById(R.id.ivFlagImage);
		tvTax = (TextView) findViewById(R.id.tvAdditionalInfoTax);
		// The tax line stays hidden until setTaxText is called.
		tvTax.setVisibility(View.GONE);
	}

	/**
	 * Set the text of the header
	 */
	public void setHeaderText(String headerText) {
		tvHeader.setText(headerText);
	}

	/**
	 * Add an additional info text
	 * Every call adds a new line, inserted before the last child of the info container.
	 */
	public void addAdditionalInfoText(String text) {
		TextView newTextView = new TextView(getContext());
		newTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		newTextView.setTextColor(getContext().getResources().getColor(R.color.CYRINOR_BLACK));
		newTextView.setTypeface(newTextView.getTypeface(), Typeface.NORMAL);
		// Size 14 is in sp, the unit setTextSize(float) uses.
		newTextView.setTextSize(14);
		newTextView.setText(text);
		// Inserting at childCount - 1 keeps the container's last child at the end, so new lines
		// stack above it in call order. With no children the index is -1, which appends.
		llAdditionalInfo.addView(newTextView, llAdditionalInfo.getChildCount() - 1);
	}

	/**
	 * Set the sum text
	 */
	public void setSumText(String sum) {
		tvSum.setText(sum);
	}

	/**
	 * Set the sum amount text
	 */
	public void setSumAmountText(String sumAmount) {
		tvSumAmount.setText(sumAmount);
	}

	/**
	 * Set a flag image
	 *
	 * @param imageURL
	 *            the URL to the image. Send null to unset the image again.
	 */
	public void setFlagImage(String imageURL) {
		// Null hides the image. Any other value makes it visible and is handed to ImageLoader.
		if (imageURL == null) {
			ivFlagImage.setVisibility(View.GONE);
		} else {
			ivFlagImage.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(ivFlagImage, imageURL);
		}

	}

	/**
	 * Set the tax text and show it
	 */
	public void setTaxText(String taxText) {
		// Each call makes the tax line visible again. This class has no method to hide it
		// afterwards.
		tvTax.setVisibility(View.VISIBLE);
		tvTax.setTextColor(getContext().getResources().getColor(R.color.CYRINOR_BLACK));
		tvTax.setTypeface(tvTax.getTypeface(), Typeface.NORMAL);
		tvTax.setTextSize(14);
		tvTax.setText(taxText);
	}
}
