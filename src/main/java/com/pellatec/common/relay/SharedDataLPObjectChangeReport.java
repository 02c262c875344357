package com.pellatec.common.relay;

import org.cougaar.core.blackboard.ChangeReport;

/**
 * ChangeReport that can be published with the change method on the
 * blackboard logic provider. This is used to distinguish between
 * bb change at different levels and avoid endless loops.
 */
class SharedDataLPObjectChangeReport implements ChangeReport{

}
