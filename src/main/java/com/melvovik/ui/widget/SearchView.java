/*
 * Declares an empty class with no members.
 */
package com.melvovik.ui.widget;

public class SearchView {
}
