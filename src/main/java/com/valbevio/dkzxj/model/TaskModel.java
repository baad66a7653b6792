/*
 * Plain bean for one task-list entry, filled through its setters and read through its getters;
 * toString lists every field for logs.
 */
package com.valbevio.dkzxj.model;

/**
 * A task of the task list (fastjson bean). state: 0 not done, 1 reward claimed, 2 reward to
 * claim; reward in cents.
 */
public class TaskModel {
    private int taskId;
    private String taskName;
    private String des;
    private int state;
    /**
     * An int in cents, per the class comment, so 150 stands for 1.50 yuan.
     */
    private int reward;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    @Override
    public String toString() {
        // Names are in quotes and numbers bare, e.g. TaskModel{taskId=3, taskName='a', des='b',
        // state=2, reward=150}.
        return "TaskModel{taskId=" + taskId + ", taskName='" + taskName + "', des='" + des + "', state=" + state
                + ", reward=" + reward + '}';
    }
}
