/*
 * Serves /Controller, adding or removing an agent or a plugin at runtime as the request parameters
 * direct. A non-empty agent parameter takes precedence over plugin.
 */
package com.pellatec.util.example.mobility;

import com.pellatec.common.servlet.AdvancedSimpleServletComponent;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


public class ControllerPlugin extends AdvancedSimpleServletComponent{

	public ControllerPlugin() {
		super();
	}

	public String getPath(){
		return "/Controller";
	}

	public void execute(HttpServletRequest request, HttpServletResponse response){

		try{
			PrintWriter out = response.getWriter();

			String action = request.getParameter("action");
			String plugin = request.getParameter("plugin");
			String agent = request.getParameter("agent");

			// A missing action, or any value other than exactly "add" or "remove", only prints a
			// usage hint and changes nothing.
			if(action == null || (!action.equals("add") && !action.equals("remove"))){
				out.println("Invalid parameters, example:\t?action=add&plugin=com.pellatec.util.example.mobility.PluginA");
			} else {
				if(action.equals("add")){
					if(agent!=null && agent.length()>0){
						addAgent(agent, false);
					} else {
						// With no agent given, the plugin parameter is passed on as received,
						// including null when it is absent.
						addPlugin(plugin);
					}
				} else if(action.equals("remove")){
					if(agent!=null && agent.length()>0){
						removeAgent(agent, false);
					} else {
						removePlugin(plugin);
					}
				}
			}
			out.close();
	      }catch(Exception e){
	      	// On any exception the trace goes to standard error and the status is set to 500; the
	      	// writer is not closed on this path.
	      	e.printStackTrace();
	      	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	      }
	}

}
