/*
 * Example plugin for mobility tests that only writes a line to standard error at setup and again
 * at unload.
 */
package com.pellatec.util.example.mobility;

import com.pellatec.common.plugin.AdvancedComponentPlugin;

public class PluginB extends AdvancedComponentPlugin{

	public PluginB() {
		super();
	}

	public void setupSubscriptions(){
		System.err.println("Setting up PluginB");
	}

	public void execute(){
	}

	public void unload(){
		System.err.println("Unloading PluginB");
	}

}
