/*
 * Records the label of the checked radio button as the activity's patriarchIdentity.
 */
package com.ixtevex.parenthelper;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class UserInfoShowGenderListener implements RadioGroup.OnCheckedChangeListener {
	final UserInfoShowActivity activity;

	UserInfoShowGenderListener(UserInfoShowActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		// The passed id is replaced by the group's own checked id; a button must be checked for
		// the text read below.
		checkedId = group.getCheckedRadioButtonId();
		// 根据ID获取RadioButton的实例
		RadioButton radioButton = (RadioButton) activity.findViewById(checkedId);
		// 更新家长身份数据值
		activity.patriarchIdentity = radioButton.getText().toString();
	}
}
