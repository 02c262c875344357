/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.servlet;

import javax.servlet.Servlet;

import org.cougaar.core.component.BindingSite;
import org.cougaar.core.component.Component;
import org.cougaar.core.service.ServletService;

/** A component that serves the servlet it creates under /AGENT + getPath(). */
public abstract class BaseServletComponent implements Component {
  protected BindingSite bindingSite;

  public void setBindingSite(BindingSite bindingSite) {
    this.bindingSite = bindingSite;
  }

  protected abstract String getPath();

  protected abstract Servlet createServlet();

  public void load() {
    ServletService servletService = (ServletService) bindingSite.getServiceBroker().getService(this, ServletService.class, null);
    try {
      servletService.register(getPath(), createServlet());
    } catch (Exception e) {
      throw new RuntimeException("Could not serve " + getPath(), e);
    }
  }

  /**
   * This leaves the servlet served, while Cougaar's unload unregisters its path.
   */
  public void unload() {
  }
}
