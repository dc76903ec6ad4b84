/*
 * An immutable holder: all four fields are final, set once in the constructor, and returned
 * unchanged by the getters.
 */
package com.quarevik.selfiepasswordlock.storage;

/**
 * One entry of a settings grid: title, subtitle, icon and an optional second icon (0 for none).
 */
public class MenuItem {
	private final String name;
	private final String information;
	private final int iconResource;
	private final int extraIconResource;

	/**
	 * No argument is checked; null strings and any int value are stored as given.
	 */
	public MenuItem(String name, String information, int iconResource, int extraIconResource) {
		this.name = name;
		this.information = information;
		this.iconResource = iconResource;
		this.extraIconResource = extraIconResource;
	}

	public String getName() {
		return name;
	}

	public String getInformation() {
		return information;
	}

	public int getIconResource() {
		return iconResource;
	}

	public int getExtraIconResource() {
		return extraIconResource;
	}
}
