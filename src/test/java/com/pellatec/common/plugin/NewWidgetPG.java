package com.pellatec.common.plugin;

import org.cougaar.planning.ldm.asset.PropertyGroup;

/** Property group of the test assets that LDMInitPlugin fills. */
public interface NewWidgetPG extends PropertyGroup {
	/**
	 * One setter for each type LDMInitPlugin converts: int, String, boolean, double and float.
	 */
	void setCount(int count);

	void setName(String name);

	void setActive(boolean active);

	void setWeight(double weight);

	void setRatio(float ratio);
}
