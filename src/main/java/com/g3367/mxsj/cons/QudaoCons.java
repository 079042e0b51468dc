/*
 * Integer codes for each distribution channel, stored as non-final statics that code may compare
 * against or reassign.
 */
package com.g3367.mxsj.cons;

public class QudaoCons {

    //渠道固定值
    public static int XI_PU = 5001;
    public static int TAPTAP = 2;
    public static int NEI_WANG = 1;
    public static int SHOU_MENG = 5501;
    public static int SHOU_MENG_OVERSEAS = 5601;
    public static int G3367 = 3;

}
