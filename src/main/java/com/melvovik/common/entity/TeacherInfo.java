/*
 * Teacher ranking entry built from a JSON object, with getters and setters over its private
 * fields.
 */
package com.melvovik.common.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class TeacherInfo {

    private String uid;
    private String uface;
    private String ticket;
    private String unick;
    private String lead;
    private String ranking;

    /**
     * optString yields "" for a missing key, so these fields are never null after construction;
     * the key votecount fills ticket and rangeVote fills lead, while ranking is not read and stays
     * null until setRanking.
     */
    public TeacherInfo(JSONObject json) {
        uid = json.optString("uid");
        uface = json.optString("uface");
        unick = json.optString("unick");
        ticket = json.optString("votecount");
        lead = json.optString("rangeVote");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUface() {
        return uface;
    }

    public void setUface(String uface) {
        this.uface = uface;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    /**
     * Empty gives "0", "5" becomes "5+" and "5+" stays as it is; a missing rangeVote key therefore
     * shows as "0".
     */
    public String getLead() {
        return TextUtils.isEmpty(lead) ? "0" : !lead.contains("+") ? lead + "+" : lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
