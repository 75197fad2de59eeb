/*
 * Plain holder for one campaign points record, a date-time string and a campaign text, both read
 * by CampaignAdapter; toString prints both fields.
 */
package com.garberia.sport.campaign.entity;

/**活动积分记录**/
public class CampaignPointsDTO {

	private String Dates;    //日期时间
	private String Campagin; //活动内容

	public String getDates() {
		return Dates;
	}
	public void setDates(String dates) {
		Dates = dates;
	}
	public String getCampagin() {
		return Campagin;
	}
	public void setCampagin(String campagin) {
		Campagin = campagin;
	}

	@Override
	public String toString() {
		return "CampaignPointsDTO [Dates=" + Dates + ", Campagin=" + Campagin + "]";
	}
}
