/*
 * Declares an empty subclass of PermissionActivity that adds no members.
 */
package com.telrenor.instamirrorimage;

public class ThemedActivity extends PermissionActivity {

}
