/*
 * Defines nine distinct int constants, 1001 through 1009 in steps of one; a new one needs an
 * unused value so that equality checks stay unambiguous.
 */
package com.talvatia.showqueue.constant;

public class MConstants {
    public static final int MSG_HAND=1001;
    public static final int MSG_SEND=1002;

    public static final int MSG_CLEAR=1003;
    public static final int MSG_TOAST =1004;

    public static final int MSG_DISMISS =1005;

    public static final int HAND_AGAIN =1006;

    public static final int UPDATE_MODE =1007;
    public static final int UPDATE_GAP =1008;
    public static final int MSG_NETWORK_STATUS =1009;


}
