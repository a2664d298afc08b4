package com.belvedor.tools.apptools;

import com.belvedor.beans.JC_Result_Basketball_Bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns basketball JSON into JC_Result_Basketball_Bean rows. match_status is required; other
 * absent keys give "" (the bean's defaults).
 */
public class BasketballJsonParser {

    public static JC_Result_Basketball_Bean parseMatch(JSONObject object) throws JSONException {
        JC_Result_Basketball_Bean bean = new JC_Result_Basketball_Bean();
        bean.setMatch_id(object.optString("match_id"));
        bean.setSeason_pre(object.optString("season_pre"));
        bean.setMatch_time(object.optString("match_time"));
        bean.setMatch_status(object.getInt("match_status"));
        bean.setMatch_status_desc(object.optString("match_status_desc"));
        bean.setMatch_live_desc(object.optString("match_live_desc"));
        bean.setHost_name(object.optString("host_name"));
        bean.setAway_name(object.optString("away_name"));
        bean.setHost_score(object.optString("host_score"));
        bean.setAway_score(object.optString("away_score"));
        bean.setHost_team_image(object.optString("host_team_image"));
        bean.setAway_team_image(object.optString("away_team_image"));
        return bean;
    }

    /**
     * Appends the match rows in source order.
     */
    public static void parseMatchList(JSONArray jsonArray, List<JC_Result_Basketball_Bean> mList)
            throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            mList.add(parseMatch(jsonArray.getJSONObject(i)));
        }
    }

    /**
     * A match page's info: the row fields plus group, short names, ranks, the SF odds (odds.sf =
     * [host win, away win]) and the forecast ("2" host win, "1" away win).
     */
    public static JC_Result_Basketball_Bean parseBasketballResult(JSONObject info) throws JSONException {
        JC_Result_Basketball_Bean bean = parseMatch(info);
        bean.setGroup_pre(info.optString("group_pre"));
        bean.setHost_name_short(info.optString("host_name_short"));
        bean.setAway_name_short(info.optString("away_name_short"));
        bean.setHost_rank(info.optString("host_rank"));
        bean.setAway_rank(info.optString("away_rank"));
        bean.setForecast(info.optString("forecast"));
        JSONObject odds = info.optJSONObject("odds");
        if (odds != null && odds.has("sf")) {
            JSONArray sf = odds.getJSONArray("sf");
            bean.setOdds_SF_S("" + sf.getDouble(0));
            bean.setOdds_SF_F("" + sf.getDouble(1));
        }
        return bean;
    }

    /**
     * A day's header row (ShowPinndeType 1); "date" is required.
     */
    public static JC_Result_Basketball_Bean parseDateHeader(JSONObject object) throws JSONException {
        JC_Result_Basketball_Bean bean = new JC_Result_Basketball_Bean();
        bean.setGroupTitle(object.getString("date"));
        bean.setShowPinndeType(1);
        return bean;
    }
}
