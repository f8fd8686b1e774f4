/*
 * Holds one row of a profile edit form: a label text, a hint text and an integer input cell type,
 * all stored as given and changeable through setters.
 */
package com.garrotec.merayog.views.adapters;

public class ProfileEditItem {
	private String labelText;
	private String hintText;
	private int inputCellType;

	public ProfileEditItem(String mLabelText, String mHintText, int cellType) {
		labelText = mLabelText;
		hintText = mHintText;
		inputCellType = cellType;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public int getInputCellType() {
		return inputCellType;
	}

	public void setInputCellType(int cellType) {
		this.inputCellType = cellType;
	}
}
