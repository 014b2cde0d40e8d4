/*
 * Holds a user's profile in memory, mirroring the t_user columns: row id, display name, type, user
 * id, identity, age group, child grade, saved-item count and a header bitmap. Every field is set
 * through its own setter and nothing is checked or derived.
 */
package com.ixtevex.parenthelper.model;

import android.graphics.Bitmap;

/**
 * 
 * User实体类
 * 
 */
public final class User {
	/**
	 * The local row id. It has a setter but no getter, so only toString reads it.
	 */
	private int id;
	private String userName;
	/**
	 * An int matching the type column. The class gives no meaning to its values.
	 */
	private int type;
	private String userId;
	/**
	 * identity, ageGroup and childGrade share their names with the identity, age_group and
	 * child_grade keys that UserInfoApi.parseUserInfo returns. saveUserInfo sends them as sex, age
	 * and les.
	 */
	private String identity;
	private String ageGroup;
	private String childGrade;
	private int collectCount;
	private Bitmap userHeader;

	public final void setId(int id) {
		this.id = id;
	}

	public final void setUserHeader(Bitmap userHeader) {
		this.userHeader = userHeader;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final int getType() {
		return type;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setIdentity(String identity) {
		this.identity = identity;
	}

	public final void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public final String getIdentity() {
		return identity;
	}

	public final void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}

	public final String getAgeGroup() {
		return ageGroup;
	}

	public final void setChildGrade(String childGrade) {
		this.childGrade = childGrade;
	}

	public final String getChildGrade() {
		return childGrade;
	}

	public final int getCollectCount() {
		return collectCount;
	}

	public final Bitmap getUserHeader() {
		return userHeader;
	}

	@Override
	public final String toString() {
		return "User [id=" + id + ", userName=" + userName + ", type=" + type + ", userId=" + userId + ", identity=" + identity + ", ageGroup=" + ageGroup + ", childGrade=" + childGrade
				+ ", collectCount=" + collectCount + ", userHeader=" + userHeader + "]";
	}

}
