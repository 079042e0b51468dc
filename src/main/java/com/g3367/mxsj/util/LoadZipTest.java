/*
 * Its only method, load, has an empty body, so calling it does nothing.
 */
package com.g3367.mxsj.util;

public class LoadZipTest {

    public static void load(){
    }
}
