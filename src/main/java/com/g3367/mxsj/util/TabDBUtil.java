/*
 * Forwards user id, level and server to TyrantdbGameTracker. Each call does nothing unless
 * GameCons.isOpenTapdb is true when it runs.
 */
package com.g3367.mxsj.util;

import com.g3367.mxsj.cons.GameCons;
import com.xindong.tyrantdb.TyrantdbGameTracker;

//TapDB统计
public class TabDBUtil {

    public static void setUser(String userId, String nickname) {
        if (GameCons.isOpenTapdb) {
            // Only the user id reaches the tracker; the nickname is just printed.
            System.out.println("TapDB setUser: " + userId + " " + nickname);
            TyrantdbGameTracker.setUser(userId);
        }
    }

    public static void setLevel(int level) {
        if (GameCons.isOpenTapdb) {
            TyrantdbGameTracker.setLevel(level);
        }
    }

    public static void setServer(String server) {
        if (GameCons.isOpenTapdb) {
            TyrantdbGameTracker.setServer(server);
        }
    }
}
