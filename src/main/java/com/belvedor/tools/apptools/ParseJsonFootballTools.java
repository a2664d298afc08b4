/*
 * Turns football match JSON into JC_Result_Bean rows appended to a list the caller passes in. A
 * row is either a group header (showPinndeType 1) or a match (showPinndeType 0). Every list
 * builder sends each match object through getChildBean, which copies the fields, while
 * getGroupBean and getMatchListDataV2 make the headers. The builders only append and never clear,
 * so the caller owns mList and must reset it. A JSONException partway through leaves the rows
 * already added in place.
 */
package com.belvedor.tools.apptools;

import android.text.TextUtils;

import com.belvedor.beans.JC_Result_Bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonFootballTools {

    /**
     * Needs a "date" key: getString throws JSONException when it is absent, so a group without it
     * stops the whole list build.
     */
    public static JC_Result_Bean getGroupBean(JSONObject objectGroup) throws JSONException {
        JC_Result_Bean bean = new JC_Result_Bean();
        bean.setGroupTitle(objectGroup.getString("date"));
        bean.setShowPinndeType(1);
        return bean;

    }

    /**
     * Each key is copied only when it is present, so a missing key leaves that property at
     * whatever a new JC_Result_Bean holds; only benefit gets an explicit fallback. A key that is
     * present can still throw when its value cannot be read as the type asked for.
     */
    public static JC_Result_Bean getChildBean(JSONObject objectChild) throws JSONException {
        JC_Result_Bean bean = new JC_Result_Bean();

        if (objectChild.has("match_id")) {
            bean.setMatch_id(objectChild.getString("match_id"));
        }

        if (objectChild.has("bet_match_id")) {
            bean.setBet_match_id(objectChild.getString("bet_match_id"));
        }

        if (objectChild.has("host_id")) {
            bean.setHost_id(objectChild.getString("host_id"));
        }

        if (objectChild.has("away_id")) {
            bean.setAway_id(objectChild.getString("away_id"));
        }

        if (objectChild.has("host_name")) {

            bean.setHost_name(objectChild.getString("host_name"));
        }

        if (objectChild.has("away_name")) {

            bean.setAway_name(objectChild.getString("away_name"));
        }
        if (objectChild.has("league")) {
            bean.setLeague(objectChild.getString("league"));
        }
        if (objectChild.has("season")) {

            bean.setSeason(objectChild.getString("season"));

        }
        if (objectChild.has("match_status")) {

            // Read as an int, so a status that is present but not numeric throws instead of being
            // stored as text.
            bean.setMatch_status(objectChild.getInt("match_status"));

        }
        if (objectChild.has("match_status_desc")) {

            bean.setMatch_status_desc(objectChild.getString("match_status_desc"));

        }

        if (objectChild.has("host_score")) {
            bean.setHost_score(objectChild.getString("host_score"));
        }

        if (objectChild.has("away_score")) {
            bean.setAway_score(objectChild.getString("away_score"));
        }

        if (objectChild.has("host_half_score")) {
            bean.setHost_half_score(objectChild.getString("host_half_score"));
        }

        if (objectChild.has("away_half_score")) {
            bean.setAway_half_score(objectChild.getString("away_half_score"));
        }
        if (objectChild.has("host_rank")) {
            bean.setHost_rank(objectChild.getString("host_rank"));
        }

        if (objectChild.has("away_rank")) {
            bean.setAway_rank(objectChild.getString("away_rank"));
        }

        if (objectChild.has("host_team_image")) {
            // The fixed suffix is added to whatever string arrives, so an empty image value
            // becomes just the suffix.
            bean.setHost_team_image(objectChild.getString("host_team_image") + "?imageView/1/w/600/h/200");
        }

        if (objectChild.has("away_team_image")) {
            bean.setAway_team_image(objectChild.getString("away_team_image") + "?imageView/1/w/600/h/200");
        }

        if (objectChild.has("match_time")) {
            bean.setMatch_time(objectChild.getString("match_time"));
        }
        if (objectChild.has("forecast")) {
            bean.setForecast(objectChild.getString("forecast"));
        }
        if (objectChild.has("live_desc")) {
            bean.setLive_desc(objectChild.getString("live_desc"));
        }
        if (objectChild.has("extra_info")) {
            bean.setExtra_info(objectChild.getString("extra_info"));
        }

        if (objectChild.has("match_details")) {
            bean.setMatch_details(objectChild.getString("match_details"));
        }
        if (objectChild.has("match_statis")) {
            bean.setMatch_statis(objectChild.getString("match_statis"));
        }

        if (objectChild.has("season_id")) {
            bean.setSeason_id(objectChild.getString("season_id"));
        }

        if (objectChild.has("season_pre")) {
            bean.setSeason_pre(objectChild.getString("season_pre"));
        }
        if (objectChild.has("group_pre")) {
            bean.setGroup_pre(objectChild.getString("group_pre"));
        }

        if (objectChild.has("belvedor_index")) {
            // The value is first checked as a string. An empty string maps to 0, and anything else
            // must parse as an int or getInt throws. When the key is absent, the index is not set
            // at all.
            if (!TextUtils.isEmpty(objectChild.getString("belvedor_index"))) {
                bean.setConfidenceIndex(objectChild.getInt("belvedor_index"));
            } else {
                bean.setConfidenceIndex(0);
            }
        }
        if (objectChild.has("okooo_live")) {
            bean.setOkooo_live(objectChild.getString("okooo_live"));
        }

        if (objectChild.has("benefit")) {
            bean.setBenefit(objectChild.getString("benefit"));
        } else {
            bean.setBenefit("");
        }
        if (objectChild.has("zucai_index")) {
            bean.setZucai_index(objectChild.getString("zucai_index"));
        }
        if (objectChild.has("odds")) {
            JSONObject jb_odds = objectChild.getJSONObject("odds");
            if (jb_odds.has("spf")) {
                JSONArray jsonSpf = jb_odds.getJSONArray("spf");
                // Position in the array picks the field: index 0 goes to S, 1 to P and 2 to F.
                // Elements past the third are ignored, and a shorter array leaves the later fields
                // unset.
                for (int m = 0; m < jsonSpf.length(); m++) {

                    switch (m) {

                        case 0:
                            // Concatenation prints the double in Java's default form, so a JSON 2
                            // becomes "2.0" and 1.85 stays "1.85".
                            bean.setOdds_SPF_S("" + jsonSpf.getDouble(0));
                            break;
                        case 1:
                            bean.setOdds_SPF_P("" + jsonSpf.getDouble(1));
                            break;
                        case 2:
                            bean.setOdds_SPF_F("" + jsonSpf.getDouble(2));
                            break;

                    }

                }
            }
        }

        // Set last so that every bean from this method is a match row, whatever the JSON holds.
        bean.setShowPinndeType(0);
        bean.setSeasonTypy(false);
        return bean;

    }

    /**
     * Walks both levels backwards. For groups [A, B], where B holds matches [b1, b2], the list
     * gets the B header, b2, b1, then the A header and A's matches reversed. Each group needs a
     * "matches" array or getJSONArray throws.
     */
    public static void getMatchListData2(JSONArray jsonArray,
                                         List<JC_Result_Bean> mList) throws JSONException {

        // 组
        for (int g = (jsonArray.length() - 1); g >= 0; g--) {
            JSONObject objectGroup = jsonArray.getJSONObject(g);

            // The header is added before its matches so it sits directly above them.
            mList.add(getGroupBean(objectGroup));

            JSONArray matchArray = objectGroup.getJSONArray("matches");

            // 子

            for (int n = (matchArray.length() - 1); n >= 0; n--) {
                JSONObject objectChild = matchArray.getJSONObject(n);
                mList.add(getChildBean(objectChild));

            }

        }

    }

    /**
     * Rows are appended in array order with no header row, and an empty array adds nothing.
     */
    public static void getLiveFootballList(JSONArray jsonArray, List<JC_Result_Bean> mList)
            throws JSONException {
        // 正在直播的比赛没有组

        if (jsonArray.length() != 0) {

            // 子

            for (int n = 0; n < jsonArray.length(); n++) {
                JSONObject objectChild = jsonArray.getJSONObject(n);
                mList.add(getChildBean(objectChild));

            }

        }

    }

    /**
     * The header row is added even when jsonArray is empty, so the list always grows by at least
     * one. Matches then follow in array order.
     */
    public static void getMatchListDataV2(JSONArray jsonArray, List<JC_Result_Bean> mList)
            throws JSONException {

        // 加上最新预测的组标题
        JC_Result_Bean newResult = new JC_Result_Bean();
        newResult.setGroupTitle("最新预测");
        newResult.setShowPinndeType(1);
        mList.add(newResult);

        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject objectChild = jsonArray.getJSONObject(j);
            mList.add(getChildBean(objectChild));
        }

    }

    /**
     * Same flat copy as the live list, without the length check; the loop bound alone makes an
     * empty array add nothing.
     */
    public static void getMatchListData_SFC(JSONArray jsonArray,
                                            List<JC_Result_Bean> mList) throws JSONException {

        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject objectChild = jsonArray.getJSONObject(j);
            mList.add(getChildBean(objectChild));
        }
    }

}
