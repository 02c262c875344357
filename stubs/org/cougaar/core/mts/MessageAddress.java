/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.mts;

import java.io.Serializable;

/** The name of an agent or a node. */
public class MessageAddress implements Serializable {
  private final String address;

  protected MessageAddress(String address) {
    this.address = address;
  }

  public static MessageAddress getMessageAddress(String address) {
    return new MessageAddress(address);
  }

  public String getAddress() {
    return address;
  }

  public String toString() {
    return address;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && address.equals(((MessageAddress) o).address);
  }

  public int hashCode() {
    return address.hashCode();
  }
}
