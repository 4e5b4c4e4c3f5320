/*
 * Stand-in for the proprietary live-video SDK (com.gensee), which cannot be had: only the members
 * the app calls. It streams nothing.
 */
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
