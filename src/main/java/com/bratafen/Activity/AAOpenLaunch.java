/*
 * Extends AALaunch without adding or overriding anything.
 */
package com.bratafen.Activity;

public class AAOpenLaunch  extends AALaunch {

}
