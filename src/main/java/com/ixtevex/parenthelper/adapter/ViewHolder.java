/*
 * Holds one list row's icon, name and check box views for reuse.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 封装布局组件
 *
 */
final class ViewHolder {
	ImageView iconView;
	TextView nameView;
	CheckBox checkBox;
}
