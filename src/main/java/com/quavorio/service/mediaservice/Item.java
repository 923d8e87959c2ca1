package com.quavorio.service.mediaservice;

/**
 * One entry of the availablePreset signal: a preset (or station) id, name and type.
 */
public class Item {

	private final int id;

	private String name;

	private String type;

	public Item(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
