/*
 * Holds the current channel code in one process-wide static int, which starts at 0.
 */
package com.g3367.mxsj.util;

public class QudaoUtil {

    //当前渠道(QudaoCons)
    public static int qudao;
}
