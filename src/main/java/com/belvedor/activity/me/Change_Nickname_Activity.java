/*
 * Lets the user change their nickname: the text is checked locally, then sent as request type 13
 * with the credentials stored in preferences. The reply comes back through requestFinish into
 * getHttpDate, which either shows the server's message or stores the new screen name in the shared
 * application state and closes the screen.
 */
package com.belvedor.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Change_Nickname_Activity extends BaseBackActivity {

    private EditText et_nickname;

    private SharedPreferences sp;

    String newNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        sp = getSharedPreferences("appSaveFile", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // The hint shows the current nickname held by the application object.
        et_nickname.setHint("当前昵称：" + AppApplication.getApp().getScreen_name());
    }

    public void changeNickname(View view) {
        newNickname = et_nickname.getText().toString().trim();

        // Character class of ASCII and full-width punctuation; find() rejects the name if any one
        // of these appears anywhere. For example "Tom!" and "Tom，" fail, while "Tom" passes.
        // Characters outside the class are not rejected by this check.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(newNickname);

        // Length is counted after trim(), so an input of only spaces becomes empty and fails; the
        // accepted range is 1 to 15 chars.
        if (m.find() || newNickname.length() < 1 || newNickname.length() > 15) {
            AppTools.ToastShow("请输入长度1-15位的中文、英文或数字");
            return;
        }

        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        String source = sp.getString("userSource", "");
        // No request is sent when validation fails, because of the early return above.
        queryFromServer(13, userId, token, source, newNickname);

    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        getHttpDate(jsonObject);

    }

    /**
     * A nonzero code shows the server's "msg" when present and keeps the screen open; a reply with
     * "resp" updates the screen name, confirms and closes with a slide-back transition. A reply
     * with neither key does nothing.
     */
    private void getHttpDate(JSONObject result) {
        try {
            // Get JSONOBJECT
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg"))
                    AppTools.ToastShow(result.getString("msg"));
            } else if (result.has("resp")) {
                JSONObject jsonObject = result.getJSONArray("resp").getJSONObject(0);
                JSONObject jsonObject_user = jsonObject.getJSONObject("user");
                AppApplication.getApp().setScreen_name(jsonObject_user.getString("screen_name"));

                AppTools.ToastShow("修改成功");
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
