/*
 * Serializable record of one live session's ids and its stream, admin and guest URLs with their
 * tokens.
 */
package com.melvovik.common.entity;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    public String id;
    public String box_id;
    public String uid;
    public String zb_token;
    public String zb_number;
    public String zb_url;
    public String admin_url;
    public String admin_token;
    public String guest_url;
    public String guest_token;
}
