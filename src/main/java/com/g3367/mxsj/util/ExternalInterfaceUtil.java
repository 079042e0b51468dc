/*
 * Turns JSON commands from the game layer into native actions. parse reads the "cmd" string and,
 * for most commands, copies the needed JSON fields into a Bundle whose "msg" entry repeats the
 * command name, then posts it to CommonUtil.handler, so the real work runs later on that handler's
 * Looper thread. "setUser" instead calls TabDBUtil.setUser directly, and "bugly" reports an error
 * and then also sends "enterGame". For submitUserData, submitLevelUp and onPay, a missing or
 * mistyped field sends nothing, because every field is read before the Message is built.
 */
package com.g3367.mxsj.util;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalInterfaceUtil {

    /**
     * A missing "cmd" key ends in the outer catch, field errors end in each case's own catch, and
     * an unknown command only prints a line; in none of these is a Message sent.
     */
    public static void parse(JSONObject jsonObject) {
        try {
            String cmd = jsonObject.getString("cmd");
            Log.d("ContentValues", "收到egret消息！cmd：" + cmd);
            switch (cmd) {
                // The role snapshot uses lower-case keys (areaid, roleid, rolename), unlike
                // onPay's areaId and roleId, so whatever reads the Bundle must use these exact
                // spellings.
                case "submitUserData": 
                    try {
                        String areaid = jsonObject.getString("areaid");
                        String roleid = jsonObject.getString("roleid");
                        String rolename = jsonObject.getString("rolename");
                        int level = jsonObject.getInt("level");
                        int isFirstLogin = jsonObject.getInt("isFirstLogin");
                        String servername = jsonObject.getString("servername");
                        // created_time goes through getLong, so values beyond the int range still
                        // fit; a non-numeric value throws and aborts this case.
                        long created_time = jsonObject.getLong("created_time");
                        
                        Message message = new Message();
                        // Every command posted from this method uses what = 1, so only the "msg"
                        // entry tells them apart.
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "submitUserData");
                        bundle.putString("areaid", areaid);
                        bundle.putString("roleid", roleid);
                        bundle.putString("rolename", rolename);
                        bundle.putInt("level", level);
                        bundle.putInt("isFirstLogin", isFirstLogin);
                        bundle.putString("servername", servername);
                        bundle.putLong("created_time", created_time);
                        message.setData(bundle);
                        // sendMessage only queues the Message; parse returns before the handler
                        // acts on it.
                        CommonUtil.handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The fbShare, fbInvite and fbLike cases, like login, deletePreloadDir, finish,
                // hideBottomUIMenu and restart below, carry no fields and forward only the command
                // name.
                case "fbShare":
                    Message fbShareMsg = new Message();
                    fbShareMsg.what = 1;
                    Bundle fbShareBundle = new Bundle();
                    fbShareBundle.putString("msg", "fbShare");
                    fbShareMsg.setData(fbShareBundle);
                    CommonUtil.handler.sendMessage(fbShareMsg);
                    break;
                case "fbInvite":
                    Message fbInviteMsg = new Message();
                    fbInviteMsg.what = 1;
                    Bundle fbInviteBundle = new Bundle();
                    fbInviteBundle.putString("msg", "fbInvite");
                    fbInviteMsg.setData(fbInviteBundle);
                    CommonUtil.handler.sendMessage(fbInviteMsg);
                    break;
                case "fbLike":
                    Message fbLikeMsg = new Message();
                    fbLikeMsg.what = 1;
                    Bundle fbLikeBundle = new Bundle();
                    fbLikeBundle.putString("msg", "fbLike");
                    fbLikeMsg.setData(fbLikeBundle);
                    CommonUtil.handler.sendMessage(fbLikeMsg);
                    break;
                // If "err" is missing, the report is skipped, but the fall-through still sends
                // enterGame.
                case "bugly":
                    try {
                        String err = jsonObject.getString("err");
                        Log.d("ContentValues","报错了!!!"+err);
                        // The text is wrapped in a Throwable created here, so the reported stack
                        // trace is the one at this line, not the game's.
                        CrashReport.postCatchedException(new Throwable(err));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //没有 break，继续执行 enterGame
                case "enterGame":
                    Message enterGameMsg = new Message();
                    enterGameMsg.what = 1;
                    Bundle enterGameBundle = new Bundle();
                    enterGameBundle.putString("msg", "enterGame");
                    enterGameMsg.setData(enterGameBundle);
                    CommonUtil.handler.sendMessage(enterGameMsg);
                    break;
                // Same payload as submitUserData minus isFirstLogin, with the same lower-case
                // keys.
                case "submitLevelUp":
                    try {
                        String areaid = jsonObject.getString("areaid");
                        String roleid = jsonObject.getString("roleid");
                        String rolename = jsonObject.getString("rolename");
                        int level = jsonObject.getInt("level");
                        String servername = jsonObject.getString("servername");
                        long created_time = jsonObject.getLong("created_time");
            
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "submitLevelUp");
                        bundle.putString("areaid", areaid);
                        bundle.putString("roleid", roleid);
                        bundle.putString("rolename", rolename);
                        bundle.putInt("level", level);
                        bundle.putString("servername", servername);
                        bundle.putLong("created_time", created_time);
                        message.setData(bundle);
                        CommonUtil.handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The payment request uses camelCase keys roleId, areaId and roleName, and reads
                // areaId as an int, while the other commands keep areaid as a string.
                case "onPay":
                    try {
            
                        String pid = jsonObject.getString("pid");
                        String roleId = jsonObject.getString("roleId");
                        int areaId = jsonObject.getInt("areaId");
                        String tmoney = jsonObject.getString("tmoney");
                        String roleName = jsonObject.getString("roleName");
                        String gameorder = jsonObject.getString("gameorder");
                        int level = jsonObject.getInt("level");
            
                        String shopName = jsonObject.getString("shopName");
                        // isChange is passed on as text, not parsed into a boolean.
                        String isChange = jsonObject.getString("isChange");
            
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "onPay");
            
                        bundle.putString("pid", pid);
                        bundle.putString("roleId", roleId);
                        bundle.putInt("areaId", areaId);
                        // The amount arrives as text and is stored as a float through
                        // CommonUtil.convertToFloat(tmoney, 0.0F), so the receiver must read it
                        // with getFloat, not getString.
                        bundle.putFloat("tmoney", CommonUtil.convertToFloat(tmoney, 0.0F));
                        bundle.putString("roleName", roleName);
                        bundle.putString("gameorder", gameorder);
                        bundle.putInt("level", level);
                        bundle.putString("shopName", shopName);
                        bundle.putString("isChange", isChange);
            
                        message.setData(bundle);
                        CommonUtil.handler.sendMessage(message);
            
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "login":
                    Message loginMsg = new Message();
                    loginMsg.what = 1;
                    Bundle loginBundle = new Bundle();
                    loginBundle.putString("msg", "login");
                    loginMsg.setData(loginBundle);
                    CommonUtil.handler.sendMessage(loginMsg);
                    break;
                // Handled in place on the calling thread, with no Message posted.
                case "setUser":
                    try {
                        String userId = jsonObject.getString("userId");
                        String nickname = jsonObject.getString("nickname");
                        TabDBUtil.setUser(userId, nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "deletePreloadDir":
                    Message deletePreloadDirMsg = new Message();
                    deletePreloadDirMsg.what = 1;
                    Bundle deletePreloadDirBundle = new Bundle();
                    deletePreloadDirBundle.putString("msg", "deletePreloadDir");
                    deletePreloadDirMsg.setData(deletePreloadDirBundle);
                    CommonUtil.handler.sendMessage(deletePreloadDirMsg);
                    break;
                case "finish":
                    Message finishMsg = new Message();
                    finishMsg.what = 1;
                    Bundle finishBundle = new Bundle();
                    finishBundle.putString("msg", "finish");
                    finishMsg.setData(finishBundle);
                    CommonUtil.handler.sendMessage(finishMsg);
                    break;
                case "hideBottomUIMenu":
                    Message hideBottomUIMenuMsg = new Message();
                    hideBottomUIMenuMsg.what = 1;
                    Bundle hideBottomUIMenuBundle = new Bundle();
                    hideBottomUIMenuBundle.putString("msg", "hideBottomUIMenu");
                    hideBottomUIMenuMsg.setData(hideBottomUIMenuBundle);
                    CommonUtil.handler.sendMessage(hideBottomUIMenuMsg);
                    break;
                case "restart":
                    Message restartMsg = new Message();
                    restartMsg.what = 1;
                    Bundle restartBundle = new Bundle();
                    restartBundle.putString("msg", "restart");
                    restartMsg.setData(restartBundle);
                    CommonUtil.handler.sendMessage(restartMsg);
                    break;
                // Unknown commands are printed and otherwise ignored.
                default:
                    System.out.println("ExternalInterfaceUtil default");
            }
        } catch (JSONException e) {
            // Reached when "cmd" itself is missing; nothing is sent.
            e.printStackTrace();
        }
    }
}
