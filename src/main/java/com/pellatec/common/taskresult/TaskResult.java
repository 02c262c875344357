package com.pellatec.common.taskresult;

import java.io.Serializable;

import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;

/**
 * Simple java bean that holds the result of a task plus 
 * the UID of the task that produced the result.
 * 
 */
class TaskResult implements Serializable, UniqueObject {

    /**
     * uid is not set by the constructor; it stays null until setUID is called.
     */
    private Object result;
    private UID taskWithResultUID;
    private UID uid;

    public TaskResult(Object result, UID taskWithResultUID) {
        this.result = result;
        this.taskWithResultUID = taskWithResultUID;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public UID getTaskWithResultUID() {
        return taskWithResultUID;
    }

    public void setTaskWithResultUID(UID taskWithResultUID) {
        this.taskWithResultUID = taskWithResultUID;
    }

    public UID getUID() {
        return uid;
    }

    public void setUID(UID uid) {
        this.uid = uid;
    }

}
