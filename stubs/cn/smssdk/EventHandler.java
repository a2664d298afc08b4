// Stand-in for the MobTech SMS callback (cn.smssdk.EventHandler): told the result of each
// SMSSDK request.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
