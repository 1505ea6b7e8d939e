/*
 * Looks up the views of the e-mail-verification screen from its activity and fills them with
 * localized texts right away. The texts cover the headline, hint and hotline paragraphs, the code
 * flag's header and hint, and the next button's text.
 */
package com.cyrinor.main.gui.charging.views;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class EmailVerificationViews {
	private Activity activity;

	public StepHeaderView stepHeader;
	public TextView tvHeader, tvInfo;
	public TextView tvHeaderHint, tvInfoHint;
	public TextView tvHeaderHotline, tvInfoHotline;
	public FlagView flagCode;
	public Button nextButton;

	public EmailVerificationViews(Activity activity) {
		this.activity = activity;
		initValue();
		// setValues writes into the fields that initValue has just filled, so the two calls must
		// stay in this order.
		setValues();
	}

	private void initValue() {
		stepHeader = (StepHeaderView)activity.findViewById(R.id.stepHeader);
		tvHeader = (TextView)activity.findViewById(R.id.tvHeader);
		tvInfo = (TextView)activity.findViewById(R.id.tvInfo);

		tvHeaderHint = (TextView)activity.findViewById(R.id.tvHeaderHint);
		tvInfoHint = (TextView)activity.findViewById(R.id.tvInfoHint);

		tvHeaderHotline = (TextView)activity.findViewById(R.id.tvHeaderHotline);
		tvInfoHotline = (TextView)activity.findViewById(R.id.tvInfoHotline);
		// The code flag is bound to the layout id flagVerifyCode, and nextButton to btNext.
		flagCode = (FlagView)activity.findViewById(R.id.flagVerifyCode);
		this.nextButton = (Button)activity.findViewById(R.id.btNext);
	}

	/**
	 * Fill the views with content
	 */
	public void setValues() {
		tvHeader.setText(StringUtil.getInstance().getString("app_paymentVerificationBodyHeadline"));
		tvInfo.setText(StringUtil.getInstance().getString("app_paymentVerificationBodyText"));

		tvHeaderHint.setText(StringUtil.getInstance().getString("app_paymentVerificationHintHeadline"));
		tvInfoHint.setText(StringUtil.getInstance().getString("app_paymentVerificationHintBodyText"));

		tvHeaderHotline.setText(StringUtil.getInstance().getString("app_paymentVerificationHotlineHeadline"));
		tvInfoHotline.setText(StringUtil.getInstance().getString("app_paymentVerificationHotlineBodyText"));
		flagCode.setHeaderText(StringUtil.getInstance().getString("app_paymentverificationflag"));
		flagCode.setHint(StringUtil.getInstance().getString("app_paymentVerificationenter"));
		nextButton.setText(StringUtil.getInstance().getString("app_paymentverificationbutton"));

		// The step header's captions are refreshed too, so they follow the same strings as this
		// screen.
		stepHeader.refreshText();
	}
}
