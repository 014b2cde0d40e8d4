/*
 * Holds the result of a version check as VersionApi parses it: whether an update is flagged, the
 * version name and the download URL.
 */
package com.ixtevex.parenthelper.model;

/**
 * 
 * 软件版本更新信息获取
 * 
 */
public final class VersionInfo {
	/**
	 * VersionApi sets this to true when the server's updata field is 0 and to false for any other
	 * value.
	 */
	private boolean updateFlag;
	private String versionName;
	private String downloadUrl;

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

	public final boolean getUpdateFlag() {
		return updateFlag;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	public final String toString() {
		return "VersionInfo [updateFlag=" + updateFlag + ", versionName=" + versionName + ", downloadUrl=" + downloadUrl + "]";
	}

}
