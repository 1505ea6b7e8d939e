/*
 * Looks up the header, info text, favorites list and two buttons of the gift screen once, from a
 * given root view, and exposes them as public fields; an id absent from that layout leaves its
 * field null.
 */
package com.cyrinor.main.gui.more.views;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinor.main.R;

public class GiftActivityViews  {
	
	public TextView tvHeader,tvInfoText;
	public ListView lvFavorites;
	public Button btNewFavorite,btChargeOther;

	
	public GiftActivityViews(View root) {
		tvHeader = (TextView) root.findViewById(R.id.tvHeader);
		tvInfoText = (TextView) root.findViewById(R.id.tvInfoText);
		lvFavorites = (ListView) root.findViewById(R.id.lvFavorites);
		btNewFavorite = (Button) root.findViewById(R.id.btNewFavorite);
		btChargeOther = (Button) root.findViewById(R.id.btChargeOther);		
	}

}
