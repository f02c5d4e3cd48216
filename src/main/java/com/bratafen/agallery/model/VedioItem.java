/*
 * Serializable record of one video with path, type, thumbnail, size and three timestamps; each
 * instance gets a random UUID identifier and starts unselected.
 */
package com.bratafen.agallery.model;

import java.io.Serializable;
import java.util.UUID;

public class VedioItem implements Serializable
{
	public String identifier;
	public String vedioTitle;
	public String vedioPath;
	public int vedioId;
	public String vedioType;
	public String thumbnailPath;
	public int size;
	public Long takenTimeStamp;
  public Long modifyTimeStamp;
	public Long addedTimeStamp;
	public VedioItem() {
		identifier = UUID.randomUUID().toString();
	}
	
	public boolean isSelected = false;
}
