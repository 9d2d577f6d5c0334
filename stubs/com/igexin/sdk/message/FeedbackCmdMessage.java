// Stand-in for Getui push's receipt result, action 10006 (the SDK is not served).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String taskId;
    private String actionId;
    private long timeStamp = System.currentTimeMillis();

    public FeedbackCmdMessage(String taskId, String actionId, String clientId) {
        super(10006, clientId);
        this.taskId = taskId;
        this.actionId = actionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return "ok";
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
