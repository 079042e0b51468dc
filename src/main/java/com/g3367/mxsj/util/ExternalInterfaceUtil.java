package com.g3367.mxsj.util;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalInterfaceUtil {

    public static void parse(JSONObject jsonObject) {
        try {
            String cmd = jsonObject.getString("cmd");
            Log.d("ContentValues", "收到egret消息！cmd：" + cmd);
            switch (cmd) {
                case "submitUserData": 
                    try {
                        String areaid = jsonObject.getString("areaid");
                        String roleid = jsonObject.getString("roleid");
                        String rolename = jsonObject.getString("rolename");
                        int level = jsonObject.getInt("level");
                        int isFirstLogin = jsonObject.getInt("isFirstLogin");
                        String servername = jsonObject.getString("servername");
                        long created_time = jsonObject.getLong("created_time");
                        
                        Message message = new Message();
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
                        CommonUtil.handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "fbShare":
                    Message fbShareMsg = new Message();
                    fbShareMsg.what = 1;
                    Bundle fbBundle = new Bundle();
                    fbBundle.putString("msg", "fbShare");
                    fbShareMsg.setData(fbBundle);
                    CommonUtil.handler.sendMessage(fbShareMsg);
                    break;
                case "fbInvite":
                    Message fbInviteMsg = new Message();
                    fbInviteMsg.what = 1;
                    Bundle fbBundle2 = new Bundle();
                    fbBundle2.putString("msg", "fbInvite");
                    fbInviteMsg.setData(fbBundle2);
                    CommonUtil.handler.sendMessage(fbInviteMsg);
                    break;
                case "fbLike":
                    Message fbLikeMsg = new Message();
                    fbLikeMsg.what = 1;
                    Bundle fbBundle3 = new Bundle();
                    fbBundle3.putString("msg", "fbLike");
                    fbLikeMsg.setData(fbBundle3);
                    CommonUtil.handler.sendMessage(fbLikeMsg);
                    break;
                case "bugly":
                    try {
                        String err = jsonObject.getString("err");
                        Log.d("ContentValues","报错了!!!"+err);
                        CrashReport.postCatchedException(new Throwable(err));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //没有 break，继续执行 enterGame
                case "enterGame":
                    Message message50 = new Message();
                    message50.what = 1;
                    Bundle bundle50 = new Bundle();
                    bundle50.putString("msg", "enterGame");
                    message50.setData(bundle50);
                    CommonUtil.handler.sendMessage(message50);
                    break;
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
                        String isChange = jsonObject.getString("isChange");
            
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "onPay");
            
                        bundle.putString("pid", pid);
                        bundle.putString("roleId", roleId);
                        bundle.putInt("areaId", areaId);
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
                    Message message2 = new Message();
                    message2.what = 1;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("msg", "login");
                    message2.setData(bundle2);
                    CommonUtil.handler.sendMessage(message2);
                    break;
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
                    Message message3 = new Message();
                    message3.what = 1;
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("msg", "deletePreloadDir");
                    message3.setData(bundle3);
                    CommonUtil.handler.sendMessage(message3);
                    break;
                case "finish":
                    Message message6 = new Message();
                    message6.what = 1;
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("msg", "finish");
                    message6.setData(bundle6);
                    CommonUtil.handler.sendMessage(message6);
                    break;
                case "hideBottomUIMenu":
                    Message message5 = new Message();
                    message5.what = 1;
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("msg", "hideBottomUIMenu");
                    message5.setData(bundle5);
                    CommonUtil.handler.sendMessage(message5);
                    break;
                case "restart":
                    Message message4 = new Message();
                    message4.what = 1;
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("msg", "restart");
                    message4.setData(bundle4);
                    CommonUtil.handler.sendMessage(message4);
                    break;
                default:
                    System.out.println("ExternalInterfaceUtil default");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
