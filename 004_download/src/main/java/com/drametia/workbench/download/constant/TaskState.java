/*
 * Lists the states of a download task. Each state has an icon path, a display text from toString
 * and, through getReverseImagePath, the icon of the state the task would toggle to. Code that
 * stores state strings uses name(), which the toString overrides do not change, so stored values
 * are the constant names.
 */
package com.drametia.workbench.download.constant;

public enum TaskState {
	ORIGINAL("icons/wait.png"){
		public String toString(){ return "排队中"; }

		@Override
		public String getReverseImagePath() {
			return SUSPENDED.imagepath;
		}
	},
	SUSPENDED("icons/stop.png"){
		public String toString(){ return "暂停"; }
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},
	ACTIVITY("icons/start.png"){
		public String toString(){return "下载中";}
		@Override
		public String getReverseImagePath() {
			return SUSPENDED.imagepath;
		}
	},
	CANCELED("icons/stop.png"){
		public String toString(){return "取消下载";}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},
	COMPLETED("icons/finish.png"){
		public String toString(){return "下载完成";}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},
	FAILED("icons/fail.png"){
		public String toString(){return "下载失败";}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	},
	COMPLETED_FAIL("icons/completefail.png"){
		public String toString(){return "下载失败";}
		@Override
		public String getReverseImagePath() {
			return ACTIVITY.imagepath;
		}
	};
	private String imagepath;
	public String getImagepath(){
		return imagepath;
	}
	/**
	 * Each constant answers with another constant's current imagepath: ORIGINAL and ACTIVITY
	 * return the pause icon, and every other state returns the start icon.
	 */
	public abstract String getReverseImagePath();
	/**
	 * Changing a constant's icon here also changes what other constants return from
	 * getReverseImagePath, because they read the field at call time.
	 */
	public void setImagepath(String iconPath) {
		this.imagepath = iconPath;
	}
	TaskState(String imagepath){
		this.imagepath = imagepath;
	}


}
