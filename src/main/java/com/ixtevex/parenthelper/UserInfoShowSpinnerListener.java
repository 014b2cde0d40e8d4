/*
 * Copies a selected spinner entry into the activity by index: spinnerType 1 sets ageGroup from
 * ageGroups, 2 sets childGrade from childGrades, and any other value does nothing.
 */
package com.ixtevex.parenthelper;

import android.view.View;
import android.widget.AdapterView;

final class UserInfoShowSpinnerListener implements AdapterView.OnItemSelectedListener {
	final UserInfoShowActivity activity;
	int spinnerType = 0;

	public UserInfoShowSpinnerListener(UserInfoShowActivity activity,
			int spinnerType) {
		this.activity = activity;
		this.spinnerType = spinnerType;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		if (spinnerType == 1) {
			// pos indexes the array directly, so the array must match the spinner's entries; pos 2
			// picks ageGroups[2].
			activity.ageGroup = activity.ageGroups[pos];
		} else if (spinnerType == 2) {
			activity.childGrade = activity.childGrades[pos];
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
