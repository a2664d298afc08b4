/*
 * Shows one player as an avatar, loaded through Universal Image Loader, and a name, both placed in
 * the player_item layout.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.tools.imageLoaderTools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayerView extends LinearLayout{

	private ImageView tab_image;
	private TextView tab_text;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public PlayerView(Context context) {
		super(context);
		// Only this constructor inflates player_item, binds the two child views and sets the
		// display options, and both setters use them.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.player_item, this);
		options = Options.getListOptions();
		init_widget(mView);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init_widget(View view) {
		tab_image = (ImageView) view.findViewById(R.id.tab_image);
		tab_text = (TextView) view.findViewById(R.id.tab_text);
	}
	
	
	/** 设置球员姓名 */
	public void setPlayerName(String name) {
		tab_text.setText(name);
	}
	
	/** 设置球员头像 */
	public void setPlayerImage(String url) {
		// Loading goes through the shared ImageLoader instance with the list options from Options.
		imageLoader.displayImage(url, tab_image, options);
	}
}
