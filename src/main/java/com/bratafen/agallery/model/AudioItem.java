/*
 * Serializable record of one audio track's metadata as public fields, with no logic.
 */
package com.bratafen.agallery.model;

import java.io.Serializable;

public class AudioItem implements Serializable
{
	public int audioId;
	public String display_name;
	public String title;
	public int duration;
	public int size;
	public String artist;
	public String album;
	public String year;
	public String url;
}
