/*
 * Integer message codes, 0 to 6, shared as interface constants.
 */
package com.melvovik.common;

public interface MSG {

    int MSG_ON_VIDEO_SIZE = 0;
    int ON_GET_VODOBJ = 1;
    int ON_INIT = 2;
    int ON_PAUSE = 3;
    int ON_RESUME = 4;
    int ON_STOP = 5;
    int ON_POSITION = 6;
}
