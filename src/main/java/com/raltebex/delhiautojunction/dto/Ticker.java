/*
 * Holds the ticker object that Gson reads inside Temperature, binding the capitalised JSON keys
 * HtmlUrl, Text, IsActive and Id through @SerializedName. IsActive is kept as a String, so callers
 * must compare its text rather than test a boolean.
 */
package com.raltebex.delhiautojunction.dto;

import com.google.gson.annotations.SerializedName;

public class Ticker {
	@SerializedName("HtmlUrl")
	private String HtmlUrl;

	@SerializedName("Text")
	private String Text;

	@SerializedName("IsActive")
	private String IsActive;

	@SerializedName("Id")
	private String Id;

	public String getHtmlUrl() {
		return HtmlUrl;
	}

	public void setHtmlUrl(String HtmlUrl) {
		this.HtmlUrl = HtmlUrl;
	}

	public String getText() {
		return Text;
	}

	public void setText(String Text) {
		this.Text = Text;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String IsActive) {
		this.IsActive = IsActive;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	@Override
	public String toString() {
		return "ClassPojo [HtmlUrl = " + HtmlUrl + ", Text = " + Text
				+ ", IsActive = " + IsActive + ", Id = " + Id + "]";
	}
}
