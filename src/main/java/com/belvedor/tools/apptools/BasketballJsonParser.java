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
}
