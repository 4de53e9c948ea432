package com.robot.common.event;

/**
 * EventBus payload: an action and, for some actions, its data.
 */
public class EventMessage {

    private EventAction action;
    private Object data;

    /**
     * Messages built with this constructor return null from getData.
     */
    public EventMessage(EventAction action) {
        this(action, null);
    }

    public EventMessage(EventAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    public EventAction getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
