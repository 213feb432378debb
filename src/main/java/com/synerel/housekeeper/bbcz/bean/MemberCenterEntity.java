/*
 * Maps the member center response: invite and recommend links, avatar and level, income figures,
 * invite and recommend counts, a phone and a share link. The fields sit directly on the response
 * rather than inside a data object, and every one is a string.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * 会员中心（share）
 */
public class MemberCenterEntity extends BaseResponse {
    private String invite_link;
    private String recommend_link;
    private String head;
    private String level_icon;
    private String level_name;
    /**
     * Daily, monthly and overall income arrive as text, so any arithmetic needs parsing first.
     */
    private String income_day;
    private String income_month;
    private String income_all;
    /**
     * Counts for today and for all time, invites first and then recommends, also as strings.
     */
    private String invite_day;
    private String invite_all;
    private String recommend_day;
    private String recommend_all;
    private String phone;
    private String sharelink;

    public String getInvite_link() {
        return invite_link;
    }

    public String getRecommend_link() {
        return recommend_link;
    }

    public String getHead() {
        return head;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getIncome_day() {
        return income_day;
    }

    public String getIncome_month() {
        return income_month;
    }

    public String getIncome_all() {
        return income_all;
    }

    public String getInvite_day() {
        return invite_day;
    }

    public String getInvite_all() {
        return invite_all;
    }

    public String getRecommend_day() {
        return recommend_day;
    }

    public String getRecommend_all() {
        return recommend_all;
    }

    public String getPhone() {
        return phone;
    }

    public String getSharelink() {
        return sharelink;
    }
}
