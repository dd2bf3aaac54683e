/*
 * One page of the general info pager: a WebView showing the asset page of its position,
 * NetworkConstants.Pageurl, or Pageurlfr when the device language is French.
 */
package com.rennelia.mosque.uiadapter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rennelia.mosque.network.NetworkConstants;

import java.util.Locale;

public class GeneralInfoPageFragment extends Fragment {
	public static final String ARG_PAGE = "page";

	public static GeneralInfoPageFragment create(int position) {
		GeneralInfoPageFragment fragment = new GeneralInfoPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int position = getArguments().getInt(ARG_PAGE);
		WebView web = new WebView(getActivity());
		if (Locale.getDefault().getLanguage().equals("fr")) {
			web.loadUrl(NetworkConstants.Pageurlfr[position]);
		} else {
			web.loadUrl(NetworkConstants.Pageurl[position]);
		}
		return web;
	}
}
