/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.melvovik.common.entity;

public class StarBean {
}
