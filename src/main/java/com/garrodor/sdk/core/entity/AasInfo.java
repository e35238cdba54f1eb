/*
 * Anti-addiction data read from a JSON response; each field takes the snake_case key named in its
 * JsonField and is exposed through a read-only getter.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * 防沉迷信息。ageGroup：0 未实名，1-3 未成年，4 成年；时间单位为秒
 */
public final class AasInfo {
    /**
     * Returned as is by getAgeGroup; a value outside 0-4 is kept, since there is no range check.
     */
    @JsonField(key = "age_group")
    private int ageGroup;
    @JsonField(key = "alive_time")
    private int aliveTime;
    /**
     * Seconds between refreshes; it stays 0 if it is never set.
     */
    @JsonField(key = "refresh_interval")
    private int refreshInterval;
    @JsonField(key = "aas_tips")
    private String aasTips;
    @JsonField(key = "aas_policy_url")
    private String aasPolicyUrl;
    @JsonField(key = "real_name_tips")
    private String realNameTips;
    @JsonField(key = "warning_tips")
    private String warningTips;
    @JsonField(key = "end_tips")
    private String endTips;
    /**
     * The title and the body of the minor notice come from two separate keys.
     */
    @JsonField(key = "minor_tips_title")
    private String minorTipsTitle;
    @JsonField(key = "minor_tips_content")
    private String minorTipsContent;

    public int getAgeGroup() {
        return ageGroup;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getAasTips() {
        return aasTips;
    }

    public String getAasPolicyUrl() {
        return aasPolicyUrl;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public String getWarningTips() {
        return warningTips;
    }

    public String getEndTips() {
        return endTips;
    }

    public String getMinorTipsTitle() {
        return minorTipsTitle;
    }

    public String getMinorTipsContent() {
        return minorTipsContent;
    }

    /**
     * Only ageGroup and aliveTime are printed; the refresh interval and every text field are left
     * out.
     */
    @Override
    public String toString() {
        return "AasInfo{ageGroup=" + ageGroup + ", aliveTime=" + aliveTime + "}";
    }
}
