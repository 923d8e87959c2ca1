/*
 * Plain holder for one device: the id is fixed when the device is created, and every other field
 * stays null or 0 until its setter is called.
 */
package com.quavorio.service.mediaservice;

/**
 * A media device known to the media service: its id (the msid of its stream), the handle it was
 * allocated under, and its descriptive fields.
 */
public class Device {

	private final int id;

	/**
	 * 0 until set. MediaClient takes a device as its own only when this equals the handle that
	 * allocateDevice returned.
	 */
	private int handle;

	private String storage;

	private String type;

	/**
	 * MediaClient passes this value on to its listener together with the id, once the device is
	 * available.
	 */
	private String mountPoint;

	private String name;

	private String content;

	private String context;

	private String uuid;

	public Device(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
