package com.cyrinor.main.gui.all;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.image.ImageLoader;

/**
 * Special EditText view
 * Is a normal TextField, but looks not like it. (flag)
 *
 */
public class FlagView extends FrameLayout {
	private static final String TAG = FlagView.class.getName();

	private int mInputType;
	private boolean mIsPassword;
	private int mFlagBackground;
	private boolean mFlagEditable;

	private TextView tvHeader;
	private TextView tvText;
	private EditText etText;
	private TextView tvCurrentText;// Container for the text
	private ImageView ivFlagImage;
	private OnClickListener mClickListener = null;// Click listener for tvCurrentText
	private Context mContext;

	/**
	 * Attributes are read before init() because both the layout choice and which text view is
	 * current depend on them. Defaults are the grey flag background, not editable, not password
	 * and input type 1.
	 */
	public FlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Load attributes
		TypedArray a = getContext().obtainStyledAttributes(attrs,
			R.styleable.CustomFlagView);
		mFlagBackground = a.getResourceId(
				R.styleable.CustomFlagView_flagBackground,
				R.drawable.flag_grey_field_total_android);
		mFlagEditable = a.getBoolean(R.styleable.CustomFlagView_isEditable,
				false);
		mIsPassword = a.getBoolean(R.styleable.CustomFlagView_isPassword, false);
		mInputType = a.getInt(R.styleable.CustomFlagView_flagInputType,
				1);
		a.recycle();

		init();
	}

	/**
	 * Initialize the view
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout must contain tvHeaderText, tvText, etText and ivFlagImage. init()
		// uses tvText and etText without null checks.
		inflater.inflate(getCorrectLayout(), this);
		tvHeader = (TextView) findViewById(R.id.tvHeaderText);
		tvText = (TextView) findViewById(R.id.tvText);
		etText = (EditText) findViewById(R.id.etText);
		ivFlagImage = (ImageView) findViewById(R.id.ivFlagImage);

		// tvCurrentText points at whichever of etText or tvText is visible. Text get and set, the
		// background and the click listener all go through it.
		if (mFlagEditable) {
			tvCurrentText = etText;
			etText.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);
		} else {
			tvCurrentText = tvText;
			etText.setVisibility(View.GONE);
			tvText.setVisibility(View.VISIBLE);
		}

		// Password styling is applied to etText even when the flag is not editable and etText is
		// hidden.
		if (mIsPassword) {
			etText.setTypeface(Typeface.DEFAULT_BOLD);
			etText.setTransformationMethod(new PasswordTransformationMethod());
		}

		tvCurrentText.setBackgroundResource(mFlagBackground);

	}

	/**
	 * Return the correct layout based on the properties of the element
	 */
	private int getCorrectLayout() {
		int layoutID;
		// Non-editable flags always use custom_flag, whatever the input type or password setting.
		if (!this.mFlagEditable) {
			layoutID = R.layout.custom_flag;
		} else {
			// Values of the flagInputType attribute
			switch (mInputType) {
			// Input type 1 and any unlisted value fall to the default case. Only case 0 and the
			// default have password layouts, so the phone and no-padding layouts ignore
			// isPassword.
			case 0:
				if (mIsPassword)
					layoutID = R.layout.custom_flag_number_password;
				else
					layoutID = R.layout.custom_flag_number;
				break;
			case 2:
				layoutID = R.layout.custom_flag_phone;
				break;
			case 3:
				layoutID = R.layout.custom_flag_no_padding;
				break;
			default:
				if (mIsPassword)
					layoutID = R.layout.custom_flag_text_password;
				else
					layoutID = R.layout.custom_flag;
				break;
			}
		}
		return layoutID;
	}

	/**
	 * The inner views have the same ids in every flag of a screen, so the text field's state is
	 * kept in this view's own state; by id in the screen's state the last flag's text would be
	 * restored into every flag.
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("super", super.onSaveInstanceState());
		SparseArray<Parcelable> text = new SparseArray<Parcelable>();
		etText.saveHierarchyState(text);
		state.putSparseParcelableArray("etText", text);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("super"));
		etText.restoreHierarchyState(bundle.<Parcelable>getSparseParcelableArray("etText"));
	}

	public void setHeaderText(String headerText) {
		tvHeader.setText(headerText);
	}

	public void setText(String text) {
		tvCurrentText.setText(text);

	}

	public String getText() {
		return tvCurrentText.getText().toString();
	}

	public void setOnFlagClickListener(OnClickListener listener) {
		this.mClickListener = listener;
		tvCurrentText.setOnClickListener(this.mClickListener);
	}

	/**
	 * Set a flag image
	 * 
	 * @param imageURL
	 *            the URL to the image. Send null to unset the image again.
	 */
	public void setFlagImage(String imageURL) {
		if(imageURL == null){
			ivFlagImage.setVisibility(View.GONE);
		} else {
			ivFlagImage.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(ivFlagImage, imageURL);
		}

	}

	/**
	 * Get the currently used text view
	 */
	public TextView getCurrentText() {
		return tvCurrentText;
	}

	/**
	 * Get the EditText of this view
	 */
	public EditText getCurrentEditText() {
		return this.etText;
	}

	/**
	 * Focus is requested on etText even when the non-editable tvText is the one shown. The result
	 * is only logged.
	 */
	public void gainFocus() {
		MyLog.d(TAG, "gainFocus: " + getCurrentEditText().requestFocus());
	}

	/**
	 * The hint always goes to etText, regardless of editability.
	 */
	public void setHint(String hint) {
		etText.setHint(hint);
	}

}
