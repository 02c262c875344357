/*
 * Plain holder for the values LDMInitPlugin sets through NewWidgetPG; its fields are
 * package-private so LDMInitPluginTest can read them directly.
 */
package com.pellatec.common.plugin;

public class WidgetPGImpl implements NewWidgetPG {
	int count;
	String name;
	boolean active;
	double weight;
	float ratio;

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
