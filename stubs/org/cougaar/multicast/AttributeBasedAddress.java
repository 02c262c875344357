/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.multicast;

import org.cougaar.core.mts.MessageAddress;

/** Addresses the agents of a community that have an attribute, e.g. Role=Member. */
public class AttributeBasedAddress extends MessageAddress {
  private final String community;

  private AttributeBasedAddress(String community, String type, String value) {
    super(community + "." + type + "." + value);
    this.community = community;
  }

  public static AttributeBasedAddress getAttributeBasedAddress(String community, String type, String value) {
    return new AttributeBasedAddress(community, type, value);
  }

  public String getCommunityName() {
    return community;
  }
}
