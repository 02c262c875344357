/*
 * Example plugin for mobility tests that only prints a line to standard error when it is set up
 * and when it is unloaded.
 */
package com.pellatec.util.example.mobility;

import com.pellatec.common.plugin.AdvancedComponentPlugin;

public class PluginA extends AdvancedComponentPlugin{

	public PluginA() {
		super();
	}

	public void setupSubscriptions(){
		System.err.println("Setting up PluginA");
	}

	public void execute(){
	}

	public void unload(){
		System.err.println("Unloading PluginA");
	}

}
