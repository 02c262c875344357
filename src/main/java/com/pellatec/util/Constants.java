/*
 * Adds a project aspect type code for task completion, numbered above the platform's aspect types,
 * and the two values it takes.
 */
package com.pellatec.util;

public class Constants {
    public interface AspectType extends org.cougaar.planning.ldm.plan.AspectType {
        public static final int COMPLETED_ASPECT = 201;
    }

    public interface AspectValue extends org.cougaar.planning.ldm.plan.AspectType {
        public static final int ISCOMPLETED = 1;
        public static final int ISNOTCOMPLETED = 0;
    }
}
