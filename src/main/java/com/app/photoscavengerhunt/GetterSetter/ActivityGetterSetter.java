/*
 * Holds one activity of an event as plain strings, points and status included, with a getter and
 * setter for every field except the description, which can only be set.
 */
package com.app.photoscavengerhunt.GetterSetter;

public class ActivityGetterSetter {
    /**
     * Fields are package-private, so classes in this package can read them directly, description
     * included; each stays null until set.
     */
    String activity_id, event_id, activity_name, activity_description, activity_points, status;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_description(String activity_description) {
        this.activity_description = activity_description;
    }

    /**
     * Points stay text, so a caller has to parse them before adding them up.
     */
    public String getActivity_points() {
        return activity_points;
    }

    public void setActivity_points(String activity_points) {
        this.activity_points = activity_points;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
