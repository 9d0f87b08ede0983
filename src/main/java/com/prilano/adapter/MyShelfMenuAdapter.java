package com.prilano.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nso.okms.R;

/**
 * The items of the shelf's menu and settings dialogs, one my_shelf_menu_item each.
 */
public class MyShelfMenuAdapter extends ArrayAdapter<String> {

	public MyShelfMenuAdapter(Context pContext, ArrayList<String> pItems) {
		super(pContext, R.layout.my_shelf_menu_item, R.id.vTxtNameMenu, pItems);
	}
}
